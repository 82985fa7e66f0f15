/*
 * Hosts a zoom bar with a rotating ratio label and turns taps, drags, step zoom, pinch and
 * smooth-zoom requests into ratio and lens notifications for a ZoomBarLayoutListener. init must
 * run after inflation to create the gesture detector and attach the bar listener, and
 * bindZoomState must run before any zoom call has an effect, because it builds the
 * ZoomRatioController those calls delegate to. A touch-up or resumeAutoHide starts a two-second
 * timer that hides the layout; touch-down, pauseAutoHide and hide cancel it. The inner controller
 * reads the current ratio from the CaptureState or the zoom bar, checks new ratios with the bar's
 * clampRatio and reports them through notifyZoomRatio.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.R;

import java.math.BigDecimal;

import base.core.app.CameraAppController.ZoomMode;
import base.core.app.config.FeatureSet;
import base.core.app.feature.id.FeatureId;
import base.core.app.state.CaptureState;

public class ZoomBarLayout extends BaseRelativeLayout implements OrientationListener {
    private GestureDetector gestureDetector;

    private ZoomBar zoomBar;
    private TextView ratioIndicatorText;
    private RotateLayout ratioIndicatorLayout;
    private ZoomRatioController zoomController;

    private ZoomBarLayoutListener zoomListener;
    private VisibilityChangeListener visibilityListener;

    /**
     * A single Runnable instance is kept so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideRunnable = () -> hide();
    private static final long AUTO_HIDE_DELAY_MILLIS = 2 * 1000;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        zoomBar = findViewById(R.id.zoom_bar);
        ratioIndicatorText = findViewById(R.id.zoom_bar_ratio_indicator_text);
        ratioIndicatorLayout = findViewById(R.id.zoom_bar_ratio_indicator_text_layout_root);
    }

    @Override
    public void onOrientationChanged(int degree, boolean animation) {
        ratioIndicatorLayout.onOrientationChanged(degree, animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event is consumed without further handling.
        if(event == null) {
            return true;
        }

        // Stops the parent from intercepting the rest of this gesture so drags along the bar are
        // not taken over as scrolls by an ancestor.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Every event goes through the detector first; drags reach the bar through
        // ZoomBarScrollListener.onScroll.
        gestureDetector.onTouchEvent(event);

        // Only down and up are handled here; moves are handled solely through the gesture
        // detector.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAutoHide();
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
        }

        return true;
    }

    /**
     * Passes the touch-up point, relative to the zoom bar, to the zoom bar and
     * restarts the auto-hide timer.
     */
    private void handleTouchUp(MotionEvent event) {
        // Event coordinates are relative to this layout; subtracting the bar's left and top makes
        // them relative to the bar, e.g. x 300 with the bar's left at 40 gives 260.
        float offsetX = event.getX() - zoomBar.getLeft();
        float offsetY = event.getY() - zoomBar.getTop();

        zoomBar.onTouchDown(offsetX, offsetY);

        // If the tap selected the inactive entry, the listener is told which lens it targets.
        if(zoomBar.isInactiveSelected()) {
            notifyTargetLens(zoomBar.getTargetLensId(), zoomBar.getTargetLensDisplayName());
        }

        scheduleAutoHide();
    }

    private void notifyTargetLens(String lensId, String displayName) {
        if (zoomListener != null) {
            zoomListener.onTargetLensChanged(lensId, displayName);
        }
    }

    public void pauseAutoHide() {
        cancelAutoHide();
    }

    /**
     * Repeats the target-lens notification for an inactive selection before restarting the hide
     * timer.
     */
    public void resumeAutoHide() {
        if(zoomBar.isInactiveSelected()) {
            notifyTargetLens(zoomBar.getTargetLensId(), zoomBar.getTargetLensDisplayName());
        }

        scheduleAutoHide();
    }

    public void cancelSmoothZoom() {
        if(zoomController != null) {
            zoomController.cancelSmoothZoom();
        }
    }

    /**
     * The zoom bar receives the raw ratio, while the label shows the ratio resolved through
     * ZoomLensProvider when seamless zoom is enabled. A new controller replaces any earlier one on
     * each call, so its smooth-zoom scale starts again at 1.0.
     */
    public void bindZoomState(FeatureSet featureSet, CaptureState captureState) {
        boolean connected = featureSet.isFeatureEnabled(FeatureId.SEAMLESS_ZOOM_FEATURE);
        Float zoomRatio = captureState.getZoomRatio();
        Float currentRatio = zoomRatio;

        if(connected) {
            currentRatio = ZoomLensProvider.resolveRatio(
                    currentRatio,
                    featureSet.getCameraConfig().getCameraId());
        }

        zoomBar.setup(
                featureSet,
                zoomRatio,
                connected);
        ratioIndicatorText.setText(RatioFormatter.format(currentRatio, RatioFormatter.getFormatMode()));
        zoomController = new ZoomRatioController(captureState, featureSet, connected);
    }

    /**
     * Disables before hiding; the visibility listener is notified only when the visibility
     * actually changes.
     */
    public void hide() {
        cancelAutoHide();

        setEnabled(false);

        if(getVisibility() != View.GONE) {
            setVisibility(View.GONE);
            notifyVisibility(View.GONE);
        }
    }

    /**
     * Long press is turned off so a held finger keeps producing scroll events instead of a
     * long-press gesture.
     */
    public void init() {
        gestureDetector = new GestureDetector(getContext(), new ZoomBarScrollListener(), null);
        gestureDetector.setIsLongpressEnabled(false);

        zoomBar.init();
        zoomBar.setZoomBarListener(zoomBarListener);
    }

    public void setZoomRatio(float scaleFactor) {
        if(zoomController != null) {
            zoomController.setSmoothZoomTarget(scaleFactor);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled state is passed on to the bar and the ratio label.
        super.setEnabled(enabled);

        zoomBar.setEnabled(enabled);
        ratioIndicatorLayout.setEnabled(enabled);
    }

    public void setOnZoomBarLayoutVisibilityChangeListener(VisibilityChangeListener listener) {
        if(listener != visibilityListener) {
            visibilityListener = listener;
        }
    }

    /**
     * Updates both the bar selection and the label text, so they show the same ratio.
     */
    public void setSelectedZoomRatio(Float ratio) {
        zoomBar.setSelectedZoomRatio(ratio);
        ratioIndicatorText.setText(RatioFormatter.format(ratio, RatioFormatter.getFormatMode()));
    }

    public void setZoomBarLayoutListener(ZoomBarLayoutListener listener) {
        if(listener != zoomListener) {
            zoomListener = listener;
        }
    }

    public void setZoomByScaleFactor(float scaleFactor) {
        if(zoomController != null) {
            zoomController.setZoomByScaleFactor(scaleFactor);
        }
    }

    /**
     * The ratio label is shown only when no inactive entry is selected; see showIndicator.
     */
    public void show() {
        setEnabled(true);

        if(getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            notifyVisibility(View.VISIBLE);
        }

        showIndicator();
    }

    public void zoomIn() {
        if(zoomController != null) {
            zoomController.zoomIn();
        }
    }

    public void zoomOut() {
        if(zoomController != null) {
            zoomController.zoomOut();
        }
    }

    /**
     * Removing any pending hide before posting keeps at most one hide queued and restarts the
     * two-second delay from now.
     */
    private void scheduleAutoHide() {
        cancelHideTimer();
        postDelayed(hideRunnable, AUTO_HIDE_DELAY_MILLIS);
    }

    private void cancelAutoHide() {
        cancelHideTimer();
    }

    private void cancelHideTimer() {
        removeCallbacks(hideRunnable);
    }

    private void notifyVisibility(int visibility) {
        if(visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    private void notifyIndicatorVisibility(int visibility) {
        if(zoomListener != null) {
            zoomListener.onIndicatorChanged(
                    visibility,
                    ratioIndicatorText.getText().toString());
        }
    }

    final void notifyZoomRatio(ZoomMode zoomMode, Float uiZoomRatio) {
        if(zoomListener != null) {
            zoomListener.onZoomRatioChanged(zoomMode, uiZoomRatio);
        }
    }

    final void hideIndicator() {
        ratioIndicatorLayout.setVisibility(View.GONE);

        notifyIndicatorVisibility(View.GONE);
    }

    private void showIndicator() {
        if(! zoomBar.isInactiveSelected()) {
            ratioIndicatorLayout.setVisibility(View.VISIBLE);

            notifyIndicatorVisibility(View.VISIBLE);
        }
    }

    /**
     * Half-up rounding used by zoomIn and zoomOut when rounding to the step's decimal places.
     */
    private static int getZoomInOutRatioRoundingMode() {
        return BigDecimal.ROUND_HALF_UP;
    }

    public interface VisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }

    public interface ZoomBarLayoutListener {
        void onIndicatorChanged(int visibility, String text);
        void onZoomRatioChanged(ZoomMode zoomMode, Float ratio);
        void onTargetLensChanged(String lensId, String displayName);
    }

    // ============================================================
    // Implementation of auxiliary classes
    // ============================================================

    private ZoomBar.ZoomBarListener zoomBarListener = new ZoomBarLayoutZoomListener(this);

    private class ZoomBarScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e, MotionEvent motionE, float distanceX, float distanceY) {
            if(e == null) {
                return true;
            }

            float offsetX = motionE.getX() - zoomBar.getLeft();
            float offsetY = motionE.getY() - zoomBar.getTop();
            zoomBar.onTouchMove(offsetX, offsetY);

            return true;
        }
    }

    /**
     * Counts digits after the decimal point in the float's string form: 0.1f gives "0.1" and 1,
     * 0.25f gives 2, and 1.0f gives "1.0" and 1. Zero returns 0, and a null value fails when
     * unboxed.
     */
    public static int countDecimalPlaces(Float value){
        if(value == 0){
            return 0;
        }
        String sN = String.valueOf(value);
        return sN.length() - (sN.indexOf(".")+1);

    }

    /**
     * Turns zoom requests into ratios and notifications for the enclosing layout, using the
     * CaptureState it was built with and the zoom bar's selection.
     */
    class ZoomRatioController {
        /**
         * Time of the last smooth-zoom notification, used to limit notifications to about 30 per
         * second.
         */
        private long lastSmoothZoomTime = 0;

        private CaptureState zoomSource;
        private boolean uiZoomEnabled;
        private Float zoomStep;
        private String zoomKey;

        /**
         * A no-argument Handler binds to the looper of the thread that runs bindZoomState, so the
         * smooth-zoom runnable runs on that thread.
         */
        Handler handler = new Handler();
        /**
         * Per-step scale for smooth zoom; 1.0 means no smooth zoom is in progress.
         */
        float currentScale = 1.0f;
        Runnable smoothZoomRunnable = new SmoothZoomRunnable(this);

        public ZoomRatioController(CaptureState zoomSource, FeatureSet settings, boolean uiZoomEnabled) {
            this.zoomSource = zoomSource;
            this.zoomStep = settings.getZoomConfig().getZoomStep();
            this.zoomKey = settings.getCameraConfig().getCameraId();
            this.uiZoomEnabled = uiZoomEnabled;
        }

        /**
         * Without seamless zoom the CaptureState ratio is returned as is. With it, an inactive
         * selection yields the inactive bar's minimum UI ratio when seamless zoom is active or its
         * maximum otherwise; any other selection is resolved through ZoomLensProvider for this
         * camera.
         */
        private Float computeCurrentRatio() {
            Float ratio = zoomSource.getZoomRatio();

            if(uiZoomEnabled) {
                if(zoomBar.isInactiveSelected()) {
                    if(zoomBar.isSeamlessZoomActive()) {
                        ratio = zoomBar.getInactiveZoomBarMinUIZoomRatio();
                    } else {
                        ratio = zoomBar.getInactiveZoomBarMaxUIZoomRatio();
                    }
                } else {
                    ratio = ZoomLensProvider.resolveRatio(ratio, zoomKey);
                }
            }

            return ratio;
        }

        private void throttleSmoothZoom(Float ratio) {

            long thisSmoothZoomTime = SystemClock.uptimeMillis();

            // Calls within 33 ms of the last sent ratio are dropped, not queued: calls at 100, 120
            // and 140 ms send at 100 and 140 only.
            if((thisSmoothZoomTime - lastSmoothZoomTime) > 33) {
                notifyZoomRatio(ZoomMode.SMOOTH_ZOOM, ratio);
                lastSmoothZoomTime = thisSmoothZoomTime;
            }
        }

        public void cancelSmoothZoom() {
            handler.removeCallbacks(smoothZoomRunnable);
            // Resetting to 1.0 lets the next setSmoothZoomTarget post again even if it asks for
            // the step used before.
            currentScale = 1.0f;
        }

        public void setSmoothZoomTarget(float scale) {
            float targetScale = smoothZoomStepFor(scale);
            // The runnable is reposted only when the step changes, e.g. increments 0.2 then 0.3
            // both map to 1.005, so the second call leaves the running runnable alone.
            if (currentScale != targetScale) {
                handler.removeCallbacks(smoothZoomRunnable);
                currentScale = targetScale;
                handler.post(smoothZoomRunnable);
            }
        }

        public void setZoomByScaleFactor(float scaleFactor) {
            if(zoomSource == null) {
                return;
            }

            // The offset ratio is scaled by the square of the scale factor.
            Float previousRatio = computeCurrentRatio();
            final Float VALUE_FERVOR_FACTOR = 0.33f;
            // With a previous ratio of 1.0 and a scale factor of 1.1: (1.0 + 0.33) × 1.21 − 0.33 ≈
            // 1.279.
            final Float ratio = (previousRatio + VALUE_FERVOR_FACTOR) * scaleFactor * scaleFactor - VALUE_FERVOR_FACTOR;

            Float validRatio = zoomBar.clampRatio(ratio);

            // An ACTIVE_INVALID result still sends the unclamped ratio; an INACTIVE result selects
            // the inactive entry; while the inactive entry is selected, only a scale factor
            // differing from 1 by more than 0.001 reselects the previous ratio; any other result
            // sends the computed ratio, throttled.
            if(validRatio == ZoomBar.SpecialRatio.ACTIVE_INVALID.getValue()) {
                throttleSmoothZoom(ratio);
            } else if (validRatio == ZoomBar.SpecialRatio.INACTIVE.getValue()) {
                zoomBar.setSelectedZoomRatio(validRatio);
            } else if (zoomBar.isInactiveSelected()) {
                if(Math.abs(scaleFactor - 1) > 0.001f) {
                    zoomBar.setSelectedZoomRatio(previousRatio);
                }
            } else{
                throttleSmoothZoom(ratio);
            }
        }

        public void zoomIn() {
            int decimalPlaces = ZoomBarLayout.countDecimalPlaces(zoomStep);
            Float previousRatio = computeCurrentRatio();
            Float ratio = previousRatio + zoomStep;

            // Building the BigDecimal from Float.toString uses the short decimal form rather than
            // the float's binary expansion: with step 0.1 and previous 1.25 the sum prints as 1.35
            // and rounds half-up to 1.4.
            BigDecimal bPreviousRatio = new BigDecimal(Float.toString(ratio));
            bPreviousRatio = bPreviousRatio.setScale(decimalPlaces, getZoomInOutRatioRoundingMode());
            float steppedRatio = bPreviousRatio.floatValue();

            Float validRatio = zoomBar.clampRatio(steppedRatio);

            // A step that lands on an invalid ratio for the active bar is dropped without any
            // notification.
            if(validRatio == ZoomBar.SpecialRatio.ACTIVE_INVALID.getValue()) {
                return;
            }

            if(validRatio == ZoomBar.SpecialRatio.INACTIVE.getValue()) {
                zoomBar.setSelectedZoomRatio(validRatio);
            } else {
                notifyZoomRatio(ZoomMode.STEP_ZOOM, steppedRatio);
            }
        }

        /**
         * Mirrors zoomIn with the step subtracted, e.g. previous 1.25 and step 0.1 give 1.15,
         * which rounds half-up to 1.2.
         */
        public void zoomOut() {
            int decimalPlaces = ZoomBarLayout.countDecimalPlaces(zoomStep);
            Float previousRatio = this.computeCurrentRatio();
            Float ratio = previousRatio - zoomStep;

            BigDecimal bPreviousRatio = new BigDecimal(Float.toString(ratio));
            bPreviousRatio = bPreviousRatio.setScale(decimalPlaces, getZoomInOutRatioRoundingMode());
            float steppedRatio = bPreviousRatio.floatValue();

            Float validRatio = zoomBar.clampRatio(steppedRatio);

            if(validRatio == ZoomBar.SpecialRatio.ACTIVE_INVALID.getValue()) {
                return;
            }

            if(validRatio == ZoomBar.SpecialRatio.INACTIVE.getValue()) {
                zoomBar.setSelectedZoomRatio(validRatio);
            } else {
                notifyZoomRatio(ZoomMode.STEP_ZOOM, steppedRatio);
            }
        }

        /**
         * Maps an increment to a per-step scale in three bands each way, e.g. 0.5 gives 1.012 and
         * −0.7 gives 0.98; zero, and NaN since all comparisons fail, give 1.0.
         */
        private float smoothZoomStepFor(float incr) {
            // ZOOM IN
            if (incr > 0 && incr <= 0.33f) {
                return 1.005f;
            } else if (incr > 0.33f && incr <= 0.66f) {
                return 1.012f;
            } else if (incr > 0.66f) {
                return 1.02f;
            }

            // ZOOM OUT
            if (incr < 0 && incr >= -0.33f) {
                return 0.995f;
            } else if (incr < -0.33f && incr >= -0.66f) {
                return 0.988f;
            } else if (incr < -0.66f) {
                return 0.98f;
            }

            return 1.0f;
        }
    }

    // ============================================================
    // Constructor
    // ============================================================

    public ZoomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
