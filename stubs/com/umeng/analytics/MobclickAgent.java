/*
 * Stand-in for the Umeng analytics SDK, which no registry serves. Analytics is an outside
 * service and is not rebuilt: the screens report their resume and pause here, and nothing is
 * recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
