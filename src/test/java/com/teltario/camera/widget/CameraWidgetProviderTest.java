/*
 * Robolectric test of the widget's update path: it seeds a saved mode list for widget id 5, binds
 * that id to the provider, runs onUpdate, then clicks the mode icon in the recorded views and
 * checks the intent that click starts.
 */
package com.teltario.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltario.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class CameraWidgetProviderTest {

    @Test
    public void updateShowsTheSavedModesAndAModeIconStartsTheCameraInIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Seeded before onUpdate so the built views see it; the key is the widget id as text, and
        // the asserts expect the first entry, HDR-0, as mode HDR on camera 0.
        app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putString("5", "HDR-0,NORMAL-0,").commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        shadowManager.bindAppWidgetId(5, new ComponentName(app, CameraWidgetProvider.class));

        new CameraWidgetProvider().onUpdate(app, manager, new int[] { 5 });

        View widget = shadowManager.getViewFor(5);
        assertNotNull(widget);
        View icon = widget.findViewById(R.id.mode_icon);
        assertNotNull(icon);
        icon.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.teltario.camera.action.CAMERAWIDGET", started.getAction());
        assertEquals("HDR", started.getStringExtra("camera_widget_mode"));
        // The -1 default keeps a missing extra from passing as camera 0.
        assertEquals(0, started.getIntExtra("camera_widget_cameraid", -1));
        assertEquals("WIDGET", started.getStringExtra("camera_widget_source_type"));
    }
}
