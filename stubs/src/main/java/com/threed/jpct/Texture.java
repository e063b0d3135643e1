// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// a texture here holds nothing.
package com.threed.jpct;

/**
 * Holds no image data here, unlike jPCT's Texture.
 */
public class Texture {
}
