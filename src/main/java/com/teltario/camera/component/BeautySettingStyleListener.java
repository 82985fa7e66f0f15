/*
 * Callback that receives the new BeautySettingStyle when a style changes.
 */
package com.teltario.camera.component;

import com.teltario.camera.config.BeautySettingStyle;

public interface BeautySettingStyleListener {
	
	public void onStyleChanged(BeautySettingStyle newStyle);

}
