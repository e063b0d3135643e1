/*
 * Runs the in-game store screen, where four tappable panels either open a quantity dialog for
 * buying an item with in-game gold (speed-up, missile, mine) or start an external purchase of a
 * gold bag. Item dialogs keep the running cost in mTotalMoney: init and realizeLeftOrRight
 * recompute it, and the confirm button subtracts it from PlayerInfo's money before saving with
 * Init.save. External purchases report back through OnCallback, which credits gold and posts
 * display refreshes to the decor view. Init.Voice is cleared when the window gains focus and set
 * in back() before finishing, and onPause reads it to decide whether to pause background audio.
 */
package com.belletra.jsbc.view2d.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.pay.ICallback;
import com.belletra.jsbc.pay.IdskyManager;
import com.belletra.jsbc.pay.PaymentManager;
import com.belletra.jsbc.payitem.PayItem;
import com.belletra.jsbc.view2d.dialog.MyDialogStoreBuyProp;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

public class Store extends BaseActivity implements ICallback{

	// 道具类型
	private static final int ITEM_SPEED_UP = 0;
	private static final int ITEM_MISSILE = 1;
	private static final int ITEM_MINE = 2;
	/**
	 * These codes are the switch keys shared by addItem, getItemText, itemTypeToName, getItemPrice
	 * and updateBg. Only updateBg accepts BUY_GOLD; the other switches throw a RuntimeException
	 * for it.
	 */
	private static final int BUY_GOLD = 3;

