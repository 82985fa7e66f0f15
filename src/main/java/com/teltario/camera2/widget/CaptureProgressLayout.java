/*
 * Shows capture progress as a ring plus a hint text, passing the hint's string resource and the
 * moment of hiding to a CaptureProgressListener. startProgress makes the layout visible and
 * decides whether the ring animates; finishProgress then either speeds up a running ring or hides
 * at once. init must run after inflation so the ring has its listener, and while visible the
 * layout consumes every touch.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.camera.core.util.DebugLog;
import com.teltario.camera.R;

public class CaptureProgressLayout extends BaseFrameLayout {
    private CaptureProgressListener progressListener;
    private CaptureProgressRing progressRing;
    private CaptureProgressRing.CaptureProgressRingListener ringListener;

    public interface CaptureProgressListener {
        void onProgressHidden();

        void onProgressUpdate(int resourceId);
    }

    public CaptureProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ringListener = new Ring(this);
    }

    final void onProgressUpdate(int resourceId) {
        if(this.progressListener != null) {
            this.progressListener.onProgressUpdate(resourceId);
        }

    }

    private void notifyHidden() {
        if(this.progressListener != null) {
            this.progressListener.onProgressHidden();
        }

    }

    final void hide() {
        DebugLog.d("CaptureProgressLayout", "hide capture progress layout");
        this.progressRing.hide();
        // The listener is told only after the ring and the layout are hidden.
        this.setVisibility(GONE);
        this.notifyHidden();
    }

    public void init() {
        this.progressRing.setup(this.ringListener);
    }

    public void startProgress(long duration) {
        DebugLog.d("CaptureProgressLayout", "start capture progress, max time: " + duration + " ms");
        this.setVisibility(VISIBLE);
        // Durations of 600 ms or more, e.g. 1000, animate the ring with a hold-still hint; shorter
        // ones, e.g. 300, show only the processing text with no ring.
        if(duration >= 600L) {
            this.progressRing.startAnimation(duration);
            this.onProgressUpdate(R.string.capturing_hold_still_hint);
        } else {
            this.onProgressUpdate(R.string.image_processing);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.progressRing = (CaptureProgressRing)this.findViewById(R.id.capture_progress_ring);
    }

    public void setCaptureProgressListener(CaptureProgressListener listener) {
        if(this.progressListener != listener) {
            this.progressListener = listener;
        }

    }

    public void finishProgress() {
        DebugLog.d("CaptureProgressLayout", "finish capture progress");
        // A running ring is only shortened here, so the layout stays visible until hide runs; with
        // no ring, as after a short startProgress, it hides at once.
        if(this.progressRing.isAnimating()) {
            this.progressRing.finish();
        } else {
            this.hide();
        }

    }

    // Consumes all touches while the progress is shown
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
