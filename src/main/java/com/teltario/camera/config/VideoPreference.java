/*
 * Two video choices: favor performance or favor quality.
 */
package com.teltario.camera.config;

/** Video preference */
public enum VideoPreference {
	VIDEO_PREFERENCE_PERFORMANCE,
	VIDEO_PREFERENCE_QUALITY;
}
