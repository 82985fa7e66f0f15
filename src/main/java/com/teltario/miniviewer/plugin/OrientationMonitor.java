package com.teltario.miniviewer.plugin;

import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.teltario.miniviewer.PhotoViewActivity;

/**
 * ZenUI 6: follows how the device is held while the viewer is resumed and lays the controls out
 * for it, even while the activity's own orientation is locked. Also tells whether the system is in
 * dark mode.
 */
public class OrientationMonitor {
    private final PhotoViewActivity activity;
    private final OrientationEventListener listener;
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    public OrientationMonitor(PhotoViewActivity activity) {
        this.activity = activity;
        this.listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 45..135 and 225..315 degrees are held sideways.
                boolean sideways = (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315);
                int orientation = sideways ? Configuration.ORIENTATION_LANDSCAPE
                        : Configuration.ORIENTATION_PORTRAIT;
                if (orientation != lastOrientation) {
                    lastOrientation = orientation;
                    ViewStateController controller = OrientationMonitor.this.activity.getViewStateController();
                    if (controller != null) {
                        controller.onOrientationChanged(orientation);
                    }
                }
            }
        };
    }

    public void start() {
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void stop() {
        listener.disable();
    }

    public boolean isDarkMode() {
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
