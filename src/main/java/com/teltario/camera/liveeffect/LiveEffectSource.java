/*
 * Builds GLSL ES fragment shader source for live image effects that read an external (OES) texture
 * through uTextureSampler at the interpolated vTextureCoord. getFragmentShader maps each Effect to
 * a source. Some built-in effects splice a body between the shared header, main-prologue and
 * closing strings, others carry a full inline source, and effects declared after
 * EFFECT_LIVE_PLUGIN are loaded through EffectLoader. The loaded plugin is kept in one static
 * field, which setShaderEffectParameters and bindShaderEffectParameters read, so they act on the
 * most recently loaded plugin and do nothing before one is loaded. getFilterTextureResourceId
 * gives the drawable for the frame effect, whose shader blends a second sampler, filter_texture,
 * over the image.
 */
package com.teltario.camera.liveeffect;

import android.content.Context;
import android.util.Log;

import com.teltario.camera.CameraApp;
import com.teltario.camera.Device;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.plugin.EffectLoader;
import com.teltario.camera.config.plugin.LoadedEffect;
import com.teltario.camera.config.plugin.effect.EffectTemplate;
import com.teltario.camera.config.plugin.template.EffectInterface;
import com.teltario.miniviewer.R;

import java.util.Map;

/**
 * Every member is static, so callers use the class without an instance; the only mutable state is
 * the sEffect cache below.
 */
public class LiveEffectSource extends EffectInterface{
    final static String POSITION_ATTRIBUTE = "aPosition";
    final static String TEXTURE_COORD_ATTRIBUTE = "aTextureCoordinate";
    final static String MATRIX_UNIFORM = "uMatrix";
    final static String TEXTURE_MATRIX_UNIFORM = "uTextureMatrix";
    final static String TEXTURE_SAMPLER_UNIFORM = "uTextureSampler";
    /**
     * Equals the sampler2D name declared in the EFFECT_LIVE_FRAME source, so the two spellings
     * must change together.
     */
    final static String FILTER_TEXTURE = "filter_texture";
    /**
     * uTWidth and uTHeight are declared in every built-in source, but only the lomo and pencil
     * bodies read them, turning them into one-texel steps as 1.0 / uTWidth and 1.0 / uTHeight.
     */
    final static String TEXTURE_WIDTH = "uTWidth";
    final static String TEXTURE_HEIGHT = "uTHeight";
    /**
     * Effects that end with gl_FragColor *= uAlpha scale all four output channels, alpha included;
     * the frame, cartoon, lomo, snow, pencil and vintage sources never read it.
     */
    final static String ALPHA_UNIFORM = "uAlpha";
    final static String COLOR_UNIFORM = "uColor";
    
    /**
     * Shared preamble: the extension directive must come before any shader code and is what makes
     * the samplerExternalOES type legal; it also declares the varying and the uniforms that the
     * spliced bodies read.
     */
    final static String sFragmentShaderHeader =
        "#extension GL_OES_EGL_image_external : require\n"
        + "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + "uniform float uTWidth;\n"
        + "uniform float uTHeight;\n"
        + "uniform float uAlpha;\n"
        + "uniform samplerExternalOES uTextureSampler;\n";
    
    /**
     * Opens main() and leaves it open, after sampling the current texel into texture and rgb.
     * Anything appended after it runs inside main, so global declarations (as in the pixelize
     * case) must be added before this string, and every chain must end with a closing brace.
     */
    final static String sFragmentShaderMainHeader =
        "void main() {\n"
        + "vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n"
        + " vec3 rgb = texture.rgb;\n";

    /**
     * Closes the main() opened by sFragmentShaderMainHeader; without it the spliced source does
     * not compile.
     */
    final static String sFragmentShaderEnding =
        "}\n";
    
    /**
     * Cache for the plugin effect last loaded by getFragmentShader; it is null until a plugin
     * effect is requested and loads. prepareEffectClass clears and drops it when a different
     * plugin effect is requested, while requests for built-in effects leave it in place, so the
     * parameter methods keep addressing the last plugin.
     */
    private static LoadedEffect sEffect = null;
    
    /**
     * Both return paths yield null, so callers get a null vertex source for every context and
     * effect.
     */
    public static String getVerticeShader(Context context, Effect effect) {
        String vShader = null;
        if (context == null || effect == null || !(context instanceof CameraApp)) {
            return vShader;
        }
        return vShader;
    }
    
