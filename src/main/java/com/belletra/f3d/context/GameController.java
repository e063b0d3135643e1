/*
 * Runs the game loop as the GLSurfaceView renderer. Other threads never touch the scene directly:
 * touch, pause, resume and messages become Runnables in a concurrent queue that onDrawFrame drains
 * on the GL thread before updating and drawing. setScene must be called before the first
 * onSurfaceChanged, which creates the scene on the first FrameBuffer. Until then onDrawFrame
 * returns at once and queued events wait.
 */
package com.belletra.f3d.context;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 游戏主循环，运行在GL线程。所有3D相关的工作都在onDrawFrame中完成：
 * 先处理排队的事件和消息，然后（未暂停时）更新场景、绘制、统计帧率。
 */
public class GameController implements GLSurfaceView.Renderer {
	private GameContext mGameContext;
	private Scene3D mScene;
	private FrameBuffer mFrameBuffer;
	private boolean mSceneCreated;
	/**
	 * Volatile because isPaused may be read off the GL thread while only queued events change it.
	 */
	private volatile boolean mPaused;
	private final ConcurrentLinkedQueue<Runnable> mEvents = new ConcurrentLinkedQueue<Runnable>();

	/**
	 * 0 marks that no frame has been timed yet, so the next frame gets an elapsed time of 0.
	 */
	private long mLastTime;
	private long mFpsTime;
	private int mFrames;
	private int mFps;

	public GameController(GameContext gameContext) {
		mGameContext = gameContext;
		gameContext.setGameController(this);
	}

	/**
	 * UI线程调用，Activity销毁时释放场景
	 */
	public void destroy() {
		if (mSceneCreated && mScene != null) {
			mScene.onDestroy();
			mScene = null;
		}
	}

	public GameContext getGameContext() {
		return mGameContext;
	}

	public int getFps() {
		return mFps;
	}

	public boolean isPaused() {
		return mPaused;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!mSceneCreated) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		long elapsed = (mLastTime == 0) ? 0 : now - mLastTime;
		mLastTime = now;

		Runnable event;
		while ((event = mEvents.poll()) != null) {
			event.run();
		}

		// While paused the scene isn't stepped or drawn, yet events still run and the FPS counter
		// still counts frames.
		if (!mPaused && mScene != null) {
			World world = mGameContext.getWorld();
			mScene.step(elapsed);
			mScene.beforeRender();
			mFrameBuffer.clear();
			world.renderScene(mFrameBuffer);
			world.draw(mFrameBuffer);
			// Called after the world is drawn and before display, so anything drawn here lands
			// over the 3D scene in the same frame.
			mScene.onPostDraw(world, mFrameBuffer, elapsed);
			mFrameBuffer.display();
		}

		mFrames++;
		// Frames are counted over windows of at least one second; e.g. 57 frames between two
		// resets leaves mFps at 57.
		if (now - mFpsTime >= 1000) {
			mFps = mFrames;
			mFrames = 0;
			mFpsTime = now;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mFrameBuffer = new FrameBuffer(gl, width, height);
		if (!mSceneCreated) {
			mScene.create(mFrameBuffer);
			mSceneCreated = true;
		} else {
			mScene.setFrameBuffer(mFrameBuffer);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Resetting here makes the first frame after a new surface step by 0 instead of by the
		// whole gap since the last frame.
		mLastTime = 0;
	}

	/**
	 * 触屏事件复制一份，交给GL线程处理
	 */
	public void onTouch(MotionEvent event) {
		// The framework may reuse the event after dispatch returns, so a copy is queued and
		// recycled once the GL thread is done with it.
		final MotionEvent ev = MotionEvent.obtain(event);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mGameContext.getTouchData().update(ev);
				if (mScene != null) {
					mScene.touch(ev);
				}
				ev.recycle();
			}
		});
	}

	/**
	 * 暂停游戏（任意线程）
	 */
	public void pauseGame() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				pauseGameInGLThread();
			}
		});
	}

	/**
	 * 在GL线程中暂停：场景不再更新，只处理事件和消息
	 */
	public void pauseGameInGLThread() {
		if (!mPaused) {
			mPaused = true;
			mScene.onPause();
		}
	}

	/**
	 * 下一次onDrawFrame开始时在GL线程中执行
	 */
	public void queueEvent(Runnable r) {
		mEvents.add(r);
	}

	/**
	 * 恢复游戏（任意线程）
	 */
	public void resumeGame() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if (mPaused) {
					mPaused = false;
					mScene.onResume();
				}
			}
		});
	}

	/**
	 * 发送消息给场景，在GL线程中由场景的handleMsg处理
	 */
	public void sendMessage(final int msg, final Object[] args) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if (mScene != null) {
					mScene.handleMsg(msg, args, mGameContext.getWorld(), mFrameBuffer);
				}
			}
		});
	}

	public void setScene(Scene3D scene) {
		mScene = scene;
	}
}
