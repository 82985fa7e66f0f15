package com.teltario.camera.recommendation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.teltario.camera.R;
import com.teltario.camera.feature.CameraCustomizeFeature;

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

    @Test
    public void anInstalledAppOpensAndAMissingOneGoesToItsStorePage() {
        PackageInfo collage = new PackageInfo();
        collage.packageName = "com.teltario.collage";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(collage);

        CameraRecommendApp activity = Robolectric.buildActivity(CameraRecommendApp.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());

        // row 1: PhotoCollage, installed
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teltario.collage", open.getComponent().getPackageName());
        assertEquals("com.teltario.collage.CollageMainActivity", open.getComponent().getClassName());

        // row 2: ZenCircle, not installed
        list.performItemClick(null, 2, 2);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.teltario.zencircle", store.getDataString());
    }
}
