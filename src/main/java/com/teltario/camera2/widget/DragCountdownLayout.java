/*
 * Turns an upward drag on the camera capture area into a self-timer of up to ten seconds. Touch
 * events move a layout upward with the finger, and the offset maps to whole seconds. On release,
 * an ObjectAnimator slides the layout back to rest at a constant speed, while the number drawables
 * and tick events follow the remaining time. State runs IDLE, DRAG, COUNTDOWN and back to IDLE; a
 * touch on the moving layout during a countdown starts a new drag, and a CountdownListener hears
 * each step. The view lookups in onFinishInflate come before init(), which builds the animator on
 * the found layout, and setColorAccent loads the drawables for icons, numbers and the hint dot.
 */
package com.teltario.camera2.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import app.camera.core.CameraAppController;
import app.camera.core.event.CameraEventLogger;
import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

public class DragCountdownLayout extends BaseFrameLayout implements OrientationListener {

    private static final String TAG = "DragCountdownLayout";

    /**
     * Milliseconds per countdown step. Drag times are whole multiples of it, and drawable keys and
     * tick seconds come from dividing by it.
     */
    private static final int COUNTDOWN_TIME_RESOLUTION = 1000;
    /**
     * A remainder above this many ms rounds the displayed number up: with 3250 ms left the 4
     * shows, with 3150 ms the 3.
     */
    private static final int COUNTDOWN_TIME_ROUND_THRESHOLD = 200;
    /**
     * The time a drag of maxDragDistance stands for; shorter drags scale linearly below it.
     */
    private static final int MAX_COUNTDOWN_TIME = 10000;

    /**
     * Start value of TickPlayer.lastTickSecond, so the first tick at any second above zero is
     * reported.
     */
    private static final int UNSET_TICK = 0;

    /**
     * Moved up by setTranslationY while dragging and animated back to zero during the countdown;
     * its translationY measures the time left.
     */
    LinearLayout captureDragLayout;
    private RotateLayout insideIconRoot;
    private BaseImageView insideIcon;
    private BaseImageView countdownIndicator;
    private BaseImageView outsideIcon;

    private Drawable insideIconDrawable;
    private Drawable hintDotDrawable;

    /**
     * Countdown number drawables keyed by whole seconds 0 to 10, filled in applyTintedDrawables.
     */
    private SparseArray countdownDrawables;

    /**
     * The pixel drag that equals MAX_COUNTDOWN_TIME, computed in init from dimension resources.
     */
    private float maxDragDistance;

    private float hintLineMargin;
    private float hintLineWidth;
    private Paint hintPaint;

    private CameraAppController cameraAppController;
    /**
     * Decides whether the indicator shows at rest and whether enabled and numbed changes reach the
     * child icons.
     */
    private boolean dragCountdownSupported = false;

    /**
     * Created in init; cancelAnimator and updateCountdownFrame dereference it, so init has to run
     * before either.
     */
    private ObjectAnimator mAnimator = null;

    /**
     * Three listeners share the one animator, each built around this layout; all are attached in
     * init.
     */
    private AnimatorListenerAdapter animatorListener = new CountdownAnimatorListener(this);
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new CountdownUpdateListener(this);
    private AnimatorListenerAdapter countdownAnimatorListener = new CountdownStateListener(this);

    private static final int STATE_IDLE = 1;
    private static final int STATE_DRAG = 2;
    private static final int STATE_COUNTDOWN = 3;

    /**
     * Holds one of the STATE_ constants; it steers onTouchEvent and whether dispatchDraw paints
     * the hint line.
     */
    int mState = STATE_IDLE;

    private CountdownListener dragCountdownListener = null;

    private CaptureLayout.DragListener dragHelper = new CountdownDragListener(this);

