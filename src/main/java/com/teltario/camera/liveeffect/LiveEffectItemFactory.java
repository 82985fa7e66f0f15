/*
 * Builds the item for an effect type: the snow and frame effects get their own subclasses, and
 * every other type gets the plain base item. All arguments are passed on unchanged.
 */
package com.teltario.camera.liveeffect;

import android.content.Context;

import com.teltario.camera.config.Effect;

public class LiveEffectItemFactory {
	public static LiveEffectItem getLiveEffectItem(Context context, Effect type, int previewWidth, int previewHeight,
			int textureWidth, int textureHeight, LiveEffectItem.Mode mode) {
		LiveEffectItem item;
		// A null type throws NullPointerException at this enum switch.
		switch(type) {
			case EFFECT_LIVE_SNOW:
				item = new LiveEffectSnowItem(context, type, previewWidth, previewHeight, textureWidth, textureHeight, mode);
				break;
			case EFFECT_LIVE_FRAME:
				item = new LiveEffectFrameItem(context, type, previewWidth, previewHeight, textureWidth, textureHeight, mode);
				break;
			default:
				item = new LiveEffectItem(context, type, previewWidth, previewHeight, textureWidth, textureHeight, mode);
				break;
		}
		return item;
	}
}
