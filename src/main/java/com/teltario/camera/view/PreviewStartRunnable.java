/*
 * Posted by the still picture callback to restart the still view's preview, passing true to
 * startPreview.
 */
package com.teltario.camera.view;

final class PreviewStartRunnable implements Runnable
{
    final StillPictureCallback owner;

    PreviewStartRunnable(StillPictureCallback stillPictureCallback) {
        owner = stillPictureCallback;
    }
    
	@Override
    public final void run() {
        owner.stillView.startPreview(true);
	}
}
