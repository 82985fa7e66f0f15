package com.teltario.miniviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job D: the camera's thumbnail opens the mini viewer on the last capture. The captures are in the camera folder
 * and the phone's media store, the preload service is given the camera's list (SampleProvider) and
 * PhotoViewActivity is started with the intent CameraAppController.showGalleryApp builds.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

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
        ProgramStart.tapOnWindow(viewer, confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the list loses the video", ProgramStart.await(
                () -> viewer.findViewById(R.id.photo_view_pager) != null
                        && ((PhotoViewPager) viewer.findViewById(R.id.photo_view_pager)).getAdapter().getCount() == 3));
        try (Cursor row = context.getContentResolver().query(video, null, null, null, null)) {
            assertEquals("the media store row is gone", 0, row.getCount());
        }
        assertFalse("and its file", new File(SampleProvider.internalCameraPath, "VID_20240101_115900.mp4").exists());
        controller.pause().stop().destroy();
    }
}
