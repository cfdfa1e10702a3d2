package com.norribex.iDMM.utilities;

import android.util.Log;

/**
 * With debug fixed to false every method here is a no-op; turning it on sends each call to
 * android.util.Log at the matching level.
 */
public class ICLog {
	/**
	 * Set to {@code true} if you want to show the log; otherwise {@code false}
	 */
	private final static boolean debug = false;
	
	public static void e(String TAG, String log){
		if(debug){
			Log.e(TAG, log);
		}
	}
	public static void d(String TAG, String log){
		if(debug){
			Log.d(TAG, log);
		}
	}
	
	public static void i(String TAG, String log){
		if(debug){
			Log.i(TAG, log);
		}
	}
	public static void v(String TAG, String log){
		if(debug){
			Log.v(TAG, log);
		}
	}
	public static void w(String TAG, String log){
		if(debug){
			Log.w(TAG, log);
		}
	}
}
