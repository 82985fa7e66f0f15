/*
 * Reads and writes boolean flags, such as tutorial first-run markers, in the "user_settings"
 * preferences file and logs each access.
 */
package com.teltario.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UserSettings {
    private static final String TAG = "RCamera-UserSettings";

    private static final String USER_SETTINGS = "user_settings";
    public static final String KEY_ZOOM_CONTROL_VISIBILITY = "key_zoom_control_visibility";
    public static final String KEY_CAPTURE_FIRST_RUN = "key_tutorial_capture_first_run";
    public static final String KEY_VIDEO_FIRST_RUN = "key_tutorial_video_first_run";

    public static boolean getPreferencesBoolean(Context context, String typeString) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(USER_SETTINGS, 0);
        boolean returnBoolean = false;
        // A missing key yields false, the same as a stored false.
        if (settings.contains(typeString)) {
            returnBoolean = settings.getBoolean(typeString, false);
        }
        Log.v(TAG, "Tutorial, get " + typeString + " = " + returnBoolean);
        return returnBoolean;
    }

    public static void setPreferencesBoolean(Context context, String typeString, boolean typeBoolean) {
        Log.v(TAG, "Tutorial, set " + typeString + " = " + typeBoolean);
        SharedPreferences settings = context.getSharedPreferences(USER_SETTINGS, 0);
        // commit writes to disk before returning, blocking the calling thread.
        settings.edit()
             .putBoolean(typeString, typeBoolean)
             .commit();
    }
}
