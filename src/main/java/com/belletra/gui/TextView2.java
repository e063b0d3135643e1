/*
 * Rescales text by the average of the horizontal and vertical screen ratios on each measure. It
 * takes minimum sizes from the background's intrinsic size scaled to the screen.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextView2 extends TextView {

    private float mSrcSize;

    public TextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSrcSize = getTextSize();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int minHeight = ViewMeasureUtils.calcMinHeight(this);
        // calcMinHeight returns -1 when there is no background, which falls back to the framework
        // minimum.
        return (minHeight < 0) ? super.getSuggestedMinimumHeight() : minHeight;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        int minWidth = ViewMeasureUtils.calcMinWidth(this);
        return (minWidth < 0) ? super.getSuggestedMinimumWidth() : minWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The framework measures before the text size is updated below, so this pass's dimensions
        // use the size already in effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float scaleX = ViewMeasureUtils.getScaleX(getContext());
        float scaleY = ViewMeasureUtils.getScaleY(getContext());
        float scale = (scaleX + scaleY) / 2f;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mSrcSize * scale);
    }
}
