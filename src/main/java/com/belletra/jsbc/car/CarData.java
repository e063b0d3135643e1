/*
 * Builds one CarAttribute per entry of Init.ALL_CAR on first use, with a parallel array of
 * enhanced flags that starts all false and lives only in memory. Readers get copies, so callers
 * can change what they receive without touching the stored base values. Car indexes must lie
 * within Init.ALL_CAR's size.
 */
package com.belletra.jsbc.car;

import com.belletra.jsbc.view2d.init2d.CarInfo;
import com.belletra.jsbc.view2d.init2d.Init;

/**
 * 全部车的性能参数，第一次使用时从Init.ALL_CAR取得。强化过的车比赛时性能更好。
 */
public class CarData {
	/** 强化后性能提高的倍数 */
	private static final float ENHANCE_RATE = 1.2f;

	private static CarAttribute[] mAttributes;
	private static boolean[] mEnhanced;

	private static CarAttribute[] attributes() {
		if (mAttributes == null) {
			int count = Init.ALL_CAR.size();
			mAttributes = new CarAttribute[count];
			mEnhanced = new boolean[count];
			for (int i = 0; i < count; i++) {
				CarInfo car = Init.ALL_CAR.get(i);
				mAttributes[i] = new CarAttribute(car.getSpeed(), car.getAccel(),
						car.getRotationSpeed());
			}
		}
		return mAttributes;
	}

	/**
	 * 车的性能参数（未强化时的值）的副本
	 */
	public static CarAttribute getCarAttributeClone(int carIndex) {
		return attributes()[carIndex].copy();
	}

	/**
	 * 比赛时使用的性能参数：强化过的车各项乘以ENHANCE_RATE
	 */
	public static CarAttribute getRaceAttribute(int carIndex) {
		// The clone call builds both arrays first, so mEnhanced exists below; e.g. maxSpeed 100 on
		// an enhanced car becomes 120.
		CarAttribute attribute = getCarAttributeClone(carIndex);
		if (mEnhanced[carIndex]) {
			attribute.maxSpeed *= ENHANCE_RATE;
			attribute.acceleration *= ENHANCE_RATE;
			attribute.maxRotationSpeed *= ENHANCE_RATE;
		}
		return attribute;
	}

	public static void setCarAttribute(int carIndex, CarAttribute attribute) {
		attributes()[carIndex] = attribute.copy();
	}

	/**
	 * 标记该车已强化
	 */
	public static void setEnhanced(int carIndex) {
		// Called only so mEnhanced exists before the flag is set.
		attributes();
		mEnhanced[carIndex] = true;
	}
}
