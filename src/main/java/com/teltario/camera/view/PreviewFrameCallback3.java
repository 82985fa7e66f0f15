/*
 * Camera preview callback that hands frames to a PreviewDataProcessor, creating and starting that
 * task on the first eligible frame. A frame is handed over only when the previous one has been
 * consumed (hasSurface false), glPaused is set, no capture is in progress and the task is ready.
 * Otherwise it is dropped.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.util.Log;

final class PreviewFrameCallback3 implements Camera.PreviewCallback {
	final MiniatureView miniatureView;

	PreviewFrameCallback3(MiniatureView miniatureview)
	{
		miniatureView = miniatureview;
	}
	
	@Override
	public void onPreviewFrame(byte[] yuv, android.hardware.Camera camera) {
		if (!miniatureView.hasSurface && miniatureView.glPaused && !miniatureView.mIsCapturing) {
			if (miniatureView.captureTask == null) {
				miniatureView.captureTask = new PreviewDataProcessor(miniatureView);
				miniatureView.captureTask.execute(new Void[0]);
			}
			if (!miniatureView.captureTask.isReady()) {
				Log.v("CameraApp", "miniature, mProcessPreviewDataTask not ready");
			} else {
	    		// hasSurface stays true until the processor clears it, so frames arriving in
	    		// between are skipped.
	    		synchronized (miniatureView.previewLock) {
	    			miniatureView.mPreviewData = yuv;
	    			miniatureView.hasSurface = true;
	    			miniatureView.previewLock.notifyAll();
	    		}  	
			}
        } 
	}
	
}
