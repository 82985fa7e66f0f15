/*
 * Background task that encodes one bitmap to bytes and stores it in the activity's image cache
 * under a key derived from the file path. execute ignores its request and always returns null.
 * Each run ends by clearing the bitmap, path and context references, so a second run on the same
 * instance only logs the null-bitmap error.
 */
package com.teltario.miniviewer;

import android.graphics.Bitmap;
import android.util.Log;

import com.teltario.miniviewer.task.CacheKey;
import com.teltario.miniviewer.task.Request;
import com.teltario.miniviewer.util.ImageUtils;

public final class CacheBitmapTask
  implements com.teltario.miniviewer.task.BackgroundTask
{
  private String path = null;
  private Bitmap bitmap = null;
  private PhotoViewActivity context = null;
  private boolean recycleBitmap = false;

  @Override
  public Object execute(Request request) {
    return cacheBitmap();
  }

  public CacheBitmapTask(String path, Bitmap bitmap, PhotoViewActivity context)
  {
    this.path = path;
    this.bitmap = bitmap;
    this.context = context;
  }

  private Void cacheBitmap()
  {
    // This early return happens before the try, so the finally block below does not run on this
    // path.
    if (this.bitmap == null){
      Log.e("MiniViewer", "PhotoViewActivity, MyCacheRunnable invalid param, cache failed.");
      return null;
    }
    try
    {
      if ((this.context == null) || (this.path == null))
        Log.v("MiniViewer", "PhotoViewActivity, MyCacheRunnable no cache service found, error");
      else {
        long cacheCallTime = System.currentTimeMillis();
        byte[] bitmapBytes = ImageUtils.toByteArray(this.bitmap);
        // Encoding and the cache put both sit inside the try, so any failure is logged and
        // swallowed rather than reaching the executor.
        this.context.imageCache.put(CacheKey.from(ImageUtils.getCacheName(this.path)), bitmapBytes);
        Log.v("MiniViewer", "PhotoViewActivity, MyCacheRunnable cache time=" + (System.currentTimeMillis() - cacheCallTime));
      }
    }
    catch (Exception e) {
      Log.e("MiniViewer", "PhotoViewActivity, MyCacheRunnable error", e);
    } finally {
      if ((this.recycleBitmap) && (!this.bitmap.isRecycled())) {
        Log.v("MiniViewer", "PhotoViewActivity, MyCacheRunnable recycle bitmap");
        this.bitmap.recycle();
        this.bitmap = null;
      }
      this.bitmap = null;
      this.path = null;
      this.context = null;
    }
    return null;
  }
}
