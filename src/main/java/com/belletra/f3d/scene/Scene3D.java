/*
 * Base for scenes. The controller calls the final create once the first FrameBuffer exists, then
 * calls step, touch and the hooks each frame. These forward to overridable methods with the shared
 * World and current buffer. Subclasses supply lights, camera and world content; the other hooks do
 * nothing by default.
 */
package com.belletra.f3d.scene;

import android.view.MotionEvent;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * 3D场景。由GameController在GL线程中创建、更新和绘制
 */
public abstract class Scene3D {
	private int mId;
	private GameContext mGameContext;
	private FrameBuffer mFrameBuffer;

	public Scene3D(int id, GameContext gameContext) {
		mId = id;
		mGameContext = gameContext;
	}

	public void beforeRender() {
	}

	/**
	 * 清除场景中的内容
	 */
	protected void clearOthers() {
		getWorld().removeAllObjects();
	}

	/**
	 * 画面第一次可用时创建场景
	 */
	public final void create(FrameBuffer fb) {
		// Stored first so the init methods below can read it through getFrameBuffer.
		mFrameBuffer = fb;
		World world = getWorld();
		// The main camera is published before initCamera, so WooUtils.mainCamera already points at
		// the world's camera while it is set up.
		WooUtils.mainCamera = new MainCamera(world.getCamera());
		initLights(world);
		initCamera(world);
		initWorld(world);
	}

	public FrameBuffer getFrameBuffer() {
		return mFrameBuffer;
	}

	public GameContext getGameContext() {
		return mGameContext;
	}

	public int getId() {
		return mId;
	}

	public World getWorld() {
		return mGameContext.getWorld();
	}

	public void handleMsg(int msg, Object[] args, World world, FrameBuffer fb) {
	}

	protected abstract void initCamera(World world);

	protected abstract void initLights(World world);

	protected abstract void initWorld(World world);

	public void onDestroy() {
		// Removes every object from the World held in the GameContext, not only those this scene
		// added.
		clearOthers();
	}

	public void onPause() {
	}

	public void onPostDraw(World world, FrameBuffer fb, long elapsed) {
	}

	public void onResume() {
	}

	protected boolean onTouch(MotionEvent event, World world, FrameBuffer fb) {
		return false;
	}

	public void setFrameBuffer(FrameBuffer fb) {
		mFrameBuffer = fb;
	}

	/**
	 * 每帧调用一次
	 */
	public final void step(long elapsedMs) {
		update(getWorld(), mFrameBuffer, elapsedMs);
	}

	public final boolean touch(MotionEvent event) {
		return onTouch(event, getWorld(), mFrameBuffer);
	}

	protected void update(World world, FrameBuffer fb, long elapsedMs) {
	}
}
