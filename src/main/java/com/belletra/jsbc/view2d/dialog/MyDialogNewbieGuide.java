/*
 * Newbie gift dialog in the screens_dialog style; its Builder supplies the dialog_newbie_guide
 * layout, and GiftDialogBuilder fills the counts and wires the get button.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;

import com.s624.jsfc.R;

import java.util.HashMap;

/**
 * 新手引导礼包：显示礼包中各道具的数量，点击领取。
 */
public class MyDialogNewbieGuide extends Dialog {

	public MyDialogNewbieGuide(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder extends GiftDialogBuilder {
		public Builder(Context context, HashMap<String, Integer> items) {
			super(context, items, R.layout.dialog_newbie_guide);
		}

		public MyDialogNewbieGuide create() {
			return build(new MyDialogNewbieGuide(context));
		}
	}
}
