/*
 * Holds whether the last touch event the GL thread handled was a press.
 */
package com.belletra.f3d.context;

import android.view.MotionEvent;

/**
 * 最近一次触屏事件的状态，在GL线程中更新
 */
public class TouchData {
	private boolean mTouchDown;

	/**
	 * 只有按下的那一帧为true
	 */
	public boolean isTouchDown() {
		return mTouchDown;
	}

	void update(MotionEvent event) {
		// Any action other than ACTION_DOWN, such as move, up or pointer-down, sets it back to
		// false.
		mTouchDown = event.getAction() == MotionEvent.ACTION_DOWN;
	}
}
