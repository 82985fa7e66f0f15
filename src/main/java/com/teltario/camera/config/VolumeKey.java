package com.teltario.camera.config;

/** Function of volume key. */
public enum VolumeKey {
	/**
	 * VOLUMEKEY_ZOOM is ordinal 0 and VOLUMEKEY_SHUTTER is ordinal 1.
	 */
	VOLUMEKEY_ZOOM,
	VOLUMEKEY_SHUTTER;
}
