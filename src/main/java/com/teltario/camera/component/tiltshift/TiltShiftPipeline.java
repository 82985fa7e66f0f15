/*
 * Runs the live tilt-shift preview. Each NV21 frame is converted to RGBA, brought to half size,
 * blurred, cut by the controller's mask alpha, laid over the sharp half frame, saturated and sent
 * to one or two preview surfaces. copyToBitmap repeats the blur, mask and overlay at full size
 * from the last converted frame. Scripts and their inputs are bound once in the constructor.
 * Touch, gradient and source-size calls pass through to the TiltShiftController, which owns the
 * mask. No method may be called after release.
 */
package com.teltario.camera.component.tiltshift;

import android.graphics.Bitmap;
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

public final class TiltShiftPipeline {

    /**
     * heightScale is the frame height divided by this value, so 2160 gives 2.0; it scales the blur
     * radii.
     */
    private final int referenceHeight;
    private float heightScale;

    private final int downsampleFactor;
    private float    mRadius;
    /**
     * Equals -1 for a factor of 2, since (int) (log10(2) / log10(2)) = 1 and the result is
     * negated; it is passed to the blend script as its downsample level.
     */
    private final int downsampleLog2;

    /**
     * Blend direction flag passed to the blend script.
     */
    private boolean reverseMask;

    private ScriptIntrinsicYuvToRGB      yuvToRgbScript;
    private ScriptIntrinsicColorMatrix   colorMatrixScript;
    private ScriptIntrinsicBlur          blurScript;
    private ScriptIntrinsicBlend         blendScript;
    private BlendScript                  maskBlendScript;
    private ScriptIntrinsicBlur          bokehBlurScript;
    private TiltShiftController          tiltShiftController;

    private Allocation              yuvInput;
    private Allocation              rgbFrame;
    /**
     * Half-size buffer holding the blurred and masked result. With singleOutput it is itself bound
     * to the preview surface.
     */
    private Allocation              outputAllocation;
    /**
     * Sharp half-size frame. blurScript reads it, and it is laid under the masked blur.
     */
    private Allocation              halfFrame;
    /**
     * Half-size copy of the result for the third surface, written only while
     * secondaryOutputEnabled is set.
     */
    private Allocation              tertiaryAllocation;
    /**
     * Full-size target that copyToBitmap fills.
     */
    private Allocation              bitmapAllocation;

    /**
     * Output bound to the preview surface when output is not single.
     */
    private Allocation              secondaryAllocation;

    private boolean secondaryOutputEnabled = false;
    private boolean singleOutput = false;
    private int frameIndex = 0;

