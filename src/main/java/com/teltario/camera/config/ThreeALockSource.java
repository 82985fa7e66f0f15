package com.teltario.camera.config;

/** Source of the 3A lock */
public enum ThreeALockSource {
	SCREEN_LONGCLICK,
	PHYSICAL_BUTTON_FOCUS,
	/**
	 * NONE is a real constant, so a null source and NONE are distinct values.
	 */
	NONE;
}
