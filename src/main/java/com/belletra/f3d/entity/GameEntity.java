/*
 * Names an entity, ties it to a GameContext and keeps its components in an EnumMap keyed by each
 * component's type.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.context.GameContext;

import java.util.EnumMap;

/**
 * 游戏实体，由组件组成
 */
public class GameEntity {
	private String mName;
	private GameContext mGameContext;
	private EnumMap<Component.ComponentType, Component> mComponents = new EnumMap<Component.ComponentType, Component>(
			Component.ComponentType.class);

	private GameEntity(String name, GameContext gameContext) {
		mName = name;
		mGameContext = gameContext;
	}

	public static GameEntity create(String name, GameContext gameContext) {
		return new GameEntity(name, gameContext);
	}

	public void addComponent(Component component) {
		component.setEntity(this);
		// Adding a second component of the same type replaces the first in the map, though the
		// replaced one still points to this entity.
		mComponents.put(component.getType(), component);
	}

	public Component getComponent(Component.ComponentType type) {
		return mComponents.get(type);
	}

	public GameContext getGameContext() {
		return mGameContext;
	}

	public String getName() {
		return mName;
	}
}
