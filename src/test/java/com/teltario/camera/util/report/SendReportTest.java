/*
 * Runs the report path end to end. It plants a CameraParam in CameraModel's static field and takes
 * camera parameters from Robolectric's camera, filling in the values it lacks.
 * AttachReportGenerator then writes the zip into the files folder, and the test reads the entry
 * names back. Last, SendReportUtil builds the mail intent and attaches the zip's uri, which must
 * be a content uri from the app's FileProvider.
 */
package com.teltario.camera.util.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * J8: the settings item writes the report zip (camera capabilities + settings), and the mail intent
 * gets it as a FileProvider uri, as CameraBaseView (View_SendReport) and the controller (request 5) do.
 */
@RunWith(RobolectricTestRunner.class)
public class SendReportTest {

    /**
     * mParam is static, so it is cleared after each test; otherwise the planted param would stay
     * visible to later tests in the same process.
     */
    @After
    public void dropTheParam() throws Exception {
        Field param = CameraModel.class.getDeclaredField("mParam");
        param.setAccessible(true);
        param.set(null, null);
    }

    @Test
    public void reportZipIsWrittenAndAttachedThroughTheFileProvider() throws Exception {
        com.teltario.camera.start.ProgramStart.prepareDevice(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        com.teltario.camera.feature.CameraCustomizeFeature.getInstance(activity);
        // the param the running camera holds (CameraModel's constructor sets it)
        Field param = CameraModel.class.getDeclaredField("mParam");
        param.setAccessible(true);
        // The generator reads the settings through this static, so it must be set before
        // generation starts.
        param.set(null, new CameraParam(activity));

        // The camera is released right after its parameters are read; the Parameters copy stays
        // usable for the edits below.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        // values every device reports and Robolectric's camera lacks
        parameters.set("horizontal-view-angle", "62.5");
        parameters.set("vertical-view-angle", "48.0");
        parameters.set("exposure-compensation-step", "0.5");
        parameters.set("jpeg-thumbnail-size-values", "320x240,0x0");
        parameters.set("video-size-values", "1920x1080,1280x720");
        AttachReportGenerator generator = new AttachReportGenerator(activity, parameters);
        // The name given here is the file name under getFilesDir(), as the reader below shows.
        // waitForGeneration is called before reading, because only then is the zip complete.
        generator.startGeneration("camerastatus");
        generator.waitForGeneration();

        // Only entry names are collected; the set's text is the failure message, so a missing
        // entry shows what was written.
        Set<String> entries = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(activity.getFilesDir(), "camerastatus")))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        assertTrue(entries.toString(), entries.contains("cameracapability"));
        assertTrue(entries.toString(), entries.contains("param"));

        // The intent is built before the uri is attached, because attachUris adds to the given
        // intent.
        Intent mail = SendReportUtil.createReportIntent(activity);
        Uri zipUri = SendReportUtil.getAttachZipUri(activity);
        assertNotNull(zipUri);
        SendReportUtil.attachUris(mail, new Uri[] {zipUri});

        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("feedback@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // A "content" scheme with this authority shows the zip is shared through the FileProvider,
        // not as a file path.
        assertEquals("content", streams.get(0).getScheme());
        assertEquals("com.teltario.camera.fileprovider", streams.get(0).getAuthority());
    }
}
