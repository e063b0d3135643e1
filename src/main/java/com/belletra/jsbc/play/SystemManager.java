/*
 * Keeps a race's systems in an ordered list and passes reset and destroy calls to them in
 * insertion order.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.system.GameSystem;

import java.util.ArrayList;

/**
 * 比赛中的全部系统，按加入的顺序重置和销毁
 */
public class SystemManager {
	private final ArrayList<GameSystem> mSystems = new ArrayList<GameSystem>();

	public void addSystem(GameSystem system) {
		mSystems.add(system);
	}

	/**
	 * Leaves the list intact; removeAllSystems is what drops the references.
	 */
	public void destroyAll() {
		for (GameSystem system : mSystems) {
			system.onDestroy();
		}
	}

	public void removeAllSystems() {
		mSystems.clear();
	}

	public void resetAll() {
		for (GameSystem system : mSystems) {
			system.reset();
		}
	}
}
