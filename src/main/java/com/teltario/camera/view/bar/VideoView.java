/*
 * Drives the bottom bar for video capture: it picks a layout from the camera model's current mode,
 * finds the shutter, video, pause and secondary buttons in it, and switches them between idle and
 * recording states. getLayoutId sets the mode flags (normal, effect, low light, slow motion, live
 * video, pause/resume support) that later methods read, so it has to run before setup and
 * recording changes. setVisibilityInRecording is where the state changes: a non-VISIBLE argument
 * means recording, which shows a rotated recording indicator whose icon blinks as updateTimerText
 * is called, while VISIBLE restores the idle bar. A slow-motion sub-bar is inflated on demand and
 * shown or hidden as the bar and focus change. onDispatch drops the cached view references so the
 * next layout is looked up afresh.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraModel;
import com.teltario.camera.DeviceOrientation;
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

/**
 * Video bar view that is also a ControlMarker; subclasses can change the video button id, get the
 * shutter button before lookup and react to option clicks through the protected hooks.
 */
public class VideoView extends BaseBarView implements ControlMarker {

    /**
     * Filled lazily in onAttachView or onSetupLayout; setViewEnabled, the recording indicator
     * lookups and updateTimerText dereference it, so one of those must have run first.
     */
    private Activity activity = null;
    private OptionButton pauseButton = null;
    private OptionButton secondaryButton = null;
    private OptionButton recordIconButton = null;
    /**
     * Parity drives the indicator blink: it is reset to 0 when recording starts, so the first
     * updateTimerText call (0) hides the icon and the next (1) shows it; setRecordingState sets it
     * to 1 so the next tick shows the icon.
     */
    private int textCounter = 0;

    protected OptionButton videoButton = null;
    private StyleTextView timerText = null;
    private RotateLayout rotateLayout = null;
    /**
     * True while recording, set only by setVisibilityInRecording; it blocks onBarPause and
     * onModeChanged from reaching the base class and selects the stop icon.
     */
    private boolean recordingMode = false;
    /**
     * This and the mode flags below are recomputed on every getLayoutId call.
     */
    protected boolean pauseResumeSupported = false;
    protected boolean videoMode = false;
    protected boolean liveVideoEnabled = false;
    protected boolean normalVideoMode = false;
    private boolean effectVideoMode = false;
    private boolean lowLightMode = false;
    private boolean slowMotionMode = false;
    private RelativeLayout slowMotionBar = null;
    private OptionButton slowMotionButton = null;
    /**
     * Taken once from the controller in the constructor and read by getLayoutId; the other methods
     * fetch the model from the controller again.
     */
    protected CameraModel mModel = null;

    public VideoView(CameraBaseView view) {
        super(view);
        mModel = mController.getCameraModel();
    }

    @Override
    protected int getLayoutId() {
        // Returns -1, not a layout resource, when there is no controller or model.
        if (mController == null || mModel == null)
          return -1;

        Mode mode = mModel.getMode();
        pauseResumeSupported = mModel.isMenuSupported(MenuType.MENU_VIDEO) && CameraCustomizeFeature.isSupportVideoPauseResume();
        videoMode = CameraModel.isVideoMode(mode);
        liveVideoEnabled = mModel.isLiveVideoEnabled();

        // Cleared first so a flag from an earlier mode does not survive; after the switch at most
        // one of the four is true, and modes outside the switch leave all four false.
        normalVideoMode = false;
        effectVideoMode = false;
        lowLightMode = false;
        slowMotionMode = false;
        switch (mode) {
            // NORMAL is treated the same as VIDEO_NORMAL.
            case NORMAL:
            case VIDEO_NORMAL:
                normalVideoMode = true;
                break;
            case VIDEO_EFFECT:
                effectVideoMode = true;
                break;
            case VIDEO_LOW_LIGHT:
                lowLightMode = true;
                break;
            case VIDEO_SLOW_MOTION_AP:
            case VIDEO_TIME_LAPSE_INTERVAL:
                slowMotionMode = true;
                break;
        }

        // VIDEO_NORMAL or NORMAL gives the portrait video layout; any other mode gives the effect
        // layout when CameraModel.isVideoMode reports video or live video is on, and the plain
        // video layout otherwise.
        int layoutId = normalVideoMode ? R.layout.component_bottom_bar_portrait_for_video :
                (videoMode||liveVideoEnabled)? R.layout.component_bottom_bar_portrait_for_effect_video : R.layout.component_bottom_bar_video;
        return layoutId;
    }

