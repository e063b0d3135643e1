package com.belletra.jsbc.config;

/**
 * 应用配置开关。
 */
public class AppConfig {
	/** 是否显示调试窗口（内存监控等）。 */
	public static final boolean ENABLE_DEBUG_WINDOW = false;
	/** 金币不够时，大额车辆也只用金币购买（提示去商店），不走RMB计费。 */
	public static final boolean ENABLE_BIG_FEE_USE_GOLD = true;
	/** 使用的统计SDK。 */
	public static final int REPORT_SDK = 0;
}
