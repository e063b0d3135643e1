/*
 * Applies gold-race items and runs their timers. handleMessage routes an item name to useItem,
 * which starts a 10 s double-prize or auto-eat timer, gives a car a speed buff, or adds 10 s to
 * GoldTimeSystem. update counts the timers down: it switches double prize off in
 * GoldCollisionSystem at zero and sweeps nearby coins into it while auto-eat lasts.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.car.Buff;
import com.belletra.jsbc.play.ComBuff;
import com.belletra.jsbc.play.ComEffect;
import com.threed.jpct.SimpleVector;

/**
 * 黄金赛道具：双倍金币、自动吸取金币、氮气加速、加时
 */
public class GoldItemSystem extends GameSystem {
	/**
	 * 使用道具，args[0]为道具名，args[1]为使用的车（null为玩家）
	 */
	public static final int MSG_USE_ITEM = 3701;
	/**
	 * 时间到后购买了加时，继续比赛
	 */
	private static final int MSG_CONTINUE = 3700;

	/**
	 * These durations are in milliseconds, matching the elapsed times that update subtracts.
	 */
	private static final long DOUBLE_PRIZE_TIME = 10000;
	private static final long AUTO_EAT_TIME = 10000;
	private static final long ADD_TIME = 10000;
	/** 自动吸取金币的范围 */
	private static final float AUTO_EAT_DISTANCE = 150f;

	private GoldRace mRace;
	private GoldCollisionSystem mCollisionSystem;
	private GoldTimeSystem mTimeSystem;
	private ComModel3D mPlayerModel;

	private long mDoublePrizeTime;
	private long mAutoEatTime;

	public GoldItemSystem(GoldRace race, GoldCollisionSystem collisionSystem,
			GoldTimeSystem timeSystem) {
		super(race.getGameContext());
		mRace = race;
		mCollisionSystem = collisionSystem;
		mTimeSystem = timeSystem;
		mPlayerModel = (ComModel3D) race.getPlayerCar().getComponent(
				Component.ComponentType.MODEL3D);
	}

	private void addSpeed(GameEntity car) {
		((ComBuff) car.getComponent(Component.ComponentType.BUFF)).addBuff(Buff.BuffType.SPEED);
		// Only the player's car gets the skid and speed-up visual flags; other cars just get the
		// buff.
		if (car == mRace.getPlayerCar()) {
			ComEffect effect = (ComEffect) car.getComponent(Component.ComponentType.EFFECT);
			effect.showSkidMarkEffect = true;
			effect.showSpeedUpEffect = true;
		}
	}

	/**
	 * 收下玩家车附近所有可见的金币
	 */
	private void eatNearGolds() {
		SimpleVector pos = mPlayerModel.position();
		for (GoldRegion region : mRace.getGoldRegions()) {
			eatNearGolds(pos, region.getSmallGolds());
			eatNearGolds(pos, region.getGoldLine().getGolds());
			Gold bigGold = region.getBigGold();
			if (bigGold != null) {
				// The big coin is wrapped in a one-element array so the same distance loop can
				// handle it.
				eatNearGolds(pos, new Gold[] { bigGold });
			}
		}
	}

	private void eatNearGolds(SimpleVector pos, Gold[] golds) {
		for (Gold gold : golds) {
			// The visibility check skips coins that are already eaten or hidden, so each coin
			// counts once; distance is measured in 3D from the coin's center to the player
			// position.
			if (gold.getObject3d().getVisibility()
					&& gold.getObject3d().getTransformedCenter().distance(pos) < AUTO_EAT_DISTANCE) {
				mCollisionSystem.eat(gold);
			}
		}
	}

	public void handleMessage(int msgId, Object[] args) {
		switch (msgId) {
		// Continuing after time runs out adds the same 10 s as the AddTime item.
		case MSG_CONTINUE:
			mTimeSystem.addTime(ADD_TIME);
			break;
		case MSG_USE_ITEM:
			// A null car in args[1] means the player car.
			useItem((String) args[0], (args[1] != null) ? (GameEntity) args[1] : mRace.getPlayerCar());
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRace = null;
	}

	@Override
	public void reset() {
		mDoublePrizeTime = 0;
		mAutoEatTime = 0;
	}

	@Override
	public void update(long elapsedTime) {
		if (mDoublePrizeTime > 0) {
			mDoublePrizeTime -= elapsedTime;
			// The check sits inside the positive branch, so double prize is switched off once, on
			// the frame the timer crosses zero; e.g. 30 ms left minus a 50 ms frame gives -20.
			if (mDoublePrizeTime <= 0) {
				mCollisionSystem.setDoublePrize(false);
			}
		}
		if (mAutoEatTime > 0) {
			// The sweep still runs on the frame the timer drops to zero or below, and stops from
			// the next frame on.
			mAutoEatTime -= elapsedTime;
			eatNearGolds();
		}
	}

	private void useItem(String name, GameEntity car) {
		if (name.equals("DoublePrize")) {
			// Using the item again restarts the timer at 10000 rather than adding to it.
			mDoublePrizeTime = DOUBLE_PRIZE_TIME;
			mCollisionSystem.setDoublePrize(true);
		} else if (name.equals("AutoEatGold")) {
			mAutoEatTime = AUTO_EAT_TIME;
		} else if (name.equals("AddSpeed")) {
			addSpeed(car);
		} else if (name.equals("AddTime")) {
			// Unknown item names fall through with no effect.
			mTimeSystem.addTime(ADD_TIME);
		}
	}
}
