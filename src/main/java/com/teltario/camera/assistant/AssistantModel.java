/*
 * Holds named usage counters in memory and persists them to a multi-process SharedPreferences
 * file. load must run before any other call: it creates the map with one entry per mode plus a
 * fixed set of total, scene, face, time and daily keys, each read with a default of 0. get,
 * increase and put accept only keys created by load, and save writes every entry back with a
 * synchronous commit.
 */
package com.teltario.camera.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.teltario.camera.CameraParam;

import java.util.ArrayList;
import java.util.HashMap;

public final class AssistantModel {

    public static boolean DEBUG = false;

    private Context mContext = null;
    private HashMap<String, Integer> counters;

    public enum DAU_TYPE {
        DAYTIME_MODE,
        DATE_CAMERA_COUNT,
        DATE_VIDEO_COUNT,
    }

    public ArrayList<String> modeNames = new ArrayList<String>();


    public AssistantModel(Context context) {
        mContext = context;
    }

    public final void load() {

        counters = new HashMap<String, Integer>();

        SharedPreferences mPrefs = mContext.getSharedPreferences("com.teltario.camera_smart_assistant", Context.MODE_MULTI_PROCESS);

        // Suffixes are taken in order up to the first empty string; later entries, even non-empty
        // ones, get no counter.
        for (String modeSuffix : CameraParam.sModeValueSuffixList) {
            if (modeSuffix.equalsIgnoreCase(""))
                break;
            modeNames.add("Mode." + modeSuffix);
        }

        for (String modeName : modeNames) {
            counters.put(modeName, mPrefs.getInt(modeName, 0));
        }

        counters.put("TOTAL", mPrefs.getInt("TOTAL", 0));
        counters.put("TOTAL.FACE", mPrefs.getInt("TOTAL.FACE", 0));
        counters.put("TOTAL.LAUNCH", mPrefs.getInt("TOTAL.LAUNCH", 0));

        counters.put("SCENE.HDR", mPrefs.getInt("SCENE.HDR", 0));
        counters.put("SCENE.LL", mPrefs.getInt("SCENE.LL", 0));

        counters.put("FACE", mPrefs.getInt("FACE", 0));

        counters.put("PIC.TIME.M", mPrefs.getInt("PIC.TIME.M", 0));
        counters.put("PIC.TIME.A", mPrefs.getInt("PIC.TIME.A", 0));
        counters.put("PIC.TIME.N", mPrefs.getInt("PIC.TIME.N", 0));

        counters.put("DAU.CAMERA.ONE.DAY", mPrefs.getInt("DAU.CAMERA.ONE.DAY", 0));
        counters.put("DAU.VIDEO.ONE.DAY", mPrefs.getInt("DAU.VIDEO.ONE.DAY", 0));

        for (String key : counters.keySet()) {
            if (DEBUG)
                Log.v("CameraApp", String.format("AssistantModel, getAllValue (%s, %d)", key, counters.get(key)));
        }
    }

    public final void save() {
        SharedPreferences mPrefs = mContext.getSharedPreferences("com.teltario.camera_smart_assistant", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPrefs.edit();

        for (String key : counters.keySet()) {
            if (DEBUG)
                Log.v("CameraApp", String.format("AssistantModel, save (%s, %d)", key, counters.get(key)));

            int value = counters.get(key);
            editor.putInt(key, value);

        }
        editor.commit();
    }
    /**
     * A key that load did not create is rejected here rather than read as 0.
     */
    public final int get(String key) {
        Integer value = counters.get(key);
        if (value == null)
            throw new IllegalArgumentException();
        return value.intValue();
    }

    public final void increase(String key) {
        // Reads the count, adds one and stores it through put so that the mode-to-TOTAL rule
        // applies; for example, a mode counter at 4 becomes 5 and TOTAL rises by one as well.
        int value = counters.get(key) + 1;

        put(key, value);

        if (DEBUG)
            Log.v("CameraApp", String.format("AssistantModel, increase (%s, %d)", key, counters.get(key)));
    }

    public final void put(String key, int value) {

        // HashMap.put returns the previous value, so null means the key was never loaded, and that
        // case is rejected with IllegalArgumentException.
        Integer originalValue = counters.put(key, value);

        if (originalValue == null)
            throw new IllegalArgumentException();

        // Every write to a mode counter, including a reset or a setCount, adds one to TOTAL.
        if (key.startsWith("Mode.")) {
            increase("TOTAL");
        }
    }

    public final void onDispatch() {
        mContext = null;
    }

}
