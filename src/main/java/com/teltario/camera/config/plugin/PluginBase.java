/*
 * Empty base class with no members, extended by PluginImpl.
 */
package com.teltario.camera.config.plugin;

public class PluginBase {	
}
