/*
 * Holds a float PI constant and a cross product that reads every input component before writing,
 * so out may be v1 or v2.
 */
package com.belletra.f3d.math;

import com.threed.jpct.SimpleVector;

/**
 * Math 工具类<br/>
 * 
 */
public class MyMath {
	
	public static final float PI = 3.14159265f;
	
	public static void cross(SimpleVector v1, SimpleVector v2, SimpleVector out) {
		float v1x = v1.x, v1y = v1.y, v1z = v1.z;
		float v2x = v2.x, v2y = v2.y, v2z = v2.z;
		out.set(v1y * v2z - v1z * v2y,
				v1z * v2x - v1x * v2z,
				v1x * v2y - v1y * v2x);
	}
}
