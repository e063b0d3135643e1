package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.s624.jsfc.R;

import java.util.HashMap;

/**
 * 过关礼包：比赛结束时显示，点击领取。
 */
public class MyDialogGameContinueNext extends Dialog {

	public MyDialogGameContinueNext(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder {
		private Activity context;
		/** 各道具的数量："item1" 加速，"item2" 导弹，"item3" 地雷，"item4" 第四种道具 */
		private HashMap<String, Integer> items;
		private DialogInterface.OnClickListener giftGetButtonClickListener;

		public Builder(Activity context, HashMap<String, Integer> items) {
			this.context = context;
			this.items = items;
		}

		/**
		 * "领取"按钮：调用监听器后关闭对话框
		 */
		public void setGiftGetButton(DialogInterface.OnClickListener listener) {
			giftGetButtonClickListener = listener;
		}

		public MyDialogGameContinueNext create() {
			final MyDialogGameContinueNext dialog = new MyDialogGameContinueNext(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_game_continue_next, null);
			showNum(layout, R.id.gift_item1_num, "item1");
			showNum(layout, R.id.gift_item2_num, "item2");
			showNum(layout, R.id.gift_item3_num, "item3");
			showNum(layout, R.id.gift_item4_num, "item4");
			layout.findViewById(R.id.gift_get).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					giftGetButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

		private void showNum(View layout, int id, String key) {
			((TextView) layout.findViewById(id)).setText(
					context.getString(R.string.screens_gift_num, items.get(key)));
		}
	}
}
