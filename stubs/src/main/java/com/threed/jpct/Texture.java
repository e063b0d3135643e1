// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// a texture here holds only its size.
package com.threed.jpct;

public class Texture {
	private final int mWidth;
	private final int mHeight;

	public Texture(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
