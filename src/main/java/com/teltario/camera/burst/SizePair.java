/*
 * Mutable width and height pair whose fields are visible within the package.
 */
package com.teltario.camera.burst;

public final class SizePair {
	int width;
	int height;
	
	public SizePair(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
