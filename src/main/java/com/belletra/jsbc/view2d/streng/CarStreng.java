/*
 * Activity that upgrades one car with gold. onCreate takes the car from the intent and the price
 * from the "Streng" pay item and shows both. onResume refreshes the gold count and the button
 * state. A successful payment records the upgrade, deducts the price, saves and shows a success
 * dialog; otherwise the player is offered the store. Every way back restarts the car-selection
 * screen and finishes this one, setting Init.Voice so the music keeps playing across the switch.
 */
package com.belletra.jsbc.view2d.streng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.pay.PaymentManager;
import com.belletra.jsbc.payitem.PayItem;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;

/**
 * 强化赛车：用金币强化extra "index"指定的车。强化后选车界面的三项属性各加2格。
 */
public class CarStreng extends BaseActivity {
	/** 要强化的车 */
	private int mCarIndex;
	/** 强化价格（金币） */
	private int mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.car_streng);

		// With no "index" extra, the currently selected car is used. The value indexes
		// Init.ALL_CAR, so it must be a valid position.
		mCarIndex = getIntent().getIntExtra("index", PlayerInfo.CAR_ID);
		PayItem payItem = PaymentManager.getInstance().getPayItem("Streng");
		if (payItem != null) {
			// If no pay item is found, the price stays 0.
			mPrice = payItem.getPriceGold();
		}
		findViewById(R.id.streng_car_img).setBackgroundResource(Init.ALL_CAR.get(mCarIndex).getImg());
		Util.showNum((ViewGroup) findViewById(R.id.streng_price), getApplicationContext(), mPrice,
				Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 刷新金币数和强化按钮（已强化的车不能再强化）
	 */
	private void update() {
		Util.showNum((ViewGroup) findViewById(R.id.money), getApplicationContext(),
				PlayerInfo.getMoney(), Util.PUBLIC_NUM_IMG);
		findViewById(R.id.streng_button).setEnabled(!Util.checkStreng(mCarIndex));
	}

	/**
	 * 点击强化按钮：金币足够时扣除金币并强化，否则提示去商店。
	 */
	public void streng(View v) {
		// Only a result of 1 counts as success; any other value leads to the not-enough-gold
		// dialog.
		int result = PaymentManager.getInstance().getPayment()
				.payWithGold(this, "Streng", 1, mPrice);
		if (result == 1) {
			// The car and the balance are updated before Init.save so the file holds both changes.
			// update then refreshes the balance and the button.
			PlayerInfo.streng.add(mCarIndex);
			PlayerInfo.setMoney(PlayerInfo.getMoney() - mPrice);
			Init.save(this);
			update();
			Report.account.setLv(ReportHelper.getPlayerLv());
			MyDialogSuccessNotice.success_dialog(this);
		} else {
			showGoldNotEnoughDialog();
		}
	}

	/**
	 * "是"打开商店，"否"只关闭对话框。
	 */
	private void showGoldNotEnoughDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.screens_streng_gold_not_enough));
		dialog.setPositiveButton(getString(R.string.game_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goToStore();
					}
				});
		dialog.setNegativeButton(getString(R.string.game_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	private void goToStore() {
		// 跳转时不暂停背景音乐
		Init.Voice = true;
		// The store opens on top without finishing this screen, so coming back runs onResume and
		// shows the new balance.
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	/**
	 * 选车界面已经关闭，返回时重新打开它。
	 */
	private void back() {
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		finish();
	}

	@Override
	public void back(View v) {
		back();
	}

	@Override
	public void next(View v) {
		back();
	}

	@Override
	public void store(View v) {
		// Unlike goToStore, this does not set Init.Voice, so if the flag is false onPause pauses
		// the music when the store opens.
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 进入时以及从商店回来时刷新金币
		update();
	}

	@Override
	protected void onPause() {
		// The flag is true only when this screen opened the next one itself; any other pause stops
		// the music.
		if (Init.Voice == false) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Regaining focus restarts the music if it stopped and clears the flag, so a later pause
		// not caused by this screen pauses the music.
		if (hasFocus == true) {
			if (AudioPlayer.getSingleton().isPlaying() == false) {
				AudioPlayer.getSingleton().start();
			}
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
