package com.teltario.camera.burst;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;

/**
 * The background thread that burst thumbnails are loaded on.
 */
public final class ThumbnailLoader extends HandlerThread {
    public ThumbnailLoader(Context context) {
        super("burst-thumbnail-loader", Process.THREAD_PRIORITY_BACKGROUND);
    }
}
