/*
 * Builds fixed-format key-press commands and queues them on the shared SendEngine's send thread.
 * Each pressKEY method pairs a key code with a click type (CLICK "02" or LONG_CLICK "22"), and
 * packetData assembles the hex string. The string is then sent through SendEngine.builtRunnable
 * and sendingTask.
 */
package com.norribex.iDMM.manager;

import android.content.Context;

public class RequestManager {

	private static RequestManager requestManager;
	private static SendEngine sendEngine;
	private Context context;

	public static String LONG_CLICK = "22";
	public static String CLICK = "02";
	private String KEY_MODE = "fe";
	private String KEY_RANG = "fd";
	private String KEY_MAX_MIN = "fb";
	private String KEY_REL = "f7";
	private String KEY_PEAK = "ef";
	private String KEY_LIGHT = "df";

	/**
	 * The context and engine are captured only on the first call; later contexts are ignored.
	 */
	public static RequestManager getInstance(Context context) {
		if (requestManager == null) {
			requestManager = new RequestManager();
			requestManager.context = context;
			sendEngine = SendEngine.getIntance(context);
		}
		return requestManager;
	}

	public void pressKEY_MODE(String clickMode) {
		packetData(clickMode, KEY_MODE);
	}

	public void pressKEY_RANG(String clickMode) {
		packetData(clickMode, KEY_RANG);
	}

	public void pressKEY_MAX_MIN(String clickMode) {
		packetData(clickMode, KEY_MAX_MIN);
	}

	public void pressKEY_REL(String clickMode) {
		packetData(clickMode, KEY_REL);
	}

	public void pressKEY_PEAK(String clickMode) {
		packetData(clickMode, KEY_PEAK);
	}

	public void pressKEY_LIGHT(String clickMode) {
		packetData(clickMode, KEY_LIGHT);
	}

	/**
	 * For example, pressKEY_MODE(CLICK) gives "a5faaa" + "02" + "0000" + "fe" + sixteen zeros, a
	 * 30-character hex string.
	 */
	public void packetData(String shortOrLong, String cmd) {
		StringBuffer sb = new StringBuffer();
		sb.append("a5faaa").append(shortOrLong).append("0000").append(cmd)
				.append("0000000000000000");
		// The write happens later on SendEngine's handler thread, so this returns before the bytes
		// are sent.
		Runnable task = sendEngine.builtRunnable(sb.toString());
		sendEngine.sendingTask(task);
	}
}
