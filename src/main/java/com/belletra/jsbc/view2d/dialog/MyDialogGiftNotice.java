/*
 * Login gift dialog in the screens_dialog style. Its Builder supplies the dialog_gift_notice
 * layout, and GiftDialogBuilder fills the counts and wires the get button.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;

import com.s624.jsfc.R;

import java.util.HashMap;

/**
 * 登录礼包：道具在显示前已发放，对话框显示各道具的数量。
 */
public class MyDialogGiftNotice extends Dialog {

	public MyDialogGiftNotice(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder extends GiftDialogBuilder {
		public Builder(Context context, HashMap<String, Integer> items) {
			super(context, items, R.layout.dialog_gift_notice);
		}

		public MyDialogGiftNotice create() {
			return build(new MyDialogGiftNotice(context));
		}
	}
}
