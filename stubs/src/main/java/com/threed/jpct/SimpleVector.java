// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// this class does the real vector maths the game relies on.
package com.threed.jpct;

/**
 * A mutable 3-float vector. add/sub/scalarMul/set change this vector; the calc* methods and
 * normalize() return a new one.
 */
public class SimpleVector {
	public float x;
	public float y;
	public float z;

	public SimpleVector() {
	}

	public SimpleVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public SimpleVector(SimpleVector v) {
		this(v.x, v.y, v.z);
	}

	public static SimpleVector create(SimpleVector v) {
		return new SimpleVector(v);
	}

	public void set(SimpleVector v) {
		set(v.x, v.y, v.z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void add(SimpleVector v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public void sub(SimpleVector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	public void scalarMul(float f) {
		x *= f;
		y *= f;
		z *= f;
	}

	public SimpleVector calcAdd(SimpleVector v) {
		return new SimpleVector(x + v.x, y + v.y, z + v.z);
	}

	public SimpleVector calcSub(SimpleVector v) {
		return new SimpleVector(x - v.x, y - v.y, z - v.z);
	}

	public SimpleVector calcCross(SimpleVector v) {
		return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	/**
	 * The angle between the two vectors in radians (0..PI); 0 when either has no length.
	 */
	public float calcAngleFast(SimpleVector v) {
		// This stub computes the exact angle with acos; jPCT's calcAngleFast is a faster but less
		// accurate form of calcAngle.
		float lengths = length() * v.length();
		if (lengths == 0f) {
			return 0f;
		}
		float cos = (x * v.x + y * v.y + z * v.z) / lengths;
		return (float) Math.acos(Math.max(-1f, Math.min(1f, cos)));
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * A new vector of length 1 in this direction; a copy when this vector has no length.
	 */
	public SimpleVector normalize() {
		float len = length();
		if (len == 0f) {
			return new SimpleVector(this);
		}
		return new SimpleVector(x / len, y / len, z / len);
	}

	public float distance(SimpleVector v) {
		return calcSub(v).length();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SimpleVector)) {
			return false;
		}
		SimpleVector v = (SimpleVector) o;
		return x == v.x && y == v.y && z == v.z;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
