/*
 * Sizes a button from its background image scaled to the screen, or from its layout parameters
 * when the background has no intrinsic size. Its text is rescaled by the average of the horizontal
 * and vertical screen ratios.
 */
package com.belletra.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class Button2 extends Button {

    /**
     * Pixel text size read at inflation; each measure pass scales from it, so repeated passes do
     * not compound.
     */
    private float mSrcSize;

    /**
     * Button的大小取决于背景图片，按屏幕比例缩放；字体大小同样按屏幕比例缩放。
     */
    public Button2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSrcSize = getTextSize(); // 单位是像素
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable background = getBackground();
        // Measuring fails with an exception when no background is set.
        if (background == null) {
            throw new RuntimeException("Button2 \u8e47\u5474\u300f\u7481\u5267\u7586background!");
        }
        Context context = getContext();
        float scaleX = ViewMeasureUtils.getScaleXWithDp(context);
        float scaleY = ViewMeasureUtils.getScaleYWithDp(context);
        int width = (int) (background.getIntrinsicWidth() * scaleX);
        int height = (int) (background.getIntrinsicHeight() * scaleY);

        // 背景没有固有尺寸时，改用布局参数计算
        if (background.getIntrinsicWidth() == -1 || background.getIntrinsicHeight() == -1) {
            width = ViewMeasureUtils.getMeasuredWidth(this);
            height = ViewMeasureUtils.getMeasuredHeight(this);
        }
        setMeasuredDimension(width, height);

        // e.g. a 1600x960 screen gives (2.0 + 2.0) / 2 = 2.0, so 18px text becomes 36px.
        float scaleXY = (ViewMeasureUtils.getScaleX(context) + ViewMeasureUtils.getScaleY(context)) / 2f;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mSrcSize * (scaleXY));
    }
}
