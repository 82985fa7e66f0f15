/*
 * Variant of CamBaseSetting_Intel that drives capture through camera-mode and capture-mode string
 * keys, named by the public constants. setCameraParameters picks the camera mode and recording
 * hint from the app-wide camera mode. setBurstModeParameters switches the capture mode between
 * continuous shot and normal based on the shot count.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.CameraMode;

public class CamBaseSetting_ZC500TG extends CamBaseSetting_Intel {

	public static final String KEY_BURST_SHOT_NUM = "burst-num";
	public static final String CAPTURE_MODE_CONTINUOUS_SHOT = "continuousshot";
	public static final String CAPTURE_MODE_NORMAL = "normal";
	public static final String KEY_ZSD_MODE = "zsd-mode";
	public static final String KEY_CAMERA_MODE = "mtk-cam-mode";
	public static final String KEY_CAPTURE_MODE = "cap-mode";
	/**
	 * Camera-mode values are strings, not numbers; only DEFAULT and VIDEO are written in this
	 * class.
	 */
	public static final String CAMERA_MODE_STILL = "0"; 
	public static final String CAMERA_MODE_DEFAULT = "1";
	public static final String CAMERA_MODE_VIDEO = "2";
	public static final String KEY_ISOSPEED_MODE = "iso-speed";
	
	public CamBaseSetting_ZC500TG(CamBase cam, CameraAppController controller, CameraModel model) {
		super(cam, controller, model);

		Log.v("CameraApp", "CamBaseSetting for Intel ZC500TG");
	}
	
	@Override
	public void setBurstModeParameters(Parameters parameters, int num) {
		// Only a CamStill owner is configured. num > 1 selects continuous shot with the still's
		// burst rate. num of 1 or less selects normal capture and leaves burst-num-per-sec as it
		// was. The camera mode is DEFAULT in both branches.
		if( mCambase instanceof CamStill ) {
			parameters.set(KEY_BURST_SHOT_NUM, num); // set anyway
			if (num > 1) { 
				parameters.set(KEY_CAMERA_MODE, CAMERA_MODE_DEFAULT);
				parameters.set(KEY_CAPTURE_MODE, CAPTURE_MODE_CONTINUOUS_SHOT);
				parameters.set("burst-num-per-sec", ((CamStill)mCambase).getBurstShutterPerSecond(this));
			} else {
				parameters.set(KEY_CAMERA_MODE, CAMERA_MODE_DEFAULT);
				parameters.set(KEY_CAPTURE_MODE, CAPTURE_MODE_NORMAL);
			}

		}
	}
	
	@Override
	public void setCameraParameters(Parameters params)
	{
		if( null != params ) {
			boolean recordingHint = false;
			// Video mode sets the recording hint, zeroes the burst count and selects camera mode
			// VIDEO. Any other mode clears the hint and selects DEFAULT, leaving burst-num as it
			// was.
			if( CameraMode.CAM_VIDEO == CameraModel.getCameraMode()) {
				recordingHint=true;
				params.setRecordingHint(recordingHint);
                params.set(KEY_BURST_SHOT_NUM, 0);
                params.set(KEY_CAMERA_MODE, CAMERA_MODE_VIDEO);
			} else {
				// not video mode
				params.setRecordingHint(recordingHint);
				params.set(KEY_CAMERA_MODE, CAMERA_MODE_DEFAULT);
			}
			
		}
	}
	
}
