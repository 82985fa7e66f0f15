package com.teltario.miniviewer.loaders;

import android.graphics.Bitmap;

/**
 * A loader of one page's picture, which can be pointed at another photo.
 */
public interface PhotoBitmapLoaderInterface {

    void setPhotoUri(String uri);

    void setThumbnailID(String thumbnailID);

    void forceLoad();

    /** A decoded picture: status 0 decoded, 1 decoding failed, 2 no picture (an error icon). */
    class BitmapResult {
        public Bitmap bitmap;
        public int status;
    }
}