    /**
     * Returns the fragment source for effect. It returns null when the context is null or not a
     * CameraApp, when effect is null or EFFECT_LIVE_NORMAL, when effect is EFFECT_LIVE_PLUGIN or
     * another unlisted constant not declared after it, or when a plugin fails to load.
     */
    public static String getFragmentShader(Context context, Effect effect) {
        String fShader = null;
        
        // The null check on effect has to stay before the switch, since switching on a null enum
        // reference throws NullPointerException; the CameraApp check also gates the built-in
        // sources, even though they never use the context.
        if (context == null || effect == null || !(context instanceof CameraApp)) {
            return fShader;
        }
        
        // Plugin routing in the default branch depends on enum order: any constant declared after
        // EFFECT_LIVE_PLUGIN in Effect that has no case here is treated as a plugin, so reordering
        // the enum changes which effects reach EffectLoader.
        switch (effect) {
        // Mixes the image with filter_texture by the filter's own alpha: alpha 0 keeps the image
        // and 1 shows the filter. With rgb 0.8, filter 0.0 and alpha 0.25 the result is 0.8 + (0.0
        // - 0.8) * 0.25 = 0.6. Output alpha is 1.0 and uAlpha is not applied;
        // getFilterTextureResourceId returns a drawable only for this same effect.
        case EFFECT_LIVE_FRAME:
            fShader = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float uTWidth;\n"
            + "uniform float uTHeight;\n"
            + "uniform float uAlpha;\n"
            + "uniform samplerExternalOES uTextureSampler;\n"
            + "uniform sampler2D filter_texture;\n"
            + "void main() {\n"
            + "vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n"
            + " vec3 rgb = texture.rgb;\n"
            // return color with filter texture
            + "  vec4 filterColor = texture2D(filter_texture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(mix(rgb, filterColor.rgb, filterColor.a), 1.0);\n"
            + "}\n"
            ;
            break;
        // Inverts each colour channel, then the uAlpha step scales all four channels: rgb (0.2,
        // 0.5, 1.0) with uAlpha 0.5 becomes (0.4, 0.25, 0.0, 0.5).
        case EFFECT_LIVE_NEGATIVE:
            fShader = sFragmentShaderHeader
            + sFragmentShaderMainHeader
            + "gl_FragColor = vec4(1.0 - texture.rgb, 1.0);\n"
            + "gl_FragColor *= uAlpha;\n"
            + sFragmentShaderEnding;
            break;
        // No source is assigned here, so the method returns null for the normal effect.
        case EFFECT_LIVE_NORMAL:
            break;
        // Sobel filter on luminance, with offsets fixed at 1/720 of the texture in each direction
        // rather than derived from uTWidth or uTHeight; in the sample names the first index is the
        // s offset and the second the t offset. A uniform area gives h = v = 0 and black, while a
        // step from luminance 0 on the left to 1 on the right gives v = 1 + 2 + 1 = 4 and h = 0.
        // mix with weight 1.0 returns target alone, so the original rgb does not show through.
        case EFFECT_LIVE_EDGE_DETECT:
            fShader = sFragmentShaderHeader
            + sFragmentShaderMainHeader
            // edge detect
            + "float ResS = 720.0;\n"
            + "float ResT = 720.0;\n"
            + "vec2 stp0 = vec2(1.0 / ResS, 0.0);\n"
            + "vec2 st0p = vec2(0.0, 1.0 / ResT);\n"
            + "vec2 stpp = vec2(1.0 / ResS, 1.0 / ResT);\n"
            + "vec2 stpm = vec2(1.0 / ResS, -1.0 / ResT);\n"
            + "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
            + "float i00 = dot(texture2D(uTextureSampler, vTextureCoord).rgb, W);\n"
            + "float im1m1 = dot(texture2D(uTextureSampler, vTextureCoord-stpp).rgb, W);\n"
            + "float ip1p1 = dot(texture2D(uTextureSampler, vTextureCoord+stpp).rgb, W);\n"
            + "float im1p1 = dot(texture2D(uTextureSampler, vTextureCoord-stpm).rgb, W);\n"
            + "float ip1m1 = dot(texture2D(uTextureSampler, vTextureCoord+stpm).rgb, W);\n"
            + "float im10 = dot(texture2D(uTextureSampler, vTextureCoord-stp0).rgb, W);\n"
            + "float ip10 = dot(texture2D(uTextureSampler, vTextureCoord+stp0).rgb, W);\n"
            + "float i0m1 = dot(texture2D(uTextureSampler, vTextureCoord-st0p).rgb, W);\n"
            + "float i0p1 = dot(texture2D(uTextureSampler, vTextureCoord+st0p).rgb, W);\n"
            + "float h = -1.*im1p1 - 2.*i0p1 - 1.*ip1p1 + 1.*im1m1 + 2.*i0m1 + 1.*ip1m1;\n"
            + "float v = -1.*im1m1 - 2.*im10 - 1.*im1p1 + 1.*ip1m1 + 2.*ip10 + 1.*ip1p1;\n"
            + "float mag = length(vec2(h, v));\n"
            + "vec3 target = vec3(mag, mag, mag);\n"
            + "gl_FragColor = vec4(mix(rgb, target, 1.0),1.);\n"
            + "gl_FragColor *= uAlpha;\n"
            + sFragmentShaderEnding;
            break;
        // Grey from weighted luminance; the weights 0.2125 + 0.7154 + 0.0721 sum to 1.0, so white
        // stays 1.0 and a pure green texel becomes 0.7154 on every channel before uAlpha.
        case EFFECT_LIVE_BW:
            fShader = sFragmentShaderHeader
            + sFragmentShaderMainHeader
            // bw
            + "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
            + "float luminance = dot(rgb, W);\n"
            + "gl_FragColor = vec4(luminance, luminance, luminance, 1.);\n"
            + "gl_FragColor *= uAlpha;\n"
            + sFragmentShaderEnding;
            break;
        // Uses the same Sobel magnitude as edge detect, but as a switch. Above MagTol 0.4 the
        // texel becomes a black outline; otherwise its colour is rounded to eight levels per
        // channel. A luminance step of 0.1 gives mag 0.4 and is not outlined, while 0.11 gives
        // 0.44 and is. This source closes its else block and main with its own two braces instead
        // of sFragmentShaderEnding, and it does not apply uAlpha.
        case EFFECT_LIVE_CARTOON:
            // Rounding trace: channel 0.3 gives 0.3 * 7 + 0.5 = 2.6, truncated by ivec3 to 2, then
            // 2 / 7 = 0.286. Channel 0.95 gives 7.15, then 7 / 7 = 1.0, so outputs are k / 7 for k
            // from 0 to 7.
            fShader = sFragmentShaderHeader
            + sFragmentShaderMainHeader
            // edge detect
            + "float ResS = 720.0;\n"
            + "float ResT = 720.0;\n"
            + "float MagTol = 0.4;\n"
            + "float Quantize = 7.0;\n"
            + "vec2 stp0 = vec2(1.0/ResS, 0.0);\n"
            + "vec2 st0p = vec2(0.0, 1.0/ResT);\n"
            + "vec2 stpp = vec2(1.0/ResS, 1.0/ResT);\n"
            + "vec2 stpm = vec2(1.0/ResS, -1.0/ResT);\n"
            + "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
            + "float i00 =     dot(rgb, W);\n"
            + "float im1m1 =   dot(texture2D(uTextureSampler, vTextureCoord-stpp).rgb, W);\n"
            + "float ip1p1 =   dot(texture2D(uTextureSampler, vTextureCoord+stpp).rgb, W);\n"
            + "float im1p1 =   dot(texture2D(uTextureSampler, vTextureCoord-stpm).rgb, W);\n"
            + "float ip1m1 =   dot(texture2D(uTextureSampler, vTextureCoord+stpm).rgb, W);\n"
            + "float im10 =    dot(texture2D(uTextureSampler, vTextureCoord-stp0).rgb, W);\n"
            + "float ip10 =    dot(texture2D(uTextureSampler, vTextureCoord+stp0).rgb, W);\n"
            + "float i0m1 =    dot(texture2D(uTextureSampler, vTextureCoord-st0p).rgb, W);\n"
            + "float i0p1 =    dot(texture2D(uTextureSampler, vTextureCoord+st0p).rgb, W);\n"
            + "float h = -1.*im1p1 - 2.*i0p1 - 1.*ip1p1 + 1.*im1m1 + 2.*i0m1 + 1.*ip1m1;\n"
            + "float v = -1.*im1m1 - 2.*im10 - 1.*im1p1 + 1.*ip1m1 + 2.*ip10 + 1.*ip1p1;\n"
            + "float mag = length(vec2(h, v));\n"
            + "if(mag > MagTol) {\n"
            + "gl_FragColor = vec4(0., 0., 0., 1.);\n"
            + "} else {\n"
            + "rgb.rgb *= Quantize;\n"
            + "rgb.rgb += vec3(.5,.5,.5);\n"
            + "ivec3 intrgb = ivec3(rgb.rgb);\n"
            + "rgb.rgb = vec3(intrgb)/Quantize;\n"
            + "gl_FragColor = vec4(rgb, 1.);\n"
            + "}\n"
            + "}\n";
            break;
        // Pure red (1, 0, 0) converts to h 0, s 1, v 1. After the 70-degree turn h / 60 = 1.167,
        // so k = 1, f = 0.167, q = 0.833 and p = 0, and the k == 1 branch returns (0.833, 1.0,
        // 0.0). Greys have s = 0 and come back from convertHSV2RGB as (v, v, v), so they are
        // unchanged apart from uAlpha.
        case EFFECT_LIVE_HUE:
            // RGB2HSV returns hue in degrees with s and v in 0..1. main() adds 70 degrees and
            // wraps back into 0..360. In HSV2RGB the hue is divided by shift, for example
            // 200/60=3.33, giving k=3 and f=0.33.
            fShader = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float uTWidth;\n"
            + "uniform float uTHeight;\n"
            + "uniform float uAlpha;\n"
            + "uniform samplerExternalOES uTextureSampler;\n"
            + "const float shift = 60.0;\n"
            + "vec3 convertRGB2HSV(vec3 rgbcolor){\n"
            + "float h, s, v;\n"
            + "float r = rgbcolor.r;\n"
            + "float g = rgbcolor.g;\n"
            + "float b = rgbcolor.b;\n"
            + "v = max(r, max(g, b));\n"
            + "float maxval = v;\n"
            + "float minval = min(r, min(g,b));\n"
            + "if(maxval == 0.) s = 0.0;\n"
            + "else s = (maxval - minval)/maxval;\n"
            + "if(s == 0.0) h = 0.0;\n"
            + "else{\n"
            + "float delta = maxval - minval;\n"
            + "if(r == maxval)\n"
            + "h = (g-b)/delta;\n"
            + "else if(g == maxval)\n"
            + "h = 2.0 + (b-r)/delta;\n"
            + "else if(b == maxval)\n"
            + "h = 4.0 + (r-g)/delta;\n"
            + "h*= 60.0;\n"
            + "if( h < 0.0) h += 360.0;\n"
            + "}\n"
            + "return vec3(h, s, v);\n"
            + "}\n"
            + "vec3 convertHSV2RGB(vec3 hsvcolor) {\n"
            + "float h = hsvcolor.x;\n"
            + "float s = hsvcolor.y;\n"
            + "float v = hsvcolor.z;\n"
            + "if(s == 0.0) {\n"
            + "return vec3(v,v,v);\n"
            + "} else {\n"
            + "if(h > 360.0) h = 360.0;\n"
            + "if(h < 0.0) h = 0.0;\n"
            + "h /= shift;\n"
            + "int k = int(h);\n"
            + "float f = h - float(k);\n"
            + "float p = v*(1.0-s);\n"
            + "float q = v*(1.0-(s*f));\n"
            + "float t = v*(1.0-(s*(1.0-f)));\n"
            + "vec3 target;\n"
            + "if(k==0) target = vec3(v,t,p);\n"
            + "if(k==1) target = vec3(q,v,p);\n"
            + "if(k==2) target = vec3(p,v,t);\n"
            + "if(k==3) target = vec3(p,q,v);\n"
            + "if(k==4) target = vec3(t,p,v);\n"
            + "if(k==5) target = vec3(v,p,q);\n"
            + "return target;\n"
            + "}\n"
            + "}\n"
            + "void main() {\n"
            + "vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n"
                + " vec3 rgb = texture.rgb;\n"
                + "float T = 70.0;\n"
                + "vec3 ihsv = convertRGB2HSV(rgb);\n"
                + "ihsv.x += T;\n"
                + "if(ihsv.x > 360.) ihsv.x -= 360.0;\n"
                + "if(ihsv.x < 0.) ihsv.x += 360.0;\n"
                + "rgb = convertHSV2RGB(ihsv);\n"
                + "gl_FragColor = vec4(rgb, 1.0);\n"
                + "gl_FragColor *= uAlpha;\n"
                + "}\n";
            break;
        // Four neighbour samples, offset by one texel and half a texel using uTWidth and uTHeight,
        // are summed as differences from the centre, and 0.3 of that sum is added back. This
        // pushes the texel away from its surroundings: a centre of 0.5 with every neighbour at 0.4
        // gives 0.5 + 0.3 * (-0.4) = 0.38, and a flat area is unchanged. The strings after the
        // uniform declarations carry no newlines, so the rest of the source is one text line.
        case EFFECT_LIVE_LOMO:
            // Red then follows 4v³ mirrored at 0.5 (0.25 -> 0.0625, 0.75 -> 0.9375) and green
            // follows 2v² mirrored (0.25 -> 0.125), while blue is squeezed into 0.25..0.75.
            // Because dither is 0.5, the factor (dither - 0.5) is zero and bw_color equals xform,
            // which stretches 0.15..0.8 to 0..1. The vignette factor lumen is about 1.0 at the
            // centre, 0.575 at distance 0.531 (where dist * 1.375 = 0.73) and about 0.157 in a
            // corner at distance 0.707. Output alpha is the texel's own.
            fShader = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float uTWidth;\n"
            + "uniform float uTHeight;\n"
            + "uniform float uAlpha;\n"
            + "uniform samplerExternalOES uTextureSampler;\n"

            + "float stepsize = 1.0 / 255.0;"
            + "float inv_max_dist = 1.375;"
            + "float stepsizeX = 1.0 / uTWidth;"
            + "float stepsizeY = 1.0 / uTHeight;"
            + "vec2 scale = vec2(1.0, 1.0);"
            + "void main() {"
            + "    vec3 nbr_color = vec3(0.0, 0.0, 0.0);"
            + "    vec2 coord;"
            // color conversion
            + "    vec4 color = texture2D(uTextureSampler, vTextureCoord);"
            + "    coord.x = vTextureCoord.x - 0.5 * stepsizeX;"
            + "    coord.y = vTextureCoord.y - stepsizeY;"
            + "    nbr_color += texture2D(uTextureSampler, coord).rgb - color.rgb;"
            + "    coord.x = vTextureCoord.x - stepsizeX;"
            + "    coord.y = vTextureCoord.y + 0.5 * stepsizeY;"
            + "    nbr_color += texture2D(uTextureSampler, coord).rgb - color.rgb;"
            + "    coord.x = vTextureCoord.x + stepsizeX;"
            + "    coord.y = vTextureCoord.y - 0.5 * stepsizeY;"
            + "    nbr_color += texture2D(uTextureSampler, coord).rgb - color.rgb;"
            + "    coord.x = vTextureCoord.x + stepsizeX;"
            + "    coord.y = vTextureCoord.y + 0.5 * stepsizeY;"
            + "    nbr_color += texture2D(uTextureSampler, coord).rgb - color.rgb;"
            + "    vec3 s_color = vec3(color.rgb + 0.3 * nbr_color);"
            + "    vec3 c_color = vec3(0.0, 0.0, 0.0);"
            // color adjust
            + "    float value;"
            + "    if (s_color.r < 0.5) {"
            + "        value = s_color.r;"
            + "    } else {"
            + "        value = 1.0 - s_color.r;"
            + "    }"
            + "    float red = 4.0 * value * value * value;"
            + "    if (s_color.r < 0.5) {"
            + "        c_color.r = red;"
            + "    } else {"
            + "        c_color.r = 1.0 - red;"
            + "    }"
            + "    if (s_color.g < 0.5) {"
            + "        value = s_color.g;"
            + "    } else {"
            + "        value = 1.0 - s_color.g;"
            + "    }"
            + "    float green = 2.0 * value * value;"
            + "    if (s_color.g < 0.5) {"
            + "        c_color.g = green;"
            + "    } else {"
            + "        c_color.g = 1.0 - green;"
            + "    }"
            + "    c_color.b = s_color.b * 0.5 + 0.25;"
            + "    float dither = 0.5;"
            + "    vec3 xform = clamp((c_color.rgb - 0.15) * 1.53846, 0.0, 1.0);"
            + "    vec3 temp = clamp((color.rgb + stepsize - 0.15) * 1.53846, 0.0, 1.0);"
            + "    vec3 bw_color = clamp(xform + (temp - xform) * (dither - 0.5), 0.0, 1.0);"
            // vignette and lumen
            + "    coord = vTextureCoord - vec2(0.5, 0.5);"
            + "    float dist = length(coord * scale);"
            + "    float lumen = 0.85 / (1.0 + exp((dist * inv_max_dist - 0.73) * 20.0)) + 0.15;"
            + "    gl_FragColor = vec4(bw_color * lumen, color.a);"
            + "}";
            break;
        // Grey from the 0.299 / 0.587 / 0.114 weights, then tinted by (1.2, 1.0, 0.8): grey 0.5
        // becomes (0.6, 0.5, 0.4) before the uAlpha step.
        case EFFECT_LIVE_SEPIA:
            fShader = sFragmentShaderHeader
            + sFragmentShaderMainHeader
            // sepia
            + "float grey = dot(rgb, vec3(0.299, 0.587, 0.114));\n"
            + "gl_FragColor = vec4(grey * vec3(1.2, 1.0, 0.8), 1.0);\n"
            + "gl_FragColor *= uAlpha;\n"
            + sFragmentShaderEnding;
            break;
        // Brightens through a gamma curve whose constants are fixed in the shader: backlight 0.5
        // gives mult = 1 / (0.5 * 0.7 + 0.3) = 1.538, faded = 0.05 + 0.95 * 1.538 = 1.511 and
        // igamma = 0.662.
        case EFFECT_LIVE_SNOW:
            // For grey 0.5, diff = (1.538 * 0.5)^0.662 - 0.5 = 0.341 and lightmask = 0.15 * 1.5 =
            // 0.225, so the channel becomes 0.5 + 0.341 * 0.775 = 0.764. Black stays 0, and grey
            // 0.9 reaches the min cap at 1.0. Brighter texels have a larger lightmask and so take
            // less of diff. Alpha is the texel's own and uAlpha is not applied.
            fShader = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float uTWidth;\n"
            + "uniform float uTHeight;\n"
            + "uniform float uAlpha;\n"
            + "uniform samplerExternalOES uTextureSampler;\n"

            + "float mult;\n"
            + "float igamma;\n"
            + "void main() {\n"
            + "vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n"
            + " vec3 rgb = texture.rgb;\n"
            // snow
            + " const float backlight = 0.5;\n"
            + " const float fade_gamma = 0.05;\n"
            + " float amt = 1.0 - backlight;\n"
            + " mult = 1.0 / (amt * 0.7 + 0.3);\n"
            + " float faded = fade_gamma + (1.0 - fade_gamma) * mult;\n"
            + " igamma = 1.0 / faded;\n"
            + "  vec4 cptexture = vec4(texture.rgb, texture.a);\n"
            + "  vec3 cpRGB = cptexture.rgb;\n"
            + "  const vec3 color_weights = vec3(0.15, 0.15, 0.15);\n"
            + "  float lightmask = dot(cpRGB, color_weights);\n"
            + "  float backmask = (1.0 - lightmask);\n"
            + "  vec3 ones = vec3(1.0, 1.0, 1.0);\n"
            + "  vec3 diff = pow(mult * cpRGB, igamma * ones) - cpRGB;\n"
            + "  diff = min(diff, 1.0);\n"
            + "  vec3 new_color = min(cpRGB + diff * backmask, 1.0);\n"
            + "  gl_FragColor = vec4(new_color, cptexture.a);\n"
            + "}\n";
            break;
        // Uses a precomputed static source rather than building one here. Its backlight and
        // fade_gamma literals are chosen by a Device check when the class initializes, so the
        // choice is made once per class load, not per call.
        case EFFECT_LIVE_VINTAGE:
            // With the check false, both constants are 0.0, giving mult 1 and igamma 1, so diff =
            // c - c = 0 and the output is only the per-channel curves (red 4v³, green and blue
            // 2v², each mirrored at 0.5). With it true, backlight 0.8 and fade_gamma 0.3 give mult
            // = 1 / 0.44 = 2.273 and igamma = 1 / (0.3 + 0.7 * 2.273) = 0.529. The curved colour
            // is then brightened, weighted by 1 minus its 0.25 / 0.5 / 0.25 luminance.
            fShader = sLightAntiqueFragmenShader;
            break;
        // The grid constants sit between the header and sFragmentShaderMainHeader because that
        // string opens main(); an 80 by 60 grid gives cells of 0.0125 by 0.01667 in texture
        // coordinates.
        case EFFECT_LIVE_PIXELIZE:
            // Each coordinate is snapped down to its cell's edge and moved to the cell centre. s =
            // 0.03 gives mod 0.005, edge 0.025 and sample point 0.03125, so every texel in a cell
            // takes the colour sampled at that centre.
            fShader = sFragmentShaderHeader
            // pixelize
            + "const vec2 dimensions = vec2(80.0, 60.0);\n"
            + "const vec2 size = vec2(1.0, 1.0) / dimensions;\n"
            + sFragmentShaderMainHeader
            + "vec2 pixel_base = vec2(0.0);\n"
            + "pixel_base.s = vTextureCoord.s - mod(vTextureCoord.s, size.s);\n"
            + "pixel_base.t = vTextureCoord.t - mod(vTextureCoord.t, size.t);\n"
            + "pixel_base += 0.5 * size;\n"
            + "gl_FragColor = texture2D(uTextureSampler, pixel_base);\n"
            + "gl_FragColor *= uAlpha;\n"
            + sFragmentShaderEnding;
            break;
        // One-texel steps come from 1.0 / uTWidth and 1.0 / uTHeight, so both uniforms must be set
        // nonzero before drawing. The absolute left-right and up-down differences are summed per
        // channel, divided by 0.5 and clamped, then grey = 1 - 0.5 * (r + g + b). A flat area has
        // zero difference and comes out white, while differences of 0.1 each way give 0.4 per
        // channel and grey 0.4.
        case EFFECT_LIVE_PENCIL:
            fShader = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float uTWidth;\n"
            + "uniform float uTHeight;\n"
            + "uniform float uAlpha;\n"
            + "uniform samplerExternalOES uTextureSampler;\n"
            + "void main() {\n"
            + "vec2 dxy = vec2(1.0, 1.0) / vec2(uTWidth, uTHeight);\n"
            + "const float factor = 0.5;\n"
            + "vec4 outputColor = (abs(texture2D( uTextureSampler , vTextureCoord - vec2( dxy.x ,0.0)) -\n"
            + "texture2D(uTextureSampler, vTextureCoord + vec2(dxy.x, 0.0))) +\n"
            + "abs(texture2D(uTextureSampler, vTextureCoord - vec2(0.0, dxy.y)) -\n"
            + "texture2D(uTextureSampler, vTextureCoord + vec2(0.0, dxy.y)))\n"
            + ") / factor;\n"
            + "outputColor = clamp( outputColor , 0.0 , 1.0 );\n"
            + "float grey = 1.0 - (0.50 * outputColor.r + 0.50 * outputColor.g + 0.50 * outputColor.b);\n"
            + "gl_FragColor = vec4(grey, grey, grey, 1.0);\n"
            + "}\n";
            break;
        // Covers both plugin effects and any built-in constant without a case; only the ordinal
        // test below separates them, and anything not past EFFECT_LIVE_PLUGIN returns null.
        default:
            // effects after EFFECT_LIVE_PLUGIN are loaded from plugins
            if (effect.ordinal() > Effect.EFFECT_LIVE_PLUGIN.ordinal()) {
                // Must run before the null check on sEffect: a cached plugin for a different
                // effect is released and nulled here, so the load below runs for the new effect
                // instead of reusing the old one.
                prepareEffectClass(effect);
                if (sEffect == null) {
                    // Loading happens only on a cache miss, so asking for the same plugin effect
                    // again reuses the cached LoadedEffect.
                    sEffect = EffectLoader.loadEffect(context, effect);
                }
                // A failed load leaves sEffect null and fShader stays null. On success the source
                // comes from EffectLoader using the cached effect, which the two parameter methods
                // then address.
                if (sEffect != null) {
                    fShader = EffectLoader.getFragmentShader(context, effect, sEffect);
                }
            }
            break;
        }
        return fShader;
    }
    
