/*
 * Writes engine logs under one fixed tag, at debug level or, through d2, at warning level.
 */
package com.belletra.f3d.debug;

import android.util.Log;

/**
 * 引擎日志
 */
public class WLog {
	private static final String TAG = "f3d";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Logs at warning level, for messages that should stand out.
	 */
	public static void d2(String msg) {
		Log.w(TAG, msg);
	}
}
