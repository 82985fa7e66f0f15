/*
 * Produces a preview and a still picture in which a region set by the mask stays sharp while the
 * rest is blurred, with saturation raised throughout. execute turns each NV21 frame into full-size
 * RGBA and writes it at half size through the scale script. It then blurs that copy, lets RsMask
 * scale the blurred pixels by mask alpha and puts the sharp half-size image behind them with
 * DstOver. Saturation is then raised and the result goes to the preview surface and, while
 * recording, to the recording surface. getPicture repeats this at full size from the last frame's
 * RGB data.
 */
package com.teltario.camera.component.rs;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Matrix3f;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlend;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicColorMatrix;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

public class RsMiniature {

    private final int mHeight1080P = 1080;
    /**
     * Frame height over 1080, so blur covers the same share of the frame at any height: height 720
     * gives 0.667, turning radius 6 into 4 for preview and 8 for pictures.
     */
    private float mPreviewRatioTo1080P = 1.0f;
    /**
     * RsMask gets the same factor, so its mask buffer matches mAllocationReduce.
     */
    private final int mScale = 2;
    private float mRadius = 6.f;

    private ScriptIntrinsicYuvToRGB mScriptYuvToRGB;
    private ScriptIntrinsicColorMatrix mScriptColorMatrix;
    private ScriptIntrinsicBlur mScriptBlur;
    private ScriptIntrinsicBlend mScriptBlend;
    private ScriptC_AsusImageProcessing mScriptScaleDownAndFlip;
    private RsMask mRsMask;

    private Allocation mAllocationYUV;
    private Allocation mAllocationRGB;
    private Allocation mAllocationReduce;
    private Allocation mAllocationBlur;
    private Allocation mAllocationOut;
    private Allocation mAllocationOutRecord;

    private int mYuvByteSize = 0;
    /**
     * Evaluates to -1, since (int)1.0 * -1; RsMask's scale-up script uses 1.
     */
    private final int mScaleSift = (int)((Math.log10(2.0) / Math.log10(2))) * -1;

    private ScriptIntrinsicBlur mBlurOriginal;
    private Allocation mAllocationBlurOriginal;

    private boolean mIsRecording = false;
    /**
     * When true the blur allocation itself is bound to the preview surface, so no extra output
     * allocation or copy is needed.
     */
    private boolean mMiniatureOptimization = false;
    private boolean mIsFrontCamera = true;

    public RsMiniature(RenderScript rs, Surface surface, RsMask.Callback cb, int width, int height, boolean optimization, boolean isFrontCamera) {
        mMiniatureOptimization = optimization;
        mIsFrontCamera = isFrontCamera;
        mPreviewRatioTo1080P = height/1080.0f;
        mScriptYuvToRGB = ScriptIntrinsicYuvToRGB.create(rs, Element.RGBA_8888(rs));
        mScriptColorMatrix = ScriptIntrinsicColorMatrix.create(rs, Element.U8_4(rs));
        mScriptBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        mScriptBlend = ScriptIntrinsicBlend.create(rs, Element.U8_4(rs));

        // Mask type 1 starts in band mode.
        mRsMask = new RsMask(rs, cb, width, height, mScale, 1);

        mScriptScaleDownAndFlip = new ScriptC_AsusImageProcessing(rs);
        mScriptScaleDownAndFlip.set_scaleShift(mScaleSift);
        mScriptScaleDownAndFlip.set_outWidth(width/mScale);
        mScriptScaleDownAndFlip.set_outHeight(height/mScale);

        if(isFrontCamera){
            mScriptScaleDownAndFlip.set_flipType(1);
        }

        initSaturation();

        Type.Builder tbYUV = new Type.Builder(rs,
                Element.createPixel(rs,
                        Element.DataType.UNSIGNED_8,
                        Element.DataKind.PIXEL_YUV));

        tbYUV.setX(width);
        tbYUV.setY(height);
        tbYUV.setYuvFormat(ImageFormat.NV21);

        Type.Builder tb = new Type.Builder(rs, Element.RGBA_8888(rs));
        tb.setX(width);
        tb.setY(height);

        Type.Builder tbs = new Type.Builder(rs, Element.RGBA_8888(rs));
        tbs.setX(width/mScale);
        tbs.setY(height/mScale);

        // Full-size NV21 input; execute's array must hold one frame of this size.
        mAllocationYUV = Allocation.createTyped(rs, tbYUV.create(), Allocation.USAGE_SCRIPT);
        mAllocationRGB = Allocation.createTyped(rs, tb.create());
        mAllocationReduce = Allocation.createTyped(rs, tbs.create());

        if (mMiniatureOptimization) {
            mAllocationBlur = Allocation.createTyped(rs, tbs.create(), Allocation.USAGE_SCRIPT | Allocation.USAGE_IO_OUTPUT);
            // Stays null in optimization mode; release checks it before use.
            mAllocationOut = null;
        } else {
            mAllocationBlur = Allocation.createTyped(rs, tbs.create(), Allocation.USAGE_SCRIPT);
            mAllocationOut = Allocation.createTyped(rs, tbs.create(), Allocation.USAGE_SCRIPT | Allocation.USAGE_IO_OUTPUT);
        }

        mAllocationOutRecord = Allocation.createTyped(rs, tbs.create(),
                Allocation.USAGE_SCRIPT | Allocation.USAGE_IO_OUTPUT);  // For recording


        // Separate blur for pictures, reading the latest full-size RGB into a full-size result.
        mBlurOriginal = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        mAllocationBlurOriginal = Allocation.createTyped(rs, tb.create());

        // Inputs are bound once; execute refills these allocations in place, so the bindings stay
        // valid.
        mBlurOriginal.setInput(mAllocationRGB);
        mScriptYuvToRGB.setInput(mAllocationYUV);
        mScriptScaleDownAndFlip.set_aIn(mAllocationRGB);
        mScriptBlur.setInput(mAllocationReduce);

        if (mMiniatureOptimization) {
            mAllocationBlur.setSurface(surface);
        } else {
            mAllocationOut.setSurface(surface);
        }

        // Applies the starting radius 6, scaled by frame height, to both blurs.
        setBlurRadius(mRadius);
    }

