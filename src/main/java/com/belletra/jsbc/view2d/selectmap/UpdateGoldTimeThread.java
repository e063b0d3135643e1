/*
 * Counts down, once per second on a background thread, the time left before a gold race map can be
 * entered again, and draws it as HH:MM:SS on six digit images. The entry time is the stored map
 * time from PlayerInfo.map plus six hours. Once that time has passed, the display shows zeros and
 * the stored time is reset to 0 through Util. The activity sets the current map id on each
 * selection, can also call updateGoldTime directly from the UI thread, and stops the loop with
 * destroy().
 */
package com.belletra.jsbc.view2d.selectmap;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.s624.jsfc.R;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

class UpdateGoldTimeThread extends Thread {
	/**
	 * Six hours in milliseconds: 6 × 3600 × 1000 = 21600000.
	 */
	private static final long GOLD_RACE_REENTRY_TIME = 6 * 3600 * 1000;
	/**
	 * Volatile so that destroy() called from the UI thread is seen by the loop in run().
	 */
	private volatile boolean mRunning;
	private int mMapId;
	private ImageView one;
	private ImageView two;
	private ImageView three;
	private ImageView four;
	private ImageView five;
	private ImageView six;
	/**
	 * The views are looked up once, so the activity's layout must already be set; if any of them
	 * is missing, the display is left untouched.
	 */
	public UpdateGoldTimeThread(Activity activity) {
		one = (ImageView) activity.findViewById(R.id.map_gold_one);
		two = (ImageView) activity.findViewById(R.id.map_gold_two);
		three = (ImageView) activity.findViewById(R.id.map_gold_three);
		four = (ImageView) activity.findViewById(R.id.map_gold_four);
		five = (ImageView) activity.findViewById(R.id.map_gold_five);
		six = (ImageView) activity.findViewById(R.id.map_gold_six);
		this.setName("updateGoldTimeThread");
		mRunning = true;
	}

	/**
	 * 入场时间(退出后需要加上6小时)
	 */
	private long mEntryTime = 0;

	private void calcEntryTime(int mapId) {
		// Example: a stored time one hour before now gives an entry time five hours ahead.
		mEntryTime = GOLD_RACE_REENTRY_TIME + getLeftTimeOfGoldRace(mapId);
		Log.i("goldrace_time", "calcEntryTime = " + mEntryTime );
	}

	private long calcLeftTime() {
		long globalTime = System.currentTimeMillis();
		// Whole seconds left, negative once the entry time has passed.
		return (mEntryTime - globalTime) / 1000;
	}

	/**
	 * 获取黄金赛剩余时间
	 */
	private long getLeftTimeOfGoldRace(int mapId) {
		// Linear scan of PlayerInfo.map for the entry whose id matches; its time field is parsed
		// as a long, and an id with no entry throws.
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			if (Integer.parseInt(PlayerInfo.map.get(i).get("id").toString()) == mapId) {
				long time = Long
						.parseLong(PlayerInfo.map.get(i).get("time")
								.toString());
				Log.i("goldrace_time", "getLeftTimeOfGoldRace = " + time);
				return time;
			}
		}
		throw new RuntimeException("错误的地图id: " + mapId);
	}

	/**
	 * 显示黄金赛剩余时间
	 */
	private void showGoldTime(final long time) {
		if (two != null) {
			// Digit updates are posted to the view's queue because the views may only be changed
			// on the UI thread.
			two.post(new Runnable() {

				@Override
				public void run() {
					updateGoldTimeInUIThread(time);
				}
			});
		}
	}

	private void updateGoldTimeInUIThread(long time) {
		if (one != null
				&& two != null
				&& three != null
				&& four != null
				&& five != null
				&& six != null) {	
			Log.i("goldrace_time", "updateGoldTimeInUIThread0 = " + time);
			// Caps the value at 99:59:59 (359999 s), the most that six digits can show.
			if (time > 99 * 3600 + 59 * 60 + 59) {
				time = 99 * 3600 + 59 * 60 + 59;
			}
			Log.i("goldrace_time", "updateGoldTimeInUIThread1 = " + time);
			// Splits the seconds into six digits. Example: 3725 s gives 0 and 1, the 125 s left
			// give 0 and 2, then 5 s gives 0 and 5, shown as 01:02:05.
			one.setBackgroundResource(Util.numToImg35((int) (time / 3600 / 10)));
			time %= 10 * 3600;
			two.setBackgroundResource(Util.numToImg35((int) (time / 3600)));
			time %= 3600;
			three.setBackgroundResource(Util.numToImg35((int) (time / 60 / 10)));
			time %= 10 * 60;
			four.setBackgroundResource(Util.numToImg35((int) (time / 60)));
			time %= 60;
			five.setBackgroundResource(Util.numToImg35((int) (time / 10)));
			time %= 10;
			six.setBackgroundResource(Util.numToImg35((int) (time)));
		}
	}

	public void destroy() {
		mRunning = false;
	}

	@Override
	public void run() {
		while (mRunning) {
			// A local copy, so one pass uses a single map id even if a selection changes it
			// meanwhile.
			int mapId = mMapId;
			if (Util.isGoldRace(mapId)) {
				updateGoldTime(mapId);
			}
			// Once the flag clears, the loop ends after at most one more sleep; a finished Thread
			// cannot be started again.
			ThreadUtils.sleep(1000L);
		}
	}

	public void setCurrentMapId(int mapId) {
		mMapId = mapId;
	}

	/**
	 * Synchronized because both this thread and the UI thread call it, and both write mEntryTime.
	 */
	public synchronized void updateGoldTime(int mapId) {
		calcEntryTime(mapId);
		long time = calcLeftTime();
		Log.d("goldrace_time", "left time: " + time);
		if (time <= 0) {
			showGoldTime(0L);
			// Writing 0 keeps later passes at or below zero while the stored time stays 0, so the
			// display stays at zeros.
			Util.updateMapTime(mapId, 0L);
		} else {
			showGoldTime(time);
		}
	}
}
