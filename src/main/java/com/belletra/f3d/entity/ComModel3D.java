/*
 * Wraps the Object3D of an entity: init stores it and its translation at that moment, and reset
 * returns the object there with rotation cleared. Heading and up side are the object's Z and Y
 * axes.
 */
package com.belletra.f3d.entity;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * 实体的3D模型
 */
public class ComModel3D extends Component {
	/**
	 * 欧拉角（弧度），供调试显示
	 */
	public SimpleVector eulerAngles = new SimpleVector();
	private Object3D mObject3d;
	private SimpleVector mStartTranslation;

	public void clearRotation() {
		mObject3d.clearRotation();
	}

	public Object3D getObject3d() {
		return mObject3d;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.MODEL3D;
	}

	/**
	 * 朝向（新的向量）
	 */
	public SimpleVector heading() {
		return mObject3d.getZAxis();
	}

	/**
	 * 记下模型当前的位置，reset时回到这里
	 */
	public void init(Object3D obj) {
		mObject3d = obj;
		// Must be called before any other method, since all of them use the stored Object3D.
		mStartTranslation = obj.getTranslation();
	}

	/**
	 * 世界坐标中的位置（新的向量）
	 */
	public SimpleVector position() {
		return mObject3d.getTransformedCenter();
	}

	public void reset() {
		mObject3d.clearRotation();
		// Translation is cleared before the saved start is applied, so reset lands on the start
		// rather than adding to the current spot.
		mObject3d.clearTranslation();
		mObject3d.translate(mStartTranslation);
		eulerAngles.set(0f, 0f, 0f);
	}

	public void rotateY(float angle) {
		mObject3d.rotateY(angle);
	}

	public void setOrientation(SimpleVector dir, SimpleVector up) {
		mObject3d.setOrientation(dir, up);
	}

	public SimpleVector upSide() {
		return mObject3d.getYAxis();
	}
}
