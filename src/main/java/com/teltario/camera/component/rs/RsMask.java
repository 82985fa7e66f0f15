/*
 * Keeps a circular or straight-band mask, lets the user drag, resize and rotate it with one or two
 * fingers, and uses its alpha to cut pixels out of an image. Touch and placement calls go through
 * updateMaskByTouch into updateMask, which clamps the radius, sends the shape to the mask script
 * and reports the same shape in GL view pixels through the Callback. The mask is drawn into a
 * reduced-size allocation only when forEach_root runs. execute multiplies a target's pixels by
 * that mask's alpha, and scales the mask up to twice its size first for pictures.
 */
package com.teltario.camera.component.rs;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlend;
import android.renderscript.Type;
import android.view.MotionEvent;

import com.teltario.camera.CameraAppController;

public class RsMask {

    /**
     * Receives the mask shape in GL view pixels so a view can draw it; syncMaskData also carries
     * the buffer-space center, angle and radius. It is called without a null check, so the
     * callback given to the constructor must not be null.
     */
    public interface Callback {
        public void syncMaskData(float maskX, float maskY, float maskAngle, float maskRadius, float lineX, float lineY, float lineC, float lineR);
        public void onCircleMaskUpdate(float centerX, float centerY, float radius);
        public void onLinearMaskUpdate(float a, float b, float c, float radius);
    }

    private int mScale;

    private RenderScript mRS;
    private ScriptC_AsusImageProcessing mScaleUpScript;
    private Allocation mAllocationMask;
    private Allocation mAllocationLarge;
    /**
     * 1 selects the straight band in updateMask; any other value selects a circle.
     */
    private int mMaskType;
    private Callback mCallback;

    /**
     * Mask buffer size, i.e. the constructor size integer-divided by mScale; 1920x1080 with scale
     * 2 gives 960x540.
     */
    private int mHeight;
    private int mWidth;

    private ScriptC_mask mMaskRs;
    private ScriptIntrinsicBlend mScriptBlendDstOutRs;

    private float mMaskX;
    private float mMaskY;
    private float mMaskAngle;
    private float mMaskRadius;
    /**
     * Set once in the constructor to twice the starting radius; later radius changes never update
     * it, though it still widens mLineR.
     */
    private float mGradientRadius;

    /**
     * Mask center, band offset and outer radius in GL view pixels for the callback; mLineC is only
     * refreshed in band mode.
     */
    private float mLineX;
    private float mLineY;
    private float mLineC;
    private float mLineR;

    /**
     * Buffer-to-view multipliers from initPreviewAndDisplayRate; they stay 1 until setGLSize runs.
     */
    private float mPreviewAndDisplayRateW = 1;
    private float mPreviewAndDisplayRateH = 1;
    private int mGLWidth;
    private int mGLHeight;
    private int mGLOriginalHeight;

    //--------------- Touch Callback Param START ---------------
    private boolean mIsTouch = false;
    private float mStartPoint0X = 0;
    private float mStartPoint0Y = 0;
    private float mStartPoint1X = 0;
    private float mStartPoint1Y = 0;
    private float mStartDis = 0;
    private float mStartRadius = 0;
    private float mShiftAngle = 0;

    /**
     * Set by any two-finger move and cleared only on the next down event, so a leftover single
     * finger cannot drag the mask after a pinch.
     */
    private boolean mIsMultiTouch = false;
    private float mCenterX1 = 0;
    private float mCenterY1 = 0;
    private float mCenterX2 = 0;
    private float mCenterY2 = 0;

    //--------------- Touch Callback Param END ---------------


