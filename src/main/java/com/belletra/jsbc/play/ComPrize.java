/*
 * Component holding the gold won so far in a gold race.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;

/**
 * 黄金赛中获得的金币
 */
public class ComPrize extends Component {
	public long prize;

	@Override
	public ComponentType getType() {
		return ComponentType.PRIZE;
	}
}
