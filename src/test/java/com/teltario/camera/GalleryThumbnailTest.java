package com.teltario.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.teltario.camera.start.ProgramStart;
import com.teltario.miniviewer.PhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C8: after a shot, tapping the thumbnail (gallery icon) opens the mini viewer on the camera folder at that photo. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class GalleryThumbnailTest {

    @Test
    public void thumbnailOpensTheMiniViewerOnThePhoto() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        Uri photo = PhotoCaptureTest.shoot(activity);
        View thumbnail = activity.findViewById(R.id.gallery_icon);
        assertNotNull("the bar shows the thumbnail", thumbnail);
        ProgramStart.await(() -> thumbnail.isEnabled() && thumbnail.getVisibility() == View.VISIBLE);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // activities started before the tap (none expected) are not the viewer's
        }

        com.teltario.camera.start.ProgramStart.tapOnWindow(activity, thumbnail);

        Intent[] started = new Intent[1];
        assertTrue("the tap starts an activity",
                ProgramStart.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(PhotoViewActivity.class.getName(), started[0].getComponent().getClassName());
        String cameraDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath();
        assertEquals("the viewer lists the camera folder",
                "content://com.teltario.camera.SampleProvider" + cameraDir + "/", started[0].getStringExtra("photos_uri"));
        assertEquals("and starts at the photo just taken",
                photo.getLastPathSegment(), started[0].getStringExtra("initial_thumbnail_uri"));
    }
}
