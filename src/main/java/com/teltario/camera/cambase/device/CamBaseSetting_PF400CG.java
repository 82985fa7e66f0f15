/*
 * Adjusts one device's settings on top of CamBaseSetting_Intel: a fixed HI_LIGHT preview width of
 * 1280 and a rule for when the optimisation progress indicator shows.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.Mode;

public class CamBaseSetting_PF400CG extends CamBaseSetting_Intel {

	/******************************************************************************************
	 *	Constructor
	 ******************************************************************************************/
	
	public CamBaseSetting_PF400CG (CamBase CamBase, CameraAppController mainContext, CameraModel Model) {
		super (CamBase, mainContext, Model);
		Log.v("CameraApp", "CamBaseSetting for PF400CG");
	}

	@Override
	public int getHiLightPreviewWidth() {
		return 1280;
	}
	
	/**
	 * Never shows in HI_LIGHT mode. Otherwise it shows only when the optimizer setting is AUTO or
	 * ON and the model reports the optimizer active, so any other setting or an inactive optimizer
	 * gives false.
	 */
	@Override
	public boolean isShowProgressWhenOptimizationApplied() {
		boolean isShow = false;
		
		if (mModel.getMode() != Mode.HI_LIGHT) {
			ImageOptimizer currentOptimizer = mModel.getImageOptimizer();
			if (((currentOptimizer == ImageOptimizer.Optimizer_AUTO) || 
					currentOptimizer == ImageOptimizer.Optimizer_ON) &&
					mModel.isOptimizerActive()) {
				isShow = true;
			} else {
				isShow = false;
			}
		}
		
		return isShow;
	}
}
