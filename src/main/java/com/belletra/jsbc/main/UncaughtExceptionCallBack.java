/*
 * Forwards every uncaught exception to the game crash reporter, passing MainActivity's static
 * instance as the context.
 */
package com.belletra.jsbc.main;

import com.belletra.f3d.debug.ExceptionHandler;
import com.belletra.jsbc.report.GameCrashReporter;

/**
 * 未捕获的异常：上报游戏崩溃。
 */
public class UncaughtExceptionCallBack implements ExceptionHandler.CallBack {

	@Override
	public void onUncaughtException(Thread thread, Throwable ex) {
		GameCrashReporter.reportGameCrash(MainActivity._instance, ex);
	}
}
