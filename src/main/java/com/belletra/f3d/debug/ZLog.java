/*
 * Writes debug logs under a tag the caller chooses.
 */
package com.belletra.f3d.debug;

import android.util.Log;

/**
 * 带标签的日志
 */
public class ZLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
