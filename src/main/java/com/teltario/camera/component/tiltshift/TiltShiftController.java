/*
 * Keeps the tilt-shift mask's center, angle and radius in half-resolution mask coordinates, turns
 * touch gestures into changes of that geometry, and renders the mask onto output allocations.
 * Touch input, setGradientMode and setGradient all end in applyGradient. It clamps the radius,
 * sends line or circle parameters to the GradientMaskScript, converts the geometry to source
 * coordinates and reports it to the TiltShiftListener. renderOutput multiplies an output by the
 * mask alpha held in inputAllocation, and it redraws the mask first while a touch is active.
 * setSourceSize should come before touches and setGradientMode. Otherwise the scale factors stay 1
 * and every source-space value comes out 0, because sourceWidth and sourceHeight are still 0.
 */
package com.teltario.camera.component.tiltshift;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlend;
import android.renderscript.Type;
import android.view.MotionEvent;

import com.teltario.camera.CameraAppController;

public final class TiltShiftController {
    /**
     * Fixed at 2 by the constructor. Touch coordinates are divided by it and the scale factors are
     * multiplied by it, so a touch position x ends up as x * mWidth / sourceWidth in landscape.
     */
    private int downsampleFactor;

    /**
     * Width of the soft transition band, set to twice the initial focus radius; applyGradient adds
     * it into shaderRadius.
     */
    private float    mGradientRadius;
    private int      mHeight;
    private TiltShiftListener listener;
    private BlendScript blendScript;
    private Allocation   doubleSizeAllocation;
    /**
     * Half-size allocation the mask script runs over; its alpha is what the low-res DstIn blend in
     * renderOutput applies.
     */
    private Allocation   inputAllocation;
    private int      sourceWidth;
    private int      mWidth;
    private int      gradientMode;
    private float    touchX;
    private float    touchY;
    private float    secondTouchX;
    private float    secondTouchY;
    /**
     * Pinch baseline, taken when the second finger goes down: spacing between the pointers, focus
     * radius at that moment, and pointer-line angle minus the current mask angle.
     */
    private float    initialPinchDistance;
    private float    initialGradientRaidus;
    private float    initialPinchAngle;
    /**
     * True from a move until the next up. While it is true, renderOutput redraws the mask on every
     * frame.
     */
    private boolean  touchActive;
    /**
     * Set by a two-pointer move and cleared only on a down event. While it is set, a single
     * remaining pointer does not drag the center, so lifting one finger after a pinch leaves the
     * mask where it is.
     */
    private boolean  pinching;
    private float    singleTouchX;
    private float    singleTouchY;
    private float    pinchCenterX;
    private float    pinchCenterY;

    private ScriptIntrinsicBlend blendIntrinsic;
    private RenderScript mRS;


    /**
     * Represents the position and orientation of the inner clear part of the
     * mask. Measured in pixels.
     */
    private float centerX;
    private float centerY;
    /**
     * Mask angle in radians; 0 gives the band normal (0, -1), which is a horizontal band.
     */
    private float angle;
    /**
     * Half-width of the clear band, or radius of the clear circle, in mask pixels.
     */
    private float focusRadius;

    /**
     * Set by setSourceSize. In portrait on extra-large screens, sourceHeight - sourceOffset shifts
     * the mask center.
     */
    private int sourceHeight;
    private int sourceOffset;

    /**
     * Represents the scale factor between the current mask resolution and the
     * source resolution. The values are used to scale touch coordinates to the
     * current mask resolution.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * Represents the position and orientation of the clear part of the mask.
     * Measured in source coordinates.
     */
    private float shaderX;
    private float shaderY;
    /**
     * Line constant handed to the listener, built from the source-space center and the normal that
     * is passed along with it.
     */
    private float shaderOffset;
    private float shaderRadius;

    private GradientMaskScript maskScript;

    private static boolean isPortrait() {
        return !CameraAppController.isLandscapeUi();
    }

