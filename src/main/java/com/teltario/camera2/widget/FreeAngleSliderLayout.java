/*
 * Runs a vertical slider that moves through three states: IDLE (icon hidden, touches passed on),
 * STANDBY (icon shown, waiting for a touch on it) and DRAGGED. A touch on the icon starts a drag.
 * Each move sets the icon's Y translation from the distance between the touch and a pivot that can
 * follow the finger, and maps that translation to a direction and a speed. Listener callbacks then
 * report drag start or change, drag finish and close. The state also feeds the drawable state, so
 * the view can draw the dragged look.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.teltario.camera.R;
import app.camera.common.util.DebugLog;

/**
 * The layout handling the behavior of the free angle slider.
 * <br>
 * Sub-layouts:
 * <br>
 * {@link FreeAngleSliderIconLayout}
 */
public class FreeAngleSliderLayout extends BaseFrameLayout {
    private static final String TAG = "FreeAngleSliderLayout";

    /**
     * Parsing the literal gives true, so getCurrentVerticalSlidingPivot returns the stored pivotY
     * and adjustPivot is active.
     */
    private static final boolean PIVOT_ENABLED = Boolean.parseBoolean("true");

    enum SliderState {
        IDLE, STANDBY, DRAGGED
    }

    public interface FreeAngleSliderListener {
        /**
         * Notify the listener that a drag session of free angle slider has started.
         *
         * @param direction The direction of this drag session (0 for up, 1 for down).
         * @param speed     The speed of this drag session (in range of [1, 2]).
         */
        void onSliderDragStarted(int direction, int speed);

        /**
         * Notify the listener that current drag seesion of free angle slider is finished.
         */
        void onSliderDragFinished();

        /**
         * Notify the listener that the free angle slider is finally closed.
         */
        void onSliderClosed();
    }

    private static final int[] DRAGGED_STATE_SET = {R.attr.state_dragged};

    /**
     * Change this only through setState, which also refreshes the drawable state that
     * onCreateDrawableState builds from it.
     */
    SliderState mState = SliderState.IDLE;

    FreeAngleSliderIconLayout iconLayout;

    private boolean supported = false;
    private boolean closeRequested = false;
    /**
     * Both hold -1 when no drag is active; during a drag, direction is 0 (up) or 1 (down) and
     * speed is 1 or 2.
     */
    private int sliderDirection = -1;
    private int sliderSpeed = -1;
    private int pivotY;
    /**
     * Stays 0 until init() runs; with 0, every translation clamps to 0 and computeDirection yields
     * -1.
     */
    private float maxTranslation = 0f;

    FreeAngleSliderListener listener;

    private ToggleFrontBackCameraLayout.DragHelper dragHelper = new FreeAngleSliderDragHelper(this);

    public FreeAngleSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void centerPivot() {
        setCurrentVerticalSlidingPivot(getMiddleY());
    }

    /**
     * A translation of exactly 0 gives -1, so a touch right at the pivot reports no direction.
     */
    private int computeDirection(float translationY) {
        int dir = -1;
        // Note that only 2 kinds of directions (up and down) are used in this slider.
        if (translationY < 0) {
            dir = 0;
        } else if (translationY > 0) {
            dir = 1;
        }
        return dir;
    }

    /**
     * Example: height 400, icon height 100 and an offset dimension of 30 give a delimiter of
     * 0.5*300-30 = 120, so |translation| 100 gives speed 1 and 150 gives speed 2.
     */
    private int computeSpeed(float translationY) {
        int speed;
        float delimiterDistance = getSpeedDelimiterDistance();
        if (Math.abs(translationY) <= delimiterDistance) {
            log("translationY=" + translationY + ", SLIDER_SPEED_2, speedDelimiterDistance=" + delimiterDistance);
            speed = 1;
            // Note that only 2 stages of speed are used in this slider.
        } else {
            log("translationY=" + translationY + ", SLIDER_SPEED_3, speedDelimiterDistance=" + delimiterDistance);
            speed = 2;
        }
        return speed;
    }

    private int getCurrentVerticalSlidingPivot() {
        if (PIVOT_ENABLED) {
            return pivotY;
        } else {
            return getMiddleY();
        }
    }

    private int getMiddleY() {
        return getHeight() / 2;
    }

    /**
     * Half the view height; adjustPivot keeps the touch within this distance of the pivot.
     */
    private int getMotorSpeedControllingDistance() {
        // Controlling the speed by how far the motion goes.
        // Note that currently only 2 stages of speed are used in this slider.
        return getHeight() >> 1;
    }

    /**
     * Half the free travel of the icon inside this view, less a resource offset, so speed 2 starts
     * somewhat before the icon reaches its limit.
     */
    private float getSpeedDelimiterDistance() {
        return 0.5f * (getHeight() - iconLayout.getHeight()) - getResources().getDimension(R.dimen.free_angle_slider_speed_delimiter_offset);
    }

