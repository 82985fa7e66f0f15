package com.teltario.camera.config;

/** Slow motion 480P configuration */
public enum SlowMotion480P {
	/**
	 * Two constants: SM_1_6X is ordinal 0 and SM_1_12X is ordinal 1.
	 */
	SM_1_6X,
	SM_1_12X;
}