    /**
     * Surfaces are detached before IO allocations are destroyed; fields end up null, so no other
     * method may follow.
     */
    public void release() {
        if(mRsMask != null){
            mRsMask.release();
        }
        mRsMask = null;

        mScriptYuvToRGB.destroy();
        mScriptYuvToRGB = null;
        mScriptColorMatrix.destroy();
        mScriptColorMatrix = null;

        if(mScriptBlur != null){
            mScriptBlur.setInput(null);
            mScriptBlur.destroy();
        }
        mScriptBlur = null;

        mScriptBlend.destroy();
        mScriptBlend = null;

        mScriptScaleDownAndFlip.set_aIn(null);
        mScriptScaleDownAndFlip = null;
        mAllocationYUV.destroy();
        mAllocationYUV = null;
        mAllocationRGB.destroy();
        mAllocationRGB = null;

        mAllocationReduce.destroy();
        mAllocationReduce = null;
        if (mMiniatureOptimization) {
            if (mAllocationBlur != null) {
                mAllocationBlur.setSurface(null);
            }
        } else {
            if (mAllocationOut != null) {
                mAllocationOut.setSurface(null);
                mAllocationOut.destroy();
            }
        }
        mAllocationBlur.destroy();
        mAllocationBlur = null;
        mAllocationOut = null;

        if (mAllocationOutRecord != null) {
            mAllocationOutRecord.setSurface(null);
            mAllocationOutRecord.destroy();
        }
        mAllocationOutRecord = null;

        if(mBlurOriginal != null){
            mBlurOriginal.setInput(null);
            mBlurOriginal.destroy();
        }
        mBlurOriginal = null;
        mAllocationBlurOriginal.destroy();
        mAllocationBlurOriginal = null;

        System.gc();
    }


    /**
     * Each stage feeds the next. RsMask must run after the blur and before DstOver: DstIn fades
     * blurred pixels by mask alpha, then DstOver fills faded parts with the sharp reduced image.
     */
    public void execute(byte[] yuv) {


        mAllocationYUV.copyFrom(yuv);


        mScriptYuvToRGB.forEach(mAllocationRGB);
        mScriptScaleDownAndFlip.forEach_root(mAllocationReduce,mAllocationReduce);
        mScriptBlur.forEach(mAllocationBlur);
        mRsMask.execute(mAllocationBlur, false, mIsFrontCamera);
        mScriptBlend.forEachDstOver(mAllocationReduce, mAllocationBlur);
        // Saturation runs in place after compositing, so sharp and blurred parts get the same
        // boost.
        mScriptColorMatrix.forEach(mAllocationBlur, mAllocationBlur);


        // Send to the recording surface, before ioSend leaves mAllocationBlur's contents undefined
        if (mIsRecording) {
            mAllocationOutRecord.copyFrom(mAllocationBlur);
            mAllocationOutRecord.ioSend();
        }

        // In optimization mode the blurred allocation is the surface buffer itself; otherwise it
        // is copied into mAllocationOut first.
        if (mMiniatureOptimization) {
            mAllocationBlur.ioSend();
        } else {
            mAllocationOut.copyFrom(mAllocationBlur);
            mAllocationOut.ioSend();
        }

    }


