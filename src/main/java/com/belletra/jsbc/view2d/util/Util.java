/*
 * Static helpers for the game's 2D screens that read and change the shared player state in
 * PlayerInfo against the catalogue lists in Init. Map records in PlayerInfo.map hold "id", "time"
 * and "ranking" values, and this class reads them back through toString and a parse call, so
 * Integer and Long values both work. Gold races are map ids from GAME_GOLD_NUM up; checkIsSuccess
 * chains their entry rules 52 → 51 → 50, and the private adminGold flag set by unlockAllGoldMaps
 * short-circuits both that check and checkIsHasMap. The numToImg methods turn one digit into a
 * drawable id, and showNum and showTime use them to lay out numbers and minute:second times as
 * rows of images.
 */
package com.belletra.jsbc.view2d.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.s624.jsfc.R;
import com.belletra.f3d.debug.WLog;
import com.belletra.gui.ImageView2;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Util {
	/**
	 * When true, checkIsSuccess returns true for any id and checkIsHasMap reports a time of 0 for
	 * any gold id; only unlockAllGoldMaps changes it.
	 */
	private static boolean adminGold = false;// 是否设置为一键通关状态
	public static boolean unLockAll = false; // 一键解锁标识
	public static boolean tryCar = false; // 试车行标识
	public static int beforeTryCarSelectedCarId = -1;
	/**
	 * Serves both as the first gold map id (and the lower bound isGoldRace uses) and as a showNum
	 * imgIndex that selects the gold digit images.
	 */
	public static final int GAME_GOLD_NUM = 50;
	/**
	 * Likewise the second gold map id and the showNum imgIndex for the gold multiplier digits.
	 */
	public static final int GOLD_FINISH_BEISHU = 51;

	/**
	 * imgIndex selectors for showNum and showTime; NUM_IMG_72_PX is handled only by showTime, and
	 * showNum throws on it for any number of 0 or more.
	 */
	public static final int NUM_IMG_25_PX = 0;
	public static final int PUBLIC_NUM_IMG = 1;
	public static final int NUM_IMG_YELLOW = 2;
	public static final int NUM_IMG_35_PX = 3;
	public static final int NUM_IMG_72_PX = 4;
	 
	/**
	 * Pixel width thresholds that returnScreenType also hands back as its result.
	 */
	public final static int SCREEN_SIZE_SMALL = 480;
	public final static int SCREEN_SIZE_MIDDLE = 640;
	public final static int SCREEN_SIZE_BIG = 1040;

	/**
	 * 当前选中的车辆是否未拥有（即正在试车）
	 */
	public static boolean checkTryCarNow() {
		// True when PlayerInfo.CAR_ID is not in the owned car list.
		return !Util.hasCar(PlayerInfo.CAR_ID);
	}

	/**
	 * 返回已进入前三名的赛道中最大的第一名奖励
	 */
	public static int getMaxPrizeOfCurrentRaces() {
		// Only records ranked 1 to 3 count, so ranking 0, as stored by unLockAllMap, is skipped.
		// Each counted map contributes its first-place reward, not the reward for the rank
		// reached: rank 3 on a map paying 500 and rank 1 on one paying 300 give 500. A map missing
		// from Init.ALL_MAP yields -1 and never beats the start value, so with nothing ranked the
		// result is 0.
		int prize = 0;
		for (int i = 0; i < PlayerInfo.map.size(); ++i) {
			int mapId = Integer.parseInt(PlayerInfo.map.get(i).get("id").toString());
			int ranking = Integer.parseInt(PlayerInfo.map.get(i).get("ranking").toString());
			if (ranking <= 3 && ranking != 0) {
				int currPrize = getMapReward(mapId, 1);
				if (currPrize > prize) {
					prize = currPrize;
				}
			}
		}
		return prize;
	}

	// gallery到mapID
	public static int galleryID2MapID(int id) {
		// Gallery positions 1, 7 and 12 hold the gold maps 50, 51 and 52; every other position p
		// from 0 to 16 maps to p + 1, for example 8 gives 9. Any other position reaches the throw
		// in the default branch.
		int mapId;
		switch (id) {
		case 0:
			mapId = 1;
			break;
		case 1:
			mapId = GAME_GOLD_NUM;
			break;
		case 2:
			mapId = 3;
			break;
		case 3:
			mapId = 4;
			break;
		case 4:
			mapId = 5;
			break;
		case 5:
			mapId = 6;
			break;
		case 6:
			mapId = 7;
			break;
		case 7:
			mapId = GOLD_FINISH_BEISHU;
			break;
		case 8:
			mapId = 9;
			break;
		case 9:
			mapId = 10;
			break;
		case 10:
			mapId = 11;
			break;
		case 11:
			mapId = 12;
			break;
		case 12:
			mapId = 52;
			break;
		case 13:
			mapId = 14;
			break;
		case 14:
			mapId = 15;
			break;
		case 15:
			mapId = 16;
			break;
		case 16:
			mapId = 17;
			break;
		default:
			throw new RuntimeException("\u7d22\u5f15\u9519\u8bef" + id);
		}
		return mapId;
	};

	public static boolean getFirstOfTopThree() {
		// True only if a record for map 3 exists and maps 1 and 3 are both ranked first;
		// returnMapRanking gives 0 for a missing record, so a missing map 1 fails.
		return (checkIsHasMap(3) != -1) && (returnMapRanking(1) == 1) && (returnMapRanking(3) == 1);
	}

	/**
	 * 给定mapId，查询挑战成功后可拿到小钱（第一名，第二名，第三名）
	 * 
	 * @param mapId
	 *            查询的赛道id
	 * @param rank
	 *            第几名，1代表第一名，以此类推
	 * @return 奖励，找不到该赛道返回-1
	 */
	public static int getMapReward(int mapId, int rank) {
		// Linear search by id over ALL_MAP where the first match decides; a rank outside 1..3
		// gives 0 and an id that is not found keeps -1.
		int ret = -1;
		for (int i = 0; i < Init.ALL_MAP.size(); ++i) {
			if (mapId == Init.ALL_MAP.get(i).getId()) {
				switch (rank) {
				case 1:
					ret = Init.ALL_MAP.get(i).getOne();
					break;
				case 2:
					ret = Init.ALL_MAP.get(i).getTwo();
					break;
				case 3:
					ret = Init.ALL_MAP.get(i).getThree();
					break;
				default:
					ret = 0;
					break;
				}
				break;
			}
		}
		return ret;
	}

	public static int numToImg35(int number) {
		int img = -1;
		// Digits 0..9 map to their 35px drawable; anything else, such as 10 from showTime's minute
		// tens at 100 minutes or more, returns -1.
		switch (number) {
		case 0:
			img = R.drawable.num_35_px_0;
			break;
		case 1:
			img = R.drawable.num_35_px_1;
			break;
		case 2:
			img = R.drawable.num_35_px_2;
			break;
		case 3:
			img = R.drawable.num_35_px_3;
			break;
		case 4:
			img = R.drawable.num_35_px_4;
			break;
		case 5:
			img = R.drawable.num_35_px_5;
			break;
		case 6:
			img = R.drawable.num_35_px_6;
			break;
		case 7:
			img = R.drawable.num_35_px_7;
			break;
		case 8:
			img = R.drawable.num_35_px_8;
			break;
		case 9:
			img = R.drawable.num_35_px_9;
			break;
		}
		return img;
	}

	public static int numToImg35(long number) {
		int img = -1;
		// The cast keeps only the low 32 bits, so a long beyond the int range can land on a small
		// digit; any result outside 0..9 returns -1.
		switch ((int) number) {
		case 0:
			img = R.drawable.num_35_px_0;
			break;
		case 1:
			img = R.drawable.num_35_px_1;
			break;
		case 2:
			img = R.drawable.num_35_px_2;
			break;
		case 3:
			img = R.drawable.num_35_px_3;
			break;
		case 4:
			img = R.drawable.num_35_px_4;
			break;
		case 5:
			img = R.drawable.num_35_px_5;
			break;
		case 6:
			img = R.drawable.num_35_px_6;
			break;
		case 7:
			img = R.drawable.num_35_px_7;
			break;
		case 8:
			img = R.drawable.num_35_px_8;
			break;
		case 9:
			img = R.drawable.num_35_px_9;
			break;
		}
		return img;
	}

	public static int numToImg72(int number) {
		int img = -1;
		switch (number) {
		case 0:
			img = R.drawable.num_72_px_0;
			break;
		case 1:
			img = R.drawable.num_72_px_1;
			break;
		case 2:
			img = R.drawable.num_72_px_2;
			break;
		case 3:
			img = R.drawable.num_72_px_3;
			break;
		case 4:
			img = R.drawable.num_72_px_4;
			break;
		case 5:
			img = R.drawable.num_72_px_5;
			break;
		case 6:
			img = R.drawable.num_72_px_6;
			break;
		case 7:
			img = R.drawable.num_72_px_7;
			break;
		case 8:
			img = R.drawable.num_72_px_8;
			break;
		case 9:
			img = R.drawable.num_72_px_9;
			break;
		}
		return img;
	}

	/**
	 * Uses the same low-32-bit cast as the long numToImg35; showNum only passes number % 10, which
	 * is 0..9 for the positive values its loop handles.
	 */
	public static int numToImg25(long number) {
		int img = -1;
		switch ((int) number) {
		case 0:
			img = R.drawable.num_25_px_0;
			break;
		case 1:
			img = R.drawable.num_25_px_1;
			break;
		case 2:
			img = R.drawable.num_25_px_2;
			break;
		case 3:
			img = R.drawable.num_25_px_3;
			break;
		case 4:
			img = R.drawable.num_25_px_4;
			break;
		case 5:
			img = R.drawable.num_25_px_5;
			break;
		case 6:
			img = R.drawable.num_25_px_6;
			break;
		case 7:
			img = R.drawable.num_25_px_7;
			break;
		case 8:
			img = R.drawable.num_25_px_8;
			break;
		case 9:
			img = R.drawable.num_25_px_9;
			break;
		}
		return img;
	}

	public static int numToImgPublic(long number) {
		int img = -1;
		switch ((int) number) {
		case 0:
			img = R.drawable.finish_num_0;
			break;
		case 1:
			img = R.drawable.finish_num_1;
			break;
		case 2:
			img = R.drawable.finish_num_2;
			break;
		case 3:
			img = R.drawable.finish_num_3;
			break;
		case 4:
			img = R.drawable.finish_num_4;
			break;
		case 5:
			img = R.drawable.finish_num_5;
			break;
		case 6:
			img = R.drawable.finish_num_6;
			break;
		case 7:
			img = R.drawable.finish_num_7;
			break;
		case 8:
			img = R.drawable.finish_num_8;
			break;
		case 9:
			img = R.drawable.finish_num_9;
			break;
		}
		return img;
	}

	public static int numToImgGold(long number) {
		int img = -1;
		switch ((int) number) {
		case 0:
			img = R.drawable.gold_num_0;
			break;
		case 1:
			img = R.drawable.gold_num_1;
			break;
		case 2:
			img = R.drawable.gold_num_2;
			break;
		case 3:
			img = R.drawable.gold_num_3;
			break;
		case 4:
			img = R.drawable.gold_num_4;
			break;
		case 5:
			img = R.drawable.gold_num_5;
			break;
		case 6:
			img = R.drawable.gold_num_6;
			break;
		case 7:
			img = R.drawable.gold_num_7;
			break;
		case 8:
			img = R.drawable.gold_num_8;
			break;
		case 9:
			img = R.drawable.gold_num_9;
			break;
		}
		return img;
	}

	/**
	 * 黄金赛结算倍数的数字图片，0和1都显示为1
	 * 
	 * @param number
	 * @return
	 */
	public static int numToImgGoldBeiShu(long number) {
		// The start value is overwritten on every path, so out-of-range input ends at -1 through
		// the default branch, not at the 1 image.
		int img = R.drawable.gold_finish_1;
		switch ((int) number) {
		case 0:
			img = R.drawable.gold_finish_1;
			break;
		case 1:
			img = R.drawable.gold_finish_1;
			break;
		case 2:
			img = R.drawable.gold_finish_2;
			break;
		case 3:
			img = R.drawable.gold_finish_3;
			break;
		case 4:
			img = R.drawable.gold_finish_4;
			break;
		case 5:
			img = R.drawable.gold_finish_5;
			break;
		case 6:
			img = R.drawable.gold_finish_6;
			break;
		case 7:
			img = R.drawable.gold_finish_7;
			break;
		case 8:
			img = R.drawable.gold_finish_8;
			break;
		case 9:
			img = R.drawable.gold_finish_9;
			break;
		default:
			img = -1;
			break;
		}
		return img;
	}

	public static int numToImgYellow(long number) {
		int img = -1;
		switch ((int) number) {
		case 0:
			img = R.drawable.num_yellow_0;
			break;
		case 1:
			img = R.drawable.num_yellow_1;
			break;
		case 2:
			img = R.drawable.num_yellow_2;
			break;
		case 3:
			img = R.drawable.num_yellow_3;
			break;
		case 4:
			img = R.drawable.num_yellow_4;
			break;
		case 5:
			img = R.drawable.num_yellow_5;
			break;
		case 6:
			img = R.drawable.num_yellow_6;
			break;
		case 7:
			img = R.drawable.num_yellow_7;
			break;
		case 8:
			img = R.drawable.num_yellow_8;
			break;
		case 9:
			img = R.drawable.num_yellow_9;
			break;
		}
		return img;
	}

	public static void showNum(ViewGroup viewGroup, Context context, long number, int imgIndex) {

		// Clearing first makes repeated calls replace the previous number instead of appending to
		// it.
		viewGroup.removeAllViews();
		ArrayList<Integer> ret = new ArrayList<Integer>();
		// Zero needs its own branch because the digit loop below never runs for it; a negative
		// number produces no images at all.
		if (number == 0) {
			switch (imgIndex) {
			case NUM_IMG_25_PX:
				ret.add(numToImg25(0));
				break;
			case PUBLIC_NUM_IMG:
				// 结算界面的图片
				ret.add(numToImgPublic(0));
				break;
			case NUM_IMG_YELLOW:
				// 黄色图片数字。
				ret.add(numToImgYellow(0));
				break;
			case NUM_IMG_35_PX:
				ret.add(numToImg35(0));
				break;
			case GAME_GOLD_NUM:
				ret.add(numToImgGold(0));
				break;
			case GOLD_FINISH_BEISHU:
				ret.add(numToImgGoldBeiShu(0));
				break;
			default:
				throw new RuntimeException("\u6ca1\u6709\u8be5\u7c7b\u578b" + imgIndex);
			}
		}

		// Digits come out least significant first, so 305 leaves 5, 0, 3 in ret.
		while (number > 0) {
			switch (imgIndex) {
			case NUM_IMG_25_PX:
				ret.add(numToImg25(number % 10));
				break;
			case PUBLIC_NUM_IMG:
				ret.add(numToImgPublic(number % 10));
				break;
			case NUM_IMG_YELLOW:
				// 黄色图片数字。
				ret.add(numToImgYellow(number % 10));
				break;
			case NUM_IMG_35_PX:
				ret.add(numToImg35(number % 10));
				break;
			case GAME_GOLD_NUM:
				ret.add(numToImgGold(number % 10));
				break;
			case GOLD_FINISH_BEISHU:
				ret.add(numToImgGoldBeiShu(number % 10));
				break;
			default:
				throw new RuntimeException("\u6ca1\u6709\u8be5\u7c7b\u578b");
			}
			number /= 10;
		}

		// Walking ret backwards adds the views most significant first, so 305 shows as 3, 0, 5.
		for (int k = ret.size() - 1; k >= 0; k--) {
			ImageView img = new ImageView2(context);
			img.setBackgroundResource(ret.get(k));
			if (k == 0) {
				viewGroup.addView(img);
			} else {
				viewGroup.addView(img);
			}
		}
	}

	public static void showTime(View v1, View v2, View v3, View v4, long totalMS, int imgIndex) {
		// Truncates to whole seconds and fills four views as minute tens, minute units, second
		// tens and second units: 754321 ms is 754 s, that is 12:34, giving 1, 2, 3, 4. From 100
		// minutes up, v1 gets a value of 10 or more and the numToImg method returns -1 for it.
		int time = (int) (totalMS / 1000);
		switch (imgIndex) {
		case NUM_IMG_25_PX:
			v1.setBackgroundResource(numToImg25(time / 60 / 10));
			v2.setBackgroundResource(numToImg25(time / 60 % 10));
			v3.setBackgroundResource(numToImg25(time % 60 / 10));
			v4.setBackgroundResource(numToImg25(time % 60 % 10));
			break;
		case PUBLIC_NUM_IMG:
			v1.setBackgroundResource(numToImgPublic(time / 60 / 10));
			v2.setBackgroundResource(numToImgPublic(time / 60 % 10));
			v3.setBackgroundResource(numToImgPublic(time % 60 / 10));
			v4.setBackgroundResource(numToImgPublic(time % 60 % 10));
			break;
		case NUM_IMG_YELLOW:
			v1.setBackgroundResource(numToImgYellow(time / 60 / 10));
			v2.setBackgroundResource(numToImgYellow(time / 60 % 10));
			v3.setBackgroundResource(numToImgYellow(time % 60 / 10));
			v4.setBackgroundResource(numToImgYellow(time % 60 % 10));
			break;
		case NUM_IMG_35_PX:
			v1.setBackgroundResource(numToImg35(time / 60 / 10));
			v2.setBackgroundResource(numToImg35(time / 60 % 10));
			v3.setBackgroundResource(numToImg35(time % 60 / 10));
			v4.setBackgroundResource(numToImg35(time % 60 % 10));
			break;
		case NUM_IMG_72_PX:
			v1.setBackgroundResource(numToImg72(time / 60 / 10));
			v2.setBackgroundResource(numToImg72(time / 60 % 10));
			v3.setBackgroundResource(numToImg72(time % 60 / 10));
			v4.setBackgroundResource(numToImg72(time % 60 % 10));
			break;
		default:
			throw new RuntimeException("imgIndex error ===" + imgIndex);
		}
	}

	public static void showTime(View v1, View v2, View v3, View v4, View v5, View v6, long totalMS, int imgIndex) {
		int time = (int) (totalMS / 1000);
		switch (imgIndex) {
		case NUM_IMG_25_PX:
			v1.setBackgroundResource(numToImg25(time / 60 / 10));
			v2.setBackgroundResource(numToImg25(time / 60 % 10));
			v3.setBackgroundResource(numToImg25(time % 60 / 10));
			v4.setBackgroundResource(numToImg25(time % 60 % 10));
			// The two extra views show hundredths: 754321 % 1000 = 321, so v5 gets 3 and v6 gets
			// 2, and the last millisecond digit is dropped.
			int ms = (int) (totalMS % 1000);
			v5.setBackgroundResource(numToImg25(ms / 10 / 10));
			v6.setBackgroundResource(numToImg25(ms / 10 % 10));
			break;
		case PUBLIC_NUM_IMG:
			v1.setBackgroundResource(numToImgPublic(time / 60 / 10));
			v2.setBackgroundResource(numToImgPublic(time / 60 % 10));
			v3.setBackgroundResource(numToImgPublic(time % 60 / 10));
			v4.setBackgroundResource(numToImgPublic(time % 60 % 10));
			int ms1 = (int) (totalMS % 1000);
			v5.setBackgroundResource(numToImgPublic(ms1 / 10 / 10));
			v6.setBackgroundResource(numToImgPublic(ms1 / 10 % 10));
			break;
		case NUM_IMG_YELLOW:
			v1.setBackgroundResource(numToImgYellow(time / 60 / 10));
			v2.setBackgroundResource(numToImgYellow(time / 60 % 10));
			v3.setBackgroundResource(numToImgYellow(time % 60 / 10));
			v4.setBackgroundResource(numToImgYellow(time % 60 % 10));
			int ms2 = (int) (totalMS % 1000);
			v5.setBackgroundResource(numToImgYellow(ms2 / 10 / 10));
			v6.setBackgroundResource(numToImgYellow(ms2 / 10 % 10));
			break;
		case NUM_IMG_35_PX:
			v1.setBackgroundResource(numToImg35(time / 60 / 10));
			v2.setBackgroundResource(numToImg35(time / 60 % 10));
			v3.setBackgroundResource(numToImg35(time % 60 / 10));
			v4.setBackgroundResource(numToImg35(time % 60 % 10));
			int ms3 = (int) (totalMS % 1000);
			v5.setBackgroundResource(numToImg35(ms3 / 10 / 10));
			v6.setBackgroundResource(numToImg35(ms3 / 10 % 10));
			break;
		case NUM_IMG_72_PX:
			v1.setBackgroundResource(numToImg72(time / 60 / 10));
			v2.setBackgroundResource(numToImg72(time / 60 % 10));
			v3.setBackgroundResource(numToImg72(time % 60 / 10));
			v4.setBackgroundResource(numToImg72(time % 60 % 10));
			int ms4 = (int) (totalMS % 1000);
			v5.setBackgroundResource(numToImg72(ms4 / 10 / 10));
			v6.setBackgroundResource(numToImg72(ms4 / 10 % 10));
			break;

		default:
			throw new RuntimeException("imgIndex error ===" + imgIndex);
		}
	}

	public static int returnMapRanking(int mapId) {
		// Gold records are skipped, so a gold id returns 0, the same as an id with no record;
		// checkIsSuccess treats 0 as not ranked.
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			int id = Integer.parseInt(PlayerInfo.map.get(i).get("id").toString());
			if (!isGoldRace(id)) {
				if (mapId == id) {
					return Integer.parseInt(PlayerInfo.map.get(i).get("ranking").toString());
				}
			}
		}
		return 0;
	}

	/**
	 * 判断是否已强化
	 */
	public static boolean checkStreng(int id) {
		boolean flag = false;
		// Linear scan of PlayerInfo.streng that stops at the first match.
		for (int i = 0; i < PlayerInfo.streng.size(); i++) {
			if (PlayerInfo.streng.get(i) == id) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 当前游戏是否第一次进入黄金赛道
	 */
	public static boolean isFirstEntryGoldRace() {
		return PlayerInfo.mGoldGuide;
	}

	/**
	 * 判断车辆是否存在
	 */
	public static boolean hasCar(int id) {
		// Linear scan of the owned car ids; checkTryCarNow is built on it.
		for (int i = 0; i < PlayerInfo.car.size(); i++) {
			if (id == PlayerInfo.car.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断能否进入该赛道
	 * 
	 * @param mapId
	 *            : 赛道id
	 */
	public static int checkCanIntoThisRace(int mapId) {
		// Result codes: -1 for a gold race whose entry rule fails, -2 for a gold race whose
		// checkIsHasMap result is anything but 0 (the -1 for no record included), 1 for a normal
		// race with no record, and 0 otherwise. A gold race gets 0 when its recorded time is 0 or
		// when adminGold makes checkIsHasMap report 0.
		if (Util.isGoldRace(mapId)) {

			if (checkIsSuccess(mapId)) {
				if (checkIsHasMap(mapId) != 0) {
					// 表示当前黄金赛已经玩过
					return -2;
				}
			} else {// 条件不满足
				return -1;
			}
		} else if (Util.checkIsHasMap(mapId) == -1) {// 普通赛
			return 1;
		}
		return 0;
	}

	// 黄金赛道是否满足进入条件
	public static boolean checkIsSuccess(int mapId) {
		// adminGold skips every rule below, including the throw for an unknown id.
		if (adminGold) {
			return true;
		}
		boolean flag = false;
		switch (mapId) {
		case GAME_GOLD_NUM:// 黄金赛第一关
			// The first gold race reads the first record in PlayerInfo.map, whatever its id, and
			// needs it ranked 1 to 3; an empty list throws here.
			int ranking = Integer.parseInt(PlayerInfo.map.get(0).get("ranking").toString());
			if (ranking <= 3 && ranking > 0) {
				flag = true;
			}
			break;
		case GOLD_FINISH_BEISHU:// 黄金赛第二关
			// Needs a record for the map at the gallery position before the current one and,
			// recursively, the first gold race's rule; after that, each map at ALL_MAP positions 2
			// to 6 must be ranked 1 to 3.
			if (Util.checkIsHasMap(galleryID2MapID(PlayerInfo.GALLERY_ID - 1)) == -1 || !Util.checkIsSuccess(GAME_GOLD_NUM)) {
				flag = false;
				break;
			}
			flag = true;
			for (int i = 2; i <= 6; i++) {
				// A 0 (no record) or any rank above 3 on a single map fails the whole check.
				if (returnMapRanking(Init.ALL_MAP.get(i).getId()) == 0 || returnMapRanking(Init.ALL_MAP.get(i).getId()) > 3) {
					flag = false;
					break;
				}
			}
			break;
		// The last gold race checks the previous gallery position's record and the second gold
		// race's rule, which in turn checks the first, then requires ALL_MAP positions 8 to 11 to
		// be ranked 1 to 3.
		case 52:
			// 黄金赛最后一关
			if (Util.checkIsHasMap(galleryID2MapID(PlayerInfo.GALLERY_ID - 1)) == -1 || !Util.checkIsSuccess(GOLD_FINISH_BEISHU)) {
				flag = false;
				break;
			}
			flag = true;
			for (int i = 8; i <= 11; i++) {
				if (returnMapRanking(Init.ALL_MAP.get(i).getId()) == 0 || returnMapRanking(Init.ALL_MAP.get(i).getId()) > 3) {
					flag = false;
					break;
				}
			}
			break;
		default:
			throw new RuntimeException("\u9ec4\u91d1\u8d5b\u9053ID\u9519\u8bef=" + mapId);
		}
		return flag;
	}

	/**
	 * 是否是黄金赛道
	 * 
	 * @param mapID
	 * @return
	 */
	public static boolean isGoldRace(int mapID) {
		// Every id from GAME_GOLD_NUM up counts as gold, so 50, 51 and 52 all do.
		return mapID >= GAME_GOLD_NUM;
	}

	// 返回赛道的成绩时间，没有该赛道返回-1
	public static long checkIsHasMap(int mapId) {
		// With adminGold, any gold id reports a time of 0 without needing a record, and
		// checkCanIntoThisRace reads that as enterable.
		if (isGoldRace(mapId) && adminGold) {
			return 0;
		} else {
			for (int i = 0; i < PlayerInfo.map.size(); i++) {
				int id = Integer.parseInt(PlayerInfo.map.get(i).get("id").toString());
				if (mapId == id) {
					// Times are stored as Long by updateMapTime or as Integer 0 by unLockAllMap;
					// going through toString lets parseLong read both.
					return Long.parseLong(PlayerInfo.map.get(i).get("time").toString());
				}
			}
			return -1;
		}
	}

	/**
	 * 去往下一赛道的mapId
	 * 
	 * @return
	 */
	public static int getNextMapId() {
		// At the last ALL_MAP position it wraps to gallery 0, which is map 1.
		if (PlayerInfo.GALLERY_ID == Init.ALL_MAP.size() - 1) {
			return galleryID2MapID(0);
		} else {
			return galleryID2MapID(PlayerInfo.GALLERY_ID + 1);
		}
	}

	/**
	 * 一键解锁所有车辆。
	 */
	public static void unLockAllCars() {
		// Appends each catalogue car id not yet owned, in catalogue order, and leaves the existing
		// ids and their order untouched; a second call adds nothing.
		for (int i = 0; i < Init.ALL_CAR.size(); ++i) {
			boolean isOwn = false;
			for (int j = 0; j < PlayerInfo.car.size(); ++j) {
				int carId = PlayerInfo.car.get(j);
				if (Init.ALL_CAR.get(i).getId() == carId) {
					isOwn = true;
					break;
				}
			}
			if (!isOwn) {
				// 解锁车辆
				PlayerInfo.car.add(Init.ALL_CAR.get(i).getId());
			}
		}
	}

	/**
	 * 是否有购买该车辆所需的金币
	 * 
	 * @param carID
	 * @return
	 */
	public static boolean hasEnoughGoldToBuy(int carID) {
		// carID is used as a list index into ALL_CAR, not searched by id, and the price is scaled
		// by 10000, so a price of 3 needs at least 30000 money.
		int carMoney = Init.ALL_CAR.get(carID).getPrice() * 10000;
		if (PlayerInfo.getMoney() >= carMoney) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 处理一键解锁所有赛道
	 */
	public static boolean unLockAllMap() {
		// Ids from GAME_GOLD_NUM up are left out, so the gold races still depend on
		// checkIsSuccess.
		for (int i = 0; i < Init.ALL_MAP.size(); ++i) {
			// 黄金赛不解锁
			if (Init.ALL_MAP.get(i).getId() >= GAME_GOLD_NUM) {
				continue;
			}
			boolean isOwn = false;
			for (int j = 0; j < PlayerInfo.map.size(); ++j) {
				if (Init.ALL_MAP.get(i).getId() == Integer.parseInt(PlayerInfo.map.get(j).get("id").toString())) {
					isOwn = true;
					break;
				}
			}
			if (!isOwn) {
				// New records get time 0 and ranking 0: the ranking keeps them out of
				// getMaxPrizeOfCurrentRaces and fails the ranked checks in checkIsSuccess, while
				// their presence makes checkCanIntoThisRace return 0 instead of 1.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", Init.ALL_MAP.get(i).getId());
				map.put("time", 0);
				map.put("ranking", 0);
				PlayerInfo.map.add(map);
			}
		}
		// The result is true on every call.
		return true;
	}

	public static int returnScreenType() {
		// Widths below 640 give SMALL, 640 to 1039 give MIDDLE and 1040 or more give BIG; for
		// example, 720 gives 640.
		int num = 0;
		if (Constant.screenWidthPx < SCREEN_SIZE_BIG) {
			if (Constant.screenWidthPx < SCREEN_SIZE_BIG && Constant.screenWidthPx >= SCREEN_SIZE_MIDDLE) {
				num = SCREEN_SIZE_MIDDLE;
			} else if (Constant.screenWidthPx <= SCREEN_SIZE_MIDDLE) {
				num = SCREEN_SIZE_SMALL;
			} else {
				num = SCREEN_SIZE_MIDDLE;
			}
		} else {
			num = SCREEN_SIZE_BIG;
		}
		return num;
	}

	/**
	 * 文件是否存在
	 * 
	 * @param fileName
	 * @param context
	 * @return
	 */
	public static boolean isFileExist(String fileName, Context context) {
		// Looks only in the app's internal files directory, with fileName joined after a slash, so
		// a relative name like "a/b.dat" resolves under that directory.
		File f = context.getFilesDir();
		String path = f.getAbsolutePath() + "/" + fileName;
		// Logs the full path on every call.
		WLog.d("full path: " + path);
		File file = new File(path);
		return file.exists();
	}

	public static void clearActivityViews(Activity context) {
		{
			// Empties and hides the content frame, then the decor view that contains it, leaving
			// the activity's window with no views.
			ViewGroup content = (ViewGroup) context.findViewById(android.R.id.content);
			if (content != null) {
				content.removeAllViews();
				content.setVisibility(View.GONE);
			}
		}
		{
			ViewGroup content = (ViewGroup) context.getWindow().getDecorView();
			if (content != null) {
				content.removeAllViews();
				content.setVisibility(View.GONE);
			}
		}
	}

	public static void unlockAllGoldMaps(boolean flag) {
		// Takes effect on the next checkIsSuccess or checkIsHasMap call.
		adminGold = flag;
	}

	public static void updateMapTime(int mapId, long time) {
		// 更新成绩!
		for (int j = 0; j < PlayerInfo.map.size(); j++) {
			int id = Integer.parseInt(PlayerInfo.map.get(j).get("id").toString());
			if (mapId == id) {
				PlayerInfo.map.get(j).put("time", time);
				break;
			}
		}
	}
}
