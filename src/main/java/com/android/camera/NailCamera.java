/*
 * Runs still captures read back from a CameraScreenNail. setup copies the picture size, burst
 * count and camera id from Camera.Parameters. takePicture stores the shutter and raw callbacks,
 * clears the stop flag and frame count, then asks the nail for a picture at that size. Each
 * delivered frame goes through setShutterCb and setRawDataCb. isToCapture and isCaptureContinue
 * compare the count with the burst number, so a burst goes on until cancel or the count reaches
 * it. release passes the nail's release callback on and drops every reference.
 */
package com.android.camera;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.util.DumpInfo;

public class NailCamera {
	
    protected int mPictureWidth = 0;
    protected int mPictureHeight = 0;
    protected boolean mLandscape = true;
    protected boolean mOrientationLandscape = true;
    protected int mCaptureNum = 0;
    protected int mCaptureCount = 0;
    protected int mCameraId = 0;
    protected boolean mIsToStop = false;
    protected boolean mUsbCamera = false;
    protected boolean mIsFlipped = true;
    protected boolean mDelayAllowed = true;
    protected boolean mFrontCameraSpecial = false;
    protected CameraScreenNail mNail = null;
    ShutterListener mShutterCb = null;
    PictureDataCallback mRawCb = null;
    
    /**
     * The nail must be non-null because prepareReleaseCallback is called on it at once; later
     * methods null-check mNail only because release clears it.
     */
    protected NailCamera(CameraScreenNail nail) {
        mNail = nail;
        mNail.prepareReleaseCallback();
    }
    
    public void reset() {
        if (mNail != null &&
            mNail.mReleaseCallback != null) {
            mNail.mReleaseCallback.releasePreviewTexture();
        }
    }
    
    public void release() {
        if (mNail != null) {
            mNail.dispatchReleaseCallback();
        }
        mNail = null;
        mShutterCb = null;
        mRawCb = null;
    }
    
    public void setup(Camera.Parameters param, int cameraId, boolean isLandscape, boolean isOrientationLandscape) {
        if (param != null) {
            Camera.Size pictureSize = param.getPictureSize();
            mPictureWidth = pictureSize.width;
            mPictureHeight = pictureSize.height;
            mLandscape = isLandscape;
            mOrientationLandscape = isOrientationLandscape;
            
            String burstNum = param.get("burst-num");
            // A missing "burst-num" gives 0 and a value of 0 or less is raised to 1, so the
            // default is a single shot; "5" gives a burst of five, and a non-numeric value throws
            // NumberFormatException.
            mCaptureNum = burstNum != null ? Integer.parseInt(burstNum) : 0;
            if (mCaptureNum <= 0) mCaptureNum = 1;
            
            mCameraId = cameraId;
        }
    }
    
    /**
     * Takes the parameters again while no capture runs, e.g. after the effect changed.
     */
    public void updateParameters(Camera.Parameters param, int cameraId, boolean isLandscape, boolean isOrientationLandscape) {
        setup(param, cameraId, isLandscape, isOrientationLandscape);
    }

    /**
     * Asks the nail to draw again, so a changed effect shows.
     */
    public void refresh() {
        if (mNail != null) {
            mNail.requestRender();
        }
    }

    public void setDelayAllowed(boolean allowed) {
        mDelayAllowed = allowed;
    }

    public void setFrontCameraSpecial(boolean special) {
        mFrontCameraSpecial = special;
    }

    public void setFlipParameters(boolean flipped) {
        mIsFlipped = flipped;
    }
    
    public void setUsbCamera(boolean enabled) {
        mUsbCamera = enabled;
    }
    
    public boolean isToCapture() {
        return mCaptureNum > 0 && !mIsToStop;
    }
    
    public boolean isCaptureContinue() {
        // With mCaptureNum 3, a count of 2 still continues; a count of 3 ends the burst.
        return isToCapture() && (mCaptureNum - mCaptureCount) > 0;
    }
    
    public int getWidth() {
        return mPictureWidth;
    }
    
    public int getHeight() {
        return mPictureHeight;
    }
    
    public boolean isFrontCamera() {
        // Camera id 1 is taken as the front camera.
        return mCameraId == 1;
    }
    
    public boolean isFlippedOn() {
        return mIsFlipped;
    }
    
    public boolean isOrientationLandscape() {
        return mOrientationLandscape;
    }
    
    public void cancel() {
        Log.v("CameraApp", "nail, cancel");
        mIsToStop = true;
    }
    
    public
    void takePicture(ShutterListener shutter, PictureDataCallback raw) {
        mShutterCb = shutter;
        mRawCb = raw;
        mIsToStop = false;
        mCaptureCount = 0;
        // The default 0x0 size throws, so setup must come before takePicture.
        if (mPictureWidth <= 0 || mPictureHeight <= 0) {
            throw new RuntimeException();
        }
        // The exception is thrown only when both the nail and the raw callback are null; a raw
        // callback without a nail reads nothing.
        if (mNail != null || mRawCb != null) {
            if (mNail != null) {
                mNail.takeScreenNailPicture(mPictureWidth, mPictureHeight, mLandscape);
            }
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    protected void setShutterCb () {
        // The count is still 0 before the first frame is counted, so the shutter fires once per
        // takePicture, not once per burst frame.
        if (mShutterCb != null && mCaptureCount <= 0) {
            mShutterCb.onShutter();
        }
    }
    
    protected
    void setRawDataCb(int[] data) {
        // mNail must still be set here, so this must not run after release.
        DumpInfo.dumpPreviewBitmap(mNail.mFrameBufferPixelTemp, mPictureWidth, mPictureHeight);
        Log.v("CameraApp", "nail, setRawDataCb");
        
        mCaptureCount++;
        // Without a raw callback, the frame is dropped and the nail's preview texture is released
        // through reset.
        if (mRawCb != null && mCaptureNum > 0){
            mRawCb.onPictureTaken(data, this);
        } else {
            Log.v("CameraApp", "nail, setRawDataCb reset");
            reset();
        }
    }
    
}
