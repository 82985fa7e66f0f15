/*
 * Runs the viewer's enter animation from one process-wide instance that keeps its views and flags
 * between calls until init or release resets them. The calls go in order: init, then
 * updateScreenSize, then prepare, then startTransition, with cancelTransition able to jump to the
 * end at any point. prepare turns the launch intent's extras into a starting scale, offset or
 * transparency. startTransition animates every changed property back to its normal value. The
 * prepared, running and finished flags keep startTransition from starting before prepare, while a
 * run is in progress, or after a run has ended.
 */
package com.teltario.miniviewer.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltario.miniviewer.util.Utils;
import com.teltario.miniviewer.views.CustomImageView;

/**
 * The viewer's enter transition. With a scale-up launch the page grows from the thumbnail
 * rectangle the camera passed (start_x/y/width/height extras) to the full screen while the
 * background fades in; otherwise the page just fades in.
 */
public final class PhotoTransitionManager {
    private static final long DURATION_MS = 250;
    /**
     * Shared by every caller, so flags left by one activity's transition are still set for the
     * next one until init or release clears them.
     */
    private static PhotoTransitionManager sInstance;

    private Context context;
    private View rootView;
    private CustomImageView background;
    private boolean scaleUp;
    private int startX;
    private int startY;
    private int startWidth;
    private int startHeight;
    /**
     * Both stay 0 until updateScreenSize runs with a context, and a 0 makes prepare fall back to
     * the fade.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean prepared;
    private boolean running;
    private boolean finished;

    private PhotoTransitionManager() {
    }

    public static synchronized PhotoTransitionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PhotoTransitionManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context;
        finished = false;
        running = false;
        prepared = false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Must run before prepare, since prepare divides by these sizes to get the starting scale.
     */
    public void updateScreenSize() {
        if (context != null) {
            int[] size = Utils.getScreenSize(context);
            screenWidth = size[0];
            screenHeight = size[1];
        }
    }

    /** Reads the start rectangle and puts the views in their starting state. */
    public void prepare(Activity activity, Intent intent, View rootView, CustomImageView background) {
        this.rootView = rootView;
        this.background = background;
        scaleUp = intent.getBooleanExtra("scale_up_animation", false);
        startX = intent.getIntExtra("start_x_extra", 0);
        startY = intent.getIntExtra("start_y_extra", 0);
        startWidth = intent.getIntExtra("start_width_extra", 0);
        startHeight = intent.getIntExtra("start_height_extra", 0);
        // Once a transition has finished, a later prepare still stores the new extras but leaves
        // the views at their end state.
        if (rootView == null || finished) {
            return;
        }
        // With pivot (0,0), a 270x480 thumbnail at (40,300) on a 1080x1920 screen gives scale 0.25
        // in both directions, so the page's top-left corner sits on (40,300) and it covers exactly
        // the thumbnail.
        if (scaleUp && startWidth > 0 && startHeight > 0 && screenWidth > 0 && screenHeight > 0) {
            rootView.setPivotX(0);
            rootView.setPivotY(0);
            rootView.setScaleX((float) startWidth / screenWidth);
            rootView.setScaleY((float) startHeight / screenHeight);
            rootView.setTranslationX(startX);
            rootView.setTranslationY(startY);
        } else {
            rootView.setAlpha(0f);
        }
        if (background != null) {
            background.setAlpha(0f);
        }
        // Only set after the views were given a starting state, which is what startTransition
        // waits for.
        prepared = true;
    }

    public void startTransition() {
        if (!prepared || running || finished || rootView == null) {
            return;
        }
        running = true;
        if (background != null) {
            background.animate().alpha(1f).setDuration(DURATION_MS).start();
        }
        // Each property goes back to its normal value, so the scale path and the fade path both
        // end in the same full-screen, opaque state.
        rootView.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).alpha(1f)
                .setDuration(DURATION_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when the animation ends normally, so a cancelled run is marked
                        // finished by cancelTransition instead.
                        running = false;
                        finished = true;
                    }
                }).start();
    }

    /** Jumps to the end state at once. */
    public void cancelTransition() {
        if (rootView != null) {
            // The animators are stopped first, otherwise a running animation would overwrite the
            // values set below.
            rootView.animate().cancel();
            rootView.setScaleX(1f);
            rootView.setScaleY(1f);
            rootView.setTranslationX(0);
            rootView.setTranslationY(0);
            rootView.setAlpha(1f);
        }
        if (background != null) {
            background.animate().cancel();
            background.setAlpha(1f);
        }
        // A cancel before prepare does not block a transition that a later prepare sets up.
        if (prepared) {
            finished = true;
        }
        running = false;
    }

    public boolean isTransitionFinished() {
        return finished;
    }

    public boolean isTransitionRunning() {
        return running;
    }

    public void setTransitionRunning(boolean running) {
        this.running = running;
    }

    /**
     * Drops the view and context references so the shared instance keeps nothing of a closed
     * activity.
     */
    public void release() {
        rootView = null;
        background = null;
        context = null;
        prepared = false;
        running = false;
        finished = false;
    }
}
