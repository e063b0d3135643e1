/*
 * Invitation dialog with one button. The Builder inflates dialog_try_car and wires dialog_positive
 * through DialogButtons.setPositive, so the listener runs with BUTTON_POSITIVE and the dialog is
 * then dismissed. setTryButton must be called before create, because the click handler calls the
 * listener directly.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.s624.jsfc.R;

/**
 * 试驾新车的邀请，只有"试驾"按钮。
 */
public class MyDialogTryCar extends Dialog {

	public MyDialogTryCar(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder {
		private Activity context;
		private DialogInterface.OnClickListener tryButtonClickListener;

		public Builder(Activity context) {
			this.context = context;
		}

		/**
		 * "试驾"按钮：调用监听器后关闭对话框
		 */
		public void setTryButton(DialogInterface.OnClickListener listener) {
			tryButtonClickListener = listener;
		}

		public MyDialogTryCar create() {
			MyDialogTryCar dialog = new MyDialogTryCar(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_try_car, null);
			DialogButtons.setPositive(dialog, layout, R.id.dialog_positive, tryButtonClickListener);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
