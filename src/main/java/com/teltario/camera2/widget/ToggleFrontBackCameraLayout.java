/*
 * Hosts the front/back toggle button together with the free-angle slider and its hint indicator,
 * and decides when a touch on the button becomes a slider drag. A press inside the button
 * schedules a long press for 700 ms later. Either that long press or the button entering DRAG
 * makes onInterceptTouchEvent claim the gesture. onTouchEvent then feeds moves to the slider's
 * DragHelper in the helper's coordinates. Slider and button callbacks arrive through two adapter
 * listeners and are forwarded to one ToggleLayoutListener, and init must follow onFinishInflate.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import camera.app.core.util.DebugLog;
import camera.app.core.util.EventTracker;

import com.teltario.camera.R;

public class ToggleFrontBackCameraLayout extends BaseFrameLayout implements OrientationListener, PreviewOverlay.TouchListener {
    private DragHelper dragHelper;
    private FreeAngleSliderLayout freeAngleSlider;
    private FreeAngleSliderHintIndicatorLayout hintIndicator;
    private ToggleFrontBackCameraButton toggleButton;
    private ToggleLayoutListener layoutListener;
    /**
     * Set when the long-press runnable fires and cleared on the next press; while true, moves are
     * treated as slider drags.
     */
    private boolean longPressed;
    private Runnable longPressRunnable;
    private FreeAngleSliderLayout.FreeAngleSliderListener sliderListener;
    private ToggleFrontBackCameraButton.ToggleListener buttonListener;

    public interface DragHelper {
        void onDragMove(MotionEvent motionEvent);

        void onDragStart(MotionEvent motionEvent);

        int getLeft();

        int getTop();
    }

    public interface ToggleLayoutListener extends FreeAngleSliderLayout.FreeAngleSliderListener, ToggleFrontBackCameraButton.ToggleListener {
    }

    public ToggleFrontBackCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.layoutListener = null;
        this.longPressed = false;
        // Fires only if the button has not already turned the press into a drag, so the two paths
        // never both start one.
        this.longPressRunnable = () -> {
            if (toggleButton.getState() == ToggleFrontBackCameraButton.State.IDLE) {
                onLongPress();
            }
        };
        this.sliderListener = new ToggleLayoutSliderListener(this);
        this.buttonListener = new ToggleLayoutButtonListener(this);
    }

    private boolean dispatchDragEvent(MotionEvent event) {
        // Nothing is forwarded unless a drag has begun, by long press or by the button's DRAG
        // state, and a drag helper exists.
        if ((!this.longPressed && this.toggleButton.getState() != ToggleFrontBackCameraButton.State.DRAG) || this.dragHelper == null) {
            return false;
        }
        this.dragHelper.onDragMove(offsetEvent(event, this.dragHelper.getLeft(), this.dragHelper.getTop()));
        return true;
    }

    final void onSliderIdle() {
        // The button reappears only when the slider is idle with no pending close, so after
        // hideButton it stays hidden. The listener is told the slider closed in either case.
        if (this.freeAngleSlider.isIdle() && !this.freeAngleSlider.isCloseRequested()) {
            this.toggleButton.setVisibility(View.VISIBLE);
        }
        if (this.layoutListener != null) {
            this.layoutListener.onSliderClosed();
        }
    }

    private void updateSliderVisibility() {
        if (getVisibility() == View.VISIBLE && this.freeAngleSlider.isFreeAngleSliderSupported()) {
            this.freeAngleSlider.setVisibility(View.VISIBLE);
        } else {
            this.freeAngleSlider.setVisibility(View.GONE);
        }
    }

    /**
     * Button bounds in this layout's coordinates, matching the event coordinates seen in
     * onInterceptTouchEvent.
     */
    private Rect getValidRegion() {
        return new Rect(this.toggleButton.getLeft(), this.toggleButton.getTop(), this.toggleButton.getRight(), this.toggleButton.getBottom());
    }

    private void onLongPress() {
        DebugLog.d("ToggleFrontBackCameraLayout", "onLongPress: long press, mDragHelper.startDrag.");
        this.longPressed = true;
        this.toggleButton.setVisibility(View.INVISIBLE);
        // A long press has no current move event, so the drag starts with null.
        this.dragHelper.onDragStart(null);
    }

    final void onSliderAngleChanged(int x, int y) {
        this.hintIndicator.hide();
        if (this.layoutListener != null) {
            this.layoutListener.onSliderDragStarted(x, y);
        }
    }

    final void onToggleClick() {
        DebugLog.d("ToggleFrontBackCameraLayout", "onToggleFrontBackCameraButtonClick");
        if (this.layoutListener != null) {
            this.layoutListener.onToggleClick();
        }
    }

    final void onSliderReleased() {
        if (this.layoutListener != null) {
            this.layoutListener.onSliderDragFinished();
            EventTracker.getInstance().onFreeAngleSliderReleased();
        }
    }

    public void showButton() {
        this.toggleButton.setVisibility(View.VISIBLE);
        this.freeAngleSlider.resetState();
    }

    public void hideButton() {
        // INVISIBLE rather than GONE keeps the button's space while the slider is asked to close.
        this.toggleButton.setVisibility(View.INVISIBLE);
        this.freeAngleSlider.requestClose();
        this.hintIndicator.hide();
    }

    public void showHint() {
        this.hintIndicator.show();
    }

    public Rect getButtonRect() {
        return LayoutHelper.getViewRect(this.toggleButton);
    }

    public Drawable getDrawable() {
        return this.toggleButton.getDrawable();
    }

    public void init() {
        this.freeAngleSlider.init();
        this.freeAngleSlider.setFreeAngleSliderLayoutListener(this.sliderListener);
        // The drag helper comes from the slider here, so no drag can start before init.
        this.dragHelper = this.freeAngleSlider.getDragHelper();
        this.hintIndicator.init();
        this.toggleButton.init();
        this.toggleButton.setToggleFrontBackCameraButtonListener(this.buttonListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.freeAngleSlider = (FreeAngleSliderLayout) findViewById(R.id.free_angle_slider_layout);
        this.hintIndicator = (FreeAngleSliderHintIndicatorLayout) findViewById(R.id.free_angle_slider_hint_indicator_layout);
        this.toggleButton = (ToggleFrontBackCameraButton) findViewById(R.id.btn_toggle_front_back_camera);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case 0:
                // On a press, drop any earlier long press and arm a new one only for a touch
                // inside the button while the slider is supported and idle.
                this.longPressed = false;
                removeCallbacks(this.longPressRunnable);
                if (this.freeAngleSlider.isFreeAngleSliderSupported() && this.freeAngleSlider.isIdle() && getValidRegion().contains((int) event.getX(), (int) event.getY())) {
                    postDelayed(this.longPressRunnable, 700);
                }
                break;
            case 1:
                DebugLog.d("ToggleFrontBackCameraLayout", "onInterceptTouchEvent: ACTION_UP");
                // On release, state is restored unless a close was requested, so a hidden button
                // stays hidden; the pending long press is dropped either way.
                if (!this.freeAngleSlider.isCloseRequested()) {
                    resetState();
                }
                removeCallbacks(this.longPressRunnable);
                break;
            case 2:
                // Returning true on a move takes the rest of the gesture from the children, so
                // later events arrive in onTouchEvent.
                if (this.longPressed) {
                    DebugLog.d("ToggleFrontBackCameraLayout", "onInterceptTouchEvent: ACTION_MOVE with long press");
                    return true;
                } else if (this.toggleButton.getState() == ToggleFrontBackCameraButton.State.DRAG && this.dragHelper != null) {
                    DebugLog.d("ToggleFrontBackCameraLayout", "Start up/down drag triggered from toggle front back button.");
                    removeCallbacks(this.longPressRunnable);
                    // A button-triggered drag starts with the current move event, unlike the
                    // long-press path.
                    this.toggleButton.setVisibility(View.INVISIBLE);
                    this.dragHelper.onDragStart(event);
                    return true;
                }
                break;
            case 3:
                DebugLog.d("ToggleFrontBackCameraLayout", "onInterceptTouchEvent: ACTION_CANCEL");
                resetState();
                removeCallbacks(this.longPressRunnable);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case 1:
            case 3:
                // The final up or cancel still goes to the drag helper before the button's state
                // is cleared, so the next gesture starts idle.
                boolean handled = dispatchDragEvent(event);
                this.toggleButton.clearState();
                return handled;
            case 2:
                return dispatchDragEvent(event);
            default:
                return false;
        }
    }

    public void resetState() {
        this.freeAngleSlider.resetState();
        this.toggleButton.clearState();
        this.toggleButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        this.freeAngleSlider.setEnabled(isEnabled);
        this.toggleButton.setEnabled(isEnabled);
        // Disabling drops a pending long press so it cannot fire after input is turned off.
        if (!isEnabled) {
            removeCallbacks(this.longPressRunnable);
        }
    }

    public void setFreeAngleSliderSupported(boolean supported) {
        this.freeAngleSlider.setFreeAngleSliderSupported(supported);
        this.toggleButton.setFreeAngleSliderSupported(supported);
        updateSliderVisibility();
    }

    public void setImageResource(int resId) {
        this.toggleButton.setImageResource(resId);
    }

    @Override
    public void setNumbed(boolean toNumbed) {
        super.setNumbed(toNumbed);
        this.freeAngleSlider.setNumbed(toNumbed);
        this.toggleButton.setNumbed(toNumbed);
    }

    public void setToggleFrontBackCameraLayoutListener(ToggleLayoutListener listener) {
        if (this.layoutListener != listener) {
            this.layoutListener = listener;
        }
    }

    private MotionEvent offsetEvent(MotionEvent event, int x, int y) {
        // Shifts the event into the drag helper's coordinates. With no scroll and a helper at left
        // 40, top 100, a touch at (50, 300) becomes (10, 200). Only the copy is offset, so the
        // event this view received is unchanged.
        float offsetX = (float) (getScrollX() - x);
        float offsetY = (float) (getScrollY() - y);
        event = MotionEvent.obtain(event);
        event.offsetLocation(offsetX, offsetY);
        return event;
    }

    @Override
    public void setOptionState(int orientation, boolean forceUpdate) {
        this.toggleButton.onOrientationChanged(orientation, forceUpdate);
    }

    @Override
    public void onPreviewTouched(MotionEvent event) {
        // Touching the preview while the slider is open closes it: state is reset, then
        // onSliderIdle shows the button and notifies the listener.
        if (!this.freeAngleSlider.isIdle() && !this.freeAngleSlider.isCloseRequested()) {
            DebugLog.d("ToggleFrontBackCameraLayout", "onPreviewTouched: close free angle slider");
            resetState();
            onSliderIdle();
        }
    }
}
