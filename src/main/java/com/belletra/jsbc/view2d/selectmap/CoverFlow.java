/*
 * Gallery that reports when scrolling starts and stops to an OnListener. The first onScroll of a
 * gesture reports a start. After the finger lifts, mCheckStop polls every 50 ms until the selected
 * cover's center matches the content center, then reports a stop. mScrolling pairs each start with
 * exactly one stop.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 选图画廊。开始滑动时通知OnListener状态2，选中的封面停到正中时通知状态1。
 */
public class CoverFlow extends Gallery {
	private static final int STATE_SCROLL_STOP = 1;
	private static final int STATE_SCROLL_START = 2;
	/** 检查画廊是否停下的间隔（毫秒） */
	private static final int CHECK_STOP_INTERVAL = 50;

	private OnListener mOnListener;
	private boolean mScrolling;

	/**
	 * 手指抬起后画廊还会继续滚动，直到选中的封面居中
	 */
	private final Runnable mCheckStop = new Runnable() {
		@Override
		public void run() {
			View selected = getSelectedView();
			int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
			// When no view is selected the polling also ends and reports a stop.
			if (selected != null && selected.getLeft() + selected.getWidth() / 2 != center) {
				postDelayed(this, CHECK_STOP_INTERVAL);
			} else {
				mScrolling = false;
				mOnListener.setOnMonitor(STATE_SCROLL_STOP);
			}
		}
	};

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchStateListener(OnListener listener) {
		mOnListener = listener;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!mScrolling && mOnListener != null) {
			mScrolling = true;
			// Cancels a pending check from an earlier release, so the new drag is not reported as
			// stopped partway through.
			removeCallbacks(mCheckStop);
			mOnListener.setOnMonitor(STATE_SCROLL_START);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The parent handles the event first, so any fling it starts is already running when the
		// check is posted.
		boolean ret = super.onTouchEvent(event);
		int action = event.getAction();
		if (mScrolling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			postDelayed(mCheckStop, CHECK_STOP_INTERVAL);
		}
		return ret;
	}
}
