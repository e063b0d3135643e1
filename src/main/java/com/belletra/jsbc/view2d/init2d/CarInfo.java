/*
 * Immutable record for one car row, built by Init.ReadCar. The three int ratings feed the
 * selection-screen bars, while the float values are the race physics.
 */
package com.belletra.jsbc.view2d.init2d;

/**
 * 一辆车的数据，来自assets/cars.txt的一行。列表位置即车的id。
 */
public class CarInfo {
	/**
	 * Read from the row's first column. Init.ALL_CAR is indexed by list position, so this matches
	 * the position only when the file lists cars in id order.
	 */
	private final int id;
	/**
	 * Resolved from the row's drawable name through getIdentifier, which gives 0 when no drawable
	 * has that name.
	 */
	private final int img;
	private final int price;
	private final int max_speed;
	private final int acceleration;
	private final int control;
	private final float speed;
	private final float accel;
	private final float rotationSpeed;

	public CarInfo(int id, int img, int price, int max_speed, int acceleration, int control,
			float speed, float accel, float rotationSpeed) {
		this.id = id;
		this.img = img;
		this.price = price;
		this.max_speed = max_speed;
		this.acceleration = acceleration;
		this.control = control;
		this.speed = speed;
		this.accel = accel;
		this.rotationSpeed = rotationSpeed;
	}

	public int getId() {
		return id;
	}

	/**
	 * 选车界面上的车图片（drawable资源id）
	 */
	public int getImg() {
		return img;
	}

	/**
	 * 价格，单位为1万金币
	 */
	public int getPrice() {
		return price;
	}

	/**
	 * 选车界面的速度等级（最多8格，强化再加2格）
	 */
	public int getMax_speed() {
		return max_speed;
	}

	/**
	 * 选车界面的加速等级
	 */
	public int getAcceleration() {
		return acceleration;
	}

	/**
	 * 选车界面的操控等级
	 */
	public int getControl() {
		return control;
	}

	/**
	 * 比赛中的最高速度（每秒移动的世界单位）
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * 比赛中的加速度（每秒增加的速度）
	 */
	public float getAccel() {
		return accel;
	}

	/**
	 * 比赛中的转向速度（弧度/秒）
	 */
	public float getRotationSpeed() {
		return rotationSpeed;
	}
}
