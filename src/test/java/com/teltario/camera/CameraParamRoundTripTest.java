package com.teltario.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;

import com.teltario.camera.config.JpegQuality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings survive a relaunch: CameraModel saves its param with saveSettings and the next launch's
 * new CameraParam loads the file again.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraParamRoundTripTest {

    @Test
    public void changedSettingsAreLoadedByTheNextParam() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.teltario.camera.start.ProgramStart.prepareDevice(app);

        // as CameraApp.onCreate does before the model builds its param
        com.teltario.camera.feature.CameraCustomizeFeature.getInstance(app);
        CameraParam first = new CameraParam(app);
        first.mRotateImageOn = !first.mRotateImageOn;
        first.mTimeStampOn = !first.mTimeStampOn;
        first.mJpegQuality = JpegQuality.QUALITY_FINE;
        first.mRatedCount = 7;
        first.saveSettings(app, true);
        assertTrue(app.getFileStreamPath(CamParam.getParamStoreFileName()).exists());

        CameraParam next = new CameraParam(app);
        assertEquals(first.mRotateImageOn, next.mRotateImageOn);
        assertEquals(first.mTimeStampOn, next.mTimeStampOn);
        assertEquals(JpegQuality.QUALITY_FINE, next.mJpegQuality);
        assertEquals(7, next.mRatedCount);
    }
}