    private void setCurrentVerticalSlidingPivot(int pivotY) {
        this.pivotY = pivotY;
    }

    private void setState(SliderState state) {
        mState = state;
        refreshDrawableState();
    }

    /**
     * Goes through STANDBY first so direction, speed and translation are reset, then hides the
     * icon and clears any pending close request.
     */
    private void returnToIdle() {
        resetToStandby();
        setState(SliderState.IDLE);
        iconLayout.setVisibility(INVISIBLE);
        closeRequested = false;
    }

    /**
     * Passing -1 to setIconSelected clears the direction highlight on the icon.
     */
    private void resetToStandby() {
        setState(SliderState.STANDBY);
        sliderDirection = -1;
        sliderSpeed = -1;
        iconLayout.setTranslationY(0f);
        iconLayout.setIconSelected(sliderDirection);
        iconLayout.setVisibility(VISIBLE);
    }

    /**
     * Uses the icon's layout bounds, which ignore translationY; this is correct in STANDBY because
     * resetToStandby sets the translation to 0.
     */
    private boolean isTouchInsideIcon(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect iconBounds = new Rect(iconLayout.getLeft(), iconLayout.getTop(), iconLayout.getRight(), iconLayout.getBottom());
        return iconBounds.contains(x, y);
    }

    /**
     * @return The translation distance of the icon layout in Y coordinate.
     */
    private float computeTranslation(MotionEvent event) {
        // Returns 0 before the icon has been laid out (width 0), which leaves the icon centred
        // with no direction.
        if (iconLayout.getWidth() == 0 || event == null) {
            return 0;
        }
        float eventY = event.getY();
        // Distance from the pivot, clamped to ±maxTranslation. Example: with maxTranslation 150, a
        // touch 200 px above the pivot gives -150.
        float translationY = eventY - getCurrentVerticalSlidingPivot();
        if (translationY > maxTranslation) {
            translationY = maxTranslation;
        } else if (translationY < -maxTranslation) {
            translationY = -maxTranslation;
        }
        return translationY;
    }

    /**
     * Called for ACTION_MOVE while DRAGGED; the listener is called again only when the direction
     * or speed actually changes, not on every move.
     */
    final void onDragging(MotionEvent event) {
        setState(SliderState.DRAGGED);

        boolean sliderUpdated = updateSlider(event);
        if (!sliderUpdated) {
            return;
        }

        DebugLog.d(TAG, "onFreeAngleSliderDragStarted(onDragging): mSliderDirection=" + sliderDirection + ", mSliderSpeed=" + sliderSpeed);
        if (listener != null) {
            listener.onSliderDragStarted(sliderDirection, sliderSpeed);
        }
    }

    /**
     * Unlike onDragging, this notifies the listener in every case, even with direction -1 when the
     * touch lands exactly on the pivot.
     */
    final void startDrag(MotionEvent event) {
        // The state is set to DRAGGED before updateSlider so that adjustPivot already applies to
        // this first event, after the pivot has been centred.
        setState(SliderState.DRAGGED);

        iconLayout.setVisibility(VISIBLE);
        centerPivot();
        updateSlider(event);

        DebugLog.d(TAG, "onFreeAngleSliderDragStarted(onStartDrag): mSliderDirection=" + sliderDirection + ", mSliderSpeed=" + sliderSpeed);
        if (listener != null) {
            listener.onSliderDragStarted(sliderDirection, sliderSpeed);
        }
    }

    /**
     * The listener is told before the reset, so it still sees the drag as finished before
     * direction and speed go back to -1.
     */
    final void finishDragging() {
        DebugLog.d(TAG, "onFreeAngleSliderDragFinished");
        if (listener != null) {
            listener.onSliderDragFinished();
        }

        resetToStandby();
    }

    /**
     * After a requestClose the slider stays visible in STANDBY and closeRequested stays true;
     * otherwise it goes IDLE and is hidden. The listener is notified in both cases.
     */
    final void onClose() {
        if (closeRequested) {
            resetToStandby();
        } else {
            returnToIdle();
        }

        DebugLog.d(TAG, "onFreeAngleSliderClosed");
        if (listener != null) {
            listener.onSliderClosed();
        }
    }

    /**
     * Returns true when the new direction (if not -1) or the new speed differs from the stored
     * value; the new values are stored either way.
     */
    private boolean updateSlider(MotionEvent event) {
        if (event == null) {
            return false;
        }
        adjustPivot(event);

        float upArrowTranslationY = computeTranslation(event);
        iconLayout.setTranslationY(upArrowTranslationY);

        int newDirection = computeDirection(upArrowTranslationY);
        int newSpeed = computeSpeed(upArrowTranslationY);
        boolean sliderUpdated = false;
        if (newDirection != -1 && newDirection != sliderDirection) {
            sliderUpdated = true;
        }
        sliderDirection = newDirection;
        if (newSpeed != -1 && newSpeed != sliderSpeed) {
            sliderUpdated = true;
        }
        sliderSpeed = newSpeed;
        iconLayout.setIconSelected(sliderDirection);

        return sliderUpdated;
    }

