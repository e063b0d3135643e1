/*
 * Lazily created singleton that forwards each activity lifecycle event to the billing SDK as a
 * named string, shows the exit confirmation dialog, and runs purchases. purchase charges
 * synchronously on the calling thread and then posts the result to the main looper, so the
 * callback always runs on the UI thread after purchase has returned. setMainActivity must be
 * called before showExit, which takes every label from that activity's resources.
 */
package com.belletra.jsbc.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.s624.jsfc.R;
import com.belletra.jsbc.main.MainActivity;
import com.standin.billing.Billing;

/**
 * 计费SDK的封装：转交MainActivity的生命周期、退出确认和商品购买。
 * MainActivity销毁后仍可购买。
 */
public class IdskyManager {
	private static IdskyManager mInstance;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private MainActivity mMainActivity;

	/**
	 * synchronized so that two threads calling it for the first time at once still share one
	 * instance.
	 */
	public static synchronized IdskyManager instance() {
		if (mInstance == null) {
			mInstance = new IdskyManager();
		}
		return mInstance;
	}

	public void setMainActivity(MainActivity activity) {
		mMainActivity = activity;
	}

	public void initialize() {
		Billing.onLifecycle("initialize");
	}

	public void onCreate() {
		Billing.onLifecycle("onCreate");
	}

	public void onStart() {
		Billing.onLifecycle("onStart");
	}

	public void onRestart() {
		Billing.onLifecycle("onRestart");
	}

	public void onResume() {
		Billing.onLifecycle("onResume");
	}

	public void onPause() {
		Billing.onLifecycle("onPause");
	}

	public void onStop() {
		Billing.onLifecycle("onStop");
	}

	public void onDestroy() {
		Billing.onLifecycle("onDestroy");
	}

	public void onNewIntent(Intent intent) {
		Billing.onLifecycle("onNewIntent");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Billing.onLifecycle("onActivityResult");
	}

	/**
	 * 询问是否退出，确定后由MainActivity释放资源并退出。
	 */
	public void showExit() {
		// The positive button hands the exit over to MainActivity.exitNotice; the negative button
		// only dismisses the dialog, so the game keeps running.
		new AlertDialog.Builder(mMainActivity)
				.setTitle(mMainActivity.getResources().getString(R.string.game_exit_title))
				.setMessage(mMainActivity.getResources().getString(R.string.game_exit_tips))
				.setPositiveButton(mMainActivity.getResources().getString(R.string.game_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mMainActivity.exitNotice();
							}
						})
				.setNegativeButton(mMainActivity.getResources().getString(R.string.game_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * 购买商品（reserved：调用者都传0）；结果在UI线程回调一次。
	 */
	public void purchase(Activity activity, final String productId, int reserved, final ICallback callback) {
		// charge returns the outcome directly, so the result is known before anything is posted.
		final boolean paid = Billing.charge(productId);
		// Posting, even when already on the main thread, makes the callback run after purchase
		// returns rather than inside it.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.OnCallback(productId, paid);
			}
		});
	}
}
