/*
 * Drives the still camera's controls when the camera menu mode is SELF_SHOTS. It shows a top-mode
 * button whose text is the face count for the model's current SelfShotsFace, and it keeps the
 * capture button disabled through the enable, timer and init paths. An alert text shows how many
 * faces were found against how many are required; counts arrive through setFaceCount, which posts
 * the refresh to the UI thread. Picking a SelfShotsFace in the list menu stores it in the model,
 * closes the menu and updates the top button text. Two selfie hint buttons, one for landscape and
 * one for portrait, show only after enableSelfieHintView and are rotated by device orientation and
 * party mode state.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.OptionTextButton;
import com.teltario.camera.component.PartyModeMembersView;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.control.PartyModeControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraSelfShotsView;
import com.teltario.commonui.R;

/**
 * Registers itself as the party mode members callback so the portrait hint can follow party mode
 * changes.
 */
public class SelfShotsView extends StillView implements PartyModeMembersView.Callback{
    /**
     * Set from outside; while true, showCameraTopModeBtn returns without showing anything.
     */
    private boolean mIsReadyToCapture = false;
    /**
     * While true, resumeView skips the parent resume; clearing it through setIsCaptruing also
     * resets the face count.
     */
    private boolean mIsCaptruing = false;
    OptionTextButton mCameraTopModeFaceCountBtn = null;
    OptionButton mCameraTopModeBtn = null;
    RelativeLayout mCameraTopModeLayout = null;
    /**
     * Last face count reported; only a change posts a UI refresh, and pauseView resets it to 0.
     */
    private int mFaceCount = 0;
    /**
     * Cached from the view at construction and read later for the required face count and the
     * party mode state.
     */
    private CameraModel mModel;
    /**
     * Looked up the first time showSelfieHintView runs while hints are enabled, as is the portrait
     * hint below.
     */
    private OptionButton mLandSelfieHintView = null;
    private OptionButton mPortSelfieHintView = null;
    /**
     * Gates showSelfieHintView; disableSelfieHintView clears it and also hides both hints.
     */
    boolean isSelfieHintViewEnable = false;

    public SelfShotsView(CameraBaseView cbv) {
        super(cbv);
        if(mView != null){
            mModel = mView.getModel();
        }
    }

    /**
     * Hides the zoom zone after the parent has set it up, then clears the field so later code in
     * this class sees no zoom zone.
     */
    @Override
    public void onInit(LeftMenu view) {
        super.onInit(view);
        if(mZoomButtonZone != null) {
            mZoomButtonZone.setVisibility(View.GONE);
            mZoomButtonZone = null;
        }
    }

    @Override
    protected void initialExtraButton(Activity act) {
        super.initialExtraButton(act);
        mCameraTopModeLayout = (RelativeLayout) act.findViewById(R.id.camera_top_mode_zone);
        mCameraTopModeBtn = (OptionButton) act.findViewById(R.id.camera_top_mode_btn);
        mCameraTopModeFaceCountBtn = (OptionTextButton) act.findViewById(R.id.top_mode_face_count);
    }
    
    /**
     * Unregisters the party mode callback before the parent teardown, pairing with the
     * registration in setPartyModeView.
     */
    @Override
    public void onDispatch(boolean isInLoginMode) {
        if(this.mPartyModeControl != null){
            this.mPartyModeControl.removePartyModeCallback(this);
        }
        super.onDispatch(isInLoginMode);
    }

    @Override
    public void setPartyModeView(PartyModeControl ctl){
        super.setPartyModeView(ctl);
        if(ctl != null){
            ctl.setPartyModeCallback(this);
        }
    }
    
    /**
     * Writes the face count for the model's current SelfShotsFace onto the given view and reports
     * whether it could. The face's ordinal picks a row of the resource list, and that row's third
     * column indexes sSelfShotsFaceCount; for ordinal 1 whose row holds 2 in that column, the text
     * becomes sSelfShotsFaceCount[2]. Any mode but SELF_SHOTS, or no face set, leaves resource
     * null and returns false. A non-null view is cast to OptionTextButton.
     */
    @Override
    protected boolean setResource(final ImageView resetView, Mode mode) {
        CamParam instance = CameraModel.getParam();
        CameraModel model = mView.getModel();
        int resourceIndex = (int)0xffffff;
        int[][] resource = null;
        String subText=null;
        switch(mode){
        case SELF_SHOTS:
            if(model.getSelfShotsFace() != null){
                resourceIndex = model.getSelfShotsFace().ordinal();
                resource = CamParam.getResourceList(instance, model.getSelfShotsFace());
            }
            break;
        default:
            break;
        }
        if(resetView == null || resource == null || resourceIndex == 0xffff ||
                resourceIndex >= resource.length) {
            return false;
        } else {
            subText = Integer.toString(CamParam.sSelfShotsFaceCount[resource[resourceIndex][2]]);
            ((OptionTextButton)resetView).setText(subText);
            return true;
        }
    }

