/*
 * Still-capture variant of CamStill_Intel that replaces, rather than extends, the rule for when
 * the shutter callback restarts the preview.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.Mode;

public class CamStill_ME560CG extends CamStill_Intel {

	public CamStill_ME560CG(CameraAppController controller, CameraModel model) {
		super(controller, model);
		
		Log.v("CameraApp", "CamStill for Intel ME560CG");
	}
	
	@Override
	protected boolean isShutterCBStartPreviewEnabled() {
		// True only in HDR with the progress-display setting off. It never falls back to the
		// parent rule, so SUPER_RESOLUTION and optimizer modes give false.
		return mCamBaseSetting.isShowProgressWhenOptimizationApplied() ? false : 
				(mModel.getMode() == Mode.HDR) ?
				true : false;
	}
}
