/*
 * Caches the screen width and height in pixels from the given context's display metrics. Both
 * fields stay zero until init is called.
 */
package com.belletra.jsbc.constant;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 运行时常量。
 */
public class Constant {
	/** 屏幕宽度（像素）。 */
	public static int screenWidthPx;
	/** 屏幕高度（像素）。 */
	public static int screenHeightPx;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidthPx = dm.widthPixels;
		screenHeightPx = dm.heightPixels;
	}
}
