/*
 * Supplies a shader effect whose fragment and vertex sources come from native methods in the
 * library that the EffectTemplate constructor loads. bindShaderParameters turns the numeric
 * parameter "0" into a pair of float bounds, which it writes to the uLowerBound and uUpperBound
 * uniforms of the given program.
 */
package com.teltario.camera.config.plugin.effect;

import android.content.Context;
import android.util.Log;

import com.android.gallery3d.shader.ShaderVariable;
import com.android.gallery3d.shader.UniformVariable;

public class Dropper extends EffectTemplate {

	/**
	 * Index 0 is uLowerBound and index 1 is uUpperBound, which is the order bindShaderParameters
	 * sets them in.
	 */
	protected ShaderVariable[] mCustomParameters;
	
	public Dropper(Context context) {
		super(context);

		// This is assigned only after super() returns, so it is still null while the base
		// constructor loads the native library.
		mCustomParameters = new ShaderVariable[] {
			new UniformVariable("uLowerBound"),
			new UniformVariable("uUpperBound"),
		};
	}

	@Override
	protected String getLibName() {
		return "/effect_dropper.so";
	}

	@Override
	protected String getSysLibName() {
		return "effect_dropper";
	}

	@Override
	protected int getLibResourceId() {
		// With no raw resource, prepareTempLib copies nothing before the system-library fallback.
		return -1;
	}
	
	@Override
	public String getFragmentShader() {		
		byte[] buffer = null;

		try {
			buffer = getFragmentShader(mContext);
		} catch (Exception e) {
			Log.e("CameraApp", "Dropper getFragmentShader native invalid");
		}
		
		if (buffer == null) {
			Log.e("CameraApp", "Dropper getFragmentShader null");
			return null;
		}
		
		// cut off anything after the last closing brace
		String string = new String(buffer);		
		// If the text has no "}", lastIndexOf gives -1 and the result is an empty string.
		return string.substring(0, string.lastIndexOf("}") + 1);
	}

	@Override
	public String getVerticeShader() {
		byte[] buffer = getVerticeShader(mContext);
		
		if (buffer == null) {
			Log.e("CameraApp", "Dropper getVerticeShader null");
			return null;
		}
		return new String(buffer);
	}
	
	@Override
	public void bindShaderParameters(int programId) {
		if (mParams != null 
			&& mParams.get("0") != null) {
			
			Log.d("CameraApp", "ooo Dropper bindParameters, value: " 
				+ mParams.get("0"));
			
			// The value is parsed as a float and truncated, so "1.9" selects case 1 (90 to 150).
			// Any other integer, such as 5 or -1, takes the default of 0 to 60. A non-numeric
			// value throws NumberFormatException.
			int ID = (int) Float.valueOf(mParams.get("0")).floatValue();
			float lowerBound = 0;
			float upperBound = 0;
			switch (ID) {
			case 0:
				lowerBound = 330f;
				upperBound = 390f;
				break;
			case 1:
				lowerBound = 90f;
				upperBound = 150f;
				break;
			case 2:
				lowerBound = 180f;
				upperBound = 240f;
				break;
			default:
				lowerBound = 0f;
				upperBound = 60f;
				break;
			}
			
			mCustomParameters[0].bindProgram(programId);
			mCustomParameters[0].setFloat(lowerBound);
			
			mCustomParameters[1].bindProgram(programId);
        	mCustomParameters[1].setFloat(upperBound);
		}
	}
	
	// native part
	private native byte[] getFragmentShader(Context context);
	private native byte[] getVerticeShader(Context context);
}