    /**
     * Passes the map to the cached plugin's template. With no plugin loaded, or with a null
     * template, it does nothing and the map is dropped, so it has effect only after
     * getFragmentShader has loaded a plugin. After a built-in effect is chosen the cached plugin
     * is still present, so the call still reaches it.
     */
    public static void setShaderEffectParameters(Map<String, String> parameters) {
        if (sEffect != null) {
            EffectTemplate effectTemp = sEffect.getTemplate();
            if (effectTemp!=null) {
                effectTemp.setParameters(parameters);
            }
        }
    }
    
    /**
     * Hands the program id, unchanged, to the cached plugin's template so it can bind its
     * parameters, with the same no-op cases as setShaderEffectParameters.
     */
    public static void bindShaderEffectParameters(int programId) {
        if (sEffect != null) {
            EffectTemplate effectTemp = sEffect.getTemplate();
            if (effectTemp!=null) {
                effectTemp.bindShaderParameters(programId);
            }
        }
    }
    
    /**
     * The != compares enum constants by identity, which is exact for enums; a matching cache, or
     * an empty one, is left alone.
     */
    private static void prepareEffectClass(Effect effect) {
        // if no plugin effect is loaded yet, no need to do anything
        if (sEffect != null && sEffect.getEffect() != effect) {
            // release sEffect if it's not the current effect
            Log.v("CameraApp", "LiveEffectSource plugin effect not matching, clear");
            // clear() is called on the old effect before the reference is dropped; once nulled,
            // nothing in this class can reach it again.
            sEffect.clear();
            sEffect = null;
        }
    }
    
