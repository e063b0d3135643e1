/*
 * Helpers for GLES 2.0 work. They compile and link shader programs from strings or asset files,
 * check GL errors, read the device's GLES major version from the package manager, and log GL
 * state. createShaderProgramFromAssets reads both assets as UTF-8 text, createShaderProgram
 * compiles each source with loadShader, and then it attaches and links them. Each failing step
 * logs and throws a RuntimeException. The GL calls need a current GLES 2 context on the calling
 * thread. The print methods do nothing unless the package manager reports version 2 or higher.
 */
package com.belletra.f3d.opengl;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.opengl.GLES20;

import com.belletra.f3d.debug.WLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GLES-2.0工具类 <br>
 * 
 */
public class GLESUtil {
	
	/**
	 * 检查程序里面是否有OpenGLES错误
	 * @param op 出错时输出的操作描述
	 */
	public static void checkGLError(String op) {
		// glGetError returns and clears one error flag, so each call reports at most one pending
		// error.
		int error = GLES20.glGetError();
		if(error != GLES20.GL_NO_ERROR){
		    WLog.d(op + " error: " + error);
			throw new RuntimeException("GLES-20 " + op + " error: " + error);
		}
	}
	
	/**
	 * 自定义着色器程序
	 * @param vertexCode 顶点着色器代码
	 * @param fragmentCode 片段着色器代码
	 * @return 着色器程序ID
	 */
	public static int createShaderProgram(String vertexCode, String fragmentCode){
		// Compiles the vertex shader before the fragment shader, and both compile before the
		// program exists. A compile failure throws from loadShader.
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexCode);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode);

		// GL returns 0 when it cannot create a program object.
		int result = GLES20.glCreateProgram();
		if(result == 0){
			throw new RuntimeException("can't create program");
		}
		
		GLES20.glAttachShader(result, vertexShader);
		// Checks after each attach so the message names which shader failed.
		checkGLError("glAttachShader: vertexShader");
		
		GLES20.glAttachShader(result, fragmentShader);
		checkGLError("glAttachShader: fragmentShader");
		
		// On link failure the program and its shaders are deleted and an exception is thrown. On
		// success the caller owns the returned id.
		GLES20.glLinkProgram(result);
		// temp receives GL_LINK_STATUS, which is GL_TRUE only when the link succeeded.
		int[] temp = new int[1];
		GLES20.glGetProgramiv(result, GLES20.GL_LINK_STATUS, temp, 0);
		if(temp[0] != GLES20.GL_TRUE){
			WLog.d("shader link error: " + GLES20.glGetProgramInfoLog(result));
			GLES20.glDeleteProgram(result);
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
			throw new RuntimeException("can't link program");
		}
		return result;
	}
	
	/**
	 * Both paths are relative to the app's assets folder. Read failures surface as
	 * RuntimeException from loadFromAssetsFile.
	 */
	public static int createShaderProgramFromAssets(Context context, 
			String vertexShaderFile, String fragmentShaderFile){
		String vertexStr = loadFromAssetsFile(context, vertexShaderFile);
		String fragmentStr = loadFromAssetsFile(context, fragmentShaderFile);
		return createShaderProgram(vertexStr, fragmentStr);
	}
	
	/**
	 * Only float scalar, vector and matrix types have names. Any other type, such as a sampler
	 * uniform, is given by its number.
	 */
	private static String getAttributeType(int type){
		String result;
		switch(type){
		case GLES20.GL_FLOAT_VEC4:
			result = "GL_FLOAT_VEC4";
			break;
		case GLES20.GL_FLOAT_VEC3:
			result = "GL_FLOAT_VEC3";
			break;
		case GLES20.GL_FLOAT_VEC2:
			result = "GL_FLOAT_VEC2";
			break;
		case GLES20.GL_FLOAT:
			result = "GL_FLOAT";
			break;
		case GLES20.GL_FLOAT_MAT2:
			result = "GL_FLOAT_MAT2";
			break;
		case GLES20.GL_FLOAT_MAT3:
			result = "GL_FLOAT_MAT3";
			break;
		case GLES20.GL_FLOAT_MAT4:
			result = "GL_FLOAT_MAT4";
			break;
			default:
			result = "undefined type: " + type;
		}
		
		return result;
	}
	
	/**
	 * The upper 16 bits hold the major version and the lower 16 the minor. For example, 0x00030001
	 * gives 3.
	 */
	private static int getMajorVersion(int version){
		return (version & 0xffff0000) >> 16;
	}
	
	public static String getShaderType(int type){
		String result;
		switch(type){
		case GLES20.GL_VERTEX_SHADER:
			result = "vertex shader";
			break;
		case GLES20.GL_FRAGMENT_SHADER:
			result = "fragment_shader";
			break;
			default:
			result = "undefined shader type: " + type;
		}
		return result;
	}
	
	/**
	 * Starts at 1, so the result stays 1 when no feature entry is nameless or the list is empty or
	 * null.
	 */
	public static int getVersionFromPackageManager(Context context){
		int majorVersion = 1;
		FeatureInfo[] featureInfos = context.getPackageManager().getSystemAvailableFeatures();
		if(featureInfos != null && featureInfos.length > 0){
			for(FeatureInfo info : featureInfos){
				// the entry without a name carries the GLES version
				if(info.name == null){
					// A zero reqGlEsVersion leaves the default of 1 but still ends the search.
					if(info.reqGlEsVersion != 0){
						majorVersion = getMajorVersion(info.reqGlEsVersion);
					}
					break;
				}
			}
		}
		
		return majorVersion;
	}
	
	/**
	 * Reads the whole asset, decodes it as UTF-8 and turns CRLF line ends into LF. Any IOException
	 * is logged and rethrown unchecked.
	 */
	public static String loadFromAssetsFile(Context context, String path){
		byte[] data = null;
		String result;
		try {
			InputStream is = context.getResources().getAssets().open(path);
			int len = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// read returns one byte as 0 to 255, or -1 at end of stream, so the loop copies the
			// asset byte by byte.
			while((len = is.read()) != -1){
				baos.write(len);
			}
			data = baos.toByteArray();
			baos.close();
			is.close();
			
			result = new String(data, "UTF-8");
			// The regex matches only a CR followed by LF. A lone CR is left as it is.
			result = result.replaceAll("\\r\\n", "\n");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		return result;
	}
	
	/**
	 * Creates, sources and compiles one shader. A status of 0 means the compile failed; the shader
	 * is then deleted, and the exception message carries the type and the full source.
	 */
	private static int loadShader(int type, String code){
		int result = GLES20.glCreateShader(type);
		
		if(result == 0){
			throw new RuntimeException("can't create shader, type: " + type + ", source: " + code);
		}
		
		GLES20.glShaderSource(result, code);
		GLES20.glCompileShader(result);
		
		int[] temp = new int[1];
		GLES20.glGetShaderiv(result, GLES20.GL_COMPILE_STATUS, temp, 0);
		if(temp[0] == 0){
			WLog.d("could not compile shader, type: " + type + ", source: " + code);
			WLog.d(GLES20.glGetShaderInfoLog(result));
			GLES20.glDeleteShader(result);
			throw new RuntimeException("can't compile shader, type: " + type + ", source: " + code);
		}
		return result;
	}
	
	/**
	 * Gated on the device's reported version, not on the context in use. Each line reports whether
	 * that capability is on in the current context.
	 */
	public static void printGLEnabled(Context context){
		if(getVersionFromPackageManager(context) >= 2){
			WLog.d("GL_BLEND is: " + GLES20.glIsEnabled(GLES20.GL_BLEND));
			WLog.d("GL_CULL_FACE is: " + GLES20.glIsEnabled(GLES20.GL_CULL_FACE));
			WLog.d("GL_DEPTH_TEST is: " + GLES20.glIsEnabled(GLES20.GL_DEPTH_TEST));
			WLog.d("GL_DITHER is: " + GLES20.glIsEnabled(GLES20.GL_DITHER));
			WLog.d("GL_POLYGON_OFFSET_FILL is: " + GLES20.glIsEnabled(GLES20.GL_POLYGON_OFFSET_FILL));
			WLog.d("GL_SAMPLE_ALPHA_TO_COVERAGE is: " + GLES20.glIsEnabled(GLES20.GL_SAMPLE_ALPHA_TO_COVERAGE));
			WLog.d("GL_SAMPLE_COVERAGE is: " + GLES20.glIsEnabled(GLES20.GL_SAMPLE_COVERAGE));
			WLog.d("GL_SCISSOR_TEST is: " + GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST));
			WLog.d("GL_STENCIL_TEST is: " + GLES20.glIsEnabled(GLES20.GL_STENCIL_TEST));
		}
	}
	
	public static void printGLVersion(Context context){
		if(getVersionFromPackageManager(context) >= 2){
			WLog.d("GL vendor:" + GLES20.glGetString(GLES20.GL_VENDOR));
			WLog.d("GL version:" + GLES20.glGetString(GLES20.GL_VERSION));
			WLog.d("GL renderer:" + GLES20.glGetString(GLES20.GL_RENDERER));
			WLog.d("GLSL version:" + GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION));
			// The extension list is space-separated, so replacing spaces puts one extension per
			// line.
			WLog.d("GL extensions:" + GLES20.glGetString(GLES20.GL_EXTENSIONS).replace(" ", "\n"));
		}
	}
	
	/**
	 * Needs at least 16 floats and prints them in array order, four per line. When i = 3, j = 4,
	 * so a newline follows the fourth value.
	 */
	public static void printMatrix(String name, float[] matrix){
		WLog.d("matrix " + name + ": ");
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < 16; i++){
			sb.append(matrix[i]).append(", ");
			int j = i + 1;
			if(j % 4 == 0){
				sb.append('\n');
			}
		}
		WLog.d(sb.toString());
	}
	
	/**
	 * 显示着色器程序状态等参数
	 * @param program 着色器程序ID
	 */
	public static void showProgramState(int program){
		WLog.d("---------------------------------");
		int[] params = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_DELETE_STATUS, params, 0);
		WLog.d("GL_DELETE_STATUS:  " + (params[0] == GLES20.GL_TRUE));
		checkGLError("upload shader 2");
		
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, params, 0);
		WLog.d("GL_LINK_STATUS:  " + (params[0] == GLES20.GL_TRUE));
		checkGLError("upload shader 2");
		
		GLES20.glGetProgramiv(program, GLES20.GL_VALIDATE_STATUS, params, 0);
		WLog.d("GL_VALIDATE_STATUS:  " + (params[0] == GLES20.GL_TRUE));
		checkGLError("upload shader 2");
		
		GLES20.glGetProgramiv(program, GLES20.GL_INFO_LOG_LENGTH, params, 0);
		WLog.d("GL_INFO_LOG_LENGTH:  " + params[0]);
		checkGLError("upload shader 2");
		
		GLES20.glGetProgramiv(program, GLES20.GL_ATTACHED_SHADERS, params, 0);
		WLog.d("GL_ATTACHED_SHADERS:  " + params[0]);
		
		
		GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTES, params, 0);
		WLog.d("GL_ACTIVE_ATTRIBUTES:  " + params[0]);
		// The count is saved here because params is reused by the queries that follow.
		int attribCount = params[0];
		
		GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTE_MAX_LENGTH, params, 0);
		WLog.d("GL_ACTIVE_ATTRIBUTE_MAX_LENGTH:  " + params[0]);
		

		
		GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORMS, params, 0);
		WLog.d("GL_ACTIVE_UNIFORMS:  " + params[0]);
		int uniformCount = params[0];
		
		GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORM_MAX_LENGTH, params, 0);
		WLog.d("GL_ACTIVE_UNIFORM_MAX_LENGTH:  " + params[0]);
		
		
		WLog.d("---------------------------------");
		
		int[] length = new int[1];
		int[] size = new int[1];
		int[] type = new int[1];
		for(int i = 0; i < attribCount; i++){
			// GL writes at most 32 bytes including the terminator, so longer attribute names
			// arrive cut short.
			byte[] nameBuffer = new byte[32];
			GLES20.glGetActiveAttrib(program, i, nameBuffer.length, length, 0, size, 0, type, 0, nameBuffer, 0);
			WLog.d("Attrib name: " + new String(nameBuffer));
			WLog.d("Attrib type: " + getAttributeType(type[0]));
			WLog.d("Attrib size: " + size[0]);
			WLog.d("---------------------------------");
		}
		
		for(int i = 0; i < uniformCount; i++){
			byte[] nameBuffer = new byte[32];
			// Uniforms use the same 32-byte limit, and their types go through getAttributeType,
			// which names only the float types.
			GLES20.glGetActiveUniform(program, i, nameBuffer.length, length, 0, size, 0, type, 0, nameBuffer, 0);
			WLog.d("uniform name: " + new String(nameBuffer));
			WLog.d("uniform type: " + getAttributeType(type[0]));
			WLog.d("uniform size: " + size[0]);
			WLog.d("---------------------------------");
		}
	}
	
	
	
}
