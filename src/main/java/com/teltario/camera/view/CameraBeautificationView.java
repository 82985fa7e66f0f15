/*
 * Runs the still camera in beauty mode. It installs a BeautificationView bar and keeps the model's
 * beauty-preview flag and beauty settings in step with the camera. After a slider change, a
 * beauty-setting update or a restore click, it calls setMode again so the camera picks up the new
 * state. A capture click first stops a running self-timer countdown, then goes to the capture
 * listener. The capture success, stop and finish hooks drive the bar's timer line, countdown and
 * button state, all through the inherited mBarView, mModel and mCam.
 */
package com.teltario.camera.view;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.component.BeautificationFocusView;
import com.teltario.camera.component.FocusView;
import com.teltario.camera.component.ModeFocusView;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.view.bar.BeautificationView;
import com.teltario.commonui.R;

public class CameraBeautificationView extends CameraStillView implements SettingBeautyView.SettingBeautyViewListener
{

    /**
     * Stops any running capture, clears the capture button highlight and brings the preview back;
     * onClick calls it when a capture click lands during a self-timer countdown.
     */
    protected void restartSelfTimer()
    {
        if (mCam != null) {
            mCam.stopCapture();
        }

        setCaptureButtonHighlight(false);
        // Preview is restarted only when it has stopped, so a live preview is left alone.
        if (!mCam.isPreviewing()) {
            startPreview();
        }
    }

    public CameraBeautificationView(CameraAppController controller, CameraModel model)
    {
        super(controller, model);
    }

    @Override
    public Mode getBaseViewMode()
    {
        return Mode.BEAUTIFICATION;
    }

    @Override
    protected void onInitBaseView()
    {
        mBarView = new BeautificationView(this);
    }

    @Override
    protected boolean isStartCaptureReady()
    {
        // When the base checks pass, beauty preview is switched back on if the slider had turned
        // it off, and the mode is pushed to the camera so the capture uses it.
        boolean ready = super.isStartCaptureReady();

        if (ready)
        {
            if ( !mModel.isBeautyPreviewEnabled() )
            {
                mModel.setBeautyPreviewEnabled( true );

                if ( mCam != null )
                    mCam.setMode(getBaseViewMode());
            }
        }
        return ready;
    }

    @Override
    protected void onDismissActiveToast()
    {
        // Once the toast is gone, the bar may show its own toasts again; the same holds for the
        // first-toast case below.
        super.onDismissActiveToast();
        
        if (mBarView != null)
        {
            mBarView.setShowToastEnable( true );
        }
    }

    @Override
    protected void onDismissFirstToast()
    {
        super.onDismissFirstToast();
        
        if (mBarView != null)
        {
            mBarView.setShowToastEnable( true );
        }
    }
    
    @Override
    protected FocusView getFocusView()
    {
        // The focus view is looked up once and cached in mFocusView; the beauty flag and mode are
        // set only on that first lookup, and only when its type supports them.
        if (mFocusView == null)
        {
            mFocusView = (FocusView) mApp.findViewById(R.id.focus_range);

            if (mFocusView instanceof BeautificationFocusView)
            {
                ((BeautificationFocusView) mFocusView).setBeautification(true);
            }

            if (mFocusView instanceof ModeFocusView)
            {
                ((ModeFocusView) mFocusView).setFocusViewMode(getBaseViewMode());
            }
        }

        return mFocusView;
    }

