/*
 * Turns smart-scene detection results into on-screen hints for the still view. Results are ignored
 * when events cannot be handled or a capture is running. Code 0, or a preview covered by an
 * overlay or menu, hides or closes the hint. Codes 1 to 3 build a hint from the HDR or low-light
 * mode name and post it through SceneToastRunnable. Whenever no capture runs, auto low light is
 * set to whether the code is 3. Apply and resume mark the detector's scene mode as exclusive or
 * not.
 */
package com.teltario.camera.view;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.assistant.AssistantHelper;
import com.teltario.camera.cambase.SmartSceneManager.SmartSceneCallback;
import com.teltario.camera.config.Mode;

final class SceneDetectCallback implements SmartSceneCallback
{
    final CameraStillView view;

    SceneDetectCallback(CameraStillView cameraStillView) {
        view = cameraStillView;
    }
	
    @Override
    public final void onSceneDetect (int info) {
		if(view.sceneDetectController ==null || !(view.canHandleEvents()))
			return;
		
		if(view.cam != null && view.cam.isCapturing())
			return;
		
		int covered = 0;
		
		// A nonzero covered value means an overlay or menu covers the preview, so the hint is removed
		// instead of shown.
		if (view.isOverlayShown() ||
				((view.barView != null) && (view.barView.isMenuShown())))
            covered = 1;
		
		// hideToast is used only when nothing covers the preview, a bar is present, no slider is
		// shown and the PY flag is off; every other case closes the toast.
		if( (info == 0) | (covered != 0)) {
			if ((covered == 0) && (view.barView != null)
					&& (!(view.barView.isSliderShown())) && (!view.mModel.isPYFlag()))
				view.hideToast();
			else
				view.closeToast();

			if ((view.cam != null)
					&& (!view.cam.isCapturing())) {
				view.mModel.setAutoLowLight((info == 3));
			}
		} else if (view.sceneDetectController.isHintEnabled()) {
			// While a cling is showing, the hint is suppressed, and so is the auto low light
			// update below.
			if (view.mController.isClingShowing())
				return;

			int resID = 0;
			switch(info) {
				case 2:
		    		resID = CameraParam.sModeResList[
		    				Mode.HDR.ordinal()][1];	
		    		AssistantHelper.increaseCount(view.mController, "SCENE.HDR");
		    		break;
				case 1:
				case 3:
		    		resID = CameraParam.sModeResList[
		    				Mode.HI_LIGHT.ordinal()][1];	
		    		AssistantHelper.increaseCount(view.mController, "SCENE.LL");
		    		break;
		    	// Any other code shows nothing and leaves auto low light unchanged.
		    	default:
		    		return;
			}
			
			if ((view.cam != null) && (!view.cam.isCapturing())) {
				view.mModel.setAutoLowLight((info == 3));
			}
			if ((resID > 0) && (view.activity != null)) {
				String newString = view.activity.getString(resID);
				// Text from the first parenthesis on is cut off, then one trailing space is
				// removed. For example, "Night (low light)" becomes "Night". A subIndex of 0 or -1
				// leaves the string whole.
				int subIndex = newString.indexOf("(");
				
				if (subIndex > 0) {
					newString = newString.substring(0, subIndex);
					
					if ( (newString != null) && (newString.endsWith(" ")) && (newString.length() > 1)) {
						newString = newString.substring(0, newString.length()-1);
					}
				}
				
				String message = String.format(view.activity.getString(
						R.string.scene_detect_msg), newString);
			
				view.activity.runOnUiThread(new SceneToastRunnable(this, message));					
			}
		}
    }
    
    @Override
    public final void onDetectStart() {
        //empty
    }
    
    @Override
    public final void onDetectStop() {
        //empty
    }

    @Override
    public final void onDetectApply() {
        view.hideToast();
        if(view.mModel != null) {
        	CameraModel.setExclusiveFlag(view.sceneDetectController.getSceneMode(), true);
        }
    }

    @Override
    public final void onDetectResume() {
        if(view.mModel != null) {
            CameraModel.setExclusiveFlag(view.sceneDetectController.getSceneMode(), false);
        }
    }
}
