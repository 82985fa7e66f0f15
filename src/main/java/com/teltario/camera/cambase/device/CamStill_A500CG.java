/*
 * Still-capture variant of CamStill_Intel that adds device- and mode-specific cases to the
 * decision on whether the shutter callback restarts the preview.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;

public class CamStill_A500CG extends CamStill_Intel {

	public CamStill_A500CG(CameraAppController controller, CameraModel model) {
		super(controller, model);
		
		Log.v("CameraApp", "CamStill for A500CG");
	}

	@Override
	protected boolean isShutterCBStartPreviewEnabled() {
		// The checks run in order. First, the progress-display setting forces false. Next, a
		// D_ZX550ML device in NORMAL mode outside ZSL gives true. Then, when not started from a
		// still-capture intent, HDR or an active optimizer gives true. Anything else, such as HDR
		// from a capture intent, falls back to CamStill_Intel.
		if ( mCamBaseSetting.isShowProgressWhenOptimizationApplied() )
			return false;
		else if ( (Utility.getDeviceType() == DEVICE.D_ZX550ML) && (mModel.getMode() == Mode.NORMAL) && (!CameraModel.isZslMode()) )
			return true;
		else if ( !mModel.isStillCaptureIntent() && ((mModel.getMode() == Mode.HDR) || mModel.isOptimizerActive()) )
			return true;
		else
			return super.isShutterCBStartPreviewEnabled();
	}
}
