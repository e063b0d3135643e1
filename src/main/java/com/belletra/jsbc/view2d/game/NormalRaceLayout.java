/*
 * Builds and updates the normal race HUD. The constructor inflates game_view_2d_normal against
 * view_2d, wires the item, control-mode and pause buttons, then calls drawAgain to show the item
 * counts and the remembered values, which are all zero at first. An item button spends one item
 * from PlayerInfo, saves, refreshes the count, sends the matching Race message through Handler3D
 * and flashes. Each HUD update method stores its value before drawing it, so drawAgain can repaint
 * everything later with a new Activity. All methods touch views and must run on the UI thread.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

/**
 * 普通竞速的2D界面：时间、速度、名次、圈数，加速/导弹/地雷三种道具，暂停和操控方式按钮。
 */
public class NormalRaceLayout {

	/**
	 * 道具所有
	 */
	public static final int ITEM_TYPE_ALL = 0;

	/**
	 * 道具加速
	 */
	public static final int ITEM_TYPE_SPEED_UP = 1;

	/**
	 * 道具导弹
	 */
	public static final int ITEM_TYPE_MISSILE = 2;

	/**
	 * 道具地雷
	 */
	public static final int ITEM_TYPE_MINE = 3;

	/**
	 * Replaced in drawAgain, so toasts, saves and digit images always use the latest Activity.
	 */
	private Activity mActivity;

	/**
	 * 普通竞速界面
	 */
	private View mView;

	/**
	 * Kept in fields for the click flash, clearAllItemAnim and enabling or disabling the buttons.
	 */
	private View mSpeedUp;
	private View mMissile;
	private View mMine;

	/**
	 * 重力操作/触碰操作
	 */
	private View control;

	/**
	 * 暂停
	 */
	private View pause;

	/**
	 * 最后显示的数值，drawAgain时重画
	 */
	private long mTime;
	private int mSpeed;
	private int mRanking;
	private int mCurrentGroup;
	private int mTotalGroup;

	/**
	 * The Activity must already contain view_2d, and PlayerInfo.OperationMode must hold 0 or 1 for
	 * the control icon to be right.
	 */
	public NormalRaceLayout(Activity activity) {
		mActivity = activity;
		// 按view_2d生成布局参数（铺满），GameViewManager.show()再把它加进去
		mView = LayoutInflater.from(activity).inflate(R.layout.game_view_2d_normal,
				(ViewGroup) activity.findViewById(R.id.view_2d), false);

		// The init methods fill the button fields that enableButton, disableButton and
		// clearAllItemAnim use, so they must run before any of those.
		initItem();
		initGravity();
		initPause();
		// At this point the stored time, speed, ranking and laps are still zero, so the HUD shows
		// zeros until the 3D side sends real values.
		drawAgain(activity);
	}

