package com.teltario.camera.config;

/** Slow motion 720P configuration */
public enum SlowMotion720P {
	/**
	 * Two constants: SM_1_4X is ordinal 0 and SM_1_8X is ordinal 1.
	 */
	SM_1_4X,
	SM_1_8X;
}
