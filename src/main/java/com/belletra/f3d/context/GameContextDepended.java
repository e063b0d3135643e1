/*
 * Lets an object expose and replace the GameContext it works with.
 */
package com.belletra.f3d.context;

/**
 * 依赖游戏上下文的对象
 */
public interface GameContextDepended {
	GameContext getGameContext();

	void setGameContext(GameContext gameContext);
}
