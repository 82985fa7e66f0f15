/*
 * Decides whether a video is slow motion by reading the capture frame rate from its metadata. It
 * reports the result to the activity on every update, so a false result clears an earlier mark.
 */
package com.teltario.miniviewer.plugin;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.teltario.miniviewer.PhotoViewActivity;

/**
 * Marks a slow-motion video: one recorded at more than 30 frames per second. The activity is told,
 * so that sharing it asks first.
 */
public class SlowMotionPlugin extends BasePlugin {
    private static final float NORMAL_FRAME_RATE = 30.0f;

    public SlowMotionPlugin(Context context, PhotoViewActivity activity, int viewId,
            ViewStateController controller) {
        super(context, activity, viewId, controller);
    }

    public void update(Uri uri, boolean isVideo) {
        // The comparison is strict, so a 30 fps clip is not marked and a 120 fps clip is;
        // non-videos never open a retriever.
        matches = isVideo && captureFrameRate(uri) > NORMAL_FRAME_RATE;
        activity.setSlowMotionMode(matches);
        refresh();
    }

    /**
     * Gives 0 when the tag is missing, unparsable or the source can't be opened, so such files
     * count as normal speed.
     */
    private float captureFrameRate(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String rate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            return rate == null ? 0.0f : Float.parseFloat(rate);
        } catch (Exception e) {
            return 0.0f;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }
}
