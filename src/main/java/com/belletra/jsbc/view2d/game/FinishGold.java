/*
 * Builds the gold race result screen. The constructor settles the coins: it adds only the part of
 * goldNum not yet stored during the race, records goldNum as the last result for the current gold
 * track, and saves. Building it twice would therefore add the coins twice. showFinish then draws
 * the amount and makes the menu button send message 3500 to the main-thread handler.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.s624.jsfc.R;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

/**
 * 黄金赛结算界面。构造时把GoldRaceLayout还没存入的金币加到玩家身上，并记下本场赛道获得的金币。
 */
public class FinishGold {
	private View mFinishLayout;
	private long mGoldNum;

	/**
	 * @param goldNum 本场获得的金币
	 * @param recordGoldNum 比赛中已经存入的金币（GoldRaceLayout.saveMoney）
	 */
	public FinishGold(Activity activity, long goldNum, long recordGoldNum) {
		mGoldNum = goldNum;
		mFinishLayout = LayoutInflater.from(activity).inflate(R.layout.finish_gold, null);
		// Only the unsaved difference is added; for example, 800 earned with 500 already stored
		// adds 300. The difference is cast to int to match the int money value.
		PlayerInfo.setMoney(PlayerInfo.getMoney() + (int) (goldNum - recordGoldNum));
		// Runs before Init.save, so the per-track record is written in the same save.
		recordGold();
		Init.save(activity);
	}

	/**
	 * 记录这条黄金赛道上次获得的金币，选图界面显示
	 */
	private void recordGold() {
		// MAP_ID must be one of the gold tracks 50, 51 or 52; any other id throws.
		switch (PlayerInfo.MAP_ID) {
		case 50:
			PlayerInfo.mLastGetGoldNumRack50 = mGoldNum;
			break;
		case 51:
			PlayerInfo.mLastGetGoldNumRack51 = mGoldNum;
			break;
		case 52:
			PlayerInfo.mLastGetGoldNumRack52 = mGoldNum;
			break;
		default:
			throw new RuntimeException("黄金赛道ID错误=" + PlayerInfo.MAP_ID);
		}
	}

	/**
	 * Each call redraws the digits and sets the menu listener again on the same layout, which the
	 * constructor inflated once.
	 */
	public View showFinish() {
		Util.showNum((ViewGroup) mFinishLayout.findViewById(R.id.finish_gold_num), mFinishLayout.getContext(),
				mGoldNum, Util.GAME_GOLD_NUM);
		mFinishLayout.findViewById(R.id.finish_gold_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WooUtils.mainThreadHandler.sendEmptyMessage(3500);
			}
		});
		return mFinishLayout;
	}
}