	// 当前使用的金币总数
	private int mTotalMoney;
	/**
	 * Holds the panel that is highlighted now, so the next selection can restore its normal
	 * background first. It stays null until the first item tap.
	 */
	private View currentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_activity);
		Log.d("Store", "Store onCreate!!!!!!!!!!!!!!!!!!!");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.store_activity);
		// Fills R.id.money with the player's current gold before any panel is tapped.
		updateMoney();
		// The shared layout may contain a "next" control, which this screen hides; the null check
		// allows layouts without it.
		View tv = findViewById(R.id.next);
		if (tv != null)
			tv.setVisibility(View.GONE);
		ViewGroup storeOne = (ViewGroup) findViewById(R.id.store_one);
		ViewGroup storeTwo = (ViewGroup) findViewById(R.id.store_two);
		ViewGroup storeThree = (ViewGroup) findViewById(R.id.store_three);
		ViewGroup storeFour = (ViewGroup) findViewById(R.id.store_four);
		storeOne.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBuyItemDialog(ITEM_SPEED_UP);
				updateBg(ITEM_SPEED_UP);
			}
		});
		storeTwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBuyItemDialog(ITEM_MISSILE);
				updateBg(ITEM_MISSILE);
			}
		});
		storeThree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBuyItemDialog(ITEM_MINE);
				updateBg(ITEM_MINE);
			}
		});
		// The gold panel goes straight to the external purchase and leaves the highlight as it is.
		storeFour.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBuyGoldDialog();
			
			}
		});
	}
	
	
	/**
	 * 点击不同的item后背景发生改变
	 * @param i
	 */
	private void updateBg(int i){
		// Restoring the previous panel first keeps at most one panel showing the pressed
		// background.
		if(currentItem!=null){
			currentItem.setBackgroundResource(R.drawable.store_item_bg);
		}
		View v = null;
		// An unknown code leaves v null and currentItem unchanged, though the old panel has
		// already lost its highlight.
		switch(i){
		case ITEM_SPEED_UP:
			v =findViewById(R.id.store_1);
			v.setBackgroundResource(R.drawable.store_item_bg_down);
			currentItem = v;
			break;
		case ITEM_MISSILE:
			v = findViewById(R.id.store_2);
			v.setBackgroundResource(R.drawable.store_item_bg_down);
			currentItem = v;
			break;
		case ITEM_MINE:
			v = findViewById(R.id.store_3);
			v.setBackgroundResource(R.drawable.store_item_bg_down);
			currentItem = v;
			break;
		case BUY_GOLD:
			v = findViewById(R.id.store_4);
			v.setBackgroundResource(R.drawable.buynogold);
			currentItem = v;
			
			break;
		}
	}
	

	/**
	 * Adds num to the matching PlayerInfo counter. BUY_GOLD or any other code throws, so only item
	 * types may reach this.
	 */
	private void addItem(int type, int num) {
		switch (type) {
		case ITEM_SPEED_UP:
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + num);
			break;
		case ITEM_MISSILE:
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + num);
			break;
		case ITEM_MINE:
			PlayerInfo.setItemMine(PlayerInfo.getItemMine() + num);
			break;
		default: {
			throw new RuntimeException("错误的道具类型: " + type);
		}
		}
	}

	/**
	 * 返回按钮的处理
	 */
	private void back() {
		Init.Voice = true;
		finish();
	}

	
	/**
	 * Starts an IdskyManager purchase with this activity as the ICallback; the outcome arrives in
	 * OnCallback under this same SKU string.
	 */
	private void buyGold(){
		String sku = "com.s624.jsfc.Bag_of_coin";
		IdskyManager.instance().purchase(Store.this, sku, 0, this);
	}
	/**
	 * 执行金币购买道具的结果处理
	 */
	private void buyItemWithGold(int type, int num) {
		// The order matters: items are credited first, then money drops by mTotalMoney, which must
		// still hold the dialog's total. Only after that are the values saved and shown. The local
		// money value is used only for the log.
		addItem(type, num);
		int money = PlayerInfo.getMoney() - mTotalMoney;
		Log.d("Store", "buyItemWithGold mTotalMoney = " + mTotalMoney+" money = "+money);
		PlayerInfo.setMoney(PlayerInfo.getMoney() - mTotalMoney);
		Init.save(getApplicationContext());
		updateMoney();
		MyDialogSuccessNotice.success_dialog(Store.this);
	}

	/**
	 * Returns the drawable id handed to the dialog builder for the chosen item type.
	 */
	private int getItemText(int type) {
		int text = 0;
		switch (type) {
		case ITEM_SPEED_UP:
			text = R.drawable.item_text_1;
			break;
		case ITEM_MISSILE:
			text = R.drawable.item_text_2;
			break;
		case ITEM_MINE:
			text = R.drawable.item_text_3;
			break;
		default: {
			throw new RuntimeException("错误的道具类型：" + type);
		}
		}

		return text;
	}

	/**
	 * These names are the same keys getItemPrice looks up in PaymentManager, and they are passed
	 * to payWithGold.
	 */
	private String itemTypeToName(int type) {
		String name = "";
		switch (type) {
		case ITEM_SPEED_UP:
			name = "SpeedUp";
			break;
		case ITEM_MISSILE:
			name = "Missile";
			break;
		case ITEM_MINE:
			name = "Mine";
			break;
		default: {
			throw new RuntimeException("错误的道具类型：" + type);
		}
		}

		return name;
	}

	private int getItemPrice(int type) {
		int price = 0;
		PayItem payItem = null;
		switch (type) {
		case ITEM_SPEED_UP:
			payItem = PaymentManager.getInstance().getPayItem("SpeedUp");
			break;
		case ITEM_MISSILE:
			payItem = PaymentManager.getInstance().getPayItem("Missile");
			break;
		case ITEM_MINE:
			payItem = PaymentManager.getInstance().getPayItem("Mine");
			break;
		default: {
			throw new RuntimeException("错误的道具类型：" + type);
		}
		}

		// If PaymentManager has no entry for the name, the price stays 0.
		if (payItem != null)
			price = payItem.getPriceGold();

		return price;
	}

	/**
	 * Credits the give-gold amount of the "Gold" pay item, saves, and refreshes the display; a
	 * missing item changes nothing.
	 */
	private void giveGold() {
		PayItem payItem = PaymentManager.getInstance().getPayItem("Gold");
		if (payItem != null) {
			PlayerInfo.setMoney(PlayerInfo.getMoney() + payItem.getGiveGold());

			Init.save(getApplicationContext());
			updateMoney();
		}
	}


	// 初始化总金额
	private void init(View local, int money) {
		LinearLayout store_total = (LinearLayout) local
				.findViewById(R.id.store_total);
		store_total.removeAllViews();
		// The opening total is ten times the unit price, so a price of 5 shows 50. The first +/-
		// tap replaces it with num * price.
		mTotalMoney = money * 10;
		Util.showNum(store_total, getApplicationContext(), mTotalMoney, Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 点击pop图标的处理
	 * @param local
	 * @param i 0 为左（减少），其他为右（增加）
	 * @param price
	 */
	private void realizeLeftOrRight(View local, int i, int price) {
		// The quantity is kept as text in the hidden store_num_gone view and parsed on every tap;
		// non-numeric text would throw NumberFormatException.
		TextView tv = (TextView) local.findViewById(R.id.store_num_gone);
		int num = Integer.parseInt(tv.getText().toString());
		if (i == 0) {
			// The left button never takes the quantity below 1. The right button has no upper
			// limit.
			if (num != 1) {
				num--;
			}
		} else {
			num++;
		}
		if (num >= 1) {
			tv.setText(num + "");
			Log.d("Store", "tv = "+Integer.parseInt(tv.getText().toString()));
			ViewGroup number = (ViewGroup) local.findViewById(R.id.store_num);
			Util.showNum(number, this, num, Util.PUBLIC_NUM_IMG);
		}
		ViewGroup total_money = (ViewGroup) local.findViewById(R.id.store_total);
		// Recomputed on every tap, even when the quantity did not change. For example, quantity 3
		// at price 20 plus a right tap gives 4 and a total of 80.
		mTotalMoney = num * price;
		Util.showNum(total_money, getApplicationContext(), mTotalMoney, Util.PUBLIC_NUM_IMG);
	}
	
	private void updateMoney() {
		LinearLayout tvMon = (LinearLayout) findViewById(R.id.money);
		Util.showNum(tvMon, getApplicationContext(), PlayerInfo.getMoney(), Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 处理购买图标的相应显示
	 * @param itemIndex
	 */
	private void showBuyItemDialog(final int itemIndex) {
		// price and id are final so the button listeners below can capture them.
		final int price = getItemPrice(itemIndex);
		final int id = getItemText(itemIndex);
		MyDialogStoreBuyProp.Builder builder = new MyDialogStoreBuyProp.Builder(Store.this, id);
		final ViewGroup layout = (ViewGroup) builder.getLayout();
		init(layout, price);
		builder.setLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				realizeLeftOrRight(layout, 0, price);
			}
		});
		builder.setRightButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				realizeLeftOrRight(layout, 1, price);
			}
		});
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TextView tv = (TextView) layout.findViewById(R.id.store_num_gone);
				int num = Integer.parseInt(tv.getText().toString());
				Log.d("Store", "num = "+num+" mTotalMoney = "+mTotalMoney+" price = "+price);
				// The comparison is strict, so a balance exactly equal to the total is refused and
				// shows the not-enough-coins toast.
				if (PlayerInfo.getMoney() > mTotalMoney) {
					// A return value of 1 is treated as success and applies the purchase. Any
					// other value opens the real-money gold offer in popBuyGold.
					if (PaymentManager.getInstance().getPayment().payWithGold(null, itemTypeToName(itemIndex), num, price) == 1)
					{
						buyItemWithGold(itemIndex, num);
					}
					else
					{
						popBuyGold();
					}
				} else {
					Toast.makeText(Store.this,MainActivity._instance.getResources().getString(R.string.game_coin_notenough), Toast.LENGTH_SHORT).show();
				}

			}
		});
		builder.create().show();
	}

	/**
	 * 点击购买金币图标的处理
	 */
	private void showBuyGoldDialog() {
		buyGold();
	}
	
	/**
	 * 不够金币的情况下的处理
	 */
	private void popBuyGold() {
		// The result comes back synchronously. Only a 1 credits the give-gold amount of
		// "Gold4Yuan" and saves it. The display update and toast are posted to the decor view's
		// queue.
		if(PaymentManager.getInstance().getPayment().pay(this, "Gold4Yuan")==1)
		{
			//购物成功后，加金币
			PayItem payItem = PaymentManager.getInstance().getPayItem("Gold4Yuan");
			if (payItem != null) {
				PlayerInfo.setMoney(PlayerInfo.getMoney() + payItem.getGiveGold());
				Init.save(getApplicationContext());
				
			}
			this.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					updateMoney();
					Toast.makeText(Store.this, MainActivity._instance.getResources().getString(R.string.game_billing_sucess), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void OnCallback(String productId, Boolean result) {
		Log.d("Store", "OnCallback result = " + result);
		if (productId.equals("ProductList")) {
			MainActivity._instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("Store", "goldPrice=========" + 0.0);
					
					LinearLayout layout = (LinearLayout) findViewById(R.id.store_4);
					layout.setVisibility(View.INVISIBLE);
					TextView goldTextView = (TextView) layout.findViewById(R.id.goldprice_text);
					goldTextView.setText("");
					layout.setVisibility(View.VISIBLE);
					
				}
			});
		}
		// result is a Boolean, so a null value would throw when unboxed.
		if(result)
		{
				
			// Only the gold-bag SKU credits gold here; a successful result for any other product
			// id changes nothing.
			if(productId.equals("com.s624.jsfc.Bag_of_coin"))
			{
				//购物成功后，加金币
				PayItem payItem = PaymentManager.getInstance().getPayItem("Gold");
				if (payItem != null) {
					PlayerInfo.setMoney(PlayerInfo.getMoney() + payItem.getGiveGold());
					Init.save(getApplicationContext());
				
				}
				this.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						updateMoney();
						Toast.makeText(Store.this, MainActivity._instance.getResources().getString(R.string.game_billing_sucess), Toast.LENGTH_SHORT).show();
					}
				});
				updateMoney();
			}
				
		} 
		else//购物失败后的后续操作
		{
			// On failure the balance is not touched; the posted runnable only redraws it and shows
			// the failure toast.
			if(productId.equals("com.s624.jsfc.Bag_of_coin"))
			{
				this.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						updateMoney();
						Toast.makeText(Store.this, MainActivity._instance.getResources().getString(R.string.game_billing_fail), Toast.LENGTH_SHORT).show();
					}
				});
				
			}
		}

	}

	/**
	 * 不够金币时弹出购买对话框
	 */
	private void showGoldNotEnoughDialog() {
			// The positive button dismisses the dialog and starts the same gold-bag purchase as
			// the gold panel.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(MainActivity._instance.getResources().getString(R.string.game_coin_tips));
			builder.setPositiveButton(MainActivity._instance.getResources().getString(R.string.game_yes),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							buyGold();
						}
					});
			builder.setNegativeButton(MainActivity._instance.getResources().getString(R.string.game_no),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
	}

	

	/**
	 * The back button, the next button and the system back key all go through back(), which sets
	 * Init.Voice before finishing so that onPause leaves the music playing.
	 */
	@Override
	public void back(View v) {
		back();
	}

	@Override
	public void next(View v) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// On gaining focus, restarts the background audio if it is not playing and clears
		// Init.Voice.
		if (hasFocus) {
			if (!AudioPlayer.getSingleton().isPlaying())// 没有播放
			{
				AudioPlayer.getSingleton().start();
			}

			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	protected void onResume() {
		WLog.d("main activity on resume");
		Log.i("msg", "onResume()");
		Log.d("Store", "Store onResume");
		super.onResume();
	}

	protected void onPause() {
		WLog.d("main activity on pause");
		Log.i("msg", "onPause()");
		// Pauses the audio only while Init.Voice is false, that is when the screen is left by any
		// route other than back().
		if (!Init.Voice)
			AudioPlayer.getSingleton().pause();

		super.onPause();
	}

	/**
	 * Intentionally does nothing, because the store is already the current screen.
	 */
	@Override
	public void store(View v) {
		
	}
	
	
}
