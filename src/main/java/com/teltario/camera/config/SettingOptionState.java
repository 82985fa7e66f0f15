/*
 * Three states a setting option can take: forced on, enabled, or disabled.
 */
package com.teltario.camera.config;

public enum SettingOptionState {
	MUST_ON,
	ENABLED,
	DISABLED;
}
