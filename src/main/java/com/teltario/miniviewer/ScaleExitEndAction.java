package com.teltario.miniviewer;

/**
 * End of the scale-back exit animation: the viewer closes without another transition.
 */
final class ScaleExitEndAction implements Runnable {
    private final PhotoViewActivity activity;

    ScaleExitEndAction(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishWithoutAnimation();
    }
}
