/*
 * Hosts one race. onCreate builds the 3D side (GameContext, GameController, and a GameView showing
 * a SceneRoad scene) and the 2D overlay singleton. It then receives the overlay's menu commands as
 * Message codes on a main-thread Handler that it publishes through WooUtils.mainThreadHandler.
 * Every exit path goes through releaseRace, which pauses rendering, drops pending messages and
 * destroys both sides; onDestroy skips it if it has already run. The static activity field and
 * Handler3D are cleared only while no newer race instance has replaced them.
 */
package com.belletra.jsbc.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.context.GameView;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.debug.DebugWindow;
import com.belletra.jsbc.debug.PerformanceProfilingWindow;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.scene.SceneRoad;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;

/**
 * 比赛界面。3D画面（GameView）放在race_gl_view中，2D界面（GameViewManager）放在其上的view_2d和game_start中。
 * GL画面单独放一个容器，因为GameViewManager会清空view_2d（结算、释放时）。
 */
public class RaceActivity extends BaseActivity {
	/** 比赛期间的界面，onCreate中设置，onDestroy中清除 */
	public static Activity activity;

	private GameContext mGameContext;
	private GameController mGameController;
	private GameView mGameView;
	private Handler mMainHandler;
	/** GameViewManager和3D场景是否已释放 */
	private boolean mReleased;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.race_activity);

		// Messages from the 2D screens arrive here on the main thread and are dispatched by their
		// what code.
		mMainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleRaceMessage(msg.what);
			}
		};
		WooUtils.mainThreadHandler = mMainHandler;

		mGameContext = new GameContext(this);
		mGameController = new GameController(mGameContext);
		mGameView = new GameView(this, mGameController);
		mGameController.setScene(new SceneRoad(1, mGameContext));
		// Handler3D gets the controller so that 2D code can pause, resume and restart the race;
		// onDestroy resets it to null.
		Handler3D.init(mGameController);
		((FrameLayout) findViewById(R.id.race_gl_view)).addView(mGameView);

		// A new GameViewManager singleton is created for each race, which is why nextRace releases
		// the old one before it starts the next RaceActivity.
		GameViewManager.createSingleton(this);
		GameViewManager.getInstance().show();
		GameViewManager.getInstance().showStartView();

		// The profiling window reads the world and controller through static fields, so these are
		// set before its service starts.
		if (AppConfig.ENABLE_DEBUG_WINDOW) {
			PerformanceProfilingWindow.world = mGameContext.getWorld();
			PerformanceProfilingWindow.gameController = mGameController;
			DebugWindow.enable(this, PerformanceProfilingWindow.class);
		}
	}

	/**
	 * 2D界面发来的消息（WooUtils.mainThreadHandler）
	 */
	private void handleRaceMessage(int what) {
		switch (what) {
		case 3401: // 继续
			Handler3D.resumeGame();
			break;
		case 3402: // 再来一次
			// Restart order: reset the 3D race, rebuild the 2D overlay and show its start view,
			// then resume.
			Handler3D.restartRace();
			GameViewManager.getInstance().restart();
			GameViewManager.getInstance().showStartView();
			// 从暂停菜单来时游戏是暂停的；未暂停时resumeGame什么也不做
			Handler3D.resumeGame();
			break;
		case 3500: // 返回主菜单
			leave(new Intent(getApplicationContext(), MainActivity.class));
			break;
		case 3501: // 去强化当前的车
			Intent streng = new Intent(getApplicationContext(), CarStreng.class);
			streng.putExtra("index", PlayerInfo.CAR_ID);
			leave(streng);
			break;
		case 3502: // 去买更好的车
			Intent buy = new Intent(getApplicationContext(), SelectCar.class);
			buy.putExtra("from", String.valueOf(PlayerInfo.CAR_ID));
			leave(buy);
			break;
		case 3503: // 下一关
			nextRace();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一张地图：能进入就重新打开比赛界面（新的2D布局和3D场景），否则到选图界面显示原因
	 */
	private void nextRace() {
		// MAP_ID取的是GALLERY_ID加一之前的下一张图
		PlayerInfo.MAP_ID = Util.getNextMapId();
		// The gallery index wraps around; with 5 maps, index 4 becomes 0.
		PlayerInfo.GALLERY_ID = (PlayerInfo.GALLERY_ID + 1) % Init.ALL_MAP.size();
		// Zero means the map can be entered; any other value is passed to SelectMap as the reason
		// it cannot.
		int state = Util.checkCanIntoThisRace(PlayerInfo.MAP_ID);
		if (state == 0) {
			if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
				// 同SelectMap.next：第一次黄金赛送大金币
				GoldRace.GIVE_BIG_GOLD = PlayerInfo.mGoldGuide;
			}
			// 新界面的onCreate要创建新的GameViewManager，所以先释放这一个
			releaseRace();
			Intent intent = new Intent(getApplicationContext(), RaceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// finish follows so that this instance does not stay behind the new race instance.
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(getApplicationContext(), SelectMap.class);
			intent.putExtra("state", state);
			leave(intent);
		}
	}

	/**
	 * 离开比赛到另一个界面
	 */
	private void leave(Intent intent) {
		releaseRace();
		Init.Voice = true;// 跳转页面时不暂停背景音乐
		startActivity(intent);
		finish();
	}

	/**
	 * 先停下GL线程并丢掉它已投递的界面更新，再销毁3D场景和2D界面
	 */
	private void releaseRace() {
		// Without this order, a frame rendered after the queue is cleared could post updates that
		// reach an already released GameViewManager.
		mGameView.onPause();
		mMainHandler.removeCallbacksAndMessages(null);
		mGameController.destroy();
		GameViewManager.getInstance().release();
		// Lets onDestroy skip a second release after leave or nextRace has already released.
		mReleased = true;
	}

	@Override
	public void onBackPressed() {
		// Back does not leave the race; it only pauses the game and opens the pause menu.
		Handler3D.pauseGameWithMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the GL render thread paused while the activity is not in the foreground.
		mGameView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGameView.onResume();
	}

	@Override
	protected void onDestroy() {
		if (!mReleased) {
			releaseRace();
		}
		// 进入下一关时新的比赛界面已经创建，不能清除它的设置
		if (activity == this) {
			Handler3D.init(null);
			activity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus == true) {
			// When the race window regains focus, background music restarts if it has stopped.
			if (AudioPlayer.getSingleton().isPlaying() == false) {
				AudioPlayer.getSingleton().start();
			}
			// leave sets Voice to true so that music keeps playing across the screen change;
			// gaining focus on this screen resets it to false.
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public GameController getGameController() {
		return mGameController;
	}

	public GameView getGameView() {
		return mGameView;
	}

	/**
	 * 比赛界面不用标题栏按钮。
	 */
	@Override
	public void back(View v) {
	}

	@Override
	public void next(View v) {
	}

	@Override
	public void store(View v) {
	}
}
