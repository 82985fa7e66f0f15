/*
 * Hosts the capture button and turns touches on it into one of three results: a plain capture, a
 * continuous-capture long press, or an upward drag that sets a selfie timer of up to 10 seconds. A
 * touch listener on the button watches for the long-press timeout or an early upward scroll. Once
 * a drag starts, state becomes STATE_LONG_PRESSING and this layout intercepts the following moves,
 * sliding captureLayout up with the finger. On release, state becomes STATE_COUNTDOWN: an animator
 * slides the layout back down over the chosen seconds, each redraw updates the button image and
 * sound for the remaining time, and the animation's natural end triggers the capture. init must
 * run after inflation and before any touch or reset, and setSelfieCountdownColorAccent supplies
 * the drawables that the drag and countdown show.
 */
package com.teltario.camera2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltario.camera.R;
import com.teltario.camera2.CameraAppController;
import com.teltario.camera2.sound.SoundPlayer;
import com.teltario.camera2.util.CameraLog;

public class CaptureCountdownLayout extends FrameLayout implements OrientationAware {

    private static final String TAG = "CaptureCountdownLayout";

    //================================================ Fields ================================================

    private CameraAppController cameraAppController;

    /** Capture button and its related indicators and icons. */
    private LinearLayout captureLayout;
    private OptionButton captureButton;
    private ImageView dragIndicator;
    /**
     * Shown only from startDrag until the layout returns to idle.
     */
    private ImageView captureOutsideIcon;

    /** The images of the capture button. */
    private Drawable captureInsideDrawable;
    /**
     * Set by setImageResource and put back whenever the layout returns to idle; while it is null,
     * the button keeps whatever image the drag or countdown last gave it.
     */
    private Drawable defaultButtonDrawable;

    /** The animation of sliding drag. */
    private ObjectAnimator slideAnimator = null;

    /** The images of the countdown. */
    private SparseArray<Drawable> countdownDrawables;

    /** The line to hint user to drag for selfie countdown. */
    private Paint dashPaint;
    /**
     * Stays null until setSelfieCountdownColorAccent succeeds, and drawHintLine draws nothing
     * while it is null.
     */
    private Drawable hintDot;
    /**
     * Gap kept between the hint dot and the dashed line, and between the line's end and the
     * outside icon.
     */
    private float dashMargin;
    private float dashWidth;

    /** The sliding range of the capture layout for the selfie countdown. */
    private float slideRange;

    /**
     * Also gates the upward-scroll drag gesture, and whether dragIndicator is shown and enabled.
     */
    private boolean selfieCountdownSupported = false;
    /**
     * Only decides whether ACTION_DOWN on the button schedules the long-press runnable.
     */
    private boolean continuousCaptureSupported = false;

    /**
     * Moves from STATE_IDLE to STATE_LONG_PRESSING only in startDrag, then to STATE_COUNTDOWN on
     * release, and back to STATE_IDLE on finish, reset or cancel; the continuous-capture long
     * press leaves it unchanged.
     */
    private int state = STATE_IDLE;
    private static final int STATE_IDLE = 0x0001;
    private static final int STATE_LONG_PRESSING = 0x0002;
    private static final int STATE_COUNTDOWN = 0x0003;

    //=============================================== Listeners ==============================================

    private CaptureButtonListener buttonTouchListener = null;
    private CountdownListener selfieCountdownListener = null;

    /**
     * onDragStart comes from startDrag, onDragProgress from each intercepted move with
     * milliseconds already cut to whole seconds, and onCountdownStart on release, even when the
     * timer came out as zero.
     */
    public interface CountdownListener {
        void onDragStart();
        void onDragProgress(long millis);
        void onCountdownStart();
    }

    //================================================ Method ================================================

    public CaptureCountdownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children are looked up before setEnabled(false) runs, because the overridden
        // setEnabled reaches into captureButton and the other children.
        captureLayout = findViewById(R.id.capture_layout);
        captureButton = findViewById(R.id.button_capture);
        dragIndicator = findViewById(R.id.drag_indicator);
        captureOutsideIcon = findViewById(R.id.capture_outside_icon);

