/*
 * Still-capture variant of CamStill with the same capture overrides as CamStill_Intel. In ZSL
 * there is no postview callback, burst parameters are reset before stopping, and the
 * face-detecting flag is cleared after a start. The shutter rule is chosen by HDR, optimizer or
 * SUPER_RESOLUTION mode.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;

public class CamStill_MTK extends CamStill {

	public CamStill_MTK(CameraAppController controller, CameraModel model) {
		super(controller, model);
		
		Log.v("CameraApp", "CamStill for MTK");
	}
	
	@Override
	protected boolean isPostviewCallbackNeeded() {
		// In ZSL mode no postview callback is requested; otherwise the CamStill rule applies.
		return CameraModel.isZslMode() ? false : super.isPostviewCallbackNeeded();
	}

	@Override
	public boolean stopCapture() {
	   // The reset receives the burst flag before super.stopCapture runs and is skipped when there
	   // is no setting object.
	   if(mCamBaseSetting != null)
    	   mCamBaseSetting.resetParametersAfterBurst(mIsBurstCapturing);	       
		return super.stopCapture();    
	}
	
    @Override
    public boolean startCapture () {
    	boolean success = super.startCapture();
    	//for MTK capture need to set mIsFaceDetecting as false
		mIsFaceDetecting = false;
		return success;
    }
    
	@Override
	protected boolean isShutterCBStartPreviewEnabled() {
		// For example, HDR without ISP support gives false, and SUPER_RESOLUTION gives true
		// whatever the ISP.
		return (mModel.getMode() == Mode.HDR) || mModel.isOptimizerActive() ?
				CameraCustomizeFeature.isSupportICatchISP()
				: mModel.getMode() == Mode.SUPER_RESOLUTION ?
					true : super.isShutterCBStartPreviewEnabled()
					;
	}
}
