package com.teltario.camera.burst;

import android.graphics.BitmapRegionDecoder;

/**
 * Per-image decoder and texture state. A value of -1 in lastId and lastAccess means not yet set.
 */
public final class ImageHolder
{
	public BitmapRegionDecoder regionDecoder;
	public com.android.gallery3d.ui.W texture;
	public long lastId;
	public long lastAccess;
	public boolean loaded;
	public long startTime;
	public com.android.gallery3d.d.b<BitmapRegionDecoder> decoderCallback;
	public com.android.gallery3d.d.b<com.android.gallery3d.ui.W> textureCallback;
	
	protected ImageHolder()
	{
		lastAccess = -1L;
		lastId = -1L;
		loaded = false;
	}
}