    /**
     * Opens the face list menu for the current SelfShotsFace, ignoring the passed title and
     * feature, then hides the selfie hints and closes both selfie toasts. Once a model and a menu
     * mode exist, mView is cast to CameraSelfShotsView.
     */
    @Override
    public void showCameraTopMenu(boolean showBackBtn, View backTarget, int titleStringId,
            boolean incAutoModeEnabled, Object inFeature){
        CameraModel model = mView != null ? mView.getModel() : null;
        if(model != null){
            Mode mode = model.getMenuMode(MenuType.MENU_CAMERA);
            if(mode != null){
                Object feature = null;
                int titleRes = -1;
                switch(mode){
                case SELF_SHOTS:
                    titleRes = R.string.title_self_shots_face_list;
                    feature = model.getSelfShotsFace();
                    break;
                default:
                    break;
                }
                // No menu opens for other modes or when no face is set, but the hint and toast
                // cleanup below still runs.
                if(feature != null){
                    showMenu(true, backTarget, feature, titleRes, false, null);
                }
                disableSelfieHintView();
                ((CameraSelfShotsView)mView).selfieCloseHintToast();
                ((CameraSelfShotsView)mView).selfieCloseFirstToast();
            }
        }
    }

    /**
     * Shows the capture button disabled; setEnabled and updateSelfTimerText in this class also
     * leave it disabled.
     */
    @Override
    protected void initialRightBarZone(RelativeLayout view){
        super.initialRightBarZone(view);
        mCaptureButton = (OptionButton) mApp.findViewById(R.id.button_capture);
        if(mCaptureButton!=null) {
            mCaptureButton.setVisibility(View.VISIBLE);
            mCaptureButton.setEnabled(false);
        }
    }

    /**
     * Restores the enabled state and shows the capture and record buttons again, then turns off
     * the selfie hints; the setEnabled override still leaves the capture button disabled.
     */
    public void releaseAllView() {
        setEnabled(true);
        ImageView shutter = (ImageView) mApp.findViewById(R.id.button_capture);
        if(mCaptureButton!=null) {
            mCaptureButton.setVisibility(View.VISIBLE);
        }
        shutter = (ImageView) mApp.findViewById(R.id.button_record);
        if(shutter != null){
            shutter.setVisibility(View.VISIBLE);
        }
        disableSelfieHintView();
    }

    /**
     * Hides and disables the record button so only the capture button shows, then restores the
     * static setting items.
     */
    public void setVisibilityInSelfShotsMode(int state, boolean removeMenuSetting) {
        ImageView shutter = getRecordButtonView();
        if(shutter != null){
            shutter.setVisibility(View.GONE);
            shutter.setEnabled(false);
        }
        if(mCaptureButton != null) {
            mCaptureButton.setVisibility(View.VISIBLE);
        }
        
        showStaticSettingViewItems();
        
    }

    /**
     * Routes capture-mode visibility to the self-shots layout when a camera view exists.
     */
    @Override
    public void setVisibilityInCapturingMode(int state) {
        if(mView != null){
            setVisibilityInSelfShotsMode(state, true);
        }
    }

