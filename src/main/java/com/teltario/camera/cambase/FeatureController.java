/*
 * A lazily created singleton that implements FeatureBaseController with no behaviour. Every query
 * returns false or null, every setter and lifecycle method is empty, and only startFeature reports
 * success by returning true. isFeatureControllerExist always reports false. onDispatch drops the
 * shared instance, so the next getInstance call builds a fresh one.
 */
package com.teltario.camera.cambase;

import android.graphics.Bitmap;
import android.hardware.Camera;

public class FeatureController implements FeatureBaseController
{
    /**
     * The shared instance. getInstance creates it on first use and onDispatch clears it.
     */
    static FeatureController mMe = null;
    
    private FeatureController() {}
    
    /**
     * Creates the instance on the first call and returns the same object until onDispatch clears
     * it.
     */
    public static FeatureController getInstance()
    {
        if (mMe == null) {
            mMe = new FeatureController();
        }
        
        return mMe;
    }
    
    public static boolean isFeatureControllerExist()
    {
        return false;
    }
    
    @Override
    public boolean onInit(CamBase mCamMod, Camera mCamera) {
        return false;
    }
    
    @Override
    public void onDispatch()
    {
        // References that callers already hold stay usable. Only later getInstance calls see a new
        // object.
        mMe = null;
    }
    
    @Override
    public boolean applyFeature(Feature feature, byte[] dataIn, int w, int h, 
                            String outputFilePath) {
        return false;
    }
    
    @Override
    public void prepareStartFeature(Camera mCamera, Camera.Parameters mParameters, boolean enable) {
        
    }

    /**
     * The only operation that reports success, even though it does nothing with the camera.
     */
    @Override
    public boolean startFeature(Camera mCamera) {
        return true;
    }
    
    @Override
    public void stopFeature() {
        
    }
    
    @Override
    public void resetFeatures() {
        
    }
    
    @Override
    public boolean isFeatureEnabled(Feature feature) {
        return false;
    }

    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public void setFeatureEnabled(Camera.Parameters params, Feature feature, boolean enabled,
            boolean bNeedToFrozen, Object parameter) {
    }
    
    @Override
    public boolean setFeatureDetectorListener(Feature feature, DetectorListener mDetectorListener)
    {
        return false;
    }
    
    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getParameterContent() {
        return null;
    }
    
    /**
     * Both private overloads return nothing useful: the first returns null and the second returns
     * false.
     */
    private byte[] applyFeatureOnCompressedJpeg(
            int colorFormat,
            int orientation, 
            int quality,
            byte[] dataIn, 
            int w)
    {
        return null;
    }
    
    private boolean applyFeatureOnCompressedJpeg(
            int colorFormat,
            int orientation, 
            int quality,
            byte[] dataIn,
            int w,
            char[] outputFilePath)
    {
        return false;
    }

    private void release() {
    }

    public boolean isLiveFeatureEnabled() {
        return false;
    }
    
    @Override
    public Bitmap getBitmap(String inputFilePath, int quality, int outputWidth, float outputHeight)
    {
        return null;
    }
}
