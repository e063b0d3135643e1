/*
 * Base class for two-button purchase prompts. A subclass passes a layout id whose layout holds the
 * dialog_positive and dialog_negative buttons, and the caller sets both listeners. build then
 * inflates the layout, wires the two buttons through DialogButtons and installs the layout as the
 * dialog's content. Both listeners must be set before build, because the click handlers call them
 * directly.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.s624.jsfc.R;

/**
 * 购买提示对话框共用的Builder："购买"按钮调用监听器后关闭对话框，"取消"按钮由监听器关闭对话框。
 */
abstract class ChoiceDialogBuilder {
	protected Context context;
	private int layoutId;
	private DialogInterface.OnClickListener positiveButtonClickListener;
	private DialogInterface.OnClickListener negativeButtonClickListener;

	ChoiceDialogBuilder(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		positiveButtonClickListener = listener;
	}

	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		negativeButtonClickListener = listener;
	}

	/**
	 * Generic, so each subclass's create gets back its own dialog type, such as MyDialogMap,
	 * without a cast.
	 */
	protected <T extends Dialog> T build(T dialog) {
		View layout = LayoutInflater.from(context).inflate(layoutId, null);
		DialogButtons.setPositive(dialog, layout, R.id.dialog_positive, positiveButtonClickListener);
		DialogButtons.setNegative(dialog, layout, R.id.dialog_negative, negativeButtonClickListener);
		dialog.setContentView(layout);
		return dialog;
	}
}