	private void initItem() {
		mSpeedUp = mView.findViewById(R.id.normal_speedup);
		mMissile = mView.findViewById(R.id.normal_missile);
		mMine = mView.findViewById(R.id.normal_mine);

		mSpeedUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				useItem(ITEM_TYPE_SPEED_UP);
			}
		});
		mMissile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				useItem(ITEM_TYPE_MISSILE);
			}
		});
		mMine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				useItem(ITEM_TYPE_MINE);
			}
		});
	}

	private void initGravity() {
		control = mView.findViewById(R.id.normal_gravity);

		// 0: 重力操作, 1: 触碰操作
		if (PlayerInfo.OperationMode == 0) {
			control.setBackgroundResource(R.drawable.game_gravity);
		} else {
			control.setBackgroundResource(R.drawable.game_touch);
		}

		control.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between 0 and 1. It picks the new icon and toast, stores the new mode,
				// tells the 3D side and saves, so the choice also applies to later races. The
				// toast strings come from MainActivity._instance, so that instance must exist
				// during a race.
				if (PlayerInfo.OperationMode == 0) {
					control.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(mActivity, MainActivity._instance.getResources().getString(R.string.game_tips07), Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 1;
				} else {
					control.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(mActivity, MainActivity._instance.getResources().getString(R.string.game_tips08), Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 0;
				}
				// Sent after OperationMode changes, so the 3D side receives the new mode; for
				// example, when 0 turns into 1, the value 1 is sent.
				Handler3D.switchOperationMode(PlayerInfo.OperationMode);
				Init.save(mActivity);
			}
		});
	}

	private void initPause() {
		pause = mView.findViewById(R.id.normal_pause);
		pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler3D.pauseGameWithMenu();
			}
		});
	}

	/**
	 * Maps a single item type to its PlayerInfo count; ITEM_TYPE_ALL and unknown types throw.
	 */
	private int getItemNum(int type) {
		switch (type) {
		case ITEM_TYPE_SPEED_UP:
			return PlayerInfo.getItemSpeedUp();
		case ITEM_TYPE_MISSILE:
			return PlayerInfo.getItemMissile();
		case ITEM_TYPE_MINE:
			return PlayerInfo.getItemMine();
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * Writes a count back to PlayerInfo, with the same type rule as getItemNum.
	 */
	private void setItemNum(int type, int num) {
		switch (type) {
		case ITEM_TYPE_SPEED_UP:
			PlayerInfo.setItemSpeedUp(num);
			break;
		case ITEM_TYPE_MISSILE:
			PlayerInfo.setItemMissile(num);
			break;
		case ITEM_TYPE_MINE:
			PlayerInfo.setItemMine(num);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * 使用道具：还有就减一、保存，并通知3D；没有了就不用
	 */
	private void useItem(int type) {
		// For example, 2 missiles become 1, and the 1 is saved before the label and the 3D side
		// are updated.
		int num = getItemNum(type);
		// Zero or negative counts return before anything changes, so an empty item sends no
		// message and does not flash.
		if (num <= 0) {
			return;
		}
		setItemNum(type, num - 1);
		// Saved at once, before the 3D side is told, so the stored count already reflects the use.
		Init.save(mActivity);
		updateItemNum(type);
		View button;
		switch (type) {
		case ITEM_TYPE_SPEED_UP:
			button = mSpeedUp;
			Handler3D.useNormalItem(Race.MSG_SPEED_BUFF);
			break;
		case ITEM_TYPE_MISSILE:
			button = mMissile;
			Handler3D.useNormalItem(Race.MSG_FIRE_MISSILE);
			break;
		// Any type that reaches this branch is ITEM_TYPE_MINE, because getItemNum already threw
		// for every type outside the three items.
		default:
			button = mMine;
			Handler3D.useNormalItem(Race.MSG_FIRE_MINE);
			break;
		}
		// 按钮闪一下表示已使用
		Animation flash = new AlphaAnimation(0.3f, 1f);
		// A 500 ms fade-in from 30% opacity with no fill, so the button looks normal again when it
		// ends.
		flash.setDuration(500);
		button.startAnimation(flash);
	}

	public View get2DView() {
		return mView;
	}

	/**
	 * Stops any item-button flash that is still running.
	 */
	public void clearAllItemAnim() {
		mSpeedUp.clearAnimation();
		mMissile.clearAnimation();
		mMine.clearAnimation();
	}

	/**
	 * Disables the three item buttons plus pause and control; the views stay visible and keep
	 * their listeners.
	 */
	public void disableButton() {
		mSpeedUp.setEnabled(false);
		mMissile.setEnabled(false);
		mMine.setEnabled(false);
		pause.setEnabled(false);
		control.setEnabled(false);
	}

	public void enableButton() {
		mSpeedUp.setEnabled(true);
		mMissile.setEnabled(true);
		mMine.setEnabled(true);
		pause.setEnabled(true);
		control.setEnabled(true);
	}

	/**
	 * 显示随机得到的道具
	 */
	public void initRandomItem(String randomItem) {
		// Looked up on each call rather than kept in a field.
		TextView view = (TextView) mView.findViewById(R.id.normal_random_item);
		view.setText(randomItem);
		view.setVisibility(View.VISIBLE);
	}

	public void clearRandomItem() {
		TextView view = (TextView) mView.findViewById(R.id.normal_random_item);
		// Cleared as well as hidden, so a later initRandomItem shows only its own text.
		view.setText("");
		view.setVisibility(View.GONE);
	}

	/**
	 * 更新道具数量
	 * @param type 道具类型，ITEM_TYPE_ALL更新全部
	 */
	public void updateItemNum(int type) {
		// ITEM_TYPE_ALL calls this method once for each of the three items; any other unknown type
		// throws.
		switch (type) {
		case ITEM_TYPE_SPEED_UP:
			showNum(R.id.normal_speedup_num, PlayerInfo.getItemSpeedUp(), Util.NUM_IMG_25_PX);
			break;
		case ITEM_TYPE_MISSILE:
			showNum(R.id.normal_missile_num, PlayerInfo.getItemMissile(), Util.NUM_IMG_25_PX);
			break;
		case ITEM_TYPE_MINE:
			showNum(R.id.normal_mine_num, PlayerInfo.getItemMine(), Util.NUM_IMG_25_PX);
			break;
		case ITEM_TYPE_ALL:
			updateItemNum(ITEM_TYPE_SPEED_UP);
			updateItemNum(ITEM_TYPE_MISSILE);
			updateItemNum(ITEM_TYPE_MINE);
			break;
		default:
			throw new RuntimeException("道具id错误");
		}
	}

	private void showNum(int id, long num, int imgIndex) {
		// Draws num as digit images from the set chosen by imgIndex, inside the ViewGroup with the
		// given id.
		Util.showNum((ViewGroup) mView.findViewById(id), mActivity, num, imgIndex);
	}

	/**
	 * @param time 比赛用时，单位ms
	 */
	public void updateTime(long time) {
		// Stored before drawing, so drawAgain can repaint the same time.
		mTime = time;
		// The time in milliseconds goes to Util.showTime together with the six time views and the
		// 72 px digit set.
		Util.showTime(mView.findViewById(R.id.normal_time_1), mView.findViewById(R.id.normal_time_2),
				mView.findViewById(R.id.normal_time_3), mView.findViewById(R.id.normal_time_4),
				mView.findViewById(R.id.normal_time_5), mView.findViewById(R.id.normal_time_6),
				time, Util.NUM_IMG_72_PX);
	}

	public void updateSpeed(int speed) {
		mSpeed = speed;
		showNum(R.id.normal_speed, speed, Util.NUM_IMG_35_PX);
	}

	public void updateRanking(int ranking) {
		mRanking = ranking;
		showNum(R.id.normal_ranking, ranking, Util.NUM_IMG_25_PX);
	}

	/**
	 * 当前圈数
	 */
	public void updateCurrentGroup(int group) {
		mCurrentGroup = group;
		showNum(R.id.normal_lap_current, group, Util.NUM_IMG_25_PX);
	}

	/**
	 * 总圈数
	 */
	public void updateTotalGroup(int group) {
		mTotalGroup = group;
		showNum(R.id.normal_lap_total, group, Util.NUM_IMG_25_PX);
	}

	/**
	 * 重画整个界面：道具数量和最后显示的各项数值
	 */
	public void drawAgain(Activity activity) {
		// Takes the new Activity first, so the redraw and later clicks use it. It then repaints
		// the counts from PlayerInfo and the other values from the stored fields.
		mActivity = activity;
		updateItemNum(ITEM_TYPE_ALL);
		updateTime(mTime);
		updateSpeed(mSpeed);
		updateRanking(mRanking);
		updateCurrentGroup(mCurrentGroup);
		updateTotalGroup(mTotalGroup);
	}
}
