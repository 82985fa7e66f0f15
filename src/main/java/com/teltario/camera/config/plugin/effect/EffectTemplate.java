/*
 * Base for shader effects backed by a native library, which the constructor loads first as a file
 * named getLibName inside the app's private "lib" directory. If that fails, it loads the library
 * by the system name getSysLibName. Subclasses supply the library names, an optional raw resource
 * and the shader sources. setParameters stores a string map that subclasses' bindShaderParameters
 * read.
 */
package com.teltario.camera.config.plugin.effect;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public abstract class EffectTemplate {
	protected Context mContext = null;
	protected Map<String, String> mParams = null;
	
	/**
	 * getLibName and getSysLibName run here, before any subclass field is initialized, so
	 * overrides must return constants. Any failure of the direct load falls into the Throwable
	 * catch, including the RuntimeException thrown below, and loadSysLib is tried. Construction
	 * throws only if that also fails.
	 */
	public EffectTemplate(Context context) {
		if (context != null) {
			mContext = context;
		} else {
			Log.e("CameraApp", "EffectTemplate no context");
			throw new IllegalArgumentException();
		}
		
		File target = context.getDir("lib", 0);
		try {
			File libPath = target;
			if (libPath.exists()) {
				Log.v("CameraApp", "EffectTemplate lib path=" 
					+ libPath.getAbsolutePath() + getLibName());
				System.load(libPath.getAbsolutePath() + getLibName());
				return;
			} else {
				Log.e("CameraApp", "EffectTemplate no lib found=" 
					+ getLibName());
				throw new RuntimeException();
			}
		} catch (Throwable e) {
			// something is wrong, try sys lib
			if (!loadSysLib()) {				
				throw new RuntimeException();
			}
			// When the fallback load succeeds, the constructor completes normally.
			return;
		}
	}
	
	private boolean loadSysLib() {
		try {
			prepareTempLib();
			System.loadLibrary(getSysLibName());
		} catch (Exception | UnsatisfiedLinkError e) {
			Log.e("CameraApp", "EffectTemplate no sys lib found=" 
				+ getSysLibName());
			return false;
		}
		return true;
	}
	
	/**
	 * Copies the raw resource to the lib directory under getLibName, but only when
	 * getLibResourceId is positive. Both streams are closed in finally, even if the copy fails
	 * partway.
	 */
	protected void prepareTempLib() throws IOException {
		int resourceId = getLibResourceId();
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		
		if (resourceId > 0) {
			try {
				File tempFilesPath = mContext.getDir("lib", 0);
				// prepare resource
				inputStream = mContext.getResources().openRawResource(resourceId);
				outputStream = new FileOutputStream(
					tempFilesPath + getLibName());
				
				int count = 0;
				byte[] buffer = new byte[1024];
				while ((count = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, count);
				}
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
				
				if (outputStream != null) {
					outputStream.close();
				}
			}			
		}
	}

	abstract protected String getLibName();
	abstract protected String getSysLibName();
	abstract public String getFragmentShader();
	abstract public String getVerticeShader();
	abstract public void bindShaderParameters(int programId);
	
	// can be provided, -1 will not create temp lib
	protected int getLibResourceId() {
		return -1;
	}
	
	public void setParameters(Map<String, String> parameters) {
		mParams = parameters;
	}
}
