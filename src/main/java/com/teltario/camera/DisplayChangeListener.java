/*
 * Display listener that turns the model's multi-display mode on and off as displays come and go,
 * and recomputes the active mode list each time. A removed display ends multi-display mode and, on
 * screens without the extra-large flag, sends the controller code 90, or 79 when
 * sActivityOrientation is 1. An added display other than the default one and the two named ones
 * enters multi-display mode and sends 79. If the current mode is then unsupported, the view falls
 * back to normal still capture.
 */
package com.teltario.camera;

import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;

import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;

final class DisplayChangeListener implements DisplayManager.DisplayListener {
	final CameraAppController controller;
	DisplayChangeListener(CameraAppController c) {
		controller = c;
	}

	@Override
	public final void onDisplayRemoved(int displayId) {
		if(null != controller.mModel)
		{
			Log.d("CameraApp", "mDisplayManager onDisplayRemoved displayId = " + displayId);
			controller.mModel.setMultiDisplayMode(false);
	
			if (!CameraAppController.isScreenXLargeFlag())
			{
				if(CameraAppController.sActivityOrientation != 1)
				{
					ControllerMessages.sendEmptyMessage(controller, 90);
				}
				else
				{
					ControllerMessages.sendEmptyMessage(controller, 79);
				}
			}
			
			CameraParam.getActiveModeList(CameraModel.getParam(), (CameraParam.sIsPadMode_LandscapeViewEanbled && CameraModel.getParam().mPadmodeLandscape));  
			
			CameraParam.sActiveModeList = null;
		}
	}
	
	@Override
	public final void onDisplayChanged(int displayId) {
		Log.d("CameraApp", "mDisplayManager onDisplayChanged displayId = " + displayId);
	}
	
	@Override
	public final void onDisplayAdded(int displayId) {
		String displayName = ""; 
		// getDisplay returns null for a display that is already gone, which leaves the name empty,
		// so such a display with an id other than 0 still counts as external.
		Display display = controller.mDisplayManager.getDisplay(displayId);
		
		if(display != null)
			displayName = display.getName();

		Log.d("CameraApp", "mDisplayManager onDisplayAdded displayName = " + displayName);
		
		
		// Id 0 is the default built-in display.
		if(displayId != 0 && !displayName.equals("ASUS-1") && !displayName.equals("ASUS-2"))
		{
			if(null != controller.mModel){
				
				controller.mModel.setMultiDisplayMode(true);
				ControllerMessages.sendEmptyMessage(controller, 79);
			}
		}
		else
		{
			Log.d("CameraApp", "controller, multidisplayinUse dual-app or built-in screen dont block video recording");
		}

		CameraParam.getActiveModeList(CameraModel.getParam(), (CameraParam.sIsPadMode_LandscapeViewEanbled && CameraModel.getParam().mPadmodeLandscape));  

		if(null != controller.mModel && !CameraParam.isModeSupported(CameraModel.getParam(), controller.mModel.getMode().ordinal()) && controller.mCameraView != null)
		{
			controller.mCameraView.switchMode(Mode.NORMAL, CameraMode.CAM_STILL);
		}
	}
			
}
