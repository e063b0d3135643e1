/*
 * Lets the framework measure the progress bar, then converts that size per axis from
 * reference-density pixels to this screen's scale.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBar2 extends ProgressBar {

	public ProgressBar2(Context context) {
		super(context);
	}

	public ProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * e.g. density 3.0 on a 1600x960 screen: width 200 becomes 200 * 1.5 / 3.0 = 100 reference
	 * pixels, then 1600 * 100 / 800 = 200.
	 */
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = getMeasuredWidth();
		measuredWidth = ViewMeasureUtils.pxWithDpToPxWithScale_X(getContext(), measuredWidth);
		int measuredHeight = getMeasuredHeight();
		measuredHeight = ViewMeasureUtils.pxWithDpToPxWithScale_Y(getContext(), measuredHeight);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
