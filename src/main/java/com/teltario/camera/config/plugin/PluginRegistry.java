/*
 * Keeps a list of effect states and a current one, all private and starting empty or null.
 */
package com.teltario.camera.config.plugin;

import com.teltario.camera.config.plugin.effectbase.EffectState;

import java.util.ArrayList;

public final class PluginRegistry {
	private PluginImpl effectDescriptor = null;
	private ArrayList<EffectState> pluginList = new ArrayList<EffectState>();
	private EffectState currentPlugin = null;

	/**
	 * Throws a RuntimeException without a message while currentPlugin is still null.
	 */
	public final EffectState getCurrentPlugin() {
		if (currentPlugin == null) {
			throw new RuntimeException();
		}
		return currentPlugin;
	}
}