    @Override
    public void onMenuSlider(IMenuControl menuCtrl, int barId, int whichBar, float value)
    {
        super.onMenuSlider(menuCtrl, barId, whichBar, value);
        
        // Only the beauty-mode switch bar is handled here; other bars are left to the base class.
        switch(barId)
        {
            case R.id.bar_switch_beautymode:
            {
                Log.v("CameraApp", "beauty_switch=" + value);
                
                // The float is cast to int, so 0.7 counts as 0 (on); values other than 0 and 1
                // leave the flag as it is, but the camera mode is still set again below.
                switch((int)value)
                {
                    case 0:
                        // on
                        mModel.setBeautyPreviewEnabled( true );
                        break;
                        
                    case 1:
                        // off
                        mModel.setBeautyPreviewEnabled( false );
                        break;
                        
                }
            
                if ( mCam != null )
                    mCam.setMode(getBaseViewMode());
                break;
            }
            
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // While the activity state is invalid, every click is dropped; the only exception is a
        // capture click during a storage card event, which shows an error dialog.
        if (!isActivityStateValid())
        {
            if (mController != null && mController.isStorageCardEvent() && id == R.id.button_capture)
            {
                showDialog(R.string.dialog_title_error, R.string.msg_capture_stop, R.string.msg_capture_stop, DialogControl.DialogStyle.ID_OK);
            }
        }
        else
        {
            // When paused, the button switch is skipped, but super.onClick still runs.
            if (!isPaused())
            {
                switch(id)
                {
                    case R.id.button_capture:
                    {
                        if (isCapturingSelfCountDown())
                        {
                            restartSelfTimer();
                        }

                        // A capture click returns here, so super.onClick never sees it.
                        mCaptureEventListener.onCaptureClick();
                        if (mSmartAFSensor != null)
                        {
                            mSmartAFSensor.setBusy(true, 3000L, false);
                        }
                        return;
                    }
                    case R.id.button_record:
                    {
                        if (mModel != null)
                        {
                            // A record click switches the model to normal video, then breaks so
                            // the base class also handles the click.
                            mModel.setModePageMode(Mode.VIDEO_NORMAL, CameraMode.CAM_VIDEO);
                        }
                        break;
                    }
                }
            }
            super.onClick(v);
        }
    }

    @Override
    protected void onCaptureSuccess()
    {
        // Starts the bar's beauty timer line and does not call the base class.
        if (mBarView != null)
        {
            ((BeautificationView) mBarView).startBeautyTimerLine();
        }
    }
    @Override
    public void stopCapture()
    {
        super.stopCapture();

        if (mBarView != null
            && mBarView instanceof BeautificationView)
        {
            ((BeautificationView) mBarView).stopCountDown();
        }
    }
    
    @Override
    public void onImmediateUpdate(SettingBeautyView.BeautyViewType type) {
        // Posts message 25 to the controller 50 ms later for every type; only the listed face and
        // skin adjustments also send the model's current mode to the camera.
        MainHandler.sendEmptyMessageDelayed(mController, 25, 50L);
        switch (type) {
        case View_BigEye:
        case View_SlenderCheek:
        case View_SoftSkin:
        case View_Brush:
        case View_SkinWhiten:
            if ( mCam != null && mModel != null)
                mCam.setMode(mModel.getMode());
            break;
        default:
            break;
        }
    }

    @Override
    public void onButtonClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
            case R.id.setting_restore:
                if ( mModel != null && mCam != null)
                {
                    // Restore resets the beauty properties and sends the mode again; this needs
                    // both the model and the camera, and does nothing without them.
                    mModel.resetBeautyPropList();
                    mCam.setMode(mModel.getMode());
                }
                break;
            } // end of switch
        }
    }
    @Override
    protected void onCapturingFinish() {
        if (mBarView != null) {
            // Bar buttons are re-enabled before the base finish handling runs.
            mBarView.setButtionEnabledDuringCapturing(true);
        }
        
        super.onCapturingFinish();
    }
    
    @Override
    protected void setFirstTimeCreateFlag(boolean create)
    {
        // mFirstTimeCreate is read before super updates it: on a first creation with a ready
        // model, bar toasts are allowed only when no storage-availability notice is due and no
        // toast is active, and the beauty settings panel is opened.
        if (mFirstTimeCreate && mBarView != null && mModel != null && mModel.isReady() )
        {
            mBarView.setShowToastEnable( (mModel != null && !mModel.isToShowStorageAvailability()) && !hasActiveToast() );
            if (mBarView instanceof BeautificationView){
                ((BeautificationView) mBarView).showBeautySetting(true);
            }
        }
        super.setFirstTimeCreateFlag(create);
    }
    
    @Override
    public void setSwitchModeFlag(boolean switchmode, Mode previousMode, Message cameraInstances) {
        super.setSwitchModeFlag(switchmode, previousMode, cameraInstances);

        // Coming back from normal video clears mFirstTimeCreate, so while it stays false the
        // first-time block above is skipped.
        if(previousMode == Mode.VIDEO_NORMAL) {
            mFirstTimeCreate = false;
        }
    }
    
}
