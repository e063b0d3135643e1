/*
 * Converts design sizes to the current screen by proportional scaling against a reference screen
 * of 800x480 pixels at density 1.5. Plain ratios divide the screen's pixel size by the reference
 * size. The WithDp variants also multiply by 1.5 over the device density, turning density-scaled
 * drawable sizes into reference pixels before scaling. The view subclasses in this package call
 * these from onMeasure; helpers that read layout parameters need the view to have them.
 */
package com.belletra.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ViewMeasureUtils {
	/* 标准屏幕大小 宽x高 */
	private final static int STD_SCREEN_WIDTH = 800;
	private final static int	STD_SCREEN_HEIGHT	= 480;
	/**
	 * Multiplying by this and dividing by the device density converts device pixels to reference
	 * pixels.
	 */
	private static final float STD_SCREEN_DENSITY = 1.5f;

	/**
	 * 按屏幕比例缩放边距
	 */
	public static void adjustMargin(Context context, ViewGroup.MarginLayoutParams params){
		float scaleX = getScaleX(context);
		float scaleY = getScaleY(context);
		
		// Margins are scaled in place, so applying this twice to the same params scales them
		// twice; with scaleX 2.0, a 10-pixel left margin becomes 20.
		params.leftMargin = (int) (params.leftMargin * scaleX);
		params.rightMargin = (int) (params.rightMargin * scaleX);
		params.topMargin = (int) (params.topMargin * scaleY);
		params.bottomMargin = (int) (params.bottomMargin * scaleY);
	}

	/**
	 * dp转换为像素
	 * 
	 * @param dpValue dp值
	 */
	public static int dpToPx(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Truncates, so 3 dp at density 1.5 gives 4, not 4.5.
		return (int) (dpValue * scale);
	}
	
	/**
	 * 将一定的 dp尺寸转换为整机上的尺寸
	 */
	public static int dpToScaledPxWidth(Context context, int rawPx, int rawTotalPx) {
		final float appDensity = context.getResources().getDisplayMetrics().density;
		// rawTotalPx is the design width the ratio is taken against, e.g. 90 device pixels at
		// density 3.0 on a 1080-wide screen with a 720 design width gives 30 * 1.5 = 45.
		return (int) (rawPx / appDensity * getScaleX(context, rawTotalPx));
	}
	
    public static int dpToScaledPxHeight(Context context, int rawPx, int rawTotalPx) {
        final float appDensity = context.getResources().getDisplayMetrics().density;
        return (int) (rawPx / appDensity * getScaleY(context, rawTotalPx));
    }
	
	public static int getRawPx(Context context, int rawDp) {
		// e.g. 100 at density 3.0 gives 100 * 1.5 / 3.0 = 50.
		int rawPx = (int) (rawDp * STD_SCREEN_DENSITY / context.getResources().getDisplayMetrics().density);
		return rawPx;
	}
	
	/**
	 * 计算scaledPx的尺寸
	 * @param rawPx 设计上的尺寸
	 */
	public static int scalePx_X(Context context, int rawPx) {
		return (int) (rawPx * getScaleX(context));
	}

	/**
	 * 计算scaledPx的尺寸
	 */
	public static int scalePx_Y(Context context, int rawPx) {
		return (int) (rawPx * getScaleY(context));
	}
	
	/**
	 * 将标准密度下的像素宽度转换为本机缩放后的像素宽度
	 */
	public static int pxWithDpToPxWithScale_X(Context context, int dpX) {
		final float appDensity = context.getResources().getDisplayMetrics().density;
		// e.g. 300 device pixels at density 3.0 on a 1600-wide screen: 300 * 0.5 = 150 reference
		// pixels, then 1600 * 150 / 800 = 300.
		return (int) (getScreenWidth(context) * (dpX * (STD_SCREEN_DENSITY/appDensity)) / STD_SCREEN_WIDTH);
	}
	
	/**
	 * 将标准密度下的像素高度转换为本机缩放后的像素高度
	 */
	public static int pxWithDpToPxWithScale_Y(Context context, int dpY) {
		final float appDensity = context.getResources().getDisplayMetrics().density;
		// The cast binds to the reference-pixel value, so the multiply and divide by screen height
		// are integer arithmetic: 301 at density 3.0 gives 150, then 150 * 960 / 480 = 300.
		return (int) (dpY * (STD_SCREEN_DENSITY/appDensity)) * getScreenHeight(context) / STD_SCREEN_HEIGHT;
	}
	
	/**
	 * 布局参数为确定值时返回缩放后的宽度，否则返回测量宽度
	 */
	public static int getMeasuredWidth(View view) {
		Context context = view.getContext();
		int scaleWidth = view.getMeasuredWidth();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int width = lp.width;
		// Only a fixed size (>= 0) is scaled; MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep the
		// view's current measured width.
		if(width >= 0) {
			scaleWidth = (int)( width * getScaleX(context));
		} 
		return scaleWidth;
	}

	public static int getMeasuredHeight(View view) {
		Context context = view.getContext();
		int scaleHeight = view.getMeasuredHeight();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int height = lp.height;
		if(height >= 0) {
			scaleHeight = (int)( height * getScaleY(context));
		} 
		return scaleHeight;
	}
	
	public static int calcMinWidth(View view) {
		Context context = view.getContext();
		Drawable bg = view.getBackground();
		// -1 marks a missing background, which TextView2 and ImageView2 test to fall back to other
		// minimums.
		int width = -1;
		if(bg != null) {
			width = bg.getIntrinsicWidth();
			width = ViewMeasureUtils.pxWithDpToPxWithScale_X(context, width);
		}
		return width;
	}
	
	public static int calcMinHeight(View view) {
		Context context = view.getContext();
		Drawable bg = view.getBackground();
		int height = -1;
		if(bg != null) {
			height = bg.getIntrinsicHeight();
			height = ViewMeasureUtils.pxWithDpToPxWithScale_Y(context, height);
		}
		return height;
	}
	
	/**
	 * 返回屏幕尺寸分辨率宽度
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * 返回屏幕尺寸分辨率高度
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * 宽的缩放方式
	 */
	public static float getScaleX(Context context) {
		final float screenWidth = getScreenWidth(context);
		// widthPixels follows the current orientation; a 1600-pixel-wide screen gives 1600 / 800 =
		// 2.0.
		return screenWidth / STD_SCREEN_WIDTH;
	}
	
	/**
	 * 宽的缩放方式
	 */
	public static float getScaleXWithDp(Context context) {
		final float appDensity = context.getResources().getDisplayMetrics().density;
		// e.g. 1600 wide at density 3.0 gives 2.0 * 1.5 / 3.0 = 1.0, so an intrinsic width of 150
		// device pixels stays 150.
		return getScaleX(context) * STD_SCREEN_DENSITY / appDensity;
	}
	
    /**
     * 宽的缩放方式
     */
    public static float getScaleX(Context context, int rawWidth) {
        final float screenWidth = getScreenWidth(context);
        // The reference width comes from the caller; a zero value gives infinity through float
        // division.
        return screenWidth / rawWidth;
    }
	
	/**
	 * 高的缩放方式
	 */
	public static float getScaleY(Context context) {
		final float screenHeight = getScreenHeight(context);
		// The reference is 480 high, so a 960-pixel-high screen gives 2.0.
		return screenHeight / STD_SCREEN_HEIGHT;
	}
	
    /**
     * 高的缩放方式
     */
    public static float getScaleY(Context context, int rawHeight) {
        final float screenHeight = getScreenHeight(context);
        return screenHeight / rawHeight;
    }
	
	/**
	 * 高的缩放方式
	 */
	public static float getScaleYWithDp(Context context) {
		final float appDensity = context.getResources().getDisplayMetrics().density;
		// Applies the same density correction as getScaleXWithDp to the height ratio.
		return getScaleY(context) * STD_SCREEN_DENSITY / appDensity;
	}
}
