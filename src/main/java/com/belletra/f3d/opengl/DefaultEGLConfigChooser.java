/*
 * Chooses the EGL frame-buffer config for a GLSurfaceView. The constructor turns
 * Config3D.COLOR_FORMAT into channel bit sizes. chooseConfig logs EGL info and then branches on
 * the GLES version. For GLES 1 it takes the first config with 16-bit depth and alpha. For GLES 2
 * it tries specs in order (MSAA, then CSAA, then no AA) and records the chosen mode in
 * Config.aaMode. Among the matches it prefers one whose red size is exactly the one requested. Any
 * failure throws a RuntimeException.
 */
package com.belletra.f3d.opengl;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.Config;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 选择EGL配置信息接口<br>
 * 
 */
public class DefaultEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
	
	public static final int COLOR_BUFF_SIZE_16 = 16; // 16位ColorBuffer
	public static final int COLOR_BUFF_SIZE_32 = 32; // 32位ColorBuffer
	
	/**
	 * Depth-buffer bits requested by every spec, for both GLES 1 and GLES 2.
	 */
	private static final int DEPTH_SIZE = 16;
	
	// GL_CSAALEXT
	private static final int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
	/**
	 * These coverage-sample keys are used only by the CSAA spec.
	 */
	private static final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;
	private static final int EGL_DEPTH_ENCODING_NONLINEAR_NV = 0x30E3;
	private static final int EGL_DEPTH_ENCODING_NV = 0x30E2;
	
	/**
	 * Value for EGL_RENDERABLE_TYPE that limits matches to configs able to render with GLES 2.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	
	private int mAlphaSize = 0;
	
	private int mBlueSize;
	private int mGreenSize;
	private int mRedSize;

	private boolean isOpenGLES_2;
	
	/**
	 * COLOR_FORMAT values 0 to 3 select 565, 5551, 888 or 8888. Any other value falls back to 565
	 * with no alpha.
	 */
	public DefaultEGLConfigChooser(boolean glesv2) {
		isOpenGLES_2 = glesv2;
		
		switch (Config3D.COLOR_FORMAT) {
		case 0: // 565
			mRedSize = 5;
			mGreenSize = 6;
			mBlueSize = 5;
			mAlphaSize = 0;
			break;
		case 1: // 5551
			mRedSize = 5;
			mGreenSize = 5;
			mBlueSize = 5;
			mAlphaSize = 1;
			break;
		case 2: // RGB888
			mRedSize = 8;
			mGreenSize = 8;
			mBlueSize = 8;
			mAlphaSize = 0;
			break;
		case 3: // RGBA8888
			mRedSize = 8;
			mGreenSize = 8;
			mBlueSize = 8;
			mAlphaSize = 8;
			break;

		default:
			mRedSize = 5;
			mGreenSize = 6;
			mBlueSize = 5;
			mAlphaSize = 0;
			break;
		}
	}
	
	/**
	 * Asks only for depth and alpha, so the colour sizes from the constructor play no part here,
	 * and the first config EGL returns is used.
	 */
	private EGLConfig chooseOpenGLES_1(EGL10 egl, EGLDisplay display) {
		int[] myConfig = {              
				EGL10.EGL_DEPTH_SIZE, DEPTH_SIZE,
				EGL10.EGL_ALPHA_SIZE, 1,
				EGL10.EGL_NONE
		};

		EGLConfig[] configs = new EGLConfig[1];
		int[] selected = new int[1];
		if(egl.eglChooseConfig(display, myConfig, configs, 1, selected)) {
			return configs[0];
		} else {
			throw new RuntimeException("can't find egl config: " + egl.eglGetError());
		}
	}
	
	/**
	 * num holds how many configs match the spec finally chosen. getEGLConfig needs num and spec to
	 * come from the same check.
	 */
	private EGLConfig chooseOpenGLES_2(EGL10 egl, EGLDisplay display) {
		int num = 0;
		int[] spec = null;
		
		
		if(Config3D.ENABLE_AA){
			// If Config3D.MSAA is false, the && stops before checkConfig runs, and control moves
			// on to the CSAA check.
			if(Config3D.MSAA && (num = EGLUtil.checkConfig(egl, display, getMSAAConfigSpec())) > 0){ // Just use MSAA
				Config.aaMode = 1; // MSAA
				spec = getMSAAConfigSpec();
				WLog.d("choose EGLConfig: MSAA enabled with 2 samples!");
				
			} else {
				// Check for CSAA
				if((num = EGLUtil.checkConfig(egl, display, getCSAAConfigSpec()))>0) {
					Config.aaMode = 2; // CSAA
					spec = getCSAAConfigSpec();
					WLog.d("choose EGLConfig: CSAA enabled!");
				}
			}
			
		}
		
		
		// spec is still null when AA is off or when neither AA spec has any match.
		if(spec == null) {
			// Fall back to a config without AA
			if((num = EGLUtil.checkConfig(egl, display, getNoAAConfigSpec())) > 0) {
				Config.aaMode = 0; // no AA
				spec = getNoAAConfigSpec();
				WLog.d("choose EGLConfig: NoAA enabled!");
				
			} else {
				// Worst case, throw an error
				// no usable config found
				
				error();
			}
		}
		
		
		
		EGLConfig result = getEGLConfig(egl, display, num, spec);
		if (result == null) {
			error();
		}
		
		EGLUtil.printEGLConfigAttribs(egl, display, result);
		return result;
	}
	
	/**
	 * Resets aaMode so that no AA mode stays recorded for a failed choice, then always throws.
	 */
	private void error() {
		Config.aaMode = 0;
		WLog.d("Failed to choose config!");
		throw new RuntimeException("failed to choose egl config");
	}
	
	private int[] getCSAAConfigSpec() {
		int[] spec = new int[] {
				EGL10.EGL_RED_SIZE, mRedSize,
				EGL10.EGL_GREEN_SIZE, mGreenSize,
				EGL10.EGL_BLUE_SIZE, mBlueSize,
				EGL10.EGL_ALPHA_SIZE, mAlphaSize,
				
				EGL10.EGL_DEPTH_SIZE, DEPTH_SIZE,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL_COVERAGE_BUFFERS_NV, 1,
				EGL_COVERAGE_SAMPLES_NV, 2,
				EGL_DEPTH_ENCODING_NV, EGL_DEPTH_ENCODING_NONLINEAR_NV,
				EGL10.EGL_NONE
		};
		return spec;
	}
	

	
	/**
	 * EGL treats the spec sizes as minimums, so a match may have wider channels. For example,
	 * requesting 565 and getting configs with red sizes 8 and then 5 gives index 1.
	 */
	private EGLConfig getEGLConfig(EGL10 egl, EGLDisplay display, int num, int[] spec) {
		EGLConfig[] configs = EGLUtil.getEGLConfigs(egl, display, num, spec);
		if(configs == null) error();
		
		int index = -1;
		for(int i = 0; i < configs.length; i++){
			int red = EGLUtil.findConfigAttrib(egl, display, configs[i], 
					EGL10.EGL_RED_SIZE, 0);
			if(red == mRedSize){
				index = i;
				break;
			}
		}
		
		// If no config has the exact red size, the first one EGL returned is used.
		if(index == -1){
			WLog.d("Unable to find a matching config...using default!");
			index = 0;
		}
		
		return configs[index];
	}
	
	/**
	 * Asks for one multisample buffer with 2 samples per pixel.
	 */
	private int[] getMSAAConfigSpec() {
		int [] spec = new int[] {
				EGL10.EGL_RED_SIZE, mRedSize,
				EGL10.EGL_GREEN_SIZE, mGreenSize,
				EGL10.EGL_BLUE_SIZE, mBlueSize,
				EGL10.EGL_ALPHA_SIZE, mAlphaSize,
				
				EGL10.EGL_DEPTH_SIZE, DEPTH_SIZE,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SAMPLE_BUFFERS, 1,
				EGL10.EGL_SAMPLES, 2,
				EGL10.EGL_NONE
		};
		return spec;
	}
	
	private int[] getNoAAConfigSpec() {
		int[] spec = new int[] {
				EGL10.EGL_RED_SIZE, mRedSize,
				EGL10.EGL_GREEN_SIZE, mGreenSize,
				EGL10.EGL_BLUE_SIZE, mBlueSize,
				EGL10.EGL_ALPHA_SIZE, mAlphaSize,
				
				EGL10.EGL_DEPTH_SIZE, DEPTH_SIZE,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE
		};
		return spec;
	}
	
	/**
	 * Logs EGL info first so that it is printed even when choosing later throws.
	 */
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig result = null;
		
		EGLUtil.printEGLInfo(egl, display);
		
		if(isOpenGLES_2){
			WLog.d("support opengl-es 2.0");
			result = chooseOpenGLES_2(egl, display);
		} else {
			result = chooseOpenGLES_1(egl, display);
		}
		return result;
	}

}
