/*
 * Variant of CamBaseSetting_Nvidia that empties the init, ZSL and touch-AE hooks and holds
 * thumbnail dimensions for 4:3 and 16:9 aspect ratios.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;

public class CamBaseSetting_TF701T extends CamBaseSetting_Nvidia {
	/**
	 * Thumbnail dimensions are 320x240 for 4:3 and 320x180 for 16:9. Both share the 320 width, so
	 * only the height changes with the aspect ratio.
	 */
	protected int mThumbnailSizeWidth4_3 = 320;
	protected int mThumbnailSizeHeight4_3 = 240;
	protected int mThumbnailSizeWidth16_9 = 320;
	protected int mThumbnailSizeHeight16_9 = 180;
	
	public CamBaseSetting_TF701T(CamBase cam, CameraAppController controller, CameraModel model) {
		super(cam, controller, model);
		Log.v("CameraApp", "CamBaseSetting for TF701T");
	}

	@Override
	public void onInitCameraMode(Parameters parameters){
		// do nothing
	}
	
	public void setZSL(Parameters parameters, boolean enable) {
		//do nothing
	}
	
	@Override
	public boolean setTouchAE(Parameters parameters, boolean enable) {
		// Always returns false, reporting no change, and leaves the parameters untouched.
		return false;
	}
	
	public void prepareZSL(Parameters para) {
		// do nothing
	}
	
}
