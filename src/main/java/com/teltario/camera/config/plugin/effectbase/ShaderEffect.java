/*
 * Base class for effects that provide an icon, a name and GLSL shader text through methods that
 * return null unless overridden. It also holds shared uniform and attribute names, and
 * fragment-shader pieces built from them. Joined in the order header, main header, effect body,
 * ending, the pieces form one shader. The main header opens main's brace and samples the external
 * texture into rgb, and the ending closes that brace.
 */
package com.teltario.camera.config.plugin.effectbase;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ShaderEffect {
	/**
	 * Method names are stored by position. INDEX_ICON, INDEX_FRAGMENT_SHADER and
	 * INDEX_VERTICE_SHADER are the matching indices 0, 1 and 2, so reordering the array means
	 * changing those constants too.
	 */
	public static final String[] sFunctions = new String[] {
		"getEffectIcon",
		"getFragmentShader",
		"getVerticeShader"
	};
	
	public static final int INDEX_ICON = 0;
	public static final int INDEX_FRAGMENT_SHADER = 1;
	public static final int INDEX_VERTICE_SHADER = 2;

	protected static final String MATRIX_UNIFORM = "uMatrix";
	protected static final String TEXTURE_MATRIX_UNIFORM = "uTextureMatrix";
	protected static final String POSITION_ATTRIBUTE = "aPosition";
	protected static final String TEXTURE_COORD_ATTRIBUTE = "aTextureCoordinate";
	protected static final String TEXTURE_SAMPLER_UNIFORM = "uTextureSampler";
	protected static final String TEXTURE_WIDTH = "uTWidth";
	protected static final String TEXTURE_HEIGHT = "uTHeight";
	protected static final String ALPHA_UNIFORM = "uAlpha";
	protected static final String FILTER_TEXTURE = "filter_texture";
	protected static final String COLOR_UNIFORM = "uColor";

	// default fragment shader header
	protected static final String sFragmentShaderHeader =  
		"#extension GL_OES_EGL_image_external : require\n"
		+ "precision mediump float;\n"
		+ "varying vec2 vTextureCoord;\n"
		+ "uniform float " + TEXTURE_WIDTH + ";\n"
		+ "uniform float " + TEXTURE_HEIGHT + ";\n"
		+ "uniform float " + ALPHA_UNIFORM + ";\n"
		+ "uniform samplerExternalOES " + TEXTURE_SAMPLER_UNIFORM + ";\n";
	
	// default fragment main function header
	protected static final String sFragmentShaderMainHeader = 
		"void main() {\n"
		+ "vec4 texture = texture2D(" + TEXTURE_SAMPLER_UNIFORM + ", vTextureCoord);\n"
		+ " vec3 rgb = texture.rgb;\n";

	// default ending
	protected static final String sFragmentShaderEnding = "}\n";


	public Drawable getEffectIcon(Context context) {
		// override here
		return null;
	}
	
	public String getFragmentShader(Context context) {
		// override here
		return null;
	}

	public String getEffectName() {
		// override here
		return null;
	}

	public String getVerticeShader(Context context) {
		// override here
		return null;
	}
}
