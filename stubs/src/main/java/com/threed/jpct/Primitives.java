// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// a primitive here is an Object3D with a box-shaped Mesh.
package com.threed.jpct;

public class Primitives {

	private Primitives() {
	}

	/**
	 * A box centred on its origin: half-height scale, half-width and half-depth
	 * scale * scaleWidth (8 vertices, 12 triangles).
	 */
	public static Object3D getBox(float scale, float scaleWidth) {
		float w = scale * scaleWidth;
		return new Object3D(new Mesh(8, 12, new float[] { -w, w, -scale, scale, -w, w }));
	}
}
