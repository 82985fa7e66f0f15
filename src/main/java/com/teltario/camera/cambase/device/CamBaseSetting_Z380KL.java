/*
 * Variant of CamBaseSetting_Qcomm that replaces the burst-parameter setup with one that does not
 * branch on the shot count.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamStill;

public class CamBaseSetting_Z380KL extends CamBaseSetting_Qcomm {

	public CamBaseSetting_Z380KL(CamBase cam, CameraAppController controller, CameraModel model) {
		super(cam, controller, model);
		
		Log.v("CameraApp", "CamBaseSetting for Z380KL");
	}
	
	@Override
	public void setBurstModeParameters(Parameters parameters, int num) {
		// There is no CamStill check here and mCambase is cast directly, so this must only be
		// reached when mCambase is a CamStill. Postview stays enabled for every count, including
		// 1, and 3D noise reduction is not touched.
		parameters.set("burst-num", num); // set anyway
		parameters.set("burst-num-per-sec", ((CamStill)mCambase).getBurstShutterPerSecond(this));
		parameters.set("postview", "enable");
	}
	
}
