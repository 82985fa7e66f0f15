/*
 * Final subclass of PluginBase that adds no members or behavior.
 */
package com.teltario.camera.config.plugin;

public final class PluginImpl extends PluginBase {
	
}
