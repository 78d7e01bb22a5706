package com.syririx.utils;

import android.util.Log;

/**
 * The statistics SDK's log: silent until setDebug(true).
 */
public class YZLog {

	private static final String TAG = "YZLog";
	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void print(String msg) {
		if (debug) {
			Log.i(TAG, msg);
		}
	}
}
