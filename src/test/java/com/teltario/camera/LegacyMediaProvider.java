package com.teltario.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The MediaStore as a device gives it to an app that targets API 28: rows keep the file path (_data) that the
 * app inserts. Robolectric's own media provider plays scoped storage and refuses _data. Install with
 * {@code Robolectric.setupContentProvider(LegacyMediaProvider.class, "media")}.
 */
public class LegacyMediaProvider extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", (long) rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    /** The row of a uri ending in its id, else null. */
    synchronized ContentValues row(Uri uri) {
        try {
            long id = ContentUris.parseId(uri);
            return id >= 1 && id <= rows.size() ? rows.get((int) id - 1) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<ContentValues> found = new ArrayList<>();
        ContentValues one = row(uri);
        if (one != null) {
            found.add(one);
        } else if (selection == null) {
            found.addAll(rows);
        } else if (args != null && args.length == 1 && selection.replace(" ", "").equals("_data=?")) {
            for (ContentValues r : rows) {
                if (args[0].equals(r.getAsString("_data"))) found.add(r);
            }
        }
        String[] columns = projection != null ? projection
                : found.isEmpty() ? new String[] {"_id", "_data"} : found.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues r : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = r.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues r = row(uri);
        if (r == null || r.getAsString("_data") == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(r.getAsString("_data")), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        ContentValues r = row(uri);
        return r == null ? null : r.getAsString("mime_type");
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues r = row(uri);
        if (r == null) return 0;
        r.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        ContentValues r = row(uri);
        if (r == null) return 0;
        r.clear();
        return 1;
    }
}
