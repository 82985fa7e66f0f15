/*
 * Hides the still view's thumbnail when posted by the still picture callback, and touches nothing
 * else.
 */
package com.teltario.camera.view;

final class PreviewStopRunnable implements Runnable
{
    final StillPictureCallback owner;

    PreviewStopRunnable(StillPictureCallback stillPictureCallback) {
        owner = stillPictureCallback;
	}
	
    @Override
    public final void run() {
        owner.stillView.setThumbnailVisible(false);
    }
}