    /**
     * Returns -1 when the effect has no filter texture or the context is null or not a CameraApp.
     * Only EFFECT_LIVE_FRAME has one.
     */
    public static int getFilterTextureResourceId(Context context, Effect effect) {
        // -1 is the sentinel for no texture; callers must test for it before using the value as a
        // resource id.
        int resId = -1;
        if (context == null || effect == null || !(context instanceof CameraApp)) {
            return resId;
        }
                
        switch (effect) {
        case EFFECT_LIVE_FRAME:
            // The drawable paired with the frame effect, whose source declares filter_texture;
            // every other effect falls to default and keeps -1.
            resId = R.drawable.vignetting;
            break;
        default:
            break;
        }
        return resId;
    }

    /**
     * The Fragment Shader Source of Live Effect.
     */

	// Black and white : weighted luminance
	final static String sCameraBWFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
	                "precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform float uTWidth;\n" +
					"uniform float uTHeight;\n" +
					"uniform float uAlpha;\n" +
					"uniform samplerExternalOES uTextureSampler;\n" +

					"void main() {\n" +
					"vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
					" vec3 rgb = texture.rgb;\n" +
					"const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
					"float luminance = dot(rgb, W);\n" +
					"gl_FragColor = vec4(luminance, luminance, luminance, 1.);\n"+
					"gl_FragColor *= uAlpha;\n"+
					"}\n";

