/*
 * Hands a finished region-decoder future back to the controller: onFutureDone stores the future
 * and posts this object as message 3 to the controller's handler, and run passes the captured key
 * and future to decodeRegion.
 */
package com.teltario.camera.burst;

import android.graphics.BitmapRegionDecoder;

public class DecodeRegionTask implements com.android.gallery3d.util.FutureListener<BitmapRegionDecoder>, Runnable
{
	protected final ImageKey key;
	final BurstController2 owner;
	protected com.android.gallery3d.util.Future<BitmapRegionDecoder> callback;
	
	public DecodeRegionTask(BurstController2 owner, BurstMediaItem holder)
	{
		this.owner = owner;
		this.key = holder.getKey();
	}
	
	 public final void onFutureDone(com.android.gallery3d.util.Future<BitmapRegionDecoder> callback)
	 {
		 this.callback = callback;
		 owner.handler.sendMessage(owner.handler.obtainMessage(3, this));
	 }

	 public void run()
	 {
		 owner.decodeRegion(key, callback);
	 }
}
