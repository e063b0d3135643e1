/*
 * Measures an image view from its layout parameters scaled to the screen and places the image
 * through a custom centering matrix. onMeasure first lets the framework measure, so the
 * MATCH_PARENT branches can read that result. It then computes the scaled width and height, builds
 * the matrix for that box, and records the scaled size. The XML scale type is kept in a field
 * because scaleImage switches the view itself to MATRIX.
 */
package com.belletra.gui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageView2 extends ImageView {
    /**
     * Holds the inflated scale type; after the first measure, getScaleType() reports MATRIX, so it
     * cannot be reread from the view.
     */
    private ScaleType mScaleType;

    public ImageView2(Context context) {
        super(context);
    }

    public ImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleType = getScaleType();
    }

    /**
     * Returns the larger of the background-derived minimum (-1 without a background) and the
     * drawable's intrinsic height converted to this screen's scale.
     */
    private static int getMinHeight(ImageView image) {
        int minHeight = ViewMeasureUtils.calcMinHeight(image);
        Drawable d = image.getDrawable();
        if (d != null) {
            int dHeight = d.getIntrinsicHeight();
            int sdHeight = ViewMeasureUtils.pxWithDpToPxWithScale_Y(image.getContext(), dHeight);
            minHeight = Math.max(minHeight, sdHeight);
        }
        return minHeight;
    }

    private static int getMinWidth(ImageView image) {
        int minWidth = ViewMeasureUtils.calcMinWidth(image);
        Drawable drawable = image.getDrawable();
        if (drawable != null) {
            int dWidth = drawable.getIntrinsicWidth();
            int sWidth = ViewMeasureUtils.pxWithDpToPxWithScale_X(image.getContext(), dWidth);
            minWidth = Math.max(minWidth, sWidth);
        }
        return minWidth;
    }

    /**
     * 计算ImageView的缩放后的高度
     */
    public static int getScaledHeight(ImageView view) {
        Context context = view.getContext();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int height;
        // WRAP_CONTENT uses the content minimum and MATCH_PARENT keeps the framework's measured
        // height. A fixed value is scaled, e.g. 100 on a 960-pixel-high screen gives 100 * 2.0 =
        // 200.
        switch (layoutParams.height) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                height = getMinHeight(view);
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                height = view.getMeasuredHeight();
                break;
            default:
                height = (int) (layoutParams.height * ViewMeasureUtils.getScaleY(context));
                break;
        }
        // Negative results, such as -1 when there is neither background nor drawable, are clamped
        // to 0.
        return height <= 0 ? 0 : height;
    }

    /**
     * 计算ImageView的缩放后的宽度
     */
    public static int getScaledWidth(ImageView view) {
        Context context = view.getContext();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int width;
        switch (layoutParams.width) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                width = getMinWidth(view);
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                width = view.getMeasuredWidth(); // 确定的长度（包括real尺寸）
                break;
            default:
                width = (int) (layoutParams.width * ViewMeasureUtils.getScaleX(context));
                break;
        }
        return width <= 0 ? 0 : width;
    }

    /**
     * 缩放图片并居中显示
     *
     * @param view   ImageView
     * @param width  计算出的实际宽度
     * @param height 计算出的实际高度
     */
    public static void scaleImage(ImageView view, int width, int height, ScaleType scaleType) {
        Drawable d = view.getDrawable();
        if (d == null) {
            return;
        }
        Context context = view.getContext();
        float scaleX = ViewMeasureUtils.getScaleXWithDp(context);
        float scaleY = ViewMeasureUtils.getScaleYWithDp(context);

        // CENTER_INSIDE takes the smaller ratio and CENTER_CROP the larger, so the image keeps its
        // aspect. Any other type, including null, scales each axis by its own ratio.
        if (scaleType == ScaleType.CENTER_INSIDE) {
            float scale = Math.min(scaleX, scaleY);
            scaleX = scale;
            scaleY = scale;
        } else if (scaleType == ScaleType.CENTER_CROP) {
            float scale = Math.max(scaleX, scaleY);
            scaleX = scale;
            scaleY = scale;
        }

        // The view applies the custom matrix set below only in MATRIX mode.
        view.setScaleType(ScaleType.MATRIX);
        Matrix matrix = view.getImageMatrix();

        // Starting from identity keeps this pass from stacking on the previous pass's transform.
        matrix.reset();
        // e.g. a 200-pixel box and a 100-pixel image scaled by 1.5 gives dx = (200 - 150) / 2 =
        // 25, centering the image.
        float dx = (width - d.getIntrinsicWidth() * scaleX) / 2f;
        float dy = (height - d.getIntrinsicHeight() * scaleY) / 2f;// 居中对称
        // Scaling comes before translating, so the centering offset stays in view pixels and is
        // not itself scaled.
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(dx, dy);
        view.setImageMatrix(matrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int scaledWidth = getScaledWidth(this);
        int scaledHeight = getScaledHeight(this);
        scaleImage(this, scaledWidth, scaledHeight, mScaleType);
        setMeasuredDimension(scaledWidth, scaledHeight);
    }
}
