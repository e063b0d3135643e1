/*
 * Shows a one-button success notice at once. success_dialog inflates dialog_success_notice, makes
 * dialog_positive dismiss the dialog and calls show, so the caller gets nothing back.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.s624.jsfc.R;

/**
 * "购买成功"提示。
 */
public class MyDialogSuccessNotice extends Dialog {

	public MyDialogSuccessNotice(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static void success_dialog(Activity activity) {
		// Final, so the anonymous click listener can capture it and dismiss it.
		final MyDialogSuccessNotice dialog = new MyDialogSuccessNotice(activity);
		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_success_notice, null);
		layout.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
}
