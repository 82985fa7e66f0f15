/*
 * Implements the camera callback interface for the still view; the recording and picture-size
 * callbacks do nothing. The capture error, burst error, preview stop and self-timer callbacks are
 * handed to runOnUiThread as small runnables, which all reach the view through this object's view
 * field. The face-detection start and capture-cancel callbacks act on the view directly.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.component.FaceAreaListener;

//The callback function of capturing still
final class StillCaptureCallback implements CamBase.Callback
{
	final CameraStillView view;

	StillCaptureCallback(CameraStillView cameraStillView) {
        view = cameraStillView;
	}
	
	@Override
	public final void onCameraPictureSizeChanged(int w, int h) {
		//Empty
		return;
	}
	
	@Override
	public final void onVideoStarted(int deviceStatus) {
		//Empty
		return;
	}

	@Override
	public final void onRecordingResult(boolean recordSuccess, int msg) {
		//Empty
		return;
	}
	
	@Override
	public final void onRecordingInfo(int what, int extra) {
		//Empty
		return;
	}
	
	@Override
	public final void onRecordingStop(boolean isMaxFilesize) {
		//Empty
		return;
	}

	@Override
	public final void onUpdateRecordingTime(long seconds) {
		//Empty
		return;
	}
	
	@Override
	public final void onUpdateRecordingTimeInString(String time) {
		//Empty
		return;
	}	
	
	@Override
	public final void onUpdateRecordingSize(long bytes) {
		//Empty
		return;
	}
	
	@Override
	public final void onCaptureError(int error) {
		Log.e("CameraApp","still, onCaptureError; error="+error);
		
		// Posts through the controller's activity, so this path does not depend on view.activity.
		view.mController.getActivity()
			.runOnUiThread(new CaptureErrorRunnable(this));
	}

	@Override
	public final void onBurstCaptureError(int error) {
		if (view.activity != null) {
            view.activity.runOnUiThread(new BurstErrorRunnable(this,
					error));			
			
			// finishBurstCapture is called directly on the calling thread, not inside the
			// runnable. With no activity, neither the toast nor the finish happens.
			view.finishBurstCapture();
		}
		
		return;
	}
	
	@Override
	public final void onStopPreview() {
		view.activity.runOnUiThread(new StopFaceDetectRunnable(this));
	}

	@Override
	public final void onStartPreviewFaceDetection(boolean isNeedReset) {

		if (view.focusView != null) {
			view.focusView.clearFace();
			
			// When a reset is requested, the view itself becomes the face-area listener, so the
			// cast needs the view to implement FaceAreaListener. Otherwise face callbacks are
			// detached.
			if (isNeedReset)
				view.focusView.setFaceAreaListener((FaceAreaListener)view);
			else 
				view.focusView.setFaceAreaListener(null);
		}
		
	}
	
	@Override
	public final void onSelfTimerCountDown(int time) {
		view.activity.runOnUiThread(new SelfTimerRunnable(this,
				time));
	}
	
	@Override
	public final void onContinousFocusMoving(boolean start) {
		Log.v("CameraApp","'still, onContinousFocusMoving start="+start);
	}
	
	@Override
	public final void onCaptureCancelled() {
		if (view.barView != null)
			view.barView.onSwipeStart(true);
	}
	
}
