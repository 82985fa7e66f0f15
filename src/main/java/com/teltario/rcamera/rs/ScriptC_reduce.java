package com.teltario.rcamera.rs;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * The down-scaling kernel of the wear preview, done in Java: the tree has no .rs source for it.
 * forEach_root fills the output allocation (RGBA 8888) from aIn, each output pixel (x, y) taking
 * the input pixel (x << reduce, y << reduce).
 */
public class ScriptC_reduce {

    private Allocation mAIn = null;
    private int mReduce = 0;

    public ScriptC_reduce(RenderScript rs) {
    }

    public synchronized void set_aIn(Allocation v) {
        mAIn = v;
    }

    public synchronized void set_reduce(int v) {
        mReduce = v;
    }

    /**
     * ain only gives the launch size, as in the script; the pixels are written to aout.
     */
    public synchronized void forEach_root(Allocation ain, Allocation aout) {
        if (mAIn == null || aout == null) {
            return;
        }
        int inWidth = mAIn.getType().getX();
        int inHeight = mAIn.getType().getY();
        int outWidth = aout.getType().getX();
        int outHeight = aout.getType().getY();

        byte[] src = new byte[inWidth * inHeight * 4];
        mAIn.copyTo(src);
        byte[] dst = new byte[outWidth * outHeight * 4];
        for (int y = 0; y < outHeight; y++) {
            int sy = Math.min(y << mReduce, inHeight - 1);
            for (int x = 0; x < outWidth; x++) {
                int sx = Math.min(x << mReduce, inWidth - 1);
                System.arraycopy(src, (sy * inWidth + sx) * 4, dst, (y * outWidth + x) * 4, 4);
            }
        }
        aout.copyFrom(dst);
    }
}
