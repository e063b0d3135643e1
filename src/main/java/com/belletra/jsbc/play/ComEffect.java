/*
 * One-shot flags on a car: game logic sets a flag to request an effect, and the code that consumes
 * it resets it, as CarEffectSystem does for skid marks.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;

/**
 * 需要显示的特效。游戏逻辑置位，play.effect中的特效读取并清除
 */
public class ComEffect extends Component {
	/** 被导弹或地雷瞄准 */
	public boolean showAimEffect;
	/** 被击中爆炸 */
	public boolean showHittedEffect;
	/** 车后的刹车痕和尾气 */
	public boolean showSkidMarkEffect;
	/** 加速画面 */
	public boolean showSpeedUpEffect;

	@Override
	public ComponentType getType() {
		return ComponentType.EFFECT;
	}
}
