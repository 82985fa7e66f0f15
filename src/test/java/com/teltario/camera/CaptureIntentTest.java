package com.teltario.camera;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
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
import static com.teltario.camera.PhotoCaptureTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7: another app's IMAGE_CAPTURE is shot, confirmed and answered; VIDEO_CAPTURE reaches the video view. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CaptureIntentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static CameraApp start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        intent.setComponent(new ComponentName(app, CameraApp.class));
        CameraApp activity = Robolectric.buildActivity(CameraApp.class, intent).setup().get();
        assertTrue("preview runs", await(() -> previewingCamera() != null));
        return activity;
    }

    /** Shutter once the preview delivers its frames, then the confirm button of the review that the capture brings up. */
    private static void shootAndConfirm(CameraApp activity) throws InterruptedException {
        PhoneCamera phone = (PhoneCamera) shadowOf(previewingCamera());
        int made = phone.getPreviewFrameCount();
        assertTrue("the next preview frames", await(() -> phone.getPreviewFrameCount() >= made + 3));
        View shutter = activity.findViewById(R.id.btn_shutter);
        assertNotNull("the still bar has a shutter", shutter);
        tap(shutter);
        assertTrue("the shot is shown for review",
                await(() -> activity.mController.mPopupView instanceof CameraPhotoView
                        && activity.findViewById(R.id.yesBTN) != null
                        && activity.findViewById(R.id.yesBTN).isShown()));
        activity.findViewById(R.id.yesBTN).performClick();
        assertTrue("the confirmed capture ends the activity", await(activity::isFinishing));
    }

    @Test
    public void imageCaptureWithOutputWritesTheJpegThereAndReturnsOk() throws Exception {
        File target = new File(folder.getRoot(), "shot.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target));
        CameraApp activity = start(intent);

        shootAndConfirm(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue("the JPEG is written to the caller's uri", target.length() > 0);
    }

    @Test
    public void imageCaptureWithoutOutputReturnsAnInlineBitmap() throws Exception {
        CameraApp activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        shootAndConfirm(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("inline-data", result.getAction());
        assertTrue(result.getParcelableExtra("data") instanceof Bitmap);
    }

    @Test
    public void videoCaptureOpensTheVideoView() throws Exception {
        CameraApp activity = start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));

        assertTrue(activity.mController.mCameraView instanceof CameraVideoView);
        assertTrue(activity.mController.mModel.isVideoCaptureIntent());
    }
}
