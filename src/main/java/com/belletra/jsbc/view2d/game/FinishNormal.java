/*
 * Builds and runs the end-of-race result screen for a normal race. The constructor works out the
 * reward from the map and the ranking, records the best ranking, credits the money and inflates
 * the layout. showFinish returns that layout and starts a chain of animations: win/lost banner,
 * ranking badge, top banner, best and current times, reward counter, then the bottom buttons. Each
 * step is started by the previous step's end listener, or by a delayed post from a short-lived
 * thread. Rankings 1–3 count as a win and get the counting and big-digit reward animation; lower
 * places go straight to the buttons. Player state lives in static PlayerInfo and Util fields and
 * is written out with Init.save.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogTryCar;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

import java.text.MessageFormat;

public class FinishNormal {
	/**
	 * Root view inflated in init; every findViewById in this class searches inside it.
	 */
	private View mFinishLayout;
	private Activity mActivity;
	/**
	 * Race time in milliseconds, shown as the current result and compared with the stored best
	 * time.
	 */
	private long mTime;
	/**
	 * Must be 1..7, or finishShowRanking throws; 1..3 is treated as a win throughout.
	 */
	private int mRanking; // 名次
	/**
	 * Reward for this map and ranking, computed once in the constructor and credited by addGold.
	 */
	private int mGoldNum;
	/**
	 * Digit count of mGoldNum, shared by the small counting row and the big digit row.
	 * finishGoldNum adds to it rather than assigning it, so it has to be 0 before counting starts.
	 */
	private int mNum; // 数字的位数
	/**
	 * Written on the counting thread by calcGoldToShow and on the main thread by the posted
	 * runnable; the counting loop stops once it is true.
	 */
	private boolean mIsOver; // 金币数是否动画完毕
	/**
	 * Value the counter currently shows; -1 means counting has not started, so the first step
	 * shows 0.
	 */
	private int mGold = -1;


	/**
	 * @param activity
	 * @param time
	 *            所用的时间,单位:ms
	 * @param ranking
	 *            名次
	 */
	public FinishNormal(Activity activity, int ranking, long time) {
		mActivity = activity;
		mRanking = ranking;
		mTime = time;
		// The reward has to be computed before addGold credits it, and the layout inflated before
		// any view lookup happens.
		goldDouble();
		init();
		recordRanking(mRanking);
		addGold();
	}

	private void addGold() {
		// The reward is added to the stored money and saved at construction, before any animation
		// runs.
		PlayerInfo.setMoney(PlayerInfo.getMoney() + mGoldNum);
		Init.save(mActivity);
		// Reports the reward with a resource string formatted with the current map id.
		Report.pay.onReward(mGoldNum, MessageFormat.format(MainActivity._instance.getResources().getString(R.string.game_race_tips01), PlayerInfo.MAP_ID));

	}


	/**
	 * 试车逻辑
	 */
	private boolean tryCarCard() {
		// Only map 5 (car 1) and map 10 (car 3) offer a trial car. It is skipped if that trial was
		// already used or the car is owned, and false is returned only in that case; other maps
		// return true.
		if (PlayerInfo.MAP_ID == 5) {
			if (PlayerInfo.alreadyTryCar2 || Util.hasCar(1)) {
				return false;
			}
			// Keeps the car in use so restoreSelectedCarId can select it again after a later top-3
			// finish.
			Util.beforeTryCarSelectedCarId = PlayerInfo.CAR_ID;
			PlayerInfo.CAR_ID = 1;
			// The flag is set and saved before the dialog opens, so later finishes on this map hit
			// the guard above and return false.
			PlayerInfo.alreadyTryCar2 = true;
			Init.save(mActivity);
			tryCarCardDialog();
		}

		if (PlayerInfo.MAP_ID == 10) {
			if (PlayerInfo.alreadyTryCar4 || Util.hasCar(3)) {
				return false;
			}
			Util.beforeTryCarSelectedCarId = PlayerInfo.CAR_ID;
			PlayerInfo.CAR_ID = 3;
			PlayerInfo.alreadyTryCar4 = true;
			Init.save(mActivity);
			tryCarCardDialog();
		}
		return true;
	}

	private void tryCarCardDialog() {
		MyDialogTryCar.Builder builder = new MyDialogTryCar.Builder(mActivity);
		builder.setTryButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mRanking > 3){
					//赌车 下次进入该地图 还是选择改车 不会是 电脑随机的车
					PlayerInfo.GALLERY_ID --;
				}
				// Both branches of the dialog leave through entryNext and message 3503, the same
				// pair the third button uses after a top-3 finish.
				GameViewManager.getInstance().entryNext();
				WooUtils.mainThreadHandler.sendEmptyMessage(3503);
				Log.i("msg", "this is onClick");

			}
		});
		builder.create().show();
	}
	private void restoreSelectedCarId() {
		// -1 means no trial car was substituted. After a loss the trial car stays selected; after
		// a top-3 finish the old car returns and the sentinel is cleared, so the restore happens
		// once.
		if (Util.beforeTryCarSelectedCarId != -1 && mRanking <= 3) { // 如果选择过试车车辆
			PlayerInfo.CAR_ID = Util.beforeTryCarSelectedCarId;
			Util.beforeTryCarSelectedCarId = -1;
			Init.save(mActivity);
		}

	}

	private void bestTime() {
		// finishBestResult runs before saveBestResult, so the best panel shows the record as it
		// stood before this race. Swapping the two calls would show this race's time whenever it
		// is a new record.
		finishBestResult();
		saveBestResult();
		bestTimeAnim();
	}

	private void bestTimeAnim() {
		final View view = mFinishLayout.findViewById(R.id.finish_best_result);
		view.setVisibility(View.VISIBLE);
		int viewLeft = view.getLeft();
		int viewWidth = view.getWidth();

		// Starting at -(left + width) puts the view's right edge at the parent's left edge. For
		// example, left 40 and width 200 start it at -240, so it slides fully in from off screen
		// over 600 ms.
		TranslateAnimation translate = new TranslateAnimation(-(viewLeft + viewWidth), 0, 0, 0);
		translate.setDuration(600);
		view.startAnimation(translate);

		// The current-time panel is started 300 ms later through a post to the UI thread, so it
		// overlaps this 600 ms slide.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(300);
				view.post(new Runnable() {
					@Override
					public void run() {
						nowTime();
					}
				});
			}
		}).start();

	}

	/**
	 * 保存最佳记录
	 */
	private void saveBestResult() {
		// -1 from checkIsHasMap means the map is unknown and raises an exception; 0 means no
		// record yet.
		long saveTime = Util.checkIsHasMap(PlayerInfo.MAP_ID);

		if (saveTime == -1){
			throw  new RuntimeException("map id is errer");
		}
		// 比上次记录好  updata save
		if (mTime < saveTime || saveTime == 0) {
			Util.updateMapTime(PlayerInfo.MAP_ID,mTime);
			Init.save(mActivity);
		}
	}

	private void finishBestResult() {
		long saveTime = Util.checkIsHasMap(PlayerInfo.MAP_ID);
		if (saveTime == -1)
			throw new RuntimeException("地图id错误");
		// Six digit views are filled from the stored time, using the shared number images.
		Util.showTime(
				mFinishLayout.findViewById(R.id.finish_best_fen_2),
				mFinishLayout.findViewById(R.id.finish_best_fen_1),
				mFinishLayout.findViewById(R.id.finish_best_miao_2),
				mFinishLayout.findViewById(R.id.finish_best_miao_1),
				mFinishLayout.findViewById(R.id.finish_best_haomiao_2),
				mFinishLayout.findViewById(R.id.finish_best_haomiao_1),
				saveTime,Util.PUBLIC_NUM_IMG);

	}

	private void finishBottomAnim() {
		// Listeners and button visibility are set up before the bar becomes visible.
		finishInitBottomButton();
		View bottomLayout = mFinishLayout.findViewById(R.id.finish_bottom);
		bottomLayout.setVisibility(View.VISIBLE);
		Animation finishBottomAnimation = AnimationUtils.loadAnimation(
				mActivity, R.anim.finish_bottom);
		bottomLayout.startAnimation(finishBottomAnimation);
		finishBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Restore runs first so a car kept from an earlier trial goes back before
				// tryCarCard may store the current car as the one to return to.
				restoreSelectedCarId();
				tryCarCard();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	private void finishInitBottomButton() {
		View menuButton = mFinishLayout.findViewById(R.id.finish_menu); // 菜单
		final View againButton = mFinishLayout.findViewById(R.id.finish_again);// 再来一次
		View thirdButton = mFinishLayout.findViewById(R.id.finish_third); // 获取车或者下一关

		// Visibility is adjusted only while a trial car is active, as reported by
		// Util.checkTryCarNow.
		hideAgainButton(againButton, thirdButton);
		finishChangeBottomThirdBG();

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WooUtils.mainThreadHandler
						.sendEmptyMessage(3500);
			}
		});
		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameViewManager.getInstance().entryNext();
				WooUtils.mainThreadHandler.sendEmptyMessage(3402);
			}
		});
		thirdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same ranking and checkStreng tests as finishChangeBottomThirdBG decide the
				// action, so the action matches the background that button shows.
				if (mRanking <= 3 ) {
					GameViewManager.getInstance().entryNext();
					WooUtils.mainThreadHandler.sendEmptyMessage(3503);
				} else { // 未能获取车
					if (Util.checkStreng(PlayerInfo.CAR_ID)) {
						WooUtils.mainThreadHandler
								.sendEmptyMessage(3502);
					} else {
						WooUtils.mainThreadHandler.sendEmptyMessage(3501);
					}
				}
			}
		});
	}

	private void hideAgainButton(final View againButton, View thirdButton) {
		if (Util.checkTryCarNow()) {
			// Top 3 during a trial hides "again"; a lower place hides the third button instead.
			if (mRanking <= 3) { // 试车成功 获得奖励,此按钮不可见

				againButton.setVisibility(View.GONE);
			} else {
				thirdButton.setVisibility(View.GONE);
			}
		}
	}

	private void finishChangeBottomThirdBG() {
		// The third button's background depends on the ranking and, after a loss, on
		// Util.checkStreng for the current car.
		if (mRanking <= 3) {
			mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(
					R.drawable.finish_next);
			
		} else {
			if (Util.checkStreng(PlayerInfo.CAR_ID)) {
				mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(
						R.drawable.selecter_finish_buy);
			} else {
				mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(
						R.drawable.selecter_finish_streng);
			}
		}
	}

	private void finishLightAnim() {
		final View finishLight = mFinishLayout.findViewById(R.id.finish_foguang);
		finishLight.setVisibility(View.VISIBLE);
		final Animation light = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_foguang);
		finishLight.startAnimation(light);
	}

	private void finishNowResult() {
		Util.showTime(
				mFinishLayout.findViewById(R.id.finish_now_fen_2),
				mFinishLayout.findViewById(R.id.finish_now_fen_1),
				mFinishLayout.findViewById(R.id.finish_now_miao_2),
				mFinishLayout.findViewById(R.id.finish_now_miao_1),
				mFinishLayout.findViewById(R.id.finish_now_haomiao_2),
				mFinishLayout.findViewById(R.id.finish_now_haomiao_1),
				mTime,Util.PUBLIC_NUM_IMG);

	}

	private void finishRankingAnim(final View view) {
		final Animation finishRanking = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_ranking);
		// When the badge animation ends it starts the top banner, which carries the chain on to
		// the text and times.
		finishRanking.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finishShowTopBg();
			}
		});
		view.startAnimation(finishRanking);
	}

	private void finishShowRanking() {
		ImageView view = (ImageView) mFinishLayout.findViewById(R.id.ranking);
		view.setVisibility(View.VISIBLE);
		// Each place 1..7 has its own badge; any other value, such as 0 or 8, throws.
		switch (mRanking) {
		case 1:
			view.setBackgroundResource(R.drawable.finish_no1);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.finish_no2);
			break;
		case 3:
			view.setBackgroundResource(R.drawable.finish_no3);
			break;
		case 4:
			view.setBackgroundResource(R.drawable.finish_no4);
			break;
		case 5:
			view.setBackgroundResource(R.drawable.finish_no5);
			break;
		case 6:
			view.setBackgroundResource(R.drawable.finish_no6);
			break;
		case 7:
			view.setBackgroundResource(R.drawable.finish_no7);
			break;
		default:
			throw new RuntimeException("名次错误: " + mRanking);
		}
		finishRankingAnim(view);
	}

	private void finishShowTopBg() {
		ImageView view = (ImageView)mFinishLayout.findViewById(R.id.finish_top_bg);
		view.setVisibility(View.VISIBLE);
		finishTopBgAnim(view);
	}

	/**
	 * 显示金牌、银牌、铜牌，如果名次不匹配抛出运行时异常
	 */
	private void finishShowTopRankingImg() {
		final ImageView view = (ImageView)mFinishLayout.findViewById(R.id.finish_top_ranking);
		// Only called for rankings up to 3, so the default case is reached only with a ranking of
		// 0 or below.
		switch(mRanking){
		case 1: view.setBackgroundResource(R.drawable.finish_one);break;
		case 2: view.setBackgroundResource(R.drawable.finish_two);break;
		case 3: view.setBackgroundResource(R.drawable.finish_three);break;
		default: throw new RuntimeException("名次错误");
		}
		view.setVisibility(View.VISIBLE);
		int viewRight = view.getRight();
		int viewWidth = view.getWidth();
		// Slides in from the right: it starts at right + width and moves back to 0 over 500 ms.
		TranslateAnimation translate = new TranslateAnimation(viewRight + viewWidth, 0, 0, 0);
		translate.setDuration(500);
		view.startAnimation(translate);
	}

	/**
	 * 是否显示图片流转动画，显示金牌、银牌或者铜牌
	 * @param view
	 */
	private void finishTopBgAnim(final View view) {
		Animation translate = AnimationUtils.loadAnimation(mActivity,R.anim.finish_top_bg);
		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The win/lost text is shown for every ranking; the medal image only for the top
				// 3.
				finishShowTopText();
				if(mRanking <= 3){
					finishShowTopRankingImg();
				}else{  //3名以后不显示名次
					View view = mFinishLayout.findViewById(R.id.finish_top_ranking);
					view.setVisibility(View.INVISIBLE);
				}
			}
		});
		view.startAnimation(translate);
	}

	/**
	 * 是否显示Victory  or loser 
	 */
	@SuppressWarnings("deprecation")
	private void finishShowTopText() {
		ImageView view = (ImageView)mFinishLayout.findViewById(R.id.finish_top_text);
		// Unlike finishShowWinOrLost, there is no lower bound here, but any ranking outside 1..7
		// has already thrown in finishShowRanking.
		if(mRanking <= 3){
			view.setBackgroundResource(R.drawable.finish_top_text_win);
		}else{
			view.setBackgroundResource(R.drawable.finish_top_text_lost);
		}
		view.setVisibility(View.VISIBLE);
		finishTopTextAnim(view);
		}

	private void finishTopTextAnim(View view) {
		int viewLeft = view.getLeft();
		int viewWidth = view.getWidth();

		// Slides in from the left, and its end starts the best-time step.
		TranslateAnimation translate = new TranslateAnimation(- (viewLeft + viewWidth), 0, 0, 0);
		translate.setDuration(500);
		view.startAnimation(translate);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				bestTime();
			}
		});
	}

	private int getValue(int i, int num) {
		// Returns decimal digit i counted from the right. For example, getValue(1, 2345) gives
		// (int)(234.5) % 10 = 4.
		return (int) (num / (Math.pow(10, i))) % 10;
	}

	private void goldDouble() {
		// The reward depends only on the current map id and the ranking.
		mGoldNum = Util.getMapReward(PlayerInfo.MAP_ID, mRanking);
	}

	private void goldNum() {
		// Only the top 3 get digit views; every ranking gets the slide-in of the reward bar.
		if(mRanking <= 3){
			finishGoldNum();
		}
		goldNumSmallAnim();
	}

	/**
	 * 按金币数的位数创建小数字,用于显示前3名获取的金币数
	 */
	private void finishGoldNum() {
		ViewGroup smallGroup = (ViewGroup)mFinishLayout.findViewById(R.id.finish_small_num);
		smallGroup.removeAllViews();
		// For example, a reward of 2345 gives 4 digits; a reward of 0 adds none, so no views are
		// created.
		for (int tryTime = mGoldNum; tryTime > 0; tryTime /= 10) {// 获得数字有多大
			mNum ++;
		}
		for (int j = 0; j < mNum; ++j){
			ImageView numView = new ImageView(mActivity);
			// Each digit starts as a zero image, which showGold later replaces.
			numView.setBackgroundResource(R.drawable.finish_num_0);
			smallGroup.addView(numView);
		}
	}

	/**
	 * 获取金币栏从左侧移入
	 */
	private void goldNumSmallAnim() {
		final View viewSmall = mFinishLayout.findViewById(R.id.finish_get_gold);
		viewSmall.setVisibility(View.VISIBLE);
		int viewLeft = viewSmall.getLeft();
		int viewWidth = viewSmall.getWidth();
		TranslateAnimation translate = new TranslateAnimation(-(viewLeft + viewWidth), 0, 0, 0);
		translate.setDuration(600);
		viewSmall.startAnimation(translate);
		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The top 3 go on to the counting animation; others skip to the buttons.
				if (mRanking <= 3) {
					goldNumUpdateAnim(); // 3名以前 动画
				} else { // 以后无数字动画
					finishBottomAnim();
				}
			}
		});
	}

	private void goldNumUpdateAnim() {
		// The target is captured once, so the counting thread compares against a fixed value.
		final int gold = mGoldNum;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One loop pass is one displayed frame: it computes the next value, posts the
				// redraw, and blocks until the redraw has run.
				while (!isOver()) {
					calcGoldToShow(gold);
					// The worker holds the lock while posting and releases it only inside wait().
					// The posted runnable needs the same lock, so its notifyAll cannot run before
					// the worker is waiting.
					synchronized (GameViewManager.class) {
						WooUtils.mainThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								synchronized (GameViewManager.class) {
									showGold(mNum);
									GameViewManager.class.notifyAll();
									// This fires once, on the frame that reaches the target. For
									// example, with a target of 2000 it fires on the fourth frame.
									if (mGold == gold) {
										mIsOver = true;
										goldNumSmallDismiss();
									}
								}
							}
						});
						try {
							GameViewManager.class.wait();// 等待handler线程完成图片的改变
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	private void goldNumSmallDismiss() {
		final View view = mFinishLayout.findViewById(R.id.finish_small_num);
		// The posted runnable sleeps 500 ms on the view's thread before hiding the small digits
		// and starting the big ones.
		view.post(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(500);
				view.setVisibility(View.INVISIBLE);
				finishGoldNumBigAnim();// 小数字的最后一个变成目标值后,等待一定时间之后隐藏小数字
			}
		});
	}

	private void finishGoldNumBigAnim() {
		View view = mFinishLayout.findViewById(R.id.finish_big_num);
		view.setVisibility(View.VISIBLE);
		finishInitBigNum();
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.finish_big_num);
		view.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				finishStarAnim();
				finishLightAnim();
			}
		});
	}

	private void finishInitBigNum() {
		ViewGroup view = (ViewGroup)mFinishLayout.findViewById(R.id.finish_big_num);
		view.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The same params object, with a -100 right margin, is used for every digit view.
		params.rightMargin = -100;
		for (int g = 0; g < mNum; ++g) {
			ImageView numView = new ImageView(mActivity);
			view.addView(numView,params);
		}
		for (int i = 0; i < mNum; ++i) {
			// Child 0 gets the most significant digit, the same ordering as showGold, but uses the
			// gold digit images.
			view.getChildAt(mNum - 1 - i).setBackgroundResource(Util.numToImgGold(getValue(i, mGoldNum)));
		}
	}

	private void init() {
		// Inflated without a parent; the caller of showFinish attaches the returned view.
		mFinishLayout = ((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.finish_normal, null);
	}

	private boolean isOver() {
		return mIsOver;
	}

	private void nowTime() {
		finishNowResult();
		nowTimeAnim();
	}

	private void nowTimeAnim() {
		final View nowResult = mFinishLayout.findViewById(R.id.finish_now_result);
		nowResult.setVisibility(View.VISIBLE);
		int viewLeft = nowResult.getLeft();
		int viewWidth = nowResult.getWidth();
		TranslateAnimation translate = new TranslateAnimation(-(viewLeft + viewWidth), 0, 0, 0);
		translate.setDuration(600);
		nowResult.startAnimation(translate);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(200);
				nowResult.post(new Runnable() {
					@Override
					public void run() {
						goldNum();
					}
				});
			}
		}).start();
	}

	/**
	 * 比较并保存总排名
	 * @param ranking
	 */
	private void recordRanking(int ranking){
		// Finds the entry whose "id" matches the current map and keeps the better ranking.
		for (int i=0; i<PlayerInfo.map.size(); i++){
			if(Integer.parseInt(PlayerInfo.map.get(i).get("id").toString())==PlayerInfo.MAP_ID){
				int old_ranking = Integer.parseInt(PlayerInfo.map.get(i).get("ranking").toString());
				// A lower number is better, and 0 means no ranking yet. For example, stored 4 and
				// new 2 store 2; stored 2 and new 4 keep 2.
				if(old_ranking > ranking || old_ranking ==0){
					PlayerInfo.map.get(i).put("ranking", ranking);
				}
				// Saves for every matching entry, whether or not the ranking changed.
				Init.save(mActivity);
			}
		}
	}

	/**
	 * 设置大页面的属性为可见
	 */
	public void normalFinish() {
		// The ranking badge step begins once the win/lost banner is gone.
		mFinishLayout.findViewById(R.id.finish_layout).setVisibility(View.VISIBLE);
		finishShowRanking();
	}

	/**
	 * 跑完动画之后,恢复默认值
	 */
	public void resetResult() {
		// mGold ends at -1 so the next count starts from 0, and mNum is 0 so finishGoldNum counts
		// digits afresh.
		mNum = mGold = 0;
		mIsOver = false;
		mGold = -1;
	}

	/**
	 * 显示 胜利 or 失败画面
	 */
	public View showFinish() {
		// Returns the layout at once while the animation chain continues on the UI thread.
		finishShowWinOrLost();
		return mFinishLayout;
	}

	/**
	 * 是否显示胜利  or 失败
	 */
	private void finishShowWinOrLost() {
		final ImageView view = (ImageView)mFinishLayout.findViewById(R.id.win_lost_img);
		// Only places 1..3 count as a win here; 0 or a negative value gets the lost image and
		// sound.
		if(mRanking <= 3 && mRanking > 0){
			view.setBackgroundResource(R.drawable.finish_win);
			SoundPlayer.getSingleton().playSound(R.raw.win);
		}else{
			view.setBackgroundResource(R.drawable.finish_lost);
			SoundPlayer.getSingleton().playSound(R.raw.lost);
			}
		view.setVisibility(View.VISIBLE);
		// The banner stays still for 1000 ms, then its animation is posted back to the view's
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(1000);
				view.post(new Runnable() {
					@Override
					public void run() {
						finishWinOrLostAnimation(view);
					}
				});
			}
		}).start();
	}

	/**
	 * 胜利或者失败动画
	 */
	private void finishWinOrLostAnimation(final View view) {
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.win_lost);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The banner is set to GONE before the ranking step starts, so it takes no space
				// afterwards.
				view.setVisibility(View.GONE);
				normalFinish(); // 下一个动画效果是 第几名
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * 通关动画
	 */
	private void finishStarAnim() {
		final View view = mFinishLayout.findViewById(R.id.finish_star);
		view.setVisibility(View.VISIBLE);
		Animation starAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.finish_star);
		view.startAnimation(starAnimation);
		starAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The star is hidden after its animation, and then the bottom buttons appear.
				view.setVisibility(View.INVISIBLE);
				finishBottomAnim();
				showGoldBeiShu();
			}
		});
	}

	/**
	 * 显示奖励的倍数
	 */
	private void showGoldBeiShu() {
	}

	/**
	 * 将刷新的金币数目显示在界面上
	 * @param num 金币位数
	 */
	private void showGold(int num) {
		ViewGroup view = (ViewGroup)mFinishLayout.findViewById(R.id.finish_small_num);
		for (int i = 0; i < num; ++i) {
			// Missing high digits come out as 0. For example, mGold 888 with mNum 4 shows 0,8,8,8.
			view.getChildAt(num - 1 - i).setBackgroundResource(Util.numToImgPublic(getValue(i, mGold)));
		}
	}

	/**
	 * 计算下一个要显示的金币数
	 * @param num 金币总数
	 */
	private void calcGoldToShow(int num) {
		// Starts at 0, then rises by 888 per frame and is clamped at the target. For example, a
		// target of 2000 shows 0, 888, 1776, 2000; a target of 500 shows 0, then 500.
		if (mGold == -1) {
			mGold = 0;
		}else{
			mGold += 888;
		}
		if(mGold >= num)
		{
			mGold = num;
			mIsOver = true;
		}


	}
}