    // Used to scale the touch coordinates and rotate them in portrait.
    private void setScaledPosition(float x, float y, float angle, float gradientRadius) {
        // Scales into mask coordinates. In portrait the point is then rotated so (x, y) becomes
        // (y, mHeight - x): with mHeight 540, scaled (100, 50) becomes center (50, 440).
        x = x * scaleX;
        y = y * scaleY;
        if (isPortrait()) {
            applyGradient(y, mHeight-x, angle, gradientRadius);
        } else {
            applyGradient(x, y, angle, gradientRadius);
        }
    }

    private void applyGradient(float x, float y, float angle, float gradientRadius) {
        centerX = x;
        centerY = y;
        this.angle = angle;
        this.focusRadius = gradientRadius;
        // Clamps the radius between 1/32 and 1/5 of the larger mask side, using integer division.
        // For a 960x540 mask the range is 30 to 192, so a pinch radius of 10 becomes 30.
        if (focusRadius < (mWidth > mHeight ? mWidth / 32 : mHeight / 32)) {
            focusRadius = (mWidth > mHeight ? mWidth / 32 : mHeight / 32);
        }

        if (focusRadius  > (mWidth > mHeight ? mWidth / 5 : mHeight / 5)) {
            focusRadius  = (mWidth > mHeight ? mWidth / 5 : mHeight / 5);
        }
        // Center copy used only for the mask script. Only the portrait extra-large branch shifts
        // it, by (sourceHeight - sourceOffset) * mWidth / sourceHeight; the sourceHeight check
        // keeps that integer division from throwing.
        float centerXBackup = centerX;

        if (isPortrait()) {
            if (CameraAppController.isScreenXLargeFlag()) {
                if (sourceHeight != 0) {
                    centerXBackup = centerX + ((sourceHeight - sourceOffset) * mWidth / sourceHeight);
                }
            }

            // Undoes the rotation from setScaledPosition, since mHeight - centerY gives back the
            // scaled touch x. Each value is then scaled by the source size over the matching mask
            // side.
            shaderX = mHeight - centerY;
            shaderY = centerX;

            // Scale the shader coordinates to the source size.
            shaderX = shaderX * sourceWidth / mHeight;
            shaderY = shaderY * sourceHeight / mWidth;
            // Source-space radius is the full clear width plus the gradient band, halved and
            // scaled; in portrait the scale uses mHeight because the axes are swapped.
            shaderRadius = (focusRadius * 2.0f + mGradientRadius) * sourceWidth / (mHeight * 2);
        } else {
            shaderX = centerXBackup;
            shaderY = centerY;

            // Scale the shader coordinates to the source size.
            shaderX = shaderX * sourceWidth / mWidth;
            shaderY = shaderY * sourceHeight / mHeight;
            // Example: focusRadius 33, mGradientRadius 66, sourceWidth 1920 and mWidth 960 give
            // (66 + 66) * 1920 / 1920 = 132.
            shaderRadius = (focusRadius * 2.0f + mGradientRadius) * sourceWidth / (mWidth * 2);
        }

        // Builds the line a*x + b*y + c = 0 through the center, where (a, b) is the unit normal.
        // At angle 0, (a, b) = (0, -1), and center y 270 gives c = 270, which is the line y = 270.
        if (gradientMode == GradientMaskScript.MODE_LINEAR) {
            // Unit normal of the in-focus band.
            float a = (float) Math.sin(angle);
            float b = (float) -Math.cos(angle);

            // Reversed portrait mirrors the center to (mWidth - x, mHeight - y) before computing
            // c; the radial branch below does the same.
            if (CameraAppController.isReversedPortrait()) {
                float c = -((mWidth-centerXBackup) * a + (mHeight-centerY) * b);
                maskScript.setLinearGradient(a, b, c, focusRadius);
            } else {
                float c = -(centerXBackup * a + centerY * b);
                maskScript.setLinearGradient(a, b, c, focusRadius);
            }

            // In portrait the listener gets the normal turned by 90 degrees, which is (cos(angle),
            // sin(angle)), because source axes are swapped. shaderOffset is the line constant for
            // that normal through the source-space center.
            if (isPortrait()) {
                a = (float) Math.sin(angle + Math.PI / 2);
                b = (float) -Math.cos(angle + Math.PI / 2);
            }
            shaderOffset = -shaderX * a - shaderY * b;


            listener.onLinearGradientSet(a, b, shaderOffset, shaderRadius);
        } else {
            if (CameraAppController.isReversedPortrait()) {
                maskScript.setRadialGradient(mWidth-centerXBackup, mHeight-centerY, focusRadius);
            } else {
                maskScript.setRadialGradient(centerXBackup, centerY, focusRadius);
            }
            listener.onRadialGradientSet(shaderX, shaderY, shaderRadius);
        }
    }

