package com.teltario.camera.thumb;

import android.graphics.Bitmap;

/**
 * ImageGetter calls both methods on its worker thread, not the thread that queued the request.
 * onThumbnailFailed always receives null from it.
 */
public interface ThumbnailCallback {

    /**
     * Callback function for when an thumbnail has been loaded, based on the
     * uri that was requested.
     *
     * @param bitmap
     *            Thumbnail of specific images or video, or exif thumbnail.
     * @param mime
     *            mime type can be image (ex. "image/*") or video (ex. "video/*")
     * @param cached
     *            if the thumbnail is takend by cached data.
     */
    void onThumbnail(Bitmap bitmap, String mime, boolean cached);

    /**
     * Callback function for when an thumbnail has been loaded with the bitmap of source
     * Uri failed.
     */
    void onThumbnailFailed(Bitmap bitmap);
}
