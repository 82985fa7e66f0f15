/*
 * Drives the manual still mode in the same way as the manual video view. ManualView serves as the
 * bar view, manual-setting changes are applied to the camera and the top bar, and every fifth
 * preview frame feeds the bar's histogram. Choosing video on the camera-mode slider stores
 * CAM_VIDEO in ProConfig, sets the model to VIDEO_PRO_NORMAL and posts a message to the
 * controller. The manual-setting panel opens on first creation unless the view was entered from
 * VIDEO_PRO_NORMAL.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.ManualView;
import com.teltario.commonui.R;

public class CameraManualView extends CameraStillView implements
				SettingManualView.SettingManualViewListener {

	private int mPreviewWidth = 0;
	private int mPreviewHeight = 0;
	private int mPreviewFrameCount = 0;
	protected ProConfig mProConfig =null;

	@Override
	protected void onInitBaseView() {
		mBarView = new ManualView(this);
	}
	
	@Override
	public Mode getBaseViewMode() {
		return Mode.PRO_NORMAL;
	}
	
	public CameraManualView(CameraAppController controller, CameraModel model) {
		super(controller, model);
	}
		
	@Override
	protected void onCaptureSuccess() {
		if (mBarView != null) {
			mBarView.setVisibilityInCapturingMode(View.INVISIBLE);
		}
	}

	@Override
	protected void onPreviewFrameReady() {
		super.onPreviewFrameReady();
		// The preview size is stored for setHistogramData, which needs the frame's width and
		// height.
		if (mCam != null) {
			mCam.setPreviewCallback(mProModePreviewCallback);
			Camera.Size previewSize = mCam.getParameters().getPreviewSize();
			mPreviewWidth = previewSize.width;
			mPreviewHeight = previewSize.height;
		}
	}
	
	/**
	 * Cached after the first successful load; when it is missing, message 2 goes to the controller
	 * and null is returned, so callers check the result.
	 */
	protected ProConfig getProConfig(){
		if(mProConfig == null) {
			mProConfig = CameraModel.getParam().mProConfig;
		}
		if(mProConfig == null){
			Log.e("CameraApp","manual view, getProConfig failed");
			MainHandler.sendEmptyMessage(mController, 2);
		}
		return mProConfig;
	}
	
	private void prepareToolbarValues(){
	}	
	
	@Override
	public void onMenuSlider(IMenuControl menuControl, int parentId, int itemIndex, float sliderValue) {
		// itemIndex is a CameraMode ordinal; out-of-range values and every mode but CAM_VIDEO are
		// ignored.
		if(parentId == R.id.bar_switch_cammode && 
				itemIndex >= 0 && itemIndex < CameraMode.values().length){
			CameraMode nextMode = CameraMode.values()[itemIndex];
			switch(nextMode){
			case CAM_VIDEO:
				// Switches only while previewing: the view is paused before the model's camera
				// mode and mode change and the message is posted with no delay.
				if(isPreviewing()){
					onViewPause(false);
					ProConfig proConfig = getProConfig();
					if(proConfig != null){
						proConfig.mManualCameraMode = CameraMode.CAM_VIDEO;
					}
					mModel.setCameraMode(CameraMode.CAM_VIDEO);
					mModel.setMode(Mode.VIDEO_PRO_NORMAL);
					Message message = Utility.generateMessage(true, 0, 0, 15);
					MainHandler.sendMessageDelayed(mController, message, 0L);
				}				
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onViewPause(boolean bCameraKept) {
		if(mBarView != null){
			mBarView.pauseView();
		}
		super.onViewPause(bCameraKept);	
	}

	/*****************Button Click Event---START******************/
	
	@Override
	public void onClick(View view) {		
		int viewId = view.getId();
		// Clicks are dropped while the activity state is invalid; a capture press during a
		// storage-card event shows an error dialog instead.
		if(!isActivityStateValid()){
			if(mController != null && mController.isStorageCardEvent() && viewId == R.id.button_capture){
				showDialog(R.string.dialog_title_error, R.string.msg_capture_stop, R.string.msg_capture_stop, DialogControl.DialogStyle.ID_OK);	
			}
			return ;
		}
		
		if(isPaused()){
			return;
		}
		
		switch(viewId){			
		case R.id.button_extra_setting:
			// The 3A lock is released before the extra settings open.
			releaseThreeALock();
			prepareToolbarValues();
			break;						
		default:
			super.onClick(view);
		}
	}
	/*****************Button Click Event---END******************/
	
	
	/*****************Toolbar Dialog Event---START******************/

	@Override
	public void onImmediateUpdate(SettingManualView.ManualViewType viewType) {
		switch(viewType){
		case View_ISO:
			super.onImmediateUpdate(SettingViewType.View_ISO, 0L);
			break;
		case View_ShutterSpeed:
			if(mBarView != null){				
				mBarView.updateTopBar(TopBarItem.TB_SHUTTER_SPEED);
			}
			if(mCam != null){				
				mCam.setShutterSpeed();				
			}
			break;	
		case View_WB:
			if(mBarView != null){				
				mBarView.updateTopBar(TopBarItem.TB_TEMPERATURE);
			}
			if(mCam != null){				
				mCam.setColorTemperature();				
			}
			break;
		case View_EV:
			if(mCam != null){				
				// ISO is applied again only when the EV was applied and the device marks ISO and
				// EV as incompatible.
				if(mCam.setEV(mModel.getEV()) && CameraCustomizeFeature.isIncompatibleIsoAndEv()){
					mCam.setISO();
				}				
			}
			// Update EV and ISO value on top bar
			if (getBarView() != null) {
				getBarView().updateTopBar(TopBarItem.TB_EV);
				if(CameraCustomizeFeature.isIncompatibleIsoAndEv()){
					getBarView().updateTopBar(TopBarItem.TB_ISO);
				}
			}
			break;
		case View_FocusLength:			
			if(mCam != null){
				mCam.setFocusLength();
				mFocusView.setManualFocusLen(mModel.isManualFocusLenSetting());
				// Leaving manual focus cancels any running focus and restarts it at
				// CamBase.sCAFArea.
				if(!mModel.isManualFocusLenSetting()){
					prepareFocusView(true);
					if (mFocusView.isFocusInProgress()) {
						mFocusView.cancelFocusView(true);
						abortFocusView();
					}
					onFocusStart(CamBase.sCAFArea);
				}
			}
			break;
		default:
			break;
		}					
	}
	
	
	@Override
	public void showSettingAlertToast(String errorMsg){
		super.showAlertToast(errorMsg);
	}
	/*****************Toolbar Dialog Event---END******************/
		
	@Override	
	protected void setFirstTimeCreateFlag(boolean bFirst){
		// mFirstTimeCreate is read before the base call updates it.
		if(mFirstTimeCreate && mBarView != null && mModel != null &&
			mModel.isReady() && mBarView instanceof ManualView){
			((ManualView)mBarView).showManualSetting(true);
		}
		
		super.setFirstTimeCreateFlag(bFirst);
	}
	
	@Override
	public void setSwitchModeFlag(boolean isSwitchMode, Mode prevMode, Message delayMsg) {
		super.setSwitchModeFlag(isSwitchMode, prevMode, delayMsg);
		if(prevMode == Mode.VIDEO_PRO_NORMAL){
			mFirstTimeCreate = false;		//don't show manual setting when mode switching
		}
	}

	@Override
	public boolean isSensorChangeEnable() {
		// Focus length overrides the base decision: a nonzero getFocusLen() disables it, and a
		// zero one enables it when the manual-setting menu is the only popup.
		boolean bEnable = super.isSensorChangeEnable();
		
		if (!bEnable && !getBarView().isNonePopup()) {
			if (((ManualView)getBarView()).isOnlyManualSettingMenuPopup() && mModel.getFocusLen() == 0) {
				bEnable = true;
			}
		} else if (true == bEnable && mModel.getFocusLen() != 0) {
			bEnable = false;
		}
		
		return bEnable;
	}	

	private Camera.PreviewCallback mProModePreviewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        	if(isActivityStateValid() && data != null){
        		mPreviewFrameCount++;
				// Samples frames 5, 10, 15 and so on; a refused histogram update removes this
				// callback.
				if(mPreviewFrameCount % 5 == 0){		
					boolean bAvailable = ((ManualView)mBarView).setHistogramData(data, mPreviewWidth, mPreviewHeight);
					if(!bAvailable){
						Log.v("CameraApp","pro mode, histogram set data failed, disable preview cb");
						mCam.removePreviewCallback(this);
					}
				}
        	}
        }
    };

}
