// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing.
package com.threed.jpct;

/**
 * Static engine settings.
 */
public class Config {
	/** Anti-aliasing mode of the chosen EGL config: 0 none, 1 MSAA, 2 CSAA. */
	public static int aaMode = 0;

	private Config() {
	}
}
