/*
 * Runs a small overlay window as a started service. onCreate inflates the subclass layout and adds
 * it through WindowManager with the subclass's size, gravity and offset. It then calls init once
 * and starts a Timer that calls update every getUpdateTime milliseconds on the timer thread.
 * Because update runs off the main thread, subclasses post view changes through mHandler, which is
 * bound to the main looper. onDestroy cancels the timer before it removes the view.
 */
package com.belletra.jsbc.debug;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 调试悬浮窗：以小窗口显示getLayout()，每getUpdateTime()毫秒在工作线程调用一次update()。
 */
public abstract class DebugWindow extends Service {
	protected Handler mHandler;
	protected ViewGroup mViewGroup;
	private WindowManager mWindowManager;
	private Timer mTimer;

	/**
	 * 启动调试窗口服务。
	 */
	public static void enable(Context context, Class<?> cls) {
		context.startService(new Intent(context, cls));
	}

	protected abstract int getWindowX();

	protected abstract int getWindowY();

	protected abstract int getWindowWidth();

	protected abstract int getWindowHeight();

	abstract int getGravity();

	protected abstract int getLayout();

	/** 布局加载后调用一次。 */
	protected abstract void init();

	/** 在工作线程定时调用；界面操作需post到mHandler。 */
	protected abstract void update();

	/** update()的间隔（毫秒）。 */
	abstract long getUpdateTime();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Bound to the main looper so that code on the timer thread can hand view updates back to
		// the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(getLayout(), null);

		// API 26 and later require the overlay window type for a window drawn over other apps.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		// Not focusable and not touchable, so all input passes through to whatever is below the
		// overlay.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(getWindowWidth(),
				getWindowHeight(), type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		params.gravity = getGravity();
		params.x = getWindowX();
		params.y = getWindowY();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mViewGroup, params);

		// init runs after the view is attached and before the first timer tick, which fires at
		// once because the delay is 0.
		init();
		mTimer = new Timer("DebugWindow");
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				update();
			}
		}, 0, getUpdateTime());
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled first so that no further update runs against a view that is being
		// removed.
		mTimer.cancel();
		mWindowManager.removeView(mViewGroup);
		super.onDestroy();
	}
}
