/*
 * Evaluates linear, quadratic and cubic Bezier curves on jPCT vectors. The static methods clamp t
 * to [0, 1] and build the weighted sum in two scratch vectors that every call and every instance
 * shares. A Bezier object holds 2 to 4 control points, and valueAt picks the degree that matches
 * that count.
 */
package com.belletra.f3d.math;

import com.threed.jpct.SimpleVector;

/**
 * bezier lerp.<br>
 * 
 */
public class Bezier {
	private static final SimpleVector tmp = new SimpleVector();
	private static final SimpleVector tmp2 = new SimpleVector();
	
	private int mLength;
	private SimpleVector[] mPoints = new SimpleVector[4];
	
	/**
	 * Keeps the given vector objects themselves rather than copies, so later changes to them also
	 * move the curve.
	 */
	public Bezier(SimpleVector[] points) {
		mLength = points.length;
		if(mLength < 2 || mLength > 4){
			throw new RuntimeException("only support degree 2 - 4, but the lengh is: " + mLength);
		}
		
		for(int i = 0; i < mLength; i++){
			mPoints[i] = points[i];
		}
	}
	
	/**
	 * Endpoints come before the inner points here: v0 is the start, v3 the end, and v1 and v2 the
	 * inner points. At t = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8.
	 */
	public static SimpleVector cubic(float t, SimpleVector v0, SimpleVector v3, SimpleVector v1, SimpleVector v2) {
		if(t < 0.0f) t = 0.0f;
		if(t > 1.0f) t = 1.0f;
		float it = 1f - t;
		
		tmp.set(v0);
		tmp.scalarMul(it * it * it);
		
		tmp2.set(v1);
		tmp2.scalarMul(3 * it * it * t);
		tmp.add(tmp2);
		
		tmp2.set(v2);
		tmp2.scalarMul(3 * it *t *t);
		tmp.add(tmp2);
		
		tmp2.set(v3);
		tmp2.scalarMul(t * t * t);
		
		return tmp.calcAdd(tmp2);
	}
	
	/**
	 * Example: with v0 = (0,0,0), v1 = (4,0,0) and t = 0.25, the result is 0.75·v0 + 0.25·v1 =
	 * (1,0,0).
	 */
	public static SimpleVector linear(float t, SimpleVector v0, SimpleVector v1) {
		if(t < 0.0f) t = 0.0f;
		if(t > 1.0f) t = 1.0f;
		
		tmp.set(v0);
		tmp.scalarMul(1 - t);
		tmp2.set(v1);
		tmp2.scalarMul(t);
		return tmp.calcAdd(tmp2);
	}
	
	public static SimpleVector quadratic(float t, SimpleVector v0, SimpleVector v2, SimpleVector v1) {
		if(t < 0.0f) t = 0.0f;
		if(t > 1.0f) t = 1.0f;
		float it = 1f - t;
		
		tmp.set(v0);
		tmp.scalarMul(it * it);
		
		tmp2.set(v1);
		tmp2.scalarMul(2 * it * t);
		tmp.add(tmp2);
		
		tmp2.set(v2);
		tmp2.scalarMul(t * t);
		return tmp.calcAdd(tmp2);
	}
	
	public SimpleVector valueAt(float t) {
		SimpleVector ret;
		switch(mLength){
		case 2:
			ret = linear(t, mPoints[0], mPoints[1]);
			break;
		case 3:
			ret = quadratic(t, mPoints[0], mPoints[2], mPoints[1]);
			break;
		case 4:
			ret = cubic(t, mPoints[0], mPoints[3], mPoints[1], mPoints[2]);
			break;
		default:
			throw new RuntimeException("can't find the value");
		}
		return ret;
	}
	
}
