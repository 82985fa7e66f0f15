package com.teltario.camera.burst;

import android.os.Message;

import com.android.gallery3d.ui.GLRoot;
import com.android.gallery3d.ui.SynchronizedHandler;

/**
 * Messages of a BurstView, run on the GL thread: 3 moves to the neighbour nearer the centre
 * (select mode), 6 snaps the picture into place after a transition, 8 tells the page that the
 * current picture is shown fitted in the centre.
 */
final class OverlayHandler extends SynchronizedHandler {
    private final BurstView view;

    OverlayHandler(BurstView view, GLRoot root) {
        super(root);
        this.view = view;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                BurstView.snapToNearestNeighbor(view);
                break;
            case 6:
                view.checkSnap();
                break;
            case 8:
                if (view.mPhotoPage != null) {
                    view.mPhotoPage.onDisplayReady();
                }
                break;
            default:
                throw new AssertionError(message.what);
        }
    }
}