	// Cartoon : edge detection with black outlines and quantized colors.
	final static String sCameraCartoonFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
	                "precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform float uTWidth;\n" +
					"uniform float uTHeight;\n" +
					"uniform float uAlpha;\n" +
					"uniform samplerExternalOES uTextureSampler;\n" +

					"void main() {\n" +
					"vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
					" vec3 rgb = texture.rgb;\n" +
					"float ResS = 720.0;\n" +
					"float ResT = 720.0;\n" +
					"float MagTol = 0.4;\n" +
					"float Quantize = 7.0;\n" +
					"vec2 stp0 = vec2(1.0/ResS, 0.0);\n" +
					"vec2 st0p = vec2(0.0, 1.0/ResT);\n" +
					"vec2 stpp = vec2(1.0/ResS, 1.0/ResT);\n" +
					"vec2 stpm = vec2(1.0/ResS, -1.0/ResT);\n" +
					"const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
					"float i00 =     dot(rgb, W);\n" +
					"float im1m1 =   dot(texture2D(uTextureSampler, vTextureCoord-stpp).rgb, W);\n" +
					"float ip1p1 =   dot(texture2D(uTextureSampler, vTextureCoord+stpp).rgb, W);\n" +
					"float im1p1 =   dot(texture2D(uTextureSampler, vTextureCoord-stpm).rgb, W);\n" +
					"float ip1m1 =   dot(texture2D(uTextureSampler, vTextureCoord+stpm).rgb, W);\n" +
					"float im10 =    dot(texture2D(uTextureSampler, vTextureCoord-stp0).rgb, W);\n" +
					"float ip10 =    dot(texture2D(uTextureSampler, vTextureCoord+stp0).rgb, W);\n" +
					"float i0m1 =    dot(texture2D(uTextureSampler, vTextureCoord-st0p).rgb, W);\n" +
					"float i0p1 =    dot(texture2D(uTextureSampler, vTextureCoord+st0p).rgb, W);\n" +
					"float h = -1.*im1p1 - 2.*i0p1 - 1.*ip1p1 + 1.*im1m1 + 2.*i0m1 + 1.*ip1m1;\n" +
					"float v = -1.*im1m1 - 2.*im10 - 1.*im1p1 + 1.*ip1m1 + 2.*ip10 + 1.*ip1p1;\n" +
					"float mag = length(vec2(h, v));\n" +
					"if(mag > MagTol) {\n" +
      		      			"gl_FragColor = vec4(0., 0., 0., 1.);\n" +
					"} else {\n" +
      				        "rgb.rgb *= Quantize;\n" +
     			    		"rgb.rgb += vec3(.5,.5,.5);\n" +
  			    		"ivec3 intrgb = ivec3(rgb.rgb);\n" +
      			    		"rgb.rgb = vec3(intrgb)/Quantize;\n" +
				    	"gl_FragColor = vec4(rgb, 1.);\n" +
  				    "}\n" +
  				"}\n";

