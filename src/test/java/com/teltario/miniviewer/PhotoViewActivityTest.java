package com.teltario.miniviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.teltario.miniviewer.data.PhotoCursor;
import com.teltario.miniviewer.fragment.ActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job D: the camera's thumbnail opens the mini viewer on the last photo. The photo is saved to the
 * camera folder and entered in the media store, the preload service is given the camera's list
 * (SampleProvider) and PhotoViewActivity is started with the intent CameraAppController.showGallery
 * builds.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Test
    public void thumbnailOpensTheViewerOnTheLastPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.teltario.camera.start.ProgramStart.prepareDevice(RuntimeEnvironment.getApplication());

        // A photo as the camera leaves it: a JPEG in DCIM/Camera and its media store row.
        File dir = new File(SampleProvider.internalCameraPath);
        dir.mkdirs();
        File jpeg = new File(dir, "IMG_20240101_120000.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", jpeg.getAbsolutePath());
        values.put("bucket_id", "12345");
        values.put("bucket_display_name", "Camera");
        values.put("title", "IMG_20240101_120000");
        values.put("_display_name", jpeg.getName());
        values.put("datetaken", 1704110400000L);
        values.put("mime_type", "image/jpeg");
        values.put("width", 64);
        values.put("height", 48);
        values.put("orientation", 0);
        values.put("_size", jpeg.length());
        Uri photo = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // The camera's list as SampleProvider gives it.
        String photosUri = "content://com.teltario.camera.SampleProvider" + SampleProvider.internalCameraPath;
        PhotoCursor list = new PhotoCursor(context.getContentResolver().query(Uri.parse(photosUri), null, null, null, null));
        assertEquals(1, list.getCount());
        assertTrue(list.moveToFirst());
        assertEquals(photo.toString(), list.getUriString());
        assertEquals(jpeg.getAbsolutePath(), list.getPath());
        list.close();

        // CameraAppController.preloadMiniViewerProcess: the bound preload service gets the list.
        PreloadProcessingService service = Robolectric.buildService(PreloadProcessingService.class).create().get();
        service.applyIntent(ViewerArgs.newBuilder(context).setPhotosUri(photosUri).build());

        // CameraAppController.showGallery(uri): the viewer on the photo the thumbnail shows.
        ViewerIntentBuilder builder = ViewerArgs.newBuilder(context);
        builder.setPhotosUri(photosUri);
        builder.setInitialThumbnailUri(String.valueOf(ContentUris.parseId(photo)));
        builder.setInitialOrientation("0");
        builder.setScaleBackEnable(true);
        Intent intent = builder.build();

        ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        PhotoViewActivity viewer = controller.get();
        // The list is loaded on the preload worker thread and handed to the viewer's handler.
        for (int i = 0; i < 100 && viewer.getCurrentUri() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(photo.toString(), viewer.getCurrentUri());
        assertEquals(0, viewer.getCurrentPhotoIndex());
        PhotoViewPager pager = viewer.findViewById(R.id.photo_view_pager);
        assertNotNull(pager.getAdapter());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // The page on screen draws the photo.
        ActionListener page = null;
        for (int i = 0; i < 100 && (page == null || page.getPhotoView() == null
                || page.getPhotoView().getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
                if (f instanceof ActionListener) {
                    page = (ActionListener) f;
                }
            }
        }
        assertNotNull(page);
        Bitmap shown = ((BitmapDrawable) page.getPhotoView().getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        controller.pause().stop().destroy();
    }
}
