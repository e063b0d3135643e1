/*
 * Lays paired skid marks and exhaust puffs behind a skidding car. showSkidmarkOnce starts a run,
 * and update, called each frame with the car object, follows a point 35 units back along the car's
 * Z axis, placing marks and puffs in steps of SKID_DELTA along its path. A run lays marks for more
 * than 500 units of travel, then only puffs for more than 30 further units, and then hides the
 * puffs after EXHAUST_SHOW_TIME. stopSkidMark ends a run early and starts the same hide timer.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class SkidMarkManager {

	private static final float SKID_DELTA = 3.0F; // the delta at which a
													// skidmark must be
													// generated
	private static final int SKID_MARKS = 30;
	private static final int SKID_LENGTH = 500;
	private int mCurrSkidLength = 0;
	/**
	 * A ring of reused marks, filled two at a time, left then right. Because SKID_MARKS is even,
	 * mNextMark + 1 always stays in range, and the oldest marks are overwritten first.
	 */
	private SkidMark[] mSkidmarks = new SkidMark[SKID_MARKS];
	private SimpleVector mLastPos = null;
	private int mNextMark = 0;

	private final int SHOW_NONE = 1;
	private final int SHOW_BOTH = 2;
	private final int SHOW_EXHAUST = 3;
	private int mShowSkidmark = SHOW_NONE;

	private final int EXHAUST_LENGTH = 30;
	private int mCurrExhaustLength = 0;
	private final int NUMBER_OF_EXHAUST = 3;// 排气泡个数
	/**
	 * Three left-and-right pairs, with pair k at indices 2k and 2k+1, shown in turn by
	 * mWhichFrame.
	 */
	private Object3D[] mExhausts = new Object3D[NUMBER_OF_EXHAUST * 2];
	private int mWhichFrame = 0;// 第几帧
	private int mExhaustTime = 0;
	private final int EXHAUST_SHOW_TIME = 200;

	public SkidMarkManager(World world) {
		for (int i = 0; i < SKID_MARKS; i++) {
			mSkidmarks[i] = new SkidMark();
			world.addObject(mSkidmarks[i].skidmark);
		}
		initExhaust(world);

	}

	private void hideExhaust() {
		for (int i = 0; i < NUMBER_OF_EXHAUST; i++) {
			mExhausts[i * 2].setVisibility(false);
			mExhausts[i * 2 + 1].setVisibility(false);
		}
	}

	private void initExhaust(World world) {
		Object3D n = Res.object3d.get("exhaust");
		int size = mExhausts.length;
		for (int i = 0; i < size; i += 2) {
			mExhausts[i] = n.cloneObject();
			mExhausts[i].setTexture("exhaust0" + (i / 2 + 1));

			mExhausts[i].setVisibility(false);
			mExhausts[i].setTransparency(255);
			world.addObject(mExhausts[i]);
			mExhausts[i + 1] = n.cloneObject();// 左右两侧分开
			mExhausts[i + 1].setTexture("exhaust0" + (i / 2 + 1));
			mExhausts[i + 1].setVisibility(false);
			mExhausts[i + 1].setTransparency(255);
			world.addObject(mExhausts[i + 1]);
		}
		mExhaustTime = 0;
	}

	private void showExhaust(Object3D obj, SimpleVector position2) {
		// 设置排气泡的位置
		Object3D exhaust = mExhausts[mWhichFrame * 2];// 左侧排气泡
		exhaust.align(obj);
		SimpleVector up = exhaust.getYAxis();
		SimpleVector scale = exhaust.getXAxis();
		scale.scalarMul(9f);// 偏移的距离
		up.scalarMul(-0.5f);
		SimpleVector pos2 = new SimpleVector(position2);
		pos2.add(scale);
		pos2.add(up);
		pos2.sub(exhaust.getTransformedCenter());
		// Translating by the target minus the current center moves the puff's center onto the
		// target, which sits 9 units to one side and 0.5 down along the puff's own axes.
		exhaust.translate(pos2);
		exhaust.setVisibility(true);

		Object3D exhaust2 = mExhausts[mWhichFrame * 2 + 1];// 右侧排气泡
		exhaust2.align(obj);
		SimpleVector up2 = exhaust2.getYAxis();
		SimpleVector scale2 = exhaust2.getXAxis();
		scale2.scalarMul(-9f);// 偏移的距离
		up2.scalarMul(-0.5f);
		SimpleVector pos22 = new SimpleVector(position2);
		pos22.add(scale2);
		pos22.add(up2);

		pos22.sub(exhaust2.getTransformedCenter());
		exhaust2.translate(pos22);
		exhaust2.setVisibility(true);
		mWhichFrame++;
		mWhichFrame = mWhichFrame % NUMBER_OF_EXHAUST;
	}

	public void reset() {
		mLastPos = null;
		mNextMark = 0;
		mCurrSkidLength = 0;
		mShowSkidmark = SHOW_NONE;
		for (int i = 0; i < SKID_MARKS; i++) {
			mSkidmarks[i].skidmark.setVisibility(false);
		}
		hideExhaust();
	}

	public void showSkidmarkOnce() {
		mShowSkidmark = SHOW_BOTH;
		// Clearing mLastPos makes the first update only record a start point, so no marks bridge
		// the gap from where an earlier run ended.
		mLastPos = null;
		mNextMark = 0;
		mCurrSkidLength = 0;
	}

	public void stopSkidMark() {
		mShowSkidmark = SHOW_NONE;
		mExhaustTime = EXHAUST_SHOW_TIME;
	}

	public void update(Object3D obj, long deltaTime) {
		if (mShowSkidmark == SHOW_NONE) {
			if (mExhaustTime > 0) {
				mExhaustTime -= deltaTime;
				if (mExhaustTime <= 0) {
					hideExhaust();
				}
			}
		} else {
			SimpleVector direction = obj.getZAxis();
			SimpleVector position = obj.getTransformedCenter();

			direction.scalarMul(35f);
			position.sub(direction);

			if (mLastPos != null) {
				SimpleVector pos = position.calcSub(mLastPos);
				float delta = pos.length();
				if (mShowSkidmark == SHOW_BOTH) {
					// A stretch counts once, when mLastPos moves on past it. The int length drops
					// fractions: 10 + 3.9 stores 13.
					mCurrSkidLength += delta > SKID_DELTA ? delta : 0;
					if (SKID_LENGTH < mCurrSkidLength) {
						mShowSkidmark = SHOW_EXHAUST;
						mCurrExhaustLength = 0;
					}
				} else {
					mCurrExhaustLength += delta > SKID_DELTA ? delta : 0;
					if (EXHAUST_LENGTH < mCurrExhaustLength) {
						mShowSkidmark = SHOW_NONE;
						mExhaustTime = EXHAUST_SHOW_TIME;
					}
				}
				// For a delta of 10, pos is cut to length 3 and the loop places marks at 3, 6 and
				// 9 along the path. The leftover 1 is dropped because mLastPos jumps to position.
				// Moves of 3 or less leave mLastPos in place, so they add up over frames.
				if (delta > SKID_DELTA) {
					pos.scalarMul(SKID_DELTA / delta);
					SimpleVector lastPos2 = new SimpleVector(mLastPos);
					while (delta > SKID_DELTA) {
						lastPos2.add(pos);
						if (mShowSkidmark == SHOW_BOTH) {
							mSkidmarks[mNextMark].place(-1, obj, lastPos2);
							mSkidmarks[mNextMark + 1].place(1, obj, lastPos2);
						}
						mNextMark += 2;
						mNextMark = mNextMark % SKID_MARKS;
						delta -= SKID_DELTA;
						showExhaust(obj, lastPos2);
					}
					mLastPos = position;
					return;
				}
			} else
				mLastPos = position;
		}
	}
}