    private void initSaturation() {
        setSaturation(2.0f);
    }

    /**
     * Weights sum to 1; every entry is invWeight times a weight, plus s on the diagonal. s = 1
     * gives the identity; the starting s = 2 gives diagonal 1.7875, 1.2846, 1.9279 and
     * off-diagonal -0.2125, -0.7154, -0.0721.
     */
    public void setSaturation(float s) {
        Log.d("CameraApp", "setSaturation=" + s);

        Matrix3f sMatrix = new Matrix3f();

        float rWeight = 0.2125f;
        float gWeight = 0.7154f;
        float bWeight = 0.0721f;
        float invWeight = 1 - s;

        sMatrix.set(0, 0, invWeight * rWeight + s);
        sMatrix.set(0, 1, invWeight * rWeight);
        sMatrix.set(0, 2, invWeight * rWeight);
        sMatrix.set(1, 0, invWeight * gWeight);
        sMatrix.set(1, 1, invWeight * gWeight + s);
        sMatrix.set(1, 2, invWeight * gWeight);
        sMatrix.set(2, 0, invWeight * bWeight);
        sMatrix.set(2, 1, invWeight * bWeight);
        sMatrix.set(2, 2, invWeight * bWeight + s);

        mScriptColorMatrix.setColorMatrix(sMatrix);
    }

    public void onTouch(MotionEvent event){
        mRsMask.onTouch(event);
    }

    /**
     * Uses RGB data left by the last execute, so a frame must have run; the mask is scaled up with
     * the front-camera flip type, and bitmap must match the full width and height.
     */
    public void getPicture(Bitmap bitmap) {
        mBlurOriginal.forEach(mAllocationBlurOriginal);
        mRsMask.execute(mAllocationBlurOriginal, true, mIsFrontCamera);
        mScriptBlend.forEachDstOver(mAllocationRGB, mAllocationBlurOriginal);
        mScriptColorMatrix.forEach(mAllocationBlurOriginal, mAllocationBlurOriginal);
        mAllocationBlurOriginal.copyTo(bitmap);
    }

    public void setGLSize(int width, int height, int originalHeight) {
        mRsMask.setGLSize(width,height,originalHeight);
    }

    /**
     * Both radii are clamped into ScriptIntrinsicBlur's range (0, 25], with zero or less becoming
     * 0.1: rr 6 at 1080 gives 6 and 12; rr 20 gives 20 and 25.
     */
    public void setBlurRadius(float rr) {
        final float r = rr * mPreviewRatioTo1080P;
        final float r_o = 2 * rr * mPreviewRatioTo1080P;
        float r2 = r <= 0 ? 0.1f : r;
        r2 = r2 > 25 ? 25 : r2;

        float r3 = r_o <= 0 ? 0.1f : r_o;
        r3 = r3 > 25 ? 25 : r3;

        mScriptBlur.setRadius(r2);
        mBlurOriginal.setRadius(r3);
    }

    public void setMaskType(int Type) {
        mRsMask.setMaskType(Type);
    }

    /**
     * x and y are mask-buffer pixels, as from syncMaskData.
     */
    public void setMaskType(int Type, float x, float y, float angle, float radius) {
        mRsMask.setMaskType(Type, x, y, angle, radius);
    }

    public void requestSyncMaskData(){
        mRsMask.requestSyncMaskData();
    }

    /**
     * When true each execute also copies the frame to mAllocationOutRecord, so
     * setSurfaceForRecording should run first.
     */
    public void setIsRecording(boolean isRecording){
        mIsRecording = isRecording;
    }

    public void setSurfaceForRecording(Surface surface) {
        mAllocationOutRecord.setSurface(surface);
    }

}
