/*
 * Cancels pending focus work whenever the user scrolls or flings on the camera view, and passes
 * flings on to the view. Both handlers remove controller messages with what 85 and any queued run
 * of the focus timer. A fling also re-enables the menu bar when shutter-touch is on and no capture
 * is running, then returns the result of the view's handleFling.
 */
package com.teltario.camera.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.view.bar.BaseBarView;

public final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CameraBaseView cameraView;

    protected ViewGestureListener(CameraBaseView view) {
        this.cameraView = view;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        ControllerMessages.removeMessages(this.cameraView.mController, 85);
        if (this.cameraView.focusTimer != null) {
            this.cameraView.focusTimer.remove();
        }
        // Scrolls are never consumed here, because the base class returns false.
        return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        // A fling during a pinch zoom is ignored and leaves any pending focus work in place.
        if (this.cameraView.zoomGestureListener != null && this.cameraView.zoomGestureListener.scaling) {
            return false;
        }
        ControllerMessages.removeMessages(this.cameraView.mController, 85);
        if (this.cameraView.focusTimer != null) {
            this.cameraView.focusTimer.remove();
        }
        if (this.cameraView.cam != null && !this.cameraView.cam.isCapturing() && this.cameraView.mModel.isShutterTouch()) {
            BaseBarView menuBar = this.cameraView.getMenuBar();
            if (menuBar != null) {
                menuBar.setEnabled(true);
            }
        }
        return this.cameraView.handleFling(motionEvent, motionEvent2, velocityX, velocityY);
    }
}
