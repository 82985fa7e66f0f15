package com.teltario.camera.config.plugin;

/**
 * Common base type for plugin loaders; it has no members.
 */
public class PluginLoader {
}
