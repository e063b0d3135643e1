/*
 * Runs a redeem-code dialog that sends a five-character alphanumeric code to RedeemServer and, on
 * success, adds gold to the player and saves. Failed attempts are counted in SharedPreferences.
 * After MAX_RETRY failures, submissions are blocked until RETRY_INTERVAL has passed since the
 * first blocked click, and then the counter resets. The buttons flip the dialog's mShowing flag
 * through reflection to keep it open after a failed try, and mIsShowing stops a second dialog
 * being opened meanwhile.
 */
package com.belletra.jsbc.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.standin.redeem.RedeemServer;

import java.lang.reflect.Field;
import java.text.MessageFormat;

public class Exchange {
	private static final String PREF_NAME = "tries";
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms; the lockout message shows it as 1,800,000 / 1000 / 60 = 30
	 * minutes.
	 */
	private static final long RETRY_INTERVAL = 30 * 60 * 1000;
	private static final int AWARD_GOLD = 5000000;
	private static final int MAX_RETRY = 3;
	protected boolean isLoading = false;
	protected AlertDialog progressDialog;
	/**
	 * Last segment of the package name, sent with each code; stays null if the name contains no
	 * dot.
	 */
	private String APP_TYPE = null;
	private String currCode = null;
	private final int CODE_LENGTH = 5;
	private Activity mActivity;

	private static int CODE_NOT_FOUND = 0;
	private static int CODE_OK = 1;
	private static int CODE_USED = 2;
	protected AlertDialog inputDialog;
	private boolean mIsShowing;

	public Exchange(Activity activity) {
		mActivity = activity;
		String packageName = mActivity.getPackageName();
		int lastIndex = packageName.lastIndexOf('.');
		if (lastIndex >= 0) {
			APP_TYPE = packageName.substring(lastIndex + 1);
		}
	}

	private long getLastTryTime() {
		SharedPreferences preferences = mActivity.getSharedPreferences(
				PREF_NAME, Activity.MODE_PRIVATE);
		// -1 means no lockout start has been recorded yet.
		return preferences.getLong("LastTryTime", -1);
	}

	private int getTryTimes() {
		return mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE)
				.getInt("TryTimes", 0);
	}

	private void giveAward() {
		PlayerInfo.setMoney(PlayerInfo.getMoney() + AWARD_GOLD);
		Init.save(mActivity);
	}

	private void increaseTryTimes() {
		setTryTimes(getTryTimes() + 1);
	}

	// Sets the dialog's internal mShowing flag so a button click can keep the dialog open
	private void setDialogClosable(DialogInterface dialog, boolean enable) {
		// Looks the field up on the dialog class's direct superclass; any reflection failure is
		// only printed, leaving the dialog's default close behavior in place.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, enable);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private void setLastTryTime(long time) {
		mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE)
				.edit().putLong("LastTryTime", time).commit();
	}

	private void setTryTimes(int count) {
		mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE)
				.edit().putInt("TryTimes", count).commit();
	}

	private void showNotify(String info) {
		Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
	}

	public void show() {
		// Guards against opening a second dialog while one is up; the branches that let the dialog
		// close reset this flag.
		if (!mIsShowing) {
			mIsShowing = true;
		} else {
			return;
		}
		final EditText input = new EditText(mActivity);
		input.setSingleLine();
		input.setKeyListener(new NumberKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				// 62 accepted keys: indices 0-25 map to a-z, 26-51 to A-Z and 52-61 to digits,
				// e.g. index 52 gives '0' + 52 - 26 - 26 = '0'.
				char[] akey = new char[62];
				for (int i = 0; i < 26; i++) {
					akey[i] = (char) ('a' + i);
				}
				for (int i = 26; i < 52; i++) {
					akey[i] = (char) ('A' + i - 26);
				}
				for (int i = 52; i < 62; i++) {
					akey[i] = (char) ('0' + i - 26 - 26);
				}
				return akey;
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			}
		});

		inputDialog = new AlertDialog.Builder(mActivity)
				.setTitle(
						mActivity.getResources().getString(
								R.string.game_prizes_exchange))
				.setMessage(
						MessageFormat.format(mActivity.getResources()
								.getString(R.string.game_redeem_tips),
								mActivity.getResources().getString(
										R.string.app_name)))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(input)
				.setPositiveButton(
						mActivity.getResources().getString(
								R.string.game_exchange),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								boolean hasGift = false;
								if (!isLoading) {
									// With fewer than MAX_RETRY recorded failures the code is
									// tried straight away.
									if (getTryTimes() < MAX_RETRY) {
										hasGift = true;
									} else {
										long lastTime = getLastTryTime();
										long currTime = System
												.currentTimeMillis();
										// The lockout clock starts at the first click after the
										// limit is reached; lastTime is taken after currTime, so
										// that click always falls inside the interval and is
										// blocked.
										if (lastTime < 0) {
											lastTime = System
													.currentTimeMillis();
											setLastTryTime(lastTime);
										}
										// Once more than 30 minutes have passed, both stored
										// values are reset and this click is tried as the first of
										// a new round.
										if (currTime - lastTime > RETRY_INTERVAL) {
											hasGift = true;
											setTryTimes(0);
											setLastTryTime(-1);
										} else {
											showNotify(MessageFormat.format(
													mActivity
															.getResources()
															.getString(
																	R.string.game_error_tips01),
													MAX_RETRY,
													RETRY_INTERVAL / 1000 / 60));

											// Lets the dialog close after the lockout message is
											// shown.
											setDialogClosable(dialog, true);
											mIsShowing = false;
										}
									}
								}
								if (hasGift) {
									// Keeps the dialog open so the user can correct the code; the
									// success branch re-enables closing.
									setDialogClosable(dialog, false);
									Editable editable = input.getText();
									String code = editable.toString();
									// A code of the wrong length never reaches the server but
									// still costs one try.
									if (code.length() != CODE_LENGTH) {
										showNotify(mActivity.getResources()
												.getString(
														R.string.game_invalid_tips01));
										increaseTryTimes();
									} else {

										currCode = code;
										// The server answers with the CODE_* values.
										int answer = RedeemServer.redeem(APP_TYPE, currCode);
										// Any answer other than CODE_OK counts as a failure;
										// CODE_USED gets its own message, and every other value
										// shows the not-found text.
										if (answer == CODE_OK) {
											giveAward();
											showNotify(MessageFormat.format(mActivity.getResources()
													.getString(R.string.game_exchange_success), AWARD_GOLD));
											setDialogClosable(dialog, true);
											mIsShowing = false;
										} else {
											increaseTryTimes();
											showNotify(mActivity.getResources().getString(answer == CODE_USED
													? R.string.game_exchange_used : R.string.game_exchange_not_found));
										}
									}
								}
							}
						})
				.setNegativeButton(
						mActivity.getResources().getString(
								R.string.game_close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setDialogClosable(dialog, true);
								mIsShowing = false;
							}
						}).create();
		inputDialog.setCanceledOnTouchOutside(false);
		// Outside touches and the back key cannot dismiss the dialog, so only the buttons close
		// it.
		inputDialog.setCancelable(false);
		inputDialog.show();

	}
}
