/*
 * Still-capture variant of CamStill in which a single predicate, isShutterCBStartPreviewEnabled,
 * chooses between the shutter callback and the postview callback. Exactly one of the two is
 * requested for each capture. The preview is stopped for review only after the shutter callback
 * has arrived on that path.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.Mode;

public class CamStill_A80 extends CamStill {

	public CamStill_A80(CameraAppController controller, CameraModel model) {
		super(controller, model);
		
		Log.v("CameraApp", "still for A80");
	}
	
	@Override
	protected boolean isShutterCallbackNeeded() {
		return isShutterCBStartPreviewEnabled();
	}
	
	@Override
	protected boolean isPostviewCallbackNeeded() {
		return !isShutterCBStartPreviewEnabled();
	}
	
	@Override
	protected boolean isShutterCBStartPreviewEnabled() {
		// True for HDR or an active optimizer, but never on the special front camera. For example,
		// HDR on that camera gives false, so the postview callback is used instead.
		return ((mModel.getMode() == Mode.HDR) || mModel.isOptimizerActive())
				&& !mModel.isFrontCameraSpecial()
				;
	}
	
	@Override
	protected void stopPreviewForReviewMode() {
		Log.v("CameraApp", "stopPreviewForReviewMode needed");
		// The preview is stopped only when the shutter path is enabled and its callback has
		// already been received; otherwise it keeps running.
		if( this.isShutterCBStartPreviewed() ) {
			stopPreview();
		}
	}
	
	@Override
	protected boolean isShutterCBStartPreviewed() {
		return isShutterCBStartPreviewEnabled() ? this.getMyShutterCallback().isShutterCBReceived() : false;
	}
	
	@Override
	protected boolean isPostviewCBStartPreviewed() {
		// Reports false whenever postview is not requested, rather than querying a callback that
		// was never asked for.
		return isPostviewCallbackNeeded() ? this.getMyPostPictureCallback().isPostViewCallbackReceived() : false;
	}

}
