/*
 * Throws AssertionError on failed checks and times tagged spans, keeping start times in one map
 * shared by all threads.
 */
package com.belletra.f3d.debug;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * 断言与耗时统计
 */
public class Debug {
	private static final HashMap<String, Long> mProfilingStart = new HashMap<String, Long>();

	public static void assertNotNull(Object obj) {
		if (obj == null) {
			throw new AssertionError("object is null");
		}
	}

	public static void assertTrue(boolean condition) {
		if (!condition) {
			throw new AssertionError("assertion failed");
		}
	}

	/**
	 * Starts timing the tag; endProfiling with the same tag logs the elapsed time.
	 */
	public static synchronized void startProfiling(String tag) {
		mProfilingStart.put(tag, SystemClock.uptimeMillis());
	}

	public static synchronized void endProfiling(String tag) {
		// Removing the start means a second end for the same tag logs nothing; e.g. a start at
		// 1000 ms and an end at 1250 ms logs 250 ms.
		Long start = mProfilingStart.remove(tag);
		if (start != null) {
			WLog.d(tag + " took " + (SystemClock.uptimeMillis() - start) + " ms");
		}
	}
}
