package com.teltario.camera;

import android.app.Application;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stress-test mode, started as the start runs it with -Dstart.extras=test=true,test-case=CASE,generation=int:1:
 * the camera binds the test driver with its extras, and the driver's commands run the camera. The driver's state is
 * static and its commands go on, so each case runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StressTestModeTest {

    private static CameraApp start(String extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("start.extras", "test=true,generation=int:1," + extras);
        try {
            ProgramStart.prepareDevice(app);
            CameraApp activity = Robolectric.buildActivity(CameraApp.class, ProgramStart.startIntent(app)).setup().get();
            assertTrue("the preview runs", ProgramStart.await(() -> CamHolder.instance().get() != null
                    && shadowOf(CamHolder.instance().get().getCamera()).isPreviewing()));
            return activity;
        } finally {
            System.clearProperty("start.extras");
        }
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stressswitchtest")
    public void switchingSwitchesTheLens() throws Exception {
        CameraApp activity = start("test-case=switching,limit-capture=long:3");
        assertTrue("the first switch opens the front camera", ProgramStart.await(() -> CameraModel.getCameraId() == 1));
        assertTrue("the second the back one", ProgramStart.await(() -> CameraModel.getCameraId() == 0));
        // the third count closes the camera, as a finished run (not as a failed switch)
        assertTrue("the run ends", ProgramStart.await(activity::isFinishing));
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stresscapturetest")
    public void stillCaptureTakesEachCommandedPicture() throws Exception {
        CameraApp activity = start("test-case=still-capture,burst-mode=false,limit-capture=long:7");
        PhoneCamera phone = (PhoneCamera) shadowOf(CamHolder.instance().get().getCamera());
        // six capture commands, then the seventh count closes the camera
        assertTrue("the run ends", ProgramStart.await(activity::isFinishing));
        assertEquals(6, phone.getPictureCount());
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stressvideotest")
    public void videoRecordSavesAVideoEachCycle() throws Exception {
        start("test-case=video-record,video-recording-time=long:1000");
        File folder = new File(ImageStorage.cameraDirPath);
        for (int cycle = 1; cycle <= 2; cycle++) {
            int videos = cycle;
            assertTrue("cycle " + cycle + " saves its video", ProgramStart.await(() -> {
                File[] saved = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
                return saved != null && saved.length == videos && java.util.Arrays.stream(saved).allMatch(video -> video.length() > 0);
            }));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stressbursttest")
    public void stillCaptureWithBurstTakesABurstEachCommand() throws Exception {
        // burst on, as the camera has it: each command starts a burst that the stop ends 100 ms later
        CameraApp activity = start("test-case=still-capture,limit-capture=long:5");
        PhoneCamera phone = (PhoneCamera) shadowOf(CamHolder.instance().get().getCamera());
        assertTrue("the run ends", ProgramStart.await(activity::isFinishing));
        assertEquals("a burst for each of the four capture commands", 4, phone.getShotCount());
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stressclearviewertest")
    public void stillCaptureWithClearViewerGoesOnCapturing() throws Exception {
        // the viewer-clearing step on, with no viewer left over the camera: each cycle ends and the next one captures
        CameraApp activity = start("test-case=still-capture,burst-mode=false,clear-viewer=boolean:true,limit-capture=long:3");
        PhoneCamera phone = (PhoneCamera) shadowOf(CamHolder.instance().get().getCamera());
        // two capture commands, then the third count closes the camera
        assertTrue("the run ends", ProgramStart.await(activity::isFinishing));
        assertEquals(2, phone.getPictureCount());
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stressdoubleentrytest")
    public void doubleEntryOpensTheStillThenTheVideoCamera() throws Exception {
        // the second-generation driver
        start("generation=int:2,test-case=double-entry");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the still camera is asked for", ProgramStart.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue("then the video camera", ProgramStart.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(android.provider.MediaStore.INTENT_ACTION_VIDEO_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stressleavingtest")
    public void stillCaptureLeavingRelaunchesWithTheRunsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the second-generation driver, random focus on and burst off
        System.setProperty("start.extras", "test=true,generation=int:2,test-case=still-capture-leaving,burst-mode=false,random-focus=boolean:true");
        android.content.Intent relaunch;
        try {
            ProgramStart.prepareDevice(app);
            org.robolectric.android.controller.ActivityController<CameraApp> camera =
                    Robolectric.buildActivity(CameraApp.class, ProgramStart.startIntent(app)).setup();
            assertTrue("the close step ends the camera", ProgramStart.await(camera.get()::isFinishing));
            camera.pause().stop().destroy();
            assertTrue("the open step starts it again", ProgramStart.await(() -> shadowOf(app).peekNextStartedActivity() != null));
            relaunch = shadowOf(app).getNextStartedActivity();
        } finally {
            System.clearProperty("start.extras");
        }
        assertEquals("false", relaunch.getStringExtra("burst-mode"));
        assertTrue(relaunch.getBooleanExtra("random-focus", false));
    }
}