    /**
     * Low-res path: ScriptIntrinsicBlend DstIn multiplies each outputAllocation pixel by the alpha
     * of the matching inputAllocation pixel, so both must have the mask size. High-res path:
     * BlendScript first runs over doubleSizeAllocation, with isPip choosing direction 1 or 0, and
     * that full-size allocation's alpha is applied instead. Outside a touch, the mask from the
     * last applyMask call is reused.
     */
    public final void renderOutput(Allocation outputAllocation, boolean highRes, boolean isPip) {
        if (touchActive) {
            // Redraw the mask while it is being moved.
            maskScript.applyMask(inputAllocation);
        }
        if (highRes) {

            if (isPip) {
                blendScript.setDirection(1);
            } else {
                blendScript.setDirection(0);
            }
            // Blend the downsampled and high-res images together according to the mask.
            blendScript.blendAllocations(doubleSizeAllocation, doubleSizeAllocation);
            // Render the blended image with high resolution.
            blendIntrinsic.forEachDstIn(doubleSizeAllocation, outputAllocation);
        } else {
            // Render the downsampled image.
            blendIntrinsic.forEachDstIn(inputAllocation, outputAllocation);
        }
    }

    /**
     * Mask sides are half the given size, so 1920x1080 gives a 960x540 mask and a 1920x1080
     * doubleSizeAllocation. The mask starts centered at angle 0 with a focus radius of the smaller
     * side over 16 (540 / 16 = 33) and a gradient band of twice that.
     */
    public TiltShiftController(RenderScript rs, TiltShiftListener listener,
            int width, int height,
            int downsampleFactor, int initialOrientation) {

        mHeight = height/2;
        mWidth  = width/2;
        this.downsampleFactor = 2;
        mRS = rs;

        this.listener = listener;

        // Create the mask.
        gradientMode = GradientMaskScript.MODE_LINEAR;
        maskScript   = new GradientMaskScript(mRS);
        gradientMode = GradientMaskScript.MODE_LINEAR;
        maskScript.setMaskMode(gradientMode);
        touchActive  = false;
        touchX       = 0;
        touchY       = 0;
        secondTouchX = 0;
        secondTouchY = 0;
        initialPinchDistance = 0;
        initialGradientRaidus = 0;
        initialPinchAngle = 0;
        pinching      = false;
        singleTouchX  = 0;
        singleTouchY  = 0;
        pinchCenterX  = 0;
        pinchCenterY  = 0;

        centerX = mWidth / 2;
        centerY = mHeight / 2;
        angle = 0;
        focusRadius = (mWidth > mHeight ? mHeight / 16 : mWidth / 16);
        mGradientRadius = focusRadius * 2;
        maskScript.setMaskRadius(mGradientRadius);

        // Create our own blend script, which takes the original high-res image and a mask and
        // produces a partially blurred high-res image.

        blendScript = new BlendScript(rs);
        blendScript.setDownsampleLevel(1);
        blendScript.setHeight(mHeight * 2);
        blendScript.setWidth(mWidth * 2);

        // Create an allocation to hold the original full-res image and a low-res copy for editing.
        Type.Builder tb = new Type.Builder(mRS, Element.RGBA_8888(mRS));
        tb.setX(mWidth);
        tb.setY(mHeight);

        Type.Builder  tb_2X = new Type.Builder(mRS, Element.RGBA_8888(mRS));
        tb_2X.setX(mWidth*2);
        tb_2X.setY(mHeight*2);

        // The low-res input to the tiltshift process: the original image at half size.
        inputAllocation = Allocation.createTyped(mRS, tb.create());
        // The original image at full size.
        doubleSizeAllocation = Allocation.createTyped(mRS, tb_2X.create());

        // Assign the low-res bitmap to the scripts.
        blendScript.setInputAllocation(inputAllocation);

        blendIntrinsic = ScriptIntrinsicBlend.create(mRS, Element.U8_4(mRS));
    }