        // Disable touch by default
        setEnabled(false);
    }

    //============================================ Public methods ============================================

    public void setCameraAppController(CameraAppController cameraAppController) {
        if (cameraAppController != this.cameraAppController) {
            this.cameraAppController = cameraAppController;
        }
    }

    /**
     * Must be called once after inflation; cancelAnimation, resetCapture and every touch path
     * dereference slideAnimator or use slideRange, which are first set here.
     */
    public void init() {
        captureButton.setOnTouchListener(new CaptureTouchListener());
        // The 0 to 0 values are placeholders; startSelfieCountdown replaces them with
        // setFloatValues before each start.
        slideAnimator = ObjectAnimator.ofFloat(captureLayout, "translationY", 0f, 0f);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.addListener(animatorEndListener);

        {
            Resources res = getContext().getResources();
            int captureLayoutHeight = (int) res.getDimension(R.dimen.capture_countdown_layout_height);
            int captureIndicatorHeight = (int) res.getDimension(R.dimen.capture_button_height);
            int dragIndicatorHeight = (int) res.getDimension(R.dimen.capture_drag_indicator_height);
            // Travel left for the drag after the button and indicator take their space, e.g. 540 -
            // 100 - 40 = 400 px; the full range stands for 10 seconds.
            slideRange = (captureLayoutHeight - captureIndicatorHeight - dragIndicatorHeight);
            dashMargin = res.getDimension(R.dimen.capture_countdown_layout_hint_line_dash_margin);
            dashWidth = res.getDimension(R.dimen.capture_countdown_layout_hint_line_dash_width);
        }

        initDashPaint();
    }

    /**
     * cancel also fires animatorEndListener, but it only finishes at translationY >= 0, so
     * stopping the slide midway takes no picture.
     */
    public void cancelAnimation() {
        if (slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
    }

    /** Reset to initial state. */
    public void resetCapture() {
        // Unlike resetToIdle, this also hides the button and the drag indicator.
        captureButton.setVisibility(INVISIBLE);
        dragIndicator.setVisibility(INVISIBLE);
        resetToIdle();
    }

    private void resetToIdle() {
        // The animation is cancelled before translationY is zeroed: zeroing it first would let the
        // end callback from cancel see 0 and run finishSelfieCountdown, which captures.
        cancelAnimation();

        captureOutsideIcon.setVisibility(INVISIBLE);

        state = STATE_IDLE;
        captureLayout.setTranslationY(0);
        restoreButtonImage();
    }

    private void restoreButtonImage() {
        // Does nothing if setImageResource was never called.
        if (defaultButtonDrawable != null) captureButton.setImageDrawable(defaultButtonDrawable);
    }

    /** Stop count down. */
    private void cancelCountdownGesture() {
        // Used when the framework cancels the gesture, and when the camera is not ready at
        // release.
        resetToIdle();
        if (buttonTouchListener != null) buttonTouchListener.onCancelCountdown();
    }

    public void setContinuousCaptureSupported(boolean continuousCaptureSupported) {
        this.continuousCaptureSupported = continuousCaptureSupported;
    }

    /**
     * dragIndicator follows the flag at once; setEnabled and setVisibility read the flag whenever
     * they run.
     */
    public void setSelfieCountdownSupported(boolean selfieCountdownSupported) {
        this.selfieCountdownSupported = selfieCountdownSupported;

        if (this.selfieCountdownSupported) {
            dragIndicator.setVisibility(VISIBLE);
        } else {
            dragIndicator.setVisibility(INVISIBLE);
        }
    }

    public void setSelfieCountdownColorAccent(SelfieCountdownColors selfieCountdownColors) {
        Resources resources = getContext().getResources();

        // Any exception, including one thrown while building the drawables, is only logged; fields
        // assigned before it keep their new values.
        try {
            ColorStateList backgroundColor = resources.getColorStateList(selfieCountdownColors.getBackgroundColorRes(), null);
            ColorStateList numberColor = resources.getColorStateList(selfieCountdownColors.getNumberColorRes(), null);
            initSelfieCountdownDrawables(backgroundColor, numberColor);
        } catch (Exception e) {
            CameraLog.w(TAG, "setSelfieCountdownColorAccent:: get selfie countdown background color state list" +
                    " or selfie countdown number color selector fail");
        }
    }

    public boolean isCountingDown() {
        // True only from a release with a non-zero timer until the slide finishes, is reset, or is
        // cancelled; a zero timer passes through this state inside one call.
        return (state == STATE_COUNTDOWN);
    }

    public void setOnButtonTouchListener(CaptureButtonListener listener) {
        buttonTouchListener = listener;
    }

    public void setSelfieCountdownListener(CountdownListener listener) {
        selfieCountdownListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        captureButton.setEnabled(enabled);
        // When selfie countdown is off, the indicator and outside icon keep whatever enabled state
        // they had.
        if (selfieCountdownSupported) {
            dragIndicator.setEnabled(enabled);
            captureOutsideIcon.setEnabled(enabled);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        captureButton.setVisibility(visibility);

        // The indicator is shown only when this layout turns visible and selfie countdown is on;
        // any other visibility hides it.
        if (visibility == VISIBLE) {
            if (selfieCountdownSupported) {
                dragIndicator.setVisibility(VISIBLE);
            } else {
                dragIndicator.setVisibility(INVISIBLE);
            }
        } else {
            dragIndicator.setVisibility(INVISIBLE);
        }
    }

    public void setImageResource(int res) {
        // Kept so restoreButtonImage can bring the image back after the countdown images replace
        // it.
        defaultButtonDrawable = getContext().getResources().getDrawable(res, null);
        captureButton.setImageResource(res);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // During a countdown, every new press is taken from the button so it cannot click;
                // onTouchEvent then decides whether the press restarts a drag.
                if (state == STATE_COUNTDOWN) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag has started, moves are taken from the button, which then gets
                // ACTION_CANCEL and later events come to onTouchEvent.
                if (state == STATE_LONG_PRESSING) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelCountdownGesture();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event is still reported as consumed.
        if (event == null) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (state == STATE_LONG_PRESSING) {
                    // Release with a drag in progress turns the finger's final position into the
                    // timer.
                    startSelfieCountdown(event.getY());
                }
                break;

            case MotionEvent.ACTION_DOWN:
                if (state == STATE_IDLE) {
                    // Declining the press in idle means this layout receives no more events for
                    // that gesture.
                    return false;

                } else if (state == STATE_COUNTDOWN) {
                    // The press must land on the layout where it currently sits, moved by the
                    // slide; a hit stops the slide and returns to dragging.
                    if (isInsideCaptureLayout(event.getY())) {
                        // restart dragging while doing countdown
                        startDrag();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (state == STATE_LONG_PRESSING) {
                    dragTo(event.getY());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelCountdownGesture();
                break;

            default:
                break;
        }
        // Every other event, including a press outside the layout during a countdown, is consumed.
        return true;
    }

    //======================================= Implementation methods =========================================

    @Override
    public void setCaptureButtonState(int state, boolean animate) {
        captureButton.setCaptureButtonState(state, animate);
    }

    /**
     * Attached to captureButton by init; it tells a click, a long press and the start of a selfie
     * drag apart, using two per-gesture flags that ACTION_DOWN and ACTION_UP clear.
     */
    private class CaptureTouchListener implements OnTouchListener {

        /**
         * The platform long-press delay serves both as the runnable's delay and as the window
         * within which an upward scroll counts as a selfie drag.
         */
        private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

        private boolean longPressTriggered = false;
        private boolean dragStarted = false;
        private Runnable longPressRunnable;
        /**
         * Minimum upward travel, in pixels, from the first press before a scroll starts a drag.
         */
        private float scrollThreshold;

        private GestureDetector gestureDetector;

        public CaptureTouchListener() {
            longPressRunnable = this::triggerLongPress;

            Context context = CaptureCountdownLayout.this.getContext();
            scrollThreshold =
                    context.getResources().getDimension(R.dimen.capture_countdown_layout_scrolling_threshold);
            gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        }

        private void triggerLongPress() {
            // Fires only if no drag has moved the layout out of idle and neither flag is set for
            // this gesture.
            if (state != STATE_IDLE) {
                return;
            }

            if (isLongPressTriggered() || isDragStarted()) {
                return;
            }

            CameraLog.d(TAG, "onCaptureButtonLongPressRunnableStart");
            onLongPressStart();
            // The flag is set even when onLongPressStart skipped because the camera was not ready,
            // so the release still goes to onLongPressEnd instead of a click.
            longPressTriggered = true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event == null) return false;

            // The detector sees every event before the switch, so onScroll can start a drag on the
            // same move that crossed the threshold.
            gestureDetector.onTouchEvent(event);

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    // Clears flags left from the previous gesture and any runnable still pending.
                    reset();

                    if (continuousCaptureSupported) {
                        // long press runnable
                        postDelayed(longPressRunnable, longPressTimeout);
                    }
                    break;

                // Release ends a long press if one fired; otherwise it counts as a click, even
                // after a drag started by scrolling.
                case MotionEvent.ACTION_UP :
                    // finish long press or capture
                    if (isLongPressTriggered()) {

                        CameraLog.d(TAG, "onFinishCaptureButtonLongPress");
                        onLongPressEnd();
                    } else {
                        onCaptureClick();
                    }
                    reset();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // Only the pending runnable is dropped here; the flags stay until the next
                    // press or release.
                    removeCallbacks(longPressRunnable);
                    break;
            }
            // Returning false lets the button's own touch handling still run.
            return false;
        }

        private void reset() {
            dragStarted = false;
            longPressTriggered = false;
            removeCallbacks(longPressRunnable);
        }

        /**
         * Returns whether long press is triggered.
         * It must be called after onTouchEvent(MotionEvent) is called.
         */
        private boolean isLongPressTriggered() {
            return longPressTriggered;
        }

        /**
         * Returns whether selfie countdown drag is started.
         * It must be called after onTouchEvent(MotionEvent) is called.
         */
        private boolean isDragStarted() {
            return dragStarted;
        }

        /**
         * Check input motion event is for selfie countdown drag scroll gesture.
         *
         * @param down : first down motion event
         * @param motion : current down or scroll motion event
         * @return true when is for selfie countdown drag
         */
        private boolean isSelfieDragGesture(MotionEvent down, MotionEvent motion) {
            // e.g. a press at y = 200, a scroll to y = 160 and a 30 px threshold give 40 > 30, so
            // it counts if still within the long-press delay; only upward motion makes the
            // difference positive.
            boolean inTime = SystemClock.uptimeMillis() - down.getDownTime() <= longPressTimeout;
            boolean scrollEnough = (down.getY() - motion.getY() > scrollThreshold);
            return (selfieCountdownSupported && inTime && scrollEnough);
        }

        // Handle scrolling for selfie countdown
        private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                if (down == null) return true;

                // dragStarted is set even if startDrag skipped because the camera was not ready,
                // which still blocks the long press for this gesture.
                if (isSelfieDragGesture(down, move)) {

                    if (!isLongPressTriggered()) {
                        startDrag();
                        dragStarted = true;
                    }
                }
                return true;
            }
        }
    };

    private void onCaptureClick() {
        // With no listener, a click has no effect at all.
        if (buttonTouchListener != null && !buttonTouchListener.isValidClick()) {
            CameraLog.d(TAG, "Not valid click, skip onCaptureButtonClick");
            return;
        }

        if (buttonTouchListener != null) buttonTouchListener.onCaptureConfirmed();
    }

    private void onLongPressStart() {
        // When the camera is not ready, the indicator stays and the listener is not told.
        if (!CameraStateChecker.isReady(cameraAppController)) {
            CameraLog.d(TAG, "Not ready to capture, skip onStartCaptureButtonLongPress");
            return;
        }

        dragIndicator.setVisibility(INVISIBLE);

        if (buttonTouchListener != null) buttonTouchListener.onLongPressStart();
    }

    private void onLongPressEnd() {
        if (selfieCountdownSupported) {
            dragIndicator.setVisibility(VISIBLE);
        }

        if (buttonTouchListener != null) buttonTouchListener.onLongPressEnd();
    }

    private void startDrag() {
        if (!CameraStateChecker.isReady(cameraAppController)) {
            CameraLog.d(TAG, "Not ready to capture, skip onStartDrag");
            return;
        }

        // On a restart during a countdown, the slide is stopped where it is; its end callback sees
        // a negative translation and takes no picture.
        if (slideAnimator.isRunning()) slideAnimator.cancel();

        state = STATE_LONG_PRESSING;

        // Null until setSelfieCountdownColorAccent has run, which would leave the button with no
        // image.
        captureButton.setImageDrawable(captureInsideDrawable);

        captureOutsideIcon.setVisibility(VISIBLE);
        dragIndicator.setVisibility(VISIBLE);

        if (selfieCountdownListener != null) selfieCountdownListener.onDragStart();
        if (buttonTouchListener != null) buttonTouchListener.onDragStart();
    }

    private void dragTo(float currentY){
        // e.g. with the layout top at 300, a 100 px button and a 40 px indicator, a finger at y =
        // 190 gives dragPoint 300 - (190 - 50 - 40) = 200 px.
        int dragPoint = toDragOffset(currentY);
        captureLayout.setTranslationY(-dragPoint);

        if (selfieCountdownListener != null) {
            selfieCountdownListener.onDragProgress(toCountdownMillis(dragPoint));
        }
    }

    private boolean isInsideCaptureLayout(float y) {
        // e.g. top 300, bottom 540 and translation -200 give a hit range of 100 to 340.
        int offset = (int) captureLayout.getTranslationY();
        int top = captureLayout.getTop() + offset;
        int bottom = captureLayout.getBottom() + offset;
        return (y >= top && y <= bottom);
    }

    private void startSelfieCountdown(float currentY) {
        // A release while the camera is not ready drops the whole drag and tells the listener it
        // was cancelled.
        if (!CameraStateChecker.isReady(cameraAppController)) {
            CameraLog.d(TAG, "Not ready to capture, skip onStartSelfieCountdown");
            cancelCountdownGesture();
            return;
        }

        CameraLog.d(TAG, "onStartSelfieCountdown");

        state = STATE_COUNTDOWN;

        // Round up to 1 second
        long timerInMS = toCountdownMillis(toDragOffset(currentY));
        // toCountdownMillis passes 999 to roundUpToSecond, so the time is cut down, not rounded
        // up: 230 px of 400 gives 5750 ms, used as 5000.
        CameraLog.d(TAG, "round dragged selfie countdown time to:"+timerInMS);
        if (timerInMS > 0) {
            dragIndicator.setVisibility(INVISIBLE);

            // e.g. 5000 ms of a 10-second, 400 px range gives 200 px, so the layout jumps to -200
            // and slides to 0 over 5 s, 40 px per second.
            float distance = countdownToDistance(timerInMS);
            slideAnimator.setFloatValues(-distance, 0);
            slideAnimator.setDuration(timerInMS);
            slideAnimator.start();

            if (buttonTouchListener != null) buttonTouchListener.onCountdownStart();
        } else {
            CameraLog.w(TAG, "onStartSelfieCountdown:: starts with invalid selfie countdown time.");
            // A drag shorter than one second captures at once, with no slide.
            finishSelfieCountdown();
        }
        // Runs in both branches; in the zero case it comes after the capture has already been
        // requested.
        if (selfieCountdownListener != null) selfieCountdownListener.onCountdownStart();
    }

    private void finishSelfieCountdown() {
        CameraLog.d(TAG, "onFinishSelfieCountdown");

        // Puts the layout back to idle before the capture request, so isCountingDown is false when
        // onCaptureClick runs.
        state = STATE_IDLE;

        restoreButtonImage();
        dragIndicator.setVisibility(VISIBLE);
        captureOutsideIcon.setVisibility(INVISIBLE);

        captureLayout.setTranslationY(0);

        if (buttonTouchListener != null) buttonTouchListener.onCountdownFinish();

        // Goes through the same isValidClick check as a tap.
        onCaptureClick();
    }

    /**
     * Finishes the selfie countdown when the slide animation ends back at its start position.
     */
    private AnimatorListenerAdapter animatorEndListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            // Natural end leaves the layout at the end value 0; a cancel leaves it negative, so
            // only a completed slide captures.
            if (captureLayout.getTranslationY() >= 0) {
                finishSelfieCountdown();
            }
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The hint line is drawn before the children, so it appears beneath them.
        if (state == STATE_LONG_PRESSING || state == STATE_COUNTDOWN) {
            drawHintLine(canvas);
        }

        super.dispatchDraw(canvas);

        // Update the countdown drawable after the children are drawn
        if (state == STATE_COUNTDOWN) {
            // Runs on each redraw of this layout during the countdown, so the image and sound
            // follow redraws rather than a separate timer.
            updateCountdownDisplay();
        }
    }

    //========================================== Other helper ============================================

    public static class SelfieCountdownColors {
        /**
         * Resource ids of two color state lists, resolved by setSelfieCountdownColorAccent.
         */
        private int backgroundColorRes;
        private int numberColorRes;

        public SelfieCountdownColors(int backgroundColorRes, int numberColorRes) {
            this.backgroundColorRes = backgroundColorRes;
            this.numberColorRes = numberColorRes;
        }

        public int getBackgroundColorRes() {
            return backgroundColorRes;
        }

        public int getNumberColorRes() {
            return numberColorRes;
        }
    }

    private void initSelfieCountdownDrawables(ColorStateList backgroundColor, ColorStateList numberColor) {
        Resources resources = getContext().getResources();

        // Set icon and background color
        Drawable icOutsideDrawable = resources.getDrawable(DrawableIds.getCaptureOutsideIconRes(), null);
        // The outside icon, the inside image and the drag indicator all take the background color.
        icOutsideDrawable.setTintList(backgroundColor);
        captureOutsideIcon.setImageDrawable(icOutsideDrawable);

        captureInsideDrawable = resources.getDrawable(DrawableIds.getCaptureInsideIconRes(), null);
        captureInsideDrawable.setTintList(backgroundColor);

        Drawable dragIndicatorDrawable = resources.getDrawable(DrawableIds.getDragIndicatorRes(), null);
        dragIndicatorDrawable.setTintList(backgroundColor);
        dragIndicator.setImageDrawable(dragIndicatorDrawable);

        // The hint dot keeps its own colors; drawHintLine only changes its alpha.
        hintDot = resources.getDrawable(DrawableIds.getHintDotRes(), null);

        // Map each count down drawable for 0 ~ 10 seconds
        countdownDrawables = new SparseArray<>();
        // The 0 s image is tinted as a whole with the background color; the loop below starts at 1
        // so it is not tinted again.
        Drawable ic0s = resources.getDrawable(DrawableIds.getCountdownIconRes(0), null);
        ic0s.setTintList(backgroundColor);
        countdownDrawables.put(0, ic0s);
        countdownDrawables.put(1, resources.getDrawable(DrawableIds.getCountdownIconRes(1), null));
        countdownDrawables.put(2, resources.getDrawable(DrawableIds.getCountdownIconRes(2), null));
        countdownDrawables.put(3, resources.getDrawable(DrawableIds.getCountdownIconRes(3), null));
        countdownDrawables.put(4, resources.getDrawable(DrawableIds.getCountdownIconRes(4), null));
        countdownDrawables.put(5, resources.getDrawable(DrawableIds.getCountdownIconRes(5), null));
        countdownDrawables.put(6, resources.getDrawable(DrawableIds.getCountdownIconRes(6), null));
        countdownDrawables.put(7, resources.getDrawable(DrawableIds.getCountdownIconRes(7), null));
        countdownDrawables.put(8, resources.getDrawable(DrawableIds.getCountdownIconRes(8), null));
        countdownDrawables.put(9, resources.getDrawable(DrawableIds.getCountdownIconRes(9), null));
        countdownDrawables.put(10, resources.getDrawable(DrawableIds.getCountdownIconRes(10), null));

        // size() is 11 here, so i runs from 1 to 10, each key that was put.
        for (int i = 1; i < countdownDrawables.size(); i++) {
            Drawable drawable = countdownDrawables.get(i);
            // Layered images get the background and number colors on separate layers; any other
            // drawable takes the background color as a whole.
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                Drawable layerBackground = layerDrawable.findDrawableByLayerId(R.id.ic_selfie_countdown_background);
                Drawable layerNumber     = layerDrawable.findDrawableByLayerId(R.id.ic_selfie_countdown_number);
                layerBackground.setTintList(backgroundColor);
                layerNumber.setTintList(numberColor);
            } else {
                CameraLog.w(TAG,"initSelfieCountdownDrawables:: cannot find id.ic_selfie_countdown_background or id.ic_selfie_countdown_number");
                drawable.setTintList(backgroundColor);
            }
        }
    }

    /**
     * This PathEffect needs software pipeline rendering enabled.
     */
    private void initDashPaint() {
        Resources resources = getContext().getResources();
        float dashLineWidth = resources.getDimension(R.dimen.capture_countdown_layout_hint_line_dash_length);
        float dashInterval = resources.getDimension(R.dimen.capture_countdown_layout_hint_line_dash_gap);
        float strokeWidth = resources.getDimension(R.dimen.capture_countdown_layout_hint_line_dash_width);
        dashPaint = new Paint();
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStyle(Paint.Style.FILL);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setPathEffect(new DashPathEffect(new float[] {dashLineWidth, dashInterval}, 0));
        // A shadow of radius 5 px in black lies under the white dashes.
        dashPaint.setShadowLayer(5, 0, 0, Color.BLACK);

        // Switches this whole layout, children included, to software rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void drawHintLine(Canvas canvas) {
        if (state == STATE_IDLE) return;

        Drawable hintDotDrawable = hintDot;
        if (hintDotDrawable == null) return;

        // Full alpha 255 when enabled; 48 when disabled, so the hint stays faintly visible.
        if (isEnabled()) {
            hintDotDrawable.setAlpha(255);
            dashPaint.setAlpha(255);
        } else {
            hintDotDrawable.setAlpha(48);
            dashPaint.setAlpha(48);
        }

        if (hintDotDrawable != null) {
            int center = getWidth() / 2;
            // The dot sits at the button's center height, measured as indicator height plus half
            // the button height from this layout's top.
            int hintCenterY = dragIndicator.getHeight() + captureButton.getHeight() / 2;
            int halfHintWidth = hintDotDrawable.getIntrinsicWidth() / 2;
            int halfHintHeight = hintDotDrawable.getIntrinsicHeight() / 2;
            int hintTop = hintCenterY - halfHintHeight;
            int hintBottom = hintCenterY + halfHintHeight;
            hintDotDrawable.setBounds(center - halfHintWidth, hintTop,
                    center + halfHintWidth, hintBottom);
            hintDotDrawable.draw(canvas);

            int halfLineWidth = (int) (dashWidth / 2);
            // The dashed line runs from one margin below the dot down to one margin above the
            // outside icon's top.
            int lineTop = hintBottom + (int) dashMargin;
            int lineBottom = captureOutsideIcon.getTop() - (int) dashMargin;
            canvas.drawLine(center - halfLineWidth, lineTop, center + halfLineWidth, lineBottom, dashPaint);
        }
    }

    private void updateCountdownDisplay() {
        // After the slide ends or is cancelled, the button image is left as finishSelfieCountdown
        // or resetToIdle sets it.
        if (!slideAnimator.isRunning()) return;

        // e.g. a 5000 ms slide that has played 700 ms leaves 4300 ms.
        long timeLeft = slideAnimator.getDuration() - slideAnimator.getCurrentPlayTime();

        // Image lookup uses roundMillis, while the sound uses a ceiling, so the two can switch at
        // different moments within a second.
        Drawable countdownDrawable = getCountdownDrawable(timeLeft);
        if (countdownDrawable != null) {
            captureButton.setImageDrawable(countdownDrawable);
        }

        CountdownSoundPlayer.playCountdownSound(getContext(), (int) timeLeft);
    }

    /**
     * Map count down time to corresponding drawable.
     *
     * @param timeLeft : the count down time left in MS
     * @return the drawable for the input time left only if 0 <= input <= 10 in seconds
     */
    private Drawable getCountdownDrawable(long timeLeft) {
        if (timeLeft >= 0) {
            // roundMillis moves up only when more than 200 ms are past the second: 4300 becomes
            // 5000 and shows the 5 image, 4150 becomes 4000 and shows 4.
            return countdownDrawables.get((int) roundMillis(timeLeft) / 1000);
        }
        return null;
    }

    /**
     * Maps each image role to its drawable resource in one place.
     */
    private static class DrawableIds {
        private static int getCaptureOutsideIconRes() {
            return R.drawable.ic_capture_outside;
        }

        private static int getCaptureInsideIconRes() {
            return R.drawable.ic_capture_inside;
        }

        private static int getDragIndicatorRes() {
            return R.drawable.ic_capture_drag_indicator;
        }

        private static int getHintDotRes() {
            return R.drawable.ic_selfie_countdown_hint_dot;
        }

        // drawable.ic_selfie_countdown_0s ~ drawable.ic_selfie_countdown_10s

        /**
         * Get count down drawable from given time.
         * @param seconds : the count down time in seconds
         * @return count down drawable only if in 0 <= seconds <= 10, otherwise -1
         */
        private static int getCountdownIconRes(int seconds) {
            // Covers exactly 0 to 10; initSelfieCountdownDrawables asks only for these values.
            switch(seconds) {
                case  0: return R.drawable.ic_selfie_countdown_0s;
                case  1: return R.drawable.ic_selfie_countdown_1s;
                case  2: return R.drawable.ic_selfie_countdown_2s;
                case  3: return R.drawable.ic_selfie_countdown_3s;
                case  4: return R.drawable.ic_selfie_countdown_4s;
                case  5: return R.drawable.ic_selfie_countdown_5s;
                case  6: return R.drawable.ic_selfie_countdown_6s;
                case  7: return R.drawable.ic_selfie_countdown_7s;
                case  8: return R.drawable.ic_selfie_countdown_8s;
                case  9: return R.drawable.ic_selfie_countdown_9s;
                case 10: return R.drawable.ic_selfie_countdown_10s;
                default: return -1;
            }
        }
    }

    //============================================= Time calculation =============================================

    private long roundUpToSecond(long value, int addition) {
        // Non-negative values only: with addition 200, 4300 has remainder 300 > 200 and becomes
        // 5000, while 4150 becomes 4000; with 999 the remainder never exceeds it, so the value is
        // cut down.
        if(value % 1000 > addition) {
            value = value/1000 +1;
        } else {
            value = value/1000;
        }
        return value*1000;
    }

    private long toCountdownMillis(float dragDistance) {
        // e.g. 230 px of a 400 px range gives (long) 5750 ms, which becomes 5000.
        return roundUpToSecond((long) (dragDistance / slideRange * (10 * 1000)), 999);
    }

    /**
     * Offset of the finger above the button's rest center, taken from the layout's top, the
     * indicator height and half the button height, then clamped to 0..slideRange.
     */
    private int toDragOffset(float touchPositionY) {
        float draggedDistance = touchPositionY
                - (0.5f*captureButton.getHeight())
                - dragIndicator.getHeight();
        int dragPoint = (int) (captureLayout.getTop()
                - draggedDistance);
        // e.g. a finger far above the range still yields slideRange, 10 s; any point below the
        // rest position yields 0.
        if(dragPoint > slideRange) {
            dragPoint = (int) slideRange;

        } else if(dragPoint < 0) {
            dragPoint = 0;
        }
        return dragPoint;
    }

    private long roundMillis(long value) {
        return roundUpToSecond(value, 200);
    }

    private float countdownToDistance(long timerInMS) {
        // Inverse of toCountdownMillis without rounding: 5000 ms over a 400 px range gives 200 px.
        return (timerInMS / ((float) 1000 * 10)) * slideRange;
    }

    /**
     * Plays one sound each time the whole number of seconds left changes.
     */
    private static class CountdownSoundPlayer {

        /**
         * Static, so it is shared by every instance and kept between countdowns; it starts at 0.
         */
        private static int lastRemainingSecond = 0;

        public static void playCountdownSound(Context context, int millisUntilFinished) {
            // e.g. 3001 ms gives 4 and 3000 ms gives 3, so the change is heard exactly at each
            // whole second.
            int remainingSecond = (millisUntilFinished + 999) / 1000; // ceil(millisUntilFinished/1000)

            if (lastRemainingSecond != remainingSecond) {

                // Above 3 seconds left the first sound id plays; from 3 down to 1 the second
                // plays; at 0 nothing plays, though the value is still recorded.
                if(remainingSecond > 3) {
                    SoundPlayer.getInstance().play(context, 5);

                } else if(remainingSecond > 0) {
                    SoundPlayer.getInstance().play(context, 6);
                }

                lastRemainingSecond = remainingSecond;
            }
        }
    }
}