    /**
     * Shows the top-mode button only when not ready to capture, the layout exists, no image
     * capture intent is active and no popup is open. For SELF_SHOTS, a hidden layout becomes
     * visible only if setResource could write a face count; if it could not, the method stops
     * before wiring the click listener. An already visible layout keeps its text, but the listener
     * and triangle are still set. Any other mode hides the button.
     */
    @Override
    public void showCameraTopModeBtn() {
        if(isReadyToCapture() || mCameraTopModeLayout == null || 
                (mView != null && mView.getModel().isImageCaptureIntentMode()) || !isNonePopup()) return;
        Mode mode = mView.getModel().getMenuMode(MenuType.MENU_CAMERA);
        switch(mode){
        case SELF_SHOTS:
            if(mCameraTopModeLayout != null &&  mCameraTopModeBtn != null &&
                mCameraTopModeLayout.getVisibility() != View.VISIBLE){
                final boolean result = setResource(mCameraTopModeFaceCountBtn, mode);
                if(!result) {
                    break;
                } else {
                    mCameraTopModeLayout.setVisibility(View.VISIBLE);
                }
            }
            if(mCameraTopModeBtn != null) {
                mCameraTopModeBtn.setOnClickListener(this);
            }
            if(mCameraTopModeLayout != null) {
                ImageView triangle = (ImageView) mCameraTopModeLayout.findViewById(R.id.top_mode_triangle);
                if(triangle != null) {
                    triangle.setVisibility(View.VISIBLE);
                }
            }
            break;
        default:
            hideCameraTopModeBtn();
            break;
        }
        
    }

    @Override
    public void showVideoTopModeBtn() {
    }

    /**
     * Hides the top-mode button unless the given view is the button or its layout, so a touch on
     * either keeps it shown.
     */
    @Override
    public void hideCameraTopModeBtn(View v) {
        if(v == null || v != mCameraTopModeBtn){
            if(v != mCameraTopModeLayout){
                hideCameraTopModeBtn();
            }
        }
    }

    /**
     * Hides the layout and removes the click listener; nothing happens when the button is already
     * GONE.
     */
    @Override
    public void hideCameraTopModeBtn() {
        if(mCameraTopModeLayout != null && mCameraTopModeBtn.getVisibility() != View.GONE){
            mCameraTopModeLayout.setVisibility(View.GONE);
            mCameraTopModeBtn.setOnClickListener(null);
        }
    }

    public void setIsReadyToCapture(boolean ready) {
        mIsReadyToCapture = ready;
    }

    public boolean isReadyToCapture() {
        return mIsReadyToCapture;
    }

    /**
     * While capturing, all alert texts are hidden; when capture ends they come back and the face
     * count resets to 0, which posts a refresh only if the count was not already 0. Without an
     * alert view only the flag changes.
     */
    public void setIsCaptruing(boolean captruing) {
        mIsCaptruing = captruing;
        if(mAlertTextView != null) {
            if(mIsCaptruing) {
                mAlertTextView.hideAll();
            } else {
                mAlertTextView.resumeAll();
                setFaceCount(0);
            }
        }
    }

    public boolean isCaptruing() {
        return mIsCaptruing;
    }

    /**
     * Skips the parent resume while a capture is in progress.
     */
    @Override
    public void resumeView(boolean isNormalResume) {
        if(!isCaptruing()){
            super.resumeView(isNormalResume);
        }
    }

    /**
     * Rotates both top-mode buttons and, once both hint views have been looked up, shows the hint
     * for the new orientation; that still does nothing unless hints are enabled.
     */
    @Override
    public void onOrientationChange(int degree){
        super.onOrientationChange(degree);
        
        if(mCameraTopModeBtn != null) {
            mCameraTopModeBtn.onOrientationChange(degree);
        }
        if(mCameraTopModeFaceCountBtn != null) {
            mCameraTopModeFaceCountBtn.onOrientationChange(degree);
        }
    	if(mLandSelfieHintView != null && mPortSelfieHintView != null) {
	        boolean isLandscape = Utility.isLandscapeDegree(degree);
	        showSelfieHintView(isLandscape);
        }
    }

    /**
     * After the parent update, a SelfShotsFace selection stores the face whose ordinal equals
     * param and closes the menu; a param outside the enum's range makes the values() lookup throw.
     */
    @Override
    protected void updateMenuItemParam(IMenuControl list, final Item item, final int group, 
            final long param, final Object feature){
        super.updateMenuItemParam(list, item, group, param, feature);
        
        final CameraModel model = mView.getModel();
        if(feature instanceof SelfShotsFace){
            model.setSelfShotsFace(SelfShotsFace.values()[(int)param]);
            closeMenu();
        }
    }

