/*
 * Handler that binds decoded full images from background loads to their fragments' photo views.
 * Message 4370 finds the fragment through the result's tag or a lookup by result; 4369 finds it
 * through the pager tag built from arg1 and may restore a black background; 4372 clears the
 * adapter's loading state. Both image messages then release the result's holder from pending
 * tasks.
 */
package com.teltario.miniviewer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.miniviewer.fragment.ActionListener;
import com.teltario.miniviewer.loader.LoadResult;

public final class PhotoViewHandler extends Handler {
    final PhotoViewActivity activity;

    protected PhotoViewHandler(PhotoViewActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        // Messages arriving while the activity is finishing or destroyed are dropped, so no view
        // is touched after teardown.
        if ((!this.activity.isDestroyed()) && (!this.activity.isFinishing()))
        switch (message.what)
        {
          default:
            break;
          case 4370:
            Log.v("MiniViewer", "PhotoViewActivity handleMessage STORE_FULL_IMAGE");
            if (!(message.obj instanceof LoadResult))
                break;
            LoadResult imageResult = (LoadResult)message.obj;
            // A result without bitmap or URI is not bound, but its holder is still released below.
            if ((imageResult != null) && (imageResult.bitmap != null) && (imageResult.uri != null)) {
              ActionListener listener = null;
              // The load task sets this tag for 4370 messages, which spares a second fragment
              // lookup here.
              if ((imageResult.tag instanceof ActionListener)) {
                listener = (ActionListener)imageResult.tag;
              } else {
                listener = PhotoViewActivity.findFragmentForResult(this.activity.adapter, imageResult);
              }
              if ((listener != null) && (!listener.isDetached()) && (listener.getPhotoView() != null)) {
                Log.v("MiniViewer", "PhotoViewActivity handleMessage STORE_FULL_IMAGE cacheFullImageBitmap");
                // The decode parameters reach the photo view before the bitmap is handed over.
                listener.getPhotoView().setRequestedHeight(imageResult.requestedHeight);
                listener.getPhotoView().setRequestedWidth(imageResult.requestedWidth);
                listener.getPhotoView().setInSampleSize(imageResult.inSampleSize);
                listener.setFullImage(imageResult.bitmap, true);
              }
            }
            // Clearing holder after removal drops the result's reference to the finished task.
            if ((imageResult != null) && (imageResult.holder != null)) {
              this.activity.pendingTasks.remove(imageResult.holder);
              imageResult.holder = null;
            }
            break;
          case 4369:
            Log.v("MiniViewer", "PhotoViewActivity handleMessage STORE_AND_BIND_FULL_IMAGE");
            if (!(message.obj instanceof LoadResult))
                break;
            LoadResult imgResult = (LoadResult)message.obj;
            int count = message.arg1;
            if ((imgResult != null) && (imgResult.bitmap != null)) {
              // arg1 serves as the pager position for rebuilding the fragment tag; the load task
              // fills arg1 with its request id.
              ActionListener listener = PhotoViewActivity.findFragmentByTag(this.activity.adapter, this.activity.adapter.getFragmentTag(this.activity.viewPager.getId(), count));
              if ((listener != null) && (listener.getPhotoView() != null)) {
                Log.v("MiniViewer", "PhotoViewActivity handleMessage STORE_AND_BIND_FULL_IMAGE bindFullImageBitmap");
                listener.getPhotoView().setRequestedHeight(imgResult.requestedHeight);
                listener.getPhotoView().setRequestedWidth(imgResult.requestedWidth);
                listener.getPhotoView().setInSampleSize(imgResult.inSampleSize);
                listener.setFullImage(imgResult.bitmap, true);
              }
            }
            if ((imgResult != null) && (imgResult.holder != null)) {
              this.activity.pendingTasks.remove(imgResult.holder);
              imgResult.holder = null;
            }
            // Only with a background reset pending is the enhancement pause lifted and the root
            // turned opaque black (-16777216 is 0xFF000000).
            if (!this.activity.needsBackgroundReset)
              break;
            this.activity.setVisualQualityEnhancementPause(false);
            if (this.activity.rootView != null)
              this.activity.rootView.setBackgroundColor(-16777216);
            break;
          case 4372:
            if (this.activity.adapter == null)
                break;
            this.activity.adapter.setLoading(false);
        }
    }
}
