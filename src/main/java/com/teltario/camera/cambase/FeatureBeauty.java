/*
 * Wraps a native beauty filter that works on one registered image at a time. The constructor
 * starts the native engine with beautyInit and onDispatch shuts it down with beautyUninit.
 * getBeautyImage and getBeautyThumbnail first call registerImage, which loads the source into
 * native code only when its path differs from the one already loaded. They then pass eight
 * parameters to the matching native apply call. mActiveImageFilepath records which image native
 * code holds, and getBeautyFaceInfos depends on it. Each native call signals success by returning
 * 0, and on success the caller gets the destination path back.
 */
package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.util.Log;

public class FeatureBeauty extends FeatureBase 
{
    public static final boolean THUMBNAIL_VIEW_ENABLED = false;
    
    public static final String BEAUTY_FILE_SUFFIX = ".beauty";
    
    /**
     * Path of the image native code currently holds. It is null until a registration succeeds and
     * is set back to null when one fails. It is compared with new paths ignoring case.
     */
    protected String mActiveImageFilepath = null;
    
    public FeatureBeauty()
    {
        beautyInit();
    }
    
    /**
     * Releases the native engine that the constructor started with beautyInit.
     */
    public void onDispatch()
    {
        beautyUninit();
    }
    
    /**
     * Returns null in two cases: no image has been registered yet, or the native call returns
     * anything other than a Camera.Face array, including null.
     */
    public Camera.Face[] getBeautyFaceInfos()
    {
        Camera.Face[] retFaceInfo = null;
        
        if(mActiveImageFilepath == null)
        {
            Log.e("BurstViewer", "burst beauty, not yet register image");
            return retFaceInfo;
        }
        
        Object[] faceInfo = getBeautyFaceInfo();
        if(faceInfo != null && faceInfo instanceof Camera.Face[])
        {
            retFaceInfo = (Camera.Face[])faceInfo;
        }
        
        return retFaceInfo;
    }
    
    public String registerImage(String filepath, int width, int height, 
                                 int displayWidth, int displayHeight, boolean isThumbnail)
    {
        boolean reload = false;
        String destfilepath = null;
        
        // Reload is needed when nothing is registered or the path differs. For example, an active
        // "/a/IMG.jpg" and a new "/a/img.JPG" compare equal here, so no native call is made.
        if(mActiveImageFilepath != null)
        {
            if(mActiveImageFilepath.compareToIgnoreCase(filepath) != 0)
            {
                reload = true;
            }
        }
        else
        {
            reload = true;
        }
    
        // The destination is computed whether or not a reload happens, so a repeat call can still
        // return it.
        destfilepath = getDestinateFilepath(isThumbnail, filepath);

        // The path is recorded only after a successful native call, so a failed registration
        // leaves no active image. A repeat call with the same registered path then skips the
        // native call, leaves result at 0 and returns the destination.

        int result = 0;
        if(reload)
        {
            long s_begin = System.currentTimeMillis();
            result = registerImage(filepath, destfilepath, width, height, displayWidth, displayHeight);
            // A non-zero native result clears the active path, so the next call with any path
            // tries the registration again.
            mActiveImageFilepath = checkResult(result) ? filepath : null;
            long consumption = System.currentTimeMillis() - s_begin;
            Log.v("CameraApp", "burst beauty, registerImage time consume=" + consumption);
        }
        
        // A failed native registration turns the result into null for the caller.
        destfilepath = checkResult(result) ? destfilepath : null;
        return destfilepath;
    }
    

    /**
     * Appends the fixed suffix to the source path, so "/a/x.jpg" becomes "/a/x.jpg.beauty".
     */
    private String getDestinateFilepath(boolean isThumbnail, String filepath) 
    {
        StringBuilder destpath = new StringBuilder();
        
        destpath.append(filepath);
        destpath.append(BEAUTY_FILE_SUFFIX);
        
        return destpath.toString();
    }
    
    /**
     * Returns null for a null path, a failed registration or a non-zero applyBeauty result. params
     * must hold at least eight values in the native argument order (skinColor through
     * enlargeEyeRatio); a shorter array throws ArrayIndexOutOfBoundsException. Display size is
     * passed as 0 by 0.
     */
    public String getBeautyImage(String filepath, int width, int height, int[] params)
    {
        String retPath = null;
        
        if(filepath == null)
        {
            return retPath;
        }
        
        final boolean isThumbnail = false;
        String path = registerImage(filepath, width, height, 0, 0, isThumbnail);
        if(path != null)
        {
            int result;
            
            result = applyBeauty(params[0],
                                 params[1],
                                 params[2],
                                 params[3],
                                 params[4],
                                 params[5],
                                 params[6],
                                 params[7]);
            if(checkResult(result))
            {
                retPath = path;
            }
        }
        
        return retPath;
    }
    
    /**
     * Behaves like getBeautyImage but passes the display size and uses the thumbnail apply call.
     * It returns the same ".beauty" destination path that registerImage builds for a full image.
     */
    public String getBeautyThumbnail(String filepath, int width, int height, 
                                      int displayWidth, int displayHeight, int[] params)
    {
        String retPath = null;
        
        if(filepath == null)
        {
            return retPath;
        }
        
        final boolean isThumbnail = true;
        String path = registerImage(filepath, width, height, displayWidth, displayHeight, isThumbnail);
        if(path != null)
        {
            int result;
            
            result = applyBeautyThumbnail(params[0],
                                         params[1],
                                         params[2],
                                         params[3],
                                         params[4],
                                         params[5],
                                         params[6],
                                         params[7]);
            if(checkResult(result))
            {
                retPath = path;
            }
        }
        
        return retPath;
    }
    
    /**
     * Every native call in this class signals success with 0 and failure with any other value.
     */
    private boolean checkResult(int result) 
    {
        return (result == 0) ? true : false;
    }
    
    public native int getBeautyFaceCount();
    private native Object[] getBeautyFaceInfo();
    private native int registerImage(String srcpath, String dstpath, int width, int height, 
                                     int displayWidth, int displayHeight);
    private native int applyBeauty(int skinColor, 
                                           int whiteSkinColor, 
                                           int slimFace, 
                                           int enlargeEye, 
                                           int skinColorStrength, 
                                           int whiteSkinColorStrength, 
                                           int slimFaceRatio, 
                                           int enlargeEyeRatio);
    private native int applyBeautyThumbnail(int skinColor, 
                                               int whiteSkinColor, 
                                               int slimFace, 
                                               int enlargeEye, 
                                               int skinColorStrength, 
                                               int whiteSkinColorStrength, 
                                               int slimFaceRatio, 
                                               int enlargeEyeRatio);
    public native void beautyInit();
    public native void beautyUninit();

}