    /**
     * Finds the resource row whose third column equals param for the clicked feature and shows
     * sSelfShotsFaceCount at that index on the top-mode text button. Returns early if the list is
     * not a ListMenuControl or if no row matches, which is logged. The text is not set when the
     * menu has no caller button, and errors while setting it are logged rather than thrown.
     */
    @Override
    protected void updateMenuItemClickedView(IMenuControl list, final Item item, 
            final int group, final long param, final Object feature){
        if(feature == null || mView == null) return;
        if(!(list instanceof ListMenuControl)) return;
        ListMenuControl lcontrol = (ListMenuControl)list;
        View v = lcontrol.getCallerButton();
        int[][] resoureList = CamParam.getResourceListByMenuType(CameraModel.getParam(),
                mLeftMenu.getMenuType(), feature);
        int[] resEntry = null;
        if(resoureList != null){
            for(int[] resource:resoureList){
                if(resource[2] == param){
                    resEntry = resource;
                    break;
                }
            }
        }
        if(resEntry == null) {
            Log.e("CameraApp", "baseview, error : " + feature.toString() + "MenuButton clicked with invalid id");
            return;
        }
        try{
            if(feature != null && resEntry != null && v != null) 
            {
                if((mCameraTopModeFaceCountBtn != null)){
                    String subText = Integer.toString(CamParam.sSelfShotsFaceCount[resEntry[2]]);
                    mCameraTopModeFaceCountBtn.setText(subText);
                }
            }
        }catch(Exception ex){
            Log.e("CameraApp", "baseview, change icon error", ex);
        }
    }

    /**
     * These features use the slim list layout.
     */
    @Override
    protected boolean isSlimLayoutFeature(Object feature){
        return feature instanceof TimeLapseInterval || feature instanceof SlowMotion480P ||
                feature instanceof SlowMotion720P || feature instanceof SelfShotsFace;
    }

    /**
     * Safe to call off the UI thread because the refresh is posted with runOnUiThread; an
     * unchanged count posts nothing.
     */
    public void setFaceCount(int count) {
        if(mFaceCount != count) {
            mFaceCount = count;
            if(mApp != null) mApp.runOnUiThread(new Runnable() {
                public void run() {
                    updateAlertTextItem();
                }
            });
        }
    }

    /**
     * Caps the shown count at the required count, so 5 faces found with 3 required shows (3/3),
     * placed into the localized alert string.
     */
    private void updateAlertTextItem() {
        if(mAlertTextView != null) {
            int face_count = mFaceCount > mModel.getSelfShotsFaceCount() ? 
                    mModel.getSelfShotsFaceCount() : mFaceCount;
            String strPut = "(" + face_count + "/" + mModel.getSelfShotsFaceCount() + ")";
            strPut = String.format(mApp.getString(R.string.selfshots_find_faces_alert_string), strPut);
            mAlertTextView.updateText(AlertTextView.AlertItem.AT_SelfShotsMode, strPut);
        }
    }

    /**
     * When no popup is open, dismisses any current alert and returns the self-shots alert item;
     * otherwise returns null.
     */
    @Override
    protected AlertTextView.AlertItem getAlertTextItem() {
        if(isNonePopup()) {
            dismissAlertTextView();
            return AlertTextView.AlertItem.AT_SelfShotsMode;
        }
        return null;
    }
    
    @Override
    public boolean dismissAlertTextView() {
        return dismissAlertTextView(null);
    }

    /**
     * Resets the face count without posting a refresh, so the next non-zero count updates the
     * alert.
     */
    @Override
    public void pauseView() {
        super.pauseView();
        mFaceCount = 0;
    }

    /**
     * Whatever the parent does, the capture button ends disabled.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(mCaptureButton != null){
            mCaptureButton.setEnabled(false);
        }
    }

    /**
     * After the timer text update, resets the capture button image and clears its selected,
     * pressed and enabled states.
     */
    @Override
    public synchronized void updateSelfTimerText(int timeleft, boolean enableTimer) {
        super.updateSelfTimerText(timeleft, enableTimer);
        if(mCaptureButton != null) {
            mCaptureButton.setImageResource(getShutterButtonResId());
            mCaptureButton.setSelected(false);
            mCaptureButton.setPressed(false);
            mCaptureButton.setEnabled(false);
        }
    }
    
    public void disableSelfieHintView() {    	
        this.isSelfieHintViewEnable = false;
        this.hideSelfieHintView();
    }
    
