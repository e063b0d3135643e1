package com.belletra.jsbc.view2d.selectmap;

/**
 * 选图画廊的滑动状态监听
 */
public interface OnListener {
	/**
	 * @param state 2 开始滑动，1 滑动停止
	 */
	void setOnMonitor(int state);
}
