/*
 * Captures the default uncaught-exception handler when built, so it must be constructed before it
 * is installed. It lets the optional callback see every throwable, then forwards it to that
 * earlier handler.
 */
package com.belletra.f3d.debug;

import android.content.Context;

/**
 * 未捕获异常处理<br>
 * Installed as the default handler: it tells its callback about the throwable, then hands it to
 * the handler that was the default when this one was created (which normally ends the process).
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	public interface CallBack {
		void onUncaughtException(Thread thread, Throwable ex);
	}

	private final Thread.UncaughtExceptionHandler mDefaultHandler;
	private CallBack mCallBack;

	/**
	 * @param context the application context
	 */
	public ExceptionHandler(Context context) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (mCallBack != null) {
				mCallBack.onUncaughtException(thread, ex);
			}
		} finally {
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