    /**
     * Cancels only a running animation, so calling it at rest does nothing.
     */
    private void cancelAnimator() {
        if (mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * Puts every view back to rest: translation zero, both icons hidden, the indicator shown only
     * when supported, and the inside icon switched from a countdown number back to its plain
     * drawable.
     */
    private void resetToIdle() {
        cancelAnimator();
        mState = STATE_IDLE;
        if (dragCountdownSupported) {
            countdownIndicator.setVisibility(VISIBLE);
        } else {
            countdownIndicator.setVisibility(INVISIBLE);
        }
        insideIcon.setVisibility(GONE);
        outsideIcon.setVisibility(GONE);
        captureDragLayout.setTranslationY(0);
        updateIconDrawable();
    }

    public DragCountdownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the white dashed paint with a black shadow for the hint line; dash length, gap and
     * stroke width come from dimension resources.
     */
    private void initPaint() {
        Resources resource = getContext().getResources();
        float dashPathLen = resource.getDimension(R.dimen.drag_countdown_layout_hint_line_dash_length);
        float dashPathGap = resource.getDimension(R.dimen.drag_countdown_layout_hint_line_dash_gap);
        float dashPathWidth = resource.getDimension(R.dimen.drag_countdown_layout_hint_line_dash_width);

        hintPaint = new Paint();
        hintPaint.setColor(Color.WHITE);
        hintPaint.setStyle(Paint.Style.FILL);
        hintPaint.setStrokeWidth(dashPathWidth);
        hintPaint.setPathEffect(new DashPathEffect(new float[]{dashPathLen, dashPathGap}, 0));
        hintPaint.setShadowLayer(5, 0, 0, Color.BLACK);

        // Disable hardware acceleration before Android P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Shadow layers on lines are rendered by the hardware canvas only from API 28, so
            // older versions draw this view in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Resets to idle before calling the listener, so onCountdownFinished already sees
     * isCountdownActive() return false.
     */
    final void finishCountdown() {
        DebugLog.d(TAG, "onFinishCountdown");
        resetToIdle();
        if (dragCountdownListener != null) {
            dragCountdownListener.onCountdownFinished();
        }
    }

    /**
     * Called on ACTION_UP just before startCountdown, so onDragReleased always comes before
     * onCountdownStarted, onCountdownFinished or onDragCancelled.
     */
    final void endDragTouch() {
        countdownIndicator.setVisibility(INVISIBLE);

        if (dragCountdownListener != null) {
            dragCountdownListener.onDragReleased();
        }
    }

    /**
     * Enters STATE_DRAG only when the controller reports ready to capture; otherwise the state and
     * views stay as they are.
     */
    final void startDrag() {
        if (!CaptureState.isReadyToCapture(cameraAppController)) {
            DebugLog.d(TAG, "Not ready to capture, skip onStartDrag");
            return;
        }
        switch (mState) {
            case STATE_COUNTDOWN:
                // Cancelling leaves the layout at its animated position, and the next move sets it
                // from the finger again.
                cancelAnimator();
                break;
            case STATE_IDLE:
                resetToIdle();
                break;
            case STATE_DRAG:
            default:
                // A repeated start from STATE_DRAG is logged and then treated as a fresh start
                // from rest.
                resetToIdle();
                DebugLog.d(TAG, "Should not call onStartDrag() when current state is STATE_DRAG.");
                break;
        }
        mState = STATE_DRAG;

        // Replaces any countdown number left from an interrupted countdown with the plain inside
        // icon.
        updateIconDrawable();
        insideIcon.setVisibility(VISIBLE);
        outsideIcon.setVisibility(VISIBLE);
        countdownIndicator.setVisibility(VISIBLE);

        if (dragCountdownListener != null) {
            dragCountdownListener.onDragStarted();
        }
    }

    /**
     * Used for an aborted gesture and when capture is not ready at release: back to rest, then
     * onDragCancelled.
     */
    final void cancelDrag() {
        resetDragState();

        if (dragCountdownListener != null) {
            dragCountdownListener.onDragCancelled();
        }
    }

    private void updateIconDrawable() {
        if (insideIconDrawable != null) {
            insideIcon.setImageDrawable(insideIconDrawable);
        }
    }

    /**
     * Remaining ms is the duration minus the elapsed play time. The number drawable is swapped
     * only when its key changes, and the tick player gets every frame but reports only changes of
     * second.
     */
    final void updateCountdownFrame() {
        if (mAnimator.isRunning()) {
            long countdownTime = mAnimator.getDuration() - mAnimator.getCurrentPlayTime();
            Drawable countdownDrawable = getCountdownDrawable(countdownTime);
            if (countdownDrawable != null && !insideIcon.getDrawable().equals(countdownDrawable)) {
                insideIcon.setImageDrawable(countdownDrawable);
            }
            TickPlayer.playCountdownTick(getContext(), (int)countdownTime);
        }
    }

    /**
     * Uses the laid-out bounds shifted by the current translation, so a hit test matches where the
     * layout is drawn during the countdown.
     */
    private boolean isInDragArea(float y) {
        int top = captureDragLayout.getTop() + (int) captureDragLayout.getTranslationY();
        int bottom = captureDragLayout.getBottom() + (int) captureDragLayout.getTranslationY();
        return y >= top && y <= bottom;
    }

    /**
     * Scales distance to ms, then rounds down to whole seconds, because a threshold of 999 is
     * never exceeded. With maxDragDistance 300: 100 px gives 3333 ms, then 3000; 299 px gives
     * 9000; only the full 300 px reaches 10000; under 30 px gives 0.
     */
    private long toCountdownTime(float dragDistance) {
        long totalTime = (long) ((dragDistance / maxDragDistance) * MAX_COUNTDOWN_TIME);
        return roundUpToSecond(totalTime, COUNTDOWN_TIME_RESOLUTION - 1);
    }

    /**
     * Places the inside icon's centre under the finger, below the indicator, and measures how far
     * the layout top sits above that, clamped to 0..maxDragDistance. Example: top 400, icon height
     * 100, indicator 40, y 300 gives offsetY 210 and dy 190.
     */
    private int computeDragOffset(float y) {
        float offsetY = y - insideIcon.getHeight() * 0.5f - countdownIndicator.getHeight();
        int dy = (int) (captureDragLayout.getTop() - offsetY);
        if (dy > maxDragDistance) {
            dy = (int) maxDragDistance;
        } else if (dy < 0) {
            dy = 0;
        }
        return dy;
    }

    /**
     * Reports the whole-second time on every move, so the listener's value changes in steps of
     * 1000 ms while the layout moves smoothly.
     */
    final void onDragMove(float y) {
        float dy = computeDragOffset(y);
        captureDragLayout.setTranslationY(-dy);

        if (dragCountdownListener != null) {
            dragCountdownListener.onCountdownTimeChanged(toCountdownTime(dy));
        }
    }

    /**
     * Checks readiness again at release, then turns the final finger position into whole seconds;
     * a zero result goes straight to finishCountdown without starting the animator.
     */
    final void startCountdown(float y) {
        if (!CaptureState.isReadyToCapture(cameraAppController)) {
            DebugLog.d(TAG, "Not ready to capture, skip onStartCountdown");
            cancelDrag();
            return;
        }

        DebugLog.d(TAG, "onStartCountdown");
        mState = STATE_COUNTDOWN;
        float dy = computeDragOffset(y);
        long countdownTime = toCountdownTime(dy);

        DebugLog.d(TAG, "round countdown time to:" + countdownTime);

        if (countdownTime <= 0) {
            DebugLog.w(TAG, "onStartCountdown:: starts with invalid countdown time.");
            finishCountdown();
        } else {
            // Turning the rounded time back into distance snaps the layout to that whole second,
            // so the linear slide to zero lasts exactly countdownTime ms; 3000 ms with
            // maxDragDistance 300 starts at -90 px.
            float countdownDy = timeToDistance(countdownTime);
            mAnimator.setFloatValues(-countdownDy, 0);
            mAnimator.setDuration(countdownTime);
            mAnimator.start();

            if (dragCountdownListener != null) {
                dragCountdownListener.onCountdownStarted();
            }
        }
    }

    /**
     * The inverse of the scaling in toCountdownTime, without rounding.
     */
    private float timeToDistance(long countdownTime) {
        return ((float)countdownTime / MAX_COUNTDOWN_TIME) * maxDragDistance;
    }

    /**
     * A negative time returns null, which updateCountdownFrame skips, so the shown icon stays.
     * Otherwise rounded ms divided by 1000 gives a key from 0 to 10.
     */
    private Drawable getCountdownDrawable(long total) {
        if (total < 0) {
            return null;
        }
        long remaining = roundTime(total);
        return (Drawable) countdownDrawables.get((int)remaining / COUNTDOWN_TIME_RESOLUTION);
    }

    private long roundTime(long totalTime) {
        return roundUpToSecond(totalTime, COUNTDOWN_TIME_ROUND_THRESHOLD);
    }

    public boolean isDragCountdownSupported() {
        return dragCountdownSupported;
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        // Drawn before the children so the icons paint over the hint line.
        if (mState == STATE_DRAG || mState == STATE_COUNTDOWN) {
            drawHintLine(c);
        }
        super.dispatchDraw(c);
    }

    public CaptureLayout.DragListener getDragHelper() {
        return dragHelper;
    }

    public void init() {
        // The 0, 0 values are replaced by setFloatValues in startCountdown before each start.
        mAnimator = ObjectAnimator.ofFloat(captureDragLayout, "translationY", 0, 0);
        // A linear interpolator keeps the translation proportional to the time left, which the
        // timeToDistance snap depends on.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addListener(animatorListener);
        mAnimator.addUpdateListener(animatorUpdateListener);
        mAnimator.addListener(countdownAnimatorListener);

        Resources resources = getContext().getResources();
        int dragCountdownLayoutHeight   = (int) resources.getDimension(R.dimen.drag_countdown_layout_height);
        int captureButtonHeight         = (int) resources.getDimension(R.dimen.capture_button_height);
        int countdownIndicatorHeight    = (int) resources.getDimension(R.dimen.drag_countdown_indicator_height);
        int marginBottom                = (int) resources.getDimension(R.dimen.drag_countdown_indicator_margin_bottom);

        // The vertical room above the capture button, e.g. 600 - 200 - 40 - 20 = 340 px; each
        // dimension is cast to int before subtracting.
        maxDragDistance = dragCountdownLayoutHeight - captureButtonHeight - countdownIndicatorHeight - marginBottom;

        hintLineMargin = resources.getDimension(R.dimen.drag_countdown_layout_hint_line_dash_margin);
        hintLineWidth = resources.getDimension(R.dimen.drag_countdown_layout_hint_line_dash_width);
        initPaint();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        captureDragLayout = (LinearLayout) findViewById(R.id.capture_drag_layout);
        insideIconRoot = (RotateLayout) findViewById(R.id.capture_inside_icon_root);
        insideIcon = (BaseImageView) findViewById(R.id.capture_inside_icon);
        countdownIndicator = (BaseImageView) findViewById(R.id.drag_countdown_indicator);
        outsideIcon = (BaseImageView) findViewById(R.id.capture_outside_icon);

        // Runs after the lookups because the overridden setEnabled can reach the child icons.
        setEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN declines the gesture, so Android sends no later
                // events of it to this view.
                if (mState == STATE_IDLE) {
                    return false;
                } else if (mState == STATE_COUNTDOWN) {
                    // A touch on the moving layout grabs it for a new drag; a touch elsewhere is
                    // consumed but changes nothing.
                    if (isInDragArea(event.getY())) {
                        startDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release in STATE_DRAG reports the release, then starts the countdown from the
                // lift position.
                if (mState == STATE_DRAG) {
                    endDragTouch();
                    startCountdown(event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_DRAG) {
                    onDragMove(event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                DebugLog.w(TAG, "The touch event should be distributed and handled by DragCountdownLayout. " +
                        "Parent should be unable to intercept. Hence, DragCountdownLayout should not receive ACTION_CANCEL!");
                // Returns the layout to rest and reports onDragCancelled.
                cancelDrag();
            default:
                break;
        }
        return true;
    }

    public void resetState() {
        resetToIdle();
    }

    public void setCameraAppController(CameraAppController cameraAppController) {
        // Passing the same controller again leaves the field untouched.
        if (cameraAppController == this.cameraAppController) {
            return;
        }
        this.cameraAppController = cameraAppController;
    }

    /**
     * Resolves both color lists from ColorConfig and rebuilds every icon drawable with them; any
     * exception is only logged, and drawables from an earlier call stay in place.
     */
    public void setColorAccent(ColorConfig colorConfig) {
        Resources resources = getContext().getResources();
        try {
            @SuppressWarnings("ResourceType")
            ColorStateList backgroundColorStateList = resources.getColorStateList(colorConfig.getBackgroundColorRes(), null);

            @SuppressWarnings("ResourceType")
            ColorStateList countdownNumbrt = resources.getColorStateList(colorConfig.getNumberColorRes(), null);

            applyTintedDrawables(backgroundColorStateList, countdownNumbrt);
        } catch (Exception e) {
            DebugLog.w(TAG, "setColorAccent:: get background color state list or countdown number color selector fail");
        }
    }

    public void setDragCountdownListener(CountdownListener listener) {
        dragCountdownListener = listener;
    }

    /**
     * Updates the indicator at once, by the same rule resetToIdle uses.
     */
    public void setDragCountdownSupported(boolean supported) {
        dragCountdownSupported = supported;
        if (dragCountdownSupported) {
            countdownIndicator.setVisibility(VISIBLE);
        } else {
            countdownIndicator.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Child icons follow the enabled state only while countdown is supported.
        if (dragCountdownSupported) {
            countdownIndicator.setEnabled(enabled);
            outsideIcon.setEnabled(enabled);
            insideIcon.setEnabled(enabled);
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        if (dragCountdownSupported) {
            countdownIndicator.setNumbed(numbed);
            outsideIcon.setNumbed(numbed);
            insideIcon.setNumbed(numbed);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The indicator follows the layout's visibility only when supported; otherwise it is
        // always INVISIBLE.
        countdownIndicator.setVisibility(dragCountdownSupported ? visibility : INVISIBLE);
    }

    public void resetDragState() {
        resetToIdle();
    }

    /**
     * True from the start of a drag until the countdown finishes or is cancelled.
     */
    public boolean isCountdownActive() {
        return mState == STATE_DRAG || mState == STATE_COUNTDOWN;
    }

    /**
     * Rounds the time to whole seconds (in milliseconds), rounding up when the
     * remainder exceeds the threshold.
     */
    private long roundUpToSecond(long time, int threshold) {
        long result;
        // The threshold is the ms within a second above which it rounds up: 200 turns 3250 into
        // 4000, while 999 is never exceeded, so 3999 becomes 3000.
        if (time % COUNTDOWN_TIME_RESOLUTION > threshold) {
            result = time / COUNTDOWN_TIME_RESOLUTION + 1;
        } else {
            result = time / COUNTDOWN_TIME_RESOLUTION;
        }
        return result * COUNTDOWN_TIME_RESOLUTION;
    }

    /**
     * The dot sits at the horizontal centre, level with the inside icon's resting centre. The line
     * runs from below the dot to above the outside icon, inset by hintLineMargin at both ends, and
     * alpha drops to 48 of 255 when disabled. Nothing is drawn until setColorAccent loads the dot.
     */
    private void drawHintLine(Canvas canvas) {
        if (mState != STATE_IDLE) {
            Drawable drawable = hintDotDrawable;
            if (isEnabled()) {
                if (drawable != null) {
                    drawable.setAlpha(255);
                }
                hintPaint.setAlpha(255);
            } else {
                if (drawable != null) {
                    drawable.setAlpha(48);
                }
                hintPaint.setAlpha(48);
            }
            if (drawable != null) {
                int x = getWidth() / 2;
                int y = countdownIndicator.getHeight() + insideIcon.getHeight() / 2;
                int halfIntrinsicWidth = drawable.getIntrinsicWidth() / 2;
                int halfIntrinsicHeight = drawable.getIntrinsicHeight() / 2;
                //noinspection SuspiciousNameCombination
                drawable.setBounds(x - halfIntrinsicWidth, y - halfIntrinsicHeight, x
                        + halfIntrinsicWidth, y + halfIntrinsicHeight);
                drawable.draw(canvas);
                float halfWidth = hintLineWidth / 2.0f;
                canvas.drawLine(x - (int) halfWidth, y + halfIntrinsicHeight + (int)hintLineMargin,
                        x + (int) halfWidth, outsideIcon.getTop() - (int) hintLineMargin, hintPaint);
            }
        }
    }

    @Override
    public void onOrientationChanged(int newOrientation, boolean animation)
    {
        // Only the inside icon root turns with device orientation; the rest of the layout stays
        // fixed.
        insideIconRoot.onOrientationChanged(newOrientation, animation);
    }

    /**
     * Second 0 gets a single background tint. Seconds 1 to 10 should be layer drawables whose
     * background and number layers take separate tints. The loop starts at 1 because 0 is tinted
     * above, and a size of 11 takes it to 10.
     */
    private void applyTintedDrawables(ColorStateList backgroundColorStateList, ColorStateList countdownNumber) {
        Resources resources = getContext().getResources();
        Drawable outsideDrawable = resources.getDrawable(IconResources.outsideIconRes(), null);
        outsideDrawable.setTintList(backgroundColorStateList);
        outsideIcon.setImageDrawable(outsideDrawable);

        insideIconDrawable = resources.getDrawable(IconResources.insideIconRes(), null);
        insideIconDrawable.setTintList(backgroundColorStateList);

        insideIcon.setImageDrawable(insideIconDrawable);

        Drawable indicatorDrawable = resources.getDrawable(IconResources.indicatorRes(), null);
        indicatorDrawable.setTintList(backgroundColorStateList);

        countdownIndicator.setImageDrawable(indicatorDrawable);

        hintDotDrawable = resources.getDrawable(IconResources.hintDotRes(), null);

        countdownDrawables = new SparseArray();

        Drawable numberDrawable = resources.getDrawable(IconResources.countdownNumberRes(0), null);
        numberDrawable.setTintList(backgroundColorStateList);
        countdownDrawables.put(0, numberDrawable);
        countdownDrawables.put(1, resources.getDrawable(IconResources.countdownNumberRes(1), null));
        countdownDrawables.put(2, resources.getDrawable(IconResources.countdownNumberRes(2), null));
        countdownDrawables.put(3, resources.getDrawable(IconResources.countdownNumberRes(3), null));
        countdownDrawables.put(4, resources.getDrawable(IconResources.countdownNumberRes(4), null));
        countdownDrawables.put(5, resources.getDrawable(IconResources.countdownNumberRes(5), null));
        countdownDrawables.put(6, resources.getDrawable(IconResources.countdownNumberRes(6), null));
        countdownDrawables.put(7, resources.getDrawable(IconResources.countdownNumberRes(7), null));
        countdownDrawables.put(8, resources.getDrawable(IconResources.countdownNumberRes(8), null));
        countdownDrawables.put(9, resources.getDrawable(IconResources.countdownNumberRes(9), null));
        countdownDrawables.put(10, resources.getDrawable(IconResources.countdownNumberRes(10), null));

        for (int i = 1; i < countdownDrawables.size(); i++) {
            Drawable drawable = (Drawable) countdownDrawables.get(i);
            if (drawable instanceof LayerDrawable) {
                LayerDrawable drawable2 = (LayerDrawable) drawable;
                Drawable background = drawable2.findDrawableByLayerId(R.id.ic_drag_countdown_background);
                Drawable number = drawable2.findDrawableByLayerId(R.id.ic_drag_countdown_number);

                background.setTintList(backgroundColorStateList);
                number.setTintList(countdownNumber);
            } else {
                DebugLog.w(TAG, "initDrawables:: cannot find id.ic_drag_countdown_background or id.ic_drag_countdown_number");
                drawable.setTintList(backgroundColorStateList);
            }
        }
    }

    /**
     * Holds two color resource ids read by setColorAccent: one for backgrounds and icons, one for
     * countdown numbers.
     */
    public static class ColorConfig {
        private int backgroundColorRes, numberColorRes;

        public ColorConfig(int backgroundColorRes, int numberColorRes) {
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

    /**
     * In order: onDragStarted when a drag starts, onCountdownTimeChanged on each move,
     * onDragReleased then onCountdownStarted at release, and onCountdownFinished at the end;
     * onDragCancelled comes instead when the gesture is aborted.
     */
    public interface CountdownListener {
        void onCountdownStarted();
        void onCountdownFinished();
        void onDragStarted();
        void onDragCancelled();
        void onDragReleased();
        void onCountdownTimeChanged(long time);
    }

    static class TickPlayer {
        /**
         * Static, so every instance shares the last reported second.
         */
        private static int lastTickSecond = UNSET_TICK;

        public static void playCountdownTick(Context context, int countdownTime) {
            // Rounds ms up to whole seconds: 3001 gives 4, 3000 gives 3, and 0 gives 0, which
            // reports nothing.
            int countdownSecond = (countdownTime + COUNTDOWN_TIME_RESOLUTION - 1) / COUNTDOWN_TIME_RESOLUTION;
            if (lastTickSecond != countdownSecond) {
                // Event 5 for each new second above three, event 6 for three, two and one.
                if (countdownSecond > 3) {
                    CameraEventLogger.getInstance().handleEvent(context, 5);
                } else if (countdownSecond > 0) {
                    CameraEventLogger.getInstance().handleEvent(context, 6);
                }
                lastTickSecond = countdownSecond;
            }
        }
        public static void reset() {
            // Lets the next second be reported even when it equals the last one.
            lastTickSecond = UNSET_TICK;
        }
    }

    private static class IconResources {
        private static int insideIconRes() {
            return R.drawable.ic_capture_inside;
        }

        private static int outsideIconRes() {
            return R.drawable.ic_capture_outside;
        }

        private static int indicatorRes() {
            return R.drawable.ic_drag_countdown_indicator;
        }

        private static int hintDotRes() {
            return R.drawable.ic_drag_countdown_hint_dot;
        }

        /**
         * Returns -1 for any index outside 0 to 10; applyTintedDrawables asks only for 0 to 10.
         */
        private static int countdownNumberRes(int index) {
            switch (index) {
                case 0: return R.drawable.ic_drag_countdown_0s;
                case 1: return R.drawable.ic_drag_countdown_1s;
                case 2: return R.drawable.ic_drag_countdown_2s;
                case 3: return R.drawable.ic_drag_countdown_3s;
                case 4: return R.drawable.ic_drag_countdown_4s;
                case 5: return R.drawable.ic_drag_countdown_5s;
                case 6: return R.drawable.ic_drag_countdown_6s;
                case 7: return R.drawable.ic_drag_countdown_7s;
                case 8: return R.drawable.ic_drag_countdown_8s;
                case 9: return R.drawable.ic_drag_countdown_9s;
                case 10: return R.drawable.ic_drag_countdown_10s;
            }
            return -1;
        }
    }
}
