/*
 * Holds process-wide static state for analytics reports: the current screen name, new-player and
 * first-race flags, and a play-time total that playBegin and playPause open and close. It also
 * derives a player level from 1 to 8, either from all cars owned and strengthened or from the car
 * currently selected.
 */
package com.belletra.jsbc.report;

import android.app.Activity;

import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

public class ReportHelper {
	public static boolean isNewPlayer = false;
	private static long playingTime = 0;
	private static long playingStartTime = 0;
	public static boolean isFirstRace = false;
	private static String whichActivity = "none";
	
	/**
	 * Maps known simple class names to display labels and returns any other name unchanged.
	 */
	private static String convertActivityName(String activityName) {
		
		if(activityName.equals("MainActivity")) {
			activityName="主菜单";
		} else if(activityName.equals("RaceActivity")) {
			activityName="比赛中";
		} else if(activityName.equals("SelectCar")) {
			activityName = "选车";
		}else if(activityName.equals("SelectMap")) {
			activityName = "选赛道";
		}else if(activityName.equals("TasksAndTools")) {
			activityName = "选装备";
		}
		
		return activityName;
	}
	
	public static String getCurrentActivityName() {
		// The label is stored back, so a later call maps an already converted label, which matches
		// no case and is returned as is.
		whichActivity = convertActivityName(whichActivity);
		
		return whichActivity;
	}
	
	/**
	 * Get player's car level.
	 * @return 1-8 car level.
	 */
	public static int getPlayerLv() {
		// each owned car and each strengthened car raises the level, later checks win
		int playerLv = Util.checkStreng(0) ? 2 : 1;
		// Owning car 1 without strengthening it gives 5, even if car 2 is strengthened, because
		// later checks overwrite earlier ones.
		playerLv = Util.hasCar(2) ? 3 : playerLv;
		playerLv = Util.checkStreng(2) ? 4 : playerLv;
		playerLv = Util.hasCar(1) ? 5 : playerLv;
		playerLv = Util.checkStreng(1) ? 6 : playerLv;
		playerLv = Util.hasCar(3) ? 7 : playerLv;
		return Util.checkStreng(3) ? 8 : playerLv;
	}
	
	/**
	 * Get player's car level when racing.
	 * @return 1-8 car level.
	 */
	public static int getPlayerLvWhenRacing() {
		int playerLv;
		int wolf1Level = 1;
		int panterLevel = 3;
		int chinaKungSubLevel = 5;
		int dragonLevel = 7;
		
		// Base levels are 1, 5, 3 and 7 for car ids 0, 1, 2 and 3, and strengthening the current
		// car adds 1. Unknown ids use the base for id 0.
		if(Util.checkStreng(PlayerInfo.CAR_ID)) {
			playerLv = 1;
		} else {
			playerLv = 0;
		}
		
		switch(PlayerInfo.CAR_ID) {
		case 0:
			playerLv += wolf1Level;
			break;
		case 1:
			playerLv += chinaKungSubLevel;
			break;
		case 2:
			playerLv += panterLevel;
			break;
		case 3:
			playerLv += dragonLevel;
			break;
		default:
			playerLv += wolf1Level;
			break;
		}
		
		return playerLv;
	}
	

	public static float getPlayingTime() {
		// Adds the open interval, if any, to the stored nanoseconds and divides by 1e9 to give
		// seconds, so 2.5e9 ns gives 2.5.
		float pt = playingTime;
		if(playingStartTime > 0) {
			pt += System.nanoTime() - playingStartTime;
		}
		pt /= 1000.0f*1000.0f*1000.0f;
		return pt;
	}
	
	/**
	 * call it when player began to play game.
	 */
	public static void playBegin() {
		// A second call without playPause restarts the interval and drops the time since the
		// earlier playBegin.
		playingStartTime = System.nanoTime();
	}
	
	/**
	 * call it when game is like exited or paused.
	 */
	public static void playPause() {
		// A zero start time means no interval is open, so repeated pauses add nothing.
		if(playingStartTime > 0) {
			playingTime += System.nanoTime() - playingStartTime;
			playingStartTime = 0;
		}
	}

	public static void setActivityName(Activity act) {
		// Keeps only the text after the last dot, so a.b.RaceActivity becomes RaceActivity.
		whichActivity = act.getClass().getName().replaceAll(".*\\.", "");
	}
	
	public static void setActivityName(String activityName) {
		whichActivity = activityName;
	}
}
