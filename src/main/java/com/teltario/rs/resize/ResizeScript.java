package com.teltario.rs.resize;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.Type;

/**
 * The script class that the RenderScript compiler makes from the project's resize kernel (its .rs
 * source is not in the tree), done in Java: each RGBA pixel (x, y) of the output takes the input
 * pixel (x * 2^scalePower, y * 2^scalePower).
 */
public final class ResizeScript {
    private final RenderScript renderScript;
    private int scalePower;
    private Allocation inputAllocation;

    public ResizeScript(RenderScript renderScript) {
        this.renderScript = renderScript;
    }

    public void setScalePower(int scalePower) {
        this.scalePower = scalePower;
    }

    public void setInputAllocation(Allocation inputAllocation) {
        this.inputAllocation = inputAllocation;
    }

    /**
     * Runs over the cells of out (in only gives the launch size, as for a kernel); the pixels come
     * from the input allocation.
     */
    public void forEachResize(Allocation in, Allocation out, Script.LaunchOptions options) {
        Type inType = this.inputAllocation.getType();
        int inWidth = inType.getX();
        int inHeight = inType.getY();
        Type outType = out.getType();
        int width = outType.getX();
        int height = outType.getY();
        byte[] src = new byte[inWidth * inHeight * 4];
        this.inputAllocation.copyTo(src);
        byte[] dst = new byte[width * height * 4];
        for (int y = 0; y < height; y++) {
            int sy = Math.min(y << this.scalePower, inHeight - 1);
            for (int x = 0; x < width; x++) {
                int sx = Math.min(x << this.scalePower, inWidth - 1);
                System.arraycopy(src, (sy * inWidth + sx) * 4, dst, (y * width + x) * 4, 4);
            }
        }
        out.copyFrom(dst);
    }
}
