package com.teltario.camera.component.rs;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * The scale-and-flip kernel of the miniature pipeline, done in Java: the tree has no .rs source
 * for it. forEach_root fills the output allocation (outWidth x outHeight, RGBA 8888) from aIn,
 * reading source pixel (x >> scaleShift, y >> scaleShift) (a negative shift scales down,
 * x << -scaleShift), mirrored horizontally when flipType is 1.
 */
public class ScriptC_AsusImageProcessing {

    private Allocation mAIn = null;
    private int mFlipType = 0;
    private int mScaleShift = 0;
    private int mOutWidth = 0;
    private int mOutHeight = 0;

    public ScriptC_AsusImageProcessing(RenderScript rs) {
    }

    public synchronized void set_aIn(Allocation v) {
        mAIn = v;
    }

    public synchronized void set_flipType(int v) {
        mFlipType = v;
    }

    public synchronized void set_scaleShift(int v) {
        mScaleShift = v;
    }

    public synchronized void set_outWidth(int v) {
        mOutWidth = v;
    }

    public synchronized void set_outHeight(int v) {
        mOutHeight = v;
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
        if (mOutWidth > 0) outWidth = Math.min(outWidth, mOutWidth);
        if (mOutHeight > 0) outHeight = Math.min(outHeight, mOutHeight);

        byte[] src = new byte[inWidth * inHeight * 4];
        mAIn.copyTo(src);
        byte[] dst = new byte[aout.getType().getX() * aout.getType().getY() * 4];
        int dstStride = aout.getType().getX();
        for (int y = 0; y < outHeight; y++) {
            int sy = Math.min(shift(y), inHeight - 1);
            for (int x = 0; x < outWidth; x++) {
                int sx = Math.min(shift(x), inWidth - 1);
                if (mFlipType == 1) {
                    sx = inWidth - 1 - sx;
                }
                System.arraycopy(src, (sy * inWidth + sx) * 4, dst, (y * dstStride + x) * 4, 4);
            }
        }
        aout.copyFrom(dst);
    }

    private int shift(int v) {
        return mScaleShift >= 0 ? v >> mScaleShift : v << -mScaleShift;
    }
}
