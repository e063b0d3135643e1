/*
 * Runs the race's weapon items for any car: missiles, mines and speed boosts. handleMessage picks
 * a source car and dispatches to a use method. For missiles and mines, that method chooses a
 * target (missiles look ahead, mines behind), and fire spawns and records the item. update then
 * steers each recorded item toward its target until it hits and stops that car, or flies it
 * straight and expires it after a set lifetime. mItems, mDestModels and mSrcModels are parallel
 * lists that share one index per live item.
 */
package com.belletra.jsbc.play.normalrace;

import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.car.Buff;
import com.belletra.jsbc.play.ComBuff;
import com.belletra.jsbc.play.ComEffect;
import com.belletra.jsbc.util.Util3D;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.Random;

public class ItemSystem extends GameSystem {

	private static final String MINE_MODEL_NAME = "mine";
	private static final String MISSILE_MODEL_NAME = "missile";

	/**
	 * 发射导弹
	 */
	public static final int MSG_FIRE_MISSILE = 3302;

	/**
	 * 放置地雷
	 */
	public static final int MSG_FIRE_MINE = 3303;

	/**
	 * 使用加速道具
	 */
	public final static int MSG_SPEED_BUFF = 3304;

	/**
	 * item 无效
	 */
	private final static int TYPE_NONE = 0;

	/**
	 * 导弹击中
	 */
	private final static int TYPE_MISSILE_HITTED = 1;

	/**
	 * 地雷击中
	 */
	private final static int TYPE_MINE_HITTED = 2;

	/**
	 * Live item entities. Index i matches mDestModels and mSrcModels at i, so the three lists are
	 * only changed together.
	 */
	private ArrayList<GameEntity> mItems;

	/**
	 * 道具目标
	 */
	private ArrayList<ComModel3D> mDestModels;

	/**
	 * 道具发射车辆
	 */
	private ArrayList<ComModel3D> mSrcModels;

	/**
	 * npc 车辆
	 */
	private ComModel3D[] mNpcModels;

	/**
	 * 玩家车辆
	 */
	private ComModel3D mPlayerCar;

	/**
	 * item 编号
	 */
	private int mItemNameTag = 0;

	/**
	 * The player car's effect flags, which this class toggles for the aim, speed-up and skid-mark
	 * effects.
	 */
	private ComEffect mPlayerEffect;

	private NormalRace mNormalRace;

	public ItemSystem(NormalRace normalRace) {
		super(normalRace.getGameContext());
		this.mNormalRace = normalRace;
		mItems = new ArrayList<GameEntity>(64);
		mDestModels = new ArrayList<ComModel3D>(64);
		mSrcModels = new ArrayList<ComModel3D>(64);
		mNpcModels = new ComModel3D[normalRace.getNpcNum()];
		for (int i = 0; i < mNpcModels.length; i++) {
			mNpcModels[i] = (ComModel3D) normalRace.getRaceData().npcCars[i]
					.getComponent(Component.ComponentType.MODEL3D);
		}
		mPlayerCar = (ComModel3D) normalRace.getRaceData().playerCar
				.getComponent(Component.ComponentType.MODEL3D);
		mPlayerEffect = (ComEffect) normalRace.getRaceData().playerCar
				.getComponent(Component.ComponentType.EFFECT);
	}

	/**
	 * 清除所有道具
	 */
	private void clearAllItems() {
		// Removes only the item models from the world and clears only mItems; reset clears the
		// other two lists.
		for (GameEntity item : mItems) {
			ComModel3D model = (ComModel3D) item
					.getComponent(Component.ComponentType.MODEL3D);
			getGameContext().getWorld().removeObject(model.getObject3d());
		}
		mItems.clear();
	}

	/**
	 * 创建导弹
	 */
	private GameEntity createMissile() {
		GameEntity missile = GameEntity.create(createItemName("Missile"),
				getGameContext());
		ComModel3D missileModel = new ComModel3D();
		missileModel.init(Util3D.clone(Res.object3d.get(MISSILE_MODEL_NAME), true, true));
		missileModel.getObject3d().scale(2.f);
		missile.addComponent(missileModel);

		ComMove missileMove = new ComMove();
		missileMove.init(600f, 2400f, 10f);
		missile.addComponent(missileMove);

		// ComTime measures how long a targetless item has flown; update reads it to expire the
		// item.
		missile.addComponent(new ComTime());
		return missile;
	}

	/**
	 * 创建道具
	 */
	private GameEntity createItem(String type) {
		GameEntity item = null;
		if (type.equals("Mine")) {
			item = createMine();
		} else if (type.equals("Missile")) {
			item = createMissile();
		}
		// An unknown type leaves item null and fails this assertion.
		Debug.assertNotNull(item);
		return item;
	}

