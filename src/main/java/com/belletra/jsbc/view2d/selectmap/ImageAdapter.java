/*
 * Supplies the track-selection gallery with one labelled cover per track. The position indexes
 * COVERS directly and is also mapped to a track id by Util.galleryID2MapID to choose the label
 * text. COVERS must therefore stay in the same order that mapping uses. Cover sizes are scaled
 * from the 800x480 design size.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.s624.jsfc.R;
import com.belletra.gui.ViewMeasureUtils;
import com.belletra.jsbc.view2d.util.Util;

/**
 * 选图画廊的赛道封面，按画廊顺序（Util.galleryID2MapID）排列。
 */
public class ImageAdapter extends BaseAdapter {
	/** 封面在800x480屏幕上的尺寸 */
	private static final int COVER_WIDTH = 240;
	private static final int COVER_HEIGHT = 180;

	/**
	 * The order is gallery order, not id order: the gold-race covers sit at positions 1, 7 and 12.
	 */
	private static final int[] COVERS = { R.drawable.map_cover_1, R.drawable.map_cover_50,
			R.drawable.map_cover_3, R.drawable.map_cover_4, R.drawable.map_cover_5,
			R.drawable.map_cover_6, R.drawable.map_cover_7, R.drawable.map_cover_51,
			R.drawable.map_cover_9, R.drawable.map_cover_10, R.drawable.map_cover_11,
			R.drawable.map_cover_12, R.drawable.map_cover_52, R.drawable.map_cover_14,
			R.drawable.map_cover_15, R.drawable.map_cover_16, R.drawable.map_cover_17 };

	private Context mContext;

	public ImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return COVERS.length;
	}

	@Override
	public Object getItem(int position) {
		// The position serves as both the item and its id; no track id is returned here.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is ignored, so no state carries
		// over between positions.
		TextView cover = new TextView(mContext);
		cover.setBackgroundResource(COVERS[position]);
		int mapId = Util.galleryID2MapID(position);
		// 黄金赛50、51、52显示为黄金赛1、2、3
		if (Util.isGoldRace(mapId)) {
			cover.setText(mContext.getString(R.string.screens_map_cover_gold, mapId - Util.GAME_GOLD_NUM + 1));
		} else {
			cover.setText(mContext.getString(R.string.screens_map_cover_normal, mapId));
		}
		cover.setGravity(Gravity.CENTER);
		// The single-argument setTextSize uses sp, so the label follows the user's font scale
		// rather than the cover scaling.
		cover.setTextSize(24);
		cover.setTextColor(0xffffffff);
		// Gallery.LayoutParams is used because the parent is a Gallery.
		cover.setLayoutParams(new Gallery.LayoutParams(
				ViewMeasureUtils.scalePx_X(mContext, COVER_WIDTH),
				ViewMeasureUtils.scalePx_Y(mContext, COVER_HEIGHT)));
		return cover;
	}
}
