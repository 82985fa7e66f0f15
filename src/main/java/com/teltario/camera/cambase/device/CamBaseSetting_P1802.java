/*
 * Narrows the inherited settings for one device: touch exposure is never written, forcing the
 * preview size to 1080 is declined, the ZSL hooks do nothing, and the post-burst reset leaves the
 * noise-reduction mode alone.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;

public class CamBaseSetting_P1802  extends CamBaseSetting_Nvidia {

	/**
	 * Redeclared with the same values; Java fields are hidden, not overridden, so methods written
	 * in CamBaseSetting_Nvidia keep reading that class's own copies.
	 */
	protected int mThumbnailSizeWidth4_3 = 320;
	protected int mThumbnailSizeHeight4_3 = 240;
	
	protected int mThumbnailSizeWidth16_9 = 320;
	protected int mThumbnailSizeHeight16_9 = 180;
	
	/******************************************************************************************
	 *	Constructor
	 ******************************************************************************************/
	
	public CamBaseSetting_P1802 (CamBase CamBase, CameraAppController mainContext, CameraModel Model) {
		super (CamBase, mainContext, Model);
		Log.v("CameraApp", "CamBaseSetting for P1802");
	}

	/******************************************************************************************
	 *	Override Method
	 ******************************************************************************************/

	
	@Override
	public void onInitCameraMode (Parameters parameters) {
	}
	
	@Override
	public boolean isForcePreviewSizeTo1080() {
		return false;
	}
	
	public void setZSL(Parameters parameters, boolean zsl) {
		return;
			
	}
	
	/**
	 * Returns false without touching the parameters, so callers never push a touch-exposure
	 * change.
	 */
	@Override
	public boolean setTouchAE(Parameters parameters, boolean isTouchAE) {
		return false;
	}
	
	public void prepareZSL(Parameters parameters) {
		
		return;
	}
	/**
	 * Same reset as the parent, except that advanced noise reduction is not set back to "auto".
	 */
	@Override
	public void resetParametersAfterBurst(boolean takenStart) {
		if (takenStart) {
			Camera.Parameters nvParameters = mCambase.getParameters();

			if (nvParameters == null) {
				Log.e("CameraApp", "CamStill stopCapture() NvCamera.NvParameters == null");
			} else {
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_BURST_COUNT, 0);
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_SKIP_COUNT, 0);
				this.setNvCameraParametersFunction(nvParameters, FUNCTION_SET_PREVIEW_PAUSE_DISABLED, false);
				syncThubnailFromCamera(nvParameters);
				mCambase.setCameraParameters(nvParameters);
			}
		}
	}
}
