/*
 * Runs capture-related work for a miniature view on the thread that owns this handler. Message 0
 * plays the shutter-open animation and, when a controller exists, sound 0. Message 1 waits for the
 * shutter: while shutterOpened is false and the view can handle events, it posts a message with
 * the same data to miniatureHandler after 100 ms; otherwise it re-enables the bar. Between close()
 * and reset(), both messages are ignored.
 */
package com.teltario.camera.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.util.Utility;

public final class CaptureHandler extends Handler {
	protected boolean closed;
	
	final MiniatureView miniatureView; 
	
	protected CaptureHandler(MiniatureView miniatureview) {
		closed = false;
		miniatureView = miniatureview;
	}
	
	public final void reset() {
		closed = false;
	}
	
	public final void close() {
		closed = true;
	}
	
	@Override
	public final void handleMessage(Message message){
        super.handleMessage(message);
        // super.handleMessage runs even when closed; only the cases below are skipped.
        if (!closed) {
	        switch (message.what) {
	        case 0:
	        	miniatureView.playShutterOpenAnimation();
	        	if (miniatureView.mController != null) {
	        		miniatureView.mController.playSound(0);
				}
	            break;
	        case 1:
	        	// If the view can no longer handle events, the wait ends here and the bar is
	        	// enabled at once instead of polling.
	        	if (!miniatureView.shutterOpened && miniatureView.canHandleEvents()) {
	        		Log.d("CameraApp", "miniature, wait shutter animation end !");
	        		Message msg = Utility.obtainMessage(message.getData(), 0, 0, 1);
	        		miniatureView.miniatureHandler.sendMessageDelayed(msg, 100);
	        	} else {
    	        	Log.v("CameraApp", "miniature, capture post execute isShutterAnimationEnd= " + miniatureView.shutterOpened);
    	            if (miniatureView.barView != null) {
    	            	miniatureView.barView.setEnabled(true);
    	            }
	        	}
	            break;
	        }
        }
    }
}
