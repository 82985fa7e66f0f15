package com.teltario.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.teltario.camera.R;
import com.teltario.camera.config.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraWidgetConfigureAppTest {

    @Test
    public void okSavesTheCheckedModesAndReturnsTheWidgetId() {
        Application app = RuntimeEnvironment.getApplication();
        // the launcher binds the new widget, then opens its configure screen with the id
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, CameraWidgetProvider.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        CameraWidgetConfigureApp activity =
                Robolectric.buildActivity(CameraWidgetConfigureApp.class, intent).setup().get();

        // the default modes come first and checked
        assertEquals(Mode.NORMAL.ordinal(), activity.modeItems.get(0)[2]);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.ok));

        String saved = app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getString("7", null);
        assertNotNull(saved);
        assertTrue(saved, saved.startsWith("NORMAL-0,HDR-0,"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(7, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAWidgetIdTheScreenCloses() {
        CameraWidgetConfigureApp activity = Robolectric.buildActivity(CameraWidgetConfigureApp.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
