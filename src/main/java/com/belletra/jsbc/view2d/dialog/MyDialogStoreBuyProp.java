/*
 * Builds the store's quantity dialog. The constructor inflates the layout at once and shows
 * START_NUM in store_num. This lets the store reach store_num_gone and store_total through
 * getLayout and fill them before create. create then wires the minus and plus buttons to the
 * caller's listeners, the buy button through DialogButtons and the cancel button to a plain
 * dismiss.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.s624.jsfc.R;
import com.belletra.jsbc.view2d.util.Util;

/**
 * 商店购买道具：选择数量（store_num_gone中记录，store_num中显示），显示总价（store_total，由商店填写）。
 */
public class MyDialogStoreBuyProp extends Dialog {

	/**
	 * 初始数量。商店打开对话框时把总价设为单价×10，所以数量从10开始。
	 */
	private static final int START_NUM = 10;

	public MyDialogStoreBuyProp(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder {
		private Context context;
		private View layout;
		private View.OnClickListener leftButtonClickListener;
		private View.OnClickListener rightButtonClickListener;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		/**
		 * @param itemText 道具说明图片（drawable资源id）
		 */
		public Builder(Context context, int itemText) {
			this.context = context;
			// Inflated here rather than in create, so getLayout callers and the dialog work on the
			// same view tree.
			layout = LayoutInflater.from(context).inflate(R.layout.dialog_store_buy_prop, null);
			layout.findViewById(R.id.store_item_text).setBackgroundResource(itemText);
			// PUBLIC_NUM_IMG picks the digit image set. The 10 shown here must match the total the
			// store writes; for example, a unit price of 5 gives a total of 50.
			Util.showNum((ViewGroup) layout.findViewById(R.id.store_num), context, START_NUM,
					Util.PUBLIC_NUM_IMG);
		}

		/**
		 * 对话框的布局，在create之前就可以查找其中的控件
		 */
		public View getLayout() {
			return layout;
		}

		/**
		 * 减少数量
		 */
		public void setLeftButton(View.OnClickListener listener) {
			leftButtonClickListener = listener;
		}

		/**
		 * 增加数量
		 */
		public void setRightButton(View.OnClickListener listener) {
			rightButtonClickListener = listener;
		}

		/**
		 * "购买"按钮：调用监听器后关闭对话框
		 */
		public void setPositiveButton(DialogInterface.OnClickListener listener) {
			positiveButtonClickListener = listener;
		}

		public MyDialogStoreBuyProp create() {
			final MyDialogStoreBuyProp dialog = new MyDialogStoreBuyProp(context);
			// The quantity buttons get the caller's listeners unchanged, so updating store_num,
			// store_num_gone and store_total is the listeners' job.
			layout.findViewById(R.id.store_left).setOnClickListener(leftButtonClickListener);
			layout.findViewById(R.id.store_right).setOnClickListener(rightButtonClickListener);
			DialogButtons.setPositive(dialog, layout, R.id.dialog_positive, positiveButtonClickListener);
			// Cancel needs no caller listener; it only closes the dialog.
			layout.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
