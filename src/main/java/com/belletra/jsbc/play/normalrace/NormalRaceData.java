/*
 * Loads lap-race data. After the base init it reads the lap count, gives the player a ComScore,
 * and creates the track's NPC cars on a grid beside and behind the start, each with its own car,
 * attributes and ComScore. It then builds speed triggers that give the player a speed buff on
 * contact, and the track's bars.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.car.Buff;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.play.ComBuff;
import com.belletra.jsbc.play.ComCollision;
import com.belletra.jsbc.play.RaceData;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * 普通赛：圈数、起点、NPC车、加速带和路障，都来自赛道数据
 */
public class NormalRaceData extends RaceData {
	/** 发车位：NPC车两列排在玩家车的-x一侧（赛道环线在+x一侧） */
	private static final float GRID_X = 40f;
	private static final float GRID_Z = 50f;

	public int totalCircles;
	public Object3D[] accTriggers;

	public NormalRaceData(int mapId) {
		super(mapId);
	}

	/**
	 * 碰到加速带：加速
	 */
	private final CollisionListener mAccTriggerListener = new CollisionListener() {
		// Runs on contact with trigger models and always acts on playerCar, not on whichever car
		// made the contact.
		@Override
		public void collision(CollisionEvent e) {
			((ComCollision) playerCar.getComponent(Component.ComponentType.COLLISION)).collisionWithAccTrigger = true;
			((ComBuff) playerCar.getComponent(Component.ComponentType.BUFF)).addBuff(Buff.BuffType.SPEED);
		}

		@Override
		public boolean requiresPolygonIDs() {
			return false;
		}
	};

	@Override
	public void init(Scene3D scene) {
		super.init(scene);
		totalCircles = mMapInfo.getLaps();
		playerCar.addComponent(new ComScore());

		npcNum = mMapInfo.getNpcNum();
		npcCars = new GameEntity[npcNum];
		for (int i = 0; i < npcNum; i++) {
			// Cycles through the car list starting after the player's car and wraps around; e.g.
			// player car 2 with 5 cars gives NPC 3 car 1.
			int carId = (PlayerInfo.CAR_ID + i + 1) % Init.ALL_CAR.size();
			// The column from i%2 puts the car 40 or 80 to the -x side, and the row from i/2 steps
			// 50 back; e.g. NPC 3 sits at x-80, z-50.
			SimpleVector pos = new SimpleVector(mStartPos.x - GRID_X * (i % 2 + 1), 0f,
					mStartPos.z - GRID_Z * (i / 2));
			GameEntity npc = createCar("npc" + i, carId, CarData.getCarAttributeClone(carId), pos,
					scene.getGameContext());
			((ComModel3D) npc.getComponent(Component.ComponentType.MODEL3D)).getObject3d()
					.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
			npc.addComponent(new ComScore());
			npcCars[i] = npc;
		}

		accTriggers = createObjects("trigger", mMapInfo.getTriggers());
		for (Object3D trigger : accTriggers) {
			trigger.addCollisionListener(mAccTriggerListener);
		}
		bars = createObjects("bar", mMapInfo.getBars());
	}
}
