/*
 * Callback that receives two int values when a size changes.
 */
package com.teltario.camera.component.modeeditor;

interface SizeListener {
	public void onSizeChanged(int i, int j);
}
