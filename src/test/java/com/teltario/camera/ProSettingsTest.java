package com.teltario.camera;

import android.graphics.Rect;
import android.view.View;

import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.SegmentedBar;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.Mode;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.PhoneClock;
import com.teltario.camera.start.PhoneSensors;
import com.teltario.camera.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.teltario.camera.SettingsMenuTest.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * C6 optimizer details: on a phone whose optimizer has details (ASUS_Z00XS, the 1.5 feature set), the optimizer set
 * to professional in the menu offers its detail sliders, and each reaches its own key of the camera's Parameters; the
 * pro mode's focus row reaches its photos and a row's Auto button puts that row back to auto. Runs in the sandbox of
 * that phone (instrumentedPackages), as PhotoReviewTest.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.teltario.camera.z00xs")
public class ProSettingsTest {

    @After
    public void leave() throws InterruptedException {
        SettingsMenuTest.leaveCamera();
    }

    @Test
    public void saturationDetailReachesTheCameraUnderItsOwnKey() throws Exception {
        CameraApp activity = professional();
        String saturation = param("asus_saturation"), contrast = param("asus_contrast");
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_optimizer_saturation_detail));
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.pro_mode_iso_title), 0.9f);
        assertNotEquals("the saturation changes", saturation, param("asus_saturation"));
        assertEquals(CameraModel.getProConfig().saturation, param("asus_saturation"));
        assertEquals("the contrast stays", contrast, param("asus_contrast"));
    }

    /** The WDR detail's slider reaches the camera's WDR and leaves its detail enhancement. */
    @Test
    public void wdrDetailReachesTheCameraUnderItsOwnKey() throws Exception {
        CameraApp activity = professional();
        String wdr = param("wdr2"), detail = CameraModel.getProConfig().detailEnhance;
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_optimizer_wdr_detail));
        // its slider row, the second "Camera" (the first heads the menu)
        int[] r = SettingsMenuTest.showRow(activity, activity.getString(R.string.n7f080146), 1);
        SettingsMenuTest.tapAt(activity, r[0] + (r[2] - r[0]) * 0.9f, (r[1] + r[3]) / 2f);
        assertNotEquals("the WDR changes", wdr, param("wdr2"));
        assertEquals("the detail enhancement stays", detail, CameraModel.getProConfig().detailEnhance);
    }

    /** The settings menu on ASUS_Z00XS, its optimizer set to professional on the window. */
    private static CameraApp professional() throws Exception {
        CameraApp activity = SettingsMenuTest.openMenu("ASUS_Z00XS");
        // the optimizer row's dots: the third is "professional"
        SettingsMenuTest.showRow(activity, activity.getString(R.string.setting_name_optimizer), 0);
        MenuItem2 optimizer = null;
        for (MenuItem2 row : SettingsMenuTest.list(activity).getComponents()) {
            optimizer = row instanceof SegmentedBar ? row : optimizer;
        }
        java.lang.reflect.Field dots = SegmentedBar.class.getDeclaredField("hitRects");
        dots.setAccessible(true);
        Rect professional = ((Rect[]) dots.get(optimizer))[2];
        int[] at = new int[2];
        SettingsMenuTest.list(activity).getLocationInWindow(at);
        SettingsMenuTest.tapAt(activity, at[0] + professional.centerX(), at[1] + professional.centerY());
        assertEquals(ImageOptimizer.Optimizer_ON, activity.mController.mModel.getImageOptimizer());
        return activity;
    }

    /**
     * PRO_NORMAL: a focus chosen on the pro view's focus row (its slider shown), then another, each reaches the
     * Parameters of its photo.
     */
    @Test
    public void focusChosenOnTheProRowReachesEachPhoto() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        StillModesTest.choose(activity, "Professional", Mode.PRO_NORMAL);
        ListMenuLayout rows = activity.findViewById(R.id.menu_listlayout);
        Rect focus = rows.getComponents().get(4).mBounds;
        View slider = activity.findViewById(R.id.slider_menu_layout);
        String before = "0";
        for (float at : new float[] {0.35f, 0.75f}) {
            ProgramStart.tapOnWindow(rows, focus.centerX() / 2f, focus.centerY());
            ProgramStart.showFrames(activity, 500);
            assertShows(activity, R.id.slider_menu_layout);
            ProgramStart.tapOnWindow(slider, slider.getWidth() / 2f, slider.getHeight() * at);
            ProgramStart.showFrames(activity, 1000);
            org.robolectric.Shadows.shadowOf(activity.getApplication()).clearBroadcastIntents();
            StillModesTest.shutter(activity);
            assertTrue("the photo", ProgramStart.await(() -> PhotoCaptureTest.newPicture() != null));
            String taken = ((PhoneCamera) org.robolectric.Shadows.shadowOf(PhotoCaptureTest.previewingCamera()))
                    .getPictureParameters().get("set_manual_focus");
            assertNotEquals("the photo is taken at the focus chosen", before, taken);
            before = taken;
        }
    }

    /**
     * PRO_NORMAL: the Auto button and the gallery show uncovered as the mode opens; with white balance, ISO and shutter
     * speed chosen, the white balance row's Auto button, then the ISO row's, shown uncovered beside its value bar,
     * which shows its values, and the flash button, each puts its row alone back to auto in the next photo.
     */
    @Test
    public void autoButtonPutsItsRowAloneBackToAuto() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        StillModesTest.choose(activity, "Professional", Mode.PRO_NORMAL);
        ProgramStart.showFrames(activity, 1000);
        assertShows(activity, R.id.option_middle_button);
        assertShows(activity, R.id.gallery_icon);
        StillModesTest.chooseManual(activity, 0, "asus_color_temp");
        String iso = StillModesTest.chooseManual(activity, 2, "iso");
        String speed = StillModesTest.chooseManual(activity, 3, "set_shutter_speed");
        ListMenuLayout rows = activity.findViewById(R.id.menu_listlayout);
        String[][] rounds = {{"0", "asus_color_temp", "0", "iso", iso}, {"2", "iso", "auto", "set_shutter_speed", speed}};
        for (String[] round : rounds) {
            Rect row = rows.getComponents().get(Integer.parseInt(round[0])).mBounds;
            ProgramStart.tapOnWindow(rows, row.centerX() / 2f, row.centerY());
            ProgramStart.showFrames(activity, 500);
            for (int id : new int[] {R.id.bar_menu_layout, R.id.option_middle_button, R.id.button_flash}) {
                assertShows(activity, id);
            }
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.option_middle_button));
            ProgramStart.showFrames(activity, 1000);
            org.robolectric.Shadows.shadowOf(activity.getApplication()).clearBroadcastIntents();
            StillModesTest.shutter(activity);
            assertTrue("the photo", ProgramStart.await(() -> PhotoCaptureTest.newPicture() != null));
            android.hardware.Camera.Parameters taken = ((PhoneCamera) org.robolectric.Shadows.shadowOf(
                    PhotoCaptureTest.previewingCamera())).getPictureParameters();
            assertEquals(round[1] + " back to auto", round[2], taken.get(round[1]));
            assertEquals(round[3] + " stays", round[4], taken.get(round[3]));
        }
    }

    /**
     * PRO_NORMAL at holds 0 and 90: each strip icon shows its word, closed and with its row open; the strip draws nothing
     * right of it, where the hint stands, while no row is open; the EV row opened twice, a value chosen each time: the
     * chosen value's hint stands beside that row over no control, and the row's label tells each value.
     */
    @Test
    public void hintAndRowWordsStandBesideTheirRows() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        StillModesTest.choose(activity, "Professional", Mode.PRO_NORMAL);
        PhoneClock.start();
        ListMenuLayout rows = activity.findViewById(R.id.menu_listlayout);
        View hint = activity.findViewById(R.id.manual_hint_text), bar = activity.findViewById(R.id.bar_menu_layout);
        Rect ev = rows.getComponents().get(1).mBounds, strip = new Rect(), at = new Rect();
        for (int hold : new int[] {0, 90}) {
            PhoneSensors.hold(hold);
            ProgramStart.showFrames(activity, 1000);
            rows.getGlobalVisibleRect(strip);
            assertWords(activity, rows);
            // where the hint stands, drawn with and without the strip (the level, which moves on as it draws, left out)
            activity.findViewById(R.id.gradienter).setAlpha(0f);
            android.graphics.Bitmap shown = screen(activity);
            rows.setAlpha(0f);
            android.graphics.Bitmap under = screen(activity);
            rows.setAlpha(1f);
            activity.findViewById(R.id.gradienter).setAlpha(1f);
            hint.getGlobalVisibleRect(at);
            for (int x = at.left; x < shown.getWidth(); x++) {
                for (int y = strip.top; y < strip.bottom; y++) {
                    assertEquals("the strip draws nothing beside it at " + x + "," + y, under.getPixel(x, y), shown.getPixel(x, y));
                }
            }
            android.graphics.Bitmap[] labels = new android.graphics.Bitmap[2];
            for (int round = 0; round < 2; round++) {
                for (int tap = 0; tap < 3 && !bar.isShown(); tap++) {
                    ProgramStart.tapOnWindow(rows, ev.centerX() / 2f, ev.centerY());
                    ProgramStart.showFrames(activity, 500);
                }
                ProgramStart.tapOnWindow(bar, bar.getWidth() / 2f, bar.getHeight() / 2f + (round == 0 ? -100 : 100));
                ProgramStart.showFrames(activity, 1000);
                assertWords(activity, rows);
                assertTrue("the hint shows", hint.isShown() && hint.getGlobalVisibleRect(at));
                assertTrue("beside the open row " + at, at.left >= strip.right
                        && at.centerY() > strip.top + ev.top && at.centerY() < strip.top + ev.bottom);
                assertCoversNoControl(activity.getWindow().getDecorView(), at);
                labels[round] = android.graphics.Bitmap.createBitmap(screen(activity), strip.left, strip.top + ev.top,
                        strip.width(), ev.height());
                ProgramStart.tapOnWindow(rows, ev.centerX() / 2f, ev.centerY());
                ProgramStart.showFrames(activity, 500);
            }
            assertFalse("the EV row tells each value", labels[0].sameAs(labels[1]));
        }
    }

    /**
     * PRO_NORMAL at holds 0 and 90, the EV row open and a value chosen: the status bar's mode name shows, and stands
     * clear of the strip (its rows, words and labels), of the value hint beside the open row and of every control.
     */
    @Test
    public void modeNameStandsClearOfTheStripAndItsHint() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        StillModesTest.choose(activity, "Professional", Mode.PRO_NORMAL);
        PhoneClock.start();
        ListMenuLayout rows = activity.findViewById(R.id.menu_listlayout);
        View bar = activity.findViewById(R.id.bar_menu_layout);
        Rect ev = rows.getComponents().get(1).mBounds, strip = new Rect(), hint = new Rect(), name = new Rect();
        // the status bar, and with it the name, comes as the first row opened closes: rounds 1 (at 0) and 2 (at 90) tell
        for (int round = 0; round < 3; round++) {
            PhoneSensors.hold(round < 2 ? 0 : 90);
            ProgramStart.showFrames(activity, 1000);
            for (int tap = 0; tap < 3 && !bar.isShown(); tap++) {
                ProgramStart.tapOnWindow(rows, ev.centerX() / 2f, ev.centerY());
                ProgramStart.showFrames(activity, 500);
            }
            ProgramStart.tapOnWindow(bar, bar.getWidth() / 2f, bar.getHeight() / 2f - 100);
            ProgramStart.showFrames(activity, 1000);
            if (round > 0) {
                android.widget.TextView label = activity.findViewById(R.id.bar_TextView0);
                assertTrue("the mode name shows", label.isShown() && label.getGlobalVisibleRect(name));
                assertEquals("Professional", label.getText().toString());
                rows.getGlobalVisibleRect(strip);
                assertTrue("the hint shows", activity.findViewById(R.id.manual_hint_text).getGlobalVisibleRect(hint));
                assertFalse("the name " + name + " stands clear of the strip " + strip, Rect.intersects(name, strip));
                assertFalse("the name " + name + " stands clear of the hint " + hint, Rect.intersects(name, hint));
                assertCoversNoControl(activity.getWindow().getDecorView(), name);
            }
            ProgramStart.tapOnWindow(rows, ev.centerX() / 2f, ev.centerY());
            ProgramStart.showFrames(activity, 500);
        }
    }

    /** Each row of the strip shows a word on its icon (the top of its left half, where the icon stands). */
    private static void assertWords(CameraApp activity, ListMenuLayout rows) {
        android.graphics.Bitmap shown = screen(activity);
        int[] at = new int[2];
        rows.getLocationInWindow(at);
        for (MenuItem2 row : rows.getComponents()) {
            Rect b = row.mBounds;
            assertTrue("row " + rows.getComponents().indexOf(row) + " has its word", bright(shown, new Rect(at[0] + b.left,
                    at[1] + b.top, at[0] + b.centerX(), at[1] + b.top + 30)) > 10);
        }
    }

    private static android.graphics.Bitmap screen(CameraApp activity) {
        View window = activity.getWindow().getDecorView();
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shown));
        return shown;
    }

    /** The white (word) pixels in the rect. */
    private static int bright(android.graphics.Bitmap shown, Rect rect) {
        int count = 0;
        for (int x = rect.left; x < rect.right; x++) {
            for (int y = rect.top; y < rect.bottom; y++) {
                int pixel = shown.getPixel(x, y);
                count += Math.min(Math.min(android.graphics.Color.red(pixel), android.graphics.Color.green(pixel)),
                        android.graphics.Color.blue(pixel)) > 200 ? 1 : 0;
            }
        }
        return count;
    }

    /** No clickable view under the view (but those as wide as the window: the preview's) shows within the rect. */
    private static void assertCoversNoControl(View view, Rect rect) {
        Rect shown = new Rect();
        if (view.isClickable() && view.getGlobalVisibleRect(shown) && view.isShown() && view.getWidth() < view.getRootView().getWidth()) {
            assertFalse("covers " + view, Rect.intersects(shown, rect));
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            assertCoversNoControl(((android.view.ViewGroup) view).getChildAt(i), rect);
        }
    }

    /**
     * The view shows on the window as it draws itself on its own, laid over what lies under it: no other view over
     * it (within rounding).
     */
    static void assertShows(CameraApp activity, int id) {
        View view = activity.findViewById(id), window = activity.getWindow().getDecorView();
        android.graphics.Bitmap own = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888), shown = android.graphics.Bitmap.createBitmap(
                window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888), laid = shown.copy(
                shown.getConfig(), true);
        view.draw(new android.graphics.Canvas(own));
        window.draw(new android.graphics.Canvas(shown));
        float alpha = view.getAlpha();
        view.setAlpha(0f);
        android.graphics.Canvas under = new android.graphics.Canvas(laid);
        window.draw(under);
        view.setAlpha(alpha);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        under.drawBitmap(own, at[0], at[1], null);
        String name = view.getResources().getResourceEntryName(id);
        int drawn = 0;
        for (int x = 0; x < own.getWidth(); x++) {
            for (int y = 0; y < own.getHeight(); y++) {
                int is = shown.getPixel(at[0] + x, at[1] + y), was = laid.getPixel(at[0] + x, at[1] + y);
                if (android.graphics.Color.alpha(own.getPixel(x, y)) > 0) {
                    drawn++;
                    assertTrue(name + " shows at " + x + "," + y, Math.abs(android.graphics.Color.red(is) - android.graphics.Color.red(was))
                            + Math.abs(android.graphics.Color.green(is) - android.graphics.Color.green(was))
                            + Math.abs(android.graphics.Color.blue(is) - android.graphics.Color.blue(was)) < 16);
                }
            }
        }
        assertTrue(name + " draws", drawn > 0);
    }
}
