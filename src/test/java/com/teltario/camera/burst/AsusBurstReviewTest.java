package com.teltario.camera.burst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.teltario.camera.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsusBurstReviewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The intent CameraAppController.showBurstViewer sends after a burst of {@code count} shots. */
    private Intent burstIntent(File burstFolder, int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(burstFolder, String.format("IMG_%03d.jpg", i)))) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent intent = new Intent("com.teltario.camera.burst.action.VIEW");
        intent.putExtra("mime_type", "image/jpeg");
        intent.putExtra("orientation", 0);
        intent.putExtra("width", 64);
        intent.putExtra("height", 48);
        intent.putExtra("BurstFolder", burstFolder.getPath());
        intent.putExtra("ImagePrefixPath", burstFolder.getPath() + "/IMG");
        intent.putExtra("ImageCount", Integer.toString(count));
        intent.putExtra("IsSupportICatchISP", false);
        intent.putExtra("IsSelfieBeautyWhitening", false);
        intent.setClassName("com.teltario.camera", "com.teltario.camera.burst.AsusBurstReview");
        return intent;
    }

    @Test
    public void theReviewOpensOnTheBurstTheCameraSends() throws Exception {
        Intent intent = burstIntent(folder.getRoot(), 3);
        AsusBurstReview activity = Robolectric.buildActivity(AsusBurstReview.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals(1, activity.getStateManager().getStateCount());
        assertTrue(activity.getStateManager().getTopPage() instanceof BurstMainPage);
        TextView confirm = (TextView) activity.findViewById(R.id.confirm_button);
        assertTrue(confirm.getText().toString().endsWith("(0)"));
    }

    @Test
    public void withoutItsBurstFolderTheReviewCloses() throws Exception {
        Intent intent = burstIntent(folder.getRoot(), 3);
        intent.putExtra("BurstFolder", new File(folder.getRoot(), "gone").getPath());
        AsusBurstReview activity = Robolectric.buildActivity(AsusBurstReview.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