    public TiltShiftPipeline(RenderScript rs, Surface capturePreviewSurface, TiltShiftListener listener,
            int width, int height, boolean isSingleOutput, boolean isPipReversed) {

        referenceHeight = 1080;
        heightScale = 1;
        downsampleFactor = 2;
        mRadius = 6.0f;
        // Note Value of mDownsampleFactor is 2 mean half width/height
        downsampleLog2 = (int) (Math.log10(downsampleFactor)/Math.log10(2)) * -1;
        reverseMask = true;

        singleOutput = isSingleOutput;
        reverseMask = isPipReversed;

        // Example: a 2160-high frame gives heightScale 2.0, so the default radius 6 becomes 12.
        heightScale = (float)height/(float)referenceHeight;

        // Create the intrinsic scripts.
        yuvToRgbScript   = ScriptIntrinsicYuvToRGB.create(rs, Element.RGBA_8888(rs));
        colorMatrixScript   = ScriptIntrinsicColorMatrix.create(rs, Element.U8_4(rs));
        blurScript          = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blendScript         = ScriptIntrinsicBlend.create(rs, Element.U8_4(rs));

        // The controller gets the full frame size and halves it itself, so its mask matches
        // halfFrame and outputAllocation.
        tiltShiftController = new TiltShiftController(rs, listener, width, height, 2, 1);
        maskBlendScript = new BlendScript(rs);
        // Width and height are half size, matching halfFrame, which blendAllocations runs over.
        maskBlendScript.setDownsampleLevel(downsampleLog2);
        maskBlendScript.setWidth(width/2);
        maskBlendScript.setHeight(height/2);
        // Direction stays 0, as set by the BlendScript constructor, unless the mask is reversed.
        if (reverseMask) {
            maskBlendScript.setDirection(1);
        }

        // Needs colorMatrixScript, created above; 2.0 doubles saturation.
        setSaturation(2.0f);

        Type.Builder yuvTypeBuilder = new Type.Builder(rs,
                Element.createPixel(rs, Element.DataType.UNSIGNED_8, Element.DataKind.PIXEL_YUV));
        yuvTypeBuilder.setX(width);
        yuvTypeBuilder.setY(height);
        yuvTypeBuilder.setYuvFormat(android.graphics.ImageFormat.NV21);

        Type.Builder rgbTypeBuilder = new Type.Builder(rs, Element.RGBA_8888(rs));
        rgbTypeBuilder.setX(width);
        rgbTypeBuilder.setY(height);

        Type.Builder halfTypeBuilder = new Type.Builder(rs, Element.RGBA_8888(rs));
        halfTypeBuilder.setX(width/2);
        halfTypeBuilder.setY(height/2);

        // processFrame copies the NV21 bytes into this allocation each frame, so sourceData must
        // hold NV21 data of this width and height.
        yuvInput = Allocation.createTyped(rs, yuvTypeBuilder.create(),
                Allocation.USAGE_SCRIPT);
        rgbFrame = Allocation.createTyped(rs, rgbTypeBuilder.create());
        halfFrame = Allocation.createTyped(rs, halfTypeBuilder.create());
        // With singleOutput the half-size result is sent straight from outputAllocation. Otherwise
        // outputAllocation is script-only and is copied into secondaryAllocation, which owns the
        // preview surface.
        if (singleOutput) {
            outputAllocation = Allocation.createTyped(rs, halfTypeBuilder.create(),
                    Allocation.USAGE_IO_OUTPUT | Allocation.USAGE_SCRIPT);
            secondaryAllocation = null;
        } else {
            outputAllocation = Allocation.createTyped(rs, halfTypeBuilder.create(), Allocation.USAGE_SCRIPT);
            secondaryAllocation = Allocation.createTyped(rs, halfTypeBuilder.create(),
                    Allocation.USAGE_IO_OUTPUT | Allocation.USAGE_SCRIPT);
        }
        // Third output, which setSecondaryOutput binds to a surface later.
        tertiaryAllocation = Allocation.createTyped(rs, halfTypeBuilder.create(),
                Allocation.USAGE_IO_OUTPUT | Allocation.USAGE_SCRIPT);
        bokehBlurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        bitmapAllocation = Allocation.createTyped(rs, rgbTypeBuilder.create());


        // Inputs are bound once: bokehBlurScript reads rgbFrame and blurScript reads halfFrame, so
        // later calls only name destinations.
        bokehBlurScript.setInput(rgbFrame);
        yuvToRgbScript.setInput(yuvInput);
        maskBlendScript.setInputAllocation(rgbFrame);
        blurScript.setInput(halfFrame);
        if (singleOutput) {
            outputAllocation.setSurface(capturePreviewSurface);
        } else {
            secondaryAllocation.setSurface(capturePreviewSurface);
        }
        // Needs both blur scripts, so it must come after bokehBlurScript is created.
        setBlurRadius(mRadius);
    }

