/*
 * Runs the car-selection screen: a swipeable carousel with one page per car in Init.ALL_CAR, plus
 * indicator images, stat bars, price, name, lock icons, an enhance button and the buy flow.
 * PlayerInfo.CAR_ID and mCarIndex hold the selected car. OnViewChange redraws everything from them
 * and is registered as the carousel's listener; the arrows, init and openCar also call it. Buying
 * goes through showBuyCarDialog, then buyCarWithGold or buyCarWithRmb, and a successful payment
 * ends in openCar, which records ownership, saves and redraws the locks. Init.Voice is set before
 * opening another screen of the app so that onPause leaves the music playing.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.pay.PaymentManager;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;

public class SelectCar extends BaseActivity implements
		OnViewChangeListener, View.OnClickListener {
	ImageView ivImageView;
	/**
	 * Carousel with one inflated select_car_item per car, added in Init.ALL_CAR order, so child i
	 * is the page for list position i.
	 */
	private CustomGroupViewCar mScrollLayout;
	/**
	 * Indicator images taken from the llayout row; each tag holds the car index it stands for, and
	 * the disabled one marks the current car.
	 */
	private ImageView[] mImageViews;
	private int mViewCount;
	/**
	 * Slot in mImageViews that is currently disabled.
	 */
	private int mCurSel;
	/**
	 * Kept equal to PlayerInfo.CAR_ID by recordIndex; the arrows, setBar and the enhance screen
	 * read this copy.
	 */
	private int mCarIndex;

	/**
	 * Rounds half away from zero, so negative sizes round like positive ones: at density 1.5, 3
	 * dip gives 4.5 + 0.5 = 5 px and -3 dip gives -4.5 - 0.5 = -5 px.
	 */
	public static int convertdipTopx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f * (dip >= 0 ? 1 : -1));
	}

	/**
	 * Writes the position into both mCarIndex and the shared PlayerInfo.CAR_ID; the updates that
	 * follow in OnViewChange read these, so this must run first.
	 */
	private void recordIndex(int position) {
		mCarIndex = position;
		mCarIndex = exchangeCar(mCarIndex, 1, 2);

		PlayerInfo.CAR_ID = mCarIndex;
	}

	/**
	 * Refresh for a newly shown car. The position must be a valid index into Init.ALL_CAR and
	 * within 0 to 3, because updateCarName throws for anything else.
	 */
	@Override
	public void OnViewChange(int position) {

		SoundPlayer.getSingleton().playSound(R.raw.scroller_2d);

		recordIndex(position);

		updateEnhanceState();

		updatePrice(PlayerInfo.CAR_ID);

		updateScrollGuide();

		setCurPoint(position);

		updateAttribute();

		updateCarName();

		updateNextButton();

	}

	/**
	 * Three states. An unowned car hides the button and its glow. An owned, enhanced car shows the
	 * finished image, not clickable, with the glow stopped. An owned car that is not enhanced gets
	 * a clickable button and a glow fading from 0 to 1 every 1000 ms, repeating forever.
	 */
	private void updateEnhanceState() {

		ImageView streng = (ImageView) findViewById(R.id.select_car_streng);

		ImageView streng_light = (ImageView) findViewById(R.id.select_streng_light);
		if (!Util.hasCar(PlayerInfo.CAR_ID)) {
			streng.setVisibility(View.GONE);
			streng_light.setVisibility(View.GONE);
		} else {
			if (Util.checkStreng(PlayerInfo.CAR_ID)) {
				streng.setBackgroundResource(R.drawable.select_car_strenged);
				streng.setClickable(false);

				streng.setVisibility(View.VISIBLE);
				// Stops a glow started while an unenhanced car was shown, so it does not keep
				// running on the hidden view.
				streng_light.clearAnimation();
				streng_light.setVisibility(View.GONE);
			} else {
				streng.setClickable(true);
				Animation streng_anim = new AlphaAnimation(0, 1);
				streng_anim.setDuration(1000);
				streng_anim.setRepeatCount(Animation.INFINITE);
				streng_anim.setRepeatMode(Animation.RESTART);

				streng.setBackgroundResource(R.drawable.selecter_car_streng);

				streng.setEnabled(true);
				streng.setVisibility(View.VISIBLE);

				streng_light.setVisibility(View.VISIBLE);
				streng_light.startAnimation(streng_anim);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters. The layout must exist before showWindow and screenMatching look up views.
		// showWindow may change PlayerInfo.CAR_ID before the carousel is built around it.
		// Init.ReadCar must fill Init.ALL_CAR before init builds one page per car.
		super.onCreate(savedInstanceState);

		PlayerInfo.CAR_ID = exchangeCar(PlayerInfo.CAR_ID, 1, 2);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.select_car);

		// 处理从游戏中转向选车界面的时候车管的弹出事件
		showWindow();

		screenMatching();// 根据分辨率调整控件位置

		Init.ReadCar(getApplicationContext());

		init();// 初始化

		hideDiscountInfo();

	}

	/**
	 * Returns mCarIndex unchanged, and first and second are not read, so every call to it leaves
	 * the index as it was.
	 */
	private int exchangeCar(int mCarIndex, int first, int second) {
		return mCarIndex;
	}

	private void hideDiscountInfo() {
		findViewById(R.id.select_car_zhekou).setVisibility(View.GONE);
		findViewById(R.id.select_car_ts).setVisibility(View.GONE);
	}

	/**
	 * Only indices 0 to 3 have a name image; any other PlayerInfo.CAR_ID throws, so a fifth car in
	 * Init.ALL_CAR would fail here.
	 */
	private void updateCarName() {
		switch (PlayerInfo.CAR_ID) {
		case 0:
			findViewById(R.id.select_car_name2)
					.setBackgroundResource(
							R.drawable.select_car_car1_name);
			break;
		case 1:
			findViewById(R.id.select_car_name2)
					.setBackgroundResource(
							R.drawable.select_car_car2_name);
			break;
		case 2:
			findViewById(R.id.select_car_name2)
					.setBackgroundResource(
							R.drawable.select_car_car3_name);
			break;
		case 3:
			findViewById(R.id.select_car_name2)
					.setBackgroundResource(
							R.drawable.select_car_car4_name);
			break;
		default:
			throw new RuntimeException("车的索引错误！");
		}

	}

	/**
	 * An owned car gets the next image and an unowned one the buy image; next() starts the buy
	 * flow for an unowned car.
	 */
	private void updateNextButton() {
		View view = findViewById(R.id.next);

		if (Util.hasCar(PlayerInfo.CAR_ID)) {
			view.setBackgroundResource(R.drawable.selecter_page_next);
		} else {
			view.setBackgroundResource(R.drawable.selecter_buy);
		}
	}

	/**
	 * Inserts the carousel at full width into select_car_viewGroup. PlayerInfo.CAR_ID is passed
	 * in, so it must already hold the starting car when onCreate gets here.
	 */
	private void screenMatching() {
		mScrollLayout = new CustomGroupViewCar(getApplicationContext(), null,
				Gravity.BOTTOM, PlayerInfo.CAR_ID);

		LinearLayout view_group = (LinearLayout) findViewById(R.id.select_car_viewGroup);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		view_group.addView(mScrollLayout, ll);

		((RelativeLayout) findViewById(R.id.streng_rl))
				.setVisibility(View.VISIBLE);
		ImageView money_bg = (ImageView) findViewById(R.id.money_bg);
		ImageView money_bg_big = (ImageView) findViewById(R.id.money_bg_big);
		money_bg.setVisibility(View.VISIBLE);
		money_bg_big.setVisibility(View.GONE);


	}

	/**
	 * Pages are added before initTop, which sizes the indicator array from the carousel's child
	 * count, and both must exist before OnViewChange draws the starting car.
	 */
	private void init() {
		updateMoney();

		addDataToScrollView();

		initTop();

		OnViewChange(PlayerInfo.CAR_ID);
	}

	private LayoutInflater mInflater;

	private void initTop() {
		// Needs llayout to have at least as many ImageView children as there are carousel pages;
		// each tag starts as its slot number and is read back in onClick.
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.llayout);
		mViewCount = mScrollLayout.getChildCount();
		mImageViews = new ImageView[mViewCount];

		for (int i = 0; i < mViewCount; i++) {
			mImageViews[i] = (ImageView) mLinearLayout.getChildAt(i);
			mImageViews[i].setEnabled(true);
			mImageViews[i].setOnClickListener(this);
			mImageViews[i].setTag(i);
		}

		mCurSel = PlayerInfo.CAR_ID;
		// PlayerInfo.CAR_ID must be below mViewCount, or this index is out of bounds.
		mImageViews[mCurSel].setEnabled(false);

		mScrollLayout.SetOnViewChangeListener(this);
	}

	/**
	 * Ownership and the lock icon are checked by the car's getId(), while a tap on an unowned car
	 * passes list position i to showBuyCarDialog.
	 */
	private void addDataToScrollView() {

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < Init.ALL_CAR.size(); i++) {
			View view = mInflater.inflate(R.layout.select_car_item, null);
			// Final copies so the click listener captures this iteration's values.
			final int carIndex = i;
			view.findViewById(R.id.select_car_car_img).setBackgroundResource(
					Init.ALL_CAR.get(i).getImg());
            final int carId = Init.ALL_CAR.get(i).getId();
            if(Util.hasCar(carId)){
                view.findViewById(R.id.select_car_car_lock).setVisibility(
                        View.GONE);
            }else {
                view.findViewById(R.id.select_car_car_lock).setVisibility(
                        View.VISIBLE);
            }
			view.findViewById(R.id.select_car_car_img).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Util.hasCar(carId)) {
								showBuyCarDialog(carIndex);
							}
						}
					});
			mScrollLayout.addView(view);
		}
	}

	/**
	 * Ignores indices outside 0 to mViewCount - 1 and the index already current; otherwise it
	 * re-enables the old indicator and disables the new one.
	 */
	private void setCurPoint(int index) {
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}

		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		mCurSel = index;

	}

	/**
	 * setBar adds the enhancement bonus on top of each of the three levels.
	 */
	private void updateAttribute() {
		ViewGroup element_big = (ViewGroup) findViewById(R.id.select_car_bar1);
		ViewGroup element_mid = (ViewGroup) findViewById(R.id.select_car_bar2);
		ViewGroup element_mid_small = (ViewGroup) findViewById(R.id.select_car_bar3);

		setBar(element_big, Init.ALL_CAR.get(PlayerInfo.CAR_ID).getMax_speed());
		setBar(element_mid, Init.ALL_CAR.get(PlayerInfo.CAR_ID)
				.getAcceleration());
		setBar(element_mid_small, Init.ALL_CAR.get(PlayerInfo.CAR_ID)
				.getControl());
	}

	private void updateAttributeTS() {
		View favorite = findViewById(R.id.select_car_ts);
		if (PlayerInfo.CAR_ID == 1) {
			favorite.setVisibility(View.VISIBLE);
		} else {
			favorite.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds one bar from scratch: it clears it, redraws all three 10-cell backgrounds, then
	 * adds level + add filled cells, where add is 2 when the car in mCarIndex is enhanced.
	 */
	private void setBar(ViewGroup view, int level) {

		view.removeAllViews();
		boolean bEnhance = false;
		int add = 0;
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The negative right margin makes cells overlap; the last cell is added without it. At
		// density 2, -4 dip becomes -8 - 0.5 = -8.5, truncated to -8 px.
		params.rightMargin = convertdipTopx(getApplicationContext(), -4);
		LinearLayout bar_bg1 = (LinearLayout) findViewById(R.id.select_car_bar_bg1);
		LinearLayout bar_bg2 = (LinearLayout) findViewById(R.id.select_car_bar_bg2);
		LinearLayout bar_bg3 = (LinearLayout) findViewById(R.id.select_car_bar_bg3);

		// Clearing first stops cells from piling up, because each refresh calls setBar three times
		// and every call redraws all three backgrounds.
		bar_bg1.removeAllViews();
		bar_bg2.removeAllViews();
		bar_bg3.removeAllViews();

		if (Util.checkStreng(mCarIndex)) { // 强化过
			bEnhance = true;
			add = 2;
		}

		for (int i = 0; i < 10; i++) {
			ImageView bar_bg_iv1 = new ImageView(getApplicationContext());
			bar_bg_iv1.setBackgroundResource(R.drawable.custom_progress_bottom);

			ImageView bar_bg_iv2 = new ImageView(getApplicationContext());
			bar_bg_iv2.setBackgroundResource(R.drawable.custom_progress_bottom);

			ImageView bar_bg_iv3 = new ImageView(getApplicationContext());
			bar_bg_iv3.setBackgroundResource(R.drawable.custom_progress_bottom);
			if (i == 9) {
				bar_bg1.addView(bar_bg_iv1);
				bar_bg2.addView(bar_bg_iv2);
				bar_bg3.addView(bar_bg_iv3);

			} else {
				bar_bg1.addView(bar_bg_iv1, params);
				bar_bg2.addView(bar_bg_iv2, params);
				bar_bg3.addView(bar_bg_iv3, params);
			}
		}

		// Example: level 5, enhanced, gives 7 cells. Cells 0 to 4 use top1, cells 5 and 6 use top2
		// to mark the bonus, and cell 6 has no margin. Level 0, not enhanced, adds no cells.
		for (int i = 0; i < level + add; i++) {
			ImageView iv = new ImageView(getApplicationContext());

			iv.setBackgroundResource(R.drawable.custom_progress_top1);

			if (bEnhance) {
				if (i == level + add - 1) {
					ImageView iv2 = new ImageView(getApplicationContext());
					iv2.setBackgroundResource(R.drawable.custom_progress_top2);
					view.addView(iv2);
				} else if (i == level + add - 2) {
					ImageView iv2 = new ImageView(getApplicationContext());
					iv2.setBackgroundResource(R.drawable.custom_progress_top2);
					view.addView(iv2, params);
				} else {
					view.addView(iv, params);

				}

			} else {
				if (i == level + add - 1) {
					view.addView(iv);
				} else {
					view.addView(iv, params);

				}
			}

		}

	}

	private void updatePrice(int index) {

		LinearLayout view = (LinearLayout) findViewById(R.id.select_car_price);
		int price = Init.ALL_CAR.get(index).getPrice();
		// Draws the price as yellow digit images.
		Util.showNum(view, getApplicationContext(), price, Util.NUM_IMG_YELLOW);
	}

	/**
	 * Hides the left arrow on the first car and the right arrow on the last. With a single car
	 * only the left arrow hides, because index 0 takes the first branch.
	 */
	private void updateScrollGuide() {
		if (mCarIndex == 0) {
			findViewById(R.id.select_car_left).setVisibility(View.INVISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.VISIBLE);
		} else if (mCarIndex == Init.ALL_CAR.size() - 1) {
			findViewById(R.id.select_car_left).setVisibility(View.VISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.select_car_left).setVisibility(View.VISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pulses the discount glow between 0.3 and full alpha once per second, forever.
	 */
	private void zheKouAnim() {
		View view = findViewById(R.id.select_car_zhekou_light);

		Animation streng_anim = new AlphaAnimation(0.3f, 1);
		streng_anim.setDuration(1000);
		streng_anim.setRepeatCount(Animation.INFINITE);
		streng_anim.setRepeatMode(Animation.RESTART);

		view.startAnimation(streng_anim);
	}

	/**
	 * Shows the discount badge only for unowned cars 1 to 3, each with its own image. The glow
	 * starts for any unowned car, even when the default case hides the badge.
	 */
	private void updateZheKouState() {

		View zhekou = findViewById(R.id.select_car_zhekou);

		if (Util.hasCar(PlayerInfo.CAR_ID)) {
			zhekou.setVisibility(View.GONE);
		} else {
			zhekou.setVisibility(View.VISIBLE);

			switch (mCarIndex) {
			case 1:
				findViewById(R.id.select_car_zk)
						.setBackgroundResource(R.drawable.select_car_zhekou1);
				break;
			case 2:
				findViewById(R.id.select_car_zk)
						.setBackgroundResource(R.drawable.select_car_zhekou2);
				break;
			case 3:
				findViewById(R.id.select_car_zk)
						.setBackgroundResource(R.drawable.select_car_zhekou3);
				break;
			default:
				zhekou.setVisibility(View.GONE);

				break;
			}
			zheKouAnim();
		}
	}

	/**
	 * Init.Voice is set before finish() so the onPause that follows leaves the music playing on
	 * the main screen.
	 */
	private void back() {
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		Init.Voice = true;
		finish();
	}

	/**
	 * Deducts price × 10000 for the car in PlayerInfo.CAR_ID, e.g. price 3 removes 30000, the same
	 * formula buyCarWithGold charges.
	 */
	private void addMoney() {
		int price = 10000 * Init.ALL_CAR.get(PlayerInfo.CAR_ID).getPrice();
		PlayerInfo.setMoney(PlayerInfo.getMoney() - price);
	}

	/**
	 * Shows the money2 view in place of money and redraws the balance; onResume calls it, so the
	 * balance is current after a visit to the store.
	 */
	private void updateMoney() {
		ViewGroup view1 = (LinearLayout) findViewById(R.id.money);
		ViewGroup view2 = (LinearLayout) findViewById(R.id.money2);
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.VISIBLE);

		Util.showNum(view2, getApplicationContext(), PlayerInfo.getMoney(), Util.PUBLIC_NUM_IMG);
	}

	/**
	 * Opens the enhance screen for mCarIndex, passed as the "index" extra, and finishes this
	 * screen.
	 */
	public void streng(View view) {
		Intent intent = new Intent(getApplicationContext(), CarStreng.class);
		intent.putExtra("index", mCarIndex);

		startActivity(intent);

		finish();
	}

	/**
	 * showBuyCarDialog returns at once if the current car is already owned.
	 */
	public void zheKou(View view) {
		showBuyCarDialog(PlayerInfo.CAR_ID);
	}

	@Override
	public void back(View view) {
		back();
	}

	@Override
	public void store(View view) {
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	/**
	 * Acts only when the intent carries a "from" extra equal to the current CAR_ID as text, e.g.
	 * CAR_ID 0 with "0". It then switches the selection (0 to 2, 1 to 3, 2 to 1) and starts the
	 * buy flow for that car; any other id is left as it is.
	 */
	private void showWindow() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String from = bundle.getString("from");
			if((PlayerInfo.CAR_ID + "").equals(from)){
				switch (PlayerInfo.CAR_ID) {
				case 0:
					PlayerInfo.CAR_ID = 2;
					showBuyCarDialog(PlayerInfo.CAR_ID);
					break;
				case 1:
					PlayerInfo.CAR_ID = 3;
					showBuyCarDialog(PlayerInfo.CAR_ID);
					break;
				case 2:
					PlayerInfo.CAR_ID = 1;
					showBuyCarDialog(PlayerInfo.CAR_ID);
					break;
				default:
					break;
				}
				
			}
	
		}
	}

	@Override
	public void next(View view) {
		// Disabled while it works, to block a second tap; it is re-enabled at the end on every
		// path that returns normally.
		view.setEnabled(false);
		// This runs before the ownership check, so it happens for an unowned car as well.
		if (Util.checkStreng(mCarIndex)) {
			CarData.setEnhanced(mCarIndex);
		}

		boolean hasCar = false;
		// Ownership is found by scanning PlayerInfo.car for mCarIndex. An owned car goes to map
		// selection, and an unowned one starts the buy flow and stays here.
		for (int i = 0; i < PlayerInfo.car.size(); i++) {
			if (PlayerInfo.car.get(i) == mCarIndex) {
				hasCar = true;
				startActivity(new Intent(getApplicationContext(),
						SelectMap.class));
				// Keeps the music running through the onPause caused by finish().
				Init.Voice = true;
				finish();
				break;
			}
		}
		if (!hasCar) {
			showBuyCarDialog(PlayerInfo.CAR_ID);
			view.setEnabled(true);
		}
		view.setEnabled(true);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Steps back one car, refreshes through OnViewChange, updates the indicator images and scrolls
	 * the carousel; on the first car it does nothing.
	 */
	public void clickLeft(View view) {
		if (mCarIndex > 0) {
			mCarIndex = exchangeCar(mCarIndex, 1, 2);
			--mCarIndex;
			mCarIndex = exchangeCar(mCarIndex, 1, 2);
			OnViewChange(mCarIndex);
			updateCarLabels(mCarIndex);
			mScrollLayout.snapToScreen(mCarIndex);
		}
	}

	/**
	 * Mirror of clickLeft; on the last car of Init.ALL_CAR it does nothing.
	 */
	public void clickRight(View view) {
		if (mCarIndex < Init.ALL_CAR.size() - 1) {
			mCarIndex = exchangeCar(mCarIndex, 1, 2);

			++mCarIndex;
			mCarIndex = exchangeCar(mCarIndex, 1, 2);

			OnViewChange(mCarIndex);
			updateCarLabels(mCarIndex);
			mScrollLayout.snapToScreen(mCarIndex);
		}

	}

	/**
	 * True when PlayerInfo.car contains index 1; the scan stops at the first match.
	 */
	public static boolean checkHasCar2() {
		boolean hasCar2 = false;
		for (int i = 0; i < PlayerInfo.car.size(); i++) {
			if (PlayerInfo.car.get(i) == 1) {
				hasCar2 = true;
				break;
			}
		}
		return hasCar2;
	}

	/**
	 * Keeps the indicator row showing the car at index. If an image already carries that index in
	 * its tag, it becomes the disabled one. Otherwise the row is relabelled as a window of
	 * consecutive cars.
	 */
	private void updateCarLabels(int index) {
		int count = Init.ALL_CAR.size();

		if (index < 0 || index > count - 1 || mCurSel == index) {
			return;
		}

		boolean visible = false;
		for (int i = 0; i < mImageViews.length; i++) {
			if ((Integer) mImageViews[i].getTag() == index) {
				mImageViews[i].setEnabled(false);
				visible = true;
			} else {
				mImageViews[i].setEnabled(true);
			}

		}

		if (!visible) {
			// Moving right puts index in the last slot, clamped to 0 to count - length, and moving
			// left puts it first. Example: count 4, three images tagged 0 to 2, index 3: max(0,
			// min(1, 1)) = 1, so the tags become 1 to 3.
			int firstVisibleIndex = index;
			if (index > (Integer) mImageViews[0].getTag()) {
				firstVisibleIndex = Math.max(0,
						Math.min(count - mImageViews.length, index
								- mImageViews.length + 1));
			}

			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[i].setBackgroundResource(carIdToLabelResource(firstVisibleIndex+i));
				mImageViews[i].setTag(firstVisibleIndex+i);
				if (index == firstVisibleIndex + i) {
					mImageViews[i].setEnabled(false);
				} else {
					mImageViews[i].setEnabled(true);
				}

			}
		}

		mCurSel = index;
	}

	/**
	 * Only indices 0 to 3 have an image; any other index throws ArrayIndexOutOfBoundsException.
	 */
	private int carIdToLabelResource(int index) {
		int[] image = new int[] { R.drawable.car1, R.drawable.car2,
				R.drawable.car3, R.drawable.car4};

		return image[index];
	}

	@Override
	public void onClick(View v) {
		// The tag is the car index set in initTop or updateCarLabels.
		int position = (Integer) v.getTag();
		setCurPoint(position);
		mScrollLayout.snapToScreen(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        // Releases the carousel pages and the indicator references when the activity is destroyed.
        if (mScrollLayout != null){
            mScrollLayout.removeAllViews();
            mScrollLayout = null;
        }

		mImageViews = null;

	}

	private Dialog mBuyCarDialog;

	@Override
	protected void onPause() {
		// When Init.Voice is true, another screen of this app is opening and the music keeps
		// playing. The flag is cleared on every pause, so a later pause caused by leaving the app
		// does pause the music.
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		Init.Voice = false;

		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		updateMoney();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Restarts the music if it stopped while the window was unfocused, then clears Init.Voice.
		if (hasFocus) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Charges price × 10000 gold through payWithGold, using the product name from getCarName.
	 * getCarName accepts only 1 to 3, so index 0 throws before any payment.
	 */
	final void buyCarWithGold(int carIndex) {
		int car_gold = Init.ALL_CAR.get(carIndex).getPrice() * 10000;

		int result = PaymentManager.getInstance().getPayment()
				.payWithGold(null, getCarName(carIndex), 1, car_gold);

		// Result 1 means paid. Any other result shows the store prompt instead.
		if (result == 1) {
			openCar(carIndex);
			addMoney();
			updateMoney();
			// openCar already saved, but before the deduction; this save keeps the new balance.
			Init.save(this);
			MyDialogSuccessNotice.success_dialog(this);
		} else {
			showGoldNotEnoughDialog(MainActivity._instance.getResources()
					.getString(R.string.game_coins_tips02));
		}
	}

	/**
	 * Pays with the product name for car 1, 2 or 3. Result 1 unlocks the car and shows a toast,
	 * any other result changes nothing, and any other index throws.
	 */
	final void buyCarWithRmb(int carIndex) {
		int result;
		// 用真实RMB购买
		switch (carIndex) {
		case 1:
			result = PaymentManager.getInstance().getPayment()
					.pay(null, "Car_2");
			if (result == 1) {
				openCar(carIndex);
				Toast.makeText(this, MainActivity._instance.getResources().getString(R.string.game_billing_sucess),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			result = PaymentManager.getInstance().getPayment()
					.pay(null, "Car_3");
			if (result == 1) {
				openCar(carIndex);
				Toast.makeText(this, MainActivity._instance.getResources().getString(R.string.game_billing_sucess),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			String car4 = getCar4Name(0);
			result = PaymentManager.getInstance().getPayment().pay(null, car4);
			if (result == 1) {
				openCar(carIndex);
				Toast.makeText(this, MainActivity._instance.getResources().getString(R.string.game_billing_sucess),
						Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			throw new RuntimeException("购买车的索引错误!");
		}
	}

	private String getCarName(int carIndex) {
		String carName;
		switch (carIndex) {

		case 1:
			carName = "Car_2";
			break;
		case 2:
			carName = "Car_3";
			break;
		case 3:
			carName = "Car_4";
			break;
		default:
			throw new RuntimeException("错误的车辆索引：" + carIndex);
		}
		return carName;
	}

	/**
	 * Returns the same name whatever i is.
	 */
	private String getCar4Name(int i) {
		return "Car_4";
	}

	/**
	 * Adds carIndex to PlayerInfo.car with no duplicate check of its own, then saves.
	 */
	private void openCar(final int carIndex) {

		PlayerInfo.car.add(carIndex);
		Init.save(this);

		// Posted so the view updates run after the current main-thread work. When a purchase
		// starts from showWindow inside onCreate, the carousel does not exist yet and is built
		// before this runs.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				mScrollLayout.getChildAt(exchangeCar(carIndex, 1, 2))
						.findViewById(R.id.select_car_car_lock)
						.setVisibility(View.GONE);// 解锁显示，父控件

				updateAllCarLockImgState();

				// Re-runs the full refresh so the next button, enhance button and bars reflect the
				// new ownership.
				OnViewChange(exchangeCar(PlayerInfo.CAR_ID, 1, 2));
			}
		});
		Report.account.setLv(ReportHelper.getPlayerLv());
	}

	/**
	 * Hides the lock on every page whose car id appears in PlayerInfo.car; it never shows a lock
	 * again.
	 */
	private void updateAllCarLockImgState() {

		for (int i = 0; i < Init.ALL_CAR.size(); i++) {
			for (int j = 0; j < PlayerInfo.car.size(); j++) {
				int car = PlayerInfo.car.get(j);
				if (Init.ALL_CAR.get(i).getId() == car) {
					mScrollLayout.getChildAt(exchangeCar(i, 1, 2))
							.findViewById(R.id.select_car_car_lock)
							.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Shows no dialog itself. With enough gold it pays in gold. Otherwise, with
	 * ENABLE_BIG_FEE_USE_GOLD set, cars 1 to 3 get the store prompt and any other index goes to
	 * buyCarWithRmb, which throws for index 0. With the flag unset it still attempts the gold
	 * payment. A car the player owns is not bought again.
	 */
	private void showBuyCarDialog(final int index) {
		if (Util.hasCar(index)) {
			return;
		}
		if (!Util.hasEnoughGoldToBuy(index)) {
			if (AppConfig.ENABLE_BIG_FEE_USE_GOLD) {
				if (index == 1 || index == 2 || index == 3) {
					showGoldNotEnoughDialog(MainActivity._instance
							.getResources().getString(R.string.game_coins_tips02));
				} else {
					// Buy with real RMB
					buyCarWithRmb(index);
				}
			} else {
				buyCarWithGold(index);
			}
		} else {
			buyCarWithGold(index);
		}

	}

	/**
	 * Yes closes the dialog and opens the store; No only closes it.
	 */
	final void showGoldNotEnoughDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.setPositiveButton(MainActivity._instance.getResources().getString(R.string.game_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goToStore();
					}

				});
		dialog.setNegativeButton(MainActivity._instance.getResources().getString(R.string.game_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	/**
	 * Init.Voice keeps the music playing through onPause. This screen is not finished, so
	 * returning lands here and onResume redraws the money.
	 */
	private void goToStore() {
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

}
