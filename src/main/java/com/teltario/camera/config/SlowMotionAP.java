package com.teltario.camera.config;

/** Slow motion configuration */
public enum SlowMotionAP {
	/**
	 * Two constants: SM_2X is ordinal 0 and SM_4X is ordinal 1.
	 */
	SM_2X,
	SM_4X;
}
