/*
 * Supplies a shader effect whose fragment and vertex sources are read from native methods in the
 * library loaded by the EffectTemplate constructor. It has no raw-resource copy and binds no
 * uniforms from Java.
 */
package com.teltario.camera.config.plugin.effect;

import android.content.Context;
import android.util.Log;

public class LightAntique extends EffectTemplate {
	
	public LightAntique(Context context) {
		super(context);
	}

	@Override
	protected String getLibName() {
		return "/effect_lightantique.so";
	}

	@Override
	protected String getSysLibName() {
		return "effect_lightantique";
	}

	@Override
	protected int getLibResourceId() {
		return -1;
	}
	
	@Override
	public String getFragmentShader() {		
		// A native exception is logged and leaves the buffer null, so the method returns null.
		// Otherwise the text after the last "}" is cut, so "main(){ }junk" becomes "main(){ }".
		byte[] buffer = null;

		try {
			buffer = getFragmentShader(mContext);
		} catch (Exception e) {
			Log.e("CameraApp", "FishEye getFragmentShader native invalid");
		}
		
		if (buffer == null) {
			Log.e("CameraApp", "LightAntique getFragmentShader null");
			return null;
		}
		
		// cut off anything after the last closing brace
		String string = new String(buffer);		
		return string.substring(0, string.lastIndexOf("}") + 1);
	}

	@Override
	public String getVerticeShader() {
		// Unlike the fragment path, exceptions from this native call are not caught here.
		byte[] buffer = getVerticeShader(mContext);
		
		if (buffer == null) {
			Log.e("CameraApp", "LightAntique getVerticeShader null");
			return null;
		}
		return new String(buffer);
	}
	
	@Override
	public void bindShaderParameters(int programId) {
		// not used here
	}
	
	// native part
	private native byte[] getFragmentShader(Context context);
	private native byte[] getVerticeShader(Context context);
}
