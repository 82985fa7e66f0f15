/*
 * Six fixed time-lapse interval choices, from LAPSE_1s first to LAPSE_5s last.
 */
package com.teltario.camera.config;

/** Time lapse interval */
public enum TimeLapseInterval {
	LAPSE_1s,
	LAPSE_1_5s,
	LAPSE_2s,
	LAPSE_2_5s,
	LAPSE_3s,
	LAPSE_5s;
}
