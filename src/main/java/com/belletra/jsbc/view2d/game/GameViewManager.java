/*
 * Runs the 2D overlay of a race: the constructor picks the normal-race or gold-race layout from
 * PlayerInfo.MAP_ID and builds the start view, the animations and the pause dialog. Callers use
 * createSingleton, then getInstance; show() attaches the race layout, and showStartView runs the
 * guide and then the start view. During the race the update methods forward values to the active
 * layout and cache time, gold and ranking. showFinish swaps the race layout for a result view.
 * release clears the singleton so a new one can be created.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.pay.PaymentManager;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogGameContinueNext;
import com.belletra.jsbc.view2d.dialog.MyDialogGamePause;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

import java.util.HashMap;

public class GameViewManager {
	
	/**
	 * Last group number; updateCurrentGroup shows the last-group notice when the current group
	 * equals it, e.g. after updateTotalGroup(3), updateCurrentGroup(3) triggers it.
	 */
	private int total_group;
	private Activity mActivity;
	
	private static GameViewManager mGameViewManager;
	
	private NormalRaceLayout mNormalRaceLayout;
	private GoldRaceLayout mGoldRaceLayout;

	// 放置在该界面中的各个组件的容器
	private ViewGroup mRootView;
	// 2D界面的比赛布局（普通竞速或金币赛）
	private ViewGroup mGameView_2d;
	
	private Dialog mPauseDialog = null;
	private Start mStartView;
	private CustomAnimation mCustomAnimation;

	// 比赛结束界面
	private View mFinishLayout;
	
	/**
	 * Time, gold and ranking are cached from the update calls because the finish screens are built
	 * from these values after the race layout is removed.
	 */
	private long mTime;
	private long mGoldNum;
	
	private int mRanking; 
	
	/**
	 * Creates the instance only once; later calls keep the existing one until release clears it.
	 */
	public static void createSingleton(Activity activity) {
		if (mGameViewManager == null) {
			mGameViewManager = new GameViewManager(activity);
		}
	}
	
	public static GameViewManager getInstance() {
		if (mGameViewManager == null) {
			throw new RuntimeException("should call GameViewManager.createSingleton() first!");
		}
		return mGameViewManager;
	}
	
 	private GameViewManager(Activity activity) {
		mActivity = activity;
		init();
		// Set after init, but the pause listeners read mMissionId when clicked, not when built, so
		// they see this value.
		mMissionId = Race.getCurrentRaceName();
	}
	
	private void initGoldRaceLayout() {
		mGoldRaceLayout = new GoldRaceLayout(mActivity);
		mGameView_2d = (ViewGroup) mGoldRaceLayout.getView();
	}
	
	private void initNormalRaceLayout() {
		mNormalRaceLayout = new NormalRaceLayout(mActivity);
		mGameView_2d = (ViewGroup) mNormalRaceLayout.get2DView();
	}

	/**
	 * Only one of the two race layouts is built, so methods that use the other layout assume the
	 * matching race type.
	 */
	private void init() {
		mRootView = (RelativeLayout) mActivity.findViewById(R.id.view_2d);
		mStartView = new Start(mActivity);
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			initNormalRaceLayout();
		} else {
			initGoldRaceLayout();
		}
		mCustomAnimation = new CustomAnimation(mActivity);
		initPause();
	}

	private void clear2DView() {
		mRootView.removeAllViews();
	}

	private void clearAllAnim() {
		mNormalRaceLayout.clearAllItemAnim();
	}

	/**
	 * 清除本局游戏所弹出的Dialog，用于返回游戏主页或者返回游戏再来一次时清除Dialog
	 */
	private void clearAllDialogs() {
		if (mFinishLayout != null) {
			mFinishLayout = null;
		}
		if (mPauseDialog != null) {
			mPauseDialog.dismiss();
		}
	}

	private void clearResultView() {
		mRootView.removeView(mFinishLayout);
	}

	/**
	 * 初始化暂停Dialog：继续、再来一次、退出
	 */
	private void initPause() {
		MyDialogGamePause.Builder builder = new MyDialogGamePause.Builder(mActivity);
		builder.setContinueButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WooUtils.mainThreadHandler.sendEmptyMessage(3401);
						mPauseDialog.dismiss();
					}
				});
		builder.setAgainButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WooUtils.mainThreadHandler.sendEmptyMessage(3402);
				mPauseDialog.dismiss();
				if (mFirstMissionId != null) {
					Report.mission.onFailed(mFirstMissionId, MainActivity._instance.getResources().getString(R.string.game_race_tips02));
				}
				Report.mission.onFailed(mMissionId, MainActivity._instance.getResources().getString(R.string.game_race_tips02));
				mFirstMissionId = null;	
			}
		});
		builder.setExitButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFirstMissionId != null) {
					Report.mission.onFailed(mFirstMissionId, MainActivity._instance.getResources().getString(R.string.game_race_tips03));
				}
				Report.mission.onFailed(mMissionId, MainActivity._instance.getResources().getString(R.string.game_race_tips03));
				mFirstMissionId = null;
				WooUtils.mainThreadHandler.sendEmptyMessage(3500);
				mPauseDialog.dismiss();
			}
		});
		// The boolean passed to create is true for normal races and false for gold races.
		mPauseDialog = builder.create(!Util.isGoldRace(PlayerInfo.MAP_ID)) ;
	}
	/**
	 * Removes the race layout and dismisses the pause dialog before adding a result view built
	 * from the cached ranking and time.
	 */
	private void showFinishNormal() {
		clear2DView();
		clearAllDialogs();
		addFinishLayout2RootLayout();
	}
	
	private void addFinishLayout2RootLayout() {
		mFinishLayout = new FinishNormal(mActivity,mRanking,mTime).showFinish();
		mRootView.addView(mFinishLayout);		
	}
	
	/**
	 * The map lists the gift shown in the dialog. Accepting adds 2 each to speed-up, missile and
	 * mine, then saves them. A payment result of 1 is reported as completed, and any other value
	 * shows a failure toast.
	 */
	private void showGameSuccessGift() {
		HashMap<String, Integer> item = new HashMap<String, Integer>();
		item.put("item1", 2);
		item.put("item2", 2);
		item.put("item3", 2);
		item.put("item4", 1);
		MyDialogGameContinueNext.Builder builder = new MyDialogGameContinueNext.Builder(mActivity,item);
		builder.setGiftGetButton(new DialogInterface.OnClickListener(){
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(mActivity,MainActivity._instance.getResources().getString(R.string.game_win_tips),Toast.LENGTH_SHORT).show();
				PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + 2);
				PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + 2);
				PlayerInfo.setItemMine(PlayerInfo.getItemMine() + 2);
				Init.save(mActivity);
				int ret = PaymentManager.getInstance().getPayment().payForGameContinueNextGift(mActivity);
				
				if(ret == 1){
					
					Report.mission.onBegin(MainActivity._instance.getResources().getString(R.string.game_next));
					Report.mission.onCompleted(MainActivity._instance.getResources().getString(R.string.game_next));
					
				}else{
					Toast.makeText(mActivity, MainActivity._instance.getResources().getString(R.string.game_next_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Non-null only while a first-play guide run is active; its failure is reported alongside the
	 * normal mission.
	 */
	private String mFirstMissionId = null;
	private String mMissionId;
	/**
	 * 新手引导：首次进入比赛时显示引导界面，点击后显示开始界面
	 */
	private void showGuide() {
		Report.mission.onBegin(mMissionId);
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			if (PlayerInfo.mGoldGuide) {
				final View view = mGameView_2d.findViewById(R.id.gold_guide);
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mFirstMissionId = (new StringBuilder(
								MainActivity._instance.getResources().getString(R.string.game_first))).append(mMissionId).toString();
						Report.mission.onBegin(mFirstMissionId);
						view.setVisibility(View.GONE);
						showStartViewNow();
						PlayerInfo.mGoldGuide = false;
					}
				});
			} else {
				showStartViewNow();
			}
		} else {
			if (PlayerInfo.Guide) {
				// For normal races the first-play id is set as soon as the guide starts, but it is
				// only reported as begun when the guide is tapped.
				mFirstMissionId = "第一次" + mMissionId;
				ViewStub vs = (ViewStub) mGameView_2d.findViewById(R.id.normal_guide);

				// A ViewStub is replaced once inflated, so a later lookup in this layout finds null
				// and goes straight to the start view.
				if (vs == null) {
					showStartViewNow();
				} else {
					View view = vs.inflate();
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(Report.mission != null) {
								Report.mission.onBegin(mFirstMissionId);
							}
							v.setVisibility(View.GONE);
							showStartViewNow();
							PlayerInfo.Guide = false;
							Init.save(mActivity);
						}
					});
				}
			} else {
				showStartViewNow();
			}
		}
	}

	public void showMissileHit() {
		mCustomAnimation.showMissileHit();
	}

	public void showMineHit() {
		mCustomAnimation.showMineHit();
	}

	public void showGuideHand() {
		mCustomAnimation.showGuideHand();
	}

	/**
	 * The container is emptied first so the reused start view is not added while it still has a
	 * parent. Only normal races also play the success notice.
	 */
	private void showStartViewNow() {
		if (mActivity == null) {
			throw new RuntimeException("GameViewManager.showStartViewNow: mActivity == null");
		}
		
		FrameLayout layout = (FrameLayout) mActivity.findViewById(R.id.game_start);
		if (layout == null) {
			throw new RuntimeException("GameViewManager.showStartViewNow: layout == null");
		}
		layout.removeAllViews();
		mStartView.setVisibility(View.VISIBLE);
		layout.addView(mStartView);
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mCustomAnimation.showSuccessNotice();
		}
	}

	public void disableTouch() {
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mNormalRaceLayout.disableButton();
		} else {
			mGoldRaceLayout.disableButton();
		}
	}

	public void enableTouch() {
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mNormalRaceLayout.enableButton();
		} else {
			mGoldRaceLayout.enableButton();
		}
	}
	
	public void showPauseDialog() {
		AudioPlayer.getSingleton().pause();
		// The pause dialog opens only when no result view is up and it is not already showing.
		// Audio is paused in every case.
		if ((mFinishLayout == null) && ((mPauseDialog == null) || (mPauseDialog != null && !mPauseDialog.isShowing()))) {
			mPauseDialog.show();
		}
	}

	public void show() {
		mRootView.addView(mGameView_2d);
	}

	/**
	 * Clearing the static instance lets the next createSingleton build a fresh manager. The race
	 * layout is emptied and dialogs dismissed before the root is cleared and references are
	 * dropped.
	 */
	public void release() {
		if (mNormalRaceLayout != null) {
			mNormalRaceLayout.clearRandomItem(); 
		} 
		if(mGameViewManager != null) {
			mGameViewManager = null;
		}
		mGameView_2d.removeAllViews();
		mGameView_2d = null;
		clearAllDialogs();
		mActivity = null;
		clear2DView();
		mRootView = null;
		mCustomAnimation = null;
	}

	/**
	 * Resetting mFinishLayout lets the pause dialog open again once the race layout is back.
	 */
	public void entryNext() {
		clearResultView();
		mFinishLayout = null;
		show();
	}

	/**
	 * Gold races are skipped. For normal races, items, animations, group, ranking, speed and time
	 * are reset to zero and the pause dialog is dismissed.
	 */
	public void restart() {
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mNormalRaceLayout.clearRandomItem();
			mNormalRaceLayout.updateItemNum(0);
			clearAllAnim();

			updateCurrentGroup(0);
			updateRanking(0);
			updateSpeed(0);
			updateTime(0);

			clearAllDialogs();
		}
	}

	public void showStartView() {
		Report.account.setLv(ReportHelper.getPlayerLvWhenRacing());
		disableTouch();
		// 新手引导
		showGuide();
	}

	/**
	 * The newbie gift dialog, when the flag is set, is shown on top of the result view that
	 * follows.
	 */
	public void showFinish() {
		
		if (PlayerInfo.mNewbieGuideGift) {
			showGameSuccessGift();
		}
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			showFinishGold();
		} else {
			showFinishNormal();
		}
	}

	/**
	 * Uses the normal-race layout, which init builds only when the map is not a gold race.
	 */
	public void handleRandomItem(String randomItem) {
		mNormalRaceLayout.initRandomItem(randomItem);
	}

	public void showFinishGold() {
		// Clearing mGoldGuide here stops the gold guide from showing in the next gold race.
		if (PlayerInfo.mGoldGuide) {
			PlayerInfo.mGoldGuide = false;
		}
		clear2DView();
		// The result view gets the gold collected in this race and the record kept by the gold
		// layout, and it fills the root in both directions.
		mFinishLayout = new FinishGold(mActivity,mGoldNum,mGoldRaceLayout.getRecordGoldNum()).showFinish();
		RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mRootView.addView(mFinishLayout, lp);
	}
 
	/**
	 * Caches the time for the normal finish screen and sends it to whichever layout is active.
	 */
	public void updateTime(long time) {
		mTime = time;
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mGoldRaceLayout.updateGoldTime(time);
		} else {
			mNormalRaceLayout.updateTime(time);
		}
	}
	
	/**
	 * Uses the gold layout, so it assumes a gold race.
	 */
	public void updateGoldNum(long goldNum) {
		mGoldNum = goldNum;
		mGoldRaceLayout.updateGold(goldNum);
	}

	/**
	 * The speed, ranking and group updates below assume a normal race, because they use the normal
	 * layout directly.
	 */
	public void updateSpeed(int speed) {
		mNormalRaceLayout.updateSpeed(speed);
	}

	public void updateRanking(int ranking) {
		mNormalRaceLayout.updateRanking(ranking);
		this.mRanking = ranking;
	}

	/**
	 * 设置currentGroup
	 * 
	 * @param group
	 */
	public void updateCurrentGroup(int group) {
		mNormalRaceLayout.updateCurrentGroup(group);
		if (group == total_group) {
			mCustomAnimation.showLastNotice();
		}
	}

	/**
	 * 设置totalgroup
	 * 
	 * @param group
	 */
	public void updateTotalGroup(int group) {
		mNormalRaceLayout.updateTotalGroup(group);
		total_group = group;
	}

	/**
	 * Redraw is forwarded only in normal races; gold races ignore it.
	 */
	public void drawAgain(Activity activity) {
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mNormalRaceLayout.drawAgain(activity);
		}
	}
}