    @Override
    public void onAttachView(BarControl barControl) {
        super.onAttachView(barControl);
        // Only set once; later attaches keep the first activity.
        if (activity == null)
            activity = mController.getApp().getActivity();
    }

    @Override
    public void onDispatch(boolean cacheable) {
        // The slow motion bar is recycled and removed from the root before the reference is
        // cleared, so the next initSlowMotionViews call finds no bar and inflates a new one.
        if (slowMotionBar != null && mRootView != null) {
            Utility.recycleViews(slowMotionBar);
            mRootView.removeView(slowMotionBar);
        }

        // Clearing these makes onSetupLayout and setVisibilityInRecording look the views up in the
        // new layout; a null rotateLayout makes the next recording start find the indicator views
        // again.
        slowMotionBar = null;
        rotateLayout = null;
        mShutterButton = null;
        videoButton = null;
        pauseButton = null;
        secondaryButton = null;

        if (recordIconButton != null) {
            // Released before the reference is dropped.
            recordIconButton.release();
        }
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
        recordIconButton = null;

        // Base cleanup runs after this class's own views are cleared.
        super.onDispatch(cacheable);
    }

    @Override
    protected void onSetupLayout(RelativeLayout layout) {
        super.onSetupLayout(layout);
        if (activity == null)
          activity = mController.getApp().getActivity();
        CameraModel cameraModel = mController.getCameraModel();
        if (cameraModel == null) {
            return;
        }
        if (videoButton == null) {
            // Looked up only when not cached; getButtonId lets a subclass use another id.
            videoButton = (OptionButton) mBarLayout.findViewById(getButtonId());
        }
        if (videoButton != null) {
            // Visible only with live video in normal video mode; otherwise it is disabled and,
            // outside video modes, made INVISIBLE so it keeps its space.
            if (liveVideoEnabled && normalVideoMode) {
                videoButton.setVisibility(View.VISIBLE);
            } else {
                if (!videoMode) {
                    videoButton.setVisibility(View.INVISIBLE);
                }
                videoButton.setEnabled(false);
            }
        }
        // The busy check runs after the visibility step and decides the final enabled state: when
        // not busy the video button is enabled exactly when live video is on, which can undo the
        // setEnabled(false) above.
        if (cameraModel.isBusy()) {
            if (mAlbumButton != null) {
                mAlbumButton.setEnabled(false);
            }
            if (videoButton != null) {
                videoButton.setEnabled(false);
            }
        } else {
            if (mAlbumButton != null) {
                mAlbumButton.setEnabled(true);
            }
            if (videoButton  != null) {
                videoButton.setEnabled(cameraModel.isLiveVideoEnabled());
            }
        }

        // The hook receives mShutterButton as it stands before the lookup on the next line.
        onBindButton(mShutterButton);
        mShutterButton = (OptionButton) mBarLayout.findViewById(R.id.btn_camera_shutter);
        if (mShutterButton != null) {
            mShutterButton.setVisibility(View.VISIBLE);
        }

        // Either button may be null depending on the layout; later code checks before use.
        pauseButton = (OptionButton) mBarLayout.findViewById(R.id.btn_video_pause);
        secondaryButton = (OptionButton) mBarLayout.findViewById(R.id.btn_video_secondary);

    }

    protected int getButtonId() {
        return R.id.btn_video;
    }

    /**
     * Default hook does nothing; subclasses may bind the shutter here.
     */
    protected void onBindButton(OptionButton optionButton) {
        // NOP.
    }

    /* (non-Javadoc)
     * @see com.teltario.camera.view.bar.BaseBarView#onZoneLayout(com.teltario.camera.view.bar.BarView.ZONE, android.widget.RelativeLayout)
     */
    @Override
    protected final void onZoneLayout(BarView.ZONE zone, RelativeLayout relativeLayout) {
        // For the left zone in MMS video mode under an MmsVideoControl it passes id 0 to
        // setViewEnabled, which does nothing when the activity has no view with that id; other
        // zones only get the base layout.
        super.onZoneLayout(zone, relativeLayout);
        switch (zone) {
            case LeftZone:
                CameraModel cameraModel = mController.getCameraModel();
                if (cameraModel != null
                        && cameraModel.getMode() == Mode.MMS_VIDEO
                        && this.mBarControl instanceof MmsVideoControl) {
                    BarControl barControl = this.mBarControl;
                    setViewEnabled(0, false);
                }
                break;
        }
    }

