/*
 * Gift dialog in the screens_dialog style. Its Builder only supplies the dialog_game_continue_next
 * layout, and GiftDialogBuilder fills the counts and wires the get button.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.s624.jsfc.R;

import java.util.HashMap;

/**
 * 过关礼包：比赛结束时显示，点击领取。
 */
public class MyDialogGameContinueNext extends Dialog {

	public MyDialogGameContinueNext(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder extends GiftDialogBuilder {
		/**
		 * Takes an Activity, while the other gift builders accept any Context.
		 */
		public Builder(Activity context, HashMap<String, Integer> items) {
			super(context, items, R.layout.dialog_game_continue_next);
		}

		public MyDialogGameContinueNext create() {
			return build(new MyDialogGameContinueNext(context));
		}
	}
}