	private String createItemName(String prefix) {
		return prefix + mItemNameTag++;
	}

	private GameEntity createMine() {
		GameEntity mine = GameEntity.create(createItemName("Mine"),
				getGameContext());
		ComModel3D mineModel = new ComModel3D();
		mineModel.init(Util3D.clone(Res.object3d.get(MINE_MODEL_NAME), true, true));
		mineModel.getObject3d().scale(3.0f);
		mineModel.getObject3d().setBillboarding(true);
		mine.addComponent(mineModel);

		ComMove mineMove = new ComMove();
		mineMove.init(600f, 2000f, 10f);
		mine.addComponent(mineMove);

		mine.addComponent(new ComTime());
		return mine;
	}

	/**
	 * 发射道具
	 */
	private void fire(String type, GameEntity src, GameEntity dest) {
		GameEntity itemEntity = createItem(type);
		ComModel3D itemModel = (ComModel3D) itemEntity
				.getComponent(Component.ComponentType.MODEL3D);
		SimpleVector itemPos = itemModel.position();
		ComModel3D srcModel = (ComModel3D) src
				.getComponent(Component.ComponentType.MODEL3D);
		// The origin is the source position minus the item's own position, so the item appears at
		// the source car.
		SimpleVector sOrg = srcModel.position().calcSub(itemPos);
		itemModel.getObject3d().setOrigin(sOrg);
		ComMove srcMove = (ComMove) src.getComponent(Component.ComponentType.MOVE);
		ComMove itemMove = (ComMove) itemEntity
				.getComponent(Component.ComponentType.MOVE);
		// The item starts at the source car's current speed and facing.
		itemMove.setSpeed(srcMove.currentSpeed);
		itemModel.setOrientation(srcModel.heading(), srcModel.upSide());
		getGameContext().getWorld().addObject(itemModel.getObject3d());

		ComModel3D destModel = null;
		// dest may be null when no car is in range; the item is still recorded, with a null
		// target, and flies straight.
		if (dest != null) {
			destModel = (ComModel3D) dest.getComponent(Component.ComponentType.MODEL3D);
		} else {
			WLog.d("mine fire, no dest");
		}
		// Each of the three lists gets one entry, which keeps their indices aligned.
		mItems.add(itemEntity);
		mDestModels.add(destModel);
		mSrcModels.add(srcModel);
	}

	/**
	 * Uses the name prefix set by createItemName. Any other name yields TYPE_NONE, which
	 * showHittedTips ignores.
	 */
	private int getEffectType(GameEntity item) {
		int type = TYPE_NONE;
		if (item.getName().startsWith("Mine")) {
			type = TYPE_MINE_HITTED;
		} else if (item.getName().startsWith("Missile")) {
			type = TYPE_MISSILE_HITTED;
		}
		return type;
	}

	/**
	 * 发射地雷
	 */
	private GameEntity getPostNearestCar(GameEntity car) {		
		// Picks a car behind the source as the mine target. Candidates are the first NPC, other
		// than the source, within 2000 units whose direction is more than 90 degrees from the
		// heading, and the player car under the same test when the source is an NPC. The NPC loop
		// breaks after the first match, so there are at most two candidates, and one is then
		// chosen at random.
		ComModel3D carModel = (ComModel3D) car.getComponent(Component.ComponentType.MODEL3D);
		SimpleVector carPos = carModel.position();
		SimpleVector carForward = carModel.heading();
		int count = 0;
		GameEntity dest = null;
		
		GameEntity[] destTemps = new GameEntity[mNormalRace.getNpcNum()];
		/* 下列代码，不瞄准自己*/
		for (int i = 0; i < mNormalRace.getNpcNum(); i++) {
			if (mNpcModels[i] == carModel) {
				continue;
			}
			GameEntity car2 = mNormalRace.getNpcCar(i);
			SimpleVector car2Pos = mNpcModels[i].position();
			SimpleVector carDir = car2Pos.calcSub(carPos);
			float distance = carPos.distance(car2Pos);
			if (distance > 2000f) {
				continue;
			}

			if (carForward.calcAngleFast(carDir) < Math.PI / 2) {
				continue;
			}
			WLog.d("attack npc " + i);
			dest = car2;
			count = 0;
			destTemps[count] = dest;
			count++;
			break;
		}
		if (carModel != mPlayerCar) {
			SimpleVector playerPos = mPlayerCar.position();
			SimpleVector carDir = playerPos.calcSub(carPos);
			float distance = carPos.distance(playerPos);
			if (distance < 2000f) {
				if (carForward.calcAngleFast(carDir) > Math.PI / 2) {
					dest = mNormalRace.getPlayerCar();
					destTemps[count] = dest;
					count++;
				}
			}
		}
		if (count > 0) {
			Random random = new Random(System.currentTimeMillis());
			// Example: with two candidates and nextInt returning 37, 37 % 2 = 1 picks the second
			// one, the player. With no candidates, dest stays null.
			int nIndex = random.nextInt(100) % count;
			dest = destTemps[nIndex];
		}
		return dest;
	}

