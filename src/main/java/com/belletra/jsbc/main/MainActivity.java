/*
 * Hosts the main menu of the 2D racing game: on creation it runs process-wide setup once, starts
 * background music, shows either the new-player gift page or the start page, and animates the
 * start button. Menu handlers set Init.Voice before opening another screen so onPause leaves the
 * music playing, and onWindowFocusChanged clears that flag again. Gift helpers add random or fixed
 * item counts to PlayerInfo, store them in maps that the gift dialogs display, and save through
 * Init. Each overridden lifecycle callback, activity results and the exit prompt are passed to the
 * IdskyManager singleton.
 */
package com.belletra.jsbc.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.android.AndroidUtils;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.debug.DebugMenu;
import com.belletra.jsbc.debug.MemProfilingWindow;
import com.belletra.jsbc.exchange.Exchange;
import com.belletra.jsbc.pay.IdskyManager;
import com.belletra.jsbc.pay.PaymentManager;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.about.About;
import com.belletra.jsbc.view2d.dialog.MyDialogGiftNotice;
import com.belletra.jsbc.view2d.dialog.MyDialogNewbieGuide;
import com.belletra.jsbc.view2d.help.Help;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 驾驶赛车2d版主菜单。
 */
public class MainActivity extends BaseActivity {
	/**
	 * Uses the same unit, milliseconds, as the Date.getTime() values stored in
	 * PlayerInfo.mLastLoginDate.
	 */
	private final static long TIME_FOR_GIVING_GIFT = 60 * 60 * 1000;	// 赠送道具的时间间隔，1小时；
	/**
	 * Static reference to the most recently created instance, assigned in onCreate before
	 * super.onCreate.
	 */
	public static MainActivity _instance;
	/**
	 * Static, so it stays true when the activity is re-created in the same process; initOnlyOnce
	 * therefore runs once per process, and a process restart, such as the one after doExit's
	 * System.exit, resets it.
	 */
	private static boolean mHasInited = false;
	/**
	 * Set true in onCreate; this class never sets it back to false.
	 */
	public static boolean mProcessLive = false;
	private DebugMenu mDebugMenu;
	

	/**
	 * Filled by get_item1..3 with item1 as speed-ups, item2 as missiles, item3 as mines and item4,
	 * which these methods always set to 0; showNromalGift hands it to the gift dialog.
	 */
	HashMap<String, Integer> randomGiftHashMap = new HashMap<String, Integer>();// 记录随机道具；
	/**
	 * showNewbieGuideGift sets each key item1..item4 to 1 before the dialog is built.
	 */
	HashMap<String, Integer> newbieGuideGiftHashMap = new HashMap<String, Integer>();// 新手礼品道具；

	/**
	 * Created on the first exchange click and reused for later clicks.
	 */
	private Exchange mExchange = null;//用户兑换控件;

	/**
	 * 添加快捷方式到桌面。
	 */
	private void addShortcutToDesktop() {
		AndroidUtils.addShortcutToDesktop(this, R.string.app_name, R.drawable.ic_launcher);
	}

	/**
	 * 判断当前进程是否被系统销毁过。
	 */
	@Override
	protected boolean hasAppProcessDie() {
		return false;
	}

	/**
	 * requestCode为1时退出程序。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded before the requestCode check, so IdskyManager also sees result code 1 before
		// the process ends.
		IdskyManager.instance().onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			doExit();
		}
	}

	private void doExit() {
		// finish closes the activity, then System.exit ends the whole process, so static fields
		// such as mHasInited start over on the next launch.
		finish();
		System.exit(0);
	}
	
	private void exit() {
		// Closes nothing itself; leaving the app is left to IdskyManager's exit prompt.
		IdskyManager.instance().showExit();
	}
	
	/**
	 * 给随机道具；
	 */
	private void giveGift() {
		// nextInt(3) yields 0..2, so randomNum is 1..3 and each value matches one case; the
		// default branch cannot be reached with this bound.
		Random random = new Random();// 随机送道具;
		int randomNum = 1 + random.nextInt(3); // 随机；
		switch (randomNum) {
		case 1:
			get_item1(random);
			break;
		case 2:
			get_item2(random);
			break;
		case 3:
			get_item3(random);
			break;

		default:
			throw new RuntimeException("随机数错误！");
		}
	}

