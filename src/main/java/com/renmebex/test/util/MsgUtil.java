/*
 * Shows a short toast message for the given duration.
 */
package com.renmebex.test.util;

import android.content.Context;
import android.widget.Toast;

public class MsgUtil {

	public static void showMsg(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