    /**
     * Releases the controller first, then the scripts, then the allocations. Each surface is
     * detached before its allocation is destroyed. In singleOutput mode outputAllocation holds the
     * preview surface; otherwise secondaryAllocation does.
     */
    public final void release() {
        if (tiltShiftController != null) {
            tiltShiftController.release();
        }
        tiltShiftController = null;

        yuvToRgbScript.destroy();
        yuvToRgbScript = null;
        colorMatrixScript.destroy();
        colorMatrixScript = null;
        if (blurScript != null) {
            blurScript.setInput(null);
            blurScript.destroy();
        }
        blurScript = null;
        blendScript.destroy();
        blendScript = null;

        maskBlendScript.setInputAllocation(null);
        maskBlendScript.destroy();
        maskBlendScript = null;

        yuvInput.destroy();
        yuvInput = null;
        rgbFrame.destroy();
        rgbFrame = null;
        halfFrame.destroy();
        halfFrame = null;

        if (singleOutput) {
            if (outputAllocation != null) {
                outputAllocation.setSurface(null);
            }
        } else {
            if (secondaryAllocation != null) {
                secondaryAllocation.setSurface(null);
                secondaryAllocation.destroy();
            }
        }

        outputAllocation.destroy();
        outputAllocation = null;
        secondaryAllocation = null;
        if (tertiaryAllocation != null) {
            tertiaryAllocation.setSurface(null);
            tertiaryAllocation.destroy();
        }
        tertiaryAllocation = null;

        if (bokehBlurScript != null) {
            bokehBlurScript.setInput(null);
            bokehBlurScript.destroy();
        }
        bokehBlurScript = null;

        bitmapAllocation.destroy();
        bitmapAllocation = null;
        System.gc();
    }


    public final void processFrame(final byte[] sourceData) {
        // Each step reads what the one before it wrote. After the blur, DstIn scales
        // outputAllocation by the mask alpha. forEachDstOver then adds halfFrame times (1 - output
        // alpha), so the sharp frame shows where mask alpha is low and the blur shows where it is
        // high.
        yuvInput.copyFrom(sourceData);
        // Convert YUV to RGB.
        yuvToRgbScript.forEach(rgbFrame);
        // Fill the half-size frame from rgbFrame.
        maskBlendScript.blendAllocations(halfFrame, halfFrame);
        // Render blurred layer to outputSurface.
        blurScript.forEach(outputAllocation);
        // Draw a mask layer, letting the scene through inside the tilt-shift
        // strip.
        tiltShiftController.renderOutput(outputAllocation, /* highRes = */ false, /* reverse = */
                reverseMask);
        // Put the sharp half-size frame behind the masked blur buffer.
        blendScript.forEachDstOver(halfFrame, outputAllocation);
        // Set the saturation.
        colorMatrixScript.forEach(outputAllocation, outputAllocation);

        // Write output data to Surface, the third one before ioSend leaves outputAllocation's contents undefined.
        if (secondaryOutputEnabled) {
            tertiaryAllocation.copyFrom(outputAllocation);
            tertiaryAllocation.ioSend();
        }
        // In singleOutput mode outputAllocation is sent itself; otherwise its pixels are copied to
        // secondaryAllocation first.
        if (singleOutput) {
            outputAllocation.ioSend();
        } else {
            secondaryAllocation.copyFrom(outputAllocation);
            secondaryAllocation.ioSend();
        }
    }


    /**
     * Update the saturation of the tilt-shift layer.
     *
     * @param s The new saturation value.
     */
    public final void setSaturation(float s) {
        Log.d("CameraApp", "setSaturation=" + s);
        Matrix3f saturationMatrix = new Matrix3f();
        // Luminance weights of the color channels.
        float rWeight = 0.2125f;
        float gWeight = 0.7154f;
        float bWeight = 0.0721f;
        // s = 1 gives the identity matrix and s = 0 gives every channel the luminance. The weights
        // sum to 1, so a, d and g (the entries sharing second index 0) also sum to 1, and the same
        // holds for each other index; a gray pixel therefore stays unchanged. For s = 2: a =
        // -0.2125 + 2 = 1.7875 and b = c = -0.2125.
        float a = (1.f - s) * rWeight + s;
        float b = (1.f - s) * rWeight;
        float c = (1.f - s) * rWeight;
        float d = (1.f - s) * gWeight;
        float e = (1.f - s) * gWeight + s;
        float f = (1.f - s) * gWeight;
        float g = (1.f - s) * bWeight;
        float h = (1.f - s) * bWeight;
        float i = (1.f - s) * bWeight + s;
        saturationMatrix.set(0, 0, a);
        saturationMatrix.set(0, 1, b);
        saturationMatrix.set(0, 2, c);
        saturationMatrix.set(1, 0, d);
        saturationMatrix.set(1, 1, e);
        saturationMatrix.set(1, 2, f);
        saturationMatrix.set(2, 0, g);
        saturationMatrix.set(2, 1, h);
        saturationMatrix.set(2, 2, i);
        colorMatrixScript.setColorMatrix(saturationMatrix);
    }

