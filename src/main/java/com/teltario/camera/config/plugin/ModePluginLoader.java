/*
 * Loader for mode plugins that adds nothing to PluginLoader.
 */
package com.teltario.camera.config.plugin;

public class ModePluginLoader extends PluginLoader {
}
