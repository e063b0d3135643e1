// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// a frame buffer here holds nothing.
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	/**
	 * @param gl the GL context of the surface; may be null, since nothing is drawn
	 */
	public FrameBuffer(GL10 gl, int width, int height) {
	}

	/**
	 * clear() and display() do nothing here; in jPCT clear() wipes the buffer and display() shows
	 * what was drawn.
	 */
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
