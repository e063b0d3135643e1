/*
 * Sets up the GLSurfaceView for the controller: GLES 2 when the package manager reports it, a
 * matching config chooser, then the renderer, which GLSurfaceView needs last. Touches and queued
 * Runnables all go to the controller's own queue, so they run at the start of its next frame.
 */
package com.belletra.f3d.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.belletra.f3d.opengl.DefaultEGLConfigChooser;
import com.belletra.f3d.opengl.GLESUtil;

/**
 * 游戏画面。queueEvent和触屏事件都交给GameController，在下一次onDrawFrame中处理
 */
@SuppressLint("ViewConstructor")
public class GameView extends GLSurfaceView {
	private GameController mController;

	public GameView(Context context, GameController controller) {
		super(context);
		mController = controller;
		controller.getGameContext().setGameView(this);
		boolean glesv2 = GLESUtil.getVersionFromPackageManager(context) >= 2;
		if (glesv2) {
			setEGLContextClientVersion(2);
		}
		setEGLConfigChooser(new DefaultEGLConfigChooser(glesv2));
		setRenderer(controller);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mController.onTouch(event);
		// Returning true keeps the later events of each gesture coming to this view.
		return true;
	}

	@Override
	public void queueEvent(Runnable r) {
		mController.queueEvent(r);
	}
}
