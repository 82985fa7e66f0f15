/*
 * Lists the two storage destinations a save setting can choose between.
 */
package com.teltario.camera.config;

public enum SaveTo {
	SAVETO_DEVICE_SDCARD,
	SAVETO_MICRO_CARD;
}
