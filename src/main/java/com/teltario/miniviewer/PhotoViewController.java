package com.teltario.miniviewer;

import android.view.View;

/**
 * Keeps the system bars in step with the viewer's full screen state: full screen hides them
 * (immersive), and when the user pulls them back in the viewer leaves full screen.
 */
public class PhotoViewController {

    /** What the controller needs from the activity it works for. */
    public interface ActivityInterface {
        View getRootView();

        boolean isFullScreen();

        void exitFullScreen();
    }

    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    private final ActivityInterface activity;
    private boolean fullScreen;
    private final View.OnSystemUiVisibilityChangeListener systemUiListener =
            new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The navigation bar came back while full screen was wanted: the user asked
                    // for the bars, so full screen ends.
                    if (fullScreen && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                            && activity.isFullScreen()) {
                        activity.exitFullScreen();
                    }
                }
            };

    public PhotoViewController(ActivityInterface activity) {
        this.activity = activity;
    }

    public View.OnSystemUiVisibilityChangeListener getSystemUiVisibilityChangeListener() {
        return systemUiListener;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        View root = activity.getRootView();
        if (root == null) {
            return;
        }
        int flags = root.getSystemUiVisibility();
        if (fullScreen) {
            flags |= FULL_SCREEN_FLAGS;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        root.setSystemUiVisibility(flags);
    }
}
