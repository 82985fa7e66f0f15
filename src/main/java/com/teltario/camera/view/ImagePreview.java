/*
 * Turns taps on an image into one preview-click callback. Every touch event that reaches the view
 * goes to a GestureDetector, and its listener calls the registered OnPreviewClickListener when a
 * single tap ends. The listener is optional and can be replaced at any time.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImagePreview extends ImageView {

    protected GestureDetector mGestureDetector = null;
    protected OnPreviewClickListener mOnPreviewClickListener = null;

    public interface OnPreviewClickListener {
        void onPreviewClick();
    }

    public ImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        initGestureDetector();
    }

    public void initGestureDetector() {
        mGestureDetector = new GestureDetector(getContext(), new PreviewGestureListener(), null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeds the detector directly and does not call super, so the ImageView's own touch
        // listeners and click handling never run.
        mGestureDetector.onTouchEvent(ev);

        // Claiming every event, including ACTION_DOWN, keeps the rest of the gesture coming here;
        // without it the detector would never see the ACTION_UP that completes a tap.
        return true;
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        mOnPreviewClickListener = listener;
    }

    protected class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap with no listener set is still consumed.
            if (mOnPreviewClickListener != null) {
                mOnPreviewClickListener.onPreviewClick();
            }

            return true;
        }
    }

}
