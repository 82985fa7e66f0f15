/*
 * The four rotations the grid menu chooses paddings and page sizes for.
 */
package com.teltario.camera.component;

enum ScreenRotaion {
	PORTRAIT, 
	LANDSCAPE_RIGHT, 
	PORTRAIT_UPSIDEDOWN, 
	LANDSCAPE_LEFT;
}
