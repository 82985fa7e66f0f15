/*
 * Builds effect templates by reflection: an Effect constant's name, with the EFFECT_LIVE_PLUGIN
 * text stripped, becomes a class name in the effect package, constructed with a Context.
 * loadEffect wraps the template and its Effect in a LoadedEffect, and getFragmentShader reuses
 * such a wrapper or builds a fresh template to get shader source. Failures to find or construct
 * the class are caught and give null.
 */
package com.teltario.camera.config.plugin;

import android.content.Context;
import android.util.Log;

import com.teltario.camera.config.Effect;
import com.teltario.camera.config.plugin.effect.EffectTemplate;

import java.lang.reflect.Constructor;

public final class EffectLoader {

	public static LoadedEffect loadEffect(Context context, Effect currentEffect) {
		LoadedEffect loadedEffect = null;

		EffectTemplate effectClass = findEffectTemplate(context, currentEffect);
		if (effectClass != null) {
			loadedEffect = new LoadedEffect(effectClass, currentEffect);			
		}
		
		return loadedEffect;
	}
	
	public static String getFragmentShader(Context context, Effect currentEffect, LoadedEffect loadedEffect) {
		
		String fragShadereCode = null;
		
		// Only constants at or after EFFECT_LIVE_PLUGIN in declaration order get a shader;
		// currentEffect must be non-null here.
		if (currentEffect.ordinal() < Effect.EFFECT_LIVE_PLUGIN.ordinal()) {
			return null;
		}
		
		EffectTemplate effectClass = null;
		
		// Reuses a template already built by loadEffect instead of constructing another.
		if ((loadedEffect != null) && (loadedEffect.template != null)) {
			effectClass = loadedEffect.template;
		}
		
		if (effectClass == null) {
			effectClass = findEffectTemplate(context, currentEffect);
		}
		
		if (effectClass != null) {
            Log.v("CameraApp", "EffectLoader, getFragmentShader valid class");
			fragShadereCode = effectClass.getFragmentShader();
		}
		
		return fragShadereCode;
		
	}
	
	private static EffectTemplate findEffectTemplate(Context context, Effect currentEffect) {
		EffectTemplate result; 
		String effectClassName = null;

		// A null effect still reaches the lookup as the name "null", which cannot be a Java class
		// name, so the result is null.
		if(currentEffect == null) {
			effectClassName = null;
		} else {
			// plugin effects are named after their class in the effect package
			final String split = Effect.EFFECT_LIVE_PLUGIN.toString();
			// For example a constant named EFFECT_LIVE_PLUGIN_Foo becomes " _Foo", then " Foo",
			// then "Foo".
			effectClassName = currentEffect.toString().replace(split, " ").replaceFirst("_", "").trim();
		}
        Log.v("CameraApp", "EffectLoader, getEffectClass=" + effectClassName);
		
		result = loadPluginClass(context, effectClassName);
		return result;
	}

	private static EffectTemplate loadPluginClass(Context context, String className) { 	
		final String resourcePath = "com.teltario.camera.config.plugin.effect.";

		EffectTemplate effectClass = null;
		Class<?> c = null;
		try {
			c = Class.forName(resourcePath + className);
			Constructor<?> cons = null;
			// A class without a single-Context constructor, or one that is not an EffectTemplate,
			// throws here and is caught below.
			cons = c.getDeclaredConstructor(new Class[] {Context.class});
			effectClass = (EffectTemplate) cons.newInstance(new Object[] {context});
		} catch(Exception e) {
			Log.v("CameraApp", "EffectLoader, loadPluginEffectClass failed to find class=" + className, e);
			effectClass = null;
		}		

		return effectClass;
	}
}
