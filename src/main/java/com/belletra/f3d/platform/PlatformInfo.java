/*
 * Provides one eagerly created instance of a class that holds no fields.
 */
package com.belletra.f3d.platform;

/**
 * 平台信息（单例）
 */
public class PlatformInfo {
	private static final PlatformInfo mInstance = new PlatformInfo();

	private PlatformInfo() {
	}

	public static PlatformInfo getSingleton() {
		return mInstance;
	}
}
