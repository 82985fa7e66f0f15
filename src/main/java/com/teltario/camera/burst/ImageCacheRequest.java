/*
 * Job that loads a thumbnail-sized bitmap for one image, preferring the shared disk cache and
 * otherwise decoding and caching the original. decodeBitmap first looks up the cache entry keyed
 * by image key, modification time and type, using a pooled byte buffer, and decodes and returns a
 * hit directly. On a miss or a forced reload it calls the subclass's decodeOriginal, crops or fits
 * the result to the target size, compresses it to JPEG and writes it back. Cancellation is checked
 * between steps, so a cancelled job returns null and writes nothing.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;

abstract class ImageCacheRequest implements com.android.gallery3d.util.ThreadPool.Job
{
  protected AbstractGalleryActivity mApplication;
  private int mTargetSize;
  private ImageKey mImageKey;
  private long mVersion;
  private int mType;
  private boolean mReload = false;

  public ImageCacheRequest(AbstractGalleryActivity application, ImageKey imageKey, long dateModifiedMs, int type, int targetSize, boolean forceReload)
  {
    this.mApplication = application;
    this.mImageKey = imageKey;
    this.mType = type;
    this.mTargetSize = targetSize;
    // The modification time acts as the cache version, so an edited file misses entries stored
    // under its old time.
    this.mVersion = dateModifiedMs;
    this.mReload = forceReload;
  }

  private String buildCacheKey()
  {
    // Used only in log messages: type 1 reads THUMB, type 2 reads MICROTHUMB, and anything else
    // reads ?.
    return this.mImageKey + "," + this.mVersion + "," + (this.mType == 1 ? "THUMB" : this.mType == 2 ? "MICROTHUMB" : "?");
  }

  public Bitmap decodeBitmap(com.android.gallery3d.util.ThreadPool.JobContext jobContext)
  {
    final DiskCache diskCache = this.mApplication.getComponentProvider().getDiskCache();
    Bitmap result = null;

    if(!this.mReload){
        BitmapFactory.Options options;
                
        com.android.gallery3d.data.BytesBufferPool.BytesBuffer buffer = BurstMediaItem.getBufferPool()
          .get();
        try {

          // Fills the buffer with the cached bytes when an entry is found.
          boolean find = diskCache.getImageData(this.mImageKey, this.mVersion, this.mType, buffer);
          if (jobContext.isCancelled()) {
            result = null;
            return result;
          }
          if (find)
          {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            result = BitmapDecoder.decode(jobContext, buffer.data, buffer.offset, buffer.length, options);
            if ((result == null) && (!jobContext.isCancelled())) {
              Log.w("ImageCacheRequest", "decode cached failed " + buildCacheKey());
            }
            // A hit returns even when decoding failed, so a broken cache entry yields null rather
            // than falling back to the original.
            return result;
          } 
          
        }
        finally {
          // The buffer goes back to the shared pool on every exit from the cache branch, including
          // the returns above.
          BurstMediaItem.getBufferPool().recycle(buffer);
        }
    }

    Bitmap bitmap = decodeOriginal(jobContext, this.mType);
    if (jobContext.isCancelled()) {
      result = null;
      return result;
    }
    if (bitmap == null) {
      Log.w("ImageCacheRequest", "decode orig failed " + buildCacheKey());
      result = null;
      return result;
    }
    // Type 2 is cropped to a square of the target size; other types are fitted within it.
    if (this.mType == 2)
    {
      result = BitmapScaleUtils.cropSquare(bitmap, this.mTargetSize, true);
    }
    else result = BitmapScaleUtils.fitBitmap(bitmap, this.mTargetSize, true);

    if (jobContext.isCancelled()) {
      result = null;
      return result;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The cache stores this quality-90 JPEG, so later cache hits decode the compressed copy rather
    // than the scaled bitmap itself.
    result.compress(Bitmap.CompressFormat.JPEG, 90, baos);
    byte[] dataCache = baos.toByteArray();
    if (jobContext.isCancelled()) {
      result = null;
      return result;
    }
    diskCache.putImageData(this.mImageKey, this.mVersion, this.mType, dataCache);

    return result;
  }

  public abstract Bitmap decodeOriginal(com.android.gallery3d.util.ThreadPool.JobContext jc, int type);

  @Override
  public final Object run(com.android.gallery3d.util.ThreadPool.JobContext jobContext) {
    return decodeBitmap(jobContext);
  }
}
