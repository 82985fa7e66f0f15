/*
 * Exposes the Android context and thread pool to burst components.
 */
package com.teltario.camera.burst;

import android.content.Context;

import com.android.gallery3d.util.ThreadPool;

public interface GalleryContext {
    public Context getAndroidContext();

    public ThreadPool getThreadPool();
}