	// Edge detect : Sobel edge magnitude as grey.
	final static String sCameraEdgeDetectFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
					"precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform float uTWidth;\n" +
					"uniform float uTHeight;\n" +
					"uniform float uAlpha;\n" +
					"uniform samplerExternalOES uTextureSampler;\n" +

					"void main() {\n" +
					"vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
					" vec3 rgb = texture.rgb;\n" +
					"float ResS = 720.0;\n" +
					"float ResT = 720.0;\n" +
					"vec2 stp0 = vec2(1.0 / ResS, 0.0);\n" +
					"vec2 st0p = vec2(0.0, 1.0 / ResT);\n" +
					"vec2 stpp = vec2(1.0 / ResS, 1.0 / ResT);\n" +
					"vec2 stpm = vec2(1.0 / ResS, -1.0 / ResT);\n" +
					"const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
					"float i00 = dot(texture2D(uTextureSampler, vTextureCoord).rgb, W);\n" +
					"float im1m1 = dot(texture2D(uTextureSampler, vTextureCoord-stpp).rgb, W);\n" +
					"float ip1p1 = dot(texture2D(uTextureSampler, vTextureCoord+stpp).rgb, W);\n" +
					"float im1p1 = dot(texture2D(uTextureSampler, vTextureCoord-stpm).rgb, W);\n" +
					"float ip1m1 = dot(texture2D(uTextureSampler, vTextureCoord+stpm).rgb, W);\n" +
					"float im10 = dot(texture2D(uTextureSampler, vTextureCoord-stp0).rgb, W);\n"+
					"float ip10 = dot(texture2D(uTextureSampler, vTextureCoord+stp0).rgb, W);\n" +
					"float i0m1 = dot(texture2D(uTextureSampler, vTextureCoord-st0p).rgb, W);\n" +
					"float i0p1 = dot(texture2D(uTextureSampler, vTextureCoord+st0p).rgb, W);\n" +
					"float h = -1.*im1p1 - 2.*i0p1 - 1.*ip1p1 + 1.*im1m1 + 2.*i0m1 + 1.*ip1m1;\n" +
					"float v = -1.*im1m1 - 2.*im10 - 1.*im1p1 + 1.*ip1m1 + 2.*ip10 + 1.*ip1p1;\n" +
					"float mag = length(vec2(h, v));\n" +
					"vec3 target = vec3(mag, mag, mag);\n" +
					"gl_FragColor = vec4(mix(rgb, target, 1.0),1.);\n" +
					"gl_FragColor *= uAlpha;\n"+
					"}\n";

	// Hue : Hue adjust
	final static String sCameraHueFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
	                "precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform float uTWidth;\n" +
					"uniform float uTHeight;\n" +
					"uniform float uAlpha;\n" +
					"uniform samplerExternalOES uTextureSampler;\n" +

					"const float shift = 60.0;\n" +
					"vec3 convertRGB2HSV(vec3 rgbcolor){\n" +
					"float h, s, v;\n" +
					"float r = rgbcolor.r;\n" +
					"float g = rgbcolor.g;\n" +
					"float b = rgbcolor.b;\n" +
					"v = max(r, max(g, b));\n" +
					"float maxval = v;\n" +
					"float minval = min(r, min(g,b));\n" +
					"if(maxval == 0.) s = 0.0;\n" +
					"else s = (maxval - minval)/maxval;\n" +
					"if(s == 0.0) h = 0.0;\n" +
					"else{\n" +
					"float delta = maxval - minval;\n" +
					"if(r == maxval)\n" +
					"h = (g-b)/delta;\n" +
					"else if(g == maxval)\n" +
					"h = 2.0 + (b-r)/delta;\n" +
					"else if(b == maxval)\n" +
					"h = 4.0 + (r-g)/delta;\n" +
					"h*= 60.0;\n" +
					"if( h < 0.0) h += 360.0;\n"+
  					"}\n"+
    					"return vec3(h, s, v);\n"+
    	"}\n"+
					"vec3 convertHSV2RGB(vec3 hsvcolor) {\n" +
					"float h = hsvcolor.x;\n" +
					"float s = hsvcolor.y;\n" +
					"float v = hsvcolor.z;\n" +
					"if(s == 0.0) {\n" + // gray
					"return vec3(v,v,v);\n"+
				    "} else {\n" +
				    "if(h > 360.0) h = 360.0;\n" +
				    "if(h < 0.0) h = 0.0;\n" +
				    "h /= shift;\n" +
				    "int k = int(h);\n" +
				    "float f = h - float(k);\n" +
				    "float p = v*(1.0-s);\n" +
				    "float q = v*(1.0-(s*f));\n" +
				    "float t = v*(1.0-(s*(1.0-f)));\n" +
    					"vec3 target;\n"+
				    "if(k==0) target = vec3(v,t,p);\n" +
					"if(k==1) target = vec3(q,v,p);\n"+
					"if(k==2) target = vec3(p,v,t);\n" +
					"if(k==3) target = vec3(p,q,v);\n" +
					"if(k==4) target = vec3(t,p,v);\n" +
					"if(k==5) target = vec3(v,p,q);\n" +
					"return target;\n" +
      			    	"}\n" +
  					"}\n" +
  					"void main() {\n" +
  		 			"vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
					" vec3 rgb = texture.rgb;\n" +
					"float T = 70.0;\n" +
					"vec3 ihsv = convertRGB2HSV(rgb);\n" +
					"ihsv.x += T;\n" +
					"if(ihsv.x > 360.) ihsv.x -= 360.0;\n" +
					"if(ihsv.x < 0.) ihsv.x += 360.0;\n" +
					"rgb = convertHSV2RGB(ihsv);\n" +
  					"gl_FragColor = vec4(rgb, 1.0);\n" +
					"gl_FragColor *= uAlpha;\n"+
					"}\n";

