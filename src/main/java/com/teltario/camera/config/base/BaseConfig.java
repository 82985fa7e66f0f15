/*
 * An empty abstract class, usable only as a common supertype.
 */
package com.teltario.camera.config.base;

public abstract class BaseConfig {
	
}
