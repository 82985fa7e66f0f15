/*
 * Runs a drag-to-zoom strip around a capture icon: startZoomDrag reveals the icons and sets a
 * dragged drawable state if the app is ready to capture, moveCaptureIcon slides the capture icon
 * horizontally within ±maxDragOffset and reports the offset as a fraction of that limit, and
 * finishZoomDrag restores the resting state and notifies the listener. getDragHelper exposes a
 * ZoomDragHelper built with this layout for the capture layout's drag events. init must run before
 * a drag so maxDragOffset is set and the drag background is installed.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.teltario.camera.R;

import base.core.app.CameraAppController;
import base.core.app.util.DebugLog;

public class ZoomDragLayout extends BaseFrameLayout implements OrientationListener {
    private static final String TAG = "ZoomDragLayout";

    private static final int STATE_READY = 1;
    private static final int STATE_DRAGGED = 2;

    private CameraAppController cameraAppController;
    private BaseImageView captureIcon;
    private BaseImageView zoomInIcon;
    private BaseImageView zoomOutIcon;
    private DragBackgroundDrawable dragBackground;

    /**
     * Either STATE_READY or STATE_DRAGGED; onCreateDrawableState reads it to add the dragged
     * drawable state.
     */
    int mState = STATE_READY;

    private float maxDragOffset = 0;
    private boolean zoomDragSupported = false;
    private ZoomDragListener dragListener = null;
    private CaptureLayout.DragListener dragHelper = new ZoomDragHelper(this);

    private static final int[] DRAGGED_STATE_ATTRS = {
            R.attr.state_dragged
    };

    @Override
    public void onOrientationChanged(int orientation, boolean needAnimation) {
        // Orientation changes are ignored.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are never consumed here; drag input arrives through the drag helper instead.
        return false;
    }

    final void moveCaptureIcon(float dragX) {

        final float actualDragOffset = clampDragOffset(dragX);

        captureIcon.setTranslationX(actualDragOffset);

        if (dragListener != null) {
            // The reported value runs from −1 to 1, e.g. an offset of 58 with a limit of 116
            // reports 0.5.
            dragListener.onZoomDragOffset(actualDragOffset / maxDragOffset);
        }
    }

    private float clampDragOffset(float dragX) {
        // A capture icon that has no width yet has no usable center, so no offset is applied.
        if (captureIcon.getWidth() == 0) {
            return 0;
        } else {
            // The offset is measured from the icon's resting center: left 200 and width 80 give a
            // center at 240, so dragX 400 is an offset of 160, clamped to maxDragOffset when that
            // is smaller.
            final float dragCenter = captureIcon.getLeft() + captureIcon.getWidth() * 0.5f;
            float dragOffset = dragX - dragCenter;

            if (dragOffset > maxDragOffset) {
                dragOffset = maxDragOffset;
            } else if (dragOffset < -maxDragOffset) {
                dragOffset = -maxDragOffset;
            }

            return dragOffset;
        }
    }

    final void finishZoomDrag() {
        DebugLog.d(TAG, "onFinishZoomDrag");

        resetState();

        if (dragListener != null) {
            dragListener.onFinishZoomDrag();
        }
    }

    final void startZoomDrag() {
        // When the app is not ready to capture, the state, icons and listener are left unchanged,
        // so the later moves and finish apply to a layout still at rest.
        if (CaptureHelper.isReadyToCapture(cameraAppController)) {
            DebugLog.d(TAG, "onStartZoomDrag");

            setDragged(true);

            captureIcon.setVisibility(VISIBLE);
            zoomInIcon.setVisibility(VISIBLE);
            zoomOutIcon.setVisibility(VISIBLE);

            if (dragListener != null) {
                dragListener.onStartZoomDrag();
            }
        } else {
            DebugLog.d(TAG, "Not ready to capture, skip onStartZoomDrag");
        }
    }

    private void setDragged(boolean dragging) {
        if (dragging) {
            mState = STATE_DRAGGED;
        } else {
            mState = STATE_READY;
        }

        // Causes onCreateDrawableState to run again so drawables that use state_dragged update.
        refreshDrawableState();
    }

    public boolean isZoomDragSupported() {
        return zoomDragSupported;
    }

    public CaptureLayout.DragListener getDragHelper() {
        return dragHelper;
    }

    public void init() {
        Context context = getContext();
        Resources resources = context.getResources();

        // Half the strip width minus one zoom icon and half the capture button, truncated to whole
        // pixels: widths of 400, 48 and 72 give 200 − 48 − 36 = 116.
        maxDragOffset = (int) ((resources.getDimension(R.dimen.zoom_drag_layout_width) / 2.0f) -
                       resources.getDimension(R.dimen.zoom_drag_layout_icon_width)  -
                       (resources.getDimension(R.dimen.capture_button_width) / 2.0f));

        dragBackground = new DragBackgroundDrawable(context);

        setBackground(dragBackground);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the dragged state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (mState == STATE_DRAGGED) {
            mergeDrawableStates(drawableState, DRAGGED_STATE_ATTRS);
        }

        return drawableState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        captureIcon = (BaseImageView) findViewById(R.id.zoom_drag_layout_capture_icon);
        zoomInIcon = (BaseImageView) findViewById(R.id.zoom_drag_layout_zoom_in_icon);
        zoomOutIcon = (BaseImageView) findViewById(R.id.zoom_drag_layout_zoom_out_icon);
    }

    /**
     * Hides all three icons and returns the capture icon to its resting position.
     */
    public void resetState() {
        setDragged(false);

        captureIcon.setVisibility(GONE);
        zoomInIcon.setVisibility(GONE);
        zoomOutIcon.setVisibility(GONE);

        captureIcon.setTranslationX(0.0f);
    }

    public void setCameraAppController(CameraAppController cameraAppController) {
        if (cameraAppController != this.cameraAppController) {
            this.cameraAppController = cameraAppController;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The icons follow the enabled and numbed state only when zoom drag is supported.
        if (zoomDragSupported) {
            captureIcon.setEnabled(enabled);
            zoomInIcon.setEnabled(enabled);
            zoomOutIcon.setEnabled(enabled);
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);

        if (zoomDragSupported) {
            captureIcon.setNumbed(numbed);
            zoomInIcon.setNumbed(numbed);
            zoomOutIcon.setNumbed(numbed);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setZoomDragListener(ZoomDragListener listener) {
        dragListener = listener;
    }

    public void setZoomDragSupported(boolean zoomDragSupported) {
        this.zoomDragSupported = zoomDragSupported;
    }


    public interface ZoomDragListener {
        void onStartZoomDrag();
        void onFinishZoomDrag();

        /**
         * ratio is the capture icon's offset divided by the maximum drag offset, in the range −1
         * to 1.
         */
        void onZoomDragOffset(float ratio);
    }


    // ============================================================
    // Constructor
    // ============================================================

    public ZoomDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