	// Lomo : Lomo effect
	final static String sCameraLomoFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
	                "precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform float uTWidth;\n" +
					"uniform float uTHeight;\n" +
					"uniform float uAlpha;\n" +
					"uniform samplerExternalOES uTextureSampler;\n" +

					"float stepsize = 1.0 / 255.0;" +
					"float inv_max_dist = 1.375;" +
					"float stepsizeX = 1.0 / uTWidth;" +
					"float stepsizeY = 1.0 / uTHeight;" +
					"vec2 scale = vec2(1.0, 1.0);" +

					"void main() {" +
					"    vec3 nbr_color = vec3(0.0, 0.0, 0.0);" +
					"    vec2 coord;" +
					"    vec4 color = texture2D(uTextureSampler, vTextureCoord);" +
					"    coord.x = vTextureCoord.x - 0.5 * stepsizeX;" +
					"    coord.y = vTextureCoord.y - stepsizeY;" +
					"    nbr_color += texture2D(uTextureSampler, coord).rgb - color.rgb;" +
					"    coord.x = vTextureCoord.x - stepsizeX;" +
					"    coord.y = vTextureCoord.y + 0.5 * stepsizeY;" +
					"    nbr_color += texture2D(uTextureSampler, coord).rgb - color.rgb;" +
					"    coord.x = vTextureCoord.x + stepsizeX;" +
					"    coord.y = vTextureCoord.y - 0.5 * stepsizeY;" +
					"    nbr_color += texture2D(uTextureSampler, coord).rgb - color.rgb;" +
					"    coord.x = vTextureCoord.x + stepsizeX;" +
					"    coord.y = vTextureCoord.y + 0.5 * stepsizeY;" +
					"    nbr_color += texture2D(uTextureSampler, coord).rgb - color.rgb;" +
					"    vec3 s_color = vec3(color.rgb + 0.3 * nbr_color);" +
					"    vec3 c_color = vec3(0.0, 0.0, 0.0);" +
					"    float value;" +
					"    if (s_color.r < 0.5) {" +
					"        value = s_color.r;" +
					"    } else {" +
					"        value = 1.0 - s_color.r;" +
					"    }" +
					"    float red = 4.0 * value * value * value;" +
					"    if (s_color.r < 0.5) {" +
					"        c_color.r = red;" +
					"    } else {" +
					"        c_color.r = 1.0 - red;" +
					"    }" +
					"    if (s_color.g < 0.5) {" +
					"        value = s_color.g;" +
					"    } else {" +
					"        value = 1.0 - s_color.g;" +
					"    }" +
					"    float green = 2.0 * value * value;" +
					"    if (s_color.g < 0.5) {" +
					"        c_color.g = green;" +
					"    } else {" +
					"        c_color.g = 1.0 - green;" +
					"    }" +
					"    c_color.b = s_color.b * 0.5 + 0.25;" +
					"    float dither = 0.5;" +
					"    vec3 xform = clamp((c_color.rgb - 0.15) * 1.53846, 0.0, 1.0);" +
					"    vec3 temp = clamp((color.rgb + stepsize - 0.15) * 1.53846, 0.0, 1.0);" +
					"    vec3 bw_color = clamp(xform + (temp - xform) * (dither - 0.5), 0.0, 1.0);" +
					"    coord = vTextureCoord - vec2(0.5, 0.5);" +
					"    float dist = length(coord * scale);" +
					"    float lumen = 0.85 / (1.0 + exp((dist * inv_max_dist - 0.73) * 20.0)) + 0.15;" +
					"    gl_FragColor = vec4(bw_color * lumen, color.a);" +
					"}";

	// Negative : inverted colors
	final static String sCameraNegativeFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
	                "precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform float uTWidth;\n" +
					"uniform float uTHeight;\n" +
					"uniform float uAlpha;\n" +
					"uniform samplerExternalOES uTextureSampler;\n" +

					"void main() {\n" +
					"vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
					" vec3 rgb = texture.rgb;\n" +
					"gl_FragColor = vec4(1.0 - texture.rgb, 1.0);\n" +
					"gl_FragColor *= uAlpha;\n"+
					"}\n";

	// Pencil : grey sketch from neighbour differences
	final static String sCameraPencilFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
	                "precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform float uTWidth;\n" +
					"uniform float uTHeight;\n" +
					"uniform float uAlpha;\n" +
					"uniform samplerExternalOES uTextureSampler;\n" +

					"void main() {\n" +
					"vec2 dxy = vec2(1.0, 1.0) / vec2(uTWidth, uTHeight);\n" +
					"const float factor = 0.5;\n" +
					"vec4 outputColor = (abs(texture2D( uTextureSampler , vTextureCoord - vec2( dxy.x ,0.0)) -\n" +
					"texture2D(uTextureSampler, vTextureCoord + vec2(dxy.x, 0.0))) +\n" +
					"abs(texture2D(uTextureSampler, vTextureCoord - vec2(0.0, dxy.y)) -\n" +
					"texture2D(uTextureSampler, vTextureCoord + vec2(0.0, dxy.y)))\n" +
					") / factor;\n" +
					"outputColor = clamp( outputColor , 0.0 , 1.0 );\n" +
					"float grey = 1.0 - (0.50 * outputColor.r + 0.50 * outputColor.g + 0.50 * outputColor.b);\n" +
					"gl_FragColor = vec4(grey, grey, grey, 1.0);\n" +
					"}\n";

	// Pixelize : Pixelize
	final static String sCameraPixelizeFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
	                "precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform float uTWidth;\n" +
					"uniform float uTHeight;\n" +
					"uniform float uAlpha;\n" +
					"uniform samplerExternalOES uTextureSampler;\n" +

					"const vec2 dimensions = vec2(80.0, 60.0);\n" +
					"const vec2 size = vec2(1.0, 1.0) / dimensions;\n" +

					"void main() {\n" +
					"vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
					" vec3 rgb = texture.rgb;\n" +
					"vec2 pixel_base = vec2(0.0);\n" +
					"pixel_base.s = vTextureCoord.s - mod(vTextureCoord.s, size.s);\n" +
					"pixel_base.t = vTextureCoord.t - mod(vTextureCoord.t, size.t);\n" +
					"pixel_base += 0.5 * size;\n" +
					"gl_FragColor = texture2D(uTextureSampler, pixel_base);\n" +
					"gl_FragColor *= uAlpha;\n"+
					"}\n";

