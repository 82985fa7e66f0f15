package com.teltario.camera.component;

/**
 * Callback set on a drawable component.
 */
public interface AnimationCallback {

	/**
	 * Signals that the animation of the component holding this callback is done.
	 */
	void onDone();
}