    public void enableSelfieHintView() {
    	this.isSelfieHintViewEnable = true;
    }
    
    /**
     * Uses the controller's current device orientation to choose between the landscape and the
     * portrait hint.
     */
    public void showSelfieHintView() {
        boolean isLandscape = Utility.isLandscapeDegree(CameraAppController.getDeviceOrientation());        
        this.showSelfieHintView(isLandscape);
    }
    
    /**
     * Shows the hint for the given orientation and hides the other, rotating the shown one first;
     * both views are looked up on first use, and nothing happens unless hints are enabled.
     */
    public void showSelfieHintView(boolean isLandscape) {
    	if (isSelfieHintViewEnable) {
	        if(mLandSelfieHintView == null) {
	            mLandSelfieHintView = (OptionButton) mApp.findViewById(R.id.selfie_button_hint_l);
	        }
	        if(mPortSelfieHintView == null) {
	            mPortSelfieHintView = (OptionButton) mApp.findViewById(R.id.selfie_button_hint_p);
	        }
	        OptionButton target = isLandscape ? mLandSelfieHintView : mPortSelfieHintView;
	        OptionButton other = isLandscape ? mPortSelfieHintView : mLandSelfieHintView;
	        if(target != null) {
	        	if ( target == mPortSelfieHintView )
	        		this.checkPortraitHintViewDegree();
	        	if ( target == mLandSelfieHintView )
	        		this.checkLandscapeHintViewDegree();
	            target.setVisibility(View.VISIBLE);
	        }
	        if(other != null) {
	            other.setVisibility(View.GONE);
	        }
    	}
    }
    
    /**
     * Hides whichever hints have been looked up and leaves the enable flag as it is.
     */
    public void hideSelfieHintView() {
        if(mLandSelfieHintView != null) mLandSelfieHintView.setVisibility(View.GONE);
        if(mPortSelfieHintView != null) mPortSelfieHintView.setVisibility(View.GONE);
    }
    
    // Rotates the portrait hint relative to the device's default landscape degree,
    // shifting it aside when the party mode button is shown.
    private void checkPortraitHintViewDegree(){
        // Adds 180 when reversed, and 90 in landscape or 180 otherwise, to the default landscape
        // degree, then 270 more in portrait, each step modulo 360. With a default of 0, not
        // reversed, in portrait: (0+180)%360=180, then 180+270=450, which becomes 90.
        if(mPortSelfieHintView != null) {
            int addedDegree = 0;
            addedDegree += CameraAppController.isOrientationReverse() ? 180 : 0;
            addedDegree += CameraAppController.isLandscape() ? 90 : 180;
            addedDegree = (Utility.getAndroidDefaultLandscapeDegree() + addedDegree) % 360;
            addedDegree += CameraAppController.isLandscape() ? 0 : 270;
            addedDegree = addedDegree % 360;
            // In party mode the hint shifts left by the party button width and up by half its
            // height; otherwise its margins reset.
            if(mModel.isPartyMode() && this.mPartyModeView != null){
                Size size = this.mPartyModeView.getPartyModeButtonSize();
                mPortSelfieHintView.setShiftMargin(-size.width, -(size.height / 2), 0, 0);
            } else {
                mPortSelfieHintView.resetMargin();
            }
            
            mPortSelfieHintView.onOrientationChange(addedDegree);
        }
    }
    
    /**
     * Rotates the landscape hint to the default landscape degree plus 180, plus another 180 when
     * reversed; a default of 90, not reversed, gives 270.
     */
    private void checkLandscapeHintViewDegree() {
        if (mLandSelfieHintView != null){
            int addedDegree = 0;
            addedDegree += CameraAppController.isOrientationReverse() ? 180 : 0;
            addedDegree = (Utility.getAndroidDefaultLandscapeDegree() + addedDegree) % 360;
            addedDegree = ( addedDegree + 180 ) % 360;
            
            mLandSelfieHintView.onOrientationChange(addedDegree);
        }
    }
    
    /**
     * Reapplies the portrait rotation and margin when the portrait hint is visible, since its
     * shift depends on party mode.
     */
    @Override
    public void onPartyModeEnabled(boolean isEnable) {
        if(this.mPortSelfieHintView != null && this.mPortSelfieHintView.getVisibility() == View.VISIBLE){
            this.checkPortraitHintViewDegree();
    	}
    }
}
