// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// a frame buffer here holds only its size.
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	private final int mWidth;
	private final int mHeight;

	/**
	 * @param gl the GL context of the surface; may be null, since nothing is drawn
	 */
	public FrameBuffer(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void clear() {
	}

	public void display() {
	}

	/**
	 * Would copy the source region of the texture, stretched, onto the destination region.
	 */
	public void blit(Texture src, int srcX, int srcY, int destX, int destY, int srcWidth, int srcHeight,
			int destWidth, int destHeight, int transValue, boolean additive) {
	}
}
