package com.teltario.camera.recommendation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.teltario.camera.R;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.start.ProgramStart;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraRecommendAppTest {

    /** The screen may be the first of its process (restored after the process died): no feature table read yet. */
    @Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field feature = CameraCustomizeFeature.class.getDeclaredField("sFeature");
        feature.setAccessible(true);
        feature.set(null, null);
    }

    /** J2: opened from the settings; a tap on an installed app's Try now opens it, on a missing one its store page. */
    @Test
    public void anInstalledAppOpensAndAMissingOneGoesToItsStorePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        PackageInfo collage = new PackageInfo();
        collage.packageName = "com.teltario.collage";
        shadowOf(app.getPackageManager()).installPackage(collage);

        CameraRecommendApp activity = Robolectric.buildActivity(CameraRecommendApp.class,
                new Intent(app, CameraRecommendApp.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());

        // row 1: PhotoCollage, installed
        ProgramStart.tapOnWindow(activity, list.getChildAt(1).findViewById(R.id.recommend_bnt_download));
        // the list clicks the row once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teltario.collage", open.getComponent().getPackageName());
        assertEquals("com.teltario.collage.CollageMainActivity", open.getComponent().getClassName());

        // row 2: ZenCircle, not installed: the row's text
        ProgramStart.tapOnWindow(activity, list.getChildAt(2).findViewById(R.id.recommend_app_title_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.teltario.zencircle", store.getDataString());
    }
}