	// Sepia : Sepia
	final static String sCameraSepiaFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
	                "precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform float uTWidth;\n" +
					"uniform float uTHeight;\n" +
					"uniform float uAlpha;\n" +
					"uniform samplerExternalOES uTextureSampler;\n" +

					"void main() {\n" +
					"vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
					" vec3 rgb = texture.rgb;\n" +
					"float grey = dot(rgb, vec3(0.299, 0.587, 0.114));\n" +
					"gl_FragColor = vec4(grey * vec3(1.2, 1.0, 0.8), 1.0);\n" +
					"gl_FragColor *= uAlpha;\n"+
					"}\n";

	// Frame : frame
	final static String sFrameFragmenShader =
					"#extension GL_OES_EGL_image_external : require\n" +
                 "precision mediump float;\n" +
 				"varying vec2 vTextureCoord;\n" +
 				"uniform float uTWidth;\n" +
 				"uniform float uTHeight;\n" +
 				"uniform float uAlpha;\n" +
 				"uniform samplerExternalOES uTextureSampler;\n" +
                "uniform sampler2D filter_texture;\n" +
 				"void main() {\n" +
 				"vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
 				" vec3 rgb = texture.rgb;\n" +
               "  vec4 filterColor = texture2D(filter_texture, vTextureCoord);\n" +
               "  gl_FragColor = vec4(mix(rgb, filterColor.rgb, filterColor.a), 1.0);\n" +
 				"}\n";

	// Snow : Snow
    final static String sSnowFragmenShader =
    				"#extension GL_OES_EGL_image_external : require\n" +
                 "precision mediump float;\n" +
 				"varying vec2 vTextureCoord;\n" +
 				"uniform float uTWidth;\n" +
 				"uniform float uTHeight;\n" +
 				"uniform float uAlpha;\n" +
 				"uniform samplerExternalOES uTextureSampler;\n" +

    				"float mult;\n" +
				"float igamma;\n" +
 				"void main() {\n" +
 				"vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
 				" vec3 rgb = texture.rgb;\n" +
    				" const float backlight = 0.5;\n" +
                                       " const float fade_gamma = 0.05;\n" +
    				" float amt = 1.0 - backlight;\n" +
    				" mult = 1.0 / (amt * 0.7 + 0.3);\n" +
    				" float faded = fade_gamma + (1.0 - fade_gamma) * mult;\n" +
    				" igamma = 1.0 / faded;\n" +
    				"  vec4 cptexture = vec4(texture.rgb, texture.a);\n" +
    				"  vec3 cpRGB = cptexture.rgb;\n" +
    				"  const vec3 color_weights = vec3(0.15, 0.15, 0.15);\n" +
    				"  float lightmask = dot(cpRGB, color_weights);\n" +
    				"  float backmask = (1.0 - lightmask);\n" +
    				"  vec3 ones = vec3(1.0, 1.0, 1.0);\n" +
    				"  vec3 diff = pow(mult * cpRGB, igamma * ones) - cpRGB;\n" +
    				"  diff = min(diff, 1.0);\n" +
    				"  vec3 new_color = min(cpRGB + diff * backmask, 1.0);\n" +
    				"  gl_FragColor = vec4(new_color, cptexture.a);\n" +
 				"}\n";

    // Light antique
    final static String sLightAntiqueFragmenShader =
                 "#extension GL_OES_EGL_image_external : require\n" +
                 "precision mediump float;\n" +
                 "varying vec2 vTextureCoord;\n" +
                 "uniform float uTWidth;\n" +
                 "uniform float uTHeight;\n" +
                 "uniform float uAlpha;\n" +
                 "uniform samplerExternalOES uTextureSampler;\n" +

                 "float mult;\n" +
                 "float igamma;\n" +
                 "void main() {\n" +
                 "vec4 texture = texture2D(uTextureSampler, vTextureCoord);\n" +
                 " vec3 rgb = texture.rgb;\n" +
                 " const float backlight = " + ((Device.isIntelDevice())?"0.8":"0.0") + ";\n" +
                 " const float fade_gamma = " + ((Device.isIntelDevice())?"0.3":"0.0") + ";\n" +
                 " float amt = 1.0 - backlight;\n" +
                 " mult = 1.0 / (amt * 0.7 + 0.3);\n" +
                 " float faded = fade_gamma + (1.0 - fade_gamma) * mult;\n" +
                 " igamma = 1.0 / faded;\n" +

                 "  vec3 ncolor = vec3(0.0, 0.0, 0.0);\n" +
                 "  float value;\n" +

                 "  if (texture.r < 0.5) {\n" +
                 "    value = texture.r;\n" +
                 "  } else {\n" +
                 "    value = 1.0 - texture.r;\n" +
                 "  }\n" +
                 "  float red = 4.0 * value * value * value;\n" +
                 "  if (texture.r < 0.5) {\n" +
                 "    ncolor.r = red;\n" +
                 "  } else {\n" +
                 "    ncolor.r = 1.0 - red;\n" +
                 "  }\n" +

                 "  if (texture.b < 0.5) {\n" +
                 "    value = texture.b;\n" +
                 "  } else {\n" +
                 "    value = 1.0 - texture.b;\n" +
                 "  }\n" +
                 "  float blue = 2.0 * value * value;\n" +
                 "  if (texture.b < 0.5) {\n" +
                 "    ncolor.b = blue;\n" +
                 "  } else {\n" +
                 "    ncolor.b = 1.0 - blue;\n" +
                 "  }\n" +

                 "  if (texture.g < 0.5) {\n" +
                 "    value = texture.g;\n" +
                 "  } else {\n" +
                 "    value = 1.0 - texture.g;\n" +
                 "  }\n" +
                 "  float green = 2.0 * value * value;\n" +
                 "  if (texture.g < 0.5) {\n" +
                 "    ncolor.g = green;\n" +
                 "  } else {\n" +
                 "    ncolor.g = 1.0 - green;\n" +
                 "  }\n" +

                 "  vec4 cptexture = vec4(ncolor.rgb, texture.a);\n" +
                 "  vec3 cpRGB = cptexture.rgb;\n" +
                 "  const vec3 color_weights = vec3(0.25, 0.5, 0.25);\n" +
                 "  float lightmask = dot(cpRGB, color_weights);\n" +
                 "  float backmask = (1.0 - lightmask);\n" +
                 "  vec3 ones = vec3(1.0, 1.0, 1.0);\n" +
                 "  vec3 diff = pow(mult * cpRGB, igamma * ones) - cpRGB;\n" +
                 "  diff = min(diff, 1.0);\n" +
                 "  vec3 new_color = min(cpRGB + diff * backmask, 1.0);\n" +
                 "  gl_FragColor = vec4(new_color, cptexture.a);\n" +
                 "}\n";
}
