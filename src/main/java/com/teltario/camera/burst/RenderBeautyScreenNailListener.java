/*
 * Receives the finished beauty screen nail future and hands it to the adapter through its handler.
 * onFutureDone stores the future and posts message 3 carrying this object. When run is invoked, it
 * passes the result to onScreenNailDecoded under the image key captured at construction, marks the
 * first image as done and dismisses the wait dialog.
 */
package com.teltario.camera.burst;

import android.util.Log;

public final class RenderBeautyScreenNailListener implements com.android.gallery3d.util.FutureListener<com.android.gallery3d.ui.ScreenNail>,Runnable{

    final SelfShotsDataAdapter mAdapter;    
    protected com.android.gallery3d.util.Future<com.android.gallery3d.ui.ScreenNail> mListener;
    protected BurstImage mImage = null;
    protected boolean mSkipBeauty = false;
    protected final ImageKey mImageKey;
    
    public RenderBeautyScreenNailListener(final SelfShotsDataAdapter adapter,BurstImage image,boolean skipBeauty){
        mAdapter = adapter;  
        mImage = image;
        mImageKey = image.getImageKey();
        mSkipBeauty = skipBeauty;
    }
    
    @Override
    public final void onFutureDone(com.android.gallery3d.util.Future<com.android.gallery3d.ui.ScreenNail> listener) {
        mListener = listener;
        // Message 3 carries this object, so the handler side can reach the stored future.
        mAdapter.handler.sendMessage(mAdapter.handler.obtainMessage(3, this));
    }

    @Override
    public final void run() {
        mAdapter.onScreenNailDecoded(mImageKey, mListener);
        Log.e("BurstViewer","RenderBeautyScreenNailListener mCurrentIndex=" + mAdapter.currentIndex);
        mAdapter.firstImageState = SelfShotsDataAdapter.FIRST_IMAGE.Done;
        mAdapter.dismissWaitDialog();
    }

}
