/*
 * Base class that builds one race's contents in a jPCT World. init looks up the map for
 * PlayerInfo.MAP_ID, sets the start point, and creates the player car with model, movement,
 * effect, buff, collision and controller components. Subclasses add NPC cars and barriers through
 * createCar and createObjects. Both register every object through addObject, so onDestroy removes
 * exactly those objects from the world again. Env carries the race index given to the constructor.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.car.CarAttribute;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.MapInfo;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.ArrayList;

/**
 * 一场比赛的内容：玩家车、NPC车和赛道上的物体。init在比赛的各系统创建之前调用
 */
public abstract class RaceData {
	/**
	 * 比赛的编号：普通赛为赛道id，黄金赛为1..3
	 */
	public static class Env {
		public final int index;

		Env(int index) {
			this.index = index;
		}
	}

	/** 车的碰撞半径和半高，与Res中"car_"模型的大小一致 */
	private static final float CAR_RADIUS = 10f;
	private static final float CAR_HALF_HEIGHT = 5f;

	public final Env env;
	public GameEntity playerCar;
	public int npcNum;
	public GameEntity[] npcCars = new GameEntity[0];
	/** 路障，由BarCollisionSystem处理碰撞 */
	public Object3D[] bars = new Object3D[0];
	/** 起点 */
	public SimpleVector mStartPos;

	protected MapInfo mMapInfo;
	private World mWorld;
	/** 本类加入World的物体，onDestroy时移除 */
	private ArrayList<Object3D> mObjects = new ArrayList<Object3D>();

	protected RaceData(int index) {
		env = new Env(index);
	}

	/**
	 * 把物体加入World，onDestroy时移除
	 */
	protected Object3D addObject(Object3D obj) {
		mWorld.addObject(obj);
		mObjects.add(obj);
		return obj;
	}

	/**
	 * 创建一辆车：模型放在pos处，朝向+z
	 */
	protected GameEntity createCar(String name, int carId, CarAttribute attribute, SimpleVector pos,
			GameContext gameContext) {
		// Model names are 1-based while car ids are 0-based, so car id 0 uses model car_1; the car
		// gets its own clone of that model.
		Object3D obj = Res.object3d.get("car_" + (carId + 1)).cloneObject();
		obj.translate(pos);
		addObject(obj);
		ComModel3D model = new ComModel3D();
		model.init(obj);
		ComMove move = new ComMove();
		move.init(attribute.acceleration, attribute.maxSpeed, attribute.maxRotationSpeed);

		GameEntity car = GameEntity.create(name, gameContext);
		car.addComponent(model);
		car.addComponent(move);
		car.addComponent(new ComEffect());
		car.addComponent(new ComBuff());
		return car;
	}

	/**
	 * 在各(x, z)处放一个可碰撞的物体
	 * 
	 * @param xz x0, z0, x1, z1, ...
	 */
	protected Object3D[] createObjects(String name, float[] xz) {
		// An odd trailing entry is ignored; 5 floats give 2 objects.
		Object3D[] objs = new Object3D[xz.length / 2];
		for (int i = 0; i < objs.length; i++) {
			objs[i] = Res.object3d.get(name).cloneObject();
			objs[i].translate(xz[i * 2], 0f, xz[i * 2 + 1]);
			// COLLISION_CHECK_OTHERS makes these objects targets of the car's collision checks,
			// which is how BarCollisionSystem receives its hits.
			objs[i].setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
			addObject(objs[i]);
		}
		return objs;
	}

	private static MapInfo findMap(int mapId) {
		for (MapInfo map : Init.ALL_MAP) {
			if (map.getId() == mapId) {
				return map;
			}
		}
		// An unknown map id throws instead of building a race without map data.
		throw new RuntimeException("no map data: " + mapId);
	}

	/**
	 * 按PlayerInfo.MAP_ID的赛道数据和PlayerInfo.CAR_ID的车创建玩家车，放在起点
	 */
	public void init(Scene3D scene) {
		mWorld = scene.getWorld();
		mMapInfo = findMap(PlayerInfo.MAP_ID);
		// The start point lies on y = 0, the same plane as the objects placed by createObjects.
		mStartPos = new SimpleVector(mMapInfo.getStartX(), 0f, mMapInfo.getStartZ());

		playerCar = createCar("player", PlayerInfo.CAR_ID,
				CarData.getRaceAttribute(PlayerInfo.CAR_ID), mStartPos, scene.getGameContext());
		ComCollision collision = new ComCollision();
		// A radius of 10 across x and z and 5 in y forms the player's collision ellipsoid.
		collision.ellipsoid.set(CAR_RADIUS, CAR_HALF_HEIGHT, CAR_RADIUS);
		playerCar.addComponent(collision);
		playerCar.addComponent(new ComController());
	}

	public void onDestroy() {
		for (Object3D obj : mObjects) {
			mWorld.removeObject(obj);
		}
		mObjects.clear();
		// The world reference is dropped here, so init must run again before addObject can be
		// used.
		mWorld = null;
		playerCar = null;
		npcCars = null;
		bars = null;
	}
}
