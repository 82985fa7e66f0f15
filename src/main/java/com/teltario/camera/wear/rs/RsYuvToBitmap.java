/*
 * Converts one camera frame of YUV bytes into a smaller RGBA bitmap with RenderScript. The
 * constructor builds, once, a YUV input buffer, a full-size RGBA allocation and a reduced RGBA
 * allocation, and wires them to the scripts. Each convertToBitmap call then copies a frame in,
 * converts it to RGBA and runs the reduce script into the smaller allocation before copying that
 * out. The allocations are reused by every call, so calls must not overlap.
 */
package com.teltario.camera.wear.rs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.teltario.rcamera.rs.ScriptC_reduce;

public class RsYuvToBitmap {

    private RenderScript mRS;
    private ScriptIntrinsicYuvToRGB mYuvToRGBScript;
    private ScriptC_reduce mReduceScript;

    private Allocation mAllocationYUV;
    private Allocation mAllocationRGB;
    private Allocation mAllocationReduce;

    private int mWidth = 640;
    private int mHeight = 480;
    private int mDownScale = 2;
    private int mScaleSift = 1;

    /**
     * scaleSift is a power of two: 1 gives a downscale of 2, so a 640x480 frame comes out as
     * 320x240.
     */
    public RsYuvToBitmap(Context context, int width, int height, int scaleSift){
        mRS = RenderScript.create(context);
        mWidth = width;
        mHeight = height;
        mDownScale = (int)Math.pow(2, scaleSift);
        mScaleSift = scaleSift;

        mYuvToRGBScript = ScriptIntrinsicYuvToRGB.create(mRS, Element.RGBA_8888(mRS));
        mReduceScript = new ScriptC_reduce(mRS);
        mReduceScript.set_reduce(mScaleSift);

        Type.Builder tb = new Type.Builder(mRS, Element.RGBA_8888(mRS));
        tb.setX(mWidth);
        tb.setY(mHeight);

        Type.Builder tbReduce = new Type.Builder(mRS, Element.RGBA_8888(mRS));
        tbReduce.setX(mWidth/mDownScale);
        tbReduce.setY(mHeight/mDownScale);

        // Full-size luma plus two quarter-size chroma planes, which is 1.5 bytes per pixel:
        // 640x480 gives 307200 + 240*320*2 = 460800 bytes.
        int yuvByteSize = (width * height) + (((height / 2) * (width / 2)) * 2);

        mAllocationYUV = Allocation.createSized(mRS, Element.U8(mRS), yuvByteSize);
        mAllocationRGB = Allocation.createTyped(mRS, tb.create());
        mAllocationReduce = Allocation.createTyped(mRS, tbReduce.create());
        mYuvToRGBScript.setInput(mAllocationYUV);
        // The reduce script reads the full-size RGB allocation through this global rather than
        // through its forEach input argument.
        mReduceScript.set_aIn(mAllocationRGB);
    }

    /**
     * Steps must run in this order, since each stage reads the allocation the one before it
     * filled. A new bitmap is allocated on every call.
     */
    public Bitmap convertToBitmap(byte[] buffer){
        mAllocationYUV.copyFrom(buffer);
        mYuvToRGBScript.forEach(mAllocationRGB);
        mReduceScript.forEach_root(mAllocationReduce, mAllocationReduce);
        // Integer division keeps this size equal to the reduce allocation's size, for example
        // 641/2 = 320.
        Bitmap bitmap= Bitmap.createBitmap(mWidth/mDownScale, mHeight/mDownScale, Bitmap.Config.ARGB_8888);
        mAllocationReduce.copyTo(bitmap);
        return bitmap;
    }
}
