/*
 * Shows a small debug overlay in the bottom-right corner that reports scene statistics for a jPCT
 * World and the frame rate from a GameController. The two static fields must be assigned before
 * the base class calls update. Each update first recounts objects, vertices and triangles on the
 * calling thread, then posts show() to mHandler so the TextViews are written there. init loads the
 * label strings that show() puts in front of each number, and onDestroy clears both statics.
 */
package com.belletra.jsbc.debug;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.s624.jsfc.R;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.Debug;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.util.Enumeration;

public class PerformanceProfilingWindow extends DebugWindow {
	/**
	 * Assigned from outside; calc dereferences it, so it must be non-null whenever update runs.
	 */
	public static World world;
	public static GameController gameController;
	private int mTotalObjects;
	private int mTotalVisibleObjects;
	private int mTotalVertexs;
	private int mTotalTrigles;
	private int mDrawCalls;
	private String mStrTotalVertexs;
	private String mStrTotalTrigles;
	private String mStrTotalObjects;
	private String mStrTotalVisibleObjects;
	private String mStrDrawCalls;
	@Override
	protected int getWindowX() {
		return 0;
	}

	@Override
	protected int getWindowY() {
		return 0;
	}

	@Override
	protected int getWindowWidth() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getWindowHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	int getGravity() {
		return Gravity.RIGHT | Gravity.BOTTOM;
	}

	@Override
	protected int getLayout() {
		return R.layout.debug_window_performance;
	}

	@Override
	protected void init() {
		// Labels are read once here and later joined to the raw counts by plain string
		// concatenation.
		mStrTotalObjects = getResources().getString(R.string.total_object3ds);
		mStrTotalVisibleObjects = getResources().getString(R.string.total_visible_object3ds);
		mStrTotalVertexs = getResources().getString(R.string.total_vertexs);
		mStrTotalTrigles = getResources().getString(R.string.total_trigles);
		mStrDrawCalls=getResources().getString(R.string.draw_calls);
	}

	@Override
	protected void update() {
		// Counting happens before the post, so show() displays the fields as they stand when the
		// Runnable actually runs.
		calc();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
	}

	private void calc() {
		mTotalObjects = world.getSize();
		calcVertexs();
	}

	private void calcVertexs() {
		// Counters restart at zero on each pass, and only visible objects add to them. With three
		// objects of which two are visible, holding 12 and 8 triangles, the result is 20 triangles
		// and 2 visible objects while mTotalObjects stays 3.
		mTotalTrigles = 0;
		mTotalVertexs = 0;
		mTotalVisibleObjects = 0;
		Enumeration<Object3D> enumeration = world.getObjects();
		Object3D object3d = null;
		while (enumeration.hasMoreElements()) {
			object3d = enumeration.nextElement();
			if (object3d.getVisibility()) {
				mTotalTrigles += object3d.getMesh().getTriangleCount();
				mTotalVertexs += object3d.getMesh().getVertexCount();
				mTotalVisibleObjects++;
			}
		}
	}

	private void show() {
		TextView tv = (TextView) mViewGroup.findViewById(R.id.performance_1);
		Debug.assertNotNull(tv);
		tv.setText(mStrTotalObjects + mTotalObjects);

		tv = (TextView) mViewGroup.findViewById(R.id.performance_2);
		Debug.assertNotNull(tv);
		tv.setText(mStrTotalVisibleObjects + mTotalVisibleObjects);

		tv = (TextView) mViewGroup.findViewById(R.id.performance_3);
		tv.setText(mStrTotalVertexs + mTotalVertexs);

		tv = (TextView) mViewGroup.findViewById(R.id.performance_4);
		tv.setText(mStrTotalTrigles + mTotalTrigles);
		
		tv = (TextView) mViewGroup.findViewById(R.id.performance_5);
		tv.setText(mStrDrawCalls + mDrawCalls);
		
        tv = (TextView) mViewGroup.findViewById(R.id.performance_6);
		StringBuilder sb = new StringBuilder();
		sb.append("FPS: ").append( gameController.getFps());
		tv.setText(sb.toString());
	}

	/**
	 * Supplies 500 as the update time that DebugWindow uses.
	 */
	@Override
	long getUpdateTime() {
		return 500;
	}
	@Override
	public void onDestroy() {		
		super.onDestroy();
		// Dropping the statics releases the world and controller; they have to be set again before
		// another window of this kind updates.
		world = null;
		gameController = null;
	}
}
