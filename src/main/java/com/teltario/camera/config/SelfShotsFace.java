package com.teltario.camera.config;

/** Selfie mode, number of faces. */
public enum SelfShotsFace {
	/**
	 * SS_1_Faces has ordinal 0, so ordinal() is one less than the number in the name.
	 */
	SS_1_Faces,
	SS_2_Faces,
	SS_3_Faces,
	SS_4_Faces;
}
