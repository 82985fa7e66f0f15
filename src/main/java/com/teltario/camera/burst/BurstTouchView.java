/*
 * Burst view that reports user activity to a UserInteractionListener. Each down or move event
 * signals the start of an interaction before normal dispatch. Becoming visible signals an
 * interaction. Building one turns off placeholder drawing in TiledScreenNail, and initOverlay adds
 * nothing.
 */
package com.teltario.camera.burst;

import android.view.MotionEvent;
import android.view.View;

public final class BurstTouchView extends BurstView {
    protected com.android.gallery3d.ui.UserInteractionListener listener = null;

    public BurstTouchView(AbstractGalleryActivity activity,
            BurstMainPage controller, com.android.gallery3d.ui.UserInteractionListener l) {
        super(activity, controller);
        listener = l;
        com.android.gallery3d.ui.TiledScreenNail.disableDrawPlaceholder();
    }

    @Override
    protected final void initOverlay() {}

    @Override
    protected final boolean onTouch(MotionEvent event) {
        return super.onTouch(event);
    }

    @Override
    protected final boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // The listener comes straight from the constructor; a null one would throw here on the
            // first touch.
            listener.onUserInteractionBegin();
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected final void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            listener.onUserInteraction();
        }
    }
}
