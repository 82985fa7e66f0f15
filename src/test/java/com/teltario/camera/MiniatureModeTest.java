package com.teltario.camera;

import android.database.Cursor;
import android.net.Uri;

import com.teltario.camera.config.Mode;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * B/C5 miniature: chosen in the mode grid on the window, its shutter saves the tilt-shifted preview (the phone's
 * RenderScript runs the mode's pipeline) as one photo with its row, opens the shutter again with its sound and opens
 * its review, Back from which returns to the camera for the next photo; the photo keeps the tilt-shift band sharp where a finger
 * drawn on the area left it; its record button records the miniature video, after which the photos keep the scene. The
 * camera singletons would carry the mode into the next test, so each test runs in a sandbox of its own.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MiniatureModeTest {
    private CameraApp activity;

    /** The camera is left as a user leaves it: its preview would keep feeding the tilt-shift pipeline. */
    @org.junit.After
    public void leave() {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.photo")
    public void shutterSavesTheTiltShiftedPhoto() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        android.os.Looper main = android.os.Looper.getMainLooper();
        android.view.View shutterEffect = activity.findViewById(R.id.shutter_effect);
        for (int round = 0; round < 3; round++) {
            org.robolectric.Shadows.shadowOf(activity.getApplication()).clearBroadcastIntents();
            long tapped = android.os.SystemClock.uptimeMillis();
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
            // the photo is saved and its review opens
            android.content.Intent[] review = new android.content.Intent[1];
            for (int i = 0; i < 500 && review[0] == null; i++, Thread.sleep(20)) {
                org.robolectric.Shadows.shadowOf(main).idle();
                review[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            }
            assertTrue("the review opens", review[0] != null);
            assertEquals(com.teltario.miniviewer.PhotoViewActivity.class.getName(), review[0].getComponent().getClassName());
            Uri uri = PhotoCaptureTest.newPicture().getData();
            assertEquals(uri.getLastPathSegment(), review[0].getStringExtra("initial_thumbnail_uri"));
            try (Cursor row = activity.getContentResolver().query(uri, new String[] {"_data", "mime_type"}, null, null, null)) {
                assertTrue("its row", row.moveToFirst());
                assertEquals("image/jpeg", row.getString(1));
                File photo = new File(row.getString(0));
                assertTrue("a JPEG of the mode: " + photo, photo.getName().endsWith("_MT.jpg") && photo.length() > 0);
            }
            // the review covers the camera, the first time once the tap's 650 ms and the shutter's opening are over, then before them
            if (round == 0) {
                org.robolectric.Shadows.shadowOf(main).idleFor(java.time.Duration.ofMillis(900));
                assertEquals("the shutter opens with its sound", 1, org.robolectric.shadows.ShadowMediaActionSound.getPlayCount(android.media.MediaActionSound.SHUTTER_CLICK));
                assertEquals("the shutter opens", android.view.View.GONE, shutterEffect.getVisibility());
            }
            assertEquals("covered before the 650 ms", round > 0, android.os.SystemClock.uptimeMillis() - tapped < 650);
            system.callActivityOnPause(activity);
            system.callActivityOnStop(activity);
            org.robolectric.android.controller.ActivityController<com.teltario.miniviewer.PhotoViewActivity> viewer =
                    org.robolectric.Robolectric.buildActivity(com.teltario.miniviewer.PhotoViewActivity.class, review[0]).setup();
            org.robolectric.Shadows.shadowOf(main).idleFor(java.time.Duration.ofSeconds(1));
            // a second on the phone's clock, which names the photos: the camera, back within its second, would name the next one the same
            Thread.sleep(1000);
            assertTrue("the camera stays while the review shows", !activity.isFinishing());
            com.teltario.camera.start.PhoneControls.pressKey(viewer.get(), android.view.KeyEvent.KEYCODE_BACK);
            assertTrue("Back closes the review", viewer.get().isFinishing());
            system.callActivityOnRestart(activity);
            system.callActivityOnStart(activity);
            system.callActivityOnResume(activity);
            viewer.pause().stop().destroy();
            StillModesTest.opens(activity, Mode.MINIATURE);
            assertTrue("the camera stays", !activity.isFinishing());
            assertEquals("one sound a photo", round + 1, org.robolectric.shadows.ShadowMediaActionSound.getPlayCount(android.media.MediaActionSound.SHUTTER_CLICK));
            assertEquals("the shutter open", android.view.View.GONE, shutterEffect.getVisibility());
            assertEquals("one review a photo", null, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
            try (Cursor rows = activity.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                assertEquals("one photo a tap", round + 1, rows.getCount());
            }
        }
    }

    /**
     * The shape buttons show with their words (Band, Circle) under the remaining-time indicator, uncovered and clear of
     * the other controls, the chosen one green; each tapped on the window gives the next photo's sharp area its shape
     * (the photo as the sensor took it, the band across it from top to bottom): Circle, Band, then Circle again.
     */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.shape")
    public void shapeButtonsGiveThePhotoTheirShape() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
        // a fine chequer before the lens: sharp where the photo is, smooth where it is blurred
        com.teltario.camera.start.PhoneCamera.setScene(chequer());
        ProgramStart.showFrames(activity, 500);
        android.view.View panel = activity.findViewById(R.id.miniature_top_panel);
        android.graphics.Rect shapes = new android.graphics.Rect(), other = new android.graphics.Rect();
        assertTrue("the buttons show", panel.getGlobalVisibleRect(shapes));
        for (android.view.View control : controls(activity.getWindow().getDecorView(), panel, new java.util.ArrayList<>())) {
            assertTrue("clear of " + control, !control.getGlobalVisibleRect(other) || !android.graphics.Rect.intersects(shapes, other));
        }
        assertEquals("Band chosen at first", 0xFF2DB767, colourOnWindow(activity.findViewById(R.id.menu_miniature_blur)));
        int[] shape = {R.id.menu_miniature_saturation, R.id.menu_miniature_blur, R.id.menu_miniature_saturation};
        for (int round = 0; round < shape.length; round++) {
            android.view.View chosen = activity.findViewById(shape[round]);
            ProSettingsTest.assertShows(activity, shape[round]);
            ProSettingsTest.assertShows(activity, ((android.view.ViewGroup) chosen).getChildAt(0).getId());
            ProgramStart.tapOnWindow(activity, chosen);
            ProgramStart.showFrames(activity, 300);
            assertEquals("the chosen one green", 0xFF2DB767, colourOnWindow(chosen));
            assertEquals("the other grey", 0xFF505050, colourOnWindow(activity.findViewById(shape[(round + 1) % 2])));
            android.graphics.Bitmap photo = photo();
            assertTrue("sharp in the middle", contrast(photo, photo.getWidth() / 2, photo.getHeight() / 2) > 20);
            assertTrue("blurred at the side", contrast(photo, photo.getWidth() / 16, photo.getHeight() / 2) < 10);
            assertEquals(round % 2 == 0 ? "a circle: blurred above the middle" : "a band: sharp above the middle",
                    round % 2 == 1, contrast(photo, photo.getWidth() / 2, photo.getHeight() / 16) > 20);
        }
    }

    /** A fine chequer of the preview's size, 4 pixels a square: an NV21 frame. */
    private static byte[] chequer() {
        android.hardware.Camera.Size size = PhotoCaptureTest.previewingCamera().getParameters().getPreviewSize();
        byte[] scene = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(scene, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            scene[i] = (byte) ((i % size.width / 4 + i / size.width / 4) % 2 == 0 ? 30 : 220);
        }
        return scene;
    }

    /** A photo as a user takes it: the shutter tapped on the window, its review, and Back to the camera. */
    private android.graphics.Bitmap photo() throws Exception {
        android.graphics.Bitmap photo;
        try (Cursor row = activity.getContentResolver().query(shoot(activity), new String[] {"_data"}, null, null, null)) {
            assertTrue("its row", row.moveToFirst());
            photo = android.graphics.BitmapFactory.decodeFile(row.getString(0));
        }
        ProgramStart.showFrames(activity, 500);
        return photo;
    }

    /** How far the green of neighbouring pixels differs on average in the 16 x 16 square about the point. */
    private static int contrast(android.graphics.Bitmap photo, int x, int y) {
        int sum = 0;
        for (int i = x - 8; i < x + 8; i++) {
            for (int j = y - 8; j < y + 8; j++) {
                sum += Math.abs(android.graphics.Color.green(photo.getPixel(i + 1, j)) - android.graphics.Color.green(photo.getPixel(i, j)));
            }
        }
        return sum / 256;
    }

    /** The controls under the view that show, but those under the one left out: its clickable views, the full-window layers apart. */
    private static java.util.List<android.view.View> controls(android.view.View view, android.view.View out, java.util.List<android.view.View> found) {
        if (view != out && view.isShown() && (view.isClickable() || view instanceof com.teltario.camera.component.SliderBar) && view.getWidth() < view.getRootView().getWidth()) {
            found.add(view);
        } else if (view != out && view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                controls(((android.view.ViewGroup) view).getChildAt(i), out, found);
            }
        }
        return found;
    }

    /** The colour the window shows at the view's top left corner. */
    private static int colourOnWindow(android.view.View view) {
        android.view.View window = view.getRootView();
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shown));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return shown.getPixel(at[0] + 2, at[1] + 2);
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.video")
    public void recordButtonRecordsTheMiniatureVideo() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
        com.teltario.camera.start.PhoneCamera.setScene(chequer());
        PhotoCaptureTest.awaitPreview();
        PhotoCaptureTest.awaitPreview();
        double light = brightness(photo());
        File video = VideoModeRecordTest.recordTwin(activity, Mode.VIDEO_MINIATURE, R.id.btn_shutter);
        assertTrue(video.getName(), video.getName().endsWith("_MT.mp4"));
        // back in the mode, its bar is the only one: the sliders it drives are those in their places
        StillModesTest.opens(activity, Mode.MINIATURE);
        slidersShowInTheirPlaces();
        // the photos after the video keep the scene: the band sharp in the middle, the rest blurred, as bright as before
        for (int round = 0; round < 2; round++) {
            android.graphics.Bitmap photo = photo();
            assertEquals("the band in the middle", 0.5, band(photo), 0.06);
            assertEquals("as bright as before the video", light, brightness(photo), 10);
        }
    }


    /** The bottom row shows Gallery and Mode beside Record and Shutter: twice, Gallery opens the photo just taken, and Mode the grid, where another mode is chosen. */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.row")
    public void galleryOpensTheLastPhotoAndModeTheGrid() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        for (Object[] other : new Object[][] {{"HDR", Mode.HDR}, {"Effect", Mode.EFFECT}}) {
            StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
            String photo = shoot(activity).toString();
            assertTrue(ProgramStart.await(() -> activity.mController.mCameraView.canHandleEvents()));
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.gallery_icon));
            android.content.Intent[] started = new android.content.Intent[1];
            assertTrue("Gallery opens the viewer", ProgramStart.await(() -> (started[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null));
            org.robolectric.android.controller.ActivityController<com.teltario.miniviewer.PhotoViewActivity> viewer =
                    org.robolectric.Robolectric.buildActivity(com.teltario.miniviewer.PhotoViewActivity.class, started[0]).setup();
            viewer.windowFocusChanged(true);
            assertTrue("at the photo " + photo, ProgramStart.await(() -> photo.equals(viewer.get().getCurrentUri())));
            viewer.pause().stop().destroy();
            // Mode opens the grid, its tile the other mode
            StillModesTest.choose(activity, (String) other[0], (Mode) other[1]);
        }
    }

    /**
     * The blur and the saturation sliders, each dragged twice on the window: each shows its thumb where its level says, and
     * the next photo is as blurred (the lines' edges) or as saturated (the colours' distance from grey) as the level says.
     */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.sliders")
    public void eachSliderSetsTheNextPhotosBlurOrSaturation() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
        android.hardware.Camera.Size size = PhotoCaptureTest.previewingCamera().getParameters().getPreviewSize();
        com.teltario.camera.start.PhoneCamera.setScene(stripes(size.width, size.height));
        // the scene reaches the tilt-shift pipeline with the next frames
        PhotoCaptureTest.awaitPreview();
        PhotoCaptureTest.awaitPreview();
        android.view.View blur = activity.findViewById(R.id.asm_left_slider_bar);
        android.view.View saturation = activity.findViewById(R.id.asm_right_slider_bar);
        slidersShowInTheirPlaces();
        double[] photo = shootAndMeasure();
        double sharpness = photo[0], grey = photo[1];
        int[][] drags = {{5, 10}, {10, 0}};
        for (int[] drag : drags) {
            dragOnWindow(saturation, drag[0], drag[1]);
            assertEquals("the saturation thumb at its level", drag[1], thumbLevel(saturation), 0.5);
            photo = shootAndMeasure();
            // the photo's colours stand off grey by the level's saturation (1.0 at 0, 3.0 at 10) over the first photo's 2.0
            assertEquals("saturation " + drag[1], (1 + drag[1] * 0.2) / 2, photo[1] / grey, 0.15);
            assertEquals("its blur stays", sharpness, photo[0], sharpness * 0.1);
        }
        for (int[] drag : drags) {
            dragOnWindow(blur, drag[0], drag[1]);
            assertEquals("the blur thumb at its level", drag[1], thumbLevel(blur), 0.5);
            double edges = shootAndMeasure()[0];
            // level 10 blurs more than the first photo's 5, level 0 less
            assertTrue("blur " + drag[1] + ": " + edges + " against " + sharpness, drag[1] > 5 ? edges < sharpness * 0.9 : edges > sharpness * 1.1);
        }
    }

    /** The blur and the saturation sliders show, each clear of the left bar, the bottom row and the other, its thumb at level 5. */
    private void slidersShowInTheirPlaces() {
        android.view.View blur = activity.findViewById(R.id.asm_left_slider_bar);
        android.view.View saturation = activity.findViewById(R.id.asm_right_slider_bar);
        int[] controls = {R.id.button_switch_camera, R.id.button_settings, R.id.gallery_icon, R.id.btn_record, R.id.btn_shutter, R.id.mode_button};
        for (android.view.View slider : new android.view.View[] {blur, saturation}) {
            android.graphics.Rect place = new android.graphics.Rect(), other = new android.graphics.Rect();
            assertTrue("it shows", slider.isShown() && slider.getGlobalVisibleRect(place));
            assertEquals("one on the screen", 1, shown(activity.getWindow().getDecorView(), slider.getId()));
            for (int id : controls) {
                activity.findViewById(id).getGlobalVisibleRect(other);
                assertTrue("clear of " + activity.getResources().getResourceEntryName(id), !android.graphics.Rect.intersects(place, other));
            }
            (slider == blur ? saturation : blur).getGlobalVisibleRect(other);
            assertTrue("clear of the other slider", !android.graphics.Rect.intersects(place, other));
            assertEquals("its thumb at level 5", 5, thumbLevel(slider), 0.5);
        }
    }

    /** The views with the id that show under the view. */
    private static int shown(android.view.View view, int id) {
        int count = view.getId() == id && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            count += shown(((android.view.ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    /** Vertical stripes of two muted colours, 8 pixels wide: an NV21 frame of the size. */
    private static byte[] stripes(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean first = x / 8 % 2 == 0;
                frame[y * width + x] = (byte) (first ? 110 : 150);
                if (y % 2 == 0 && x % 2 == 0) {
                    // V, U
                    frame[width * height + y / 2 * width + x] = (byte) (first ? 138 : 118);
                    frame[width * height + y / 2 * width + x + 1] = (byte) (first ? 118 : 138);
                }
            }
        }
        return frame;
    }

    /** A finger laid on the slider's thumb at one level and drawn along it on the window to another. */
    private void dragOnWindow(android.view.View slider, int from, int to) {
        float step = (slider.getWidth() - thumb(slider)) / 10f, y = slider.getHeight() / 2f;
        ProgramStart.dragOnWindow(slider, thumb(slider) / 2f + from * step, y, thumb(slider) / 2f + to * step, y);
        ProgramStart.showFrames(activity, 200);
    }

    private static int thumb(android.view.View slider) {
        return slider.getResources().getDrawable(R.drawable.miniature_slider_thumb, null).getIntrinsicWidth();
    }

    /** The level at which the slider's thumb shows on the window (the light pixels of the row below its word). */
    private double thumbLevel(android.view.View slider) {
        android.view.View window = activity.getWindow().getDecorView();
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(screen));
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        int row = at[1] + slider.getHeight() / 2 - thumb(slider) / 4, sum = 0, count = 0;
        for (int x = at[0]; x < at[0] + slider.getWidth(); x++) {
            int pixel = screen.getPixel(x, row);
            if (android.graphics.Color.red(pixel) > 230 && android.graphics.Color.green(pixel) > 230 && android.graphics.Color.blue(pixel) > 230) {
                sum += x;
                count++;
            }
        }
        assertTrue("its thumb shows", count > thumb(slider) / 2);
        return (sum / (double) count - at[0] - thumb(slider) / 2.0) / ((slider.getWidth() - thumb(slider)) / 10.0);
    }

    /** The shutter tapped on the window once the preview shows: the photo it saved, once its review has opened over the camera and Back has closed it. */
    static Uri shoot(CameraApp activity) throws Exception {
        org.robolectric.Shadows.shadowOf(activity.getApplication()).clearBroadcastIntents();
        // a user taps once the preview shows the scene: a frame that the pipeline took after this point has reached its surface
        int shown = com.teltario.camera.start.PhoneRenderScript.framesSent();
        assertTrue("the preview shows", ProgramStart.await(() -> com.teltario.camera.start.PhoneRenderScript.framesSent() >= shown + 2));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
        android.content.Intent[] review = new android.content.Intent[1];
        assertTrue("the review opens", ProgramStart.await(() -> (review[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        org.robolectric.android.controller.ActivityController<com.teltario.miniviewer.PhotoViewActivity> viewer =
                org.robolectric.Robolectric.buildActivity(com.teltario.miniviewer.PhotoViewActivity.class, review[0]).setup();
        com.teltario.camera.start.PhoneControls.pressKey(viewer.get(), android.view.KeyEvent.KEYCODE_BACK);
        system.callActivityOnRestart(activity);
        system.callActivityOnStart(activity);
        system.callActivityOnResume(activity);
        viewer.pause().stop().destroy();
        StillModesTest.opens(activity, Mode.MINIATURE);
        return PhotoCaptureTest.newPicture().getData();
    }

    /** The next photo: [its lines' edges (the mean brightness step along its rows), its colours' distance from grey]. */
    private double[] shootAndMeasure() throws Exception {
        String path;
        try (Cursor row = activity.getContentResolver().query(shoot(activity), new String[] {"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            path = row.getString(0);
        }
        android.graphics.Bitmap photo = android.graphics.BitmapFactory.decodeFile(path);
        double edges = 0, grey = 0;
        for (int y = 0; y < photo.getHeight(); y += 4) {
            for (int x = 0; x + 1 < photo.getWidth(); x++) {
                int p = photo.getPixel(x, y), q = photo.getPixel(x + 1, y);
                double light = 0.2125 * android.graphics.Color.red(p) + 0.7154 * android.graphics.Color.green(p) + 0.0721 * android.graphics.Color.blue(p);
                edges += Math.abs(light - (0.2125 * android.graphics.Color.red(q) + 0.7154 * android.graphics.Color.green(q) + 0.0721 * android.graphics.Color.blue(q)));
                grey += Math.abs(android.graphics.Color.red(p) - light) + Math.abs(android.graphics.Color.green(p) - light) + Math.abs(android.graphics.Color.blue(p) - light);
            }
        }
        return new double[] {edges, grey};
    }

    /** Each photo keeps the band sharp and the rest blurred; a finger drawn down, then up the area on the window moves the next photo's band there; a drag on a slider does not. */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.band")
    public void dragMovesTheSharpBand() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
        com.teltario.camera.start.PhoneCamera.setScene(chequer());
        PhotoCaptureTest.awaitPreview();
        PhotoCaptureTest.awaitPreview();
        android.view.View area = activity.findViewById(R.id.GLMiniatureView);
        // the band across the middle of the screen: upright through the middle of the photo as the sensor took it
        assertEquals("the band in the middle", 0.5, band(photo()), 0.06);
        for (float to : new float[] {0.6f, 0.25f}) {
            ProgramStart.dragOnWindow(area, area.getWidth() / 2f, area.getHeight() / 2f, area.getWidth() / 2f, area.getHeight() * to);
            PhotoCaptureTest.awaitPreview();
            PhotoCaptureTest.awaitPreview();
            assertEquals("the band where the drag to " + to + " left it", to, band(photo()), 0.06);
        }
        // a drag on a slider (and the shutter's tap) leaves the band where it was
        dragOnWindow(activity.findViewById(R.id.asm_right_slider_bar), 5, 10);
        assertEquals("the band stays after a slider drag", 0.25, band(photo()), 0.06);
    }

    /** Left for Night (a photo) and chosen again, twice: each miniature photo keeps the scene as the first did (the band sharp, the rest blurred, as bright), and a drag on the area still moves the band. */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.again")
    public void chosenAgainAfterNightKeepsTheScene() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        com.teltario.camera.start.PhoneCamera.setScene(chequer());
        StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
        PhotoCaptureTest.awaitPreview();
        PhotoCaptureTest.awaitPreview();
        android.graphics.Bitmap first = photo();
        band(first);
        assertTrue("the band's mask shows", activity.findViewById(R.id.MiniatureMaskView).isShown());
        for (float to : new float[] {0.25f, 0.6f}) {
            StillModesTest.choose(activity, "Night", Mode.NIGHT);
            assertTrue("the band's mask gone with the mode", !activity.findViewById(R.id.MiniatureMaskView).isShown());
            org.robolectric.Shadows.shadowOf(activity.getApplication()).clearBroadcastIntents();
            StillModesTest.shutter(activity);
            assertTrue("the night photo", ProgramStart.await(() -> PhotoCaptureTest.newPicture() != null));
            StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
            PhotoCaptureTest.awaitPreview();
            PhotoCaptureTest.awaitPreview();
            android.graphics.Bitmap photo = photo();
            band(photo);
            assertTrue("the band's mask shows again", activity.findViewById(R.id.MiniatureMaskView).isShown());
            assertEquals("as bright as the first", brightness(first), brightness(photo), 8);
            android.view.View area = activity.findViewById(R.id.GLMiniatureView);
            ProgramStart.dragOnWindow(area, area.getWidth() / 2f, area.getHeight() / 2f, area.getWidth() / 2f, area.getHeight() * to);
            PhotoCaptureTest.awaitPreview();
            PhotoCaptureTest.awaitPreview();
            assertEquals("the band where the drag to " + to + " left it", to, band(photo()), 0.06);
        }
    }

    /** The photo's mean green. */
    private static double brightness(android.graphics.Bitmap photo) {
        double sum = 0;
        for (int x = 0; x < photo.getWidth(); x += 4) {
            for (int y = 0; y < photo.getHeight(); y += 4) {
                sum += android.graphics.Color.green(photo.getPixel(x, y));
            }
        }
        return sum / ((photo.getWidth() + 3) / 4) / ((photo.getHeight() + 3) / 4);
    }

    /** Where the photo's sharp band stands across it (0 its left, 1 its right): narrow and sharp, blurred an eighth of the photo from it. */
    private static double band(android.graphics.Bitmap photo) {
        int width = photo.getWidth(), y = photo.getHeight() / 2, from = -1, to = -1;
        for (int x = 16; x < width - 16; x += 4) {
            if (contrast(photo, x, y) > 20) {
                from = from < 0 ? x : from;
                to = x;
            }
        }
        assertTrue("a sharp band " + from + ".." + to, from >= 0 && to - from < width / 4);
        for (int x = 16; x < width - 16; x += 4) {
            assertTrue("blurred at " + x + " beside the band " + from + ".." + to, x > from - width / 8 && x < to + width / 8 || contrast(photo, x, y) < 10);
        }
        return (from + to) / 2.0 / width;
    }

    /**
     * The photo screen, then twice Night, Miniature and the photo screen again, as a user chooses them: in each the one
     * zoom control shows the zoom with its word on one line and its slider at its width (a pinch's in the photo modes, the
     * zoom it kept as Miniature opens), and in Miniature a drag on its slider zooms and leaves the next photo's sharp band
     * where it was.
     */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.zoom")
    public void zoomControlKeepsItsWidthInTheModeAndOnThePhotoScreen() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        com.teltario.camera.start.PhoneCamera.setScene(chequer());
        pinchShowsTheZoom("on the photo screen: ");
        for (int round = 0; round < 2; round++) {
            StillModesTest.choose(activity, "Night", Mode.NIGHT);
            pinchShowsTheZoom("in Night " + round + ": ");
            StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
            PhotoCaptureTest.awaitPreview();
            PhotoCaptureTest.awaitPreview();
            ProgramStart.showFrames(activity, 500);
            zoomControlShowsTheZoom("in Miniature " + round + ": ");
            double before = band(photo());
            int zoom = PhotoCaptureTest.previewingCamera().getParameters().getZoom();
            android.view.View slider = activity.findViewById(R.id.zoom_seek);
            ProgramStart.dragOnWindow(slider, slider.getWidth() / 2f, slider.getHeight() * 0.1f, slider.getWidth() / 2f, slider.getHeight() * 0.6f);
            ProgramStart.showFrames(activity, 500);
            assertTrue("round " + round + ": the drag zooms", PhotoCaptureTest.previewingCamera().getParameters().getZoom() != zoom);
            zoomControlShowsTheZoom("in Miniature after the drag " + round + ": ");
            assertEquals("round " + round + ": the band stays after the zoom drag", before, band(photo()), 0.06);
            StillModesTest.choose(activity, "Camera auto", Mode.NORMAL);
            pinchShowsTheZoom("on the photo screen again " + round + ": ");
        }
    }

    /** A pinch on the preview zooms, and the zoom control shows the new zoom. */
    private void pinchShowsTheZoom(String at) {
        int before = PhotoCaptureTest.previewingCamera().getParameters().getZoom();
        ProgramStart.pinchOnWindow(activity.findViewById(R.id.focus_display), 100);
        assertTrue(at + "the pinch zooms", PhotoCaptureTest.previewingCamera().getParameters().getZoom() > before);
        ProgramStart.showFrames(activity, 500);
        zoomControlShowsTheZoom(at);
    }

    /** The zoom label reads the camera's zoom on one line, and the one zoom slider shows at its width with its thumb at the zoom. */
    private void zoomControlShowsTheZoom(String at) {
        android.hardware.Camera.Parameters zoom = PhotoCaptureTest.previewingCamera().getParameters();
        assertEquals(at + "one zoom slider", 1, shown(activity.getWindow().getDecorView(), R.id.zoom_seek));
        com.teltario.camera.component.SliderBar slider = activity.findViewById(R.id.zoom_seek);
        android.widget.TextView label = ((android.view.View) slider.getParent()).findViewById(R.id.zoom_label);
        assertEquals(at + "the label", zoom.getZoomRatios().get(zoom.getZoom()) / 100f + "x", label.getText().toString());
        assertEquals(at + "on one line", 1, label.getLineCount());
        assertTrue(at + "the label shows", label.isShown());
        assertTrue(at + "the slider shows", slider.isShown());
        assertEquals(at + "the slider's width", slider.getLayoutParams().width, slider.getWidth());
        assertEquals(at + "the slider at the zoom", zoom.getZoom(), slider.getCurrentSlideIndex());
    }
}
