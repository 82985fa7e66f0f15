/*
 * Drives the burst review activity under Robolectric as the camera launches it. setUp prepares the
 * device and the feature table and makes the burst folder in a temporary root. burstIntent writes
 * numbered JPEG frames into that folder and builds the launch intent, tapRing taps a frame's
 * segment of the circle bar, and registered reads file paths back from the media store. Each test
 * builds the activity, idles the main looper, taps frames and the Done control, waits for
 * finishing, then checks the result code, the FILE_PATH extra and the media store rows.
 */
package com.teltario.camera.burst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.start.ProgramStart;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The burst review as the camera opens it: frames chosen on the window, kept, and handed back. */
@RunWith(RobolectricTestRunner.class)
public class AsusBurstReviewTest {

    /**
     * A fresh root for each test, removed after it, so frames and the burst folder never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * DCIM/Camera/Burst under the root; the time-shift and selfie tests expect the returned file
     * in its parent, the Camera folder.
     */
    private File burstFolder;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // the camera that opens the review has loaded its feature table in the process
        CameraCustomizeFeature.getInstance(app);
        // mkdirs also creates the missing parent folders, so burstIntent can write straight into
        // this folder.
        burstFolder = new File(folder.getRoot(), "DCIM/Camera/Burst");
        burstFolder.mkdirs();
    }

    /** The intent CameraAppController.showBurstViewer sends after a burst of {@code count} shots. */
    private Intent burstIntent(int count) throws Exception {
        // Files are numbered from 1 with three digits, while ring frames count from 0: ring frame
        // 1 is IMG_002.jpg.
        for (int i = 1; i <= count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(burstFolder, String.format("IMG_%03d.jpg", i)))) {
                Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                // Each frame gets its own shade of red, 20 per step (frame 3 is rgb(60, 0, 0)), so
                // the files differ and the selfie test's byte comparison can tell them apart.
                frame.eraseColor(Color.rgb(20 * i, 0, 0));
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent intent = new Intent("com.teltario.camera.burst.action.VIEW");
        intent.putExtra("mime_type", "image/jpeg");
        intent.putExtra("width", 64);
        intent.putExtra("height", 48);
        // The folder path ends with a separator here; withoutItsBurstFolder replaces it with a
        // folder that does not exist.
        intent.putExtra("BurstFolder", burstFolder.getPath() + "/");
        intent.putExtra("ImagePrefixPath", burstFolder.getPath() + "/IMG");
        intent.putExtra("ImageCount", Integer.toString(count));
        intent.setClassName("com.teltario.camera", "com.teltario.camera.burst.AsusBurstReview");
        return intent;
    }

    /**
     * Taps the circle bar's segment of the frame: the ring that PieItem2 draws on the render overlay (centred on its
     * right edge, segments from 5.0 down to 0.86 radians), turned with the overlay onto the screen.
     */
    public static void tapRing(AsusBurstReview activity, int frame, int count) {
        View overlay = activity.findViewById(0x7f11005d);
        int w = overlay.getWidth(), h = overlay.getHeight();
        // The radius is two fifths of the overlay's shorter side (integer division, at least 1),
        // and the span from 5.0 to 0.86 radians is cut into count equal segments; the tap aims at
        // the middle of one. With count 5, each segment is 0.828 rad, so frame 1 sits at 5.0 -
        // 0.828 * 1.5 = 3.758 rad.
        double radius = Math.max(1, Math.min(w, h) * 2 / 5), angle = 5.0 - (5.0 - 0.86) / count * (frame + 0.5);
        // The ring is centred at (w, h / 2); y subtracts the sine because screen y grows downward.
        ProgramStart.tapOnWindow(overlay, (float) (w + radius * Math.cos(angle)), (float) (h / 2 - radius * Math.sin(angle)));
    }

    /** The paths of the media store's rows. */
    private static List<String> registered() {
        List<String> paths = new ArrayList<>();
        // Only the _data column, the file path, with no selection, so every row of the external
        // images table is returned.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    @Test
    public void framesChosenOnTheCircleBarAreKeptByDone() throws Exception {
        AsusBurstReview activity = Robolectric.buildActivity(AsusBurstReview.class, burstIntent(5)).setup().get();
        // Runs the posted work so the first page and its index text are in place before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        TextView index = activity.findViewById(R.id.index_text);
        // The index is one-based: "1 / 5" is ring frame 0.
        assertEquals("1 / 5", index.getText().toString());

        // a first tap shows the frame (the index follows), a second checks it
        for (int frame : new int[] {1, 3}) {
            // Frames 1 and 3 are IMG_002.jpg and IMG_004.jpg, the two files expected in the media
            // store below.
            tapRing(activity, frame, 5);
            assertEquals((frame + 1) + " / 5", index.getText().toString());
            tapRing(activity, frame, 5);
        }
        View done = activity.findViewById(R.id.button_burst_right);
        // The Done label ends with the count of checked frames, two here.
        assertTrue(((TextView) done.findViewById(R.id.confirm_button)).getText().toString().endsWith("(2)"));
        ProgramStart.tapOnWindow(activity, done);
        // Done opens a confirmation dialog, and only its positive button goes on to keep the
        // frames.
        ProgramStart.tapOnWindow(activity, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The test waits on isFinishing instead of checking it once, since keeping the frames ends
        // the activity.
        assertTrue(ProgramStart.await(activity::isFinishing));

        List<String> kept = registered();
        // Only the two checked frames are registered; the other three are left out of the media
        // store.
        assertEquals(2, kept.size());
        assertTrue(kept.contains(new File(burstFolder, "IMG_002.jpg").getPath()));
        assertTrue(kept.contains(new File(burstFolder, "IMG_004.jpg").getPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theTimeShiftPageReturnsTheFramePickedOnTheCircleBar() throws Exception {
        // Six frames, three of them marked as time-shift; the picked frame must also be
        // registered.
        File picked = timeShiftBurstReturnsTheSecondFrame(6);
        assertTrue(registered().contains(picked.getPath()));
    }

    @Test
    public void aTimeShiftBurstOfOnlyEarlierFramesOpensAndReturnsThePickedFrame() throws Exception {
        // Three frames in all, so every frame of the burst is a time-shift frame.
        timeShiftBurstReturnsTheSecondFrame(3);
    }

    /** A time-shift review of three earlier frames out of {@code frames}; the second one is picked on the ring and Done tapped. */
    private File timeShiftBurstReturnsTheSecondFrame(int frames) throws Exception {
        Intent intent = burstIntent(frames);
        // These count extras are strings, like ImageCount; with them the review opens
        // TimeShiftBurstPage, as asserted below.
        intent.putExtra("TimeShiftImageCount", "3");
        intent.putExtra("TimeShiftImageDuration", "1");
        AsusBurstReview activity = Robolectric.buildActivity(AsusBurstReview.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getStateManager().getTopPage() instanceof TimeShiftBurstPage);

        // Ring frame 1 of the segments, which is file IMG_002.jpg.
        tapRing(activity, 1, frames);
        // the camera has let go of the frames
        activity.sendBroadcast(new Intent("com.teltario.camera.RELEASE_FINISH"));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_timeshift_done));
        assertTrue(ProgramStart.await(activity::isFinishing));

        // The returned file sits in the burst folder's parent under the picked frame's name.
        File picked = new File(burstFolder.getParentFile(), "IMG_002.jpg");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(picked.getPath(), shadowOf(activity).getResultIntent().getStringExtra("FILE_PATH"));
        return picked;
    }

    @Test
    public void theSelfiePageKeepsTheFramePickedOnTheCircleBar() throws Exception {
        Intent intent = burstIntent(3);
        intent.putExtra("IsSelfShotsMode", true);
        intent.putExtra("IsSelfieSupportBeauty", true);
        // Nine beauty parameters, all zero.
        intent.putExtra("SelfieBeautyParam", new int[9]);
        // Read before launch so the kept copy can be compared byte for byte with the chosen frame.
        byte[] chosen = Files.readAllBytes(new File(burstFolder, "IMG_002.jpg").toPath());
        AsusBurstReview activity = Robolectric.buildActivity(AsusBurstReview.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getStateManager().getTopPage() instanceof BeautyBurstViewer);

        tapRing(activity, 1, 3);
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.confirm_button));
        assertTrue(ProgramStart.await(activity::isFinishing));

        // The selfie is kept as IMG_SF.jpg in the parent folder, as an exact copy of frame 2, and
        // it is the only media store row.
        File kept = new File(burstFolder.getParentFile(), "IMG_SF.jpg");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(kept.getPath(), shadowOf(activity).getResultIntent().getStringExtra("FILE_PATH"));
        assertTrue(Arrays.equals(chosen, Files.readAllBytes(kept.toPath())));
        assertEquals(Collections.singletonList(kept.getPath()), registered());
    }

    @Test
    public void withoutItsBurstFolderTheReviewCloses() throws Exception {
        Intent intent = burstIntent(3);
        // This folder is never created, so the activity is already finishing when setup returns,
        // with no looper idle.
        intent.putExtra("BurstFolder", new File(folder.getRoot(), "gone").getPath());
        AsusBurstReview activity = Robolectric.buildActivity(AsusBurstReview.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
