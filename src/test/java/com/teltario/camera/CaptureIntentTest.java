/*
 * Launches CameraApp with another app's IMAGE_CAPTURE or VIDEO_CAPTURE intent and drives it
 * through the window, as a user would. The start helper points the intent at CameraApp, clears the
 * shared dialog and waits for live preview frames before any tap. shootAndConfirm and
 * recordAndConfirm tap the shutter or record, wait for the review, confirm it, and then wait until
 * the activity finishes or starts the cropper. Each test then reads the result code, result intent
 * or started activity from the activity's shadow.
 */
package com.teltario.camera;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.ProgramStart;
import com.teltario.camera.view.CameraPhotoView;
import com.teltario.camera.view.CameraVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.teltario.camera.start.ProgramStart.await;
import static com.teltario.camera.PhotoCaptureTest.previewingCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7: another app's IMAGE_CAPTURE (also with crop) and VIDEO_CAPTURE (also as MMS) are captured, confirmed and answered. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CaptureIntentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The camera for the caller's intent, once its preview delivers frames. */
    private static CameraApp start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // The caller's intent names no component, so it is pinned to CameraApp for Robolectric to
        // build it.
        intent.setComponent(new ComponentName(app, CameraApp.class));
        // an earlier test's activity was never destroyed, as a phone's would be: its shared dialog goes with it
        com.teltario.camera.control.DialogControl.release();
        CameraApp activity = Robolectric.buildActivity(CameraApp.class, intent).setup().get();
        // previewingCamera comes from PhotoCaptureTest and is null until a camera is previewing.
        assertTrue("preview runs", await(() -> previewingCamera() != null));
        PhoneCamera phone = (PhoneCamera) shadowOf(previewingCamera());
        int made = phone.getPreviewFrameCount();
        // The frame count is read once, then three more frames are required, so the preview is
        // known to be delivering rather than just started.
        assertTrue("the next preview frames", await(() -> phone.getPreviewFrameCount() >= made + 3));
        // Gets past the first-run screen so the shutter is reachable.
        ProgramStart.passFirstRun(activity);
        return activity;
    }

    /** Shutter, then the confirm button of the review that the capture brings up, each tapped on the window. */
    private static void shootAndConfirm(CameraApp activity) throws InterruptedException {
        View shutter = activity.findViewById(R.id.btn_shutter);
        assertNotNull("the still bar has a shutter", shutter);
        // The tap goes through the window at the view's place, so anything lying over the shutter
        // would take it.
        ProgramStart.tapOnWindow(activity, shutter);
        // Review is detected by the controller's popup being a CameraPhotoView together with a
        // shown yes button.
        assertTrue("the shot is shown for review",
                await(() -> activity.mController.mPopupView instanceof CameraPhotoView
                        && activity.findViewById(R.id.yesBTN) != null
                        && activity.findViewById(R.id.yesBTN).isShown()));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.yesBTN));
        // Either outcome counts here: a plain capture finishes the activity, while a crop request
        // starts the cropper for a result instead.
        assertTrue("the confirmed capture ends the activity or starts the cropper", await(() -> activity.isFinishing()
                || shadowOf(activity).peekNextStartedActivityForResult() != null));
    }

    @Test
    public void imageCaptureWithOutputWritesTheJpegThereAndReturnsOk() throws Exception {
        // A file in the rule's temporary folder, so the written length can be checked and the file
        // is removed after the test.
        File target = new File(folder.getRoot(), "shot.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target));
        CameraApp activity = start(intent);

        shootAndConfirm(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A positive length shows the JPEG went to the caller's EXTRA_OUTPUT file.
        assertTrue("the JPEG is written to the caller's uri", target.length() > 0);
    }

    @Test
    public void imageCaptureWithoutOutputReturnsAnInlineBitmap() throws Exception {
        CameraApp activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        shootAndConfirm(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Without EXTRA_OUTPUT, the result carries the action "inline-data" and the picture as a
        // Bitmap in the "data" extra.
        assertEquals("inline-data", result.getAction());
        assertTrue(result.getParcelableExtra("data") instanceof Bitmap);
    }

    @Test
    public void imageCaptureWithCropReturnsTheCroppersResult() throws Exception {
        // The crop extra is the string "true", not a boolean.
        CameraApp activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("crop", "true"));

        shootAndConfirm(activity);

        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The cropper's data uri must point at the saved shot, which needs a non-empty file.
        assertTrue("the cropper gets the saved shot", new File(crop.intent.getData().getPath()).length() > 0);
        // An 8 by 8 bitmap stands for the cropper's output.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Delivering the cropper's result must finish the camera and pass a Bitmap on to the
        // caller.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getParcelableExtra("data") instanceof Bitmap);
    }

    /**
     * Record and stop, each tapped on the window, then the review's confirm there: the caller gets RESULT_OK with the
     * video's uri, whose row names a non-empty file.
     */
    private static String recordAndConfirm(CameraApp activity) throws InterruptedException {
        // A video capture intent must open in the video view before recording.
        assertTrue(activity.mController.mCameraView instanceof CameraVideoView);
        VideoModeRecordTest.recordAndStop(activity);
        assertTrue("the recording is shown for review", await(() -> activity.findViewById(R.id.yesBTN) != null
                && activity.findViewById(R.id.yesBTN).isShown()));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.yesBTN));
        assertTrue("the confirmed recording ends the activity", await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result's data uri is looked up in the media store for its _data column, which gives
        // the file path.
        Uri video = shadowOf(activity).getResultIntent().getData();
        try (Cursor row = activity.getContentResolver().query(video, new String[] {"_data"}, null, null, null)) {
            assertTrue("the uri has its row", row.moveToFirst());
            assertTrue("a non-empty video", new File(row.getString(0)).length() > 0);
            // The path is returned so callers can check its extension.
            return row.getString(0);
        }
    }

    @Test
    public void videoCaptureReturnsTheRecordedVideo() throws Exception {
        CameraApp activity = start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));

        // A plain video capture ends in an .mp4 file.
        assertTrue(recordAndConfirm(activity).endsWith(".mp4"));
    }

    @Test
    public void videoCaptureWithASmallSizeLimitRecordsAnMmsVideoAndReturnsIt() throws Exception {
        // A 100000-byte size limit switches the model into MMS video mode before any recording.
        CameraApp activity = start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100000L));

        assertEquals(com.teltario.camera.config.Mode.MMS_VIDEO, activity.mController.mModel.getMode());
        // The MMS recording's file name ends in _MMS.3gp.
        assertTrue(recordAndConfirm(activity).endsWith("_MMS.3gp"));
    }
}
