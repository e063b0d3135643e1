/*
 * Shows the about screen while the menu music keeps playing. Leaving through back sets Init.Voice
 * to true, so onPause does not pause the shared AudioPlayer. Whenever the window regains focus,
 * the flag is set back to false and the music is started again if it stopped. The next and store
 * buttons do nothing on this screen.
 */
package com.belletra.jsbc.view2d.about;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;

/**
 * 关于
 */
public class About extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.about);
	}

	@Override
	public void back(View v) {
		back();
	}

	@Override
	public void next(View v) {
	}

	@Override
	public void store(View v) {
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * 返回主页面，背景音乐继续播放。
	 */
	private void back() {
		// Must be set before finish(), because onPause runs after finish and reads this flag.
		Init.Voice = true;
		finish();
	}

	@Override
	protected void onPause() {
		if (Init.Voice == false) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus == true) {
			// Restarts the music only when it is not already playing, so regaining focus never
			// restarts a track that is running.
			if (AudioPlayer.getSingleton().isPlaying() == false) {
				AudioPlayer.getSingleton().start();
			}
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
