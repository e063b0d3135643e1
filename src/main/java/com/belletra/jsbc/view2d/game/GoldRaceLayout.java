/*
 * Drives the gold-race on-screen controls: it inflates the layout, wires the four item buttons,
 * the control-mode toggle and pause, and keeps item counters and banked gold in step with the
 * static PlayerInfo store. An item tap either spends a stocked item or starts a purchase. Spending
 * tells the 3D engine through Handler3D.useItem, takes one from PlayerInfo, redraws that counter
 * and saves. A purchase pauses the game, calls IdskyManager with this object as the ICallback, and
 * OnCallback resumes the game. On success it grants one item and replays the tap path through
 * useItem3D, so the bought item is spent at once.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.pay.ICallback;
import com.belletra.jsbc.pay.IdskyManager;
import com.belletra.jsbc.pay.PaymentManager;
import com.belletra.jsbc.payitem.PayItem;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

import java.util.Date;

public class GoldRaceLayout implements ICallback{

	/**
	 * 道具所有
	 */
	public static final int ITEM_TYPE_ALL = 0;
	
	/**
	 * 道具双倍金币
	 */
	public static final int ITEM_TYPE_DOUBLE = 1;
	
	/**
	 * 道具自动吸取金币
	 */
	public static final int ITEM_TYPE_ATTRACE = 2;
	
	/**
	 * 道具氮气加速
	 */
	public static final int ITEM_TYPE_NITROGEN = 3;
	
	/**
	 * "道具黄金时间加时"
	 */
	public static final int ITEM_TYPE_OVERTIME = 4;
	
	/**
	 * gold race 界面
	 */
	private View mView;
	
	/**
	 * 双倍金币
	 */
	private View mDouble;
	
	/**
	 * 自动吸取金币
	 */
	private View mAttrace;
	
	/**
	 * 氮气加速
	 */
	private View mNitrogen;
	
	/**
	 * 时间加时
	 */
	private View mOverTime;
	
	/**
	 * 重力操作/触碰操作
	 */
	private View control;
	/**
	 * 暂停
	 */
	private View pause;
	
	/**
	 * 记录金币数量
	 */
	private long mRecordGoldNum;
	
	private Activity mActivity;
	
	/**
	 * 购买道具提示框
	 */
	private Dialog mBuyItemDialog;
	
	public GoldRaceLayout(Activity context) {
		// mActivity must be set before init, because init takes the inflater from mActivity rather
		// than from its parameter.
		mActivity = context;
		init(context);
		mRecordGoldNum = 0;
	}
	
	/**
	 * 增加道具数量
	 * @param itemId 道具id
	 * @param offset 数量
	 */
	private  static void addItem(int itemId, int offset) {
		// offset is -1 from useItem and +1 from a purchase. useItem is only reached after a count
		// above zero was seen, so counts do not drop below zero here. ITEM_TYPE_ALL and unknown
		// ids throw.
		switch (itemId) {
		case ITEM_TYPE_DOUBLE:
			PlayerInfo.setDouble(PlayerInfo.getDouble() + offset);
			break;
		case ITEM_TYPE_ATTRACE:
			PlayerInfo.setAttrace(PlayerInfo.getAttrace() + offset);
			break;
		case ITEM_TYPE_NITROGEN:
			PlayerInfo.setNitrogen(PlayerInfo.getNitrogen() + offset);
			break;
		case ITEM_TYPE_OVERTIME:
			PlayerInfo.setOverTime(PlayerInfo.getOverTime() + offset);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + itemId);
		}
	}
	
	private void clickItemDouble() {
		// 双倍金币
		Log.d("MyLog", "clickItemDouble = " + PlayerInfo.getDouble());
		// With a count of 2, the engine applies the item, the count becomes 1 and the counter is
		// redrawn. With 0, the purchase path starts instead.
		if (PlayerInfo.getDouble() > 0) {
			Handler3D.useItem("DoublePrize",null);
			useItem(ITEM_TYPE_DOUBLE);
		} else {
			// The pay-item lookup uses the short key, while the purchase itself uses the full name
			// from getItemName. A null lookup means the tap does nothing.
			PayItem item = PaymentManager.getInstance().getPayItem("DoublePrize");
			if(item!=null) {
				showBuyItemDialog(ITEM_TYPE_DOUBLE,item.getDesc());
			}
		}
	
	}
	
	private void clickItemAttrace( ) {
		// 自动吸取金币
		if (PlayerInfo.getAttrace() > 0) {
			Handler3D.useItem("AutoEatGold",null);
			useItem(ITEM_TYPE_ATTRACE);
			
			
		} else {
			PayItem item =  PaymentManager.getInstance().getPayItem("AutoEatGold");
			if(item!=null) {
				showBuyItemDialog(ITEM_TYPE_ATTRACE,item.getDesc());
			}
		}

	}
	
	private void clickItemNitrogen() {
		// 氮气加速
		if (PlayerInfo.getNitrogen() > 0) {
			Log.d("MyLog", "clickItemNitrogen count = " + PlayerInfo.getNitrogen());
			Handler3D.useItem("AddSpeed",null);
			useItem(ITEM_TYPE_NITROGEN);
			
		} else {
			Log.d("MyLog", "clickItemNitrogen() buy Nitrogen");
			PayItem item =  PaymentManager.getInstance().getPayItem("AddSpeed");
			if(item!=null) {
				showBuyItemDialog(ITEM_TYPE_NITROGEN,item.getDesc());
			}
		}

	}
	
	private void clickItemOvertime() {
		// 时间加时
		if (PlayerInfo.getOverTime() > 0) {
			Handler3D.useItem("AddTime",null);
			useItem(ITEM_TYPE_OVERTIME);
			
		} else {
			PayItem item = PaymentManager.getInstance().getPayItem("AddTime");
			if(item!=null) {
				showBuyItemDialog(ITEM_TYPE_OVERTIME,item.getDesc());
			}
		}

	}
	
	/**
	 * 初始化
	 */
	private void init(Activity context) {
		LayoutInflater vi = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = vi.inflate(R.layout.game_view_2d_gold, null);
		
		// initItem must run after mView is inflated. It also draws all four counters once through
		// updateItem(ITEM_TYPE_ALL).
		initItem();
		initGravity();
		initPause();
		recordGoldTime();
	}
	
	private void initGravity() {
		control = mView.findViewById(R.id.gold_gravity);
		
		// 0: 重力操作, 1: 触碰操作
		if (PlayerInfo.OperationMode == 0) {
			control.setBackgroundResource(R.drawable.game_gravity);
		} else {
			control.setBackgroundResource(R.drawable.game_touch);
		}
		
		control.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// Flips between mode 0 and mode 1. It swaps the icon, shows the matching tip,
				// tells the engine the new mode and persists it, so the next race starts in the
				// chosen mode.
				if(PlayerInfo.OperationMode == 0){
					control.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(mActivity, MainActivity._instance.getResources().getString(R.string.game_tips07), Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 1;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = 1;
					Init.save(mActivity);
				}else{
					control.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(mActivity, MainActivity._instance.getResources().getString(R.string.game_tips08), Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 0;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = 0;
					Init.save(mActivity);
				}
			}
				
		});

	}
	
	/**
	 * 初始化道具
	 */
	private void initItem() {
		mDouble = mView.findViewById(R.id.gold_double);
		mAttrace = mView.findViewById(R.id.gold_attrace);
		mNitrogen = mView.findViewById(R.id.gold_nitrogen);
		mOverTime = mView.findViewById(R.id.gold_timeadd);
		
		
		mDouble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("MyLog", "mDouble.setOnClickListener");
					clickItemDouble();
			}
		});
		
		mAttrace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					clickItemAttrace();
			}
		});
		
		mNitrogen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					clickItemNitrogen();
			}
		});
		
		mOverTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					clickItemOvertime();
			}
		});
		
		updateItem(ITEM_TYPE_ALL);
	}
	
	private void initPause() {
		pause = mView.findViewById(R.id.game_pause);
		// Pauses with the menu shown. Purchases use pauseGameWithoutMenu instead.
		pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Handler3D.pauseGameWithMenu();
			}
		});
	}
	
	/**
	 * 记录进入黄金赛车时间 
	 */
	private void  recordGoldTime() {
		// The entry time is written and saved only when checkIsHasMap returns 0 for the current
		// map. Any other result leaves the stored time as it was.
		if (0 == Util.checkIsHasMap(PlayerInfo.MAP_ID)) {
			 Date date = new Date();
			 Util.updateMapTime(PlayerInfo.MAP_ID, date.getTime());
			 Log.i("goldrace_time", "recordGoldTime = " + date.getTime());
			 Init.save(mActivity);
		}
	}
	
	/**
	 * 记录金币数量
	 * @param goldNum
	 */
	private void saveMoney(long goldNum) {
		// Gold is banked in chunks of at least 200000 above the last banked total. Starting from
		// 0, a total of 150000 banks nothing. A total of 230000 adds 230000 to money and moves the
		// mark to 230000, so the next credit needs 430000. The difference is cast to int before it
		// is added.
		if(goldNum - mRecordGoldNum >=200000){
			PlayerInfo.setMoney( PlayerInfo.getMoney()+ (int)(goldNum - mRecordGoldNum));
			mRecordGoldNum = goldNum;
			Init.save(mActivity);
		}
	}
	
	/**
	 * 购买道具提示框
	 * @param type
	 * @param desc
	 */
	private void showBuyItemDialog(int type,String desc) {
		// The game is paused here and resumed only in OnCallback, so every purchase must end in a
		// callback. The purchase name comes from getItemName, so an invalid type throws before
		// anything is bought.
		if (null == mBuyItemDialog || !mBuyItemDialog.isShowing()) {
			Handler3D.pauseGameWithoutMenu();
			IdskyManager.instance().purchase(mActivity, getItemName(type), 0, this);
			Log.d("MyLog", "showBuyItemDialog type " + type);
		} 
	}
	
	/**
	 * 更新显示数量
	 * @param mItemId
	 */
	private void updateItem(int mItemId) {
		int count;
		LinearLayout view ;
		// Each case finds the counter container and redraws it with 25-pixel digit images from the
		// current PlayerInfo count. ITEM_TYPE_ALL recurses once for each item. Any other id
		// throws.
		switch (mItemId) {
		case ITEM_TYPE_DOUBLE:
			view = (LinearLayout) mView.findViewById(R.id.gold_double_num);
			count = PlayerInfo.getDouble();
			Util.showNum(view, mActivity, count, Util.NUM_IMG_25_PX);
			break;
		case ITEM_TYPE_ATTRACE:
			view = (LinearLayout) mView.findViewById(R.id.gold_attrace_num);
			count = PlayerInfo.getAttrace();
			Util.showNum(view, mActivity, count, Util.NUM_IMG_25_PX);
			break;
		case ITEM_TYPE_NITROGEN:
			 view = (LinearLayout) mView.findViewById(R.id.gold_nitrogen_num);
			count = PlayerInfo.getNitrogen();
			Util.showNum(view, mActivity, count, Util.NUM_IMG_25_PX);
			break;
		case ITEM_TYPE_OVERTIME:
			view = (LinearLayout) mView.findViewById(R.id.gold_time_num);
			count = PlayerInfo.getOverTime();
			Util.showNum(view, mActivity, count, Util.NUM_IMG_25_PX);
			break;
			
		case ITEM_TYPE_ALL:
			updateItem(ITEM_TYPE_DOUBLE);
			updateItem(ITEM_TYPE_ATTRACE);
			updateItem(ITEM_TYPE_NITROGEN);
			updateItem(ITEM_TYPE_OVERTIME);
			break;
		default:
			throw new RuntimeException("道具id错误");
		}
	}
	
	/**
	 * 使用道具
	 */
	private void useItem(int mId) {
		// The count is decremented before the redraw, so the counter shows the new value.
		// Init.save persists it.
		addItem(mId, -1);
		updateItem(mId);
		Init.save(mActivity);
	}
	private void useItem3D(int type) {
		Log.d("MyLog", "useItem3D type = " + type);
		Log.i("msg", "useItem2D()");
		// Replays the tap handler rather than spending directly. After a grant the count is at
		// least 1, so the item is spent. If the count were still 0, the purchase flow would start
		// again.
		switch (type) {
		case ITEM_TYPE_DOUBLE:
			clickItemDouble();
			break;
		case ITEM_TYPE_ATTRACE:
			clickItemAttrace();
			break;
		case ITEM_TYPE_NITROGEN:
			clickItemNitrogen();
			break;
		case ITEM_TYPE_OVERTIME:
			clickItemOvertime();
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	@Override
	public void OnCallback(String itemName, Boolean success) {
		// On success, a name that GetTypeByName does not recognise yields ITEM_TYPE_ALL. The game
		// then resumes with nothing granted and no toast.
		if(success) {
			final int type = GetTypeByName(itemName);
			Handler3D.resumeGame();
			if(type != ITEM_TYPE_ALL) {
				// UI work is posted to the decor view so it runs on the UI thread, whatever thread
				// delivers the callback.
				mActivity.getWindow().getDecorView().post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mActivity, MainActivity._instance.getResources().getString(R.string.game_billing_sucess), Toast.LENGTH_SHORT).show();
					}
				});
				
				// addItem runs immediately, while useItem3D is queued after the toast. By the time
				// the replayed tap runs, the count already includes the bought item.
				addItem(type, 1);
				mActivity.getWindow().getDecorView().post(new Runnable() {
				
					@Override
					public void run() {
						useItem3D(type);
					}
				});
				
			}
		} else {
			Handler3D.resumeGame();
			mActivity.getWindow().getDecorView().post(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText(mActivity, MainActivity._instance.getResources().getString(R.string.game_billing_fail), Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	
	public void buyItem(final int type) {
		String itemName = getItemName(type);
		// The payment is made synchronously through the PaymentManager payment. Only a result of 1
		// grants the item and spends it at once, as in OnCallback. Any other result changes
		// nothing.
		int result = PaymentManager.getInstance().getPayment().payItemByType(null, itemName);
		if(result == 1){
			addItem(type, 1);
			mActivity.getWindow().getDecorView().post(new Runnable() {
				
				@Override
				public void run() {
					useItem3D(type);
				}
			});
		}
	}
	
	private String getItemName(int type)
	{
		// Maps an item type to its full purchase name, the inverse of GetTypeByName. ITEM_TYPE_ALL
		// and unknown types throw.
		String itemName = null;
		switch (type) {
		case ITEM_TYPE_DOUBLE:
			itemName = "com.s624.jsfc.DoublePrize";
			break;
		case ITEM_TYPE_ATTRACE:
			itemName = "com.s624.jsfc.AutoEatGold";
			break;
		case ITEM_TYPE_NITROGEN:
			itemName = "com.s624.jsfc.AddSpeed";
			break;
		case ITEM_TYPE_OVERTIME:
			itemName = "com.s624.jsfc.AddTime";
			break;
		default:
			throw new RuntimeException("错误的黄金赛道道具类型： " + type);
		}
		return itemName;
	}
	
	/**
	 * ITEM_TYPE_ALL serves as the "no match" result, and OnCallback checks for it before granting
	 * anything.
	 */
	private int  GetTypeByName(String itemName) {
		if(itemName.equals("com.s624.jsfc.DoublePrize")) {
			return ITEM_TYPE_DOUBLE;
		} else if (itemName.equals("com.s624.jsfc.AutoEatGold")) {
			return ITEM_TYPE_ATTRACE;
		} else if(itemName.equals("com.s624.jsfc.AddSpeed")) {
			return ITEM_TYPE_NITROGEN;
		} else if(itemName.equals("com.s624.jsfc.AddTime")) {
			return ITEM_TYPE_OVERTIME;
		}
		return ITEM_TYPE_ALL;
	}
	
	public void disableButton() {
		// Disables all six controls together. enableButton restores the same set.
		mDouble.setEnabled(false);
		mAttrace.setEnabled(false);
		mNitrogen.setEnabled(false);
		mOverTime.setEnabled(false);
		pause.setEnabled(false);
		control.setEnabled(false);
	}
	
	public void enableButton() {
		mDouble.setEnabled(true);
		mAttrace.setEnabled(true);
		mNitrogen.setEnabled(true);
		mOverTime.setEnabled(true);
		pause.setEnabled(true);
		control.setEnabled(true);
	}
	/**
	 * 得到记录数量
	 */
	public long getRecordGoldNum() {
		// Returns the last banked total set by saveMoney, not the live gold count.
		return mRecordGoldNum;
	}
	/**
	 * 解析成view在展示
	 * @return
	 */
	public View getView() {
		return mView;
	}
	/**
	 * 更新得到的金币数量
	 * @param num
	 */
	public void updateGold(long num) {
		// num is the running gold total, not an increment. Each call plays the pickup sound, makes
		// the counter visible, redraws it, and may bank gold through saveMoney.
		SoundPlayer.getSingleton().playSound(R.raw.eat_small_gold);
		
		ViewGroup viewGroup;
		//更新金币数量
		viewGroup = (ViewGroup) mView.findViewById(R.id.gold_moeny);
		viewGroup.setVisibility(View.VISIBLE);
		Util.showNum(viewGroup, mActivity, num,Util.GAME_GOLD_NUM);	
		saveMoney(num);	
	}
	
	public void updateGoldTime(long goldTime) {
		// Splits goldTime across the four digit views using 25-pixel digit images.
		Util.showTime( mView.findViewById(R.id.gold_time_one), mView.findViewById(R.id.gold_time_two),
				mView.findViewById(R.id.gold_time_three), mView.findViewById(R.id.gold_time_four),goldTime,Util.NUM_IMG_25_PX);
	}
}
