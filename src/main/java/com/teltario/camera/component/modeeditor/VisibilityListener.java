/*
 * Callback that receives the new visibility as a boolean.
 */
package com.teltario.camera.component.modeeditor;

public interface VisibilityListener {
	void onVisibilityChanged(boolean visible);
}
