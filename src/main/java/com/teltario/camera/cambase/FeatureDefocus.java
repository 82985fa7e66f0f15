/*
 * Binds a native defocus library. The focus rectangle query converts the caller's orientation to
 * the library's convention before making the native call. Adding JPEG buffers and releasing the
 * library both synchronise on one lock, so a release cannot run while an add is in progress.
 * doDefocus renders a file around a given centre point.
 */
package com.teltario.camera.cambase;

public class FeatureDefocus  extends FeatureBase {
	
	/**
	 * Guards only addPicFromJpegBuffer and releaseLib. init, getSecondImageFocusRect and doDefocus
	 * run without it.
	 */
	private Object mLock  = new Object();
	
    public native int init(int w, int h);
    
    public native String getLibraryVersion();
    
    public int[] nativeGetSecondImageFocusRect(int orientation, int x, int y, int sw, int sh, int zoom)
    {
    	return this.getSecondImageFocusRect(mappingArcsoftOrientation(orientation), x, y, sw, sh, zoom);
    }

	/**
	 * Maps 0 to 90, 90 to 180 and 180 to 270. Every other input, including 270, falls to the
	 * default and yields 0.
	 */
	private int mappingArcsoftOrientation(int orientation) {
    	/**
    	 * ArcSoft Orientation:
		 * 0 -> 90 degree
		 * 90 -> 180 degree
		 * 180 -> 270 degree
		 * */
    	int arcsoftOrientation = 0;
    	switch (orientation) {
		case 0:
			arcsoftOrientation = 90;
			break;
		case 90:
			arcsoftOrientation = 180;
			break;
		case 180:
			arcsoftOrientation = 270;
			break;
		default:
			break;
		}
    	return arcsoftOrientation;
	}
    
    public native int[] getSecondImageFocusRect(int orientation, int x, int y, int sw, int sh, int zoom);

    private native int nativeAddPicFromJpegBuffer(byte[] buffer, int idx, int w, int h);
    
    public int addPicFromJpegBuffer(byte[] buffer, int idx, int w, int h)
    {
    	synchronized(mLock)
    	{
    		return nativeAddPicFromJpegBuffer(buffer, idx, w, h);
    	}
    	
    }
    
    private native void nativeReleaseLib();
    
    public void releaseLib()
    {
    	synchronized(mLock)
    	{
    		nativeReleaseLib();
    	}
    }
    
    public native int doDefocus(String filepath, int centerX, int centerY);
}
