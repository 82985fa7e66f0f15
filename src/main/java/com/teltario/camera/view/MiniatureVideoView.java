/*
 * Miniature view in video mode, which records through a VideoRecorder that reports back through
 * this listener. startCapture checks that no starter thread is busy, that multi-display allows
 * recording and that storage has seconds left. It then sets captureStarted and previewPaused,
 * starts RecordingStarter on its own thread, starts the timer and plays sound 2. stopCapture first
 * waits for that thread and then tears down only if captureStarted is set, so repeated stops
 * return early. startInstantRecording only sets the flag, and setupPreview starts the capture once
 * the preview is ready.
 */
package com.teltario.camera.view;

import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.PowerControl.SavePowerStatus;
import com.teltario.camera.R;
import com.teltario.camera.component.CaptureListener;
import com.teltario.camera.component.VideoRecorder;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.control.DialogControl.DialogStyle;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.VideoBar;

public final class MiniatureVideoView extends MiniatureView implements CaptureListener
{	
	VideoRecorder videoRecorder = null;
    /**
     * Set before the starter thread runs; stopCapture and toggleCapture decide on this flag.
     */
    private boolean captureStarted = false;
    private Thread recordingThread = null;
	
	public MiniatureVideoView(CameraAppController controller, CameraModel model)
	{
		super(controller, model);
		videoRecorder = new VideoRecorder(controller, model);
		videoRecorder.setCaptureListener(this);
	}

	@Override
	public CameraMode getCameraMode() {
		return CameraMode.CAM_VIDEO;
	}

	@Override
	public Mode getMode() {
		return Mode.VIDEO_MINIATURE;
	}

    @Override
    protected void initBarView() {
        super.initBarView();
        ((VideoBar) barView).lockControls(true);
    }

	@Override
	public void startInstantRecording(Message message) {
		onActivityResume();
        // setupPreview reads this flag after the preview comes up and calls startCapture.
        captureStarted = true;
	}
	
	@Override
	public void showMiniatureViews() {
		// do nothing
	}
	
	@Override
	protected void setupPreview() {
        super.setupPreview();
        if (!super.isPreviewing()) {
        	// The status toast appears only when the preview did not start.
        	showToast(getCaptureStatusText());
        }
        if (captureStarted) {		
            startCapture();
        }
	}
	
	private String getCaptureStatusText() {
		StringBuffer string = new StringBuffer();
        string.append(activity.getString(R.string.camera_preview_start)).append(" ");

        // The text is the preview-start string, a space and the fixed "0.2s".
        string.append("0.2s");
        return string.toString();
	}
	
	private void toggleCapture() {
		// Toggles on captureStarted, not on whether the starter thread is still alive.
		if (captureStarted) {
			stopCapture();
		} else {
			startCapture();
		}
	}
	
    @Override
    public void onClick(View v) {
    	 switch (v.getId()) {
         // "shutter" button clicked
         case R.id.btn_shutter:
         	// Outside test control the shutter only stops a recording; starting is left to
         	// startInstantRecording.
         	if (mController != null && mController.isTestControlActive()) {
         		toggleCapture();
         	} else {
         		stopCapture();
         	}
         	break;
         case R.id.btn_snapshot:
         	Log.v("CameraApp", "miniature video not support snapshot during recording");
             break;
         case R.id.btn_escape:
            break;
         default:
        	 super.onClick(v);
    	 }
    }
    
    @Override
    protected void onKeyEvent(KeyEvent event, int keyCode) {
    	// Only the SDK camera key acts as shutter here, with the same toggle-or-stop rule as the
    	// button.
    	if (Utility.isCaptureKey(keyCode) && keyCode == Utility.getSdkCameraKeyCode()) {
    		if (mController != null && mController.isTestControlActive()) {
         		toggleCapture();
         	} else {
         		stopCapture();
         	}
        } else if (mModel == null || !(mModel.getVolumeKey() == VolumeKey.VOLUMEKEY_SHUTTER && Utility.isCaptureKey(keyCode)
					&& keyCode != Utility.getSdkCameraKeyCode())
					&& !(mModel.getVolumeKey() == VolumeKey.VOLUMEKEY_ZOOM
					&& keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN )) {
            // not a capture key, or not respond to CAMERA key
            // broadcast it to sub-view
        	 super.onKeyEvent(event, keyCode);
        } 
    }
    
    @Override
	public boolean onBackPressed() {
    	boolean result = super.onBackPressed();
    	// When super does not consume Back during a recording, the recording is stopped and the
    	// press counts as handled.
    	if (!result && previewPaused) {
    		stopCapture();	 
    		result = true;
    	}
    	return result;
    }
    
	@Override
	protected void startCapture() {
		// While the starter thread is still alive, a second start does nothing.
		if (recordingThread != null && recordingThread.isAlive()) {
			Log.v("CameraApp", "miniature video, startCapture, busy");
			return;
		}
		if (mController.canRecordMultiDisplay() == false) {
			Log.v("CameraApp", "video startCapture, Multi-Display is in use.");
			showDialog(R.string.multi_display, R.string.multi_display_msg, R.string.multi_display_msg, DialogStyle.ID_OK);
			return;
		}
		prepareCaptureUi();
		// With no recording seconds left the preview is stopped and error 88 is shown, and
		// captureStarted stays false.
		if (Utility.getAvailableVideoSeconds(mModel)<= 0) {
			cam.stopPreview();
			showCaptureErrorToast(88);
		} else {
			captureStarted = true;
			if(cam != null)
			{
			    cam.setFlash(mModel.getFlash());
			}
			Log.v("CameraApp", "miniature video, startCapture start");
			// RecordingStarter configures the recorder only while this is true. onBackPressed and
			// onViewPause2 also read it as the recording flag.
			previewPaused = true;
			videoRecorder.setCaptureListener(this);
            // Start capture
	        recordingThread = new Thread(new RecordingStarter(this),
	                 "thread-miniature-capture-video");
	        recordingThread.start();
	        videoRecorder.startRecordingTimer();
			try {
				// If the start sound throws, stopCapture undoes the start: it joins the starter
				// and releases the recorder. The status change, usage report and power state below
				// are then skipped.
				mController.playSound(2);
			} catch (RuntimeException e) {
				stopCapture();
				Log.e("CameraApp", "Could not start miniature recorder. ", e);
				return;
			}
			((VideoBar) barView).onStatusChange(4);
			CameraAppController.reportDailyUsage(mController);
			mController.getPowerControl().setSavePowerStatus(SavePowerStatus.SAVE_CAPTURE);
			Log.v("CameraApp", "miniature video, startCapture end");
		}
	}
	
