/*
 * Still-capture variant of CamStill_Intel that changes when the shutter callback restarts the
 * preview.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.Mode;

public class CamStill_A400CG extends CamStill_Intel {

	public CamStill_A400CG(CameraAppController controller, CameraModel model) {
		super(controller, model);
		
		Log.v("CameraApp", "CamStill for Intel");
	}
	
	@Override
	protected boolean isShutterCBStartPreviewEnabled() {
		// The checks run in order: the progress-display setting wins and forces false even in HDR.
		// Otherwise HDR forces true, and every other case defers to CamStill_Intel.
		if ( mCamBaseSetting.isShowProgressWhenOptimizationApplied() )
			return false;
		else if (mModel.getMode() == Mode.HDR)
			return true;
		else
			return super.isShutterCBStartPreviewEnabled();
	}
}
