package com.teltario.miniviewer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.teltario.miniviewer.helper.AppHelper;

import java.io.File;

/**
 * Tells whether the camera is still writing a photo: its media row exists but its file is not on
 * disk yet or still empty. isChecking is true while the last photo asked about was found so.
 */
public final class PhotoFileChecker {
    private static PhotoFileChecker sInstance;
    private boolean checking;

    private PhotoFileChecker() {
    }

    public static synchronized PhotoFileChecker getInstance() {
        if (sInstance == null) {
            sInstance = new PhotoFileChecker();
        }
        return sInstance;
    }

    public synchronized boolean isChecking() {
        return checking;
    }

    public synchronized boolean isProcessing(Uri uri) {
        Context context = AppHelper.getInstance().getContext();
        if (context == null) {
            // Before the viewer is set up, the context the preload service gave is used.
            context = PreloadManager.getInstance().getContext();
        }
        if (uri == null || context == null || !"content".equals(uri.getScheme())) {
            checking = false;
            return false;
        }
        Cursor cursor = null;
        boolean processing = false;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                processing = path != null && (!new File(path).exists() || new File(path).length() == 0);
            }
        } catch (Exception e) {
            processing = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        checking = processing;
        return processing;
    }
}