    /**
     * Release state associated with this controller.
     */
    public final void release() {
        // Each script and allocation is destroyed once and, apart from maskScript, set to null.
        // Any later call reaches destroyed or null objects.
        if (blendScript != null) {
            blendScript.setInputAllocation(null);
            blendScript.destroy();
        }
        blendScript = null;
        maskScript.destroy();

        if (inputAllocation != null) {
            inputAllocation.destroy();
            inputAllocation = null;
        }
        if (doubleSizeAllocation != null) {
            doubleSizeAllocation.destroy();
            doubleSizeAllocation = null;
        }
        if (blendIntrinsic != null) {
            blendIntrinsic.destroy();
            blendIntrinsic = null;
        }

        mRS = null;
    }

    /**
     * Scale factors map touch coordinates, already divided by downsampleFactor, to mask
     * coordinates. Portrait pairs mask height with source width. Example in landscape: scaleX =
     * 960 * 2 / 1920 = 1.0.
     */
    public final void setSourceSize(int width, int height, int offset) {
        sourceWidth = width;
        sourceHeight = height;
        sourceOffset = offset;

        // In portrait the UI is rotated relative to the source.
        if (isPortrait()) {
            scaleX = (float) mHeight * downsampleFactor / (float) sourceWidth;
            scaleY = (float) mWidth * downsampleFactor / (float) sourceHeight;
        } else {
            scaleX = (float) mWidth * downsampleFactor / (float) sourceWidth;
            scaleY = (float) mHeight * downsampleFactor / (float) sourceHeight;
        }
    }

    /**
     * Recenters the mask with the default radius and an angle of app orientation plus 90 degrees,
     * then redraws it. The center is divided by the scale factors because setScaledPosition
     * multiplies them back. In portrait (mHeight/2, mWidth/2) is given in pre-rotation order and
     * ends as (mWidth/2, mHeight - mHeight/2).
     */
    public final void setGradientMode(int mode) {
        gradientMode = mode;
        maskScript.setMaskMode(gradientMode);

        if (isPortrait()) {
            centerX = mHeight / 2;
            centerY = mWidth / 2;
            if (CameraAppController.isScreenXLargeFlag() && sourceHeight != 0) {
                // Moves the portrait center to the middle of the part of mWidth left after
                // (sourceHeight - sourceOffset) * mWidth / sourceHeight; this is skipped while
                // sourceHeight is 0.
                centerY = (mWidth - ((sourceHeight - sourceOffset) * mWidth / sourceHeight)) / 2;
            }
        } else {
            centerX = mWidth / 2;
            centerY = mHeight / 2;
        }
        angle = (float) (Math.toRadians(CameraAppController.getAppOrientation()) + Math.PI / 2);
        focusRadius = (mWidth > mHeight ? mHeight / 16 : mWidth / 16);
        setScaledPosition(centerX / scaleX, centerY / scaleY, angle, focusRadius);
        maskScript.applyMask(inputAllocation);
    }

