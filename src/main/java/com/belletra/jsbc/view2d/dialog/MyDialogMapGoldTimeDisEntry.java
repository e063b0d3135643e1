package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.s624.jsfc.R;

/**
 * 黄金赛6小时的等待时间未到：可购买门票立即进入。
 */
public class MyDialogMapGoldTimeDisEntry extends Dialog {

	public MyDialogMapGoldTimeDisEntry(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * "购买门票"按钮：调用监听器后关闭对话框
		 */
		public void setPositiveButton(DialogInterface.OnClickListener listener) {
			positiveButtonClickListener = listener;
		}

		/**
		 * "取消"按钮：由监听器关闭对话框
		 */
		public void setNegativeButton(DialogInterface.OnClickListener listener) {
			negativeButtonClickListener = listener;
		}

		public MyDialogMapGoldTimeDisEntry create() {
			MyDialogMapGoldTimeDisEntry dialog = new MyDialogMapGoldTimeDisEntry(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_map_gold_time_dis_entry, null);
			DialogButtons.setPositive(dialog, layout, R.id.dialog_positive, positiveButtonClickListener);
			DialogButtons.setNegative(dialog, layout, R.id.dialog_negative, negativeButtonClickListener);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
