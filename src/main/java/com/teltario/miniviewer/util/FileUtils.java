package com.teltario.miniviewer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * File checks for the photo on screen.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * A file URI exists when its file does; a content URI when its provider still has the row and
     * the row's _data file (if any) is on disk.
     */
    public static boolean exists(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            int index = cursor.getColumnIndex("_data");
            if (index >= 0) {
                String path = cursor.getString(index);
                return path == null || new File(path).exists();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The file, or for a new file its folder, may be written. */
    public static boolean isWritable(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.canWrite();
        }
        File parent = file.getParentFile();
        return parent != null && parent.canWrite();
    }
}
