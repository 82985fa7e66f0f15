package com.teltario.camera.start;

import android.content.ContentResolver;
import android.location.LocationManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The phone's location setting (the start's phone; registered in robolectric.properties): Settings.Secure answers
 * whether a location provider is on from the location service, where the start turns them on (Robolectric's
 * location binder answers false).
 */
@Implements(Settings.Secure.class)
public class PhoneLocation extends ShadowSettings.ShadowSecure {

    @Implementation
    protected static boolean isLocationProviderEnabled(ContentResolver resolver, String provider) {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class).isProviderEnabled(provider);
    }
}
