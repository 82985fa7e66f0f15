/*
 * Does the same hand-off for screen nails: onFutureDone keeps the finished future and posts this
 * task as message 3 to the controller's handler, and run passes the key and future to loadImage.
 */
package com.teltario.camera.burst;

public final class ImageLoadTask implements com.android.gallery3d.util.FutureListener<com.android.gallery3d.ui.ScreenNail>, Runnable {
    protected com.android.gallery3d.util.Future<com.android.gallery3d.ui.ScreenNail> callback;
    protected final ImageKey key;
    final BurstController2 owner;

    public ImageLoadTask(BurstController2 owner, BurstMediaItem holder) {
        this.owner = owner;
        // Only the item's key is kept, not the item itself.
        this.key = holder.getKey();
    }

    public final void onFutureDone(com.android.gallery3d.util.Future<com.android.gallery3d.ui.ScreenNail> callback) {
        this.callback = callback;
        this.owner.handler.sendMessage(this.owner.handler.obtainMessage(3, this));
    }

    public final void run()
    {
    	owner.loadImage(this.key, this.callback);
    }
}
