/*
 * Still-capture variant of CamStill that re-applies parameters before a burst and returns no burst
 * postview callback. On stop it resets burst parameters and re-applies rotation if a capture was
 * running. stopBurstProcess reports an interrupted burst to the picture callback. It then either
 * cleans the burst parameters or stops the preview, depending on the preview-time setting.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;

public class CamStill_Nvidia extends CamStill {

	public CamStill_Nvidia(CameraAppController controller, CameraModel model) {
		super(controller, model);
		
		Log.v("CameraApp", "still for Nvidia");
	}
	
	@Override
	protected boolean isPostviewCallbackNeeded() {
		// Postview is dropped only for NIGHT mode in ZSL; every other combination uses the
		// CamStill rule.
		return ((mModel.getMode() == Mode.NIGHT) && CameraModel.isZslMode()) ? false : super.isPostviewCallbackNeeded();
	}
	
	@Override
	protected PictureCallback getBurstPostPictureCallback() {
		// Returning null means this hook provides no postview callback for burst captures.
		return null;
	}
	
	@Override
	protected boolean startBurstCapture() {
		// Before the burst, the thumbnail is synced from the camera into the parameters and they
		// are written back. With null parameters this step is skipped and the burst still starts.
		Parameters params = getParameters();
    	if( params != null ) {
    		if (mCamBaseSetting != null)
    			mCamBaseSetting.syncThubnailFromCamera(params);
    		setCameraParameters(params);
    	}
    	return super.startBurstCapture();
	}
	
	@Override
	protected void stopPreviewForReviewMode() {
			
		// Stops the preview whenever any mode is set; with a null mode the preview keeps running.
		if( mModel.getMode() != null ) {
			stopPreview();
		}
	}	
	
	@Override
	public boolean stopCapture() {
		   if(mCamBaseSetting != null)
	    	   mCamBaseSetting.resetParametersAfterBurst(mIsBurstCapturing);	       
		   
		   // Read before super.stopCapture, so rotation is re-applied only if a burst or single
		   // capture was in progress when stop was called.
		   boolean isCapturing = mIsBurstCapturing || mIsCapturing;
		   
		   boolean success = super.stopCapture();    
		   
		   if (isCapturing && (mCamBaseSetting != null)) {
			    mCamBaseSetting.setRotationWhenDeviceRotation();
		   }
		   return success; 
	}
	
	@Override
	public boolean stopBurstProcess()  {
		Burst burst = mModel.getBurst();
		// Any burst setting except BURST_OFF counts as a burst process; with it off, nothing
		// happens and false is returned.
		boolean isBurstProcess = (burst != Burst.BURST_OFF);
		
		if( isBurstProcess ) {
			// notify when burst capture interrupted
			if( null != mCamPictureCallback ) {
				// The callback is told whether at least one JPEG arrived; for example, a count of
				// 3 passes true and 0 passes false.
				boolean hasPicture = (getBurstJpegPictureCallback().getJpegCount() > 0) ? true : false;
				mCamPictureCallback.onBurstCaptureInterrupted(hasPicture);
			}
			// stop burst process
			if( getBurstJpegPictureCallback().isSingleCapture() ) {
				// With preview time off only the burst parameters are cleaned; with any other
				// preview time the preview is stopped.
				if( mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF )
					cleanBurstParam();
				else
					stopPreview();
			} else {
				if( mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF )
					cleanBurstParam();
				else
					stopPreview();
			}
		}
		return isBurstProcess;
	}
}