	@Override
	public void stopCapture() {
		// A pending start is cancelled and the thread is joined for up to 4000 ms, so the recorder
		// is not released while the starter is still configuring it. After a timeout, execution
		// continues.
		if (recordingThread != null && recordingThread.isAlive()) {
            try {
                Log.e("CameraApp", "miniature video, waitStartCaptureThread join");
                if (videoRecorder != null) {
                	videoRecorder.cancelPendingStart();
                }
                recordingThread.join(4000L);
            } catch (Exception ex) {
                Log.e("CameraApp", "miniature video, waitStartCaptureThread error", ex);
            }
		}
		recordingThread = null;
		
		// Calls arriving with no recording, whether from the button, Back, pause or
		// StopCaptureRunnable, return here without touching the UI.
		if (!captureStarted) {
			Log.v("CameraApp", "miniature video, stopCapture nothing done");
			return;
		}
		Log.v("CameraApp", "miniature video, stopCapture start");
		captureStarted = false;
		
        // Recorder teardown runs only when a start reached the previewPaused step.
        if (previewPaused) {
			previewPaused = false;
			if (miniatureRenderer != null) {
				// previewPaused is false here, so the renderer stops capturing.
				miniatureRenderer.setCapturing(previewPaused);
			}	

    		if (videoRecorder != null) {
                videoRecorder.releaseRecorder();
                videoRecorder.stopRecordingTimer();
            	// The listener is cleared, and the next startCapture sets it again.
            	videoRecorder.setCaptureListener(null);
            }
    		
            try {
                mController.playSound(3);
            } catch(RuntimeException e) {
                Log.e("CameraApp", "Could not stop miniature recorder. ", e);
            }
        }
        ControllerMessages.sendEmptyMessage(mController, 37);
        ((VideoBar) barView).onStatusChange(0);
        
        mController.getPowerControl().setSavePowerStatus(SavePowerStatus.SAVE_PREVIEW);
		// In secure-camera mode the surface view keeps its EGL context on pause and the bridge is
		// resumed.
		if (mController.isSecureCamera()) {
			appBridge.getSurfaceView().setPreserveEGLContextOnPause(true);
			appBridge.onResume();
		}
		Log.v("CameraApp", "miniature video, stopCapture end");
	}
	
	@Override
	protected void showCaptureErrorToast(int errorCode)
	{
        // Error code 0 shows nothing.
        if (errorCode == 0) {
            return;
        }

        if (canHandleEvents() == false) {
            Log.v("CameraApp", "CameraMiniatureVideoView, showCaptureErrorToast returned");
            return;
        }

        Log.v("CameraApp", "CameraMiniatureVideoView, errorToast=" + errorCode);

        switch (errorCode) {

        // Code 88 is the no-seconds-left case from startCapture. The reason resource follows the
        // save location: SAVETO_DEVICE_SDCARD picks sResourceIdB, any other picks sResourceIdA. It
        // is sent as message 60 after message 37.
        case 88: {

            int reason;

            if ( CameraModel.getSaveTo() == SaveTo.SAVETO_DEVICE_SDCARD) {
                Log.d("CameraApp", "CameraMiniatureVideoView, Internal storage is full");
                reason = CameraAppController.sResourceIdB;
            } else {
                Log.d("CameraApp", "CameraMiniatureVideoView, MicroSD is full");
                reason = CameraAppController.sResourceIdA;
            }

            final Message captureMsg = Utility.obtainMessage(null,
                                                     1,
                                                     0,
                                                     37);
            ControllerMessages.sendMessage(mController, captureMsg);
            Message reasonMsg = Utility.obtainMessage(null,
                                               reason,
                                               0,
                                               60);
            ControllerMessages.sendMessage(mController, reasonMsg);
            ((VideoBar) barView).onStatusChange(0);
            return;

        } // end case
        } // end switch
    }
		
	
	@Override
	protected void onViewPause2(boolean fromActivityPause, boolean goingBackToLauncher) {
		
		// A recording still in progress is stopped before the base class pauses the view.
		if (previewPaused) {
    		stopCapture();
    	} 
		super.onViewPause2(fromActivityPause, goingBackToLauncher);
		Log.v("CameraApp", "miniature video, onViewPause");
	}

	@Override
	public void onDispatch(boolean captureState) {
		
		super.onDispatch(captureState);
		Log.v("CameraApp", "miniature video, onDispatch");
	}
	
	@Override
	public void setDisplayText(String text) {
		if (barView != null) {
			((VideoBar) barView).setRecordingTime(text);
		}
	}
	
	@Override
    protected void prepareSensors() {

    }

    @Override
    protected void onViewReset() {
        super.onViewReset();
        // After a reset the preview status toast is shown again.
        showToast(getCaptureStatusText());
    }
}
