/*
 * Lets an object give the PlatformInfo it depends on.
 */
package com.belletra.f3d.platform;

/**
 * 依赖平台信息的对象
 */
public interface PlatformDepended {
	PlatformInfo getPlatformInfo();
}
