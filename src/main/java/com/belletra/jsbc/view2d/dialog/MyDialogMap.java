package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.s624.jsfc.R;

/**
 * 赛道未开启时的购买提示：购买后开启全部普通赛道。
 */
public class MyDialogMap extends Dialog {

	public MyDialogMap(Context context) {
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
		 * "购买"按钮：调用监听器后关闭对话框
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

		public MyDialogMap create() {
			MyDialogMap dialog = new MyDialogMap(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_map, null);
			DialogButtons.setPositive(dialog, layout, R.id.dialog_positive, positiveButtonClickListener);
			DialogButtons.setNegative(dialog, layout, R.id.dialog_negative, negativeButtonClickListener);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
