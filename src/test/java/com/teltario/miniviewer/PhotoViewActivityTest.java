package com.teltario.miniviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.start.ProgramStart;

import org.robolectric.shadows.ShadowDialog;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Job D: the camera's thumbnail opens the mini viewer on the last photo. The photo is saved to the
 * camera folder and entered in the media store, the preload service is given the camera's list
 * (SampleProvider) and PhotoViewActivity is started with the intent CameraAppController.showGallery
 * builds.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    /** Robolectric has no media store: this one keeps the image, video and thumbnail tables. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, title TEXT, _display_name TEXT, datetaken INTEGER,"
                    + " mime_type TEXT, height INTEGER, width INTEGER, orientation INTEGER, _size INTEGER)");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id TEXT,"
                    + " title TEXT, _display_name TEXT, datetaken INTEGER, mime_type TEXT)");
            db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, _data TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            String path = uri.getPath();
            if (path.contains("/video/thumbnails")) {
                return "thumbnails";
            }
            return path.contains("/video/") ? "video" : "images";
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String where = selection;
            if (uri.getPathSegments().size() > 3) {
                where = "_id=" + ContentUris.parseId(uri);
            }
            return db.query(table(uri), projection, where, args, null, null, order);
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), "_id=" + ContentUris.parseId(uri), null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** A capture as the camera leaves it: a file in DCIM/Camera and its media store row. */
    private static Uri capture(Context context, String name, String mimeType, long taken) throws Exception {
        File dir = new File(SampleProvider.internalCameraPath);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("bucket_id", "12345");
        values.put("title", name);
        values.put("_display_name", name);
        values.put("datetaken", taken);
        values.put("mime_type", mimeType);
        boolean video = mimeType.startsWith("video");
        if (!video) {
            values.put("bucket_display_name", "Camera");
            values.put("width", 64);
            values.put("height", 48);
            values.put("orientation", 0);
            values.put("_size", file.length());
        }
        return context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A finger swiping the window from right to left, then the page settles. */
    private static void swipeLeft(Activity activity) {
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float y = window.getHeight() / 2f, x = window.getWidth() * 0.9f, step = window.getWidth() * 0.075f;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - step * i, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - step * 10, y, 0));
        ProgramStart.showFrames(activity, 1000);
    }

    /**
     * D1/D2: the camera's thumbnail opens the viewer on the last photo (the preload service has the camera's list,
     * the intent is the one CameraAppController.showGalleryApp builds); swiping goes through the other two photos to
     * the video; Share offers the shown item; Delete and Yes remove it.
     */
    @Test
    public void swipeThroughPhotosAndAVideoShareOneAndDeleteOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Uri video = capture(context, "VID_20240101_115900.mp4", "video/mp4", 1704110340000L);
        Uri first = capture(context, "IMG_20240101_120000.jpg", "image/jpeg", 1704110400000L);
        Uri second = capture(context, "IMG_20240101_120100.jpg", "image/jpeg", 1704110460000L);
        Uri last = capture(context, "IMG_20240101_120200.jpg", "image/jpeg", 1704110520000L);
        String photosUri = "content://com.teltario.camera.SampleProvider" + SampleProvider.internalCameraPath;
        PreloadProcessingService service = Robolectric.buildService(PreloadProcessingService.class).create().get();
        service.applyIntent(ViewerArgs.newBuilder(context).setPhotosUri(photosUri).build());
        ViewerIntentBuilder builder = ViewerArgs.newBuilder(context);
        builder.setPhotosUri(photosUri);
        builder.setInitialThumbnailUri(String.valueOf(ContentUris.parseId(last)));
        builder.setInitialOrientation("0");
        builder.setScaleBackEnable(true);
        ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, builder.build()).setup();
        controller.windowFocusChanged(true);
        PhotoViewActivity viewer = controller.get();
        assertTrue("the list loads", ProgramStart.await(() -> last.toString().equals(viewer.getCurrentUri())));

        for (Uri next : new Uri[] {second, first, video}) {
            swipeLeft(viewer);
            assertEquals(next.toString(), viewer.getCurrentUri());
        }

        ProgramStart.tapOnWindow(viewer, viewer.findViewById(R.id.share_button));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(video, share.getParcelableExtra(Intent.EXTRA_STREAM));

        ProgramStart.tapOnWindow(viewer, viewer.findViewById(R.id.delete_button));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ProgramStart.tapOnWindow(confirm.getWindow(), confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the list loses the video", ProgramStart.await(
                () -> viewer.findViewById(R.id.photo_view_pager) != null
                        && ((PhotoViewPager) viewer.findViewById(R.id.photo_view_pager)).getAdapter().getCount() == 3));
        try (Cursor row = context.getContentResolver().query(video, null, null, null, null)) {
            assertEquals("the media store row is gone", 0, row.getCount());
        }
        controller.pause().stop().destroy();
    }
}
