/*
 * Drives the party-mode OptionButton in the grid menu control. It sets the button's click
 * listener, its visibility and selected state from the camera model, and its orientation. Each
 * method looks the button up by id and returns without change when it is not found.
 */
package com.teltario.camera.component;

import android.view.View;
import android.view.ViewGroup;

import com.teltario.camera.CameraModel;
import com.teltario.camera.control.GridModeMenuControl;
import com.teltario.commonui.R;

public class PartyModeControlButton {

    public void setOnClickListenerInGridMode(final View.OnClickListener listener,
            final GridModeMenuControl mGridModeMenuControl) {
        
        // Either the control view or the button may be missing, and either case leaves the
        // listener unset.
        ViewGroup parent = mGridModeMenuControl.getControl();
        if(parent != null) {
            OptionButton partyBtn = (OptionButton) parent.findViewById(R.id.grid_menu_party_mode_button);
            if(partyBtn != null) {
                partyBtn.setOnClickListener(listener);
            }
        }
    }

    public void initViewInGridMode(final CameraModel appsetting, final GridModeMenuControl mGridModeMenuControl) {

        OptionButton partyBtn = (OptionButton) mGridModeMenuControl.getControl().findViewById(R.id.grid_menu_party_mode_button);
        if (partyBtn == null)
            return;
        // The button is hidden for capture-intent launches and when the setting flag is off.
        // Otherwise it is shown and selected exactly when party mode is on.
        if (appsetting.isVideoCaptureIntentMode()
                || appsetting.isImageCaptureIntentMode()) {
            partyBtn.setVisibility(View.GONE);
        } else {
            if(!appsetting.getSettingFlag()){
                partyBtn.setVisibility(View.GONE);
            }else{    
	            partyBtn.setVisibility(View.VISIBLE);
	        
	            if (appsetting != null) {
	                if (appsetting.isPartyMode())
	                    partyBtn.setSelected(true);
	                else
	                    partyBtn.setSelected(false);
	            } else
	                partyBtn.setSelected(false);
            }
        }
    }

    public void setOrientationInGridMode(int degree, CameraModel appsetting,
            final GridModeMenuControl mGridModeMenuControl) {
        OptionButton partyBtn = (OptionButton) mGridModeMenuControl.getControl().findViewById(R.id.grid_menu_party_mode_button);
        if (partyBtn == null)
            return;
        // Capture intents hide the button, so skip it.
        if (appsetting.isVideoCaptureIntentMode()
                || appsetting.isImageCaptureIntentMode())
            return;
        // Passes the rotation to the button's own orientation handling.
        partyBtn.onOrientationChange(degree);
    }

}
