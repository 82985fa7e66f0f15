/*
 * Keeps a photo cursor loader ready in the background for clients bound to this service. A client
 * passes the content URI and projection through applyIntent, which records them with
 * PreloadManager and posts reRunLoaderTask on a private HandlerThread. startLoader replaces any
 * held loader with a new PhotoPagerLoader and loads it synchronously on the calling thread.
 * getLoader hands the current loader to clients under mLock. A receiver registered in onCreate
 * listens for new-picture, new-video and delete broadcasts carrying image or video types.
 * Unbinding or releaseLoader drops the held loader.
 */
package com.teltario.miniviewer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.teltario.miniviewer.loader.PhotoPagerLoader;

/**
 * {@link Service} which preloads the photo cursor in the background and hands its loader to bound clients.
 */
public class PreloadProcessingService extends Service {
    private boolean bound = false;
    /**
     * Set each time a rerun is posted. setLoaderReady acts only while it is true.
     */
    boolean reRunScheduled = false;
    private ServiceBinder serviceBinder = new ServiceBinder(this);
    PhotoPagerLoader loader = null;
    /**
     * The same object as loader, typed as a support Loader for getLoader. Both fields are set and
     * cleared together.
     */
    private android.support.v4.content.Loader<Cursor> loaderResult = null;
    private String photosUri = null;
    private String[] mProjection;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    Object mLock = new Object();

    public void onCreate() {
        Log.v("MiniViewer", "PreloadProcessingService, onCreate");
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.action.NEW_VIDEO");
        filter.addAction("android.hardware.action.NEW_PICTURE");
        filter.addAction("com.android.camera.NEW_PICTURE");
        filter.addAction("com.teltario.camera.action.DELETE_FILE");
        filter.addCategory("android.intent.category.DEFAULT");
        // addDataType throws on a malformed MIME type. The empty catches let registration go ahead
        // with whichever types were added.
        try {
            filter.addDataType("image/*");
        } catch (Exception e) { }
        try {
            filter.addDataType("video/*");
        } catch (Exception e) { }
        registerReceiver(mediaReceiver, filter);
    }

    public void onDestroy() {
        Log.v("MiniViewer", "PreloadProcessingService, onDestroy");
        if (mHandlerThread != null) {
            // quitSafely lets messages already due run, then stops the looper. Clearing both
            // fields makes a later scheduleReRunLoader build a fresh thread.
            mHandlerThread.quitSafely();
        }
        mHandlerThread = null;
        mHandler = null;
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, and that exception is
            // swallowed here.
            unregisterReceiver(mediaReceiver);
        } catch (Exception e) { }
    }

    public IBinder onBind(Intent intent) {
        Log.v("MiniViewer", "PreloadProcessingService, onBind");
        bound = true;
        return serviceBinder;
    }

    public boolean onUnbind(Intent intent) {
        Log.v("MiniViewer", "PreloadProcessingService, onUnbind");
        bound = false;
        // Read into a local before clearing the field. Unlike releaseLoader, the load is not
        // cancelled before onDispatch.
        PhotoPagerLoader oldLoader = loader;
        if (oldLoader != null) {
            oldLoader.onDispatch();
        }
        loader = null;
        loaderResult = null;
        return super.onUnbind(intent);
    }

    public final boolean isBound() {
        return bound;
    }

    public final void releaseLoader() {
        PhotoPagerLoader oldLoader = loader;
        if (oldLoader != null) {
            oldLoader.cancelLoad();
            oldLoader.onDispatch();
        }
        loader = null;
        loaderResult = null;
    }

    public final void applyIntent(Intent intent) {
        // photosUri keeps its earlier value when the extra is absent. The projection, by contrast,
        // resets to null.
        if (intent.hasExtra("photos_uri")) {
            photosUri = intent.getStringExtra("photos_uri");
        }

        if (intent.hasExtra("projection")) {
            mProjection = intent.getStringArrayExtra("projection");
        } else {
            mProjection = null;
        }
        PreloadManager.getInstance().setSource(this, photosUri, mProjection);
        // A delay of 0 posts the rerun to run as soon as the handler thread is free.
        scheduleReRunLoader(0);
    }

    /**
     * Precondition: photosUri must have been set by an earlier applyIntent, since Uri.parse needs
     * a string. releaseLoader runs first, so at most one loader is held at a time.
     */
    final synchronized void startLoader() {
        releaseLoader();
        PhotoPagerLoader newLoader = new PhotoPagerLoader(this, Uri.parse(photosUri), mProjection);
        loader = newLoader;
        loaderResult = newLoader;
        Log.v("MiniViewer", "PreloadProcessingService runLoader start");
        // Called directly, so the load runs synchronously on whichever thread called startLoader.
        newLoader.loadInBackground();
        Log.v("MiniViewer", "PreloadProcessingService runLoader end");
    }

    protected Runnable reRunLoaderTask = new ReRunLoaderTask(this);

    protected final BroadcastReceiver mediaReceiver = new MediaReceiver(this);

    public final android.support.v4.content.Loader<Cursor> getLoader() {
        Log.v("MiniViewer", "PreloadProcessingService getLoader start");
        synchronized (mLock) {
            try {
                // The finally block logs after the return value is read. The value is null when no
                // loader is held.
                return loaderResult;
            } finally {
                Log.v("MiniViewer", "PreloadProcessingService getLoader end");
            }
        }
    }

    public final void setLoaderReady() {
        // Only while a rerun has been scheduled: the current loader is dropped and another
        // immediate rerun is posted.
        if (reRunScheduled) {
            Log.v("MiniViewer", "PreloadProcessingService setLoaderReady");
            releaseLoader();
            scheduleReRunLoader(0);
        }
    }

    public final void scheduleReRunLoader(int delay) {
        // The thread is created lazily on the first schedule, and again after onDestroy has
        // cleared it.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("PreloadProcessingService schedule thread");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
        if (mHandler != null) {
            Log.v("MiniViewer", "PreloadProcessingService scheduleReRunLoader delay=" + delay);
            // Removing first collapses repeated calls into one pending run. For example, calls
            // with delay 0 and then 500 leave only the 500 ms run, if the first has not started
            // yet.
            mHandler.removeCallbacks(reRunLoaderTask);
            reRunScheduled = true;
            mHandler.postDelayed(reRunLoaderTask, delay);
        }
    }
}