	/**
	 * 发射导弹
	 */
	private GameEntity getPreNearestCar(GameEntity car) {
		// The missile target is the nearest car ahead: within 3000 units and no more than 90
		// degrees from the heading. minDistance starts at the range limit and shrinks as closer
		// NPCs are found.
		float minDistance = 3000f;
		ComModel3D carModel = (ComModel3D) car.getComponent(Component.ComponentType.MODEL3D);
		SimpleVector carPos = carModel.position();
		
		
		SimpleVector carForward = carModel.heading();
		GameEntity dest = null;
		for (int i = 0; i < mNormalRace.getNpcNum(); i++) {
			if (mNpcModels[i] == carModel) {
				continue;
			}
			GameEntity car2 = mNormalRace.getNpcCar(i);
			SimpleVector car2Pos = mNpcModels[i].position();
			SimpleVector carDir = car2Pos.calcSub(carPos);
			float distance = carPos.distance(car2Pos);
			if (distance > minDistance) {
				continue;
			}
			if (carForward.calcAngleFast(carDir) > Math.PI / 2) {
				continue;
			}
			if (distance < minDistance) {
				minDistance = distance;
				dest = car2;
			}
		}
		if (mPlayerCar != carModel) {
			SimpleVector playerPos = mPlayerCar.position();
			SimpleVector carDir = playerPos.calcSub(carPos);
			float distance = carPos.distance(playerPos);
			if (distance < 3000f) {
				if (carForward.calcAngleFast(carDir) < Math.PI / 2) {
					// The player is chosen only if strictly closer than the best NPC; for example,
					// an NPC and the player both at 1200 units keeps the NPC.
					if (distance < minDistance) {
						dest = mNormalRace.getPlayerCar();
					}
				}
			}
		}
		if (dest != null) {
			WLog.d("attack npc " + dest.getName());
		} else {
			WLog.d("attack no npc");
		}

		return dest;
	}

	private void hittedVoice() {
		SoundPlayer.getSingleton().playSound(R.raw.minehitted);
	}

	private boolean isHitted(ComModel3D model, SimpleVector destPos) {
		// A hit is a center-to-center distance under 20 units.
		return model.position().distance(destPos) < 20f;
	}

	private void removeItem(int index, ComModel3D model) {
		getGameContext().getWorld().removeObject(model.getObject3d());
		mItems.remove(index);
		mDestModels.remove(index);
		mSrcModels.remove(index);
	}

	private void showHittedTips(final int effectType) {
		// The UI work is queued through the game view's post instead of running inside the update
		// call.
		getGameContext().getGameView().post(new Runnable() {
			@Override
			public void run() {
				switch (effectType) {
				case TYPE_MINE_HITTED:
					GameViewManager.getInstance().showMineHit();
					break;
				case TYPE_MISSILE_HITTED:
					GameViewManager.getInstance().showMissileHit();
					break;
				}
			}
		});
	}

