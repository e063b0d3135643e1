/*
 * Connects one button inside an inflated layout to a DialogInterface listener, passing the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE as the which argument.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框按钮的接线：确定类按钮调用监听器后关闭对话框，取消类按钮由监听器关闭对话框。
 */
final class DialogButtons {

	private DialogButtons() {
	}

	static void setPositive(final Dialog dialog, View layout, int id, final DialogInterface.OnClickListener listener) {
		// The id must exist in this layout, otherwise findViewById returns null and setting the
		// click listener fails.
		layout.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				// Dismissed only after the listener returns, so the listener still sees the dialog
				// on screen and can read its views.
				dialog.dismiss();
			}
		});
	}

	static void setNegative(final Dialog dialog, View layout, int id, final DialogInterface.OnClickListener listener) {
		layout.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}
}
