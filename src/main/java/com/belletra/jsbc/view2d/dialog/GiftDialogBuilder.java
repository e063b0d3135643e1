/*
 * Base class for gift dialogs that list four item counts. build inflates the subclass layout and
 * fills gift_item1_num to gift_item4_num from the items map, using the screens_gift_num format
 * string. It then wires gift_get through DialogButtons.setPositive and sets the layout as the
 * dialog's content. The get listener must be set before build, because the click handler calls it
 * directly.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.s624.jsfc.R;

import java.util.HashMap;

/**
 * 礼包对话框共用的Builder：显示各道具的数量，"领取"按钮调用监听器后关闭对话框。
 */
abstract class GiftDialogBuilder {
	protected Context context;
	/** 各道具的数量："item1" 加速，"item2" 导弹，"item3" 地雷，"item4" 第四种道具 */
	private HashMap<String, Integer> items;
	private int layoutId;
	private DialogInterface.OnClickListener giftGetButtonClickListener;

	GiftDialogBuilder(Context context, HashMap<String, Integer> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	public void setGiftGetButton(DialogInterface.OnClickListener listener) {
		giftGetButtonClickListener = listener;
	}

	protected <T extends Dialog> T build(T dialog) {
		View layout = LayoutInflater.from(context).inflate(layoutId, null);
		showNum(layout, R.id.gift_item1_num, "item1");
		showNum(layout, R.id.gift_item2_num, "item2");
		showNum(layout, R.id.gift_item3_num, "item3");
		showNum(layout, R.id.gift_item4_num, "item4");
		DialogButtons.setPositive(dialog, layout, R.id.gift_get, giftGetButtonClickListener);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * The map value is the format argument; for example, "item2" mapped to 3 fills the
	 * screens_gift_num pattern with 3, and a missing key passes null.
	 */
	private void showNum(View layout, int id, String key) {
		((TextView) layout.findViewById(id)).setText(context.getString(R.string.screens_gift_num, items.get(key)));
	}
}
