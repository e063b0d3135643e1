/*
 * Component that carries the player's chosen control mode and the device pitch in the player car's
 * CONTROLLER slot.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;

/**
 * 玩家的操作方式和手机的倾斜角度
 */
public class ComController extends Component {
	/**
	 * 0 重力感应，1 触屏
	 */
	public int controlType;

	/**
	 * 手机的俯仰角（弧度），限制在±35度以内
	 */
	public float devicePitch;

	@Override
	public ComponentType getType() {
		return ComponentType.CONTROLLER;
	}
}
