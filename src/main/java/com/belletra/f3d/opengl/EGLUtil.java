/*
 * Wraps EGL10 config queries: counting the configs that match an attribute spec, fetching them,
 * reading single attributes and logging display and config details. The two attribute arrays are
 * parallel, each name at the same index as its constant, so they must keep the same length and
 * order.
 */
package com.belletra.f3d.opengl;

import com.belletra.f3d.debug.WLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * EGL工具类 <br>
 * 
 */
public class EGLUtil {
	
	private static final int[] CONFIG_ATTRIBS = {
			EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE,
			EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, EGL10.EGL_SAMPLE_BUFFERS, EGL10.EGL_SAMPLES,
			EGL10.EGL_RENDERABLE_TYPE
	};
	
	private static final String[] CONFIG_ATTRIB_NAMES = {
			"EGL_RED_SIZE", "EGL_GREEN_SIZE", "EGL_BLUE_SIZE", "EGL_ALPHA_SIZE",
			"EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_SAMPLE_BUFFERS", "EGL_SAMPLES",
			"EGL_RENDERABLE_TYPE"
	};
	
	/**
	 * 检查满足条件的配置数量
	 * @return the number of configs matching spec, 0 when none or on error
	 */
	public static int checkConfig(EGL10 egl, EGLDisplay display, int[] spec) {
		int[] num = new int[1];
		// Passing a null config array makes eglChooseConfig only report how many configs match.
		if (!egl.eglChooseConfig(display, spec, null, 0, num)) {
			return 0;
		}
		return num[0];
	}
	
	/**
	 * 获取满足条件的配置
	 * @return up to num matching configs, best first; null when none can be had
	 */
	public static EGLConfig[] getEGLConfigs(EGL10 egl, EGLDisplay display, int num, int[] spec) {
		// A count of 0 from checkConfig comes here as num and yields null without a further EGL
		// call.
		if (num <= 0) {
			return null;
		}
		EGLConfig[] configs = new EGLConfig[num];
		int[] count = new int[1];
		if (!egl.eglChooseConfig(display, spec, configs, num, count) || count[0] <= 0) {
			return null;
		}
		// The array is trimmed to the number found so callers never see null slots; e.g. asking
		// for 5 when 3 match returns 3.
		if (count[0] < num) {
			EGLConfig[] found = new EGLConfig[count[0]];
			System.arraycopy(configs, 0, found, 0, count[0]);
			configs = found;
		}
		return configs;
	}
	
	/**
	 * 读取配置属性
	 * @return the attribute's value, or defaultValue when it can't be read
	 */
	public static int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config,
			int attribute, int defaultValue) {
		int[] value = new int[1];
		// A failed query leaves value unread, so the caller's default is returned instead.
		if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
			return value[0];
		}
		return defaultValue;
	}
	
	/**
	 * 输出EGL信息
	 */
	public static void printEGLInfo(EGL10 egl, EGLDisplay display) {
		WLog.d("EGL vendor: " + egl.eglQueryString(display, EGL10.EGL_VENDOR));
		WLog.d("EGL version: " + egl.eglQueryString(display, EGL10.EGL_VERSION));
		WLog.d("EGL extensions: " + egl.eglQueryString(display, EGL10.EGL_EXTENSIONS));
	}
	
	/**
	 * 输出配置属性 (-1 for an attribute that can't be read)
	 */
	public static void printEGLConfigAttribs(EGL10 egl, EGLDisplay display, EGLConfig config) {
		for (int i = 0; i < CONFIG_ATTRIBS.length; i++) {
			WLog.d(CONFIG_ATTRIB_NAMES[i] + ": "
					+ findConfigAttrib(egl, display, config, CONFIG_ATTRIBS[i], -1));
		}
	}
}
