/*
 * Clears the scale listener's scaling flag at the start of every touch sequence, before normal
 * scale detection runs. ViewScaleListener sets the flag in onScaleBegin and does not clear it in
 * onScaleEnd, so the flag stays true after a pinch until the next ACTION_DOWN arrives here.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class ViewScaleDetector extends ScaleGestureDetector {
    final CameraBaseView cameraView;
    protected ViewScaleListener scaleListener;

    public ViewScaleDetector(CameraBaseView view, Context context, ScaleGestureDetector.OnScaleGestureListener listener) {
        super(context, listener);
        this.scaleListener = null;
        this.cameraView = view;
        // Only a ViewScaleListener is kept; with any other listener the reset is skipped.
        if (listener instanceof ViewScaleListener) {
            this.scaleListener = (ViewScaleListener) listener;
        }
    }

    @Override // android.view.ScaleGestureDetector
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.scaleListener != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.scaleListener.scaling = false;
        }
        return super.onTouchEvent(motionEvent);
    }
}