    /**
     * Takes mask coordinates as given, with no scaling or rotation unlike touch input; the radius
     * is still clamped.
     */
    public final void setGradient(int mode, float cx, float cy, float a, float r) {
        gradientMode = mode;
        maskScript.setMaskMode(gradientMode);
        applyGradient(cx, cy, a, r);
        maskScript.applyMask(inputAllocation);
    }

    /**
     * Reports the current mask-space geometry together with the source-space values from the last
     * applyGradient.
     */
    public final void notifyListener() {
        listener.onGradientChanged(centerX, centerY, angle, focusRadius,
                shaderX, shaderY, shaderOffset, shaderRadius);
    }

    public final void onTouchEvent(final MotionEvent event) {
        final int actionIndex = event.getActionIndex();
        final int pointerCount = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                pinching = false;
                // A single pointer only resets pinching. A second pointer records the baseline,
                // and subtracting the current angle lets the first pinch move keep the mask angle.
                if (pointerCount == 1) {
                    // Single touch, do nothing.
                } else if (pointerCount == 2) {
                    touchX = event.getX(0);
                    touchY = event.getY(0);
                    secondTouchX = event.getX(1);
                    secondTouchY = event.getY(1);
                    initialPinchDistance =
                            (float) Math.sqrt((touchX - secondTouchX) * (touchX - secondTouchX)
                                    + (touchY - secondTouchY) * (touchY - secondTouchY));
                    initialGradientRaidus = focusRadius;
                    initialPinchAngle = (float) Math.atan2(touchY - secondTouchY,
                            touchX - secondTouchX) - angle;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchActive = false;
                // On ACTION_POINTER_UP the count still includes the lifting pointer, so with two
                // pointers the one that stays is the index other than actionIndex. Both branches
                // redraw the final mask once, because renderOutput stops redrawing when
                // touchActive is false.
                if (pointerCount == 1) {
                    touchX = event.getX();
                    touchY = event.getY();
                    maskScript.applyMask(inputAllocation);
                } else if (pointerCount == 2) {
                    touchX = event.getX(actionIndex == 0 ? 1 : 0);
                    touchY = event.getY(actionIndex == 0 ? 1 : 0);
                    maskScript.applyMask(inputAllocation);
                }
                notifyListener();
                break;
            case MotionEvent.ACTION_MOVE:
                touchActive = true;
                // One finger drags the center; view coordinates are divided by downsampleFactor
                // here and scaled in setScaledPosition. Moves with three or more pointers change
                // nothing.
                if (pointerCount == 1 && pinching != true) {
                    singleTouchX = event.getX();
                    singleTouchY = event.getY();
                    setScaledPosition(singleTouchX / downsampleFactor,
                            singleTouchY / downsampleFactor, angle, focusRadius);
                } else if (pointerCount == 2) {
                    pinching = true;
                    pinchCenterX = (event.getX(0) + event.getX(1)) / 2;
                    pinchCenterY = (event.getY(0) + event.getY(1)) / 2;
                    float distance = (float) Math
                            .sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
                                    + (event.getY(0) - event.getY(1))
                                    * (event.getY(0) - event.getY(1)));
                    // Radius follows half the change in finger spacing: baseline radius 40 with
                    // spacing going from 100 to 160 gives 40 + 0.5 * 60 = 70, which applyGradient
                    // then clamps. The angle is the pointer-line angle minus the baseline offset,
                    // and the center is the midpoint of the two fingers.
                    float r = initialGradientRaidus + 0.5f * (distance - initialPinchDistance);
                    float a = (float) Math.atan2(event.getY(0) - event.getY(1),
                            event.getX(0) - event.getX(1));
                    setScaledPosition(pinchCenterX / downsampleFactor, pinchCenterY / downsampleFactor,
                            a - initialPinchAngle, r);
                }
                break;
            default:
                break;
        }
    }

}
