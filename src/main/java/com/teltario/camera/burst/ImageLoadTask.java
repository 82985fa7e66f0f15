package com.teltario.camera.burst;

public final class ImageLoadTask implements com.android.gallery3d.d.c<com.android.gallery3d.ui.W>, Runnable {
    protected com.android.gallery3d.d.b<com.android.gallery3d.ui.W> callback;
    protected final ImageKey key;
    final BurstController2 owner;

    public ImageLoadTask(BurstController2 owner, BufferPool holder) {
        this.owner = owner;
        // The key is fixed at construction, not read at load time.
        this.key = holder.getKey();
    }

    /**
     * The callback must be stored before message 3 is posted, because the handler then calls run,
     * which passes it to loadImage.
     */
    public final void a(com.android.gallery3d.d.b<com.android.gallery3d.ui.W> callback) {
        this.callback = callback;
        this.owner.handler.sendMessage(this.owner.handler.obtainMessage(3, this));
    }

    public final void run()
    {
    	owner.loadImage(this.key, this.callback);
    }
}