    public final void onTouchEvent(MotionEvent event) {
        tiltShiftController.onTouchEvent(event);
    }

    /**
     * Renders the full-resolution image that matches the current mask into
     * the given bitmap.
     */
    public final void copyToBitmap(Bitmap bitmap) {
        // Reads rgbFrame, so the result shows the frame from the last processFrame call, blurred
        // with the full-size radius.
        bokehBlurScript.forEach(bitmapAllocation);

        // Render full-resolution blurred image according to the mask.
        tiltShiftController.renderOutput(bitmapAllocation, /* highRes = */ true, /* reverse = */
                reverseMask);

        // Add unblurred slices inside the mask.
        blendScript.forEachDstOver(rgbFrame, bitmapAllocation);

        // Set the saturation.
        colorMatrixScript.forEach(bitmapAllocation, bitmapAllocation);

        // The bitmap must match the allocation's full width and height.
        bitmapAllocation.copyTo(bitmap);
    }

    /**
     * Names the miniature views use: setPreviewBitmap of copyToBitmap, setVideoOutput of
     * setSecondaryOutput and setCapturing of setSecondaryOutputEnabled.
     */
    public final void setPreviewBitmap(Bitmap bitmap) {
        copyToBitmap(bitmap);
    }

    public final void setVideoOutput(Surface surface) {
        setSecondaryOutput(surface);
    }

    public final void setCapturing(boolean capturing) {
        setSecondaryOutputEnabled(capturing);
    }

    public final void setSourceSize(int width, int height, int offset) {
        tiltShiftController.setSourceSize(width, height, offset);
    }

    /**
     * Set the radius of the blur script.
     *
     * @param mRadius The radius of the blurring kernel.
     */
    public final void setBlurRadius(float mRadius) {
        // Radii follow frame height. The full-size bokeh blur gets twice the half-size radius,
        // matching its doubled resolution. Both are clamped to (0, 25], the ScriptIntrinsicBlur
        // range. Radius 6 at height 1080 gives 6 and 12; at height 3240 it gives 18, and 36 is
        // clamped to 25.
        float blend = mRadius * heightScale;
        float fourTimesBlend = 2 * blend;
        if (blend <= 0) blend = 0.1f;
        if (blend > 25) blend = 25.f;
        if (fourTimesBlend <= 0) fourTimesBlend = 0.1f;
        if (fourTimesBlend > 25) fourTimesBlend = 25.f;
        blurScript.setRadius(blend);
        bokehBlurScript.setRadius(fourTimesBlend);
    }

    public final void setGradientMode(int mode) {
        tiltShiftController.setGradientMode(mode);
    }

    public final void setGradient(int gradientMode, float centerX, float centerY, float angle,
            float focusRadius) {
        tiltShiftController.setGradient(gradientMode, centerX, centerY, angle, focusRadius);
    }

    public final void notifyListener() {
        tiltShiftController.notifyListener();
    }

    /**
     * If secondaryOutput is enabled, the third Surface will be written.
     *
     * @param enable flag to enable secondary output
     */
    public final void setSecondaryOutputEnabled(boolean enable) {
        secondaryOutputEnabled = enable;
    }

    /**
     * Sets output Surface for optional third output
     *
     * @param previewSurface to be seen during processing
     */
    public final void setSecondaryOutput(Surface previewSurface) {
        // Binds the third surface; processFrame writes to it only while
        // setSecondaryOutputEnabled(true) is in effect.
        tertiaryAllocation.setSurface(previewSurface);
    }

}
