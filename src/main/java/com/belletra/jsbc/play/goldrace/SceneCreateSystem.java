/*
 * Keeps an endless-looking background moving past the player's car. Each background piece (road,
 * two bars, bridge, lights, sea) is a pair of segments. reset lines every pair up the same way,
 * and update leapfrogs the rear segment of every pair ahead whenever the player nears the front
 * road segment.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.threed.jpct.Object3D;

public class SceneCreateSystem extends GameSystem {
    private ComModel3D mPlayerModel;
    private GoldRaceData mRaceData;

    public SceneCreateSystem(GoldRace race) {
        super(race.getGameContext());
        mRaceData = race.getRaceData();
        mPlayerModel = (ComModel3D) mRaceData.playerCar.getComponent(Component.ComponentType.MODEL3D);
        createBg();
    }

    /**
     * Each background array must hold at least two segments; only the first two are added.
     */
    private void addToWorld(Object3D[] arr) {
        getGameContext().getWorld().addObject(arr[0]);
        getGameContext().getWorld().addObject(arr[1]);
    }

    private void createBg() {
        addToWorld(mRaceData.bar_1);
        addToWorld(mRaceData.bar_2);
        addToWorld(mRaceData.road);
        addToWorld(mRaceData.bridge);
        addToWorld(mRaceData.light);
        addToWorld(mRaceData.sea);
    }

    // Moves the rear segment ahead of the front one and swaps their slots
    private void draw(Object3D[] objs) {
        // Moving by twice the road length puts the rear segment one length past the front. With
        // length 1000 and segments at 0 and 1000, it lands at 2000, and after the swap index 1
        // again holds the frontmost segment.
        objs[0].translate(0, 0, mRaceData.gold_road_len * 2);
        Object3D temp = objs[0];
        objs[0] = objs[1];
        objs[1] = temp;
    }

    private void drawBg() {
        // Only the road's front segment is measured, so all six pairs jump together and must stay
        // aligned; reset keeps them aligned by giving each the same layout.
        if (mPlayerModel.position().distance(mRaceData.road[1].getTransformedCenter()) < mRaceData.gold_road_len / 3) {
            draw(mRaceData.road);
            draw(mRaceData.bar_1);
            draw(mRaceData.bar_2);
            draw(mRaceData.light);
            draw(mRaceData.sea);
            draw(mRaceData.bridge);
        }
    }

    private void resetBg(Object3D[] objs) {
        objs[0].clearTranslation();
        objs[1].clearTranslation();
        // Rear segment at the origin, front one a road length ahead.
        objs[1].translate(0, 0, mRaceData.gold_road_len);
    }

    @Override
    public void reset() {
        super.reset();
        resetBg(mRaceData.road);
        resetBg(mRaceData.bar_1);
        resetBg(mRaceData.bar_2);
        resetBg(mRaceData.bridge);
        resetBg(mRaceData.light);
        resetBg(mRaceData.sea);
    }

    @Override
    public void update(long elapsedTime) {
        drawBg();
    }
}
