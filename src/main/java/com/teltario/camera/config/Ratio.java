package com.teltario.camera.config;

/** Picture aspect ratio  */
public enum Ratio {
	/**
	 * values() returns the constants in declaration order, so reordering changes it.
	 */
	RATIO_4_3,
	RATIO_16_9,
	RATIO_FULL_SCREEN,
	RATIO_OTHER;
}
