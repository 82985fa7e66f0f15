package com.teltario.camera;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.teltario.camera.config.Mode;
import com.teltario.camera.start.ProgramStart;
import com.teltario.camera.view.CameraStillView;
import com.teltario.camera.view.CameraVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C4: choosing VIDEO_NORMAL in the mode menu of the NORMAL view brings up the video view. */
@RunWith(RobolectricTestRunner.class)
public class ModeSwitchTest {

    @Test
    public void choosingVideoNormalInTheModeMenuGivesTheVideoView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, CameraApp.class));
        CameraApp activity = Robolectric.buildActivity(CameraApp.class, intent).setup().get();
        assertNotNull("the preview runs", PresetModeLaunchTest.previewingCamera());
        assertTrue(activity.mController.mCameraView instanceof CameraStillView);

        // what GridModeItemClickListener hands the menu listener (the bar) for a chosen mode
        java.lang.reflect.Method menuBar = com.teltario.camera.view.CameraBaseView.class.getDeclaredMethod("getMenuBar");
        menuBar.setAccessible(true);
        ((com.teltario.camera.view.bar.BaseBarView) menuBar.invoke(activity.mController.mCameraView)).onControlAction(null, null, 0,
                Mode.VIDEO_NORMAL.ordinal(), Mode.VIDEO_NORMAL);
        for (int i = 0; i < 100 && !(activity.mController.mCameraView instanceof CameraVideoView); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        assertTrue("the video view replaces the still view",
                activity.mController.mCameraView instanceof CameraVideoView);
        assertEquals(Mode.VIDEO_NORMAL, activity.mController.mModel.getMode());
        assertNotNull("the video view previews", PresetModeLaunchTest.previewingCamera());
        assertFalse(activity.isFinishing());
    }
}
