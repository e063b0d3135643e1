/*
 * Plays a growing fire burst on the player, or on any NPC whose ComEffect.showHittedEffect flag is
 * set. The constructor builds one hidden burst model per NPC, in the same order as the npcs array,
 * plus one for the player, and adds them all to the player's world. Each update shows the burst of
 * every flagged entity and hands it to updateEffect. updateEffect grows the burst, keeps it on its
 * entity, and clears the flag once the burst is big enough, so each raised flag plays one burst.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.ComEffect;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class EffectHitted {
	private ComEffect mPlayerEffect;
	private ComEffect[] mNpcEffect;
	private Object3D mPlayerEffectModel;
	private Object3D mNpcEffectModels[];

	public EffectHitted(GameEntity player, GameEntity[] npcs) {
		mPlayerEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);
		int size = npcs.length;
		mNpcEffect = new ComEffect[size];
		mNpcEffectModels = new Object3D[size];
		World world = player.getGameContext().getWorld();
		for (int i = 0; i < size; i++) {
			mNpcEffect[i] = (ComEffect) (npcs[i])
					.getComponent(Component.ComponentType.EFFECT);
			mNpcEffectModels[i] = Res.object3d.get("baozha").cloneObject();
			mNpcEffectModels[i].setVisibility(false);
			mNpcEffectModels[i].setTexture("fire");
			mNpcEffectModels[i].setCulling(false);
			mNpcEffectModels[i].setTransparency(300);
			world.addObject(mNpcEffectModels[i]);
		}
		mPlayerEffectModel = Res.object3d.get("baozha").cloneObject();
		mPlayerEffectModel.setVisibility(false);
		mPlayerEffectModel.setTexture("fire");
		mPlayerEffectModel.setCulling(false);
		mPlayerEffectModel.setTransparency(300);
		world.addObject(mPlayerEffectModel);
	}

	private void updateEffect(Object3D obj, ComEffect config, long deltaTime) {
		// FIXME: constants
		if (obj.getScale() > 5f) {
			config.showHittedEffect = false;
			obj.setVisibility(false);
			obj.setScale(1f);
		} else {
			obj.setScale((obj.getScale() + deltaTime
					/ 33f * 0.4f));
			// Moving the origin every frame keeps the burst on the entity's current ComModel3D
			// position.
			obj.setOrigin(((ComModel3D) config
					.getComponent(Component.ComponentType.MODEL3D)).position());
		}
	}

	public void onReset() {
		mPlayerEffect.showHittedEffect = false;
		mPlayerEffectModel.setVisibility(false);
		mPlayerEffectModel.setScale(1f);
		for (int i = 0; i < mNpcEffect.length; i++) {
			mNpcEffect[i].showHittedEffect = false;
			mNpcEffectModels[i].setVisibility(false);
			mNpcEffectModels[i].setScale(1f);
		}
	}

	public void update(long deltaTime) {
		if (mPlayerEffect.showHittedEffect) {
			mPlayerEffectModel.setVisibility(true);
			updateEffect(mPlayerEffectModel, mPlayerEffect, deltaTime);
		}
		for (int i = 0; i < mNpcEffect.length; i++) {
			if (mNpcEffect[i].showHittedEffect) {
				mNpcEffectModels[i].setVisibility(true);
				updateEffect(mNpcEffectModels[i], mNpcEffect[i], deltaTime);
			}
		}
	}

}