	private void showToast(final String text) {
		getGameContext().getGameView().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getGameContext().getContext(), text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 处理道具消息，未指定发射者时使用玩家车辆
	 */
	public void handleMessage(int msgId, Object[] args) {
		GameEntity src = null;
		// The source car is args[0]; with null args or a null first element, the player car fires.
		// Unknown msgIds do nothing.
		if (args != null && args[0] != null) {
			src = (GameEntity) args[0];
		} else {
			src = mNormalRace.getPlayerCar();
			Debug.assertNotNull(src);
		}
		Debug.assertNotNull(src);
		switch (msgId) {
		case MSG_FIRE_MISSILE:
			useItemMissile(src);
			break;
		case MSG_FIRE_MINE:
			useItemMine(src);
			break;
		case MSG_SPEED_BUFF:
			useItemSpeedUp(src);
			break;
		}
	}

	@Override
	public void onDestroy() {
		reset();
		super.onDestroy();
	}

	@Override
	public void reset() {
		// clearAllItems empties only mItems, so the other two lists are cleared here to stay
		// aligned, and the name counter restarts at 0.
		clearAllItems();
		mSrcModels.clear();
		mDestModels.clear();
		mItemNameTag = 0;
	}

	@Override
	public void update(long deltaTime) {
		boolean existPlayerItem = false;
		// Counts the player-targeted items still in flight during this frame.
		int count = 0;
		// Backwards, so that removing an item skips none of the others.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ComModel3D destModel = mDestModels.get(i);
			ComModel3D srcModel = mSrcModels.get(i);
			GameEntity item = mItems.get(i);
			ComModel3D itemModel = (ComModel3D) item
					.getComponent(Component.ComponentType.MODEL3D);
			ComMove itemMove = (ComMove) item.getComponent(Component.ComponentType.MOVE);
			if (destModel != null) {
				if (destModel == mPlayerCar) {
					existPlayerItem = true;
					count++;
				}
				SimpleVector destPos = destModel.position();
				// Homing items steer toward the target's current position each frame and spin
				// around the Z axis.
				itemMove.seek(destPos, deltaTime);
				itemModel.getObject3d().rotateZ(0.16666667f);
				if (isHitted(itemModel, destPos)) {
					// Removing at i shifts only entries the backward loop has already visited.
					removeItem(i, itemModel);
					hittedVoice();
					if (destModel == mPlayerCar) {
						// A player-targeted item that hits is taken back out of count.
						count -= 1;
					}

					ComEffect destEffect = (ComEffect) destModel
							.getComponent(Component.ComponentType.EFFECT);
					// On a hit, the target shows the hit effect and its speed drops to 0. Hit tips
					// appear only when the player fired, and the camera shakes only when the
					// player was hit.
					destEffect.showHittedEffect = true;
					if (srcModel == mPlayerCar) {
						showHittedTips(getEffectType(item));
					}
					if (destModel == mPlayerCar) {
						mNormalRace.getCameraSystem().startShakeCamera();
					}
					ComMove destMove = (ComMove) destModel
							.getComponent(Component.ComponentType.MOVE);
					destMove.currentSpeed = 0f;
				}
			} else {
				/**
				 * 地雷/导弹丢出去，一条直线飞行
				 */
				itemMove.accelerate(deltaTime);
				// Untargeted items accelerate along a straight line; missiles move forward and
				// mines move backward.
				if (item.getName().startsWith("Missile")) {
					itemMove.forward(deltaTime);
				} else {
					itemMove.backward(deltaTime);
				}

				/**
				 * 处理生命周期： 地雷/导弹丢出去一段时间没有找到目标， 就销毁
				 */
				ComTime time = (ComTime) item
						.getComponent(Component.ComponentType.TIME);
				// Only untargeted items age, and they are removed after more than 2000 ms of
				// flight. Homing items have no lifetime and remain until they hit.
				time.increase(deltaTime);
				if (time.value() > 2000L) {
					removeItem(i, itemModel);
				}
			}
		}
		// The aim warning turns off only when player-targeted items existed this frame and all of
		// them hit in it. Example: two items are aimed at the player and one hits, so count is 1
		// and the warning stays on.
		if (existPlayerItem && count == 0) {
			mPlayerEffect.showAimEffect = false;
		}
	}

	/**
	 * 发射地雷
	 * 
	 * @param src
	 */
	void useItemMine(GameEntity src) {
		// 放置地雷
		WLog.d("mine fire: " + "mine_" + mItemNameTag);
		// Logs the number the new mine will get, since createItemName uses mItemNameTag before
		// incrementing it.
		GameEntity dest = getPostNearestCar(src);
		fire("Mine", src, dest);
		// The aim warning is raised when the chosen target is the player car.
		if (dest != null
				&& dest.getComponent(Component.ComponentType.MODEL3D) == mPlayerCar) {
			mPlayerEffect.showAimEffect = true;
		}

	}

	/**
	 * 使用导弹
	 * 
	 * @param src
	 */
	void useItemMissile(GameEntity src) {
		// 使用导弹
		GameEntity dest = getPreNearestCar(src);
		fire("Missile", src, dest);
		if (dest != null
				&& dest.getComponent(Component.ComponentType.MODEL3D) == mPlayerCar) {
			mPlayerEffect.showAimEffect = true;
		}
	}

	/**
	 * 使用加速道具
	 * 
	 * @param src
	 */
	void useItemSpeedUp(GameEntity src) {
		// 使用加速道具
		ComBuff speedUpBuff = (ComBuff) src
				.getComponent(Component.ComponentType.BUFF);
		// The boost is a SPEED buff on the source's ComBuff; the visual effects are set only for
		// the player car.
		speedUpBuff.addBuff(Buff.BuffType.SPEED);
		if (src == mNormalRace.getPlayerCar()) {
			mPlayerEffect.showSkidMarkEffect = true;
			mPlayerEffect.showSpeedUpEffect = true;
		}
	}
}
