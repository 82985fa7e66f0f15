/*
 * Java binding for a RenderScript script loaded from the raw resource named "mask". It keeps
 * Java-side copies of the script's exported globals and pushes new values to the script by slot
 * index. Two invokable functions take packed float arguments, and a root kernel runs over
 * allocations of four-byte (U8_4) elements.
 */
package com.teltario.camera.component.rs;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

public class ScriptC_mask extends ScriptC {
    private static final String __rs_resource_name = "mask";
    // Constructor
    public  ScriptC_mask(RenderScript rs) {
        // The raw resource id is looked up by name in the application's own package each time this
        // constructor runs.
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier(
                     __rs_resource_name, "raw",
                     rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_mask(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // These fields are Java-side copies only; gradientRadius and maskType are the only ones
        // with setters here, so the others keep these starting values.
        mElementF32 = Element.F32(rs);
        mExportVar_lineA = 1.f;
        mExportVar_lineB = 1.f;
        mExportVar_lineC = 0.f;
        mExportVar_sqrtAB = 0.f;
        mExportVar_centerX = 0.f;
        mExportVar_centerY = 0.f;
        mExportVar_clearRadius = 100.f;
        mExportVar_gradientRadius = 200.f;
        mExportVar_maskRadius = 300.f;
        mExportVar_maskType = 1;
        mElementI32 = Element.I32(rs);
        mElementU8_4 = Element.U8_4(rs);
    }

    private Element mElementF32;
    private Element mElementI32;
    private Element mElementU8_4;
    private float mExportVar_lineA;
    private float mExportVar_lineB;
    private float mExportVar_lineC;
    private float mExportVar_sqrtAB;
    private float mExportVar_centerX;
    private float mExportVar_centerY;
    private float mExportVar_clearRadius;
    private float mExportVar_gradientRadius;
    private float mExportVar_maskRadius;
    private int mExportVar_maskType;
    public synchronized void set_gradientRadius(float v) {
        // Slot 7 is this global's export index in the script. setVar runs first, so the cached
        // copy changes only after that call returns without throwing.
        setVar(7, v);
        mExportVar_gradientRadius = v;
    }

    public synchronized void set_maskType(int v) {
        setVar(9, v);
        mExportVar_maskType = v;
    }

    /**
     * Kernel and function indices are positions in the script's export tables and are passed to
     * forEach and invoke as they are.
     */
    private static final int mExportForEachIdx_root = 0;
    public void forEach_root(Allocation ain) {
        forEach_root(ain, null);
    }

    /**
     * A null sc launches over the whole allocation, which is the case the one-argument overload
     * uses.
     */
    public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(mElementU8_4)) {
            // The check runs before launch, so a wrongly typed allocation fails here rather than
            // inside the script.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_root, ain, null, null, sc);
    }

    private static final int mExportFuncIdx_setLine = 0;
    public void invoke_setLine(float pA, float pB, float pC, float pRadius) {
        // Sixteen bytes hold four 32-bit floats, packed in parameter order pA, pB, pC, pRadius to
        // match the function's argument layout.
        FieldPacker setLine_fp = new FieldPacker(4 * 4);
        setLine_fp.addF32(pA);
        setLine_fp.addF32(pB);
        setLine_fp.addF32(pC);
        setLine_fp.addF32(pRadius);
        invoke(mExportFuncIdx_setLine, setLine_fp);
    }

    private static final int mExportFuncIdx_setCircle = 1;
    public void invoke_setCircle(float pX, float pY, float pRadius) {
        // Twelve bytes hold three 32-bit floats, packed as x, y, then radius.
        FieldPacker setCircle_fp = new FieldPacker(3 * 4);
        setCircle_fp.addF32(pX);
        setCircle_fp.addF32(pY);
        setCircle_fp.addF32(pRadius);
        invoke(mExportFuncIdx_setCircle, setCircle_fp);
    }

}
