/*
 * Base for systems updated with an elapsed time. It holds a replaceable GameContext and an enable
 * flag that starts true, and its lifecycle hooks do nothing unless overridden. The flag is only
 * stored here.
 */
package com.belletra.f3d.system;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;

/**
 * 每帧更新一次的系统
 */
public abstract class GameSystem implements GameContextDepended {
	private GameContext mGameContext;
	private boolean mEnable = true;

	public GameSystem(GameContext gameContext) {
		mGameContext = gameContext;
	}

	public void disable() {
		mEnable = false;
	}

	public void enable() {
		mEnable = true;
	}

	@Override
	public GameContext getGameContext() {
		return mGameContext;
	}

	public boolean isEnable() {
		return mEnable;
	}

	public void onDestroy() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void reset() {
	}

	@Override
	public void setGameContext(GameContext gameContext) {
		mGameContext = gameContext;
	}

	public abstract void update(long elapsedTime);
}
