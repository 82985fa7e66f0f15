/*
 * Opens the shortcut configure screen as a launcher's ACTION_CREATE_SHORTCUT would, clicks the
 * first mode row, and checks the returned result. The result must carry a shortcut intent for the
 * camera widget action with that mode and the SHORTCUT source, a name and a bitmap icon, and the
 * screen must finish.
 */
package com.teltario.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.teltario.camera.config.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraShortCutWidgetConfigureAppTest {

    @Test
    public void pickingAModeReturnsAShortcutThatStartsTheCameraInIt() {
        CameraShortCutWidgetConfigureApp activity = Robolectric.buildActivity(CameraShortCutWidgetConfigureApp.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // Runs the work posted to the main looper during setup before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        int position = 0;
        // The row's third number is the index of its Mode in Mode.values(); the expected mode is
        // taken before the click.
        Mode mode = Mode.values()[activity.modeItems.get(position)[2]];
        // No view is passed; only the position selects the row.
        activity.mListView.performItemClick(null, position, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.teltario.camera.action.CAMERAWIDGET", shortcut.getAction());
        assertEquals(mode.toString(), shortcut.getStringExtra("camera_widget_mode"));
        assertEquals("SHORTCUT", shortcut.getStringExtra("camera_widget_source_type"));
        assertNotNull(result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
        assertTrue(activity.isFinishing());
    }
}
