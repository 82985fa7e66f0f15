/*
 * An option button that reports taps to a ToggleListener and can mark a touch as a vertical drag
 * for the free-angle slider. The state becomes DRAG only when the slider is supported, the
 * movement is mostly vertical and beyond a threshold, and it happens within 700 ms of the press.
 * DRAG then holds until clearState or reset. init loads the threshold and attaches the touch
 * listener, so the threshold is 0 before init runs.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class ToggleFrontBackCameraButton extends OptionButton {
    private float draggingThreshold;
    private boolean freeAngleSliderSupported;
    ToggleListener toggleListener;
    private OnTouchListener touchListener;
    State mState;

    public interface ToggleListener {
        void onToggleClick();
    }

    public enum State {
        IDLE, DRAG
    }

    public ToggleFrontBackCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mState = State.IDLE;
        this.freeAngleSliderSupported = false;
        this.touchListener = new ToggleButtonTouchListener(this);
    }

    private boolean isDragGesture(MotionEvent down, MotionEvent move) {
        // Example: with a threshold of 30, a move 40 pixels from the press 500 ms after it counts;
        // the same move at 800 ms does not.
        return this.freeAngleSliderSupported && SystemClock.uptimeMillis() - down.getDownTime() <= 700 && Math.abs(down.getY() - move.getY()) > this.draggingThreshold;
    }

    final void reset() {
        clearState();
    }

    final void notifyToggleClick() {
        DebugLog.d("ToggleFrontBackCameraButton", "onToggleFrontBackCameraButtonClick");
        if (this.toggleListener != null) {
            this.toggleListener.onToggleClick();
        }
    }

    public void clearState() {
        this.mState = State.IDLE;
    }

    public State getState() {
        return this.mState;
    }

    public void init() {
        this.draggingThreshold = getContext().getResources().getDimension(R.dimen.toggle_front_back_camera_button_dragging_threshold);
        setOnTouchListener(this.touchListener);
    }

    public void setFreeAngleSliderSupported(boolean supported) {
        this.freeAngleSliderSupported = supported;
    }

    public void setToggleFrontBackCameraButtonListener(ToggleListener listener) {
        if (this.toggleListener != listener) {
            this.toggleListener = listener;
        }
    }

    private void updateDragState(MotionEvent down, MotionEvent move) {
        if (down != null && move != null) {
            double dx = (double) (move.getX() - down.getX());
            // The vertical distance must be at least the horizontal one, so a move of 10 across
            // and 40 down passes, while 50 across and 40 down does not.
            if (((double) Math.abs(move.getY() - down.getY())) >= Math.abs(dx) && isDragGesture(down, move)) {
                this.mState = State.DRAG;
            }
        }
    }
}
