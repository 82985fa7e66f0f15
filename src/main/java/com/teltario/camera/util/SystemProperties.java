/*
 * Forwards string and boolean property lookups, with defaults, to the platform
 * android.os.SystemProperties.
 */
package com.teltario.camera.util;

public class SystemProperties {

	public static String get(String key, String def) {		
		return android.os.SystemProperties.get(key, def);
	}
	
	public static boolean getBoolean(String key, boolean def) {
		return android.os.SystemProperties.getBoolean(key, def);
	}
}