	/**
	 * 加速(nitrogen)；1个数据产生上限为5；
	 * 
	 * @param random
	 */
	private void get_item1(Random random) {
		// nextInt(5) yields 0..4, so 1 to 5 speed-ups are added; the other entries are set to 0 so
		// counts from an earlier gift do not show in the dialog.
		int item_nitrogen = 1 + random.nextInt(5);//加速；
		PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + item_nitrogen);//把加速道具添加到存储中；
		randomGiftHashMap.put("item1", item_nitrogen);//把加速道具放入到对话框随机生成的礼包中；
		randomGiftHashMap.put("item2", 0);
		randomGiftHashMap.put("item3", 0);
		randomGiftHashMap.put("item4", 0);
	}

	/**
	 * 加速和火箭Missile；2个数据产生 产生上限为5；
	 * 
	 * @param random
	 */
	private void get_item2(Random random) {
		// Speed-ups are 1..5, and the missile bound is 5 minus that, clamped to at least 1 because
		// nextInt needs a positive bound. For example, speed 2 gives nextInt(3), so 1..3 missiles
		// and at most 5 items; speed 5 gives nextInt(1), so one missile and 6 items.
		int item_speed = 1 + random.nextInt(5);
		int item_Missile = 1 + random.nextInt(Math.max(1, 5 - item_speed));
		PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + item_speed);
		PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + item_Missile);
		randomGiftHashMap.put("item1", item_speed);
		randomGiftHashMap.put("item2", item_Missile);
		randomGiftHashMap.put("item3", 0);
		randomGiftHashMap.put("item4", 0);
		Log.i("msg", "get item1, nume==" + item_speed);
		Log.i("msg", "get item2, nume==" + item_Missile);

	}

	/**
	 * 加速、火箭和水雷Mine,3个数据产生 产生上限为5；
	 * 
	 * @param random
	 */
	private void get_item3(Random random) {
		// The bounds keep every nextInt argument at least 1: speed is 1..3 and missile is 1..(4 -
		// speed), so their sum is at most 4 and the mine bound stays at least 1. The total never
		// exceeds 5; for example, speed 1 with missile 3 leaves nextInt(1), so one mine.
		int item_speed = 1 + random.nextInt(3);
		int item_missile = 1 + random.nextInt(5 - item_speed - 1);
		int item_mine = 1 + random.nextInt(5 - item_missile - item_speed);
		PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + item_speed);
		PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + item_missile);
		PlayerInfo.setItemMine(PlayerInfo.getItemMine() + item_mine);
		randomGiftHashMap.put("item1", item_speed);
		randomGiftHashMap.put("item2", item_missile);
		randomGiftHashMap.put("item3", item_mine);
		randomGiftHashMap.put("item4", 0);
	}

	/**
	 * 处理音效。
	 */
	private void initMusic() {
		// 创建音乐和音效播放器;
		AudioPlayer.createSingleton(getApplicationContext());
		SoundPlayer.createSingleton(getApplicationContext());

		// 将音效添加到音效播放器内;
		if (SoundPlayer.getSingleton().hasSound(R.raw.scroller_2d) == false) {
			// Adds the sound only when the player does not already hold it, so repeated calls
			// register it once.
			SoundPlayer.getSingleton().addSound(R.raw.scroller_2d);
		}
		
		// With voice on, game_2d starts looping only when nothing is playing; with voice off, both
		// music and sound effects are disabled.
		if(PlayerInfo.isVoiceEnable){
			if(AudioPlayer.getSingleton().isPlaying() == false){
				AudioPlayer.getSingleton().play(R.raw.game_2d, true);
			}
		}else{
			AudioPlayer.getSingleton().disable();
			SoundPlayer.getSingleton().disableSound();
		}
	}

	/**
	 * 进入程序后只执行一次。
	 */
	private void initOnlyOnce() {
		// onCreate calls this only while mHasInited is false. Constant and ExtConfig are set up
		// before Init.load, and the isNewPlayer result is only logged.
		WLog.d("init only once");
		// 初始化常量；
		Constant.init(getApplicationContext());
		// 初始化扩展配置；
		ExtConfig.init(getApplicationContext());
		// 判断进入游戏者是否为新人；
		if (isNewPlayer()) {
			WLog.d("new player");
		}
		// 加载用户的设置数据；
		Init.load(this);
		// 如果启用了调试窗口，显示内存监控窗口；
		if (AppConfig.ENABLE_DEBUG_WINDOW) {
			MemProfilingWindow.enable(this, MemProfilingWindow.class);
		}
	}


	/**
	 * 启动游戏前，初始化需要被上报到后台的参数。
	 */
	private void initReportParams() {
		// These lines only ever set the ReportHelper flags to true, so a flag set earlier in the
		// process stays set after the PlayerInfo value turns false.
		if (PlayerInfo.mNewPlayerGift) {
			ReportHelper.isNewPlayer = true;
		}
		if (PlayerInfo.Guide) {
			ReportHelper.isFirstRace = true;
		}
		
	}

	/**
	 * 判断进入游戏的玩家是否为新人；
	 * 
	 * @return
	 */
	private boolean isNewPlayer() {
		// playerData文件是最基本的，如果他不存在，表示是新玩家；
		return Util.isFileExist("playerData", this) == false;
	}

	/**
	 * 开始游戏按钮的动画。
	 */
	private void playAnimationOfStartGameButton() {
		// findViewById needs the main_activity layout, so this must run after setContentView.
		ImageView leftOut = (ImageView) findViewById(R.id.main_begin_left_out);
		ImageView leftInter = (ImageView) findViewById(R.id.main_begin_left_inter);
		ImageView rightOut = (ImageView) findViewById(R.id.main_begin_right_out);
		ImageView rightInter = (ImageView) findViewById(R.id.main_begin_right_inter);

		Animation anim_begin_inter = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_main_begin_inter);
		
		Animation anim_begin_out = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_main_begin_out);
		
		// The two Animation objects are shared crosswise: left-inner and right-outer get the inner
		// animation, left-outer and right-inner get the outer one. startAnimation starts at once,
		// while setAnimation only attaches the animation, which then runs when the view is drawn.
		leftInter.startAnimation(anim_begin_inter);
		leftOut.setAnimation(anim_begin_out);
		rightInter.startAnimation(anim_begin_out);
		rightOut.setAnimation(anim_begin_inter);
		
	
	}

	/**
	 * 商店按钮的动画。
	 */
	private void playAnimationOfStoreButton() {
		// 神马都没干啊！
	}

	/**
	 * 像素转化为dp。不同的分辨率下大小保持一致。
	 * 
	 * @param f
	 * @param density
	 * @return
	 */
	public static int px2dip(float f, float density) {
		// Adding 0.5 before the int cast rounds non-negative results to the nearest integer: 30 px
		// at density 2.0 gives 15.5, which is cast to 15, and 31 px gives 16.0, which becomes 16.
		return (int) (f / density + 0.5f);
	}


    /**
	 * 记录用户登录的时间。
	 */
	private void recordLoginDate() {
		// Stores epoch milliseconds, then persists all player data through Init.save.
		PlayerInfo.mLastLoginDate = new Date().getTime();
		//保存数据;
		Init.save(this);

	}
	
	/**
	 * 上报设备内存的上限内存；
	 * */
	private void reportMemoryLimit() {
		// getMemoryClass returns the per-application heap limit in megabytes, which is sent as a
		// string under the label 分布.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int memLimit = activityManager.getMemoryClass();
		Map<String, Object> params = Event.create("分布", memLimit+"");
		Report.event.onEvent(getApplicationContext(), "APP内存上限", params);
	}
	
	private void showNewPlayerGift() {
		// Exactly one of the two pages is visible: the gift page while PlayerInfo.mNewPlayerGift
		// is true, otherwise the start page.
		View beginPage = findViewById(R.id.begin_page);
		View newPlayerlayout = findViewById(R.id.new_player_layout);
		if (PlayerInfo.mNewPlayerGift) {
			newPlayerlayout.setVisibility(View.VISIBLE);
			beginPage.setVisibility(View.GONE);
			
		} else {
			newPlayerlayout.setVisibility(View.GONE);
			beginPage.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * 显示新手引导礼包（只显示一次）；
	 */
	private void showNewbieGuideGift() {
		// Runs only while mNewbieGuideGift is set; the click handler clears and saves it, so the
		// dialog does not appear again after a claim.
		if(PlayerInfo.mNewbieGuideGift){
			newbieGuideGiftHashMap.put("item1", 1);
			newbieGuideGiftHashMap.put("item2", 1);
			newbieGuideGiftHashMap.put("item3", 1);
			newbieGuideGiftHashMap.put("item4", 1);
			MyDialogNewbieGuide.Builder my = new MyDialogNewbieGuide.Builder(MainActivity.this, newbieGuideGiftHashMap);
			my.setGiftGetButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.game_tips02), Toast.LENGTH_SHORT).show();
					PlayerInfo.mNewbieGuideGift = false;
					Init.save(getApplicationContext());
					//调用计费点;
					PaymentManager.getInstance().getPayment().payForNewbieGuideGift(getApplicationContext());
					Report.mission.onBegin(getResources().getString(R.string.game_tips02));
					Report.mission.onCompleted(getResources().getString(R.string.game_tips02));
				}
			});
			my.create().show();
		}
	}

	/**
	 * 显示正常登陆赠送礼包；
	 */
	private void showNromalGift() {
		// On first entry, when the stored time is 0, the current time is saved, so nTime is 0. A
		// gift is granted on every call, and giveGift must fill randomGiftHashMap before the
		// dialog builder receives it.
		long loginDate = PlayerInfo.mLastLoginDate;
		long currentDate = new Date().getTime();
		if (loginDate == 0) {
			// 如果是第一次进入游戏，那么记录下当前时间；
			loginDate = currentDate;
			PlayerInfo.mLastLoginDate = currentDate;
			recordLoginDate();
		}

		long nTime = currentDate - loginDate;// 计算距上次登录的时间；

		giveGift();// 赠送道具；
		recordLoginDate();// 记录登陆时间；

		MyDialogGiftNotice.Builder my = new MyDialogGiftNotice.Builder(this, randomGiftHashMap);
		my.setGiftGetButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.game_receive_success),
						Toast.LENGTH_SHORT).show();
			}
		});
		my.create().show();
	}


	/**
	 * 点击关于按钮。
	 * 
	 * @param v
	 */
	public void about(View v) {
		Init.Voice = true;// 跳转页面时不暂停背景音乐
		startActivity(new Intent(getApplicationContext(), About.class));	
	}

	/**
	 * 返回按钮；主页面不处理。
	 */
	@Override
	public void back(View arg0) {
	}

	/**
	 * 点击进入游戏按钮。
	 * 
	 * @param v
	 */
	public void begin(View v) {
		// The button is disabled while the next screen starts and this activity finishes, then
		// enabled again within the same call.
		v.setEnabled(false);
		Init.Voice = true;// 跳转页面时不暂停背景音乐
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		finish();
		v.setEnabled(true);
	}

	/**
	 * 兑换。
	 */
	public void exchange(View v) {
		if (mExchange == null) {
			mExchange = new Exchange(this);
		}
		mExchange.show();
	}

    /**
     * 退出按钮。
     * @param v
     */
    public void exit(View v) {
        exit();
    }

    /**
     * 释放资源、保存数据并退出程序。
     */
    public void exitNotice() {
        // Saving comes before doExit, because System.exit ends the process and no step after it
        // would run.
        AudioPlayer.getSingleton().destroy();    
        
        Report.base.onPause(this);
        
        Init.save(getApplicationContext());
        doExit();
	}

	/**
	 * 点击新手礼包，action按键。
	 */
	public void newPlayer(View v) {
		Log.d("MainActivity", "PlayerInfo.mNewPlayerGift = " + PlayerInfo.mNewPlayerGift);
		// Any view other than the give-up button counts as claiming the gift.
		if (v.getId() == R.id.gift_dialog_give_up) {
			findViewById(R.id.begin_page).setVisibility(View.VISIBLE);
			findViewById(R.id.new_player_layout).setVisibility(View.GONE);

		} else {
			// The flag is cleared and saved before the payment call is made.
			PlayerInfo.mNewPlayerGift = false;// 变为旧玩家;
			Log.d("MainActivity", "领取新手成功！");
			Toast.makeText(this, getResources().getString(R.string.game_tips01), Toast.LENGTH_SHORT).show();
			findViewById(R.id.begin_page).setVisibility(View.VISIBLE);
			findViewById(R.id.new_player_layout).setVisibility(View.GONE);
			Init.save(this);
			PaymentManager.getInstance().getPayment().payForNewPlayerGift(this);
			Report.mission.onBegin(getResources().getString(R.string.game_receive_tips));
			Report.mission.onCompleted(getResources().getString(R.string.game_receive_tips));	
		}
	}

	/**
	 * 下一步按钮；主页面不处理。
	 */
	@Override
	public void next(View arg0) {
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mProcessLive and _instance are set before super.onCreate. On a process's first creation,
		// initOnlyOnce runs Init.load before initMusic reads PlayerInfo.isVoiceEnable.
		Config3D.debug = false;
		Debug.startProfiling("MainActivity onCreate");
		mProcessLive = true;
		_instance = this;
		super.onCreate(savedInstanceState);
		if (!mHasInited) {
			initOnlyOnce();
			mHasInited = true;
		}
		initMusic();
		// 保持屏幕常亮；
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before showNewPlayerGift and the animations, which look up views from this
		// layout.
		setContentView(R.layout.main_activity);
		showNewPlayerGift();
		playAnimationOfStoreButton();
		playAnimationOfStartGameButton();
		initReportParams();
		Debug.endProfiling("MainActivity onCreate");
		// These IdskyManager calls come after Debug.endProfiling, so their time is not part of the
		// profiled span.
		IdskyManager.instance().onCreate();
		IdskyManager.instance().setMainActivity(this);
		IdskyManager.instance().initialize();
	}

	/**
	 * 不显示选项菜单。
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onDestroy() {
		IdskyManager.instance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		IdskyManager.instance().onNewIntent(intent);
		super.onNewIntent(intent);
	}
	
	/**
	 * 菜单项调用触发事件；不处理。
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	protected void onPause() {
		// Menu handlers here set Init.Voice true before opening a screen, and onWindowFocusChanged
		// sets it false again, so music pauses only when the activity is left without such a
		// handler.
		if(Init.Voice == false){/**进入新页面时，上一页面设置此处*/
			AudioPlayer.getSingleton().pause();
		}
		
		IdskyManager.instance().onPause();
		
		super.onPause();
	}

	@Override
	protected void onRestart() {
		IdskyManager.instance().onRestart();
		super.onRestart();
	}

	/**
	 * 已经准备好交互
	 */
	@Override
	protected void onResume() {
		IdskyManager.instance().onResume();
		super.onResume();

		// The memory limit is reported on every resume while the new-player gift is still
		// unclaimed.
		if(PlayerInfo.mNewPlayerGift){
			// 上报设备的内存上限；
			reportMemoryLimit();
		}
		
	}

	@Override
	protected void onStart() {
		IdskyManager.instance().onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		IdskyManager.instance().onStop();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// When focus returns with voice enabled, this resumes stopped music and clears the
		// screen-switch flag; with voice disabled the flag is left as it is.
		if (hasFocus && PlayerInfo.isVoiceEnable) {
			// 继续播放背景音乐;
			if (AudioPlayer.getSingleton().isPlaying() == false) {
				AudioPlayer.getSingleton().start();
			}
			Init.Voice = false;// 重置页面跳转标志
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 点击设置按钮。
	 * 
	 * @param v
	 */
	public void set(View v) {
		Init.Voice = true;// 跳转页面时不暂停背景音乐
		startActivity(new Intent(getApplicationContext(), Set.class));
	}

	/**
	 * 点击商店按钮。
	 * 
	 * @param v
	 */
	@Override
	public void store(View v) {
		Init.Voice = true;// 跳转页面时不暂停背景音乐
		startActivity(new Intent(getApplicationContext(), Store.class));
	}
}
