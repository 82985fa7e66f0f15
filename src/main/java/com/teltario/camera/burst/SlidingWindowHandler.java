/*
 * Receives message 0, which AlbumDisplayItem.onFutureDone posts when a decode finishes, and
 * applies the result to that item on the GL-synchronized handler.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.os.Message;

final class SlidingWindowHandler extends com.android.gallery3d.ui.SynchronizedHandler {
	final SlidingWindow window;

	SlidingWindowHandler(SlidingWindow slidingWindow, com.android.gallery3d.ui.GLRoot glRoot) {
		super(glRoot);
		window = slidingWindow;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
		{
			// A decode job finished; hand its result to the display item
			AlbumDisplayItem albumdisplayitem = (AlbumDisplayItem) message.obj;
			com.android.gallery3d.util.Future request = albumdisplayitem.loadRequest;
			// The request is cleared before the result is applied, so a later cancelLoadBitmap
			// does nothing.
			albumdisplayitem.loadRequest = null;
			Bitmap bitmap = (Bitmap) request.get();
			boolean cancelled = request.isCancelled();
			// The result is cached when caching is on, unless the job was cancelled without a
			// bitmap; a null from a job that was not cancelled is stored as well.
			if (window.cacheLimit > 0 && (bitmap != null || !cancelled)) {
				ImageKey imageKey = albumdisplayitem.decodeSource.getImageKey();
				window.bitmapCache.put(imageKey, bitmap);
			}
			albumdisplayitem.setDecodedBitmap(bitmap, cancelled);
			break;
		}
		}
	}
}
