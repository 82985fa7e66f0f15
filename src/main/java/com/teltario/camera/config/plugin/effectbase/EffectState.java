/*
 * Reports whether an effect is enabled and ready, plus an untyped state object.
 */
package com.teltario.camera.config.plugin.effectbase;

public interface EffectState {
	public boolean isEnabled();
	public boolean isReady();
	public Object getState();
}
