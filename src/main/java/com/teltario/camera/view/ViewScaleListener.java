/*
 * Turns a pinch gesture into steps on the menu bar's slider and hands the resulting zoom value to
 * the view's zoom control. onScaleBegin records the starting slider index, sizes the span per
 * step, resets the gesture-zoom baseline, cancels any focus in progress and marks the sensor
 * controller busy. onScale moves the zoom away from that starting index by the span change.
 * onScaleEnd applies the gesture zoom and clears the busy state. All three callbacks share
 * initialValue, spanStep and slider.
 */
package com.teltario.camera.view;

import android.view.ScaleGestureDetector;

import com.teltario.camera.CameraParam;
import com.teltario.camera.component.SliderBar;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BaseBarView;

public final class ViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final CameraBaseView cameraView;
    float currentSpan = 0.0f;
    float previousSpan = 0.0f;
    int initialValue = 0;
    /**
     * Set in onScaleBegin and cleared only by ViewScaleDetector on ACTION_DOWN.
     */
    boolean scaling = false;
    private SliderBar slider = null;
    /**
     * Pixels of span change per slider step; the value 10 applies until an onScaleBegin finds a
     * slider.
     */
    private int spanStep = 10;
    private int savedValue = 0;
    private boolean pendingReset = false;

    protected ViewScaleListener(CameraBaseView view) {
        this.cameraView = view;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (scaleGestureDetector != null && this.cameraView.cam != null && !this.cameraView.cam.isBurstCapturing() && this.cameraView.isZoomAllowed()) {
            this.currentSpan = scaleGestureDetector.getCurrentSpan();
            this.previousSpan = scaleGestureDetector.getPreviousSpan();
            int maxValue = this.slider != null ? this.slider.getMaxRangeIndex() : 0;
            // onScale returns false, so ScaleGestureDetector keeps accumulating movement and does
            // not advance the previous span. This delta therefore runs from the start of the
            // pinch, and the target is initialValue plus or minus the steps. Example with spanStep
            // 5, initialValue 20 and max index 90: spreading 37 px gives 7 steps and index 27,
            // while pinching in 120 px gives 24 steps, and 20 - 24 clamps to 0.
            int spanDelta = (int) (this.currentSpan - this.previousSpan);
            int steps = spanDelta / this.spanStep;
            if (steps < 0) {
                steps = -steps;
            }
            int stepCount = Utility.clampToRange(steps, 0, maxValue);
            // When initialValue is 0, the else branch below lets only spreading zoom in, to the
            // step count itself, and pinching in does nothing.
            if (this.initialValue > 0) {
                if (this.currentSpan > this.previousSpan) {
                    int zoomInStep = Utility.clampToRange(this.initialValue + stepCount, 0, maxValue);
                    if (this.slider != null && this.cameraView.zoomControl != null) {
                        this.cameraView.zoomControl.onGestureZoom((int) this.slider.getSlideValue(zoomInStep));
                    }
                } else {
                    int zoomOutStep = Utility.clampToRange(this.initialValue - stepCount, 0, maxValue);
                    if (this.slider != null && this.cameraView.zoomControl != null) {
                        this.cameraView.zoomControl.onGestureZoom((int) this.slider.getSlideValue(zoomOutStep));
                    }
                }
            } else if (this.currentSpan > this.previousSpan && this.slider != null && this.cameraView.zoomControl != null) {
                this.cameraView.zoomControl.onGestureZoom((int) this.slider.getSlideValue(stepCount));
            }
            // With shutter-touch on, each scale event re-enables the menu bar and resets an
            // enabled focus view.
            if (this.cameraView.mModel.isShutterTouch()) {
                BaseBarView menuBar = this.cameraView.getMenuBar();
                if (menuBar != null) {
                    menuBar.setEnabled(true);
                }
                if (this.cameraView.focusView != null && this.cameraView.focusView.isEnabled()) {
                    this.cameraView.focusView.resetFocus();
                }
            }
        }
        return false;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        if (this.cameraView.cam != null) {
            this.scaling = true;
            this.slider = this.cameraView.getMenuBar().getSlider();
            if (this.slider != null) {
                this.initialValue = this.slider.getCurrentSlideIndex();
                if (!CameraCustomizeFeature.isSupportOpticalZoom()) {
                    // The full slider range maps to 450 px of span, or 900 px divided by the
                    // optical zoom threshold. For example, a max index of 90 gives 5 px per step,
                    // and a max index of 500 gives 0, which is raised to 1 below.
                    this.spanStep = (int) (450.0f / this.slider.getMaxRangeIndex());
                } else {
                    this.spanStep = (int) (900.0f / CameraParam.sOpticalZoomValueThreshold);
                }
                if (this.spanStep <= 0) {
                    this.spanStep = 1;
                }
                this.slider.getSlideValue(this.initialValue);
                if (this.cameraView.zoomControl != null) {
                    this.cameraView.zoomControl.resetGestureZoom((int) this.slider.getSlideValue(this.initialValue));
                }
            }
            if (this.cameraView.focusView != null && this.cameraView.focusView.isFocusInProgress()) {
                this.cameraView.focusView.cancelFocusView();
                this.cameraView.abortFocus();
            }
            if (this.cameraView.sensorController != null) {
                this.cameraView.sensorController.setBusy(true, 65535L, true);
            }
        }
        return super.onScaleBegin(scaleGestureDetector);
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        // Resetting initialValue means a later pinch whose onScaleBegin finds no slider starts
        // from index 0.
        this.initialValue = 0;
        if (this.cameraView.zoomControl != null) {
            this.cameraView.zoomControl.applyGestureZoom();
        }
        if (this.cameraView.sensorController != null) {
            this.cameraView.sensorController.setBusy(false, 0L, false);
        }
        super.onScaleEnd(scaleGestureDetector);
    }
}
