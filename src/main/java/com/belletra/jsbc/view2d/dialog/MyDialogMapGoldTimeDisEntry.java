/*
 * Two-button prompt built from the dialog_map_gold_time_dis_entry layout. ChoiceDialogBuilder
 * closes the dialog after the buy listener runs, while the cancel listener must close it itself.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;

import com.s624.jsfc.R;

/**
 * 黄金赛6小时的等待时间未到：可购买门票立即进入。
 */
public class MyDialogMapGoldTimeDisEntry extends Dialog {

	public MyDialogMapGoldTimeDisEntry(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder extends ChoiceDialogBuilder {
		public Builder(Context context) {
			super(context, R.layout.dialog_map_gold_time_dis_entry);
		}

		public MyDialogMapGoldTimeDisEntry create() {
			return build(new MyDialogMapGoldTimeDisEntry(context));
		}
	}
}
