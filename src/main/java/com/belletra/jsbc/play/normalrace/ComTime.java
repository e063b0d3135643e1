/*
 * Accumulates elapsed milliseconds in a component of the TIME type.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.entity.Component;

/**
 * 道具发出后经过的时间（毫秒）
 */
public class ComTime extends Component {
	private long mTime;

	@Override
	public ComponentType getType() {
		return ComponentType.TIME;
	}

	public void increase(long time) {
		mTime += time;
	}

	public long value() {
		return mTime;
	}
}
