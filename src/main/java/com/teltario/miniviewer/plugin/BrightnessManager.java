package com.teltario.miniviewer.plugin;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Carries the camera's screen brightness into the viewer. The camera passes either its own window
 * brightness as a percentage (0..100) or a ratio of the system brightness with a lower bound
 * (0..255); the viewer's window uses it while started and gets its own value back on restore.
 */
public final class BrightnessManager {
    private static BrightnessManager sInstance;
    private Activity activity;
    private float savedBrightness;
    private boolean saved;

    private BrightnessManager() {
    }

    public static synchronized BrightnessManager getInstance() {
        if (sInstance == null) {
            sInstance = new BrightnessManager();
        }
        return sInstance;
    }

    public synchronized boolean hasSavedState() {
        return saved;
    }

    public synchronized void apply(Activity activity, float cameraBrightness, float brightnessRatio,
            int minBrightnessBound) {
        float brightness;
        if (cameraBrightness >= 0) {
            brightness = cameraBrightness / 100.0f;
        } else if (brightnessRatio != 0 && minBrightnessBound != -1) {
            int system = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255);
            brightness = Math.max(minBrightnessBound, system * brightnessRatio) / 255.0f;
        } else {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (!saved) {
            savedBrightness = lp.screenBrightness;
            saved = true;
        }
        this.activity = activity;
        lp.screenBrightness = Math.min(1.0f, Math.max(0.01f, brightness));
        activity.getWindow().setAttributes(lp);
    }

    public synchronized void restore() {
        if (saved && activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = savedBrightness;
            activity.getWindow().setAttributes(lp);
        }
        saved = false;
        activity = null;
    }
}
