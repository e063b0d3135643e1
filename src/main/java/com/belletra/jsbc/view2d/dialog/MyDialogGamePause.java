/*
 * Builds the pause menu with three View.OnClickListener buttons set directly on pause_continue,
 * pause_again and pause_exit. Unlike the dialogs that use DialogButtons, nothing here dismisses
 * the dialog. Listeners must be set before create; a button whose listener is still null gets no
 * click action.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.s624.jsfc.R;

/**
 * 比赛暂停菜单：继续、再来一次、退出。按钮的监听器自己关闭对话框。
 */
public class MyDialogGamePause extends Dialog {

	public MyDialogGamePause(Context context) {
		super(context, R.style.screens_dialog);
	}

	public static class Builder {
		private Activity context;
		private View.OnClickListener continueButtonClickListener;
		private View.OnClickListener againButtonClickListener;
		private View.OnClickListener exitButtonClickListener;

		public Builder(Activity context) {
			this.context = context;
		}

		public void setContinueButton(View.OnClickListener listener) {
			continueButtonClickListener = listener;
		}

		public void setAgainButton(View.OnClickListener listener) {
			againButtonClickListener = listener;
		}

		public void setExitButton(View.OnClickListener listener) {
			exitButtonClickListener = listener;
		}

		/**
		 * @param showAgain 是否显示"再来一次"按钮（只有普通赛能重新开始）
		 */
		public MyDialogGamePause create(boolean showAgain) {
			MyDialogGamePause dialog = new MyDialogGamePause(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_game_pause, null);
			layout.findViewById(R.id.pause_continue).setOnClickListener(continueButtonClickListener);
			View again = layout.findViewById(R.id.pause_again);
			again.setOnClickListener(againButtonClickListener);
			// GONE rather than INVISIBLE, so the hidden button takes no space in the layout and
			// the other two close up.
			again.setVisibility(showAgain ? View.VISIBLE : View.GONE);
			layout.findViewById(R.id.pause_exit).setOnClickListener(exitButtonClickListener);
			// 游戏暂停中，只能通过按钮离开菜单
			dialog.setCancelable(false);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