    @Override
    protected final void initSlowMotionViews(Activity activity) {
        // Reuses a bar already in the activity; otherwise inflates the stub into the root view
        // (using the field activity) and looks the bar up there, then shows it straight away.
        if (slowMotionBar == null) {
            slowMotionBar = (RelativeLayout) activity.findViewById(R.id.slow_motion_bar);
            if (slowMotionBar == null) {
                Utility.inflateStub(this.activity, mRootView, R.layout.component_slow_motion, R.id.slow_motion_stub_bar);
                slowMotionBar = (RelativeLayout) mRootView.findViewById(R.id.slow_motion_bar);
            }

            // The button is looked up through the parameter activity after any inflation.
            slowMotionButton = (OptionButton) activity.findViewById(R.id.button_slow_motion);
            slowMotionBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void updateSlowMotionBar() {
        // Does nothing until initSlowMotionViews has created the bar.
        if (slowMotionBar == null) {
            return;
        }
        // Acts only when the camera is neither an intent capture nor the secure camera, the bar is
        // shown, and the camera menu mode is not SPHERE; otherwise the slow motion bar keeps its
        // current state.
        if ((mController == null || (!mController.getCameraModel().isIntentCapture() && !mController.getCameraModel().isSecureCamera()))
                && isBarShown()
                && mController.getCameraModel().getMenuMode(MenuType.MENU_CAMERA) != Mode.SPHERE) {
            // Uses the video menu's mode, not getMode, to choose.
            Mode mode = mController.getCameraModel().getMenuMode(MenuType.MENU_VIDEO);
            switch (mode) {
                case VIDEO_SLOW_MOTION_AP:
                case VIDEO_TIME_LAPSE_INTERVAL:
                case VIDEO_SLOW_MOTION:
                    // Only when the bar is not yet visible: if updateModeButton fails, break
                    // leaves the whole switch, so the bar stays hidden and no listener or divider
                    // is set.
                    if (slowMotionBar != null && slowMotionButton != null
                            && slowMotionBar.getVisibility() != View.VISIBLE) {
                        if (!updateModeButton(slowMotionButton, mode)) {
                            break;
                        }
                        slowMotionBar.setVisibility(View.VISIBLE);
                    }
                    if (slowMotionButton != null) {
                        // Re-registered on every call, including when the bar was already visible.
                        slowMotionButton.setOnClickListener(this);
                    }
                    if (slowMotionBar != null) {
                        ImageView divid = (ImageView) slowMotionBar.findViewById(R.id.slow_motion_divide);
                        if (divid != null) {
                            divid.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Any other video menu mode hides the bar.
                default:
                    hideSlowMotionBar();
                    break;
            }
        }
    }

    private void hideSlowMotionBar() {
        // Acts only if not already GONE; the listener is removed so the hidden button takes no
        // clicks.
        if (slowMotionBar != null && slowMotionBar.getVisibility() != View.GONE) {
            slowMotionBar.setVisibility(View.GONE);
            if (slowMotionButton != null) {
                slowMotionButton.setOnClickListener(null);
            }
        }
    }

    @Override
    public final void onViewFocusLost(View view) {
        // Losing focus on any view other than the slow motion button or bar, including a null
        // view, hides the bar before the base handling.
        if ((view == null || view != slowMotionButton)
                && view != slowMotionBar) {
            hideSlowMotionBar();
        }
        super.onViewFocusLost(view);
    }

    @Override
    public final void onBarHidden() {
        // The slow motion bar is hidden before the base hides the bar.
        hideSlowMotionBar();
        super.onBarHidden();
    }

    @Override
    public final void onBarShown() {
        // The slow motion bar is refreshed before the base shows the bar.
        updateSlowMotionBar();
        super.onBarShown();
    }

    /* (non-Javadoc)
     * @see com.teltario.camera.view.bar.BaseBarView#onCaptureStateChanged(boolean)
     */
    @Override
    public final void onCaptureStateChanged(boolean capturing) {
        super.onCaptureStateChanged(capturing);
        // The shutter is deselected after every capture state change.
        if (mShutterButton != null)
            mShutterButton.setSelected(false);
    }

    /* (non-Javadoc)
     * @see com.teltario.camera.view.bar.BaseBarView#onBarReset()
     */
    @Override
    public final void onBarReset() {
        super.onBarReset();
        // Local state is reset after the base reset.
        resetState(true);
    }

    @Override
    public final void onBarPause() {
        // While recording, pause does not reach the base class.
        if (!recordingMode) {
            super.onBarPause();
        }
    }

    /* (non-Javadoc)
     * @see com.teltario.camera.view.bar.BaseBarView#setEnabled(boolean)
     */
    @Override
    public final void setEnabled(boolean enabled) {
        // After the base enables the bar, a busy model disables the video and album buttons; when
        // not busy the album button is left as the base set it and the video button follows live
        // video.
        super.setEnabled(enabled);
        CameraModel cameraModel = mController.getCameraModel();
        if (cameraModel.isBusy()) {
            if (videoButton != null) {
                videoButton.setEnabled(false);
            }
            if (mAlbumButton != null) {
                mAlbumButton.setEnabled(false);
            }
        } else {
            if (videoButton != null) {
                videoButton.setEnabled(cameraModel.isLiveVideoEnabled());
            }
        }
        // flash button disable and enable
        if (CameraCustomizeFeature.isSupportFlash()) {
            // The flash button is enabled only when the model reports flash support.
            setViewEnabled(R.id.btn_video_flash, cameraModel.isFlashSupported());
        }
        // In MMS video under an MmsVideoControl the menu button is also disabled.
        if (cameraModel.getMode() == Mode.MMS_VIDEO && this.mBarControl instanceof MmsVideoControl) {
            BarControl barControl = this.mBarControl;
            setViewEnabled(0, false);
            if (mMenuButton != null) {
                mMenuButton.setEnabled(false);
            }
        }
    }

    /**
     * Searches the whole activity, not just the bar layout, and returns false when no view has
     * that id, so callers can tell whether anything changed.
     */
    public final boolean setViewEnabled(int id, boolean enable) {
        View view = activity.findViewById(id);
        if (view == null) {
            return false;
        }
        view.setEnabled(enable);
        return true;
    }

    @Override
    public void setVisibilityInRecording(int visibility) {
        // VISIBLE means idle, anything else means recording; for example INVISIBLE gives start
        // false and recordingMode true.
        boolean start = visibility == View.VISIBLE;
        Log.v("CameraApp", "video bar, setVisibilityInRecodingMode=" + start);
        recordingMode = !start;
        if (mBarLayout != null) {
            // Views, control, sub bar and bar views are refreshed before the shutter handling
            // below.
            resetViews(mBarLayout, true);
        }
        if (mBarControl != null) {
            mBarControl.updateRecordingVisibility(visibility);
        }
        if (mSubBarView != null) {
            mSubBarView.setVisibilityInRecording(visibility);
        }
        updateBarViews();
        if (mShutterButton != null) {
            mShutterButton.setHighlight(false);
            mShutterButton.setPressed(false);
            // With pause/resume support the shutter takes the bar visibility and is disabled while
            // recording; without it the shutter stays and swaps to the stop or record icon.
            if (pauseResumeSupported) {
                mShutterButton.setVisibility(visibility);
                mShutterButton.setEnabled(start);
            } else {
                mShutterButton.setImageResource(getRecordButtonIcon(recordingMode));
            }

            Log.v("CameraApp", "video bar, setVisibilityInRecodingMode,stop recording to set record button visible=" + visibility);
            if (start) {
                // recordingMode is already false here, so the mode change reaches the base class.
                onModeChanged(mController.getCameraModel().getMode());
                if (rotateLayout != null) {
                    if (recordIconButton != null) {
                        recordIconButton.clearAnimation();
                    }
                    if (rotateLayout != null) {
                        rotateLayout.setVisibility(View.GONE);
                    }
                }
                if (mAlbumButton != null) {
                    mAlbumButton.setVisibility(View.VISIBLE);
                }
            } else {
                // after recording starts, show the recording indicator.
                if (rotateLayout == null) {
                    // Looked up only when rotateLayout is null, so after each layout these lookups
                    // run on the first recording start and the results stay cached until
                    // onDispatch.
                    rotateLayout = (RotateLayout) activity.findViewById(R.id.rotate_layout);
                    recordIconButton = (OptionButton) activity.findViewById(R.id.record_icon);
                    recordIconButton.setImageResource(R.drawable.asus_ic_btn_video_recording);
                    timerText = (StyleTextView) activity.findViewById(R.id.timer_indicator);
                }

                if (rotateLayout != null) {
                    rotateLayout.setVisibility(View.VISIBLE);
                    // Landscape-default devices use 0, or 180 when reversed; others use 90, or 270
                    // when reversed.
                    int rotaion;
                    if (Utility.isLandscapeDefault(mController.getApp().getActivity())) {
                        rotaion = DeviceOrientation.isReversed() ? 180 : 0;
                    } else {
                        rotaion = DeviceOrientation.isReversed() ? 270 : 90;
                    }
                    rotateLayout.setBaseOrientation(rotaion);
                    rotateLayout.onOrientationChange(DeviceOrientation.getOrientation());
                }
                if (recordIconButton != null) {
                    // The icon pairs portrait differently from the layout: not reversed gives 270
                    // and reversed gives 90, so a portrait device not reversed has base 90 and
                    // icon 270.
                    int deg = 0;
                    if (Utility.isLandscapeDefault(mController.getApp().getActivity())) {
                        deg = DeviceOrientation.isReversed() ? 180 : 0;
                    } else {
                        deg = DeviceOrientation.isReversed() ? 90 : 270;
                    }
                    recordIconButton.setImageResource(R.drawable.asus_ic_btn_video_recording);
                    recordIconButton.onOrientationChange(deg);
                    recordIconButton.setVisibility(View.VISIBLE);
                }
                // Restarts the blink so the first timer update hides the icon.
                textCounter = 0;

                if (videoButton != null && mAlbumButton != null) {
                    // Outside slow motion the album button mirrors the video button's enabled
                    // state; in slow motion it gets the recording visibility instead.
                    if (!slowMotionMode) {
                        mAlbumButton.setVisibility(videoButton.isEnabled() ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                if (slowMotionMode && mAlbumButton != null) {
                    mAlbumButton.setRecordingVisibility(visibility);
                }
            }
        }

        if (pauseResumeSupported) {
            // While recording the pause button is shown but disabled and the secondary button is
            // shown and enabled; when idle both are hidden. Without pause support the secondary
            // button is always shown and enabled.
            setPauseButtonState(!start, false);
            if (secondaryButton != null) {
                secondaryButton.setEnabled(start ? false : true);
                secondaryButton.setVisibility(start ? View.GONE : View.VISIBLE);
            }
        } else {
            if (secondaryButton != null) {
                secondaryButton.setEnabled(true);
                secondaryButton.setVisibility(View.VISIBLE);
            }
        }

        // The video options and menu buttons follow the bar visibility, so they are hidden while
        // recording.
        View videoSizeButton = mBarLayout.findViewById(R.id.btn_video_options);
        if (videoSizeButton != null) {
            videoSizeButton.setVisibility(visibility);
        }
        if (mMenuButton != null) {
            mMenuButton.setVisibility(visibility);
        }
        // flash button
        if (CameraCustomizeFeature.isSupportFlash()) {
            ImageView flashImageView = (ImageView) activity.findViewById(R.id.btn_video_flash);
            if (flashImageView != null) {
                // The flash button stays visible; its click sound is off while recording.
                flashImageView.setSoundEffectsEnabled(start);
                flashImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected int getRecordButtonIcon(boolean isRecording) {
        // Normal, live, effect and low light modes use the stop/record pair; slow motion and other
        // modes use the other pair.
        if (normalVideoMode || liveVideoEnabled || effectVideoMode || lowLightMode) {
            return isRecording ? R.drawable.asus_shutter_stop : R.drawable.asus_shutter_record;
        } else {
            return isRecording ? R.drawable.btn_video_shutter_recording
                    : R.drawable.btn_video_shutter_default;
        }
    }


    /**
     * A paused state shows the resume icon, otherwise the pause icon.
     */
    private static final int getPauseIcon(boolean isPause) {
        return isPause ? R.drawable.btn_video_resume : R.drawable.btn_video_pause;
    }

    public final void setPauseButtonState(boolean isPause, boolean enable) {
        // Both flags are ANDed with pause support, so without it the button is hidden and disabled
        // whatever is passed.
        boolean valid = enable & pauseResumeSupported;
        isPause = isPause & pauseResumeSupported;
        if (pauseButton != null) {
            pauseButton.setVisibility(isPause ? View.VISIBLE : View.GONE);
            if (isPause) {
                pauseButton.setImageResource(getPauseIcon(false));
            }
            pauseButton.setEnabled(valid);
        }
    }

    public final void setRecordingState(boolean isPaused) {
        if (recordIconButton != null) {
            // When paused the indicator animation stops and the idle icon is shown while the pause
            // button switches to the resume icon; resuming restores the recording icon.
            if (isPaused) {
                recordIconButton.clearAnimation();
                recordIconButton.setImageResource(R.drawable.asus_ic_btn_video_normal);
            } else {
                recordIconButton.setImageResource(R.drawable.asus_ic_btn_video_recording);
            }
            pauseButton.setImageResource(getPauseIcon(isPaused));
            recordIconButton.setVisibility(View.VISIBLE);
            // Setting 1 makes the next timer update show the icon.
            textCounter = 1;
        }
    }

    @Override
    public final void onModeSwitched(Mode mode) {
        // NOP.
    }

    @Override
    public final void onModeChanged(Mode mode) {
        // skipped while recording.
        if (!recordingMode) {
            super.onModeChanged(mode);
        }
    }

    /* (non-Javadoc)
     * @see com.teltario.camera.view.bar.BaseBarView#getMenuControl()
     */
    @Override
    protected final ListMenuControl getMenuControl() {
        return super.getMenuControl();
    }

    @Override
    public void onOrientationChange(int degree) {
        // Forwards to the indicator and slow motion button, which exist only after a recording
        // start or slow motion setup.
        super.onOrientationChange(degree);
        if (rotateLayout != null) {
            rotateLayout.onOrientationChange(degree);
        }
        if (slowMotionButton != null) {
            slowMotionButton.onOrientationChange(degree);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored unless the controller is running, the camera and view are ready and
        // clicks are not locked.
        if (mController == null || mController.isPaused() || !mController.isCameraReady() || !mController.isViewReady() || isClickLocked()) {
            return;
        }
        int viewId = view.getId();
        // In simple mode the video button goes straight to the base handler, skipping menu closing
        // and onOptionClick.
        if (mSimpleMode) {
            switch (viewId) {
            case R.id.btn_video:
                super.onClick(view);
                return;
            default:
                break;
            }
        }
        CameraModel cameraModel = mController.getCameraModel();
        if (cameraModel == null) {
            return;
        }

        // Slow motion clicks go only to onExtraClick; the base handler is not called for them.
        switch (viewId) {
        case R.id.button_slow_motion:
        case R.id.slow_motion_bar:
            onExtraClick(view);
            return;
        default:
            break;
        }
        if (this.mBarControl instanceof MmsVideoControl) {
            MmsVideoControl control = (MmsVideoControl) this.mBarControl;
            // Id 0 opens the MMS duration list at its current position; the control's toggle id
            // toggles the duration preference.
            if (viewId == 0) {
                showListMenu(false, view, cameraModel.getPrefItem(CameraModel.getMmsDurationKey()), R.string.pref_camera_mms_duration_title, false, Integer.valueOf(cameraModel.getPrefItem(CameraModel.getMmsDurationKey()).enumPos));
                return;
            } else if (viewId == control.mToggleButtonId) {
                cameraModel.getPrefState(CameraModel.getMmsDurationKey());
                toggleOption(false, view, false, cameraModel.getPrefState(CameraModel.getMmsDurationKey()));
                return;
            } else if (viewId == 0) {
                if (cameraModel.getMode() != Mode.MMS_VIDEO) {
                    showListMenu(false, view, CameraModel.getFaceGlamourOption(), R.string.pref_camera_faceglamour_title, false, null);
                }
                return;
            } else if (viewId == 0) {
                showListMenu(false, view, cameraModel.getDualCameraOption(), R.string.pref_camera_dual_camera_title, false, null);
                return;
            }
        }
        // This one id goes to onOptionClick without closing menus; every other id closes menus
        // first, and both paths then reach the base handler.
        if (view.getId() == 2131820768) {
            onOptionClick(view);
        } else {
            closeMenus();
            onOptionClick(view);
        }
        super.onClick(view);
    }

    /**
     * Default hook does nothing.
     */
    protected void onOptionClick(View view) {

    }

    /**
     * Synchronized and finds the timer text lazily; each call flips the indicator by counter
     * parity, so the icon blinks once every two calls.
     */
    public final synchronized void updateTimerText(String text) {
        if (timerText == null) {
            timerText = (StyleTextView) activity.findViewById(R.id.timer_indicator);
        }

        timerText.setText(text);
        if (recordIconButton != null) {
            recordIconButton.setVisibility(textCounter % 2 == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        timerText.invalidate();
        textCounter++;
    }
}
