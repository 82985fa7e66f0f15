/*
 * Still-camera variant that saves captures with zero rotation and handles the JPEG callback with
 * its own preview-restart rules. Capture orientation on the parameters is forced to 0, and the
 * current orientation may be handed to the controller as an override instead. After the JPEG
 * arrives, the preview is restarted, stopped for review, or left alone, depending on the
 * preview-time setting, whether postview data exists and which callback already restarted it.
 */
package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.feature.CameraCustomizeFeature;

public class CamDefocus extends CamStill {

	public CamDefocus(CameraAppController controller, CameraModel model) {
		super(controller, model);
	}

	@Override
	public synchronized void prepareCaptureOrientation(Camera.Parameters param) {
		super.prepareCaptureOrientation(param);
		
		// Overrides whatever rotation the parent set, so the camera writes an unrotated JPEG.
		param.setRotation(0);
		
		if (CameraCustomizeFeature.isSupportSinglePhotoRotation()) {
			CameraAppController.setOrientationOverride(getOrientation());
		}
	}
	
	@Override
	protected void handleJpegCallbackAndPreview(final byte [] data, Camera camera) {
	    boolean isShutterCBStartPreviewed,isPostviewCBStartedPreviewed;
		isShutterCBStartPreviewed = isShutterCBStartPreviewed();
		isPostviewCBStartedPreviewed = isPostviewCBStartPreviewed();
		// Both started-preview flags are read before the postview flag is cleared.
		getMyPostPictureCallback().postViewCallbacked = false;
		
		Log.v("CameraApp", "mJpegPictureCallback::onPictureTaken(), got JpegPictureCallback..." + (data != null));
		
		// Without postview data and with preview off, the preview restarts only if neither the
		// shutter nor postview callback already did; with a review time, the JPEG is reported and
		// the preview stops.
		if (!isPostviewCBDataExist()) {
		    if (mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
                notifySystemCaptureFinish(null);
                if (!isPostviewCBStartedPreviewed && !isShutterCBStartPreviewed)
                    startPreview(true);
		    } else {
                notifySystemCaptureFinishUsingJpg(data);
		        stopPreviewForReviewMode();
		    }
		} else {
		    if (mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
		        try {
		            // With postview data and preview off, waits 50 ms before restarting the
		            // preview.
		            Thread.sleep(50);
		        } catch (Exception ex) {}
		        
		        startPreview(true);
		    } else {
		        stopPreview();
		    }
		}
			
		mIsCapturing = false;

		if (mCamBaseSetting != null) {
			mCamBaseSetting.setRotationWhenDeviceRotation();
		}
		
		if (mCamPictureCallback != null)
        	mCamPictureCallback.onPictureCallback(data, null, getThis());

		processIntentJpegData(data, camera);
		
		if (mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
            mModel.setPreviewUnlimited(false);
		}
		
		Log.v("CameraApp", "mJpegPictureCallback::onPictureTaken() end");
	}
	
}
