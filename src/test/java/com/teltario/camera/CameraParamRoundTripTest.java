/*
 * Checks that camera settings written by one CameraParam are read back by the next CameraParam
 * built on the same Application. Each test readies the device and creates the
 * CameraCustomizeFeature instance before building a param. It then changes fields, calls
 * saveSettings and builds a second param to compare. The last test overwrites the store file with
 * a foreign stream and expects the defaults.
 */
package com.teltario.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;

import com.teltario.camera.config.JpegQuality;
import com.teltario.camera.config.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectOutputStream;

/**
 * Settings survive a relaunch: CameraModel saves its param with saveSettings and the next launch's
 * new CameraParam loads the file again.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraParamRoundTripTest {

    @Test
    public void changedSettingsAreLoadedByTheNextParam() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Readies the sandboxed device before any camera object is built; each test repeats this
        // because each runs on its own Application.
        com.teltario.camera.start.ProgramStart.prepareDevice(app);

        // as CameraApp.onCreate does before the model builds its param
        com.teltario.camera.feature.CameraCustomizeFeature.getInstance(app);
        // The first param takes whatever the store holds at start, so flipping the two booleans
        // makes them differ from that state whatever it was.
        CameraParam first = new CameraParam(app);
        first.mRotateImageOn = !first.mRotateImageOn;
        first.mTimeStampOn = !first.mTimeStampOn;
        first.mJpegQuality = JpegQuality.QUALITY_FINE;
        // Seven is an arbitrary non-default count, so a reload that dropped the field would fail
        // the later equality.
        first.mRatedCount = 7;
        first.saveSettings(app, true);
        // The param must reach the file named by CamParam, since the next param reads only that
        // file.
        assertTrue(app.getFileStreamPath(CamParam.getParamStoreFileName()).exists());

        // A fresh param stands in for the next launch: it reads the file the first one just wrote.
        CameraParam next = new CameraParam(app);
        assertEquals(first.mRotateImageOn, next.mRotateImageOn);
        assertEquals(first.mTimeStampOn, next.mTimeStampOn);
        assertEquals(JpegQuality.QUALITY_FINE, next.mJpegQuality);
        assertEquals(7, next.mRatedCount);
    }

    @Test
    public void theLastCaptureModeIsLoadedByTheNextParam() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.teltario.camera.start.ProgramStart.prepareDevice(app);

        com.teltario.camera.feature.CameraCustomizeFeature.getInstance(app);
        CameraParam first = new CameraParam(app);
        // GIF is set so the reloaded mode can be told apart from the starting mode.
        first.mLastCaptureCameraMode = Mode.GIF;
        first.saveSettings(app, true);

        CameraParam next = new CameraParam(app);
        assertEquals(Mode.GIF, next.mLastCaptureCameraMode);
    }

    @Test
    public void aSettingsFileOfANewerVersionStartsWithDefaults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.teltario.camera.start.ProgramStart.prepareDevice(app);

        com.teltario.camera.feature.CameraCustomizeFeature.getInstance(app);
        // Captured before the file is replaced, so it holds the values a param gets without a
        // readable store.
        CameraParam defaults = new CameraParam(app);
        // the file that a later version of the app left behind before it was downgraded
        try (ObjectOutputStream out = new ObjectOutputStream(
                app.openFileOutput(CamParam.getParamStoreFileName(), 0))) {
            // An int, a boolean and a float replace the saved settings; the next param must not
            // take any of them as its own.
            out.writeInt(0);
            out.writeBoolean(false);
            out.writeFloat(6.9f);
        }

        // If the foreign stream were applied, quality or rotation would differ from the fresh
        // param's values.
        CameraParam next = new CameraParam(app);
        assertEquals(defaults.mJpegQuality, next.mJpegQuality);
        assertEquals(defaults.mRotateImageOn, next.mRotateImageOn);
    }
}
