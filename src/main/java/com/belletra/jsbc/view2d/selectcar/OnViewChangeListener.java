package com.belletra.jsbc.view2d.selectcar;

/**
 * 选车翻页监听
 */
public interface OnViewChangeListener {
	/**
	 * @param position 翻到的页（车在Init.ALL_CAR中的位置）
	 */
	void OnViewChange(int position);
}
