/*
 * Counts the coins the player picks up. As the listener on coin models, it flags the player's
 * collision component and hands the hit coin to eat. eat hides the coin, adds its value to the
 * player's ComPrize (doubled while GoldItemSystem has double prize on) and pushes the total to the
 * HUD; reset zeroes both.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.play.ComCollision;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.util.Handler2D;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;

/**
 * 吃金币：玩家车碰到金币时，金币的价值（双倍金币时加倍）计入ComPrize，金币隐藏
 */
public class GoldCollisionSystem extends GameSystem implements CollisionListener {
	private ComCollision mPlayerCollision;
	private ComPrize mPlayerPrize;
	private boolean mDoublePrize;

	public GoldCollisionSystem(GoldRace race) {
		super(race.getGameContext());
		mPlayerCollision = (ComCollision) race.getPlayerCar().getComponent(
				Component.ComponentType.COLLISION);
		mPlayerPrize = (ComPrize) race.getPlayerCar().getComponent(Component.ComponentType.PRIZE);
	}

	@Override
	public void collision(CollisionEvent e) {
		mPlayerCollision.collisionWithGold = true;
		// find maps the hit model back to its Gold through the registry filled by Gold.create.
		eat(Gold.find(e.getObject()));
	}

	/**
	 * 收下一个金币
	 */
	void eat(Gold gold) {
		// Hiding the coin first also keeps GoldItemSystem's auto-eat sweep from counting it again,
		// since that sweep only takes visible coins.
		gold.getObject3d().setVisibility(false);
		// Example: a coin worth 50 adds 100 while double prize is on, and 50 otherwise.
		mPlayerPrize.prize += mDoublePrize ? gold.getValue() * 2 : gold.getValue();
		Handler2D.updateGoldNum(mPlayerPrize.prize);
	}

	@Override
	public void onDestroy() {
		// Empties the static coin registry so that it keeps no coins from this race.
		Gold.clearAll();
		super.onDestroy();
	}

	@Override
	public boolean requiresPolygonIDs() {
		return false;
	}

	@Override
	public void reset() {
		mDoublePrize = false;
		mPlayerPrize.prize = 0;
		Handler2D.updateGoldNum(0);
	}

	void setDoublePrize(boolean doublePrize) {
		mDoublePrize = doublePrize;
	}

	@Override
	public void update(long elapsedTime) {
	}
}
