/*
 * Holds the objects one game shares. The World and touch state are made here, while the
 * GameController and GameView constructors set the controller and view through package-private
 * setters, so those getters return null until both objects exist.
 */
package com.belletra.f3d.context;

import android.content.Context;

import com.threed.jpct.World;

/**
 * 一局游戏共用的对象：Android上下文、3D世界、游戏视图、控制器和触屏状态
 */
public class GameContext {
	private Context mContext;
	private World mWorld;
	private GameView mGameView;
	private GameController mGameController;
	private TouchData mTouchData;

	public GameContext(Context context) {
		mContext = context;
		mWorld = new World();
		mTouchData = new TouchData();
	}

	public Context getContext() {
		return mContext;
	}

	public GameController getGameController() {
		return mGameController;
	}

	public GameView getGameView() {
		return mGameView;
	}

	public TouchData getTouchData() {
		return mTouchData;
	}

	public World getWorld() {
		return mWorld;
	}

	void setGameController(GameController controller) {
		mGameController = controller;
	}

	void setGameView(GameView view) {
		mGameView = view;
	}
}
