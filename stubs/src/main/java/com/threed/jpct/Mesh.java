// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// a mesh here holds only its counts and bounding box.
package com.threed.jpct;

/**
 * The geometry of an Object3D: vertex and triangle counts and the object-space bounding box.
 */
public class Mesh {
	private final int mVertexCount;
	private final int mTriangleCount;
	private final float[] mBoundingBox;

	/**
	 * @param boundingBox minX, maxX, minY, maxY, minZ, maxZ in object space
	 */
	Mesh(int vertexCount, int triangleCount, float[] boundingBox) {
		mVertexCount = vertexCount;
		mTriangleCount = triangleCount;
		mBoundingBox = boundingBox.clone();
	}

	public int getTriangleCount() {
		return mTriangleCount;
	}

	public int getVertexCount() {
		return mVertexCount;
	}

	/**
	 * A new array {minX, maxX, minY, maxY, minZ, maxZ} in object space.
	 */
	public float[] getBoundingBox() {
		return mBoundingBox.clone();
	}
}
