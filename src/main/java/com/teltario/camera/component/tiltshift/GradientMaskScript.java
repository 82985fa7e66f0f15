package com.teltario.camera.component.tiltshift;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * A RenderScript that generates an alpha mask for a tilt-shift photography
 * effect.
 */
public final class GradientMaskScript extends ScriptC {
    /**
     * Slots 7 (radius) and 9 (mode) and invokables 0 (linear) and 1 (radial) must match the "mask"
     * script. The float fields are Java defaults only and are never sent to the script by this
     * constructor.
     */
    private Element floatElement;
    private Element intElement;
    private Element pixelElement;

    private float   bias;
    private float   gain;
    private float   gradientOffset;
    private float   gradientX;
    private float   gradientY;
    private float   maskInner;
    private float   maskOuter;
    private float   maskRadius;

    private float   opacity               = 1.0f;

    /**
     * In this mode, the in-focus region is a band defined by two straight
     * lines, parallel to each other.
     */
    public static final int MODE_LINEAR = 1;

    private int maskMode;

    public GradientMaskScript(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources()
                        .getIdentifier("mask", "raw", rs.getApplicationContext().getPackageName()));
    }

    private GradientMaskScript(RenderScript rs, Resources resources, int resourceId) {
        super(rs, resources, resourceId);
        floatElement = Element.F32(rs);
        gain = 1.0f;
        bias = 0.0f;
        gradientX = 0.0f;
        gradientY = 0.0f;
        gradientOffset = 0.0f;
        maskInner = 100.0f;
        maskRadius = 200.0f;
        maskOuter = 300.0f;
        maskMode = 1;
        intElement = Element.I32(rs);
        pixelElement = Element.U8_4(rs);
    }



    /**
     * Set the radius of the gradient area used to blend the blurred version of
     * the image with the original sharp one.
     *
     * @param value The new radius of the gradient area, measured in
     *            pixels.
     */
    public final synchronized void setMaskRadius(float value) {
        setVar(7, value);
        maskRadius = value;
    }

    /**
     * Set the mode of the mask. The mask can be in linear or radial mode.
     * @param value new mode
     */
    public final synchronized void setMaskMode(int value) {
        setVar(9, value);
        maskMode = value;
    }

    /**
     * a must be U8_4. Kernel 0 runs with a as its only allocation.
     */
    public final void applyMask(Allocation a) {
        Element element = a.getType().getElement();
        if (!element.isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(0, a, null, null, null);
    }

    /**
     * Specify the parameters of the in-focus gradient strip, which will be
     * defined by two equidistant parallel lines (in the shape of a band).
     *
     * @param x The X component of the unit normal to the band.
     * @param y The Y component of the unit normal to the band.
     * @param c The constant by which the normal must be offset from the
     *            origin.
     * @param radius The distance from the band's center to the focus lines,
     *            measured in pixels.
     */
    public final void setLinearGradient(float x, float y, float c, float radius) {
        // 16 bytes is four float32 values, packed in the order the invokable declares them.
        FieldPacker valueToChange = new FieldPacker(16);
        valueToChange.addF32(x);
        valueToChange.addF32(y);
        valueToChange.addF32(c);
        valueToChange.addF32(radius);
        invoke(0, valueToChange);
    }

    /**
     * Specify the parameters of circular in-focus area.
     *
     * @param centerX X coordinate of the center of the circle, in pixels.
     * @param centerY Y coordinate of the center of the circle, in pixels.
     * @param radius The distance from the circle to the focus gradient
     *            area, measured in pixels.
     */
    public final void setRadialGradient(float centerX, float centerY, float radius) {
        // 12 bytes is three float32 values: centre x, centre y and radius.
        FieldPacker valueToChange = new FieldPacker(12);
        valueToChange.addF32(centerX);
        valueToChange.addF32(centerY);
        valueToChange.addF32(radius);
        invoke(1, valueToChange);
    }
}
