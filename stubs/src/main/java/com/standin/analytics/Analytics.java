// Stand-in for the game-analytics SDK behind Report, which cannot be had here. Every call is
// written to the log and kept in a list that a test can read through getRecords().
package com.standin.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Analytics {
	private static final String TAG = "Analytics";
	private static final List<String> sRecords = Collections
			.synchronizedList(new ArrayList<String>());

	private Analytics() {
	}

	/** Records one call, e.g. track("mission.onBegin", "第一次1") gives "mission.onBegin [第一次1]". */
	public static void track(String call, Object... args) {
		String record = call + " " + Arrays.toString(args);
		Log.i(TAG, record);
		sRecords.add(record);
	}

	/** Test hook: every call recorded so far, oldest first. */
	public static List<String> getRecords() {
		return sRecords;
	}
}
