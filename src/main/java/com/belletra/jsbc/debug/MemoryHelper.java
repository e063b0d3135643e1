/*
 * Samples process and system memory into public fields, in megabytes, each time updateMemState is
 * called. The fields keep their last values between calls and are zero before the first call.
 */
package com.belletra.jsbc.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * 内存状态，单位均为MB；调用updateMemState()刷新。
 */
public class MemoryHelper {
	/**
	 * Bytes per megabyte (1024 * 1024); for example, 52428800 bytes of availMem becomes 50.0.
	 */
	private static final float MB = 1048576f;
	/** 单个应用的VM内存上限。 */
	public int memProcessLimit;
	/** 系统剩余的物理内存。 */
	public float memSystemAvail;
	/** VM已使用的内存（total - free）。 */
	public float memVmUsed;
	/** native堆已分配的内存。 */
	public float memNativeUsed;
	private ActivityManager mActivityManager;
	private ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();

	public MemoryHelper(Context context) {
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public void updateMemState() {
		// getMemoryClass already returns megabytes, so this value is not divided by MB.
		memProcessLimit = mActivityManager.getMemoryClass();
		// The same MemoryInfo object is filled again on every call.
		mActivityManager.getMemoryInfo(mMemoryInfo);
		memSystemAvail = mMemoryInfo.availMem / MB;
		Runtime runtime = Runtime.getRuntime();
		memVmUsed = (runtime.totalMemory() - runtime.freeMemory()) / MB;
		memNativeUsed = Debug.getNativeHeapAllocatedSize() / MB;
	}
}
