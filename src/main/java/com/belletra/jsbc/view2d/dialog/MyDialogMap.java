/*
 * Purchase prompt whose Builder provides only the dialog_map layout; ChoiceDialogBuilder wires the
 * buttons, so both listeners must be set before create.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;

import com.s624.jsfc.R;

/**
 * 赛道未开启时的购买提示：购买后开启全部普通赛道。
 */
public class MyDialogMap extends Dialog {

	public MyDialogMap(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder extends ChoiceDialogBuilder {
		public Builder(Context context) {
			super(context, R.layout.dialog_map);
		}

		public MyDialogMap create() {
			return build(new MyDialogMap(context));
		}
	}
}
