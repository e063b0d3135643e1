/*
 * Drives the player car's visual effects and the buff timers of every car in the race. The
 * constructor gathers the player's model and effect flags plus the ComBuff of each NPC and of the
 * player, then builds one helper per effect. update ticks all buffs, turns a pending skid-mark
 * request into one skid mark, and advances the other effects. The speed-up effect is drawn
 * separately through onPostDraw. reset removes all buffs, clears the player's aim and skid flags
 * and resets each helper, so a restarted race has no effect left over.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.play.effect.EffectAim;
import com.belletra.jsbc.play.effect.EffectHitted;
import com.belletra.jsbc.play.effect.EffectRearLight;
import com.belletra.jsbc.play.effect.EffectSpeedUp;
import com.belletra.jsbc.play.effect.SkidMarkManager;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * 车的特效（瞄准、爆炸、尾灯、加速、刹车痕），并为各车的增益计时
 */
public class CarEffectSystem extends GameSystem {
	private EffectAim mEffectAim;
	private EffectHitted mEffectHitted;
	private EffectRearLight mEffectRearLight;
	private EffectSpeedUp mEffectSpeedUp;
	private SkidMarkManager mSkidMarkManager;

	private Object3D mPlayerObj;
	private ComEffect mPlayerEffect;
	/** 玩家和各NPC车的增益 */
	private ComBuff[] mBuffs;

	public CarEffectSystem(Race race, GameContext gameContext) {
		super(gameContext);
		World world = gameContext.getWorld();
		GameEntity player = race.getPlayerCar();
		mPlayerObj = ((ComModel3D) player.getComponent(Component.ComponentType.MODEL3D))
				.getObject3d();
		mPlayerEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);

		int npcNum = race.getNpcNum();
		GameEntity[] npcs = new GameEntity[npcNum];
		// One slot per NPC plus one for the player; for example, 3 NPCs use indexes 0 to 2 and the
		// player uses 3.
		mBuffs = new ComBuff[npcNum + 1];
		for (int i = 0; i < npcNum; i++) {
			npcs[i] = race.getNpcCar(i);
			mBuffs[i] = (ComBuff) npcs[i].getComponent(Component.ComponentType.BUFF);
		}
		mBuffs[npcNum] = (ComBuff) player.getComponent(Component.ComponentType.BUFF);

		mEffectAim = new EffectAim(world, player);
		mEffectHitted = new EffectHitted(player, npcs);
		mEffectRearLight = new EffectRearLight(world, mPlayerObj,
				(ComCollision) player.getComponent(Component.ComponentType.COLLISION));
		mEffectSpeedUp = new EffectSpeedUp(player);
		mSkidMarkManager = new SkidMarkManager(world);
	}

	@Override
	public void onDestroy() {
		mEffectRearLight.onDestroy();
		super.onDestroy();
	}

	public void onPostDraw(World world, FrameBuffer buffer, long elapsedTime) {
		mEffectSpeedUp.onPostDraw(world, buffer, elapsedTime);
	}

	@Override
	public void reset() {
		// Resetting buffs restores each car's normal maximum speed before the race restarts.
		for (ComBuff buff : mBuffs) {
			buff.reset();
		}
		mPlayerEffect.showAimEffect = false;
		mPlayerEffect.showSkidMarkEffect = false;
		mEffectAim.onReset();
		mEffectHitted.onReset();
		mEffectRearLight.onReset();
		mEffectSpeedUp.onReset();
		mSkidMarkManager.reset();
	}

	@Override
	public void update(long elapsedTime) {
		for (ComBuff buff : mBuffs) {
			buff.update(elapsedTime);
		}
		if (mPlayerEffect.showSkidMarkEffect) {
			// The flag is consumed here, so each request from game logic produces exactly one skid
			// mark.
			mPlayerEffect.showSkidMarkEffect = false;
			mSkidMarkManager.showSkidmarkOnce();
		}
		// Runs every frame with the player object, even when no new mark was requested.
		mSkidMarkManager.update(mPlayerObj, elapsedTime);
		mEffectAim.update(elapsedTime);
		mEffectHitted.update(elapsedTime);
		mEffectRearLight.update(elapsedTime);
	}
}
