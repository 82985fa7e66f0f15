/*
 * Builds device settings on top of CamBaseSetting_Qcomm, changing only the orientation rule and
 * logging which settings class was created.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;

public class CamBaseSetting_PF500KL extends CamBaseSetting_Qcomm {

	public CamBaseSetting_PF500KL (CamBase CamBase, CameraAppController mainContext, CameraModel Model) {
		super (CamBase, mainContext, Model);
		Log.v("CameraApp", "CamBaseSetting for PF500KL");
	}

	/**
	 * Passes the orientation through unchanged.
	 */
	@Override
	public int getAdjustmentOrientation(int orientation) {
		return orientation;
	}
}
