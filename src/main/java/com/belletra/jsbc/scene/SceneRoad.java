/*
 * Runs a race inside a jPCT 3D scene. When the world is set up, it creates the sky singleton and
 * asks RaceManager to build either a gold race or a normal race from the selected map id. It then
 * forwards updates, touches, messages, post-draw calls and pause or resume to that race. The sky
 * is updated before each render and destroyed along with the scene's other resources. onDestroy
 * has RaceManager destroy the race before the base class tears down the scene.
 */
package com.belletra.jsbc.scene;

import android.opengl.ETC1Util;
import android.view.MotionEvent;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.platform.PlatformDepended;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * The scene used for racing.
 * 
 */
public class SceneRoad extends Scene3D implements PlatformDepended {

	private Race mCurrentRace;

	public SceneRoad(int id, GameContext gameContext) {
		super(id, gameContext);
	}

	private void initRace() {
		int mapId = PlayerInfo.MAP_ID;
		// Gold ids are rebased to start at 1 relative to START_INDEX_OF_GOLD_RACE, so the first
		// gold map id becomes 1.
		if (Util.isGoldRace(mapId)) {
			// gold race map ids start at 50
			RaceManager.buildGoldRace(this, mapId - Race.START_INDEX_OF_GOLD_RACE
					+ 1);
		} else {
			RaceManager.buildNormalRace(this, mapId);
		}
		// The race is read back from RaceManager after it is built, so this field holds whatever
		// race the manager now treats as current.
		mCurrentRace = RaceManager.getCurrentRace();
	}

	private void initSkyBox() {
		Sky.createSingleton();
		// Confirms that creating the singleton produced a sky object before beforeRender starts
		// updating it.
		Debug.assertNotNull(Sky.getSingleton().getSkyObject3d());
	}

	@Override
	public void beforeRender() {
		Sky.getSingleton().update(getWorld(), getFrameBuffer());
	}

	@Override
	protected void clearOthers() {
		super.clearOthers();
		Sky.getSingleton().destroy();
	}

	@Override
	public PlatformInfo getPlatformInfo() {
		return PlatformInfo.getSingleton();
	}

	@Override
	public void handleMsg(int msg, Object[] objList, World world,
			FrameBuffer fb) {
		super.handleMsg(msg, objList, world, fb);
		// The base scene handles each message first, and the race sees it only once initRace has
		// set one.
		if (mCurrentRace != null)
			mCurrentRace.handleMessage(msg, objList);
	}

	@Override
	protected void initCamera(World world) {

	}

	@Override
	protected void initLights(World world) {
		// Ambient light is given as red, green and blue components.
		world.setAmbientLight(240, 230, 240);
	}

	@Override
	protected void initWorld(World world) {

		WLog.d("etc1 supported: " + ETC1Util.isETC1Supported());

		// The sky is built before the race.
		initSkyBox();
		initRace();
	}

	@Override
	public void onDestroy() {
		if (mCurrentRace != null) {
			// RaceManager owns the race, so it is destroyed through the manager. Clearing the
			// field makes the null checks in later callbacks skip it.
			RaceManager.destroyCurrentRace();
			mCurrentRace = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mCurrentRace.onPause();
	}

	@Override
	public void onPostDraw(World world, FrameBuffer fb, long elapsedFrame) {
		if (mCurrentRace != null)
			mCurrentRace.onPostDraw(world, fb, elapsedFrame);
	}

	@Override
	public void onResume() {
		mCurrentRace.onResume();
		super.onResume();
	}

	@Override
	protected boolean onTouch(MotionEvent ev, World world, FrameBuffer fb) {
		return (mCurrentRace != null) ? mCurrentRace.onTouch(ev) : false;
	}

	@Override
	protected void update(World world, FrameBuffer fb, long elapsedFrame) {
		if (mCurrentRace != null) {
			mCurrentRace.update(getGameContext(), elapsedFrame);
		}
	}
}
