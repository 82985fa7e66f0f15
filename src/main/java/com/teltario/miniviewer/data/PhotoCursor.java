package com.teltario.miniviewer.data;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import java.io.File;

/**
 * The photo list as the viewer reads it: one row per photo or video in ColumnSet order, with
 * named getters for the current row, and a reference count so that the cursor is closed only when
 * its last holder lets it go.
 */
public class PhotoCursor extends CursorWrapper {
    private int refCount = 0;

    public PhotoCursor(Cursor cursor) {
        super(cursor);
    }

    public synchronized void addRef() {
        refCount++;
    }

    public synchronized void removeRef() {
        if (refCount > 0) {
            refCount--;
        }
    }

    public synchronized int getRefCount() {
        return refCount;
    }

    private String column(String name) {
        int index = getColumnIndex(name);
        if (index < 0 || isBeforeFirst() || isAfterLast()) {
            return null;
        }
        return getString(index);
    }

    /** content:// URI of the photo or video. */
    public String getUriString() {
        return column("uri");
    }

    public String getName() {
        return column("_display_name");
    }

    /** File path of the item (its _data). */
    public String getPath() {
        return column("contentdata");
    }

    /** The item's file path within its camera folder, as the plugins and raw check take it. */
    public String getFolderPath() {
        return column("contentdata");
    }

    public String getOrientation() {
        return column("contentOrientation");
    }

    public String getDateAdded() {
        return column("date_taken");
    }

    /** Size of the file in bytes, null when it has no file. */
    public String getSize() {
        String path = getPath();
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? String.valueOf(file.length()) : null;
    }

    public String getType() {
        return column("contentType");
    }

    public String getBucketName() {
        return column("contentBucketName");
    }

    public String getBucketId() {
        return column("contentBucketID");
    }

    /** Media id: the last segment of the item's URI. */
    public String getID() {
        String uri = getUriString();
        return uri == null ? null : Uri.parse(uri).getLastPathSegment();
    }

    public String getWidth() {
        return column("contentWidth");
    }

    public String getHeight() {
        return column("contentHeight");
    }
}
