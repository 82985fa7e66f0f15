/*
 * Five white balance presets, with WHITEBALANCE_AUTO as the first constant.
 */
package com.teltario.camera.config;

/**
 * White balance type definition
 */
public enum WhiteBalance {
	WHITEBALANCE_AUTO,
	WHITEBALANCE_CLOUD,
	WHITEBALANCE_SUNNY,
	WHITEBALANCE_FLUORESCENT,
	WHITEBALANCE_INCANDESCENCE;
}
