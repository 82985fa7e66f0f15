package com.teltario.camera.start;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone's MediaStore (authority "media") as a device gives it to an app that targets API 28: a table for each
 * kind (content://media/external/images/media, video/media, images/thumbnails, video/thumbnails, file, ...); rows
 * keep the file path (_data) that the app inserts, with its folder's bucket (bucket_id, bucket_display_name), one row
 * a path (a second insert of a path answers null), and a column that a row never had answers null. Files open from
 * _data. The thumbnail calls (MediaStore.Images/Video.Thumbnails.getThumbnail, shadows registered in
 * robolectric.properties) answer the row's image or video frame, scaled to the kind's size (the platform's go
 * through an image decoder that Robolectric lacks).
 */
public class PhoneMediaStore extends ContentProvider {
    /** The columns that every table of a phone's MediaStore has. */
    private static final String[] COLUMNS = {"_data", "_size", "_display_name", "title", "mime_type", "date_added",
        "date_modified", "datetaken", "bucket_id", "bucket_display_name", "orientation", "width", "height", "latitude",
        "longitude", "description", "duration", "resolution", "media_type", "video_id", "image_id", "kind"};
    private SQLiteDatabase db;
    private final Set<String> known = new HashSet<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    /** The table of a uri: the kind (images, video, audio, file), with "_thumbnails" for its thumbnails. */
    private String table(Uri uri, Iterable<String> columns) {
        List<String> path = uri.getPathSegments();
        String table = path.size() < 2 ? "file" : path.get(1) + (path.size() > 2 && path.get(2).equals("thumbnails") ? "_thumbnails" : "");
        if (known.add(table)) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + String.join(", ", COLUMNS) + ", UNIQUE (_data))");
            known.add(table + "._id");
            for (String column : COLUMNS) {
                known.add(table + "." + column);
            }
        }
        if (columns != null) {
            for (String column : columns) {
                if (column.matches("[A-Za-z_][A-Za-z0-9_]*") && known.add(table + "." + column)) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
                }
            }
        }
        return table;
    }

    /** The selection of a uri that ends in a row's id, with the caller's. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return selection;
        }
        return "_id=" + last + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = table(uri, projection == null ? null : Arrays.asList(projection));
        Cursor cursor = db.query(table, projection, where(uri, selection), args, null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // as a device's MediaStore does, a file's row gets its folder's bucket (the folder path's lower-case hash)
        String data = values.getAsString("_data");
        if (data != null && new File(data).getParent() != null && !values.containsKey("bucket_id")) {
            values.put("bucket_id", new File(data).getParent().toLowerCase().hashCode());
            values.put("bucket_display_name", new File(data).getParentFile().getName());
        }
        long id = db.insert(table(uri, values.keySet()), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        int rows = db.update(table(uri, values.keySet()), values, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        // as a device's MediaStore does, a deleted row takes its file with it
        try (Cursor c = db.query(table(uri, null), new String[] {"_data"}, where(uri, selection), args, null, null, null)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    new java.io.File(c.getString(0)).delete();
                }
            }
        }
        int rows = db.delete(table(uri, null), where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /** The row's column, or null. */
    private String column(Uri uri, String column) {
        if (where(uri, null) == null) {
            return null;
        }
        try (Cursor c = query(uri, new String[] {column}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return column(uri, "mime_type");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, "_data");
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** The thumbnail of a row: its image (or its video's first frame) scaled to 512 (MINI_KIND) or 96 pixels; null without one. */
    static Bitmap thumbnail(ContentResolver resolver, Uri uri, int kind, boolean video) {
        String path = null;
        try (Cursor c = resolver.query(uri, new String[] {"_data"}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                path = c.getString(0);
            }
        }
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap full;
        if (video) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                full = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                full = null;
            }
        } else {
            full = BitmapFactory.decodeFile(path);
        }
        if (full == null) {
            return null;
        }
        int size = kind == MediaStore.Images.Thumbnails.MINI_KIND ? 512 : 96;
        float scale = Math.min(1f, (float) size / Math.max(full.getWidth(), full.getHeight()));
        return Bitmap.createScaledBitmap(full, Math.max(1, Math.round(full.getWidth() * scale)),
                Math.max(1, Math.round(full.getHeight() * scale)), true);
    }

    /** The media scanner: a picture scanned gets its row (a gone one loses it), and the caller is told its uri, later. */
    @Implements(android.media.MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] types,
                android.media.MediaScannerConnection.OnScanCompletedListener callback) {
            ContentResolver resolver = context.getContentResolver();
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            new Thread(() -> {
                for (String path : paths) {
                    Uri uri = null;
                    try (Cursor c = resolver.query(images, new String[] {"_id"}, "_data=?", new String[] {path}, null)) {
                        if (c.moveToFirst()) {
                            uri = ContentUris.withAppendedId(images, c.getLong(0));
                        }
                    }
                    if (!new File(path).isFile()) {
                        resolver.delete(images, "_data=?", new String[] {path});
                        uri = null;
                    } else if (uri == null) {
                        ContentValues values = new ContentValues();
                        values.put("_data", path);
                        values.put("_display_name", new File(path).getName());
                        values.put("mime_type", "image/jpeg");
                        values.put("datetaken", new File(path).lastModified());
                        uri = resolver.insert(images, values);
                    }
                    if (callback != null) {
                        callback.onScanCompleted(path, uri);
                    }
                }
            }).start();
        }
    }

    @Implements(MediaStore.Images.Thumbnails.class)
    public static class ImageThumbnails {
        @Implementation
        protected static Bitmap getThumbnail(ContentResolver resolver, long id, int kind, BitmapFactory.Options options) {
            return thumbnail(resolver, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), kind, false);
        }
    }

    @Implements(MediaStore.Video.Thumbnails.class)
    public static class VideoThumbnails {
        @Implementation
        protected static Bitmap getThumbnail(ContentResolver resolver, long id, int kind, BitmapFactory.Options options) {
            return thumbnail(resolver, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), kind, true);
        }
    }
}
