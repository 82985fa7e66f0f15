/*
 * Per-image cache entry holding a region decoder, a screen nail and the futures that produce them;
 * a new entry starts with lastId and lastAccess at -1 and loaded false.
 */
package com.teltario.camera.burst;

import android.graphics.BitmapRegionDecoder;

public final class ImageHolder
{
	public BitmapRegionDecoder regionDecoder;
	public com.android.gallery3d.ui.ScreenNail texture;
	public long lastId;
	public long lastAccess;
	public boolean loaded;
	public long startTime;
	public com.android.gallery3d.util.Future<BitmapRegionDecoder> decoderCallback;
	public com.android.gallery3d.util.Future<com.android.gallery3d.ui.ScreenNail> textureCallback;
	
	protected ImageHolder()
	{
		lastAccess = -1L;
		lastId = -1L;
		loaded = false;
	}
}
