/*
 * Sends one analytics event describing a crash. It carries a cause label chosen from the
 * throwable's type and memory figures from MemoryHelper, the Java runtime and Android's Debug.
 * Those figures are the process memory limit, a banded free-system-memory value, and the app's VM,
 * native and total use in whole megabytes. It adds the new-player and first-race flags, the
 * current screen name and a banded play-session length, all read from ReportHelper's static state.
 */
package com.belletra.jsbc.report;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.belletra.jsbc.debug.MemoryHelper;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Report;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

public class GameCrashReporter {
	public static void reportGameCrash(Context context,final Throwable e) {
		Map<String, Object> data;
		// Only out-of-memory and null-pointer errors get their own cause; every other throwable
		// shares one catch-all label.
		if(e instanceof OutOfMemoryError) {
			data = Event.create("原因", "内存不足");
		} else if(e instanceof NullPointerException) {
			data = Event.create("原因", "NullPointer");
		} else {
			data = Event.create("原因", "其它");
		}

		//app当前内存使用情况
		MemoryHelper memoryHelper = new MemoryHelper(context);
		// Must run before memProcessLimit and memSystemAvail are read below.
		memoryHelper.updateMemState();
		
		// Rounds megabyte values half-up to whole numbers, so 37.5 becomes 38.
		DecimalFormat df = new DecimalFormat("####0");
		df.setRoundingMode(RoundingMode.HALF_UP);
		
		// Max memory (in MB) a VM can use.
		String memMaxStr = new StringBuilder(String.valueOf(memoryHelper.memProcessLimit)).append("M").toString();
		//手机系统还剩余的物理内存
		int availSysMem = (int)memoryHelper.memSystemAvail;
		// Free memory is reported as a band, not an exact figure. 60 falls in the 50 to 100 band,
		// and 10 or less lands in the lowest band.
		String availSysMemLevel = availSysMem > 100 ? ">100M" :( (availSysMem > 50 && availSysMem <= 100) ? "50 - 100M" : 
			((availSysMem > 25 && availSysMem <= 50) ? "25 - 50M" : ((availSysMem > 10 && availSysMem <= 25) ? "10 - 25M" : "<10M")));
		
		//VM已经使用的memory(total-free)
		String dvmUsedStr = new StringBuilder(df.format(Runtime.getRuntime().totalMemory()/1048576f 
				- Runtime.getRuntime().freeMemory()/1048576f)).append("M").toString();
		
		//native堆已分配的内存(NativeHeapAllocatedSize)
		String nativeHeapStr = new StringBuilder(df.format(Debug.getNativeHeapAllocatedSize() / 1048576f)).append("M").toString();
		
		//总共消耗的Memory 
		String totalConsumeStr = new StringBuilder(df.format(Runtime.getRuntime().totalMemory()/1048576f
				- Runtime.getRuntime().freeMemory()/1048576f + Debug.getNativeHeapAllocatedSize() / 1048576f)).append("M").toString();
		
		data.put("系统", Build.VERSION.RELEASE);
		data.put("内存上限", memMaxStr);
		data.put("系统空闲内存", availSysMemLevel); 
		data.put("app已用VM内存", dvmUsedStr);
		data.put("app已用native内存", nativeHeapStr);
		data.put("app已用总内存", totalConsumeStr);
		data.put("是否为新玩家",ReportHelper.isNewPlayer);
		data.put("是否为第一场比赛",ReportHelper.isFirstRace);
		data.put("崩溃时所在界面",ReportHelper.getCurrentActivityName());
		// Play time in seconds is truncated; 400 seconds exceeds 300 but not 600, giving the 5 to
		// 10 minute band.
		float ctDuration = (int)(ReportHelper.getPlayingTime());
		data.put("本次游戏时长",ctDuration > 30 * 60 ? ">30 minutes" :( ctDuration > 10 * 60 ? "10 - 30 minutes" : 
			(ctDuration > 5 * 60 ? "5 - 10 minutes" : (ctDuration > 60 ? "1 - 5 minutes" : 
				(ctDuration > 30 ? "30s - 1 minutes" : (ctDuration > 10 ? "10 - 30s " : "<10s"))))));
		Report.event.onEvent(context, "游戏崩溃", data);
	}

}
