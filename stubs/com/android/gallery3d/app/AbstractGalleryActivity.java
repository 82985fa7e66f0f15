// Stand-in for the gallery3d library's base activity (com.android.gallery3d.app.AbstractGalleryActivity; the
// obfuscated com.android.gallery3d.app.a that CameraApp extended). Only the members the app uses: the secure
// camera question, the fullscreen question, the secure album, the state manager and Back.
package com.android.gallery3d.app;

import android.app.Activity;

public abstract class AbstractGalleryActivity extends Activity {
    /** Id part of the secure album path ("/secure/all/" + ids). */
    public static String sSecureAlbumIds = "";

    private StateManager mStateManager;

    /** True for the camera started over the lock screen; subclasses answer. */
    protected boolean isSecureCamera() {
        return false;
    }

    /** Whether the window is already fullscreen (without a title bar). */
    protected boolean isFullscreen() {
        return (getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** The gallery keeps no secure album here. */
    public boolean hasSecureAlbum() {
        return false;
    }

    /** The gallery hands Back to its own pages (its StateManager); with no page, as here, nothing happens. */
    @Override
    public void onBackPressed() {
    }

    public synchronized StateManager getStateManager() {
        if (mStateManager == null) {
            mStateManager = new StateManager(this);
        }
        return mStateManager;
    }
}
