/*
 * Three capture modes, with SHUTTER_SELF kept but marked deprecated.
 */
package com.teltario.camera.config;

/** Capture mode */
public enum ShutterMode {
	SHUTTER_NORMAL,
	SHUTTER_TOUCH,
	@Deprecated SHUTTER_SELF;
}
