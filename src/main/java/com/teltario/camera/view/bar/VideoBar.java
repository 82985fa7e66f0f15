/*
 * Builds and drives the video recording bar. attachController inflates two containers tagged with
 * fixed ids, so later attaches find and reuse them and onDispatch can find and remove them; it
 * then collects the four corner option buttons and lets the base class attach. onStatusChange
 * switches the capture button, recording indicator and gallery icon between recording and stopped
 * states, while updateModeTitle and the HideBarTask in hideRunnable clear the mode title after a
 * delay. initLayout, the slider updates and isTouchOutside work on the slide, indicator and popup
 * layouts found in mainLayout.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.SlideRelativeLayout;
import com.teltario.camera.component.SliderBar;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;

public final class VideoBar extends CameraBarView {
    // Ids given to the inflated containers so they can be found and removed later
    private static final int BUTTON_BAR_CONTAINER_ID = 299542;
    private static final int CONTROL_CONTAINER_ID = 299544;

    protected SlideRelativeLayout leftSlideLayout = null;
    protected SlideRelativeLayout rightSlideLayout = null;
    protected RelativeLayout indicatorLayout = null;

    private RotateLayout recordingRotateLayout = null;
    private OptionButton recordingIndicatorButton = null;
    private RelativeLayout settingsLayout = null;
    private RelativeLayout popupLayout = null;
    private StyleTextView recordingTimeText = null;

    protected SliderBar leftSliderBar = null;
    protected SliderBar rightSliderBar = null;

    private boolean controlsLocked = false;
    /**
     * Hit-tested in isTouchOutside; set in attachController to the optical zoom child of zoomZone,
     * or to zoomZone itself when optical zoom is not supported.
     */
    private RelativeLayout opticalZoomLayout = null;

    protected OptionButton topLeftButton;
    protected OptionButton topRightButton;
    protected OptionButton bottomLeftButton;
    protected OptionButton bottomRightButton;
    /**
     * Set in attachController and cleared at the end of onDispatch; HideBarTask posts nothing once
     * it is null.
     */
    protected Activity activity = null;
    /**
     * Shared with the handler by updateModeTitle and onDispatch, which post and cancel this same
     * instance.
     */
    protected Runnable hideRunnable = new HideBarTask(this);

    public VideoBar(CameraBaseView view) {
        super(view);

        // The main layout is looked up from the activity only if the base constructor left it
        // unset.
        if (mainLayout == null)
            mainLayout = Utility.findMainLayoutSafe(view.getController().getActivity());
    }

    @Override
    public final void attachController(LeftMenu controller) {
        if (cameraView != null) {
            //inflate views
            activity = cameraView.getController().getActivity();

            // Each container is inflated only when its id is not yet in the view tree, and is then
            // tagged with that id, so repeated attaches do not add copies.
            if (activity.findViewById(BUTTON_BAR_CONTAINER_ID) == null) {
                RelativeLayout parentLayout = (RelativeLayout)activity.findViewById(R.id.parent);
                View v = Utility.inflateLayoutWithId(activity, parentLayout,
                        R.layout.camera_video_capture_controller_bar, R.id.camera_view);
                v.setId(BUTTON_BAR_CONTAINER_ID);
            }
            if (mainLayout.findViewById(CONTROL_CONTAINER_ID) == null) {
                View v = Utility.inflateLayoutWithId(activity, mainLayout,
                        R.layout.camera_video_capture_control_bottom, R.id.camera_action_bar);
                v.setId(CONTROL_CONTAINER_ID);
            }

            indicatorLayout = (RelativeLayout) mainLayout.findViewById(R.id.asm_video_indicator_layout);
            // Buttons already held are kept; only missing ones are looked up in the activity.
            if (topLeftButton == null) {
                topLeftButton = (OptionButton) activity.findViewById(R.id.on_screen_wb_button);
            }
            if (topRightButton == null) {
                topRightButton = (OptionButton) activity.findViewById(R.id.cameraFlash);
            }
            if (bottomLeftButton == null) {
                bottomLeftButton = (OptionButton) activity.findViewById(R.id.on_screen_torch_button);
            }
            if (bottomRightButton == null) {
                bottomRightButton = (OptionButton) activity.findViewById(R.id.on_screen_front_cam_full_button);
            }
            super.attachController(controller);

            // Runs after the lookups so the buttons found above take the current orientation at
            // once; this also restarts the title hide timer through updateModeTitle.
            int orientation = CameraAppController.getAppOrientation();
            onOrientationChange(orientation);
            if (CameraCustomizeFeature.isSupportOpticalZoom())
                opticalZoomLayout = (RelativeLayout) zoomZone.findViewById(R.id.optical_zoom_layout);
            else
                opticalZoomLayout = zoomZone;
        }
    }
    @Override
    protected final int getLayoutResId() {
        return R.layout.camera_video_capture_buttons;
    }

    @Override
    public final void onDispatch() {
        // Both containers are detached from their parents and emptied; a missing one is skipped.
        if (activity != null) {
            View v = activity.findViewById(BUTTON_BAR_CONTAINER_ID);
            if (v != null) {
                RelativeLayout parentLayout = (RelativeLayout)activity.findViewById(R.id.parent);
                parentLayout.removeView(v);
                Utility.removeChildViews((ViewGroup)v);
            }

            v = (RelativeLayout)mainLayout.findViewById(CONTROL_CONTAINER_ID);
            if (v != null) {
                mainLayout.removeView(v);
                Utility.removeChildViews((ViewGroup)v);
            }
        }
        // Pending hide callbacks are cancelled so none runs against the dispatched bar.
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }

        super.onDispatch();

        // Cleared after super.onDispatch; a later attachController sets it again.
        activity = null;
    }

    /**
     * Fills each view reference only if it is still null; popupLayout is found inside
     * settingsLayout, so the settings layout must exist in mainLayout. Each call registers a new
     * LeftMarginAdjuster, which removes itself after its first pass with both views present.
     */
    public final void initLayout() {
        if (leftSlideLayout == null) {
            leftSlideLayout = (SlideRelativeLayout) mainLayout.findViewById(R.id.asm_left_layout);
        }
        if (rightSlideLayout == null) {
            rightSlideLayout = (SlideRelativeLayout) mainLayout.findViewById(R.id.asm_right_layout);
        }
        if (indicatorLayout == null) {
            indicatorLayout = (RelativeLayout) mainLayout.findViewById(R.id.asm_video_indicator_layout);
        }
        if (settingsLayout == null)
            settingsLayout = (RelativeLayout)mainLayout.findViewById(R.id.settings_layout);
        if (popupLayout == null)
            popupLayout = (RelativeLayout)settingsLayout.findViewById(R.id.popup_layout);

        LeftMarginAdjuster adjuster = new LeftMarginAdjuster(this);
        rightSlideLayout.getViewTreeObserver().addOnGlobalLayoutListener(adjuster);
    }

    /**
     * Drops the slide and indicator references so the next initLayout finds them again; the slider
     * bars and other layouts are kept.
     */
    public final void releaseViews() {
        leftSlideLayout = null;
        rightSlideLayout = null;
        indicatorLayout = null;
    }

    /**
     * Does nothing until initLayout has found the left slide layout. The slider bar is found once
     * and kept. The param's mBuildNumber decides how values are passed; a null param gives 0,
     * which skips the update. The bar's listener is set to this bar on each call, and
     * postInvalidate queues a redraw.
     */
    public final void updateLeftSlider(float[] zoomRatios, int maxZoomRatios, float zoomRatio, int orientation) {
        if (leftSlideLayout != null) {
            if (leftSliderBar == null)
                leftSliderBar = (SliderBar) mainLayout.findViewById(R.id.asm_left_slider_bar);

            CameraParam param = CameraModel.getParam();
            int sliderCount = 0;
            if (param != null)
                sliderCount = param.mBuildNumber;

            if (leftSliderBar != null && sliderCount > 0) {
                // Below build (SDK) 14 the bar gets the zoomRatios array; from 14 up it gets a null
                // array with 10 as the third argument.
                if (sliderCount < 14) {
                    leftSliderBar.setValues(zoomRatios, 0, -1);
                    leftSliderBar.setValue(zoomRatio);
                } else {
                    leftSliderBar.setValues(null, 0, 10);
                    leftSliderBar.setValue(zoomRatio);
                }
                leftSliderBar.setMenuControlListener(this);
                leftSliderBar.postInvalidate();
            }
        }
    }

    /**
     * Updates only the value; the bar must have been found by updateLeftSlider first. invalidate
     * must be called on the UI thread, unlike the postInvalidate used in updateLeftSlider.
     */
    public final void setLeftSliderValue(int zoomRatio) {
        if (leftSliderBar != null) {
            leftSliderBar.setValue(zoomRatio);
            leftSliderBar.invalidate();
        }

    }

    /**
     * Mirrors updateLeftSlider for the right slide layout and slider bar, with the same split on
     * mBuildNumber below or from 14.
     */
    public final void updateRightSlider(float[] zoomRatios, int maxZoomRatios, float zoomRatio, int orientation) {
        if (rightSlideLayout != null) {
            if (rightSliderBar == null)
                rightSliderBar = (SliderBar) mainLayout.findViewById(R.id.asm_right_slider_bar);

            CameraParam param = CameraModel.getParam();
            int sliderCount = 0;
            if (param != null)
                sliderCount = param.mBuildNumber;

            if (rightSliderBar != null && sliderCount > 0) {
                if (sliderCount < 14) {
                    rightSliderBar.setValues(zoomRatios, 0, -1);
                    rightSliderBar.setValue(zoomRatio);
                } else {
                    rightSliderBar.setValues(null, 0, 10);
                    rightSliderBar.setValue(zoomRatio);
                }
                rightSliderBar.setMenuControlListener(this);
                rightSliderBar.postInvalidate();
            }
        }
    }

    /**
     * Same as setLeftSliderValue, for the right slider bar.
     */
    public final void setRightSliderValue(int zoomRatio) {
        if (rightSliderBar != null) {
            rightSliderBar.setValue(zoomRatio);
            rightSliderBar.invalidate();
        }

    }

    @Override
    public final void setVisibilityInternal(int visibility, boolean initializedByOMXPlayer) {
        super.setVisibilityInternal(visibility, initializedByOMXPlayer);
        setBarVisibility(visibility);
    }

    /**
     * Turns auto-hide off on every call, then applies the visibility to the zoom zone, whose
     * visible flag is true only for VISIBLE, and to the slide and indicator layouts.
     */
    public final void setBarVisibility(int visibility) {
        autoHideEnabled = false;

        setZoomZoneVisible(visibility == View.VISIBLE);
        if (leftSlideLayout != null)
            leftSlideLayout.setVisibility(visibility);
        if (rightSlideLayout != null)
            rightSlideLayout.setVisibility(visibility);
        if (indicatorLayout != null)
            indicatorLayout.setVisibility(visibility);
    }

    /**
     * Every call cancels the pending hide. A non-null mode schedules hideRunnable 2000 ms later;
     * when it fires and passes its orientation check, it calls this method with null, which
     * cancels again without rescheduling. handler has no null check here, so it must be set before
     * the first call.
     */
    @Override
    public final void updateModeTitle(Mode mode) {
        super.updateModeTitle(mode);

        handler.removeCallbacks(hideRunnable);
        if (mode != null) {
            handler.postDelayed(hideRunnable, 2000);
        }
    }

    /**
     * A touch is outside only when it lands in none of the popup, bar, optical zoom, slide and
     * indicator layouts and no zoom, left or right slider is scrolling. A null layout holds no
     * point, so it never blocks the result.
     */
    public final boolean isTouchOutside(float x, float y) {
        return !isPointInView(x, y, popupLayout)
                && !isPointInView(x, y, barLayout)
                && !isPointInView(x, y, opticalZoomLayout)
                && !isPointInView(x, y, leftSlideLayout)
                && !isPointInView(x, y, rightSlideLayout)
                && !isPointInView(x, y, indicatorLayout)
                && (zoomSlider == null || !zoomSlider.isScrolling())
                && (leftSliderBar == null || !leftSliderBar.isScrolling())
                && (rightSliderBar == null || !rightSliderBar.isScrolling());
    }

    /**
     * Screen-space hit test with exclusive edges. Outside landscape UI, a view the layout turns
     * (getRotation() not 0) has width and height swapped and the box lies left of the reported x.
     * Example: location (500, 200), width 100, height 40, turned, in portrait gives x in
     * (460, 500) and y in (200, 300). An upright view's box is its own, as in landscape UI.
     */
    private static boolean isPointInView(float x, float y, View view) {
        boolean isInView = false;
        if (view != null) {
            int location[] = {0, 0};
            view.getLocationOnScreen(location);

            float x1 = location[0];
            float y1 = location[1];
            float x2;
            float y2;
            if (CameraAppController.isLandscapeUi() || view.getRotation() == 0) {
                x2 = location[0] + view.getWidth();
                y2 = location[1] + view.getHeight();
            } else {
                x1 = location[0] - view.getHeight();
                x2 = location[0];
                y2 = location[1] + view.getWidth();
            }

            isInView = (x > x1 && x < x2 && y > y1 && y < y2);
        }

        return isInView;
    }

    @Override
    public final void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);

        if(recordingRotateLayout != null)
            recordingRotateLayout.onOrientationChange(orientation);

        if (topLeftButton != null)
            topLeftButton.onOrientationChange(orientation);
        if (topRightButton != null)
            topRightButton.onOrientationChange(orientation);
        if (bottomLeftButton != null)
            bottomLeftButton.onOrientationChange(orientation);
        if (bottomRightButton != null)
            bottomRightButton.onOrientationChange(orientation);

        if(statusBar != null)
            statusBar.onOrientationChange(orientation);
        // Each orientation change restarts the two-second title hide timer with the view's current
        // mode.
        if(cameraView != null)
            updateModeTitle(cameraView.getMode());
    }

    @Override
    public final void onStatusChange(int status) {
        // VISIBLE status means recording has stopped; any other value means recording has started.
        boolean isRecordingStop = status == View.VISIBLE;
        Log.v("CameraApp", "video bar, setVisibilityInRecodingMode=" + isRecordingStop);
        // The zoom zone and bar groups are enabled in both states.
        if (zoomZone != null)
            setGroupEnabled(zoomZone, true);

        if (barLayout != null){
            setGroupEnabled(barLayout, true);
        }
        if (subView != null) {
            subView.setButtonsVisibility(status);
        }

        closeAllPopups();

        if (backButton != null) {
            // Stop: the record button takes clicks again, the indicator animation is cleared and
            // the recording layout is hidden.
            if (isRecordingStop) {
                Log.v("CameraApp", "video bar, setVisibilityInRecodingMode,stop recording to set record button visible");
                backButton.setClickable(true);
                backButton.setEnabled(true);

                cameraView.getModel().getMode();
                if (recordingRotateLayout != null){
                    // The elapsed time is fixed at 0 here, so the text is reset to 00:00:00; with
                    // 3725 seconds the same arithmetic would give 01:02:05.
                    long recordingVideoTime = 0;
                    if (recordingIndicatorButton != null) {
                        recordingIndicatorButton.clearAnimation();
                    }

                    if (recordingRotateLayout != null) {
                        if (recordingVideoTime != -1) {
                            int seconds = (int) (recordingVideoTime);
                            int hours = seconds / 3600;
                            int minutes = (seconds % 3600) / 60;
                            seconds = seconds % 60;
                            setRecordingTime(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                        }
                        recordingRotateLayout.setVisibility(View.GONE);
                    }
                }

                if (galleryIcon != null)
                    galleryIcon.setEnabled(true);

            } else {
                Log.v("CameraApp", "video bar, setVisibilityInRecodingMode,start recording to set record button invisible");
                // Start: the record button is disabled and loses its touch and click listeners, so
                // a press cannot reach it while recording.
                backButton.setClickable(false);
                backButton.setEnabled(false);
                backButton.setOnTouchListener(null);
                backButton.setOnClickListener(null);
                // The recording views are looked up on the first start only and then kept; the
                // lookups need activity to be set.
                if (recordingRotateLayout == null) {
                    recordingRotateLayout = (RotateLayout) activity.findViewById(R.id.indicator_container_layout);
                    recordingIndicatorButton = (OptionButton) activity.findViewById(R.id.video_recording_state_indicator);
                    recordingIndicatorButton.setImageResource(R.drawable.ablum_ani_red_icon);
                    recordingTimeText = (StyleTextView) activity.findViewById(R.id.video_recording_time_text);
                    recordingTimeText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                if (recordingRotateLayout != null) {
                    recordingRotateLayout.setVisibility(View.VISIBLE);
                    // Base orientation: phone layouts use 90, or 270 in reversed portrait; tablet
                    // layouts use 0, or 180 in reversed portrait.
                    int uiOrientation = 0;
                    if (!Utility.isTabletLayout(cameraView.getController().getActivity())) {
                        uiOrientation = CameraAppController.isReversedPortrait() ? 270 : 90;
                    } else {
                        uiOrientation = CameraAppController.isReversedPortrait() ? 180 : 0;
                    }
                    recordingRotateLayout.setBaseOrientation(uiOrientation);
                    recordingRotateLayout.onOrientationChange(CameraAppController.getAppOrientation());
                }
                if (recordingIndicatorButton != null){
                    // On phones the indicator icon takes the opposite quarter turn to the rotate
                    // layout: 270, or 90 in reversed portrait; tablets use 0 or 180.
                    int orientation = 0;
                    if (!Utility.isTabletLayout(cameraView.getController().getActivity())) {
                        orientation = CameraAppController.isReversedPortrait() ? 90 : 270;
                    } else {
                        orientation = CameraAppController.isReversedPortrait() ? 180 : 0;
                    }
                    recordingIndicatorButton.setImageResource(R.drawable.ablum_ani_red_icon);
                    recordingIndicatorButton.onOrientationChange(orientation);
                    recordingIndicatorButton.setVisibility(View.VISIBLE);
                }

                if (galleryIcon != null) {
                    // gallery icon stays disabled while recording
                    galleryIcon.setEnabled(false);
                }
            }
        }

        // barLayout is read without a null check, so it must be set whenever the status changes.
        View v = barLayout.findViewById(R.id.camera_control_panel);

        if (v != null)
            v.setVisibility(status);

        // The mode button shows only while recording is stopped.
        if (modeButton != null) {
            if (isRecordingStop)
                modeButton.setVisibility(View.VISIBLE);
            else
                modeButton.setVisibility(View.INVISIBLE);
        }

        // Stopping restores the start image and clears the checked, selected and pressed states;
        // starting shows the camcorder image.
        if (captureButton != null) {
            if (isRecordingStop) {
                captureButton.setImageResource(R.drawable.ic_asm_button_video_start);
                captureButton.setChecked(false);
                captureButton.setSelected(false);
                captureButton.setPressed(false);
            } else {
                captureButton.setImageResource(R.drawable.ic_asm_camcorder_icon);
            }
        }

        // The view with the pause id is hidden when recording starts; it is not touched on stop.
        if(!isRecordingStop) {
            ImageView closeRecordingButton = (ImageView) activity.findViewById(R.id.pause);
            if (closeRecordingButton != null)
                closeRecordingButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * controlsLocked follows the argument. While it is true, gallery updates and setEnabled are
     * ignored.
     */
    public final void lockControls(boolean lock) {
        controlsLocked = lock;
    }
    @Override
    public final void updateGalleryBitmap(Bitmap bm, boolean playAnimation, boolean force) {
        if (!controlsLocked) {
            super.updateGalleryBitmap(bm, playAnimation, force);
        }
    }
    @Override
    public final void setEnabled(boolean enabled) {
        if (!controlsLocked)
            super.setEnabled(enabled);
    }

    /**
     * Finds the time text view on first use and keeps it; the lookup needs activity to be set.
     */
    public final void setRecordingTime(String timeStr) {
        if (recordingTimeText == null) {
            recordingTimeText = (StyleTextView) activity.findViewById(R.id.video_recording_time_text);
        }
        recordingTimeText.setText(timeStr);
    }
}
