/*
 * Callback with no arguments, invoked through onUpdate when notified.
 */
package com.teltario.camera.component.modeeditor;

public interface UpdateListener {
	public void onUpdate();
}
