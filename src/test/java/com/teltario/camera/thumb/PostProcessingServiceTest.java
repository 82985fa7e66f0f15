/*
 * Builds a 40 by 20 JPEG whose top half is red and whose EXIF tag says orientation 90, queues it
 * on PostProcessingService with image rotation on, and waits for the listener's onImageProcessed.
 * It then checks the result: a "_p.jpg" file in the redirected camera folder, the original
 * deleted, the pixels turned to 20 by 40 with red on the right, and the orientation tag reset.
 * ImageStorage.cameraDirPath is a static; the test points it at the app's cache folder for the run
 * and puts it back before the assertions.
 */
package com.teltario.camera.thumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.ExifInterface;

import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * K1: a saved JPEG queued by ImageSaver (rotation on, orientation 90) is finished in the background:
 * the processed copy "<name>_p.jpg", turned upright, replaces the original in the camera folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostProcessingServiceTest {

    /**
     * A paint of one color, used to draw the red half over the blue picture.
     */
    private static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    @Test
    public void queuedJpegIsTurnedIntoANewFileThatReplacesTheOriginal() throws Exception {
        com.teltario.camera.start.ProgramStart.prepareDevice(RuntimeEnvironment.getApplication());
        CameraApp app = Robolectric.buildActivity(CameraApp.class).get();
        com.teltario.camera.feature.CameraCustomizeFeature.getInstance(app);
        CameraModel model = new CameraModel(app);
        // With this flag set, needsPostProcessing(90) is asserted true below, so the queued shot
        // goes through rotation.
        CameraModel.getParam().mRotateImageOn = true;
        // The old folder path is kept so it can be put back once the service is done.
        String cameraDir = ImageStorage.cameraDirPath;
        File dir = new File(app.getCacheDir(), "DCIM/Camera");
        dir.mkdirs();
        ImageStorage.cameraDirPath = dir.getPath();

        // the camera's JPEG: red top half, blue bottom half, EXIF orientation 90
        Bitmap shot = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The whole picture is blue first; the rectangle then paints rows 0 to 9 red, the top half
        // of the 20 rows.
        shot.eraseColor(Color.BLUE);
        new Canvas(shot).drawRect(0, 0, 40, 10, paint(Color.RED));
        File original = new File(dir, "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(original)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The orientation is written into the file's EXIF after the JPEG is saved, because
        // compress writes no such tag.
        ExifInterface exif = new ExifInterface(original.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        model.setVideoModeSupported(true);
        assertTrue(model.needsPostProcessing(90));
        // with the service bound, a photo mode's shot is turned: the pixels as the EXIF tag said, the tag reset
        assertTrue(model.isVideoPauseAllowed() && !model.isVideoSnapshotAllowed());

        // The service is only created, not started; queueImage is called on it directly.
        ServiceController<PostProcessingService> controller = Robolectric.buildService(PostProcessingService.class).create();
        PostProcessingService service = controller.get();
        final String[] done = new String[1];
        // The listener counts the latch down once, on onImageProcessed, and records the path it
        // reports.
        final CountDownLatch latch = new CountDownLatch(1);
        service.addCallback(new ImageRotaterListener() {
            @Override public void onImageProcessed(String filepath) { done[0] = filepath; latch.countDown(); }
            @Override public void onSavingDoneNotify() { }
            @Override public void onQueueNumUpdate(int queueNum) { }
        });
        // The 90 passed here is the same orientation that the EXIF tag holds.
        service.queueImage(original.getPath(), null, null, 1000L, 90, model);
        // The wait is bounded at 20 seconds, so a job that never reports fails the test instead of
        // hanging it.
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        controller.destroy();
        model.onDispatch();
        ImageStorage.cameraDirPath = cameraDir;

        // The path is the failure message; the prefix check proves the new file landed in the
        // redirected folder.
        assertTrue(done[0], done[0].startsWith(dir.getPath() + "/") && done[0].endsWith("_p.jpg"));
        assertFalse(original.exists());
        Bitmap result;
        try (FileInputStream in = new FileInputStream(done[0])) {
            result = BitmapFactory.decodeStream(in);
        }
        // Turning 40 by 20 by 90 degrees swaps the sides, giving 20 wide and 40 high.
        assertEquals(20, result.getWidth());
        assertEquals(40, result.getHeight());
        // After a clockwise turn, source point (x, y) lands at (19 - y, x), so red rows 0 to 9
        // become columns 10 to 19; pixel (17, 20) comes from (20, 2), inside the red. The loose
        // bounds allow for JPEG loss.
        assertTrue("the red top is on the right", Color.red(result.getPixel(17, 20)) > 200 && Color.blue(result.getPixel(17, 20)) < 60);
        // The default of -1 would mean the tag is missing; UNDEFINED means it is present but
        // reset.
        assertEquals(ExifInterface.ORIENTATION_UNDEFINED,
                new ExifInterface(done[0]).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
    }
}
