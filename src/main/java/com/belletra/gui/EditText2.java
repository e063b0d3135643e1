/*
 * Gives an editable field the same screen-ratio sizing as Button2. The box comes from the
 * background's intrinsic size times the density-corrected screen ratios, and the text size is the
 * inflated size times the averaged plain ratios.
 */
package com.belletra.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class EditText2 extends EditText {

    /**
     * Fixed base for every rescale in onMeasure, so text size never grows pass after pass.
     */
    private float mSrcSize;

    public EditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSrcSize = getTextSize(); // 画笔大小 单位是像素
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable bg = getBackground();
        // A background is required; without one, measuring throws.
        if (bg == null) {
            throw new RuntimeException("EditText2 \u8e47\u5474\u300f\u7481\u5267\u7586background!");
        }
        Context context = getContext();
        float scaleX = ViewMeasureUtils.getScaleXWithDp(context);
        float scaleY = ViewMeasureUtils.getScaleYWithDp(context);
        int width = (int) (bg.getIntrinsicWidth() * scaleX);
        int height = (int) (bg.getIntrinsicHeight() * scaleY);
        // A background without an intrinsic size leaves the size to the layout parameters, as in
        // Button2.
        if (bg.getIntrinsicWidth() == -1 || bg.getIntrinsicHeight() == -1) {
            width = ViewMeasureUtils.getMeasuredWidth(this);
            height = ViewMeasureUtils.getMeasuredHeight(this);
        }
        setMeasuredDimension(width, height);
        // Plain screen ratios are used here, not the density-corrected ones applied to the box
        // size.
        float scaleXY = (ViewMeasureUtils.getScaleX(context) + ViewMeasureUtils.getScaleY(context)) / 2f;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mSrcSize * (scaleXY));
    }
}
