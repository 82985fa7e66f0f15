/*
 * Tests CameraWidgetConfigureApp as a launcher opens it, for widget id 7 bound to
 * CameraWidgetProvider. The screen stores the mode order as a comma-ended list of "NAME-0" items
 * in the "widget_pref" preferences under the id's text. One test drags a row's handle to reorder,
 * and one starts from a stored list that holds a mode no longer offered. A third opens the screen
 * without an id. Touches are dispatched on the decor view, and the OK item is found by its text in
 * the view tree.
 */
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
import android.view.MotionEvent;

import com.teltario.camera.R;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraWidgetConfigureAppTest {

    /** The first row's handle dragged onto the second row (a finger's down, moves and up on the window). */
    private static void dragHandleToNextRow(Activity activity, android.widget.ListView list) {
        // Screen positions are taken in window coordinates, the same space the decor view's touch
        // events use.
        int[] from = new int[2], to = new int[2];
        list.getChildAt(0).findViewById(R.id.drag_list_item_image).getLocationInWindow(from);
        list.getChildAt(1).getLocationInWindow(to);
        // The finger starts 10 pixels inside the handle and ends at the second row's vertical
        // middle.
        float x = from[0] + 10, y = from[1] + 10, toY = to[1] + list.getChildAt(1).getHeight() / 2f;
        android.view.View window = activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves in equal steps, 20 ms apart. For example, from y 110 to 250 the moves land at
        // 145, 180, 215 and 250, before the up at 100 ms.
        for (int i = 1; i <= 4; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 4, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, toY, 0));
        // Lets the list finish what the drop posted before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** I2: as the launcher opens it for a new widget; the first two modes swapped by their handles, then OK. */
    @Test
    public void reorderedModesAreSavedWithOkAndTheWidgetIdReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // the launcher binds the new widget, then opens its configure screen with the id
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, CameraWidgetProvider.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, CameraWidgetConfigureApp.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        CameraWidgetConfigureApp activity =
                Robolectric.buildActivity(CameraWidgetConfigureApp.class, intent).setup().get();

        // The list is laid out by setup(), so its first two children exist for the drag.
        dragHandleToNextRow(activity, (android.widget.ListView) activity.findViewById(R.id.list_view));
        ProgramStart.tapOnWindow(activity, actionBarButton(activity.getWindow().getDecorView(), "OK"));

        String saved = app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getString("7", null);
        assertNotNull(saved);
        // Only the start is checked: HDR is now ahead of NORMAL, and the rest of the saved list
        // may vary.
        assertTrue(saved, saved.startsWith("HDR-0,NORMAL-0,"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The launcher expects its widget id back in the result for the widget to be kept.
        assertEquals(7, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    /** The settings of a widget whose saved modes begin with one this phone no longer offers: OK keeps the others. */
    @Test
    public void okKeepsTheSavedModesAfterOneThatIsNoLongerOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // commit writes the stored list before the activity reads it.
        app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit()
                .putString("7", "SUPER_RESOLUTION-0,HDR-0,NORMAL-0,").commit();
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, CameraWidgetProvider.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, CameraWidgetConfigureApp.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        CameraWidgetConfigureApp activity =
                Robolectric.buildActivity(CameraWidgetConfigureApp.class, intent).setup().get();

        ProgramStart.tapOnWindow(activity, actionBarButton(activity.getWindow().getDecorView(), "OK"));

        // SUPER_RESOLUTION is dropped and the order of the others is kept.
        assertEquals("HDR-0,NORMAL-0,",
                app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getString("7", null));
    }

    /** The action bar's item that shows this word. */
    static android.view.View actionBarButton(android.view.View view, String word) {
        // The text match ignores case, and isShown skips hidden views that carry the same word.
        if (view instanceof android.widget.TextView && word.equalsIgnoreCase(((android.widget.TextView) view).getText().toString())
                && view.isShown()) {
            return view;
        }
        // Searches depth first in child order and returns the first match, or null when no visible
        // view shows the word.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = actionBarButton(((android.view.ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withoutAWidgetIdTheScreenCloses() {
        // Without EXTRA_APPWIDGET_ID the screen cancels and finishes during setup.
        CameraWidgetConfigureApp activity = Robolectric.buildActivity(CameraWidgetConfigureApp.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
