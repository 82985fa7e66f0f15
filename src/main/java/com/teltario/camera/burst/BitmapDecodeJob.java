/*
 * Thread-pool job that decodes one burst item into a tiled screen nail. When the controller's
 * tryFlushDecoderCache accepts the request, it returns the cached result instead. Otherwise it
 * runs the item's image request, logs the decode time, and wraps the rotated bitmap.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.util.Log;

public final class BitmapDecodeJob implements com.android.gallery3d.util.ThreadPool.Job
{
	protected BurstMediaItem request;
	final BurstController2 owner;
	
	@Override
	public final Object run(com.android.gallery3d.util.ThreadPool.JobContext jobContext)
	{
		BurstMediaItem.prepare();
		int imageRotation = request.getRotation() - request.getRotation();
		
		if(owner.tryFlushDecoderCache(request))
			return owner.getDecoderCache(request);
		
		Long startTime = System.currentTimeMillis();
		Bitmap bitmap = (Bitmap) request.requestImage(1).run(jobContext);
        Log.e("BurstViewer", "data adapter, Decode bitmap spend time =" +
        	   (System.currentTimeMillis() - startTime.longValue()) + " id=" + request.id);
        // A cancelled job returns null even when a bitmap was decoded, so null means either
        // cancelled or failed.
        if (jobContext.isCancelled())
            return null;
        
        if (bitmap != null)				
        	bitmap = BitmapScaleUtils.rotateBitmap(bitmap, imageRotation, true);
        else
        	Log.e("BurstViewer", "data adapter, Decode null bitmap id=" + request.id);
        return (bitmap == null) ? null : new com.android.gallery3d.ui.TiledScreenNail(bitmap);
	}
	
	public BitmapDecodeJob(BurstController2 owner, BurstMediaItem impl)
	{
		this.owner = owner;
		this.request = impl;
	}
}
