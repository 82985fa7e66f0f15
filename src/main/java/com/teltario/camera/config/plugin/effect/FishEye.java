/*
 * Supplies a shader effect whose fragment and vertex sources come from native methods in the
 * library that the EffectTemplate constructor loads. No uniforms are bound from Java. Instead,
 * scale, radius rate and alpha are passed to native setters.
 */
package com.teltario.camera.config.plugin.effect;

import android.content.Context;
import android.util.Log;

public class FishEye extends EffectTemplate {
	
	public FishEye(Context context) {
		super(context);
	}

	@Override
	protected String getLibName() {
		return "/effect_fisheye.so";
	}

	@Override
	protected String getSysLibName() {
		return "effect_fisheye";
	}

	@Override
	protected int getLibResourceId() {
		return -1;
	}
	
	@Override
	public String getFragmentShader() {		
		byte[] buffer = null;

		try {
			buffer = getFragmentShader(mContext);
		} catch (Exception e) {
			Log.e("CameraApp", "FishEye getFragmentShader native invalid");
		}
		
		if (buffer == null) {
			Log.e("CameraApp", "FishEye getFragmentShader null");
			return null;
		}
		
		// cut off anything after the last closing brace
		String string = new String(buffer);		
		// If no "}" is present, lastIndexOf returns -1 and the result is an empty string.
		return string.substring(0, string.lastIndexOf("}") + 1);
	}

	@Override
	public String getVerticeShader() {
		byte[] buffer = getVerticeShader(mContext);
		
		if (buffer == null) {
			Log.e("CameraApp", "FishEye getVerticeShader null");
			return null;
		}
		return new String(buffer);
	}
	
	@Override
	public void bindShaderParameters(int programId) {
		// not used here
	}
	
	/**
	 * These resolve against the library loaded in the base constructor, and values reach native
	 * code with no check on the Java side.
	 */
	public native void setScaleValue(float scale);
	public native void setRadiusRateValue(float radiusRate);
	public native void setAlphaValue(float alpha);
	// native part
	private native byte[] getFragmentShader(Context context);
	private native byte[] getVerticeShader(Context context);
}
