/*
 * A capture button that tells a tap, a long press and horizontal or vertical drags apart and
 * reports them through CaptureButtonListener. The gesture outcome lives in mState: a delayed
 * runnable moves it from IDLE to LONG_PRESS, checkDragDirection moves it to DRAG_HORIZONTAL or
 * DRAG_VERTICAL, and getState lets the enclosing layout read it. init must run before drags are
 * judged, since it loads the dragging threshold and installs the touch listener. The zoom-drag and
 * drag-countdown flags decide which drag states can be entered at all.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.camera.core.CameraAppController;
import app.camera.core.util.DebugLog;
import com.teltario.camera.R;

public class CaptureButton extends OptionButton {
    private CameraAppController cameraAppController;
    private float draggingThreshold;
    boolean continuousCaptureSupported;
    private boolean zoomDragSupported;
    private boolean dragCountdownSupported;
    private CaptureButtonListener capturebuttonlistener;
    private View.OnTouchListener touchListener;
    CaptureState mState;
    /**
     * System long-press delay in ms, also used as the window after touch-down in which a drag can
     * still be recognised.
     */
    final int longPressTimeout;
    Runnable longPressRunnable;

    public interface CaptureButtonListener {
        boolean onLongPressStarted();

        void onCaptureButtonClicked();

        void onLongPressFinished();

        boolean isClickValid();
    }

    public enum CaptureState {
        IDLE,
        DRAG_HORIZONTAL,
        DRAG_VERTICAL,
        LONG_PRESS;
    }

    public CaptureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
        // Starts a long press only if no drag gesture has been detected in the meantime
        this.longPressRunnable = ()-> {
            if(CaptureButton.this.mState == CaptureButton.CaptureState.IDLE) {
                this.onStartLongPress();
            }

        };
        this.zoomDragSupported = false;
        this.dragCountdownSupported = false;
        this.continuousCaptureSupported = false;
        this.capturebuttonlistener = null;
        this.mState = CaptureState.IDLE;
        this.touchListener = new CaptureButtonTouchListener(this);
    }

    final void onCaptureButtonClick() {
        // A click goes through unless a listener exists and rejects it; with no listener the click
        // is only logged.
        if(this.capturebuttonlistener != null && !this.capturebuttonlistener.isClickValid()) {
            DebugLog.d("CaptureButton", "Not valid click, skip onCaptureButtonClick");
        } else {
            DebugLog.d("CaptureButton", "onCaptureButtonClick");
            if(this.capturebuttonlistener != null) {
                this.capturebuttonlistener.onCaptureButtonClicked();
            }

        }
    }

    final void onFinishLongPress() {
        DebugLog.d("CaptureButton", "onFinishCaptureButtonLongPress");
        // State returns to IDLE before the listener runs, so getState already reports the gesture
        // as over inside the callback.
        this.mState = CaptureState.IDLE;
        if(this.capturebuttonlistener != null) {
            this.capturebuttonlistener.onLongPressFinished();
        }

    }

    private void onStartLongPress() {
        // When the controller is not ready, the state stays IDLE and no listener is told.
        if(!CaptureHelper.isReadyToCapture(this.cameraAppController)) {
            DebugLog.d("CaptureButton", "Not ready to capture, skip onStartCaptureButtonLongPress");
        } else {
            DebugLog.d("CaptureButton", "onCaptureButtonLongPressRunnableStart");
            // LONG_PRESS is set before the callback so getState reports it while the listener
            // runs.
            this.mState = CaptureState.LONG_PRESS;
            if(this.capturebuttonlistener != null) {
                this.capturebuttonlistener.onLongPressStarted();
            }

        }
    }

    final void reset() {
        this.clearState();
        // Unlike clearState, this also drops a pending long-press runnable so it cannot fire after
        // the reset.
        this.removeCallbacks(this.longPressRunnable);
    }

    public void clearState() {
        this.mState = CaptureState.IDLE;
    }

    public CaptureState getState() {
        return this.mState;
    }

    public void init() {
        this.draggingThreshold = this.getContext().getResources().getDimension(R.dimen.capture_button_dragging_threshold);
        this.setOnTouchListener(this.touchListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN: a disabled button ignores new touches, but later events of a
        // gesture already begun still reach the superclass.
        return event.getAction() != 0?super.onTouchEvent(event):this.isEnabled() && super.onTouchEvent(event);
    }

    public void setCameraAppController(CameraAppController controller) {
        if(controller != this.cameraAppController) {
            this.cameraAppController = controller;
        }

    }

    public void setCaptureButtonListener(CaptureButtonListener listener) {
        this.capturebuttonlistener = listener;
    }

    public void setContinuousCaptureSupported(boolean supported) {
        this.continuousCaptureSupported = supported;
    }

    public void setDragCountdownSupported(boolean supported) {
        this.dragCountdownSupported = supported;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(!enabled) {
            // A pending long press is cancelled on disable; mState is left as it is.
            this.removeCallbacks(this.longPressRunnable);
        }

    }

    public void setZoomDragSupported(boolean supported) {
        this.zoomDragSupported = supported;
    }

    private boolean isZoomDragGesture(MotionEvent downEvent, MotionEvent moveEvent) {
        boolean withinTimeout;
        // Time is measured from the gesture's down time, so a drag that starts later than the
        // long-press timeout does not count as zoom.
        if(SystemClock.uptimeMillis() - downEvent.getDownTime() <= (long)this.longPressTimeout) {
            withinTimeout = true;
        } else {
            withinTimeout = false;
        }

        boolean beyondThreshold;
        if((float)Math.abs(downEvent.getX() - moveEvent.getX()) > this.draggingThreshold) {
            beyondThreshold = true;
        } else {
            beyondThreshold = false;
        }

        // True only if zoom drag is supported, the gesture is within the timeout and the
        // horizontal distance exceeds the threshold.
        return !this.zoomDragSupported?false:(!withinTimeout?false:beyondThreshold);
    }

    private void checkDragDirection(MotionEvent downEvent, MotionEvent moveEvent) {
        if(downEvent != null && moveEvent != null) {
            double deltaX = (double)(moveEvent.getX() - downEvent.getX());
            double deltaY = (double)(moveEvent.getY() - downEvent.getY());
            // Horizontal needs |dx| at least twice |dy|, e.g. dx 40, dy 10 gives 20 > 10; vertical
            // needs an upward move with |dy| at least twice |dx|, e.g. dx 10, dy -30 gives -15 <=
            // -10. Downward moves and diagonals such as dx 20, dy -20 leave the state unchanged.
            if(Math.abs(deltaX) * 0.5D > (double)Math.abs(deltaY)) {
                if(this.isZoomDragGesture(downEvent, moveEvent)) {
                    this.mState = CaptureState.DRAG_HORIZONTAL;
                }
            } else if(deltaY * 0.5D <= (double)(-Math.abs(deltaX)) && this.isVerticalDragGesture(downEvent, moveEvent)) {
                this.mState = CaptureState.DRAG_VERTICAL;
            }

        }
    }

    private boolean isVerticalDragGesture(MotionEvent downEvent, MotionEvent moveEvent) {
        boolean withinTimeout;
        if(SystemClock.uptimeMillis() - downEvent.getDownTime() <= (long)this.longPressTimeout) {
            withinTimeout = true;
        } else {
            withinTimeout = false;
        }

        boolean beyondThreshold;
        // Only upward distance counts: downY minus moveY must exceed the threshold, which stays 0
        // until init loads it.
        if((double)(downEvent.getY() - moveEvent.getY()) > (double)this.draggingThreshold) {
            beyondThreshold = true;
        } else {
            beyondThreshold = false;
        }

        // Requires drag countdown support in addition to the timeout and distance tests.
        return this.dragCountdownSupported && withinTimeout && beyondThreshold;
    }
}