    /**
     * Only while DRAGGED: if the finger moves more than controllingDistance from the pivot, the
     * pivot follows it at that distance. Example: height 400, pivot 200, touch at 450; 450 > 400,
     * so the pivot becomes 250 and the translation is 200 before clamping.
     */
    private void adjustPivot(MotionEvent event) {
        // Re-adjust the Y coordinate of the current pivot of the sliding motion during dragging.
        if (PIVOT_ENABLED && mState == SliderState.DRAGGED) {
            int eventY = (int) event.getY();
            int currentPivot = getCurrentVerticalSlidingPivot();
            int controllingDistance = getMotorSpeedControllingDistance();
            int bottomStaticArea = currentPivot + controllingDistance;
            int topStaticArea = currentPivot - controllingDistance;
            if (eventY < topStaticArea) {
                // currentPivot should be raised.
                setCurrentVerticalSlidingPivot(eventY + controllingDistance);
            } else if (eventY > bottomStaticArea) {
                // currentPivot should be lowered.
                setCurrentVerticalSlidingPivot(eventY - controllingDistance);
            }
        }
    }

    final void log(String message) {
    }

    public boolean isFreeAngleSliderSupported() {
        return supported;
    }

    public boolean isCloseRequested() {
        return closeRequested;
    }

    /**
     * Shows the icon again in STANDBY; the next onClose then keeps it there instead of going IDLE.
     */
    public void requestClose() {
        resetToStandby();
        closeRequested = true;
    }

    /**
     * @return The drag helper of this layout.
     */
    public ToggleFrontBackCameraLayout.DragHelper getDragHelper() {
        return dragHelper;
    }

    /**
     * Must run before dragging; maxTranslation is half the slider height minus the icon height, so
     * the icon can move until its edge meets the slider's edge.
     */
    public void init() {
        Resources resources = getContext().getResources();
        float sliderHeight = resources.getDimension(R.dimen.free_angle_slider_layout_height);
        float iconHeight = resources.getDimension(R.dimen.free_angle_slider_icon_layout_height);
        maxTranslation = 0.5f * (sliderHeight - iconHeight);

        setBackground(new SliderBackgroundDrawable(getContext()));
    }

    public boolean isIdle() {
        return mState == SliderState.IDLE;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for state_dragged, which is merged in only while DRAGGED.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (mState == SliderState.DRAGGED) {
            mergeDrawableStates(drawableState, FreeAngleSliderLayout.DRAGGED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The icon child is required; setEnabled, setNumbed and the drag methods dereference it,
        // so they must not be called before inflation.
        iconLayout = (FreeAngleSliderIconLayout) findViewById(R.id.free_angle_slider_icon_layout);
    }

    /**
     * Returns true for every event except ACTION_DOWN while IDLE and any event while disabled, so
     * the rest of the gesture stays with this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return true;
        }
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mState == SliderState.IDLE) {
                    log("onTouchEvent: ACTION_DOWN when STATE.IDLE");
                    // Transfer the event to the upper layout if this layout
                    // is doing nothing and the event is just a plain touch.
                    return false;
                } else if (mState == SliderState.STANDBY) {
                    log("onTouchEvent: ACTION_DOWN when STATE.STANDBY");
                    // A down outside the icon in STANDBY is still consumed but starts nothing.
                    if (isTouchInsideIcon(event)) {
                        startDrag(event);
                    }
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == SliderState.DRAGGED) {
                    log("onTouchEvent: ACTION_MOVE when STATE.DRAGGED");
                    onDragging(event);
                } else {
                    log("onTouchEvent: ACTION_MOVE when " + mState);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                DebugLog.d(TAG, "onTouchEvent: ACTION_CANCEL");
                onClose();
                break;
            // finishDragging only runs if a drag was in progress, but onClose runs on every up, so
            // a tap in STANDBY still closes the slider or returns it to IDLE.
            case MotionEvent.ACTION_UP:
                if (mState == SliderState.DRAGGED) {
                    log("onTouchEvent: ACTION_UP when STATE.DRAGGED");
                    finishDragging();
                }
                onClose();
                break;
            default:
                break;
        }
        return true;
    }

    public void resetState() {
        DebugLog.d(TAG, "resetState");
        returnToIdle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        iconLayout.setEnabled(enabled);
    }

    public void setFreeAngleSliderLayoutListener(FreeAngleSliderListener listener) {
        // Setting null removes the listener; every callback site checks for null.
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    public void setFreeAngleSliderSupported(boolean supported) {
        this.supported = supported;
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);

        iconLayout.setNumbed(numbed);
    }

}
