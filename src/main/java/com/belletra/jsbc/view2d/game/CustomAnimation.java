/*
 * Shows short race messages over the game_start FrameLayout of the given Activity. Each show
 * method picks a string and a colour and calls showNotice. showNotice adds a new TextView at the
 * top centre, fades it from full to zero opacity over DURATION, and removes it when the fade ends.
 * Every call adds its own view, so notices shown close together overlap at the same spot and fade
 * independently. It adds views, so it must run on the UI thread.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.s624.jsfc.R;
import com.belletra.gui.ViewMeasureUtils;

/**
 * 比赛中的提示动画：在game_start层的上方显示一行文字，然后淡出并移除。
 */
public class CustomAnimation {
	/**
	 * Fade length in milliseconds, which is also about how long a notice stays on screen.
	 */
	private static final long DURATION = 2000;

	private Activity mActivity;

	public CustomAnimation(Activity activity) {
		mActivity = activity;
	}

	public void showMissileHit() {
		showNotice(R.string.raceui_missile_hit, Color.RED);
	}

	public void showMineHit() {
		showNotice(R.string.raceui_mine_hit, Color.RED);
	}

	public void showGuideHand() {
		showNotice(R.string.raceui_guide_hand, Color.WHITE);
	}

	/**
	 * 比赛开始时提示过关条件
	 */
	public void showSuccessNotice() {
		showNotice(R.string.raceui_success_notice, Color.YELLOW);
	}

	public void showLastNotice() {
		showNotice(R.string.raceui_last_notice, Color.YELLOW);
	}

	private void showNotice(int textId, int color) {
		// Looked up on every call, so the Activity's current layout must contain game_start
		// whenever a notice is shown.
		final FrameLayout layout = (FrameLayout) mActivity.findViewById(R.id.game_start);
		final TextView notice = new TextView(mActivity);
		notice.setText(textId);
		notice.setTextColor(color);
		// The size is given in raw pixels from what scalePx_Y returns for 48, so the system font
		// scale does not apply to it.
		notice.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewMeasureUtils.scalePx_Y(mActivity, 48));
		// A black shadow with radius 4 and no offset outlines the red, white or yellow text
		// against any background.
		notice.setShadowLayer(4, 0, 0, Color.BLACK);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// 在倒数数字之上
		lp.topMargin = ViewMeasureUtils.scalePx_Y(mActivity, 100);
		layout.addView(notice, lp);

		Animation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(DURATION);
		// Keeps the view at zero opacity after the fade, so it does not flash back to full before
		// the posted removal runs.
		fade.setFillAfter(true);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 在绘制过程中移除会出错，所以放到下一次消息循环；先去掉动画，移除后不再留着画
				layout.post(new Runnable() {
					@Override
					public void run() {
						notice.clearAnimation();
						layout.removeView(notice);
					}
				});
			}
		});
		notice.startAnimation(fade);
	}
}
