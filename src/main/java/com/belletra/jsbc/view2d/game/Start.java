/*
 * Shows a 3-2-1 countdown overlay and restarts it each time the view is attached to a window.
 * onAttachedToWindow resets the count and schedules mStep for one second later. Each run of mStep
 * lowers the count, redraws and schedules itself again. The last run hides the view, calls
 * Handler3D.startRace and enables touch through GameViewManager. onDetachedFromWindow cancels any
 * pending step, so a view that has been removed never starts the race.
 */
package com.belletra.jsbc.view2d.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belletra.gui.ViewMeasureUtils;
import com.belletra.jsbc.util.Handler3D;

/**
 * 比赛开始前的3-2-1倒数。每次被加入界面时从3开始，每秒减一；数完后隐藏自己，开始比赛并启用按钮。
 */
@SuppressLint("ViewConstructor")
public class Start extends View {
	private static final int COUNT_FROM = 3;
	private static final long STEP_MS = 1000;

	/**
	 * Bound to the main looper, so mStep, and with it invalidate and setVisibility, always runs on
	 * the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCount;

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// Trace: the count starts at 3 on attach, becomes 2 after 1 s and 1 after 2 s. After 3
			// s it reaches 0 and takes the else branch without a redraw, so "0" is never drawn.
			mCount--;
			if (mCount > 0) {
				invalidate();
				mHandler.postDelayed(this, STEP_MS);
			} else {
				setVisibility(View.GONE);
				Handler3D.startRace();
				GameViewManager.getInstance().enableTouch();
			}
		}
	};

	public Start(Activity activity) {
		super(activity);
		mPaint.setColor(Color.YELLOW);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(ViewMeasureUtils.scalePx_Y(activity, 160));
		mPaint.setShadowLayer(6, 0, 0, Color.BLACK);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing a pending step first means a re-attach cannot leave two chains running that
		// would each lower the count.
		mHandler.removeCallbacks(mStep);
		mCount = COUNT_FROM;
		invalidate();
		mHandler.postDelayed(mStep, STEP_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mStep);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline below the middle and centers the glyphs vertically.
		float y = getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
		canvas.drawText(String.valueOf(mCount), getWidth() / 2f, y, mPaint);
	}
}
