/*
 * Decodes a full image or a single video frame for one URI off the main thread, posts the result
 * to the activity's handler with the request id, and queues a cache write for fresh successful
 * decodes. isVideo starts false and storeResult true; the constructor sets neither. The result
 * carries this task as its holder, which the handler uses to drop it from the activity's pending
 * tasks.
 */
package com.teltario.miniviewer;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.teltario.miniviewer.fragment.ActionListener;
import com.teltario.miniviewer.loader.LoadResult;
import com.teltario.miniviewer.task.Request;
import com.teltario.miniviewer.util.ImageUtils;

import java.io.IOException;

final class ImageLoadTask
  implements com.teltario.miniviewer.task.BackgroundTask
{
  int requestId = -1;
  String uriString = null;
  Activity hostActivity = null;
  String imagePath = null;
  boolean isVideo = false;
  int messageType = -1;
  boolean thumbnail = false;
  public boolean storeResult = true;
  final PhotoViewActivity activity;

  public ImageLoadTask(PhotoViewActivity activity, Activity hostActivity, int requestId, String uriString, String imagePath, int messageType, boolean thumbnail)
  {
    this.activity = activity;
    this.hostActivity = hostActivity;
    this.requestId = requestId;
    this.uriString = uriString;
    this.imagePath = imagePath;
    this.messageType = messageType;
    this.thumbnail = thumbnail;
  }

  private LoadResult loadImage() {
    long startTime = System.currentTimeMillis();
    Log.d("MiniViewer", "PhotoViewActivity, GetImageTask image doInBackground start");
    LoadResult result = new LoadResult();
    ContentResolver resolver = this.activity.appContext.getContentResolver();
    try {
      // Bounds come from the shared maximum image size, and the thumbnail flag is passed through
      // to the decoder.
      result = ImageUtils.decodeImage(this.activity.imageCache, resolver, Uri.parse(this.uriString), this.imagePath, ActionListener.maxImageWidth.intValue(), ActionListener.maxImageHeight.intValue(), this.thumbnail);
      if (result.bitmap != null)
        result.bitmap.setDensity(160);
    }
    catch (UnsupportedOperationException e) {
      // An unsupported source yields the fresh empty result with status 1, which also keeps it out
      // of the cache below.
      result.status = 1;
    }
    long endTime = System.currentTimeMillis();
    Log.d("MiniViewer", "PhotoViewActivity, GetImageTask image doInBackground end time=" + (endTime - startTime));
    return result;
  }

  private LoadResult loadVideoFrame() throws IOException {
    long startTime = System.currentTimeMillis();
    Log.d("MiniViewer", "PhotoViewActivity, GetImageTask video doInBackground start");
    LoadResult result = new LoadResult();
    try {
      result = ImageUtils.decodeVideoFrame(this.activity.appContext, Uri.parse(this.uriString), ActionListener.maxVideoSize.intValue());
      if (result.bitmap != null)
        result.bitmap.setDensity(160);
    }
    catch (UnsupportedOperationException e) {
      result.status = 1;
    }
    long endTime = System.currentTimeMillis();
    Log.d("MiniViewer", "PhotoViewActivity, GetImageTask video doInBackground end time=" + (endTime - startTime));
    return result;
  }

  @Override
  public Object execute(Request request)
    throws IOException
  {
    LoadResult loadResult = this.isVideo ? loadVideoFrame() : loadImage();

    this.activity.onImageLoaded();

    switch (this.messageType) {
    // For message 4370, which the handler logs as STORE_FULL_IMAGE, the target fragment is found
    // here on the worker thread and stored as the tag.
    case 4370:
        ActionListener listener = PhotoViewActivity.findFragmentForResult(this.activity.adapter, loadResult);
        loadResult.tag = listener;
        break;
    default:
        break;
    }

    loadResult.holder = this;
    loadResult.uri = this.uriString;
    // The request id travels in arg1 and the result in obj; arg2 is fixed at -1.
    this.activity.mHandler.sendMessage(Message.obtain(this.activity.mHandler, this.messageType, this.requestId, -1, loadResult));

    // Any nonzero rotationState is reset after posting, so the rotate buttons accept a click
    // again.
    if (this.activity.rotationState != 0) {
      this.activity.rotationState = 0;
    }
    // Only status-0 decodes that did not come from the cache are written back, so cache hits are
    // not stored again.
    if ((this.storeResult) && (loadResult.status == 0) && (!loadResult.fromCache)) {
      CacheBitmapTask cacheTask = PhotoViewActivity.createCacheTask(this.imagePath, loadResult.bitmap, this.activity);
      this.activity.getTaskExecutor().submit(cacheTask);
    }

    return loadResult;
  }
}
