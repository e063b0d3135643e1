/*
 * Base for the game's activities. On creation it restarts the app at MainActivity when
 * MainActivity.mProcessLive is false. Otherwise it initialises reporting and, once per process,
 * installs a global uncaught-exception handler. Pause and resume forward lifecycle events and the
 * player level to the report SDK.
 */
package com.belletra.jsbc.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belletra.f3d.debug.ExceptionHandler;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.report.Report;

@SuppressLint("Registered")
public abstract class BaseActivity extends Activity {
	/**
	 * Static, so the handler is installed only by the first activity created in the process.
	 */
	private static boolean mHasInited;


	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WLog.d("activity onCreate");
		ReportHelper.setActivityName(this);
		// A false mProcessLive is taken to mean the process was recreated without MainActivity
		// running, so the app starts over from MainActivity and this process exits.
		if (hasAppProcessDie()) {
			WLog.d2("process was killed by system! jump to MainActivity!");
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
			System.exit(0);
			WLog.d("after exit");
		} else {
			initReport();
	        
			if (!mHasInited) {

				initExceptionhandler(getApplicationContext());
				mHasInited = true;

			}
			


		}

	}

	protected boolean hasAppProcessDie() {
		return !MainActivity.mProcessLive;
	}

	public abstract void back(View v);

	public abstract void next(View v);

	protected void onDestroy() {
		super.onDestroy();
		WLog.d("activity onDestroy");
	}

	protected void onPause() {
		super.onPause();		
		WLog.d("activity onPause");
		ReportHelper.playPause();
		Report.base.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		WLog.d("activity onResume");
		ReportHelper.setActivityName(this);
		Report.base.onResume(this);
		// Play timing begins after the SDK resume call and is paused in onPause before the SDK
		// pause call.
		ReportHelper.playBegin();
		Report.account.register(this);
		WLog.d("set LV: " + String.valueOf(ReportHelper.getPlayerLv()));
		Report.account.setLv(ReportHelper.getPlayerLv());
	}

	protected void onStop() {
		super.onStop();
		WLog.d("activity onStop");
	}

	public static void initExceptionhandler(Context c) {
		// Replaces the default handler for every thread in the process, with
		// UncaughtExceptionCallBack attached.
		ExceptionHandler handler = new ExceptionHandler(c);
		handler.setCallBack(new UncaughtExceptionCallBack());
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	public abstract void store(View v);


	private void initReport() {
		Report.init(this, AppConfig.REPORT_SDK, "YOUR_REPORT_APP_ID", "YOUR_REPORT_APP_KEY");

	}

}
