/*
 * Base for entity components. GameEntity.addComponent sets the owner, through which getComponent
 * finds sibling components by type; it returns null when the entity has none of that type.
 */
package com.belletra.f3d.entity;

/**
 * 实体的组件。每个实体每种类型最多一个组件
 */
public abstract class Component {
	public enum ComponentType {
		CONTROLLER,
		MOVE,
		MODEL3D,
		COLLISION,
		EFFECT,
		BUFF,
		PRIZE,
		SCORE,
		TIME
	}

	private GameEntity mEntity;

	/**
	 * 取同一实体上的其它组件
	 */
	public Component getComponent(ComponentType type) {
		return mEntity.getComponent(type);
	}

	public GameEntity getEntity() {
		return mEntity;
	}

	public abstract ComponentType getType();

	void setEntity(GameEntity entity) {
		mEntity = entity;
	}
}
