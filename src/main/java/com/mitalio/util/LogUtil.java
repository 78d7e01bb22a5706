/*
 * Wraps android.util.Log so that each d, e, i and w call, with or without a Throwable, is
 * forwarded only while GameConfig.IS_DEBUG is true. That flag is set when GameConfig is first
 * built, so anything logged before the first sharedGameConfig() call is dropped.
 */
package com.mitalio.util;

import android.util.Log;

public class LogUtil {
	public static void d(String TAG,String msg) {
		if(GameConfig.IS_DEBUG)
		Log.d(TAG, msg);
	}
	public static void d(String TAG,String msg,Throwable e) {
		if(GameConfig.IS_DEBUG)
		Log.d(TAG, msg,e);
	}
	public static void e(String TAG,String msg) {
		if(GameConfig.IS_DEBUG)
		Log.e(TAG, msg);
	}
	public static void e(String TAG,String msg, Throwable e) {
		if(GameConfig.IS_DEBUG)
		Log.e(TAG, msg, e);
	}
	public static void i(String TAG,String msg) {
		if(GameConfig.IS_DEBUG)
		Log.i(TAG, msg);
	}
	public static void i(String TAG,String msg, Throwable e) {
		if(GameConfig.IS_DEBUG)
		Log.i(TAG, msg, e);
	}
	public static void w(String TAG,String msg) {
		if(GameConfig.IS_DEBUG)
		Log.w(TAG, msg);
	}
	public static void w(String TAG,String msg, Throwable e) {
		if(GameConfig.IS_DEBUG)
		Log.w(TAG,msg, e);
	}
}
