/*
 * Supplies gold-race data. On init it adds a ComPrize to the player car, converts the track's gold
 * time from seconds to milliseconds, and clones each scenery layer into two segments 3000 apart
 * along z.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.RaceData;
import com.threed.jpct.Object3D;

/**
 * 黄金赛：沿+z方向的直路，各层背景由两段交替向前铺；比赛时间来自赛道数据
 */
public class GoldRaceData extends RaceData {
	/** 每段背景的长度，与Res中"gold_"模型的大小一致 */
	private static final float GOLD_ROAD_LEN = 3000f;

	public Object3D[] bar_1, bar_2, road, bridge, light, sea;
	public float gold_road_len = GOLD_ROAD_LEN;
	/** 比赛时间（毫秒） */
	public long raceTime;

	/**
	 * @param goldNo 黄金赛编号，从1开始
	 */
	public GoldRaceData(int goldNo) {
		super(goldNo);
	}

	/**
	 * 一层背景的两段：第一段在原点，第二段在它前方一段长度处
	 */
	private Object3D[] createLayer(String name) {
		Object3D first = Res.object3d.get(name).cloneObject();
		Object3D second = first.cloneObject();
		// The second segment starts where the first ends, so together the two cover 6000 of road.
		second.translate(0, 0, gold_road_len);
		return new Object3D[] { first, second };
	}

	@Override
	public void init(Scene3D scene) {
		super.init(scene);
		playerCar.addComponent(new ComPrize());
		// Example: a gold time of 60 gives 60000 ms; the 1000L literal keeps the product in long
		// arithmetic.
		raceTime = mMapInfo.getGoldTime() * 1000L;

		road = createLayer("gold_road");
		bar_1 = createLayer("gold_bar_1");
		bar_2 = createLayer("gold_bar_2");
		bridge = createLayer("gold_bridge");
		light = createLayer("gold_light");
		sea = createLayer("gold_sea");
	}
}
