/*
 * Overlay that shows the last capture: a photo bitmap, or a video thumbnail with a badge and a
 * formatted duration. Both show methods set the content and then make the frame visible. Becoming
 * visible posts mAutoCancelRunner with a five-second delay. onDismiss clears the content, hides
 * the frame and removes any pending post. isResultReviewing reports review state from this frame's
 * visibility alone.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.Utility;

public class PhotoReview extends FrameLayout {

    private static final String TAG = "AsusWear-PhotoReviewView";

    /**
     * Delay in milliseconds, so the runnable is scheduled 5 s after the view becomes visible.
     */
    private static final long TIME_AUTO_CANCEL = 5000L;

    private TextView mVideoRecordingTime;
    private ImageView mReview;
    private ImageView mVideoIndicator;

    private Runnable mAutoCancelRunner = new Runnable() {
        @Override
        public void run() {
        }
    };

    public PhotoReview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mReview = (ImageView) findViewById(R.id.image_review);
        mVideoIndicator = (ImageView) findViewById(R.id.image_review_video);
        mVideoRecordingTime = (TextView) findViewById(R.id.text_review_video);
    }

    public void showPhotoReview(Bitmap preview) {
        Log.d(TAG, "showPhotoReview bitmap=" + preview );

        mReview.setImageBitmap(preview);
        // The video badge and duration text are hidden so that values from an earlier video review
        // do not stay on screen over a photo.
        mVideoIndicator.setVisibility(View.INVISIBLE);
        mVideoRecordingTime.setVisibility(View.INVISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void showVideoReview(Bitmap preview, long duration) {
        Log.d(TAG, "showVideoReview bitmap=" + preview );

        mReview.setImageBitmap(preview);
        // The units of duration are whatever Utility.formatRecordingTimeString expects.
        mVideoRecordingTime.setText(Utility.formatRecordingTimeString(duration));
        mVideoIndicator.setVisibility(View.VISIBLE);
        mVideoRecordingTime.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void onDismiss() {
        // Setting null drops this view's reference to the bitmap.
        mReview.setImageBitmap(null);
        mVideoIndicator.setVisibility(INVISIBLE);
        mVideoRecordingTime.setVisibility(INVISIBLE);
        setVisibility(View.INVISIBLE);
        // Removes every pending post of the runnable, including several posts if the view was made
        // visible more than once.
        removeCallbacks(mAutoCancelRunner);
    }

    public boolean isResultReviewing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs when this view or an ancestor changes visibility, since changedView may be a
        // parent. Each VISIBLE notification posts one more delayed run.
        if (visibility == View.VISIBLE) {
            postDelayed(mAutoCancelRunner, TIME_AUTO_CANCEL);
        }
    }
}
