/*
 * Pairs an effect template with the Effect it was built for; after clear() drops both references,
 * both getters return null.
 */
package com.teltario.camera.config.plugin;

import com.teltario.camera.config.Effect;
import com.teltario.camera.config.plugin.effect.EffectTemplate;

public final class LoadedEffect {

	EffectTemplate template;

	Effect effect;
	
	public LoadedEffect(EffectTemplate template, Effect effect) {
		this.template = template;
		this.effect = effect;
	}

	public final Effect getEffect() {
		return effect;
	}
	
	public final EffectTemplate getTemplate() {
		return template;
	}
	
	public final void clear() {
		template  = null;
		effect = null;
	}
	
}