    public RsMask (RenderScript rs, Callback cb, int width, int height, int scale, int maskType) {
        mHeight = height / scale;
        mWidth = width / scale;
        mScale = scale;
        mRS = rs;
        mCallback = cb;
        mMaskType = maskType;

        mMaskRs = new ScriptC_mask(mRS);
        mMaskType = maskType;
        mMaskRs.set_maskType(mMaskType);

        mMaskX = mWidth / 2;
        mMaskY = mHeight / 2;
        mMaskAngle = 0;
        // Starting radius is the shorter side over 16 in integer math, e.g. 540/16 = 33 for
        // 960x540, giving a gradient band of 66.
        mMaskRadius = mWidth > mHeight ? mHeight / 16 : mWidth / 16;
        mGradientRadius = mMaskRadius*2;
        mMaskRs.set_gradientRadius(mGradientRadius);


        mScaleUpScript = new ScriptC_AsusImageProcessing(rs);
        mScaleUpScript.set_scaleShift(1);
        // The scale-up script reads mAllocationMask and writes an output twice its size in each
        // direction, so with scale 2 the large mask has the full input size for even dimensions.
        mScaleUpScript.set_outHeight(mHeight*2);
        mScaleUpScript.set_outWidth(mWidth*2);


        Type.Builder tbMask = new Type.Builder(mRS, Element.RGBA_8888(mRS));
        tbMask.setX(mWidth);
        tbMask.setY(mHeight);

        Type.Builder tbLarge = new Type.Builder(mRS, Element.RGBA_8888(mRS));
        tbLarge.setX(mWidth*2);
        tbLarge.setY(mHeight*2);


        mAllocationMask = Allocation.createTyped(rs, tbMask.create());
        mAllocationLarge = Allocation.createTyped(rs, tbLarge.create());

        mScaleUpScript.set_aIn(mAllocationMask);

        // Used by execute for DstIn, which scales each target pixel by the mask alpha at the same
        // coordinates, so mask and target must have equal dimensions.
        mScriptBlendDstOutRs = ScriptIntrinsicBlend.create(mRS, Element.U8_4(mRS));
    }


    /**
     * After the first call mScaleUpScript and mRS are both null, so a repeat call does nothing.
     */
    public void release() {
        if (mScaleUpScript != null){
           mScaleUpScript.set_aIn(null);
        }

        if (mRS != null) {
            mMaskRs.destroy();
            mScriptBlendDstOutRs.destroy();
            mAllocationMask.destroy();
            mAllocationLarge.destroy();
        }

        mScaleUpScript = null;

        mRS = null;
    }

    private boolean isPortrait(){
        return !CameraAppController.isLandscape();
    }

    private boolean isOrientationReverse(){
        return CameraAppController.isOrientationReverse();
    }

    /**
     * Ratios of the full frame size to the GL view size. In portrait the buffer width runs along
     * the view height, so the axes cross. Landscape example: mWidth 960, scale 2, GL width 1280
     * gives 1920/1280 = 1.5.
     */
    private void initPreviewAndDisplayRate(){

        if(isPortrait()){
            mPreviewAndDisplayRateW = (float)mHeight*mScale/(float)mGLWidth;
            mPreviewAndDisplayRateH = (float)mWidth*mScale/(float)mGLHeight;
        }
        else{
            mPreviewAndDisplayRateW = (float)mWidth*mScale/(float)mGLWidth;
            mPreviewAndDisplayRateH = (float)mHeight*mScale/(float)mGLHeight;
        }
    }

    /**
     * Places the mask at the buffer center at the device orientation plus a quarter turn, resets
     * the radius and draws it once.
     */
    private void initMask(){
        if(isPortrait()){
            mMaskX = mHeight/2;
            mMaskY = mWidth/2;
            // Centers the mask within the share of the buffer covering the original GL height, all
            // in integer math: mWidth 960, GL height 2000, original 1800 gives (960 -
            // 200*960/2000)/2 = 432.
            if (CameraAppController.isXLargeLayout() && mGLHeight != 0) {
                mMaskY = (mWidth - (mGLHeight - mGLOriginalHeight) * mWidth / mGLHeight) / 2;
            }
        }
        else{
            mMaskX = mWidth/2;
            mMaskY = mHeight/2;
        }
        mMaskAngle = (float)(Math.toRadians(CameraAppController.getDeviceOrientation()) + Math.PI / 2);
        mMaskRadius = mWidth > mHeight ? mHeight / 16 : mWidth / 16;

        // Dividing by the rates cancels the multiplication inside updateMaskByTouch. In portrait
        // the point is given in view order so the rotation there turns (mHeight/2, mWidth/2) into
        // (mWidth/2, mHeight - mHeight/2).
        updateMaskByTouch(mMaskX / mPreviewAndDisplayRateW, mMaskY / mPreviewAndDisplayRateH, mMaskAngle, mMaskRadius);
        mMaskRs.forEach_root(mAllocationMask);

    }

