package com.teltario.camera.component.tiltshift;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * A RenderScript that blends two allocations together according to a mask.
 */
public final class BlendScript extends ScriptC {
    /**
     * The setVar slots must match the global order in the "asusimageprocessing" script: 0 input, 2
     * width, 3 height, 4 downsample level, 5 direction. The Java fields only mirror those values.
     */
    private Element       allocationElement;
    private Allocation    inputAllocation;
    private Element       intElement;
    private int           width;
    private int           height;
    private Element       pixelElement;
    private int           downsampleLevel;
    private int           directionFlag;

    /**
     * Constructor for BlendScript
     * @param rs RenderScript context
     */
    public BlendScript(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext()
                .getResources()
                .getIdentifier("asusimageprocessing", "raw", rs.getApplicationContext()
                        .getPackageName()));
    }

    /**
     * Constructor for BlendScript
     * @param rs RenderScript context
     * @param resources Application resources
     * @param resourceId RS script resource identifier
     */
    private BlendScript(RenderScript rs, Resources resources, int resourceId) {
        super(rs, resources, resourceId);
        allocationElement = Element.ALLOCATION(rs);
        width = 0;
        intElement = Element.I32(rs);
        height = 0;
        downsampleLevel = 0;
        directionFlag = 0;
        pixelElement = Element.U8_4(rs);
    }

    /**
     * Bind the input allocation. The filter will be applied to this allocation,
     * rather than the allocation passed to forEach().
     *
     * @param value The allocation to use as input. Must be of
     *            element type U8_4.
     */
    public final synchronized void setInputAllocation(Allocation value) {
        // The kernel reads this allocation, not the one passed to blendAllocations. It must be
        // U8_4.
        setVar(0, value);
        inputAllocation = value;
    }

    /**
     * Set the width of the current allocation.
     * @param value width in pixels
     */
    public final synchronized void setWidth(int value) {
        setVar(2, value);
        width = value;
    }

    /**
     * Set the height of the current allocation.
     * @param value height in pixels
     */
    public final synchronized void setHeight(int value) {
        setVar(3, value);
        height = value;
    }

    /**
     * Set the downsample level between the two allocations.
     *
     * @param value downsample level between the two allocations
     */
    public final synchronized void setDownsampleLevel(int value) {
        setVar(4, value);
        downsampleLevel = value;
    }

    public final synchronized void setDirection(int value) {
        setVar(5, value);
        directionFlag = value;
    }

    /**
     * Both allocations must be U8_4 with equal dimensions, or RSRuntimeException is thrown.
     * Callers pass the same allocation twice, so kernel 0 fills it from the bound input.
     */
    public final void blendAllocations(Allocation ain, Allocation aout) {
        Element element = ain.getType().getElement();
        if (!element.isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        element = aout.getType().getElement();
        if (!element.isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        Type alloc0Type = ain.getType();
        Type alloc1Type = aout.getType();
        if (alloc0Type.getCount() != alloc1Type.getCount() ||
                alloc0Type.getX() != alloc1Type.getX() ||
                alloc0Type.getY() != alloc1Type.getY() ||
                alloc0Type.getZ() != alloc1Type.getZ() ||
                alloc0Type.hasFaces() != alloc1Type.hasFaces() ||
                alloc0Type.hasMipmaps() != alloc1Type.hasMipmaps())
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");

        forEach(0, ain, aout, null, null);
    }
}
