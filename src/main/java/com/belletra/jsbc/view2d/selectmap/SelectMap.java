/*
 * Runs the map selection screen, a CoverFlow gallery in which each selection writes the chosen
 * gallery position and map id into PlayerInfo. Each selection then redraws the panel for either a
 * normal race (best time, three rewards, ranking badge, lock) or a gold race (countdown or
 * notice). The Next button and a click on the centred map decide between entering RaceActivity and
 * showing a buy-map, not-yet-raced or waiting-time dialog. Purchases go through IdskyManager and
 * come back in OnCallback, which enters the race or unlocks the maps. mNowShowView holds the one
 * overlay that setOnMonitor hides or shows, and an UpdateGoldTimeThread shares the current map id
 * and refreshes the gold countdown each second until back() or entryGame() stops it.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.pay.ICallback;
import com.belletra.jsbc.pay.IdskyManager;
import com.belletra.jsbc.pay.PaymentManager;
import com.belletra.jsbc.payitem.PayItem;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogMap;
import com.belletra.jsbc.view2d.dialog.MyDialogMapGoldDisEntryNotive;
import com.belletra.jsbc.view2d.dialog.MyDialogMapGoldTimeDisEntry;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;

/**
 * 选地图界面
 * 
 */
public class SelectMap extends BaseActivity implements ICallback,
		OnListener {
	/**
	 * 购买地图时送的金币
	 */
	private final static int GIVING_GOLD_WHEN_BUY_MAP = 1500000;
	private CoverFlow mCoverFlow;

	private ICallback callback;
	/**
	 * Set before leaving the screen so that late gallery selection events no longer play sounds or
	 * write to PlayerInfo and the thread.
	 */
	private boolean mHasDestroyed;
	private Dialog mDialog;
	/**
	 * Kept apart from mDialog so the buy-map dialog and the gold-race notices each guard only
	 * against a second copy of their own kind.
	 */
	private Dialog mBuyMapDialog;
	/**
	 * The single overlay that setOnMonitor toggles; each update path reassigns it to the view
	 * relevant for the current map, or to null.
	 */
	private View mNowShowView;
	/**
	 * Created at the end of onCreate because its constructor looks up the digit views, which only
	 * exist after setContentView.
	 */
	private UpdateGoldTimeThread mUpdateGoldTimeThread;

	/**
	 * 返回
	 * 
	 */
	private void back() {
		// The flag and the thread stop come first, so no selection callback or countdown tick
		// works on the screen while it finishes.
		mHasDestroyed = true;
		mUpdateGoldTimeThread.destroy();
		Intent intent = new Intent(getApplicationContext(), SelectCar.class);
		startActivity(intent);
		// Setting Voice makes the following onPause skip pausing the music, so it keeps playing
		// into SelectCar; onPause then clears the flag.
		Init.Voice = true;
		finish();

	}

	/**
	 * 购买黄金赛门票，成功后在回调中进入比赛
	 */
	private void buyGoldRaceTicket() {
		// The ticket purchase is only started when the payment layer returns 1; any other result
		// leaves the screen unchanged. The outcome arrives in OnCallback with this product id.
		if (PaymentManager.getInstance().getPayment().pay(null, "GoldRaceTicket") == 1) {
			IdskyManager.instance().purchase(this, "com.s624.jsfc.GoldRaceMap", 0, this);
		}
		

	}

	/**
	 * 购买地图，成功后在回调中打开地图
	 * 
	 * @param mapIndex
	 */
	private void buyMap(int mapIndex) {
		// Reports the start of a map purchase; the unlock itself happens in OnCallback after the
		// purchase succeeds.
		Report.mission.onBegin(MainActivity._instance.getResources().getString(R.string.game_buy_map));
		IdskyManager.instance().purchase(this, "com.s624.jsfc.NormalRaceMap", 0, this);
	}

	/**
	 * 点击到黄金赛地图逻辑
	 */
	private void dialogClickGoldRace() {

		// Only a map that has been raced and whose stored value is positive gets the waiting-time
		// dialog; a value of 0 or -1 shows nothing here, and an unraced map gets the entry notice.
		if (Util.checkIsSuccess(PlayerInfo.MAP_ID)) {// 进过比赛后

			if (Util.checkIsHasMap(PlayerInfo.MAP_ID) > 0L) {

				noticeDialogGoldTimeDisEntry();

			}

		} else {
			noticeDialogGoldDisEntryNotive();
		}
	}

	private void dialogClickNormalRace() {

		// -1 means the map is not owned; clicking an owned map does nothing here, since entry goes
		// through next().
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == -1L) {// 没有地图
			noticeDialogBuyMap(PlayerInfo.MAP_ID);
		}
	}

	/**
	 * 进比赛
	 */
	private void entryGame() {
		// Unlike back(), Voice stays false here, so onPause pauses the menu music when the race
		// starts.
		mHasDestroyed = true;
		mUpdateGoldTimeThread.destroy();
		Intent intent = new Intent(getApplicationContext(), RaceActivity.class);
		intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 买地图通知 用于处理地图未解锁的情况
	 * 
	 * @param mapIndex
	 *            地图索引
	 */
	private void noticeDialogBuyMap(final int mapIndex) {
		// No new dialog is built while one is still showing, so repeated clicks cannot stack
		// copies. mapIndex is passed on to buyMap unchanged.
		if (mBuyMapDialog == null || !mBuyMapDialog.isShowing()) {
			MyDialogMap.Builder builder = new MyDialogMap.Builder(
					SelectMap.this);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					buyMap(mapIndex);
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mBuyMapDialog = builder.create();
			mBuyMapDialog.show();
		}
	}

	private void noticeDialogGoldDisEntryNotive() {

		// Shares mDialog with the waiting-time dialog, so neither opens while the other is
		// showing.
		if (mDialog == null || !mDialog.isShowing()) {
			MyDialogMapGoldDisEntryNotive.Builder builder = new MyDialogMapGoldDisEntryNotive.Builder(
					SelectMap.this);
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mDialog = builder.create();
			mDialog.show();
		}

	}

	private void noticeDialogGoldTimeDisEntry() {

		if (mDialog == null || !mDialog.isShowing()) {
			MyDialogMapGoldTimeDisEntry.Builder builder = new MyDialogMapGoldTimeDisEntry.Builder(
					SelectMap.this);

			// Confirming starts the ticket purchase through buyGoldRaceTicket.
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					buyGoldRaceTicket();
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			mDialog = builder.create();
			mDialog.show();
		}

	}

	/**
	 * 打开地图
	 * 
	 * @param mapIndex
	 *            地图索引
	 */
	private void openMap(int mapIndex) {
		// The bonus gold and the save only happen when Util.unLockAllMap returns true. Example:
		// 200000 gold becomes 1700000 before Init.save writes it.
		if (Util.unLockAllMap()) {
			PlayerInfo.setMoney(PlayerInfo.getMoney()
					+ GIVING_GOLD_WHEN_BUY_MAP);

			Init.save(getApplicationContext());
			// The lock refresh is posted to the decor view so it runs on the UI thread after this
			// callback returns.
			getWindow().getDecorView().post(new Runnable() {

				@Override
				public void run() {
					updateLock();

				}
			});
		}
	}

	/**
	 * 地图界面初始化
	 */
	private void screenInit() {
		setContentView(R.layout.select_map);
		mCoverFlow = (CoverFlow) findViewById(R.id.coverflow);
		mCoverFlow.setSpacing(150);
	}

	/**
	 * 显示话费点时弹出的对话框
	 */
	private void showDialogMapClick() {
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {// 不是黄金赛
			dialogClickNormalRace();
		} else {// 黄金赛
			dialogClickGoldRace();
		}
	}

	/**
	 * 显示黄金赛界面
	 */
	private void showGoldShouldView() {
		// Hides the normal race panel, the ranking and the lock, then picks the gold centre
		// background by whether the map has been raced; only a raced map shows the last gold
		// amount.
		View goldCenterView = findViewById(R.id.gold_center);
		ViewGroup normalCenterView = (ViewGroup) findViewById(R.id.normal_center);
		// 显示\隐藏的控件
		findViewById(R.id.select_map_ranking).setVisibility(View.GONE);
		normalCenterView.setVisibility(View.GONE);

		findViewById(R.id.select_map_map_lock).setVisibility(View.GONE);

		if (Util.checkIsSuccess(PlayerInfo.MAP_ID)) {// 进过比赛后
			updateLastGetGold();
			goldCenterView
					.setBackgroundResource(R.drawable.select_map_gold_center);
			findViewById(R.id.gold_num).setVisibility(View.VISIBLE);
		} else {
			goldCenterView.setBackgroundResource(R.drawable.gold_center_text_2);
			findViewById(R.id.gold_num).setVisibility(View.GONE);
		}

		goldCenterView.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示金币数
	 */
	private void showMoney() {
		Util.showNum((ViewGroup) findViewById(R.id.money),
				getApplicationContext(), PlayerInfo.getMoney(),
				Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 显示普通比赛应有的界面
	 */
	private void showNormalShouldView() {
		View goldCenterView = findViewById(R.id.gold_center);
		ViewGroup normalCenterView = (ViewGroup) findViewById(R.id.normal_center);

		View goldWenhaoView = findViewById(R.id.select_map_gold_wenhao);// 问号

		View showGoldTimeView = findViewById(R.id.show_gold_time);// 黄金赛时间显示

		// 隐藏
		findViewById(R.id.gold_num).setVisibility(View.GONE);
		showGoldTimeView.setVisibility(View.GONE);
		goldCenterView.setVisibility(View.GONE);
		goldWenhaoView.setVisibility(View.GONE);

		// 显示
		normalCenterView.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示窗口
	 */
	private void showWindow() {
		// Extras let the caller open the screen with a dialog already showing: -1 is the not-raced
		// notice, -2 the waiting-time dialog and 1 the buy-map dialog. Any other value throws,
		// including the 0 that getInt returns when the key is absent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int state = bundle.getInt("state");
			switch (state) {
			case -1:
				noticeDialogGoldDisEntryNotive();
				break;
			case -2:
				noticeDialogGoldTimeDisEntry();
				break;
			case 1:
				noticeDialogBuyMap(PlayerInfo.MAP_ID);
				break;
			default:
				throw new RuntimeException("编号错误===="+state);
				

			}
		}
	}

	/**
	 * 更新最好成绩
	 */
	private void updateBestResult() {
		// -1 means the map is not owned and the timer shows 0; otherwise the returned value is
		// drawn as the best time on the four digit images.
		long result = Util.checkIsHasMap(PlayerInfo.MAP_ID);

		ImageView imageTime1 = (ImageView) findViewById(R.id.select_map_map_time_1);
		ImageView imageTime2 = (ImageView) findViewById(R.id.select_map_map_time_2);
		ImageView imageTime3 = (ImageView) findViewById(R.id.select_map_map_time_3);
		ImageView imageTime4 = (ImageView) findViewById(R.id.select_map_map_time_4);

		if (result == -1L) {// 地图不存在
			Util.showTime(imageTime1, imageTime2, imageTime3, imageTime4, 0L,
					Util.NUM_IMG_YELLOW);
		} else {// 地图存在
			Util.showTime(imageTime1, imageTime2, imageTime3, imageTime4, result,
					Util.NUM_IMG_YELLOW);
		}
	}

	/**
	 * 更新首次获得奖励
	 */
	private void updateFirstReward() {
		ViewGroup moneyView = (ViewGroup) findViewById(R.id.select_map_one_money);
		int reward = Util.getMapReward(PlayerInfo.MAP_ID, 1);
		// A negative value means Util has no reward for this map id, and the screen stops with an
		// exception rather than drawing it.
		if (reward < 0) {
			throw new RuntimeException("地图索引错误！");
		}
		Util.showNum(moneyView, getApplicationContext(), reward,
				Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 更新黄金赛
	 */
	private void updateGoldRace() {
		View wenhaoView = findViewById(R.id.select_map_gold_wenhao);				
		
				// After a first race the question mark gives way to the countdown, whose header
				// image depends on whether the stored value is 0. The countdown view becomes the
				// overlay and is refreshed at once instead of waiting for the thread's next tick.
				if (Util.checkIsSuccess(PlayerInfo.MAP_ID)) {// 进过比赛后
					
					wenhaoView.setVisibility(View.GONE);

					View textView = findViewById(R.id.select_map_gold_text);
					long result = Util.checkIsHasMap(PlayerInfo.MAP_ID);

					if (result == 0L) {// 拿到黄金赛钻头
						textView.setBackgroundResource(R.drawable.select_map_can_gold_text);
					} else {
						textView.setBackgroundResource(R.drawable.select_map_gold_counddown_text);
					}
					View goldTimeView = findViewById(R.id.show_gold_time);
					goldTimeView.setVisibility(View.VISIBLE);
					mNowShowView = goldTimeView;
					mUpdateGoldTimeThread
							.updateGoldTime(PlayerInfo.MAP_ID);

		} else {// 未进过比赛
			wenhaoView.setVisibility(View.VISIBLE);			
			mNowShowView = wenhaoView;
		}

		showGoldShouldView();
	}

	/**
	 * 更新最近获得金额
	 */
	private void updateLastGetGold() {
		ViewGroup goldNumView = (ViewGroup) findViewById(R.id.gold_num);
		long goldNum = 0;
		// Only the gold maps 50, 51 and 52 keep a last-won amount; any other id shows 0.
		switch (PlayerInfo.MAP_ID) {
		case 50:
			goldNum = PlayerInfo.mLastGetGoldNumRack50;
			break;
		case 51:
			goldNum = PlayerInfo.mLastGetGoldNumRack51;
			break;
		case 52:
			goldNum = PlayerInfo.mLastGetGoldNumRack52;
			break;

		default:
			break;
		}
		Util.showNum(goldNumView, getApplicationContext(), goldNum,
				Util.PUBLIC_NUM_IMG);

	}

	/**
	 * 锁状态更新
	 */
	private void updateLock() {
		View lockView = findViewById(R.id.select_map_map_lock);
		// The lock view is the overlay only while the map is not owned; an owned map clears
		// mNowShowView.
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == -1L) {
			lockView.setVisibility(View.VISIBLE);
			mNowShowView = lockView;
		} else {
			lockView.setVisibility(View.GONE);
			mNowShowView = null;
		}

	}

	/**
	 * 更新普通比赛
	 */
	private void updateNormalRace() {
		updateBestResult();
		updateFirstReward();
		updateSecondReward();
		updateThirdReward();
		// Order matters: updateRanking runs after updateLock and makes the final choice of
		// mNowShowView: the ranking view when a badge shows, else the lock view or null.
		updateLock();
		updateRanking();
		showNormalShouldView();
	}

	/**
	 * 更新"排名"
	 */
	private void updateRanking() {
		int ranking = 0;
		// Ranking stays 0 for an unowned map, so it falls to the default branch and shows no
		// badge.
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) != -1L) {// 有这张地图
			ranking = Util.returnMapRanking(PlayerInfo.MAP_ID);
		}

		View rankingView = findViewById(R.id.select_map_ranking);
		// Assigned before the switch; the default branch replaces it through updateLock.
		mNowShowView = rankingView;
		switch (ranking) {
		case 1:
			rankingView
					.setBackgroundResource(R.drawable.select_map_ranking_first);
			rankingView.setVisibility(View.VISIBLE);
			break;
		case 2:
			rankingView
					.setBackgroundResource(R.drawable.select_map_ranking_second);
			rankingView.setVisibility(View.VISIBLE);
			break;
		case 3:
			rankingView
					.setBackgroundResource(R.drawable.select_map_ranking_third);
			rankingView.setVisibility(View.VISIBLE);

			break;

		default:
			rankingView.setVisibility(View.GONE);
			// No badge is visible, so only the lock, where shown, needs hiding while scrolling.
			updateLock();
			break;
		}
	}

	/**
	 * 更新第二名奖励
	 */
	private void updateSecondReward() {
		ViewGroup moneyView = (ViewGroup) findViewById(R.id.select_map_two_money);
		int reward = Util.getMapReward(PlayerInfo.MAP_ID, 2);
		if (reward < 0) {
			throw new RuntimeException("地图索引错误！");
		}
		Util.showNum(moneyView, getApplicationContext(), reward,
				Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 更新第三名奖励
	 */
	private void updateThirdReward() {
		ViewGroup moneyView = (ViewGroup) findViewById(R.id.select_map_three_money);
		int reward = Util.getMapReward(PlayerInfo.MAP_ID, 3);
		if (reward < 0) {
			throw new RuntimeException("地图索引错误！");
		}
		Util.showNum(moneyView, getApplicationContext(), reward,
				Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 购买结果回调
	 */
	@Override
	public void OnCallback(String productId, Boolean success) {
		// On success, any product id other than the two race maps is ignored. Toasts are posted to
		// the decor view so they run on the UI thread.
		Log.d("MyLog", "SelectMap OnCallback result = " + success);
		if (success) {
			if (productId.equals("com.s624.jsfc.GoldRaceMap") 
					|| productId.equals("com.s624.jsfc.NormalRaceMap")) {
				getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SelectMap.this,
								MainActivity._instance.getResources().getString(R.string.game_billing_sucess), Toast.LENGTH_SHORT).show();
					}
				});
				if (productId.equals("com.s624.jsfc.GoldRaceMap")) {// 点进付费黄金赛
					// Paid entry always grants the big gold reward, unlike next(), where the flag
					// follows mGoldGuide.
					GoldRace.GIVE_BIG_GOLD = true;
					entryGame();
				} else if (productId.equals("com.s624.jsfc.NormalRaceMap")) {// 点进普通比赛，付费
					Log.d("MyLog", "SelectMap NormalRaceMap success");
					// openMap adds the 1500000 gold bonus, and the reward report states that same
					// amount.
					openMap(1);
					Report.pay.onReward((double) GIVING_GOLD_WHEN_BUY_MAP, MainActivity._instance.getResources().getString(R.string.game_get_it));
				}
			}
		} else {
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SelectMap.this,
							MainActivity._instance.getResources().getString(R.string.game_billing_fail), Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	@Override
	public void back(View v) {
		back();
	}

	@Override
	public void next(View view) {
		// Entry rules: an unowned map asks to buy it, and a gold race map needs a previous race
		// and a stored value of 0. Any other owned map enters directly.
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) != -1L) {// 有这张地图
			if (Util.isGoldRace(PlayerInfo.MAP_ID)) {// 是黄金赛
				if (!Util.checkIsSuccess(PlayerInfo.MAP_ID)) {// 未进过比赛
					noticeDialogGoldDisEntryNotive();
				} else if (Util.checkIsHasMap(PlayerInfo.MAP_ID) != 0L) {// 未拿到黄金赛钻头
					noticeDialogGoldTimeDisEntry();
				} else {// 够进入条件
					if (PlayerInfo.mGoldGuide) {
						GoldRace.GIVE_BIG_GOLD = true;
					} else {
						GoldRace.GIVE_BIG_GOLD = false;
					}
					entryGame();
				}
			} else {// 不是黄金赛
				entryGame();
			}
		} else {// 没有地图
			noticeDialogBuyMap(PlayerInfo.MAP_ID);
		}

	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Init.ReadMap(getApplicationContext());

		PayItem item = PaymentManager.getInstance().getPayItem("Map");
		if (item != null) {
			item.getPriceRmb();
		}
		if (Util.unLockAll) {
			Util.unLockAllMap();
		}
		screenInit();
		mCoverFlow.setFadingEdgeLength(0);
		mCoverFlow.setHorizontalFadingEdgeEnabled(false);
		mCoverFlow.setHorizontalScrollBarEnabled(false);

		mCoverFlow.setAdapter(new ImageAdapter(this));
		ImageAdapter coverImageAdapter = new ImageAdapter(this);
		mCoverFlow.setAdapter(coverImageAdapter);
		// Restores the last chosen position, kept in PlayerInfo.GALLERY_ID across visits.
		mCoverFlow.setSelection(PlayerInfo.GALLERY_ID);
		mCoverFlow.setAnimationDuration(100);
		// Shows any dialog requested through the intent extras.
		showWindow();
		mCoverFlow
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parent, View v,
							int myPosition, long id) {
						// Selections after back() or entryGame() are ignored.
						if (!mHasDestroyed) {
							SoundPlayer.getSingleton().playSound(
									R.raw.scroller_2d);

							PlayerInfo.GALLERY_ID = myPosition;
							// The map id is derived from the gallery position. The thread gets the
							// same id, so its one-second loop counts down only while a gold map is
							// selected.
							PlayerInfo.MAP_ID = Util.galleryID2MapID(myPosition);
							mUpdateGoldTimeThread.setCurrentMapId(PlayerInfo.MAP_ID);
							update();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 点击不同地图
		mCoverFlow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent, View view,
							int position, long id) {
						// Only a click on the centred map, whose position equals the last
						// selection, opens the map dialog; other clicks do nothing here.
						if (PlayerInfo.GALLERY_ID == position) {// 点击中间的图片
							showDialogMapClick();
						}

					}
				});

		showMoney();
		// 设置滑动停止
		mCoverFlow.setOnTouchStateListener(this);
		mUpdateGoldTimeThread = new UpdateGoldTimeThread(this);
		mUpdateGoldTimeThread.start();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stopping a second time after back() or entryGame() only clears the running flag again.
		mUpdateGoldTimeThread.destroy();
		mHasDestroyed = true;
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		 // Voice is true only right after back(); otherwise the music pauses. The flag is reset on
		 // every pause, so it affects one pause only.
		 if(!Init.Voice){
		AudioPlayer.getSingleton().pause();}
		Init.Voice = false;
		super.onPause();
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		// Starts the looping menu music only when nothing is playing, so music that is already
		// running is not restarted.
		if (!AudioPlayer.getSingleton().isPlaying()) {
			AudioPlayer.getSingleton().play(R.raw.game_2d, true);
			AudioPlayer.getSingleton().start();
		}

		super.onResume();
	}

	@Override
	public void setOnMonitor(int state) {
		// State 2 hides and state 1 shows the current overlay; other states, or a null overlay,
		// change nothing.
		if (mNowShowView != null) {
			if (state == 2) {
				mNowShowView.setVisibility(View.GONE);
			}

			if (state == 1) {
				mNowShowView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 商店
	 */
	@Override
	public void store(View view) {
		Intent intent = new Intent(getApplicationContext(), Store.class);
		startActivity(intent);
	}

	/**
	 * 更新
	 */
	protected void update() {
		// Chooses the gold or the normal panel for the map id set by the last gallery selection.
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			updateGoldRace();

		} else {
			updateNormalRace();
		}
	}

}
