/*
 * Background loop that feeds camera preview frames to the miniature renderer. It holds previewLock
 * for its whole run and gives it up only inside wait(). On each wake-up it renders mPreviewData,
 * if the renderer exists and glPaused is set, then clears the data and hasSurface so
 * PreviewFrameCallback3 can pass the next frame. isReady reports whether the loop is running, and
 * on exit any waiters on captureLock are notified.
 */
package com.teltario.camera.view;

import android.os.AsyncTask;
import android.util.Log;

final class PreviewDataProcessor extends AsyncTask {
	private boolean processing = false;
	
	final MiniatureView miniatureView;
	
	PreviewDataProcessor(MiniatureView miniatureview)
	{
		miniatureView = miniatureview;
	}
	
	@Override
	protected final Object doInBackground(Object aobj[]) {
		return Boolean.valueOf(processPreviewData());
	}
	

	@Override
	protected final void onPostExecute(Object result)
	{
		Log.d("CameraApp", "ProcessPreviewDataTask result = " + (Boolean)result);
	}

	public final boolean isReady()
	{
		// This is true only between entering the loop and the finally block; frames offered
		// outside that window are dropped by the callback.
		return processing;
	}

	private Boolean processPreviewData()
	{
        synchronized (miniatureView.previewLock) {
        	processing = true;
        	try {
		        // An interrupt only logs and loops, so cancel(true) ends the loop through the
		        // isCancelled check. Any other exception ends it with false.
		        while (!isCancelled()) {
		        	try {
		                if (miniatureView.mPreviewData != null && 
		                	miniatureView.miniatureRenderer != null && 
		                	miniatureView.glPaused) {
		                    miniatureView.miniatureRenderer.processFrame(miniatureView.mPreviewData);
		                }
		                miniatureView.mPreviewData = null;
		                miniatureView.hasSurface = false;
		                miniatureView.previewLock.wait();
		        	}
	                catch(InterruptedException interruptedexception) {
	                	Log.v("CameraApp", "miniature, ProcessPreviewDataTask interrupted");
	                }
	                catch (Exception e) {
	                	e.printStackTrace();
	                	return Boolean.valueOf(false);
	                }
	        	}
        	}
            finally {
            	// Runs on every exit, success or failure, so threads waiting on captureLock are
            	// always woken.
            	processing = false;
            	synchronized (miniatureView.captureLock) {
            		miniatureView.captureLock.notifyAll();
            	}            
            }
        }
        return Boolean.valueOf(true);
    }
}
