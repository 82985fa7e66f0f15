/*
 * Base class for effect plugins that supplies GLSL fragment shader pieces and attribute and
 * uniform names for subclasses to build shader source from. The getters return null by default and
 * are meant to be overridden. sFunctions lists the getter names so that an INDEX_ constant can
 * select one.
 */
package com.teltario.camera.config.plugin.template;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class EffectInterface {
    /**
     * Each INDEX_ value is the position of a name in sFunctions; for example,
     * INDEX_FRAGMENT_SHADER is 1, which selects "getFragmentShader".
     */
    public static final int INDEX_ICON = 0;
    public static final int INDEX_FRAGMENT_SHADER = 1;
    public static final int INDEX_VERTICE_SHADER = 2;
    protected static final String POSITION_ATTRIBUTE = "aPosition";
    protected static final String TEXTURE_COORD_ATTRIBUTE = "aTextureCoordinate";
    protected static final String MATRIX_UNIFORM = "uMatrix";
    protected static final String TEXTURE_MATRIX_UNIFORM = "uTextureMatrix";
    protected static final String COLOR_UNIFORM = "uColor";
    protected static final String ALPHA_UNIFORM = "uAlpha";
    protected static final String FILTER_TEXTURE = "filter_texture";
    protected static final String TEXTURE_WIDTH = "uTWidth";
    protected static final String TEXTURE_HEIGHT = "uTHeight";
    protected static final String TEXTURE_SAMPLER_UNIFORM = "uTextureSampler";
    /**
     * The header enables GL_OES_EGL_image_external and samples through samplerExternalOES, so it
     * works only with external textures. vTextureCoord has to be written by the paired vertex
     * shader.
     */
    protected static final String sFragmentShaderHeader = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n" + "varying vec2 vTextureCoord;\n"
            + "uniform float " + TEXTURE_WIDTH + ";\n" + "uniform float " + TEXTURE_HEIGHT + ";\n"
            + "uniform float " + ALPHA_UNIFORM + ";\n"
            + "uniform samplerExternalOES " + TEXTURE_SAMPLER_UNIFORM + ";\n";
    /**
     * This opens main() but does not close it. It leaves the sampled color in texture and its
     * channels in rgb for the effect body, and sFragmentShaderEnding must be appended afterward to
     * close the function.
     */
    protected static final String sFragmentShaderMainHeader = "void main() {\n"
            + "vec4 texture = texture2D(" + TEXTURE_SAMPLER_UNIFORM +", vTextureCoord);\n" +
            " vec3 rgb = texture.rgb;\n";
    protected static final String sFragmentShaderEnding = "}\n";
    /**
     * The order has to stay aligned with the INDEX_ constants, because each index is used to find
     * its name here.
     */
    public static final String[] sFunctions = new String[]{"getEffectIcon", "getFragmentShader", "getVerticeShader"};


    /**
     * @return The name of the effect.
     */
    public String getEffectName() {
        return null;
    }

    /**
     * @return The icon drawable of the effect.
     */
    public Drawable getEffectIcon(Context context) {
        return null;
    }

    /**
     * @return The shader program.
     */
    public String getFragmentShader(Context context) {
        return null;
    }

    public String getVerticeShader(Context context) {
        return null;
    }


}
