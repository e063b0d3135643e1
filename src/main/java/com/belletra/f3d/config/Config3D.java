package com.belletra.f3d.config;

/**
 * 3D引擎配置<br>
 * Read when the GL surface chooses its EGL config (DefaultEGLConfigChooser).
 */
public class Config3D {
	/** 调试模式 */
	public static boolean debug = false;

	/**
	 * Colour buffer format: 0 = RGB565, 1 = RGBA5551, 2 = RGB888, 3 = RGBA8888.
	 */
	public static int COLOR_FORMAT = 0;

	/** 是否启用抗锯齿 (anti-aliasing, GLES 2 only) */
	public static boolean ENABLE_AA = false;

	/** With ENABLE_AA, try MSAA before CSAA. */
	public static boolean MSAA = true;
}
