/*
 * Drives optical and digital zoom for the camera from three inputs (the slider, pinch gestures and
 * the zoom keys) and follows the camera's own zoom progress through onZoomChange. Every input ends
 * in updateZoomTarget, which records targetZoom and calls setZoom; each onZoomChange report
 * updates currentZoom and zoomDone and may issue the next setZoom. In JPEG mode the zoom stops at
 * switchZoomLow and switchZoomHigh when crossing between optical and digital zoom, and input is
 * blocked for 300 ms at each stop. A zoom action runs from startZoomAction to resetZoomAction,
 * which frame zoomMode, pendingZoom and the once-per-action limit vibration. computeZoomTable must
 * run first, since it sets the static switch points that setZoom, updateZoomTarget and stepZoom
 * read.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BaseBarView;

public final class OpticalZoomControl extends ZoomControl implements
        Camera.AutoFocusCallback, android.hardware.Camera.OnZoomChangeListener {

    // Zoom value at the start of the current zoom action, -1 when idle.
    private int zoomStartValue = -1;

    // To save zoom value which has not taken effect yet.
    private int pendingZoom = -1;

    /**
     * Last value asked for by any input; onZoomChange keeps calling setZoom until the reported
     * value matches it.
     */
    private int targetZoom = 0;
    /**
     * Last value the camera reported through onZoomChange, or read from camBase in setupZoomBar.
     */
    private int currentZoom = 0;

    /**
     * False while the camera is still moving toward a requested value; set from the stop flag of
     * onZoomChange.
     */
    private boolean zoomDone = true;
    private boolean mIsFocusing = false;
    /**
     * Set by setZoom on reaching a switch value; while set, resetGestureZoom refuses to start a
     * gesture.
     */
    boolean zoomSwitchBlocked = false;

    /**
     * Cleared by startZoomAction when the preview frame isn't ready or a still capture is running;
     * resetZoomAction sets it again.
     */
    private boolean zoomInputEnabled = false;

    /**
     * Limits the limit vibration to one per zoom action; resetZoomAction clears it.
     */
    private boolean limitVibrated = false;

    private boolean zoomInProgress = false;
    /**
     * While a zoom key is repeating, stepZoom moves only the bar and leaves the camera target to
     * onGestureEnd.
     */
    private boolean keyZooming = false;
    private boolean previewFrameReady = false;

    /**
     * Static, so shared by every instance; these stay at their initial values until
     * computeZoomTable runs.
     */
    private static int opticalZoomLimit = -1;
    private static int switchZoomLow = 0;
    private static int switchZoomHigh = 0;

    public enum OpticalZoomMethod {IMMEDIATELY, TRACKING,}
    ;

    public enum ZoomMode {OPTICAL, DIGITAL, NONE}
    ;

    private OpticalZoomMethod zoomMethod = OpticalZoomMethod.IMMEDIATELY;

    private final OpticalZoomMethod immediateMethod = OpticalZoomMethod.IMMEDIATELY;
    private final OpticalZoomMethod trackingMethod = OpticalZoomMethod.TRACKING;
    /**
     * Gestures use the same method as keys.
     */
    private final OpticalZoomMethod gestureMethod = OpticalZoomMethod.IMMEDIATELY;
    /**
     * NONE is kept while the action starts exactly at the threshold, until the first input shows a
     * direction.
     */
    private ZoomMode zoomMode = ZoomMode.NONE; // 0=Optical,1=Digital,2=None
    private ColorizeView zoomBarView = null;
    private StyleTextView topZoomText = null;
    private StyleTextView bottomZoomText = null;
    private StyleTextView middleZoomText = null;

    // Handler used to do zoom button
    protected Handler mHandler = null;
    /**
     * Both runnables hold this control; mHandler posts them with a 300 ms delay.
     */
    ZoomStateRunnable zoomKeyRunnable = new ZoomStateRunnable(this);
    ZoomUnblockRunnable zoomSwitchBlockRunnable = new ZoomUnblockRunnable(this);

    /**
     * The handler is made in setupZoomBar, not here, so the post calls skip themselves until the
     * bar is set up.
     */
    public OpticalZoomControl(CameraAppController controller, CameraModel model,
            BaseBarView view, CamBase mCam) {
        super(controller, model, view, mCam);
    }

    /**
     * Registers for camera zoom reports, seeds currentZoom and targetZoom from the camera, then
     * labels and colours the bar for the mode. In JPEG mode the optical part takes 60% of the bar
     * (labels 1x, 3x, 12x); otherwise the whole bar is optical (1x, 3x) and the middle label is
     * hidden. computeZoomTable reads the ratio set here.
     */
    @Override
    public final void setupZoomBar() {
        if (null != this.camBase) {
            this.camBase.setOnZoomChangeListener(this);
            currentZoom = this.camBase.getZoom();
            targetZoom = currentZoom;
        }
        /* Init zoom bar */
        if (null != this.zoomBar) {
            RelativeLayout root = this.zoomBar.getZoomZone();
            if (null != root) {
                zoomBarView = (ColorizeView) root
                        .findViewById(R.id.zoom_bar_view);
                topZoomText = (StyleTextView) root
                        .findViewById(R.id.zoom_text_top);
                bottomZoomText = (StyleTextView) root
                        .findViewById(R.id.zoom_text_bottom);
                middleZoomText = (StyleTextView) root
                        .findViewById(R.id.zoom_text_middle);
                if (topZoomText != null) {
                    topZoomText.setStyleEnabled(true);
                }

                if (bottomZoomText != null) {
                    bottomZoomText.setStyleEnabled(true);
                }

                if (middleZoomText != null) {
                    middleZoomText.setStyleEnabled(true);
                }
            }
        }

        int textColor = mController.getActivity().getResources()
                .getColor(R.color.zoom_text_color);

        if (null != this.mModel) {
            if (CameraModel.isJpegMode()) {
                CameraParam.sRatioOfOpticalToTotalZoomBar = 0.6f;
            } else {
                CameraParam.sRatioOfOpticalToTotalZoomBar = 1.0f;
            }

            if (null != this.zoomBarView && null != topZoomText
                    && null != middleZoomText && null != bottomZoomText) {
                this.zoomBarView.setColorize(textColor,
                        CameraParam.sRatioOfOpticalToTotalZoomBar);

                if (CameraModel.isJpegMode()) {
                    topZoomText.setText("12x");
                    middleZoomText.setText("3x");
                    bottomZoomText.setText("1x");
                    topZoomText.setTextColor(Color.WHITE);
                    middleZoomText.setTextColor(textColor);
                    bottomZoomText.setTextColor(textColor);
                    middleZoomText.setVisibility(View.VISIBLE);
                } else {
                    topZoomText.setText("3x");
                    bottomZoomText.setText("1x");
                    topZoomText.setTextColor(textColor);
                    bottomZoomText.setTextColor(textColor);
                    middleZoomText.setVisibility(View.GONE);
                }

                zoomBar.getZoomZone().invalidate();
            }
        }

        // A new handler is made before the superclass setup, so posts made from here on have a
        // queue.
        mHandler = new Handler();
        super.setupZoomBar();
    }

    /**
     * Unregisters from the camera before the superclass teardown, then drops the handler so later
     * posts in setZoom and the key handlers are skipped.
     */
    @Override
    public final void onDispatch() {
        if (null != this.camBase)
            this.camBase.setOnZoomChangeListener(null);
        super.onDispatch();
        mHandler = null;
    }

    /**
     * Builds the table that maps bar positions to zoom values. Outside JPEG mode the bar is only
     * optical: vCount and maxZoom both become the threshold T, diralStep is 0 and the table is
     * 0..T. In JPEG mode, with T=12, ratio 0.6 and maxZoom 48: vCount is 20, entries 0..12 equal
     * their index, entry 13 is 13, diralStep is (48-13)/7=5, so entry 14 is 18 and entry 20 is 48.
     * Positions past optRange+1 are spread evenly so the last entry rounds to maxZoom.
     */
    public static float[] computeZoomTable(CameraModel cameraModel, int maxZoom) {
        int vCount;

        if (cameraModel != null && !CameraModel.isJpegMode()) {
            vCount = CameraParam.sOpticalZoomValueThreshold;
            maxZoom = CameraParam.sOpticalZoomValueThreshold;
        } else {
            vCount = (int) ((float) CameraParam.sOpticalZoomValueThreshold
                    / CameraParam.sRatioOfOpticalToTotalZoomBar);
        }

        float zoomTable[] = new float[1 + vCount];
        float optRange = CameraParam.sOpticalZoomValueThreshold;
        float diralRange = vCount - optRange;
        // T divided by T, so each optical bar position is one zoom step.
        float optStep = (CameraParam.sOpticalZoomValueThreshold)
                / (float) CameraParam.sOpticalZoomValueThreshold;
        float diralStep = (vCount == optRange) ? 0
                : (maxZoom - optRange - 1f) / (diralRange - 1f);

        for (int i = 0; i <= vCount; i++) {
            if (i <= optRange) {
                zoomTable[i] = (int) (i * optStep + 0.5f);
            } else if (i == optRange + 1) {
                zoomTable[i] = optRange + 1;
            } else {
                zoomTable[i] = (optRange + 1 + (int) ((i - optRange - 1)
                        * diralStep + 0.5f));
            }
        }

        // The switch points sit at T and T+1, the last optical and first digital values.
        opticalZoomLimit = (int) optRange;
        switchZoomLow = CameraParam.sOpticalZoomValueThreshold;
        switchZoomHigh = CameraParam.sOpticalZoomValueThreshold + 1;

        return zoomTable;
    }

    /**
     * Any request that lands on a switch value sets zoomSwitchBlocked and restarts a 300 ms timer
     * that runs zoomSwitchBlockRunnable. The camera gets the two-argument setZoom with true only
     * when no move is outstanding (targetZoom equals currentZoom).
     */
    @Override
    public final void setZoom(int value) {
        // When zooming onto a switch point between optical and digital zoom,
        // block zoom input for a short time
        Log.v("CameraApp", "OpticalZoomControl.setZoom."
                + ("value = " + value));

        if (value == switchZoomLow || value == switchZoomHigh) {
            Log.v("CameraApp", "OpticalZoomControl.setZoomSwitchingBlock");
            zoomSwitchBlocked = true;
            if (mHandler != null) {
                mHandler.removeCallbacks(zoomSwitchBlockRunnable);
                mHandler.postDelayed(zoomSwitchBlockRunnable, 300);
            }
        }

        // define state for focus is done or not
        if (targetZoom != currentZoom)
            zoomDone = false;

        if (null != this.camBase) {
            if (targetZoom == currentZoom)
                this.camBase.setZoom(value, true);
            else
                this.camBase.setZoom(value);

            if (this.mModel.isZoomSupported()) {
                this.postUiUpdate();
            }
        }
    }

    /**
     * Blocks or unblocks zoom input around a switch point between optical and digital zoom.
     */
    final void setZoomSwitchBlocked(boolean blocked) {
        zoomSwitchBlocked = blocked;
    }

    /**
     * TRACKING marks the zoom as done at once; IMMEDIATELY leaves zoomDone as it is.
     */
    private void setZoomMethod(final OpticalZoomMethod method) {
        zoomMethod = method;
        switch (zoomMethod) {
        case TRACKING:
            zoomDone = true;
            break;
        case IMMEDIATELY:
        default:
            break;
        }
    }

    /**
     * Records the target even when it can't act now: during autofocus or a still capture it
     * returns, and onAutoFocus later replays targetZoom. In JPEG mode a move that crosses a switch
     * point stops there first; with T=12, going from 5 to 18 issues setZoom(12), and onZoomChange
     * then issues 13 and 18. Below the switch, a request equal to currentZoom is dropped once the
     * camera has stopped.
     */
    final void updateZoomTarget(int value) {

        Log.v("CameraApp", "OpticalZoomControl.updateZoomTarget."
                + ("value = " + value));

        // Record the zoom value
        targetZoom = value;

        if (mIsFocusing) {
            Log.v("CameraApp", "OpticalZoomControl.updateZoomTarget."
                    + "IsFocusing -> retrun");
            return;
        } else if (camBase != null && isStillCamera() && camBase.isCapturing()) {
            Log.v("CameraApp", "OpticalZoomControl.updateZoomTarget."
                    + "IsCapturing -> retrun");
            return;
        }

        // In JPEG mode, stop at each switch point on the way to the target
        if (null != mModel && CameraModel.isJpegMode()) {
            if (currentZoom < switchZoomLow && targetZoom > switchZoomLow) {
                setZoom(switchZoomLow);
                return;
            } else if (currentZoom < switchZoomHigh && targetZoom > switchZoomHigh) {
                setZoom(switchZoomHigh);
                return;
            } else if (currentZoom > switchZoomHigh && targetZoom < switchZoomHigh) {
                setZoom(switchZoomHigh);
                return;
            } else if (currentZoom > switchZoomLow && targetZoom < switchZoomLow) {
                setZoom(switchZoomLow);
                return;
            }
        }

        // At or above switchZoomHigh, setZoom is skipped only when the camera already sits at the
        // target.
        if (targetZoom >= switchZoomHigh) {
            if (targetZoom != currentZoom)
                setZoom(targetZoom);
        } else if (zoomDone && targetZoom == currentZoom) {
            Log.v("CameraApp", "OpticalZoomControl.updateZoomTarget."
                    + ("focus is done and set the same value -> return"));
            return;
        } else {
            setZoom(targetZoom);
        }
    }

    /**
     * Camera callback with the reached value; stop is true once that move has ended. On a
     * JPEG-mode stop at a switch point it issues the next leg: from low toward a higher target it
     * goes to high, from high toward a lower target it goes to low, otherwise straight to the
     * target.
     */
    @Override
    public final void onZoomChange(int value, final boolean stop,
            android.hardware.Camera c) {
        Log.v("CameraApp", "OpticalZoomControl.onZoomChange."
                + ("value = " + value + ", " + stop));
        currentZoom = value;
        zoomDone = stop;

        if (null != mModel && CameraModel.isJpegMode() && stop) {
            if (currentZoom == switchZoomLow && targetZoom > switchZoomLow) {
                setZoom(switchZoomHigh);
                return;
            } else if (currentZoom == switchZoomHigh
                    && targetZoom > switchZoomHigh) {
                setZoom(targetZoom);
                return;
            } else if (currentZoom == switchZoomHigh
                    && targetZoom < switchZoomHigh) {
                setZoom(switchZoomLow);
                return;
            } else if (currentZoom == switchZoomLow
                    && targetZoom < switchZoomLow) {
                setZoom(targetZoom);
                return;
            }
        }

        // Inputs may have moved the target during the move, so a stop short of it starts another
        // move.
        if (stop && targetZoom != currentZoom) {
            // Target zoom has been changed.
            setZoom(targetZoom);
            zoomDone = false;
        } else if (!this.zoomInProgress && stop && targetZoom == currentZoom) {
            Log.v("CameraApp", "OpticalZoomControl.onZoomChange."
                    + ("completed start focus"));
            if (mModel.getFocusMode() == FocusMode.FOCUS_SMART_AF) {
                ControllerMessages.removeMessages(mController, 104);
                Message msg = Utility.obtainMessage(
                        CamBase.sCAFArea,
                        0, 0, 104);
                ControllerMessages.sendMessageDelayed(
                        mController, msg, 500L);
            }
        }
    }

    /**
     * Focus ended, so the target held back in updateZoomTarget is applied now, whatever the
     * result.
     */
    @Override
    public final void onAutoFocus(boolean success, Camera c) {
        Log.v("CameraApp", "OpticalZoomControl.onAutoFocus."
                + ("success=" + success));

        mIsFocusing = false;
        updateZoomTarget(targetZoom);
    }

    /**
     * Ends the action; when asked to focus and the camera is already resting at the target it
     * posts the same delayed message 104 as onZoomChange, in smart AF mode only.
     */
    private void onZoomActionDone(boolean isNeedFocus) {
        Log.v("CameraApp", "OpticalZoomControl.setZoomActionDone."
                + ("isNeedFocus=" + isNeedFocus));

        zoomInProgress = false;

        if (isNeedFocus && zoomDone && targetZoom == currentZoom) {

            if (mModel.getFocusMode() == FocusMode.FOCUS_SMART_AF) {
                Log.v("CameraApp", "OpticalZoomControl.setZoomActionDone."
                        + ("send focus"));

                ControllerMessages.removeMessages(mController, 104);
                Message msg = Utility.obtainMessage(
                        CamBase.sCAFArea,
                        0, 0, 104);
                ControllerMessages.sendMessageDelayed(
                        mController, msg, 500L);
            }
        }
    }

    public final void setIsFocusing(boolean isFocusing) {
        Log.v("CameraApp", "OpticalZoomControl.setIsFocusing=" + isFocusing);
        mIsFocusing = isFocusing;
    }

    /**
     * Moves the bar one mZoomStep in or out, clamped to 0..max. A step never crosses
     * opticalZoomLimit in one go: with limit 12, progress 10 and step 5, the target 15 gives
     * (12-10)*(12-15) < 0, so it stops at 12. From 12 itself the product is 0, so the next step
     * may leave the optical range.
     */
    @Override
    protected final void stepZoom(boolean in) {

        if (null == this.sliderBar)
            return;

        int progress = this.sliderBar.getCurrentSlideIndex();
        int maxprogress = this.sliderBar.getMaxRangeIndex();
        int targetZoom;

        // Calculate the target zoom value to which will zoom in/out.
        if (in)
            targetZoom = Utility.clampToRange((progress + this.mZoomStep),
                    0, maxprogress);
        else
            targetZoom = Utility.clampToRange((progress - this.mZoomStep),
                    0, maxprogress);

        // Don't let progress change from optical zoom to digital zoom or
        // vice-versa in one step.
        if (opticalZoomLimit > 0) {
            // If either the progress or target zoom value are in separate
            // optical and digital regions.
            if ((opticalZoomLimit - progress) * (opticalZoomLimit - targetZoom) < 0) {
                // Limit zooming to the threshold value.
                targetZoom = opticalZoomLimit;
            }
        }

        // Bar position is turned into a zoom value; that value, not the position, goes to the
        // camera and indexes zoomRatios.
        pendingZoom = (int) this.sliderBar
                .getSlideValue(targetZoom);
        // Check to see that the target zoom value will make zoom progress.
        if (targetZoom != progress) {

            if (!keyZooming) {
                updateZoomTarget(pendingZoom);
            }

            if (camBase != null && this.zoomBar != null) {
                this.zoomBar.onZoomSet(targetZoom,
                        this.zoomRatios.get(pendingZoom)
                                .intValue());
            }
        } else if (zoomBar != null) {
            // No movement is possible, so only the zoom zone is shown.
            zoomBar.setZoomZoneVisible(true);
        }
    }

    /**
     * Returns the control to idle; zoomStartValue -1 is the mark onSliderReleased and
     * onGestureBegin test to start a new action.
     */
    private void resetZoomAction() {
        Log.v("CameraApp", "OpticalZoomControl.resetZoomAction()");
        this.zoomStartValue = -1;
        this.pendingZoom = -1;
        this.zoomMode = ZoomMode.NONE;
        this.limitVibrated = false;
        // Zoom input is always enabled when finish zooming.
        this.zoomInputEnabled = true;
    }

    /**
     * Cancels pending message 104 so no focus fires during the action, and picks the mode from the
     * start value: below T optical, above T digital, at T NONE until a direction is known. If
     * input is refused, zoomInProgress is cleared again so isZoomLocked doesn't stay true.
     */
    private void startZoomAction(int currentValue) {
        ControllerMessages
                .removeMessages(mController, 104);
        this.zoomStartValue = currentValue;
        this.pendingZoom = currentValue;

        this.zoomInProgress = true;

        if (currentValue < CameraParam.sOpticalZoomValueThreshold) {
            this.zoomMode = ZoomMode.OPTICAL;
        } else if (currentValue == CameraParam.sOpticalZoomValueThreshold) {
            this.zoomMode = ZoomMode.NONE;
        } else {
            this.zoomMode = ZoomMode.DIGITAL;
        }

        if (!this.previewFrameReady) {
            Log.v("CameraApp", "OpticalZoomControl.startZoomAction."
                    + "mIsPreviewFrameReady == false -> disable Zoom Input");
            zoomInputEnabled = false;
        }

        if (null != camBase && isStillCamera() && camBase.isCapturing()) {
            Log.v("CameraApp", "OpticalZoomControl.startZoomAction."
                    + "mCam.isCapturing -> disable Zoom Input");
            zoomInputEnabled = false;
        }

        if (!zoomInputEnabled) {
            this.zoomInProgress = false;
        }
        Log.v("CameraApp", "OpticalZoomControl.startZoomAction."
                + "mIsEnableZoomInput=" + zoomInputEnabled);
    }

    /**
     * A finished menu slide: the action is closed without focus, the final target applied, then
     * state reset.
     */
    @Override
    public final void onSliderChanged(int progress) {
        Log.v("CameraApp", "OpticalZoomControl.setZoomByMenuSlideEnd()");

        // By Menu slide
        onZoomActionDone(false);
        updateZoomTarget(progress);
        resetZoomAction();
    }

    /**
     * The first call of an action starts it in TRACKING. Each change of side relative to T
     * vibrates; a value of exactly T counts as digital.
     */
    @Override
    public final void onSliderReleased(int progress) {
        if (this.zoomStartValue < 0) {
            setZoomMethod(trackingMethod);
            startZoomAction(progress);
        }

        if (progress < CameraParam.sOpticalZoomValueThreshold) {
            if (this.zoomMode != ZoomMode.OPTICAL) {
                zoomMode = ZoomMode.OPTICAL;
                this.vibrateOnLimit();
            }
        } else {
            if (this.zoomMode != ZoomMode.DIGITAL) {
                zoomMode = ZoomMode.DIGITAL;
                this.vibrateOnLimit();
            }
        }
    }

    /**
     * While a switch block is active the gesture is refused and its later updates are ignored;
     * otherwise it starts with gestureZoomIndex -1, meaning no value chosen yet.
     */
    @Override
    public final void resetGestureZoom(int startValue) {
        // While switching between optical and digital zoom is blocked,
        // ignore the gesture
        if (zoomSwitchBlocked) {
            Log.v("CameraApp",
                    "OpticalZoomControl.setZoomByGestureScaleBegin block");
            zoomInputEnabled = false;
            return;
        } else {
            zoomInputEnabled = true;
            setZoomMethod(gestureMethod);
            gestureZoomIndex = -1;
            startZoomAction(startValue);
        }
    }

    /**
     * Applies the last gesture value, if any, then ends the action with a focus request; a refused
     * gesture only resets state.
     */
    @Override
    public final void applyGestureZoom() {

        Log.v("CameraApp", "OpticalZoomControl.setZoomByGestureScaleEnd()");

        // If zoom input is not enabled, include that camera is capturing,
        // don't do anything
        if (!zoomInputEnabled) {
            resetZoomAction();
        }
        // If user has set a target value
        else if (this.gestureZoomIndex >= 0) {
            updateZoomTarget(this.gestureZoomIndex);
            syncZoomBar(this.gestureZoomIndex);
            onZoomActionDone(true);
            resetZoomAction();
        } else {
            onZoomActionDone(true);
            resetZoomAction();
        }
    }

    /**
     * Keeps a gesture on the side it started on: in OPTICAL mode values above T are clamped to T,
     * in DIGITAL mode values below T are clamped up to T. The first clamp vibrates and still
     * applies T; later clamps in the same action return without any update.
     */
    @Override
    public final void onGestureZoom(int value) {
        if (!zoomInputEnabled)
            return;

        // Only if the value between limited area, we'll update the GUI
        switch (this.zoomMode) {
        case OPTICAL:
            if (value > CameraParam.sOpticalZoomValueThreshold) {
                value = CameraParam.sOpticalZoomValueThreshold;
                if (!this.limitVibrated) {
                    this.vibrateOnLimit();
                    this.limitVibrated = true;
                } else {
                    return;
                }
            }
            break;
        case DIGITAL:
            if (value < CameraParam.sOpticalZoomValueThreshold) {
                value = CameraParam.sOpticalZoomValueThreshold;
                if (!this.limitVibrated) {
                    this.vibrateOnLimit();
                    this.limitVibrated = true;
                } else {
                    return;
                }
            }
            break;
        // From the threshold, the first value off T picks the mode; NONE then drops into default
        // and the value is applied as given.
        case NONE:
            if(value!=CameraParam.sOpticalZoomValueThreshold){
                zoomMode=value<CameraParam.sOpticalZoomValueThreshold?ZoomMode.OPTICAL:ZoomMode.DIGITAL;
            }
        default:
            break;
        }

        updateZoomTarget(value);
        this.gestureZoomIndex = value;
        syncZoomBar(this.gestureZoomIndex);
    }

    /**
     * Starts a key zoom from the bar's current value and sets the repeat runnable to state 0 with
     * progress 3. Without camera or slider nothing starts.
     */
    @Override
    public final void onGestureBegin() {

        Log.v("CameraApp", "OpticalZoomControl.setZoomByKeyBegin()");
        setZoomMethod(immediateMethod);

        if (null == this.camBase || null == this.sliderBar) {
            this.zoomInProgress = false;
            return;
        }

        if (this.zoomStartValue < 0) {
            this.resetZoomAction();
            startZoomAction((int) this.sliderBar.getSlideValue(this.sliderBar.getCurrentSlideIndex()));
            this.zoomKeyRunnable.resetProgress(3);
            this.zoomKeyRunnable.setState(0);
            keyZooming = false;
        }
    }

    /**
     * Stops key repeat, then, if input was allowed, ends the action with focus and sends the last
     * pendingZoom to the camera, since stepZoom skipped that while keyZooming was set.
     */
    @Override
    public final void onGestureEnd() {

        Log.v("CameraApp", "OpticalZoomControl.setZoomByKeyEnd()");

        this.zoomKeyRunnable.resetProgress(3);
        this.zoomKeyRunnable.setState(0);

        if (null != mHandler) {
            mHandler.removeCallbacks(zoomKeyRunnable);
        }
        
        keyZooming = false;
        
        if (this.zoomInputEnabled) {
            onZoomActionDone(true);
            updateZoomTarget(this.pendingZoom);
        }

        this.resetZoomAction();
    }

    /**
     * In NONE mode the loop picks a mode from pendingZoom and runs again. Optical zoom-in below T
     * steps once and posts the repeat runnable (state 1) after 300 ms; at T it only vibrates once.
     * Digital mode steps once with no repeat.
     */
    @Override
    public final void onZoomInKey() {
        while (null != this.camBase && this.zoomInputEnabled) {
            int pendingValue = this.pendingZoom;
            switch (this.zoomMode) {
            case OPTICAL:
                if (pendingValue < CameraParam.sOpticalZoomValueThreshold) {
                    keyZooming = true;

                    this.zoomIn();
                    this.zoomKeyRunnable.setState(1);

                    if (mHandler != null) {
                        mHandler.postDelayed(zoomKeyRunnable, 300);
                    }
                    return;
                } else if (!this.limitVibrated) {
                    // Vibrate if around upper bound
                    this.vibrateOnLimit();
                    this.limitVibrated = true;
                }
                break;

            case DIGITAL:
                this.zoomIn();
                break;

            case NONE:
            default:
                // If pending value less than threshold, start optical
                // zoom
                if (pendingValue < CameraParam.sOpticalZoomValueThreshold)
                    this.zoomMode = ZoomMode.OPTICAL;
                else
                    this.zoomMode = ZoomMode.DIGITAL;
                continue;
            }
            break;
        }
    }

    /**
     * The mirror of zoom-in with different bounds: optical zoom-out always steps and posts the
     * runnable (state 2), while digital steps only above T and vibrates once at T. From NONE, a
     * value at T counts as optical.
     */
    @Override
    public final void onZoomOutKey() {
        while (null != this.camBase && this.zoomInputEnabled) {
            int pendingValue = this.pendingZoom;
            switch (this.zoomMode) {
            case OPTICAL:
                keyZooming = true;
                this.zoomOut();
                this.zoomKeyRunnable.setState(2);

                if (mHandler != null) {
                    mHandler.postDelayed(this.zoomKeyRunnable, 300);
                }
                return;

            case DIGITAL:
                if (pendingValue > CameraParam.sOpticalZoomValueThreshold) {
                    this.zoomOut();
                } else if (!this.limitVibrated) {
                    // Vibrate if around lower bound
                    this.vibrateOnLimit();
                    this.limitVibrated = true;
                }
                break;

            case NONE:
            default:
                // If pending value not above threshold, start optical
                // zoom
                if (pendingValue <= CameraParam.sOpticalZoomValueThreshold)
                    this.zoomMode = ZoomMode.OPTICAL;
                else
                    this.zoomMode = ZoomMode.DIGITAL;
                continue;
            }
            break;
        }
    }

    /**
     * Vibrates for 100 ms, skipped while the camera is capturing.
     */
    private void vibrateOnLimit() {

        /* Vibrate immediately when limit reached. */
        if (null != this.mController) {
            CameraApp app = this.mController.getActivity();
            if (null != app && null != camBase && !camBase.isCapturing())
                ((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
                        .vibrate(100L);
        }
    }

    @Override
    public final boolean isZoomSupported() {
        return true;
    }

    /**
     * Locked while an action is running or the camera has not reported a stopped move.
     */
    @Override
    public final boolean isZoomLocked() {
        boolean result = this.zoomInProgress || !zoomDone;

        Log.v("CameraApp", "OpticalZoomControl.isOpticalZooming=" + result);
        return result;
    }

    /**
     * Marks the preview as ready so startZoomAction accepts input. If the model has no zoom, the
     * target is set to 0 in TRACKING mode.
     */
    @Override
    public final void onZoomPause() {

        Log.v("CameraApp", "OpticalZoomControl.onPreviewFrameReady()");
        this.previewFrameReady = true;

        if (!this.mModel.isZoomSupported()) {
            zoomMethod = OpticalZoomMethod.TRACKING;
            updateZoomTarget(0);
        }
    }

    public final void clearPreviewFrameReady(boolean isResume) {
        this.previewFrameReady = false;
    }

    /**
     * Reads the lens-ready system property, whose key depends on SDK 23 or later. After removing
     * any pending message 109: "0" posts 109 again after 100 ms, "1" posts 108 after 50 ms, and
     * any other value posts 108 after 600 ms.
     */
    public final void checkLensReady() {
        String isLensReady = null;

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            isLensReady = android.os.SystemProperties
                    .get("media.camera.lens.ready");
        } else {
            isLensReady = android.os.SystemProperties
                    .get("camera.lens.ready");
        }

        Log.d("CameraApp", "Get properties isLensReady = " + isLensReady);

        if (null == mController)
            return;

        ControllerMessages
                .removeMessages(mController, 109);

        if (isLensReady.equalsIgnoreCase("0")) {
            ControllerMessages
                    .sendEmptyMessageDelayed(mController, 109, 100L);
        } else if (isLensReady.equalsIgnoreCase("1")) {
            ControllerMessages
                    .sendEmptyMessageDelayed(mController, 108, 50L);
        } else {
            Log.d("CameraApp", "Get properties isLensReady = " + isLensReady);
            ControllerMessages
                    .sendEmptyMessageDelayed(mController, 108, 600L);
        }
    }

    /**
     * Forwards the orientation to each zoom label that was found in setupZoomBar.
     */
    public final void onOrientationChange(int orientation) {
        if (topZoomText != null) {
            topZoomText.onOrientationChange(orientation);
        }
        if (bottomZoomText != null) {
            bottomZoomText.onOrientationChange(orientation);
        }
        if (middleZoomText != null) {
            middleZoomText.onOrientationChange(orientation);
        }

    }
}
