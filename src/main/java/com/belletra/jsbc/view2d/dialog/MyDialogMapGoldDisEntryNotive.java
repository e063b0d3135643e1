/*
 * Single-button notice. The Builder inflates dialog_map_gold_dis_entry, wires its dialog_negative
 * button to the listener with BUTTON_NEGATIVE and sets the layout as content. Nothing else closes
 * the dialog from that button, so the listener must dismiss it. The listener must also be set
 * before create, because the click handler calls it directly.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.s624.jsfc.R;

/**
 * 黄金赛进入条件未满足的提示，只有关闭按钮。
 */
public class MyDialogMapGoldDisEntryNotive extends Dialog {

	public MyDialogMapGoldDisEntryNotive(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * "关闭"按钮：由监听器关闭对话框
		 */
		public void setNegativeButton(DialogInterface.OnClickListener listener) {
			negativeButtonClickListener = listener;
		}

		public MyDialogMapGoldDisEntryNotive create() {
			MyDialogMapGoldDisEntryNotive dialog = new MyDialogMapGoldDisEntryNotive(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_map_gold_dis_entry, null);
			DialogButtons.setNegative(dialog, layout, R.id.dialog_negative, negativeButtonClickListener);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
