/*
 * Variant of CamBaseSetting_Qcomm that sets the recording hint in setRecordingHintForVideoMode and
 * makes prepareRecordingHint and resumeRecordingHint no-ops that return false.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;

public class CamBaseSetting_TF303K extends CamBaseSetting_Qcomm {

	public CamBaseSetting_TF303K(CamBase cam, CameraAppController controller, CameraModel model) {
		super(cam, controller, model);
		
		Log.v("CameraApp", "CamBaseSetting for TF303K");
	}

	@Override
	public boolean setRecordingHintForVideoMode( Parameters parameters, boolean isRecordingHint ) {
		boolean isChanged = false;
		if( parameters != null ) {
			String sValue = parameters.get("recording-hint");
			boolean preRecordingHint = (sValue != null)? Boolean.parseBoolean(sValue) : false;
			// The hint is always written, but it is reported as changed only when a previous value
			// existed and differed. For example, a stored "false" with isRecordingHint=true
			// returns true, while a missing key returns false even though the hint is now set.
			isChanged = (sValue != null) && isRecordingHint != preRecordingHint;
			parameters.setRecordingHint(isRecordingHint);			
		}
		return isChanged;
	}
	
	@Override
    public boolean prepareRecordingHint( Parameters parameters ) {
    	return false;
    }
    
	@Override
    public boolean resumeRecordingHint(Parameters parameters ) {
    	return false;
    }
}
