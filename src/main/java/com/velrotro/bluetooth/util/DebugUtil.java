package com.velrotro.bluetooth.util;

import android.util.Log;

/**
 * Logs the protocol data a step produced, under a tag; the number tells the step.
 */
public class DebugUtil {

	public static void check(String tag, int step, String data) {
		// Debug level only; nothing is kept or returned.
		Log.d(tag, step + ": " + data);
	}
}