    /**
     * Maps a view point already divided by mScale into mask-buffer pixels. The rates contain
     * mScale, so the result is touch times buffer size over GL size. In portrait buffer x is view
     * y and buffer y is mHeight minus view x. Example: touch 640, scale 2, mWidth 960, GL width
     * 1280 gives 320 * 1.5 = 480.
     */
    private void updateMaskByTouch(float x, float y, float angle, float radius){
        x *= mPreviewAndDisplayRateW;
        y *= mPreviewAndDisplayRateH;
        if(isPortrait())
            updateMask(y, mHeight - x, angle, radius);
        else
            updateMask(x, y, angle, radius);

    }
    public void updateMask(float x, float y, float angle, float radius){
        mMaskX = x;
        mMaskY = y;

        mMaskAngle = angle;
        mMaskRadius = radius;

        // Radius is clamped between the longer side over 32 and over 5, integer-divided; for
        // 960x540 that is 30 to 192, so the initial 33 stays.
        if(mMaskRadius < (mWidth > mHeight ? mWidth / 32 : mHeight / 32)){
            mMaskRadius = mWidth > mHeight ? mWidth / 32 : mHeight / 32;
        }

        if(mMaskRadius > (mWidth > mHeight ? mWidth / 5 : mHeight / 5)){
            mMaskRadius = mWidth > mHeight ? mWidth / 5 : mHeight / 5;
        }

        float maskx = mMaskX;
        float a;
        float b;
        float c;

        if(isPortrait()) {
            if (CameraAppController.isXLargeLayout() && mGLHeight != 0){
                // Only the script calls use this shifted center; the GL-space values below still
                // use mMaskX.
                maskx = mMaskX + (mGLHeight - mGLOriginalHeight) * mWidth / mGLHeight;
            }
            // Inverse of the portrait rotation in updateMaskByTouch, scaled to GL pixels; mLineR
            // is the radius plus half the gradient band in GL units.
            mLineX = (mHeight - mMaskY) * mGLWidth / mHeight;
            mLineY = mMaskX * mGLHeight / mWidth;
            mLineR = (mMaskRadius * 2 + mGradientRadius) * mGLWidth / (mHeight * 2);
        }
        else{
            mLineX = mMaskX * mGLWidth / mWidth;
            mLineY = mMaskY * mGLHeight / mHeight;
            mLineR = (mMaskRadius * 2 + mGradientRadius) * mGLWidth / (mWidth * 2);
        }
        if(mMaskType == 1){
            // (a, b) is the unit normal of the band line and c makes a*x + b*y + c = 0 at the mask
            // center. Example: angle 0 gives a = 0, b = -1, c = y, the horizontal line through the
            // center.
            a = (float)Math.sin(angle);
            b = (float)-Math.cos(angle);

            // For reversed orientation the center is mirrored through the buffer middle to (mWidth
            // - x, mHeight - y).
            if (isOrientationReverse()) {
                c = -(mWidth - maskx) * a - (mHeight - mMaskY) * b;
                mMaskRs.invoke_setLine(a, b, c, mMaskRadius);
            } else {
                c = -(maskx) * a - (mMaskY) * b;
                mMaskRs.invoke_setLine(a, b, c, mMaskRadius);
            }

            if (isPortrait()) {
                // The GL view is the buffer turned a quarter in portrait, so the normal is turned
                // by pi/2 before c is derived from the GL-space center.
                a = (float)Math.sin(angle + Math.PI / 2);
                b = (float)-Math.cos(angle + Math.PI/2);
                mLineC = -(mLineX) * a - (mLineY)*b;

                mCallback.onLinearMaskUpdate(a,b,mLineC,mLineR);
            }
            else{
                mLineC = -(mLineX) * a - (mLineY)*b;
                mCallback.onLinearMaskUpdate(a,b,mLineC,mLineR);
            }
        }
        else {

            // Circle mode mirrors the center the same way; the callback gets the GL center and
            // mLineR.
            if(isOrientationReverse()) {
                mMaskRs.invoke_setCircle(mWidth - maskx, mHeight - mMaskY, mMaskRadius);
            } else {
                mMaskRs.invoke_setCircle(maskx, mMaskY, mMaskRadius);
            }

            mCallback.onCircleMaskUpdate(mLineX, mLineY, mLineR);
        }
    }


    /**
     * Applies the mask to allIn in place. updateMask only changes script parameters, so while a
     * finger moves the mask is redrawn each frame; otherwise the last drawing is reused. Pictures
     * need allIn twice the mask size, previews need it equal.
     */
    public void execute(Allocation allIn, boolean takePicture, boolean isFrontCamera) {
        if (mIsTouch){
            mMaskRs.forEach_root(mAllocationMask);
        }

        if (takePicture) {
            if(isFrontCamera){
                mScaleUpScript.set_flipType(1);
            }
            else{
                mScaleUpScript.set_flipType(0);
            }
            mScaleUpScript.forEach_root(mAllocationLarge,mAllocationLarge);
            mScriptBlendDstOutRs.forEachDstIn(mAllocationLarge, allIn);
        } else {
            mScriptBlendDstOutRs.forEachDstIn(mAllocationMask,allIn);
        }
    }

