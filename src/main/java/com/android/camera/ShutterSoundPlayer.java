package com.android.camera;

import android.content.Context;
import android.media.MediaActionSound;
import android.util.Log;

/**
 * Plays the camera's sounds by type. The types 0 to 3 are the platform's camera sounds
 * (MediaActionSound: shutter click, focus complete, start and stop of video recording); this app
 * ships no sound files for its other types, so those play nothing.
 */
public class ShutterSoundPlayer {
    private static final String TAG = "CameraApp";
    private MediaActionSound mSound;

    public ShutterSoundPlayer(Context context) {
        mSound = new MediaActionSound();
        mSound.load(MediaActionSound.SHUTTER_CLICK);
    }

    private static int toActionSound(int soundType) {
        switch (soundType) {
            case 0: return MediaActionSound.SHUTTER_CLICK;
            case 1: return MediaActionSound.FOCUS_COMPLETE;
            case 2: return MediaActionSound.START_VIDEO_RECORDING;
            case 3: return MediaActionSound.STOP_VIDEO_RECORDING;
            default: return -1;
        }
    }

    /**
     * Plays the sound and then tells the callback, if any, whether a sound was played. The flag
     * mask comes from the caller's sound request and is kept in the log.
     */
    public synchronized void play(int soundType, ShutterCallback callback, int flagMask) {
        boolean played = false;
        int sound = toActionSound(soundType);
        if (mSound != null && sound >= 0) {
            mSound.play(sound);
            played = true;
        } else {
            Log.v(TAG, "shutter sound, no sound for type=" + soundType + ", flags=" + flagMask);
        }
        if (callback != null) {
            callback.onShutter(played);
        }
    }

    public void playOnce(int soundType) {
        play(soundType, null, 0);
    }

    /**
     * MediaActionSound plays each of its sounds to the end and has no way to stop one, and the
     * other types play nothing, so there is never a sound left to stop.
     */
    public void stop(int soundType) {
        Log.v(TAG, "shutter sound, stop type=" + soundType);
    }

    public synchronized void release() {
        if (mSound != null) {
            mSound.release();
            mSound = null;
        }
    }
}
