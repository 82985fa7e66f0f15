package com.teltario.camera;

import android.graphics.RectF;
import android.view.View;

import com.teltario.camera.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;

/** On a phone of 360 by 740 dp, each screen within three touches of the start, reached by touch: each control it shows is whole on the window and takes the touch. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port-xxhdpi")
public class ScreenWalkTest {

    @After
    public void leave() throws InterruptedException {
        SettingsMenuTest.leaveCamera();
    }

    @Test
    public void eachScreenShowsItsControlsWholeAndTheyTakeTheTouch() throws Exception {
        CameraApp activity = startAtFirstRun();
        // the first-run page, then the camera's first questions (location, SD card): each answered by its own button
        assertTrue("the first-run page", ProgramStart.await(() -> ProgramStart.shownClingButton(activity.getWindow().getDecorView()) != null));
        tap(ProgramStart.shownClingButton(activity.getWindow().getDecorView()));
        assertTrue("its OK closes it", ProgramStart.await(() -> ProgramStart.shownClingButton(activity.getWindow().getDecorView()) == null));
        for (int question = 0; question < 2; question++) {
            assertTrue("question " + question, ProgramStart.await(() -> shown(activity, R.id.dialog_root)));
            assertWhole(activity.findViewById(R.id.dialog_message));
            assertWhole(activity.findViewById(R.id.dialog_btn_positive));
            tap(activity.findViewById(R.id.dialog_btn_negative));
            ProgramStart.showFrames(activity, 200);
        }
        // the camera screen
        for (int id : new int[] {R.id.button_switch_camera, R.id.button_settings, R.id.gallery_icon, R.id.btn_record, R.id.btn_shutter, R.id.mode_button}) {
            assertWhole(activity.findViewById(id));
        }
        // the mini viewer (shutter, then the gallery thumbnail): its window, its bar's buttons, and Delete's question
        PhotoCaptureTest.awaitPreview();
        tap(activity.findViewById(R.id.btn_shutter));
        assertTrue("the photo", ProgramStart.await(() -> PhotoCaptureTest.newPicture() != null && activity.mController.mCameraView.canHandleEvents()));
        tap(activity.findViewById(R.id.gallery_icon));
        android.content.Intent[] started = new android.content.Intent[1];
        assertTrue("the thumbnail opens the viewer", ProgramStart.await(() -> (started[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        leaveCamera(activity);
        org.robolectric.android.controller.ActivityController<com.teltario.miniviewer.PhotoViewActivity> viewer =
                org.robolectric.Robolectric.buildActivity(com.teltario.miniviewer.PhotoViewActivity.class, started[0]).setup().windowFocusChanged(true);
        assertTrue("the viewer shows the photo", ProgramStart.await(() -> viewer.get().getCurrentUri() != null));
        for (int id : new int[] {R.id.photo_activity_root_view, R.id.photo_view_pager, R.id.burst_button, R.id.share_button, R.id.edit_button, R.id.beauty_button, R.id.info_button}) {
            assertWhole(viewer.get().findViewById(id));
        }
        tap(viewer.get().findViewById(R.id.delete_button));
        android.app.AlertDialog question = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertWhole(question.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        tap(question.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        assertTrue("Cancel closes the question", ProgramStart.await(() -> !question.isShowing()));
        viewer.pause().stop().destroy();
        returnToCamera(activity);
        // the video screen (Record, its bar, the stop) and the time-lapse screen's interval button and menu
        tap(activity.findViewById(R.id.btn_record));
        assertTrue("the video records", ProgramStart.await(() -> activity.mController.mCameraView.isCapturing()));
        ProgramStart.showFrames(activity, 500);
        for (int id : new int[] {R.id.record_time_info, R.id.camera_button, R.id.capture_btn, R.id.gallery_icon}) {
            assertWhole(activity.findViewById(id));
        }
        tap(activity.findViewById(R.id.capture_button));
        assertTrue("back to the photo screen", ProgramStart.await(() -> shown(activity, R.id.btn_record)));
        StillModesTest.choose(activity, "Video time lapse interval", com.teltario.camera.config.Mode.VIDEO_TIME_LAPSE_INTERVAL);
        assertTrue("its interval button", ProgramStart.await(() -> shown(activity, R.id.overlay_button) && activity.mController.mCameraView.canHandleEvents()));
        com.teltario.camera.start.PhoneClock.start();
        tap(activity.findViewById(R.id.overlay_button));
        assertTrue("the interval menu", ProgramStart.await(() -> shown(activity, R.id.menu_item_list_menu)
                && ProgramStart.shownText(activity.getWindow().getDecorView(), activity.getString(R.string.settings_time_lapse_interval)) != null));
        com.teltario.camera.component.ListMenuLayout rates = activity.findViewById(R.id.menu_item_list_menu);
        assertWhole(rates);
        ProgramStart.tapOnWindow(rates, rates.getComponents().get(0).mBounds.centerX(), rates.getComponents().get(0).mBounds.centerY());
        assertTrue("the menu closes", ProgramStart.await(() -> !shown(activity, R.id.menu_item_list_menu)));
        // recording, its dark-screen switch (a slider, which takes the touch itself) slid on darkens the screen
        tap(activity.findViewById(R.id.capture_button));
        View dark = activity.findViewById(R.id.dark_screen_switch_bar_btn);
        assertTrue("the time lapse records", ProgramStart.await(() -> activity.mController.mCameraView.isCapturing() && dark.isShown()));
        assertWhole(dark);
        ProgramStart.tapOnWindow(dark, dark.getWidth() / 2f, dark.getHeight() * 0.75f);
        assertTrue("the dark screen", ProgramStart.await(() -> ReflectionHelpers.<Boolean>getField(activity.mController.mCameraView, "darkScreenEnabled")));
        ProgramStart.tapOnWindow(dark.getRootView(), dark.getRootView().getWidth() / 2f, dark.getRootView().getHeight() / 2f);
        tap(activity.findViewById(R.id.capture_button));
        assertTrue("the time lapse stops", ProgramStart.await(() -> !activity.mController.mCameraView.isCapturing()));
        StillModesTest.choose(activity, "Camera auto", com.teltario.camera.config.Mode.NORMAL);
        // the settings menu: its button, tabs and list whole; a row opens its options, an option is chosen
        tap(activity.findViewById(R.id.button_settings));
        assertTrue("the settings menu", ProgramStart.await(() -> shown(activity, R.id.picEftList)));
        for (int id : new int[] {R.id.setting_camera_zone, R.id.setting_video_zone, R.id.setting_others_zone, R.id.setting_info_zone, R.id.picEftList}) {
            assertWhole(activity.findViewById(id));
        }
        tap(activity.findViewById(R.id.setting_others_zone));
        tap(activity.findViewById(R.id.setting_camera_zone));
        tapRow(activity, activity.getString(R.string.setting_name_delay_time));
        tapRow(activity, activity.getString(com.teltario.commonui.R.string.pref_delay_time_5secs));
        assertTrue("the self-timer is set", CameraModel.getParam().mDelayTime == com.teltario.camera.config.DelayTime.SELFTIMER_5SECONDS);
        tapRow(activity, activity.getString(com.teltario.commonui.R.string.pref_delay_time_off));
        assertTrue("and off again", CameraModel.getParam().mDelayTime == com.teltario.camera.config.DelayTime.SELFTIMER_OFF);
        com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
        assertTrue("the menu closes", ProgramStart.await(() -> !shown(activity, R.id.picEftList)));
        // the mode button opens the grid
        View window = activity.getWindow().getDecorView();
        tap(activity.findViewById(R.id.mode_button));
        // after the page that tells what it is for, at the first time
        ProgramStart.await(() -> ProgramStart.shownClingButton(window) != null || shown(activity, R.id.grid));
        if (ProgramStart.shownClingButton(window) != null) {
            tap(ProgramStart.shownClingButton(window));
        }
        assertTrue("the grid", ProgramStart.await(() -> shown(activity, R.id.grid)));
        // the grid's Info button (option_menu_toolbar_3col) opens the mode info panel
        ProgramStart.showFrames(activity, 500);
        tap(activity.findViewById(R.id.camera_done));
        assertTrue("the mode info panel", ProgramStart.await(() -> shown(activity, R.id.n7f11016a)));
        // Back closes it
        com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
        assertTrue("the panel closes", ProgramStart.await(() -> !shown(activity, R.id.n7f11016a)));
        // the still modes' own controls: Miniature's shapes and sliders, Effect's Filter button and menu, Clear picture's count apart
        StillModesTest.choose(activity, "Miniature", com.teltario.camera.config.Mode.MINIATURE);
        assertWhole(activity.findViewById(R.id.asm_left_slider_bar));
        assertWhole(activity.findViewById(R.id.asm_right_slider_bar));
        tap(activity.findViewById(R.id.menu_miniature_saturation));
        tap(activity.findViewById(R.id.menu_miniature_blur));
        StillModesTest.choose(activity, "Effect", com.teltario.camera.config.Mode.EFFECT);
        View filter = activity.findViewById(R.id.preview_setting_button);
        tap(activity.findViewById(R.id.btn_shutter));
        assertTrue("the Filter button after a photo", ProgramStart.await(() -> PhotoCaptureTest.newPicture() != null && filter.isShown()));
        tap(filter);
        View filters = activity.findViewById(R.id.n7f1100f8);
        assertTrue("the filter menu", ProgramStart.await(() -> filters != null && filters.isShown()));
        assertWhole(filters);
        com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
        assertTrue("Back closes the filter menu", ProgramStart.await(() -> !filters.isShown()));
        StillModesTest.choose(activity, "Clear picture", com.teltario.camera.config.Mode.PIC_CLEAR);
        int[] count = {R.id.picclear_indicator_count, R.id.picclear_indicator_image_01, R.id.picclear_indicator_image_02,
                R.id.picclear_indicator_image_03, R.id.picclear_indicator_image_04, R.id.picclear_indicator_image_05, R.id.button_switch_camera};
        for (int i = 0; i < count.length; i++) {
            for (int j = i + 1; j < count.length; j++) {
                assertApart(activity.findViewById(count[i]), activity.findViewById(count[j]));
            }
        }
        // Panorama: its count text and its back button (pnp_panorama_back) whole, apart from the left bar's Switch
        StillModesTest.choose(activity, "Panorama", com.teltario.camera.config.Mode.BURST_PANORAMA);
        for (int id : new int[] {R.id.panorama_text, R.id.pnp_panorama_back}) {
            assertApart(activity.findViewById(id), activity.findViewById(R.id.button_switch_camera));
        }
        // the beauty settings: Beauty chosen on the grid, its button shows them; their list, slider and reset whole, the reset taking the touch
        ProgramStart.chooseMode(activity, "Beauty");
        tap(activity.findViewById(R.id.shutter_mode_button));
        assertTrue("the beauty settings", ProgramStart.await(() -> shown(activity, R.id.asus_setting_layout_beauty)));
        View beauty = activity.findViewById(R.id.asus_setting_layout_beauty);
        for (int id : new int[] {R.id.picEftList, R.id.picEftSlider, R.id.asus_setting_item_reset_icon}) {
            assertWhole(beauty.findViewById(id));
        }
        tap(beauty.findViewById(R.id.asus_setting_item_reset));
        // the scan history: Barcode scanner in the grid, its history button; the rows, a row's result, Edit, a row's Delete
        activity.getSharedPreferences("qrcode_history_pref", android.content.Context.MODE_PRIVATE).edit().putInt("qrcode_history_count", 2)
                .putString("qrcode_history_data0", "cameraqrcode_separatorhttp://example.com/a")
                .putString("qrcode_history_data1", "cameraqrcode_separatortel:123").commit();
        ProgramStart.chooseMode(activity, "Barcode scanner");
        ScreenControlsTest.previews(activity, com.teltario.camera.view.BarcodeStillView.class);
        tap(activity.findViewById(R.id.n7f110099));
        android.content.Intent[] opened = new android.content.Intent[1];
        assertTrue("the history opens", ProgramStart.await(() -> (opened[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        leaveCamera(activity);
        android.app.Activity history = org.robolectric.Robolectric.buildActivity(com.teltario.camera.component.barcode.CameraQRCodeHistoryApp.class, opened[0]).setup().get();
        ProgramStart.showFrames(history, 300);
        android.widget.ListView list = history.findViewById(R.id.list_qrcode_history);
        assertTrue("its two rows", ProgramStart.await(() -> list.getChildCount() == 2));
        for (int id : new int[] {R.id.n7f1101b4, R.id.n7f1101b6, R.id.n7f1101b7, R.id.n7f1101b5}) {
            assertWhole(list.getChildAt(1).findViewById(id));
        }
        android.app.Dialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        tap(list.getChildAt(1));
        assertTrue("the row's result", ProgramStart.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != before));
        tap(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        tap(history.findViewById(R.id.menu_clear));
        tap(list.getChildAt(0).findViewById(R.id.n7f1101b3));
        assertTrue("a row less", ProgramStart.await(() -> list.getAdapter().getCount() == 1));
        // Back ends its editing, the next closes it, and the camera shows again
        for (int back = 0; back < 2; back++) {
            com.teltario.camera.start.PhoneControls.pressKey(history, android.view.KeyEvent.KEYCODE_BACK);
        }
        assertTrue("its Back closes it", history.isFinishing());
        returnToCamera(activity);
        // Back (after what shows over the camera) asks for a rating: its words and buttons whole, its Later leaves
        for (int back = 0; back < 3 && !shown(activity, R.id.dialog_root); back++) {
            com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
            ProgramStart.showFrames(activity, 500);
        }
        assertTrue("the rate prompt", shown(activity, R.id.dialog_root));
        for (int id : new int[] {R.id.dialog_title, R.id.dialog_message, R.id.dialog_checkbox, R.id.dialog_btn_positive}) {
            assertWhole(activity.findViewById(id));
        }
        tap(activity.findViewById(R.id.dialog_btn_negative));
        assertTrue("its Later leaves the camera", activity.isFinishing());
    }

    /** The camera leaves the screen to the screen it opened, as the phone pauses and stops it. */
    static void leaveCamera(CameraApp activity) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
    }

    /** That screen closed, the camera shows again and previews. */
    static void returnToCamera(CameraApp activity) throws InterruptedException {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnRestart(activity);
        system.callActivityOnStart(activity);
        system.callActivityOnResume(activity);
        PhotoCaptureTest.awaitPreview();
    }

    static boolean shown(android.app.Activity activity, int id) {
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    /** The view's name for a message: its id's entry name, or its class. */
    static String name(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }

    /** The control shows, not 0 px, whole on its window (as it shows turned). */
    static void assertWhole(View control) {
        assertTrue(name(control) + " shows", control.isShown());
        assertTrue(name(control) + " is " + control.getWidth() + "x" + control.getHeight(), control.getWidth() > 0 && control.getHeight() > 0);
        android.graphics.Matrix toWindow = new android.graphics.Matrix();
        control.transformMatrixToGlobal(toWindow);
        RectF shown = new RectF(0, 0, control.getWidth(), control.getHeight());
        toWindow.mapRect(shown);
        View window = control.getRootView();
        assertTrue(name(control) + " at " + shown + " whole on the window", new RectF(-1, -1, window.getWidth() + 1, window.getHeight() + 1).contains(shown));
    }

    /** Taps the control, whole on the window, at its middle as a finger does; fails unless the touch reaches it (no view over it takes it first). */
    static void tap(View control) {
        assertWhole(control);
        Object listeners = ReflectionHelpers.callInstanceMethod(control, "getListenerInfo");
        View.OnTouchListener own = ReflectionHelpers.getField(listeners, "mOnTouchListener");
        boolean[] reached = new boolean[1];
        control.setOnTouchListener((view, event) -> {
            reached[0] = true;
            return own != null && own.onTouch(view, event);
        });
        try {
            ProgramStart.tapOnWindow(control, control.getWidth() / 2f, control.getHeight() / 2f);
        } finally {
            control.setOnTouchListener(own);
        }
        assertTrue("a touch on " + name(control) + " reaches it", reached[0]);
    }

    /** The camera started as PhotoCaptureTest.startCamera starts it, its first-run page and questions left to the walk. */
    static CameraApp startAtFirstRun() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app, "Nexus 6");
        com.teltario.camera.control.DialogControl.release();
        CameraApp activity = org.robolectric.Robolectric.buildActivity(CameraApp.class, new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER).setClass(app, CameraApp.class)).setup().get();
        SettingsMenuTest.started = activity;
        PhotoCaptureTest.awaitPreview();
        return activity;
    }

    /** Both show whole on the window, neither over the other. */
    static void assertApart(View one, View other) {
        assertWhole(one);
        assertWhole(other);
        android.graphics.Rect a = new android.graphics.Rect(), b = new android.graphics.Rect();
        one.getGlobalVisibleRect(a);
        other.getGlobalVisibleRect(b);
        assertTrue(name(one) + " at " + a + " clear of " + name(other) + " at " + b, !android.graphics.Rect.intersects(a, b));
    }

    /** Taps the settings list's row with this text, scrolled whole into the list and the window by a finger. */
    static void tapRow(CameraApp activity, String text) throws Exception {
        int[] row = SettingsMenuTest.showRow(activity, text, 0);
        View window = activity.getWindow().getDecorView();
        assertTrue(text + " whole on the window", row[0] >= 0 && row[1] >= 0 && row[2] <= window.getWidth() && row[3] <= window.getHeight() && row[3] > row[1]);
        SettingsMenuTest.tapAt(activity, (row[0] + row[2]) / 2f, (row[1] + row[3]) / 2f);
    }
}
