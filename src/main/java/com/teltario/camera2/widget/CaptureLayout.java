/*
 * Hosts the capture button together with a zoom-drag layout and drag-countdown layouts, and hands
 * drag gestures begun on the button to whichever of them matches the button's state.
 * onFinishInflate looks up the children, and init must follow it to connect the drag helpers and
 * install the callback objects; until init, drags are never routed. While the button is in a drag
 * state, onInterceptTouchEvent takes over the gesture on a move, and onTouchEvent then forwards
 * each move, up and cancel to the matching DragListener, shifted into that child's coordinates.
 * Most setters fan the same value out to the children and recompute which optional layouts are
 * visible.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.camera.core.CameraAppController;
import app.camera.core.util.DebugLog;
import app.camera.core.util.LayoutRegistry;
import com.teltario.camera.R;

public class CaptureLayout extends BaseRelativeLayout implements OrientationListener {
    private CameraAppController cameraAppController;
    private LayoutHelper layoutHelper;
    ButtonListener buttonTouchListener;
    private CaptureLayout.DragListener horizontalDragListener;
    private CaptureLayout.DragListener verticalDragListener;
    ZoomDragLayout zoomDragLayout;
    private RotateLayout rotateLayout;
    DragCountdownIndicatorLayout dragCountdownIndicatorLayout;
    DragCountdownLayout dragCountdownLayout;
    CaptureButton captureButton;
    private DragCountdownLayout.DragCountdownListener dragCountdownListener;
    private CaptureButton.CaptureButtonListener captureButtonListener;
    private ZoomDragLayout.ZoomDragListener zoomDragListener;

    /**
     * A drag target: its left and top give the offset for translating events into its own
     * coordinates, and onDragStart is called at the moment this layout claims the gesture.
     */
    public interface DragListener {
        int getLeft();

        int getTop();

        void onDragEvent(MotionEvent event);

        void onDragStart();
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.layoutHelper = null;
        this.buttonTouchListener = null;
        this.dragCountdownListener = new CountdownListener(this);
        this.captureButtonListener = new CaptureButtonCallback(this);
        this.zoomDragListener = new ZoomDragCallback(this);
    }

    private boolean dispatchDragEvent(MotionEvent event) {
        MotionEvent offsetEvent;
        // Only the two drag states route events; IDLE, LONG_PRESS or a missing listener return
        // false so the event is not consumed.
        if(this.captureButton.getState() == CaptureButton.CaptureState.DRAG_HORIZONTAL) {
            if(this.horizontalDragListener != null) {
                offsetEvent = this.offsetEvent(event, this.horizontalDragListener.getLeft(), this.horizontalDragListener.getTop());
                this.horizontalDragListener.onDragEvent(offsetEvent);
                return true;
            }
        } else if(this.captureButton.getState() == CaptureButton.CaptureState.DRAG_VERTICAL && this.verticalDragListener != null) {
            offsetEvent = this.offsetEvent(event, this.verticalDragListener.getLeft(), this.verticalDragListener.getTop());
            this.verticalDragListener.onDragEvent(offsetEvent);
            return true;
        }

        return false;
    }

    private void updateDragCountdownVisibility() {
        // The countdown layout shows only while this layout is visible and the feature is
        // supported.
        if(this.getVisibility() == VISIBLE && this.dragCountdownLayout.isDragCountdownSupported()) {
            this.dragCountdownLayout.setVisibility(VISIBLE);
        } else {
            this.dragCountdownLayout.setVisibility(GONE);
        }

    }

    private void updateZoomDragVisibility() {
        // Same rule as for the countdown layout: visible only while this layout is visible and
        // zoom drag is supported.
        if(this.getVisibility() == VISIBLE && this.zoomDragLayout.isZoomDragSupported()) {
            this.zoomDragLayout.setVisibility(VISIBLE);
        } else {
            this.zoomDragLayout.setVisibility(GONE);
        }

    }

    public void onCaptureFinished() {
        // Restores the idle look after a capture: countdown indicator hidden, drag state reset and
        // button shown; the zoom layout returns only when supported.
        this.dragCountdownIndicatorLayout.hideCountdown();
        this.dragCountdownLayout.resetDragState();
        this.captureButton.setVisibility(VISIBLE);
        if(this.zoomDragLayout.isZoomDragSupported()) {
            this.zoomDragLayout.setVisibility(VISIBLE);
        }

    }

    public void onEnterLayout() {
        LayoutRegistry.register(this);
    }

    public void onExitLayout() {
        LayoutRegistry.unregister(this);
    }

    public Drawable getDrawable() {
        return this.captureButton.getDrawable();
    }

    public void init() {
        // The drag listeners are the children's helpers, so this must run after onFinishInflate;
        // before it both stay null and no drag state routes anything.
        this.horizontalDragListener = this.zoomDragLayout.getDragHelper();
        this.verticalDragListener = this.dragCountdownLayout.getDragHelper();
        this.zoomDragLayout.init();
        this.zoomDragLayout.setZoomDragListener(this.zoomDragListener);
        this.dragCountdownLayout.init();
        this.dragCountdownLayout.setDragCountdownListener(this.dragCountdownListener);
        this.captureButton.init();
        this.captureButton.setCaptureButtonListener(this.captureButtonListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every setter below dereferences these children, so none may be called before inflation
        // finishes.
        this.zoomDragLayout = (ZoomDragLayout)this.findViewById(R.id.zoom_drag_layout);
        this.rotateLayout = (RotateLayout)this.findViewById(R.id.drag_countdown_indicator_layout_root);
        this.dragCountdownIndicatorLayout = (DragCountdownIndicatorLayout)this.findViewById(R.id.drag_countdown_indicator_layout);
        this.dragCountdownLayout = (DragCountdownLayout)this.findViewById(R.id.capture_drag_countdown_layout);
        this.captureButton = (CaptureButton)this.findViewById(R.id.button_capture);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(event == null) {
            return false;
        } else if(!this.isEnabled()) {
            return false;
        } else {
            // Action 2 is ACTION_MOVE. Returning true makes the framework send the button a cancel
            // and deliver the rest of the gesture to onTouchEvent, after onDragStart has prepared
            // the target.
            if(event.getAction() == 2) {
                if(this.captureButton.getState() == CaptureButton.CaptureState.DRAG_HORIZONTAL) {
                    if(this.horizontalDragListener != null) {
                        DebugLog.d("CaptureLayout", "start horizontal drag triggered from capture button");
                        this.horizontalDragListener.onDragStart();
                        return true;
                    }
                } else if(this.captureButton.getState() == CaptureButton.CaptureState.DRAG_VERTICAL && this.verticalDragListener != null) {
                    DebugLog.d("CaptureLayout", "start vertical drag triggered from capture button");
                    this.verticalDragListener.onDragStart();
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getActionMasked()) {
            // 1 is ACTION_UP and 3 is ACTION_CANCEL: the final event is dispatched first and the
            // button state cleared afterwards, since clearing first would make dispatchDragEvent
            // see IDLE and drop the end of the drag.
            case 1:
            case 3:
                boolean handled = this.dispatchDragEvent(event);
                this.captureButton.clearState();
                return handled;
            case 2:
                // 2 is ACTION_MOVE; any other action, such as a new down, is not consumed.
                return this.dispatchDragEvent(event);
            default:
                return false;
        }
    }

    public void resetState() {
        // Returns all four children to their starting state; the button goes back to IDLE.
        this.dragCountdownIndicatorLayout.resetState();
        this.dragCountdownLayout.resetState();
        this.zoomDragLayout.resetState();
        this.captureButton.clearState();
    }

    public void setCameraAppController(CameraAppController controller) {
        // Passing the same controller again does nothing; a new one reaches the zoom, countdown
        // and button children, but not the indicator layout.
        if(this.cameraAppController != controller) {
            this.cameraAppController = controller;
            this.zoomDragLayout.setCameraAppController(controller);
            this.dragCountdownLayout.setCameraAppController(controller);
            this.captureButton.setCameraAppController(controller);
        }

    }

    public void setContinuousCaptureSupported(boolean supported) {
        this.captureButton.setContinuousCaptureSupported(supported);
    }

    public void setDragCountdownColorAccent(DragCountdownLayout.ColorConfig colorConfig) {
        this.dragCountdownLayout.setColorAccent(colorConfig);
    }

    public void setDragCountdownSupported(boolean supported) {
        // The flag goes to the countdown layout, for visibility, and to the button, which enters
        // DRAG_VERTICAL only when it is set; the layout's flag must be set before the visibility
        // update reads it.
        this.dragCountdownLayout.setDragCountdownSupported(supported);
        this.captureButton.setDragCountdownSupported(supported);
        this.updateDragCountdownVisibility();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also reaches the button, which cancels a pending long press.
        super.setEnabled(enabled);
        this.zoomDragLayout.setEnabled(enabled);
        this.dragCountdownIndicatorLayout.setEnabled(enabled);
        this.dragCountdownLayout.setEnabled(enabled);
        this.captureButton.setEnabled(enabled);
    }

    public void setImageResource(int resId) {
        this.captureButton.setImageResource(resId);
    }

    public void setImageState(int[] state, boolean merge) {
        this.captureButton.setImageState(state, merge);
    }

    public void setLayoutHelper(LayoutHelper helper) {
        this.layoutHelper = helper;
    }

    @Override
    public void setNumbed(boolean numbed) {
        // The numbed state is pushed to all four children so they match this layout.
        super.setNumbed(numbed);
        this.zoomDragLayout.setNumbed(numbed);
        this.dragCountdownIndicatorLayout.setNumbed(numbed);
        this.dragCountdownLayout.setNumbed(numbed);
        this.captureButton.setNumbed(numbed);
    }

    public void setOnButtonTouchListener(ButtonListener listener) {
        if(this.buttonTouchListener != listener) {
            this.buttonTouchListener = listener;
        }

    }

    @Override
    public void setVisibility(int visibility) {
        // super.setVisibility runs first because the update helpers read this layout's own
        // visibility: hiding it forces both optional layouts GONE, while showing it brings back
        // only the supported ones.
        super.setVisibility(visibility);
        this.captureButton.setVisibility(visibility);
        this.updateDragCountdownVisibility();
        this.updateZoomDragVisibility();
    }

    public void setZoomDragSupported(boolean supported) {
        // Same split as for drag countdown: the button allows DRAG_HORIZONTAL only with this flag,
        // and the zoom layout's visibility follows it.
        this.zoomDragLayout.setZoomDragSupported(supported);
        this.captureButton.setZoomDragSupported(supported);
        this.updateZoomDragVisibility();
    }

    public boolean isDragCountdownRunning() {
        return this.dragCountdownLayout.isCountdownActive();
    }

    // Returns a copy of the event translated into the coordinate space of a child at (left, top)
    private MotionEvent offsetEvent(MotionEvent event, int left, int top) {
        // Example: with no scroll and a child at left 120, offsetX is -120, so a touch at x 150
        // reaches the child as x 30.
        float offsetX = this.getScrollX() - left;
        float offsetY = this.getScrollY() - top;
        // obtain makes a new event, so the caller's event keeps its original coordinates.
        MotionEvent translated = MotionEvent.obtain(event);
        translated.offsetLocation(offsetX, offsetY);
        return translated;
    }

    @Override
    public void setRotationAnimated(int orientation, boolean animated) {
        // Each child gets the same orientation and animation flag; the countdown indicator is
        // rotated through its RotateLayout root instead of directly.
        zoomDragLayout.updateOrientation(orientation, animated);
        rotateLayout.onOrientationChanged(orientation, animated);
        dragCountdownLayout.rotateIcons(orientation, animated);
        captureButton.setOrientation(orientation, animated);
    }
}