    /**
     * Should come before touches and placement, since the GL sizes feed the rates and the GL-space
     * callback values.
     */
    public void setGLSize(int width, int height, int originalHeight) {
        mGLWidth = width;
        mGLHeight = height;
        mGLOriginalHeight = originalHeight;
        initPreviewAndDisplayRate();
    }

    public void setMaskType(int maskType) {
        mMaskType = maskType;
        mMaskRs.set_maskType(mMaskType);
        initMask();
    }

    /**
     * x and y are mask-buffer pixels, as reported by syncMaskData, not view pixels; the mask is
     * drawn at once.
     */
    public void setMaskType(int maskType, float x, float y, float angle, float radius) {
        mMaskType = maskType;
        mMaskRs.set_maskType(mMaskType);
        updateMask(x, y, angle, radius);
        mMaskRs.forEach_root(mAllocationMask);
    }


    public void requestSyncMaskData() {
        mCallback.syncMaskData(mMaskX, mMaskY, mMaskAngle, mMaskRadius, mLineX , mLineY, mLineC, mLineR);
    }






    public void onTouch(MotionEvent event){
        int actionPointIndex = event.getActionIndex();
        int pointerCount = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mIsMultiTouch = false;
                // Start values are taken only with exactly two fingers. mShiftAngle is finger
                // angle minus mask angle so rotation continues smoothly: mask 0.5 and fingers 1.0
                // give 0.5; fingers turned to 1.2 give 0.7.
                if(pointerCount == 2){
                    mStartPoint0X = event.getX(0);
                    mStartPoint0Y = event.getY(0);
                    mStartPoint1X = event.getX(1);
                    mStartPoint1Y = event.getY(1);

                    mStartDis = (float) Math.sqrt ((mStartPoint0X - mStartPoint1X) * (mStartPoint0X - mStartPoint1X) + (mStartPoint0Y - mStartPoint1Y) * (mStartPoint0Y - mStartPoint1Y));
                    mStartRadius = mMaskRadius;
                    mShiftAngle = (float)Math.atan2(mStartPoint0Y - mStartPoint1Y, mStartPoint0X - mStartPoint1X) - mMaskAngle;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Stops the per-frame redraw in execute, so the final shape is drawn once here.
                // ACTION_POINTER_UP still counts the lifting pointer, so 2 means one finger
                // remains.
                mIsTouch = false;
                if(pointerCount == 1) {
                    mStartPoint0X = event.getX();
                    mStartPoint0Y = event.getY();
                    mMaskRs.forEach_root(mAllocationMask);
                }
                else if(pointerCount == 2){
                    mStartPoint0X = event.getX(actionPointIndex == 0 ? 1 : 0);
                    mStartPoint0Y = event.getY(actionPointIndex == 0 ? 1 : 0);
                    mMaskRs.forEach_root(mAllocationMask);
                }

                requestSyncMaskData();
                break;
            case MotionEvent.ACTION_MOVE:
                mIsTouch = true;
                // A single finger drags only if no two-finger move happened since the last down;
                // angle and radius are kept.
                if(pointerCount == 1 && !mIsMultiTouch) {
                    mCenterX1 = event.getX();
                    mCenterY1 = event.getY();

                    updateMaskByTouch(mCenterX1/mScale, mCenterY1/mScale, mMaskAngle, mMaskRadius);

                }
                else if(pointerCount == 2) {
                    mIsMultiTouch = true;
                    // The finger midpoint becomes the center; the radius changes by half the
                    // change in spacing: start spacing 200, radius 40, spacing now 260 gives 70
                    // before clamping.
                    mCenterX2 = (event.getX(0)+event.getX(1))/2;
                    mCenterY2 = (event.getY(0)+event.getY(1))/2;

                    float rx = event.getX(0) - event.getX(1);
                    float ry = event.getY(0) - event.getY(1);

                    float dis = (float) Math.sqrt(rx*rx+ry*ry);
                    float scaleRadius = mStartRadius + (dis - mStartDis)*0.5f;

                    float degree = (float)Math.atan2(ry, rx);

                    updateMaskByTouch(mCenterX2/mScale, mCenterY2/mScale, degree - mShiftAngle, scaleRadius);

                }
                break;
            default:
                break;
        }
    }



}
