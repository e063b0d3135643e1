/*
 * Settings screen that shows and saves three player choices: sound on or off, vibration on or off,
 * and the control mode (tilt as mode 0, swipe as mode 1). onCreate finds each pair of option
 * views, paints the state held in PlayerInfo and then writes it back through Init.save, which
 * every later tap also does. The shared flag Init.Voice links this screen's background music to
 * the screen lifecycle. Gaining focus starts the music and clears the flag, back sets the flag so
 * onPause leaves the music running, and opening the store leaves it clear so onPause pauses the
 * music. Seek-bar helpers adjust car rotation speed, tilt range and move damping in CarData and
 * ExtConfig, and commit each value only when a drag ends.
 */
package com.belletra.jsbc.view2d.set;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.car.CarAttribute;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.store.Store;

public class Set extends BaseActivity {

	/**
	 * 点击返回按钮
	 */
	@Override
	public void back(View v) {
		back();
	}

	/**
	 * 点击商店按钮
	 */
	@Override
	public void store(View v) {
		// Init.Voice is still false from the last focus gain, so the onPause that follows this
		// launch pauses the music while the store is shown.
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	public void next(View v) {
	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Init.Voice must be set before finish(): the onPause that follows checks it and then leaves
	 * the music playing for the previous screen instead of pausing it.
	 */
	private void back() {
		Init.Voice = true;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.set_activity);
		// All three init calls need the views created by setContentView above. Each one reads
		// PlayerInfo, paints that state and then saves it again through the click methods.
		initVoice();
		initControl();
		initVib();
	}

	@Override
	protected void onResume() {
		WLog.d("main activity on resume");
		Log.i("msg", "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
		WLog.d("main activity on pause");
		Log.i("msg", "onPause()");
		// Pauses only when the screen is left without back(), for example into the store, where
		// Init.Voice is still false.
		if (Init.Voice == false) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus == true) {
			// Calls start only when the player is idle, so gaining focus again does not disturb
			// music that is already running.
			if (AudioPlayer.getSingleton().isPlaying() == true) {
			} else {
				AudioPlayer.getSingleton().start();
			}
			// Clearing the flag here means any later pause not caused by back() will pause the
			// music.
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private View voice_off_text;
	private View voice_off_state;
	private View voice_on_state;
	private View voice_on_text;

	/**
	 * 声音设置
	 */
	private void initVoice() {
		voice_on_text = findViewById(R.id.set_voice_on_text);
		voice_off_text = findViewById(R.id.set_voice_off_text);
		voice_on_state = findViewById(R.id.set_voice_on_state);
		voice_off_state = findViewById(R.id.set_voice_off_state);
		// Applying the saved choice through the click method also runs its audio calls. So with
		// sound enabled, opening the screen calls play and Init.save again.
		if (PlayerInfo.isVoiceEnable) {
			clickVoiceON();
		} else {
			clickVoiceOFF();
		}
		voice_on_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickVoiceON();
			}
		});
		voice_off_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickVoiceOFF();
			}
		});
	}

	private View vib_off_text;
	private View vib_off_state;
	private View vib_on_state;
	private View vib_on_text;

	private void initVib() {
		vib_on_text = findViewById(R.id.set_vib_on_text);
		vib_off_text = findViewById(R.id.set_vib_off_text);
		vib_on_state = findViewById(R.id.set_vib_on_state);
		vib_off_state = findViewById(R.id.set_vib_off_state);
		// Uses the silent variant so that opening the screen with vibration enabled does not make
		// the phone vibrate. Only a tap on the on option does that.
		if (PlayerInfo.isVibEnable) {
			clickVibONSilence();
		} else {
			clickVibOFF();
		}
		vib_on_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickVibON();
			}
		});
		vib_off_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickVibOFF();
			}
		});
	}

	private View power_text;
	private View power_state;
	private View touch_state;
	private View touch_text;

	private void initControl() {
		power_text = findViewById(R.id.set_poter_text);
		power_state = findViewById(R.id.set_poter_state);
		touch_text = findViewById(R.id.set_touch_text);
		touch_state = findViewById(R.id.set_touch_state);
		// Mode 0 selects the tilt option. Any other value, not only 1, paints the touch option.
		if (PlayerInfo.OperationMode == 0) {
			clickPower();
		} else {
			clickTouch();
		}
		power_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPower();
			}
		});
		touch_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickTouch();
			}
		});
	}

	private void clickVoiceON() {
		// Each option pair stays exclusive: the chosen text gets its highlighted background and
		// visible marker, and the other option is reset.
		voice_on_text.setBackgroundResource(R.drawable.set_on_ed);
		voice_on_state.setVisibility(View.VISIBLE);
		voice_off_text.setBackgroundResource(R.drawable.set_off);
		voice_off_state.setVisibility(View.INVISIBLE);

		// Enables effects and music before play is called, since the off path leaves the music
		// player disabled.
		SoundPlayer.getSingleton().enableSound();
		AudioPlayer.getSingleton().enable();
		AudioPlayer.getSingleton().play(R.raw.game_2d, true);

		// 本地数据存储
		PlayerInfo.isVoiceEnable = true;
		// Updates the in-memory PlayerInfo field first, so Init.save writes the new choice.
		Init.save(getApplicationContext());
	}

	private void clickVoiceOFF() {
		voice_on_text.setBackgroundResource(R.drawable.set_on);
		voice_on_state.setVisibility(View.INVISIBLE);
		voice_off_text.setBackgroundResource(R.drawable.set_off_ed);
		voice_off_state.setVisibility(View.VISIBLE);

		SoundPlayer.getSingleton().disableSound();
		// Stops the music before disabling the player, so nothing keeps playing after sound is
		// turned off.
		AudioPlayer.getSingleton().stop();
		AudioPlayer.getSingleton().disable();

		// 本地数据存储
		PlayerInfo.isVoiceEnable = false;
		Init.save(getApplicationContext());
	}

	private void clickVibONSilence() {
		vib_on_text.setBackgroundResource(R.drawable.set_on_ed);
		vib_on_state.setVisibility(View.VISIBLE);
		vib_off_text.setBackgroundResource(R.drawable.set_off);
		vib_off_state.setVisibility(View.INVISIBLE);
		// 本地数据存储
		PlayerInfo.isVibEnable = true;
		Init.save(getApplicationContext());
	}

	/**
	 * Same painting and saving as clickVibONSilence, plus a short vibration so the player can feel
	 * the setting.
	 */
	private void clickVibON() {
		vib_on_text.setBackgroundResource(R.drawable.set_on_ed);
		vib_on_state.setVisibility(View.VISIBLE);
		vib_off_text.setBackgroundResource(R.drawable.set_off);
		vib_off_state.setVisibility(View.INVISIBLE);

		// 震动
		Runnable toRunnable = new Runnable() {

			@Override
			public void run() {
				Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
				// Vibrates for 500 milliseconds and looks up the Vibrator service again each time.
				vib.vibrate(500);
			}
		};
		// Posting to the decor view runs the vibration later on the UI thread, after this click
		// handler returns.
		getWindow().getDecorView().post(toRunnable);

		// 本地数据存储
		PlayerInfo.isVibEnable = true;
		Init.save(getApplicationContext());
	}

	private void clickVibOFF() {
		vib_on_text.setBackgroundResource(R.drawable.set_on);
		vib_on_state.setVisibility(View.INVISIBLE);
		vib_off_text.setBackgroundResource(R.drawable.set_off_ed);
		vib_off_state.setVisibility(View.VISIBLE);

		// 本地数据存储
		PlayerInfo.isVibEnable = false;
		Init.save(getApplicationContext());
	}

	private void clickPower() {
		// 重力
		power_text.setBackgroundResource(R.drawable.set_power_ed);
		power_state.setVisibility(View.VISIBLE);
		touch_text.setBackgroundResource(R.drawable.set_touch);
		touch_state.setVisibility(View.INVISIBLE);
		// Mode 0 is the value initControl reads as the tilt option. clickTouch stores 1.
		PlayerInfo.OperationMode = 0;
		Init.save(getApplicationContext());
	}

	private void clickTouch() {
		// 滑屏
		power_text.setBackgroundResource(R.drawable.set_power);
		power_state.setVisibility(View.INVISIBLE);
		touch_text.setBackgroundResource(R.drawable.set_touch_ed);
		touch_state.setVisibility(View.VISIBLE);

		PlayerInfo.OperationMode = 1;
		Init.save(getApplicationContext());
	}

	private void initDebug() {
		debugSensitivity();
		debugDamp();
		debugPhoneGradient();
		debugCar1Sensitivity();
		debugCar2Sensitivity();
		debugCar3Sensitivity();
		debugCar4Sensitivity();
	}
	/**
	 * The four car helpers differ only in their view ids and car index: car1 to car4 map to
	 * indices 0 to 3.
	 */
	private void debugCar4Sensitivity() {
		final TextView tv_car4 = (TextView) findViewById(R.id.car4_text);
		SeekBar sb_car4 = (SeekBar) findViewById(R.id.car4);

		// Edits a clone, so the shared car data changes only when setCarAttribute stores it after
		// a drag.
		final CarAttribute attribute = CarData.getCarAttributeClone(3);

		// The bar shows speed times 20 and drops any fraction. For example, 1.5 shows 30, and 1.57
		// shows 31 and is saved back as 1.55.
		sb_car4.setProgress((int) (attribute.maxRotationSpeed * 20));
		tv_car4.setText("" + sb_car4.getProgress());
		sb_car4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Inverse of the scaling above: progress 30 becomes 1.5. The float divisor keeps
				// the result from being cut to a whole number.
				attribute.maxRotationSpeed = seekBar.getProgress() / 20f;
				CarData.setCarAttribute(3, attribute);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only updates the label while dragging. The value itself is committed in
				// onStopTrackingTouch.
				tv_car4.setText("" + progress);
			}
		});
	}
	private void debugCar3Sensitivity() {
		final TextView tv_car3 = (TextView) findViewById(R.id.car3_text);
		SeekBar sb_car3 = (SeekBar) findViewById(R.id.car3);

		final CarAttribute attribute = CarData.getCarAttributeClone(2);

		sb_car3.setProgress((int) (attribute.maxRotationSpeed * 20));
		tv_car3.setText("" + sb_car3.getProgress());
		sb_car3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				attribute.maxRotationSpeed = seekBar.getProgress() / 20f;
				CarData.setCarAttribute(2, attribute);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv_car3.setText("" + progress);
			}
		});
	}

	private void debugCar2Sensitivity() {
		final TextView tv_car2 = (TextView) findViewById(R.id.car2_text);
		SeekBar sb_car2 = (SeekBar) findViewById(R.id.car2);

		final CarAttribute attribute = CarData.getCarAttributeClone(1);

		sb_car2.setProgress((int) (attribute.maxRotationSpeed * 20));
		tv_car2.setText("" + sb_car2.getProgress());
		sb_car2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				attribute.maxRotationSpeed = seekBar.getProgress() / 20f;
				CarData.setCarAttribute(1, attribute);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv_car2.setText("" + progress);
			}
		});
	}

	private void debugCar1Sensitivity() {
		final TextView tv_car1 = (TextView) findViewById(R.id.car1_text);
		SeekBar sb_car1 = (SeekBar) findViewById(R.id.car1);

		final CarAttribute attribute = CarData.getCarAttributeClone(0);

		sb_car1.setProgress((int) (attribute.maxRotationSpeed * 20));
		tv_car1.setText("" + sb_car1.getProgress());
		sb_car1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				attribute.maxRotationSpeed = seekBar.getProgress() / 20f;
				CarData.setCarAttribute(0, attribute);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv_car1.setText("" + progress);
			}
		});
	}

	private void debugPhoneGradient() {
		final TextView tv_phone = (TextView) findViewById(R.id.phone_text);
		SeekBar sb_phone = (SeekBar) findViewById(R.id.phone);

		// The bar holds whole degrees: the int cast drops any fraction of maxRotateDegree, and a
		// stop writes the integer progress back.
		sb_phone.setProgress((int) ExtConfig.maxRotateDegree);
		tv_phone.setText("" + sb_phone.getProgress());
		sb_phone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				ExtConfig.maxRotateDegree = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv_phone.setText("" + progress);
			}
		});
	}

	private void debugDamp() {
		final TextView tv_damp = (TextView) findViewById(R.id.num2);
		SeekBar sb_damp = (SeekBar) findViewById(R.id.damp);

		// Damping is shown in hundredths, so 0.35 appears as 35. The value is written to ExtConfig
		// only when the drag stops.
		sb_damp.setProgress(getMoveDamping());
		tv_damp.setText("" + sb_damp.getProgress());
		sb_damp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				setMoveDamping(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv_damp.setText("" + progress);
			}
		});
	}

	private void setRotateSensity(int sensity) {
		WLog.d("set rotate sensity: " + sensity / 100f);
		ExtConfig.rotateMulti = sensity / 100f;
	}

	private int getRotateSensity() {
		return (int) (ExtConfig.rotateMulti * 100);
	}

	/**
	 * Turns the bar value back into a fraction: 35 becomes 0.35. Dividing by 100f avoids integer
	 * division.
	 */
	private void setMoveDamping(int damping) {
		WLog.d("set move damping: " + damping / 100f);
		ExtConfig.moveDamping = damping / 100f;
	}

	/**
	 * The int cast truncates: 0.357 gives 35, so the bar and label can show slightly less than the
	 * stored value.
	 */
	private int getMoveDamping() {
		return (int) (ExtConfig.moveDamping * 100);
	}

	private void debugSensitivity() {
	}
}
