/*
 * Keeps per-key "new" notice flags for settings, modes and buttons in a SharedPreferences file,
 * where a value above 0 means the notice should show. setupPrefs must run first: it upgrades the
 * stored flags step by step to schema version 5, seeding each newly introduced key with 1, then
 * copies the current flags into an in-memory map. shouldShowNotification and clearNotification
 * work only on that map, and savePrefs writes the whole map back. While enabled is false, every
 * method does nothing or returns false.
 */
package com.teltario.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;

import java.util.HashMap;

public final class SettingNotification {

    /**
     * Set by setupPrefs; while it is true, the other methods rely on the noticeMap that setupPrefs
     * built.
     */
    public static boolean        enabled = false;
    public static boolean        DEBUG = !Build.TYPE.equals("user");

    /**
     * In-memory copy of the flags, rebuilt on every enabled setupPrefs call; only keys loaded here
     * can later be cleared or saved.
     */
    private static HashMap<String, Integer> noticeMap;
    /**
     * Target schema version; the migration steps end at this value, and flags are loaded only when
     * the stored version equals it.
     */
    private static final int Version = 5;

    public static void setupPrefs(Context context, boolean enable) {
        SettingNotification.enabled = enable;

        if (enabled) {
            noticeMap = new HashMap<String, Integer>();
            SharedPreferences prefs = context.getSharedPreferences("com.teltario.camera_setting_notification2",
                                                                   Context.MODE_MULTI_PROCESS);
            // A missing version reads as 0, as on a fresh install, so every migration step below
            // runs.
            int version = prefs.getInt("Key.Version", 0);

            SharedPreferences.Editor editor = prefs.edit();
            // The steps are plain ifs in ascending order, and each one raises version, so a stored
            // 3 runs only steps 4 and 5 while a stored 0 runs all five. All writes go into one
            // editor that is committed once at the end.
            if (version <= 0) {
                // version 0 -> version 1
                version = 1;
                editor.putInt("Setting", 1);
                editor.putInt(SettingViewType.View_EncourageUs.toString(), 1);
                // These mode keys are seeded only when the customize feature asks for new-hint
                // badges; the same check guards loading them below.
                if (CameraCustomizeFeature.isShowNewHintOnLUpdate()) {
                    editor.putInt("Mode", 1);
                    editor.putInt(Mode.BEAUTIFICATION.toString(), 1);
                    editor.putInt(Mode.EFFECT.toString(), 1);
                    editor.putInt(Mode.DEFOCUS.toString(), 1);
                    editor.putInt(Mode.MINIATURE.toString(), 1);
                    editor.putInt(Mode.BURST_PANORAMA.toString(), 1);
                    editor.putInt(Mode.PANO_SELFIE.toString(), 1);
                }
            }
            if (version < 2) {
                // version 1 -> version 2
                version = 2;
                editor.putInt("Mode", 1);
                editor.putInt("Mode.Tutorial", 1);
                editor.putInt("Button.ZenCircle", 1);
                editor.putInt(SettingViewType.View_PromptZenCircle.toString(), 1);
            }
            if (version < 3) {
                // version 2 -> version 3
                version = 3;
                editor.putInt("Mode", 1);
                editor.putInt(Mode.VIDEO_SLOW_MOTION_AP.toString(), 1);
                editor.putInt("Mode.Tutorial", 1);
                editor.putInt(SettingViewType.View_TimeStamp.toString(), 1);
            }
            if (version < 4) {
                // version 3 -> version 4
                version = 4;
                editor.putInt("Mode", 1);
                editor.putInt(Mode.VIDEO_TIME_LAPSE_INTERVAL.toString(), 1);
                editor.putInt(SettingViewType.View_SendReport.toString(), 1);
                editor.putInt(SettingViewType.View_Recommendation.toString(), 1);
            }
            if (version < 5) {
                // version 4 -> version 5
                version = 5;
                if (FeatureEnabler.BEAUTY_UI_ENABLED) {
                    editor.putInt(SettingViewType.View_BeautySettingStyle.toString(), 1);
                }
            }
            // Commits the new version synchronously together with every seeded flag; a stored
            // version above 5 skips all steps and is written back unchanged.
            editor.putInt("Key.Version", version).commit();


            // Only an exact match loads flags; if the stored version is above 5 the map stays
            // empty, so no notice shows and savePrefs writes nothing.
            if (version == Version) {
                // Each key defaults to 0, meaning no notice, when it is absent from the file.
                noticeMap.put("Setting", prefs.getInt("Setting", 0));
                noticeMap.put(SettingViewType.View_EncourageUs.toString(),
                              prefs.getInt(SettingViewType.View_EncourageUs.toString(), 0));
                noticeMap.put("Mode", prefs.getInt("Mode", 0));
                noticeMap.put("Mode.Tutorial", prefs.getInt("Mode.Tutorial", 0));
                noticeMap.put("Button.ZenCircle", prefs.getInt("Button.ZenCircle", 0));
                noticeMap.put(SettingViewType.View_PromptZenCircle.toString(),
                              prefs.getInt(SettingViewType.View_PromptZenCircle.toString(), 0));
                noticeMap.put(Mode.VIDEO_SLOW_MOTION_AP.toString(),
                              prefs.getInt(Mode.VIDEO_SLOW_MOTION_AP.toString(), 0));
                noticeMap.put(Mode.VIDEO_TIME_LAPSE_INTERVAL.toString(),
                              prefs.getInt(Mode.VIDEO_TIME_LAPSE_INTERVAL.toString(), 0));
                noticeMap.put(SettingViewType.View_TimeStamp.toString(),
                              prefs.getInt(SettingViewType.View_TimeStamp.toString(), 0));
                noticeMap.put(SettingViewType.View_SendReport.toString(),
                              prefs.getInt(SettingViewType.View_SendReport.toString(), 0));
                noticeMap.put(SettingViewType.View_Recommendation.toString(),
                              prefs.getInt(SettingViewType.View_Recommendation.toString(), 0));
                if (FeatureEnabler.BEAUTY_UI_ENABLED) {
                    noticeMap.put(SettingViewType.View_BeautySettingStyle.toString(),
                                    prefs.getInt(SettingViewType.View_BeautySettingStyle.toString(), 0));
                }
                if (CameraCustomizeFeature.isShowNewHintOnLUpdate()) {
                    // Reads "Mode" again, the same stored value already placed in the map above.
                    noticeMap.put("Mode", prefs.getInt("Mode", 0));
                    noticeMap.put(Mode.BEAUTIFICATION.toString(), prefs.getInt(Mode.BEAUTIFICATION.toString(), 0));
                    noticeMap.put(Mode.EFFECT.toString(), prefs.getInt(Mode.EFFECT.toString(), 0));
                    noticeMap.put(Mode.DEFOCUS.toString(), prefs.getInt(Mode.DEFOCUS.toString(), 0));
                    noticeMap.put(Mode.MINIATURE.toString(), prefs.getInt(Mode.MINIATURE.toString(), 0));
                    noticeMap.put(Mode.BURST_PANORAMA.toString(), prefs.getInt(Mode.BURST_PANORAMA.toString(), 0));
                    noticeMap.put(Mode.PANO_SELFIE.toString(), prefs.getInt(Mode.PANO_SELFIE.toString(), 0));
                }
            }

            for (String key : noticeMap.keySet()) {
                if (DEBUG)
                    Log.v("CameraApp", String.format("SettingNotification, setupPrefs (%s, %d)", key, noticeMap.get(key)));
            }

        }
    }

    public static boolean shouldShowNotification(String key) {
        boolean result = false;

        if (enabled) {
            // A key that was never loaded into the map counts as 0, so unknown keys return false
            // instead of failing.
            Integer cnt = noticeMap.get(key);
            if (cnt == null)
                cnt = 0;

            result = (cnt > 0 ? true : false);
        }

        return result;
    }

    public static void clearNotification(Context context, String key) {
        if (enabled) {
            // Only keys loaded by setupPrefs are cleared; others are ignored. The change stays in
            // memory until savePrefs runs.
            if (noticeMap.containsKey(key)) {
                noticeMap.put(key, 0);
            }
        }
    }

    /**
     * Writes every map entry, cleared or not, back to the same file and commits synchronously;
     * keys absent from the map keep their stored values.
     */
    public static void savePrefs(Context context) {
        if (enabled) {
            SharedPreferences prefs = context.getSharedPreferences("com.teltario.camera_setting_notification2",
                                                                   Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : noticeMap.keySet()) {
                if (DEBUG) {
                    Log.v("CameraApp", String.format("SettingNotification, savePrefs (%s, %d)", key, noticeMap.get(key)));
                }
                editor.putInt(key, noticeMap.get(key));
            }
            editor.commit();
        }
    }
}
