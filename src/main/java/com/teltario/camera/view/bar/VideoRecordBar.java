package com.teltario.camera.view.bar;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.ControlMarker;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraBaseView.ClosePopupRequester;

/**
 * VideoRecordBar are obtained from BaseBarView, they
 * provide the specialized logic for video record.
 */
public class VideoRecordBar extends BaseBarView
                            implements ControlMarker
{
	/** The activity hosting the camera view. */
	protected Activity activity = null;

	/** The button to start/stop recording. */
	protected OptionButton sideButton = null;
	
	/** The button to switch camera */
	protected OptionButton switchCameraButton = null;
	
	/** The button to indicate status during video recording. */
	protected OptionButton recordIndicator = null;
	
	/** The counter for blink animation.*/
	protected int blinkCount = 0;
	
	/** The lock button. */
	protected OptionButton lockButton = null;
	
	protected int pendingState = 0;

	/** The text view to show recording time. */
	protected StyleTextView timerText = null;

	/** The layout to show recording time. */
	protected RotateLayout recordLayout = null;

	/** The flag if in recording state. */
	protected boolean recordingMode = false;

	/** The flag if the video menu option is enabled */
	protected boolean videoMenuEnabled = false;

	/** The flag if in a special mode. */
	protected boolean specialModeActive = false;
	
	/** The flag indicate the secondary enabled. */
	protected boolean secondaryEnabled = false;
	
	/** The flag indicate the current mode is normal mode. */
	protected boolean normalMode = false;
	
	/** The flag indicate the current mode is Effect mode. */
	protected boolean effectMode = false;
	
	/** The flag indicate the current mode is LowLight mode. */
	protected boolean lowLightMode = false;
	
	/** The flag indicate the current mode is SlowMotion or TimeLapse mode. */
	protected boolean slowMotionMode = false;
	
	/** The layout for overlay button. */
	RelativeLayout overlayLayout = null;
	
	/** The overlay button. */
	OptionButton overlayButton = null;

    /**
     * Cached once in the constructor. getLayoutResId reads this copy, while the other methods call
     * cameraView.getModel() each time.
     */
    protected CameraModel mModel = null;
	
    /**
     * Instantiates a new video record bar.
     *
     */
    public VideoRecordBar(CameraBaseView cameraView)
    {
        super(cameraView);
        mModel = this.cameraView.getModel();

    }

    @Override
    protected int getLayoutResId()
    {
        // Stays -1 when there is no view or model, and no flags are updated then.
        int resId = -1;
        if(cameraView != null && mModel != null)
        {
            Mode mode = mModel.getMode();
            videoMenuEnabled = mModel.isMenuEnabledForMode(MenuType.MENU_VIDEO);
            specialModeActive = CameraModel.isProMode(mode);
            secondaryEnabled = mModel.isVideoSnapshotReady();
            // switchMode only sets flags, so it must run before normalMode is read just below.
            switchMode(mode);
            if (normalMode) {
                resId = R.layout.video_record;
            } else {
                // In a non-normal mode, the mms layout is used when a special mode is active or a
                // video snapshot is ready. Otherwise the layout without a menu is used.
                if (specialModeActive || secondaryEnabled) {
                    resId = R.layout.mms_record;
                } else {
                    resId = R.layout.video_record_without_menu;
                }
            }   
        }
        return resId;
    }
    
    /**
     * Flags are only ever set to true here and never cleared, so they hold for the life of this
     * bar. Switching on a null mode throws NullPointerException.
     */
    private void switchMode(Mode mode) {

        switch (mode) {
        case NORMAL:
        case VIDEO_NORMAL:
            normalMode = true;
            break;
        case VIDEO_EFFECT:
            effectMode = true;
            break;
        case VIDEO_LOW_LIGHT:
            lowLightMode = true;
            break;
        // Slow motion and time-lapse interval share one flag, which changes the gallery icon and
        // shutter images.
        case VIDEO_SLOW_MOTION_AP:
        case VIDEO_TIME_LAPSE_INTERVAL:
            slowMotionMode = true;
            break;
        default:
            break;
        }

    }
    
    @Override
    public void attachController(LeftMenu subView)
    {
        super.attachController(subView);
        if(activity == null)
        {
            // The activity is cached once; setViewEnabled and onStatusChange need it.
            activity = cameraView.getController().getActivity();
        }
    }

    @Override
    public void onDispatch(boolean chained)
    {
        // reset views held by this class.
        if(overlayLayout != null && mainLayout != null)
        {
            // The overlay's children are removed before the overlay leaves mainLayout. Nulling it
            // lets onViewReady look it up or inflate it again.
            Utility.removeChildViews(overlayLayout);
            mainLayout.removeView(overlayLayout);
        }
        overlayLayout = null;
        backButton = null;
        lockButton = null;
        sideButton = null;
        switchCameraButton = null;
        if(recordIndicator != null)
        {
            // The indicator is released before its reference is dropped. onStatusChange finds it
            // again because recordLayout is cleared as well.
            recordIndicator.release();
        }
        if (barControl != null) {
            barControl.clearPartyUi();
        }
        recordIndicator = null;
        recordLayout = null;
        super.onDispatch(chained);
    }
    

    /*
     * (non-Javadoc)
     * @see
     * com.teltario.camera.view.bar.BaseBarView#initRightZone(android.widget.RelativeLayout
     * .)
     */
    @Override
    protected void initRightZone(RelativeLayout zoneLayout)
    {
        super.initRightZone(zoneLayout);
        if(activity == null)
        {
            activity = cameraView.getController().getActivity();
        }
        CameraModel cameraModel = cameraView.getModel();
        if(cameraModel != null)
        {
            /*
             * Lock button (right side, normal mode only)
             */
            if (lockButton == null) {
                lockButton = (OptionButton) barLayout.findViewById(getLockButtonId());
            }
            if (lockButton != null) {
                // The lock button is shown only for a normal mode with snapshot ready. Otherwise
                // it is disabled, and made invisible unless a special mode is active.
                if (secondaryEnabled && normalMode) {
                    lockButton.setVisibility(View.VISIBLE);
                } else {
                    if (!specialModeActive) {
                        lockButton.setVisibility(View.INVISIBLE);
                    }
                    lockButton.setEnabled(false);
                }
            }
    
            // The enabled state set above is overwritten here; only its visibility survives.
            // Outside a capture intent, the lock button follows snapshot readiness again.
            if(cameraModel.isVideoCaptureIntent())
            {
                if (galleryIcon != null) {
                    galleryIcon.setEnabled(false);
                }
                if (lockButton != null) {
                    lockButton.setEnabled(false);
                }
                
            }
            else
            {
                if (galleryIcon != null) {
                    galleryIcon.setEnabled(true);
                }
                if (lockButton != null) {
                    lockButton.setEnabled(cameraModel.isVideoSnapshotReady());
                }
            }
    
            /*
             * Back button
             */
            backButton = (OptionButton)barLayout.findViewById(R.id.back_button);
            if(backButton != null)
            {
                backButton.setVisibility(View.VISIBLE);
            }
    
            // These lookups run on every init so they match the layout just chosen.
            sideButton = (OptionButton)barLayout.findViewById(R.id.camera_button);
            
            switchCameraButton = (OptionButton)barLayout.findViewById(R.id.switch_camera_button);
            

        }
        
        
    }


    /*
     * (non-Javadoc)
     * @see
     * com.teltario.camera.view.bar.BaseBarView#addZoneLayout(com.teltario.camera.config
     * .BarView.ZONE, android.widget.RelativeLayout)
     */
    @Override
    protected final void addZoneLayout(BarView.ZONE zone, RelativeLayout zoneLayout)
    {
        super.addZoneLayout(zone, zoneLayout);

        switch (zone)
        {
            case LeftZone:
                CameraModel model = this.cameraView.getModel();
                // menu disable
                if (model != null && model.getMode() == Mode.MMS_VIDEO &&  this.subView instanceof VideoMenuBar) {
                    // MMS video disables the submenu's menu button. If menuButtonId is still 0, no
                    // view is found and nothing changes.
                    setViewEnabled(((VideoMenuBar) this.subView).menuButtonId, false);
                }
                break;
            default:
                break;
        }
    }
    
    
    /*
     * (non-Javadoc)
     * @see
     * com.teltario.camera.view.bar.BaseBarView#onViewReady(android.app.Activity)
     */
    @Override
    protected final void onViewReady(Activity activity)
    {
        if(overlayLayout == null)
        {
            // The overlay is looked up through the activity first and inflated into mainLayout
            // only if it is absent. This runs only while the reference is null.
            overlayLayout = (RelativeLayout)activity.findViewById(R.id.overlay_button_layout);
            // inflate the overlay layout when it is not present yet
            if(overlayLayout == null)
            {
                Utility.inflateLayoutWithId(this.activity, mainLayout, R.layout.overlay,
                        R.id.main_letterbox_bar);
                overlayLayout = (RelativeLayout)mainLayout.findViewById(R.id.overlay_button_layout);
            }
            overlayButton = (OptionButton)activity.findViewById(R.id.overlay_button);
            overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    
    @Override
    public final void onHidden()
    {
        if (overlayLayout != null
                && (cameraView == null || (!cameraView.getModel().isStillCaptureIntent() && !cameraView.getModel().isVideoCaptureIntent()))
                && this.canShowStatus() && cameraView.getModel().getMenuMode(MenuType.MENU_CAMERA) != Mode.SPHERE) {
            // Only slow-motion and time-lapse video modes show the overlay; every other mode hides
            // it.
            Mode curMode = cameraView.getModel().getMenuMode(MenuType.MENU_VIDEO);
            switch (curMode) {
                case VIDEO_SLOW_MOTION_AP:
                case VIDEO_TIME_LAPSE_INTERVAL:
                case VIDEO_SLOW_MOTION:
                    if (overlayLayout != null && overlayButton != null && overlayLayout.getVisibility() != View.VISIBLE) {
                        // When the overlay is unavailable, this break also skips the listener and
                        // the help image.
                        if (!setModeIcon(overlayButton, curMode))
                            break;
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                    if (overlayButton != null) {
                        overlayButton.setOnClickListener(this);
                    }
                    if (overlayLayout != null) {
                        ImageView iView = (ImageView) overlayLayout.findViewById(R.id.help_slow_motion_mode_msg);
                        if (iView != null)
                            iView.setVisibility(View.VISIBLE);
                    }
                    break;
    
                default:
                    hideOverlay();
                    break;
            }
        }
    }
    
    private void hideOverlay() {
        // This acts only when the overlay is not already gone. The listener is removed so a hidden
        // button cannot be clicked.
        if (overlayLayout != null && overlayLayout.getVisibility() != View.GONE) {
            overlayLayout.setVisibility(View.GONE);
            if (overlayButton != null) {
                overlayButton.setOnClickListener(null);
            }
        }
    }
    @Override
    public final void onViewSelected(View v) {
        // A click on anything other than the overlay button or layout hides the overlay, and so
        // does a null view.
        if ((v == null || v != overlayButton) && v != overlayLayout) {
            hideOverlay();
        }
        super.onViewSelected(v);
    }
    
    @Override
    public final void onCaptureStart() {
        // The overlay is hidden before capture starts so it is not shown during recording.
        hideOverlay();
        super.onCaptureStart();
    }
    
    @Override
    public final void onPreviewReady() {
        // The overlay is evaluated again once preview is ready.
        onHidden();
        super.onPreviewReady();
    }
    
    /**
     * set up the enable/disable flag of views
     * @param enabled
     */
    @Override
    public final void setTouchEnabled(boolean enabled)
    {
        super.setTouchEnabled(enabled);
        if(backButton != null)
        {
            backButton.setSelected(false);
        }

    }
    
    
    @Override
    public final void onClose()
    {
        super.onClose();
        // Paused state is set after super.onClose() has run.
        setPausedState(true);
        
    }



    /**
     * show the status of view.
     */
    @Override
    public final void onShowStatus()
    {
        // skip while recording
        if( !recordingMode) {
            // Status updates are ignored while recording.
            super.onShowStatus();
        }
    }
    
    /**
     * Enables or disables the bar and updates the lock, gallery, flash and menu buttons.
     */
    @Override
    public final void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The model is used without a null check, unlike in getLayoutResId.
        CameraModel model = this.cameraView.getModel();
        // don't enable lock button for a video capture intent
        if (model.isVideoCaptureIntent()) {
            if (lockButton != null) {
                lockButton.setEnabled(false);
            }
            if (galleryIcon != null) {
                galleryIcon.setEnabled(false);
            }
        } else {
            if (lockButton != null) {
                lockButton.setEnabled(model.isVideoSnapshotReady());
    
            }
        }
    
        /*
         * Flash button
         */
        if (CameraCustomizeFeature.isSupportFlash()) {
            setViewEnabled(R.id.flash_button, model.isFlashAvailable());
        }

        // menu disable
        if (model.getMode() == Mode.MMS_VIDEO && this.subView instanceof VideoMenuBar) {
            setViewEnabled(((VideoMenuBar) this.subView).menuButtonId,false);
            if (modeButton != null) {
                modeButton.setEnabled(false);
            }
        }
    }

    /*
     * Changes the state of an option button which is either enabled or disabled.
     */
    public final boolean setViewEnabled(int viewId, boolean enabled)
    {
        // The lookup goes through the activity, so attachController or initRightZone must have set
        // it first. Returns false when no view has this id.
        View view = activity.findViewById(viewId);
        if (view == null) {
            return false;
        }
        view.setEnabled(enabled);
        return true;
    }
   

    /**
     * Sets all of the buttons visibility state.
     *
     * @param status a visibility constant from android.view.View.
     */
    @Override
    public void onStatusChange(int status)
    {
        // Only VISIBLE means idle. INVISIBLE, GONE or any other value is treated as recording.
        boolean inPlayingMode = (status == View.VISIBLE);
        Log.v("CameraApp", "video bar, setVisibilityInRecodingMode=" + inPlayingMode);
        recordingMode = !inPlayingMode;

        if (barLayout != null) {
            // The group is re-enabled whatever the status.
            setGroupEnabled(barLayout, true);
        }
        if (subView != null) {
            subView.setButtonsVisibility(status);
        }
        
        if (statusBar != null) {
            statusBar.setHidden(status);
        }
        if (cameraView != null) {
            cameraView.closePopups(ClosePopupRequester.CAPTURE);
        }

        // All record-layout, indicator and gallery handling below runs only when a back button
        // exists.
        if (backButton != null)
        {
            backButton.setChecked(false);
            backButton.setPressed(false);

            if (videoMenuEnabled) {
                backButton.setVisibility(status);
                backButton.setEnabled(inPlayingMode);
            } else {
                // Without the video menu, the back button serves as the record button and shows
                // the start or stop image.
                backButton.setImageResource(getRecordButtonImage(recordingMode));
            }
                
            Log.v("CameraApp", "video bar, setVisibilityInRecodingMode,stop recording to set record button visible=" + status);
            if (inPlayingMode) {
                this.cameraView.getModel().getMode();
                if (recordLayout != null) {
                    if(recordIndicator != null)
                        recordIndicator.clearAnimation();
                    if (recordLayout != null) {
                        recordLayout.setVisibility(View.GONE);
                    }
                }

                if (galleryIcon != null) {
                    galleryIcon.setVisibility(View.VISIBLE);
                    galleryIcon.setEnabled(inPlayingMode);

                }
            } else {
                if (recordLayout == null) {
                    // The record views are looked up once, the first time recording is shown.
                    // recordIndicator is assumed present when record_layout is found.
                    recordLayout = (RotateLayout) activity
                            .findViewById(R.id.record_layout);
                    recordIndicator = (OptionButton) activity
                            .findViewById(R.id.record_indicator);
                    recordIndicator.setImageResource(R.drawable.shutter_flash_red);
                    timerText = (StyleTextView) activity
                            .findViewById(R.id.record_time_info);
                }
                if (recordLayout != null) {
                    recordLayout.setVisibility(View.VISIBLE);
                    // Base rotation depends on tablet layout and reversed portrait.
                    int rotation = (Utility.isTabletLayout(cameraView
                            .getController().getActivity())) ? (CameraAppController
                            .isReversedPortrait() ? 180 : 0) : (CameraAppController
                            .isReversedPortrait() ? 270 : 90);
                    recordLayout.setBaseRotation(rotation);
                    recordLayout.onOrientationChange(CameraAppController.getAppOrientation());
                }
                if (recordIndicator != null) {
                    // Indicator rotation depends on tablet layout and reversed portrait.
                   int rotation = (Utility.isTabletLayout(cameraView
                   .getController().getActivity())) ? (CameraAppController
                      .isReversedPortrait() ? 180 : 0) : (CameraAppController
                      .isReversedPortrait() ? 90 : 270);
                    
                    recordIndicator.setImageResource(R.drawable.shutter_flash_red);
                    recordIndicator.onOrientationChange(rotation);
                    recordIndicator.setVisibility(View.VISIBLE);
                }
                // Reset so the first setTimerText call hides the indicator, since 0 % 2 == 0.
                blinkCount = 0;
                if (lockButton != null && galleryIcon != null && !slowMotionMode) {
                    // While recording, the gallery icon stays visible only if the lock button is
                    // enabled, and it is always disabled.
                    galleryIcon.setVisibility((lockButton.isEnabled()) ? View.VISIBLE : View.INVISIBLE);
                    galleryIcon.setEnabled(inPlayingMode);
                    
                }
                if (slowMotionMode && galleryIcon != null) {
                    galleryIcon.setRecordingVisibility(status);
                }
            }
        }

        if (videoMenuEnabled) {
            // With the video menu, the side button and the switch-camera button are shown only
            // while recording. Without the menu, switch camera is always shown and enabled.
            updateSideButton(!inPlayingMode, false);
            if (switchCameraButton != null) {
                switchCameraButton.setEnabled(!inPlayingMode);
                switchCameraButton.setVisibility(inPlayingMode ? View.GONE : View.VISIBLE);
            }
        } else if (switchCameraButton != null) {
            switchCameraButton.setEnabled(true);
            switchCameraButton.setVisibility(View.VISIBLE);
        }
            
        /*
         * Menu button
         */
        View menuButton = barLayout.findViewById(R.id.menu_button);
        if (menuButton != null) {
            menuButton.setVisibility(status);
        } 
        if (modeButton != null) {
            modeButton.setVisibility(status);
        }
        /*
         * Flash button
         */
        if (CameraCustomizeFeature.isSupportFlash()) {
            ImageView flashButton = (ImageView) activity
                    .findViewById(R.id.flash_button);
            if (flashButton != null) {
                // Flash stays visible, but its click sound is off while recording.
                flashButton.setSoundEffectsEnabled(inPlayingMode);
                flashButton.setVisibility(View.VISIBLE);
            }
        }
    }

    protected int getRecordButtonImage(boolean recordingMode) {
        // Normal, snapshot, effect and low-light modes use the standard shutter images. Every
        // other mode uses the "_ap" variants.
        if (normalMode || secondaryEnabled || effectMode || lowLightMode) {
                return recordingMode ? R.drawable.shutter_button_video_stop : R.drawable.shutter_button_video;
            } else {
                return recordingMode ? R.drawable.shutter_button_video_stop_ap : R.drawable.shutter_button_video_ap;
            }
    }

    
    /**
     * To determine what kind of icon to show on side button when video
     * recording or not.
     *
     * @param recordingMode is a flag that indicate if now on video recording
     * mode.
     * @return the integer of icon resource id.
     */
    private static int getRecordIcon(boolean recordingMode)
    {
        return recordingMode ? R.drawable.camera_button_stop_v2 : R.drawable.camera_button_start_v2;
    }

    protected int getLockButtonId() {
        return R.id.lock_button;
    }

    /**
     * update the button image when the record mode state changed.
     *
     * @param isRecordMode is a flag that indicate now on video recording mode.
     * @param paused is the enabled state given to the side button.
     */
    public final void updateSideButton(boolean isRecordMode, boolean paused)
    {
        // Without the video menu, both flags become false, so the side button is gone and
        // disabled. The paused argument is the enabled state given to the button.
        paused &= this.videoMenuEnabled;
        isRecordMode &= this.videoMenuEnabled;

        if (sideButton != null) {
            sideButton.setVisibility(isRecordMode ? View.VISIBLE : View.GONE);
            if (isRecordMode) {
            	// Always the start icon when shown; setRecordButtonState swaps it to the stop
            	// icon.
            	sideButton.setImageResource(getRecordIcon(false));
            }
            sideButton.setEnabled(paused);
        }
    }
    
    /**
     * Switch the state of record button if in video mode.
     *
     * @param isRecording is a flag that indicate now on video recording mode,
     * asserted as 'true'.
     */
    public final void setRecordButtonState(boolean isRecording)
    {
        // Nothing changes until onStatusChange has found the indicator on the first recording.
        if(recordIndicator != null)
        {
            if(isRecording)
            {
                recordIndicator.clearAnimation();
                recordIndicator.setImageResource(R.drawable.shutter_flash_red_lit);
            }
            else
            {
                recordIndicator.setImageResource(R.drawable.shutter_flash_red);
            }
            
            sideButton.setImageResource(getRecordIcon(isRecording));

            recordIndicator.setVisibility(View.VISIBLE);
            // Set to 1 so the next setTimerText call shows the indicator, since 1 % 2 != 0.
            blinkCount = 1;
        }
    }


    /**
     * Mode button listener for switch mode; nothing to do here.
     *
     * @param mode the new mode
     */
    @Override
    public final void onModeChanged(Mode mode) {
    }
    
    /**
     * Creates and inflates the list sub-menu.
     * <p>
     */
    @Override
    protected final ListMenuControl getOrCreateListMenu()
    {
        ListMenuControl control = super.getOrCreateListMenu();
        if(control != null)
        {
            // The callback is set again each call, including on an existing control.
            control.setMenuCallback(this);
        }
        return control;
    }


    /*
     * (non-Javadoc)
     * @see com.teltario.camera.view.CameraViewGestureListener#onOrientationChange(int)
     */
    @Override
    public void onOrientationChange(int orientation) 
    {
        super.onOrientationChange(orientation);
        if (recordLayout != null) {
            recordLayout.onOrientationChange(orientation);
        }
        if (overlayButton != null) {
            overlayButton.onOrientationChange(orientation);
        }
        // The side button sits above the bar's row, whose buttons the bar turns.
        if (sideButton != null) {
            sideButton.onOrientationChange(orientation);
        }
    }

    /**
     * Process the click event.
     *
     * @param v the view to be click.
     */
    @Override
    public void onClick(View v) {
        // Clicks are dropped while paused, not previewing, unable to handle events, or while a
        // dialog is shown.
        if(cameraView == null||cameraView.isPaused()||!cameraView.isPreviewing()||
                !cameraView.canHandleEvents()||isDialogShown()){
            return ;
        }
        final int id = v.getId();
        // When paused, the lock button goes straight to the base handler and skips the model
        // checks. Other ids fall through.
        if (paused) {
            switch (id)
            {
                case R.id.lock_button:
                    super.onClick(v);
                    return;
                default:
                    break;
            }
        }
        CameraModel model = this.cameraView.getModel();
        if(model != null)
        {
            // Handle click overlay button
            if (id == R.id.overlay_button || id == R.id.overlay_button_layout) {
                showVideoMenu(v);
                return;
            }
            if (this.subView instanceof VideoMenuBar) {
                VideoMenuBar subMenu = (VideoMenuBar)this.subView ;
                // special action for video submenu while build as submenu.
                if (id == subMenu.menuButtonId) {
                    showListMenu(false, v, model.getMenuSize(CameraModel.getMenuType()), R.string.move_to_setting, false,
                            Integer.valueOf(model.getMenuSize(CameraModel.getMenuType()).enumPos));
                    return;
                } else if (id == subMenu.closeButtonId) {
                    model.getMenuMode(CameraModel.getMenuType());
                    showCameraMenu(false, v, false, model.getMenuMode(CameraModel.getMenuType()));
                    return;
                } else if (id == subMenu.mmsButtonId) {
                    // In MMS video, this click is consumed with no action.
                    if (model.getMode() != Mode.MMS_VIDEO) {
                        showListMenu(false, v, CameraModel.getDisplayType(), R.string.txt_move_to_mms, false, null);
                    }
                    return; 
                } else if (id == subMenu.effectButtonId) {
                    showListMenu(false, v, model.getEffect(), R.string.txt_effect, false, null);
                    return;
                }
            }
            switch (id)
            {
                case R.id.close_video_menu_button:
                case R.id.close_sub_menu_button:
                    closeMenus();
                    break;
                default:
                    // Close any open popup.
                    if(cameraView != null)
                    {
                        cameraView.closePopups(ClosePopupRequester.DEFAULT);
                    }
                    break;
            }
            
            // Every click not returned above reaches onCustomClick and then the base handler.
            onCustomClick(v);
            super.onClick(v);
        }
    }
    
    /**
     * A hook to handle custom click event.
     *
     * @param v the clicked view.
     */
    protected void onCustomClick(View v)
    {

    }

    /**
     * Set the string to show on time indicator.
     *
     * @param timerTime the string of elapsed time.
     */
    public final synchronized void setTimerText(String timerTime)
	{
		// Synchronized because timer updates may arrive from a thread other than the one calling
		// setRecordButtonState.
		if(timerText == null)
		{
			timerText = (StyleTextView) activity
					.findViewById(R.id.record_time_info);
		}

		timerText.setText(timerTime);
		if(recordIndicator != null)
		{
			// The indicator blinks once per call: an even count hides it and an odd count shows
			// it. After onStatusChange, calls go invisible, visible, invisible, and so on.
			recordIndicator.setVisibility(((blinkCount % 2) == 0) ? View.INVISIBLE : View.VISIBLE);
		}
		timerText.invalidate();
        blinkCount++;
	}
    
}
