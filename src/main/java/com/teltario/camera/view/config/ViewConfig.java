package com.teltario.camera.view.config;

import android.content.Context;

import com.teltario.camera.config.base.BaseConfig;

/**
 * CameraBase view configuration
 */
public final class ViewConfig extends BaseConfig {

	/**
	 * Constructor
	 *
	 * @param context the context
	 */
	public ViewConfig(Context context) {
		super();
	}
}
