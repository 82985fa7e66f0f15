package com.teltario.miniviewer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.teltario.miniviewer.data.ColumnSet;
import com.teltario.miniviewer.data.PhotoCursor;

/**
 * Holds the photo list the viewer pages through and which photo is current. The preload service
 * names the list (photos URI and projection); startPreload and requery query it on a worker
 * thread, and each new list is announced to the viewer's handler with
 * MSG_UPDATE_PHOTO_ADAPTER while the viewer is alive.
 */
public final class PreloadManager {
    private static final String TAG = "MiniViewer";
    /** The viewer's "update photo adapter" event. */
    public static final int MSG_UPDATE_PHOTO_ADAPTER = 501;

    private static PreloadManager sInstance;

    private Context appContext;
    private String photosUri;
    private String[] projection;
    private PhotoCursor cursor;
    private int currentIndex = -1;
    private Uri currentUri;
    private Handler handler;
    private boolean activityAlive;
    private boolean launching;
    private HandlerThread workerThread;
    private Handler worker;

    private PreloadManager() {
    }

    public static synchronized PreloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreloadManager();
        }
        return sInstance;
    }

    /** Called by the preload service when it is told which list to load. */
    public synchronized void setSource(Context context, String photosUri, String[] projection) {
        this.appContext = context.getApplicationContext();
        if (photosUri != null) {
            this.photosUri = photosUri;
        }
        this.projection = projection;
    }

    /** The application context the preload service gave, null before it did. */
    public synchronized Context getContext() {
        return appContext;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void setActivityAlive(boolean alive) {
        this.activityAlive = alive;
    }

    /** True from startPreload until the first list has been loaded. */
    public synchronized boolean isLaunchingMiniViewer() {
        return launching;
    }

    public void startPreload() {
        synchronized (this) {
            launching = true;
        }
        requery();
    }

    /** Loads the list again on the worker thread; the viewer hears of it through its handler. */
    public void requery() {
        Handler target;
        synchronized (this) {
            if (appContext == null || photosUri == null) {
                Log.w(TAG, "PreloadManager, requery(), no photo list to load yet.");
                return;
            }
            if (workerThread == null) {
                workerThread = new HandlerThread("PreloadManager query thread");
                workerThread.start();
                worker = new Handler(workerThread.getLooper());
            }
            target = worker;
        }
        target.post(this::runQuery);
    }

    private void runQuery() {
        Context context;
        Uri uri;
        String[] columns;
        synchronized (this) {
            context = appContext;
            if (context == null || photosUri == null) {
                return;
            }
            uri = Uri.parse(photosUri).buildUpon()
                    .appendQueryParameter("contentType", "image/").build();
            columns = projection != null ? projection : ColumnSet.DEFAULT_PROJECTION;
        }
        Cursor result = null;
        try {
            result = context.getContentResolver().query(uri, columns, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "PreloadManager, query failed: " + e);
        }
        onLoaded(result == null ? null : new PhotoCursor(result));
    }

    private void onLoaded(PhotoCursor loaded) {
        Handler target = null;
        synchronized (this) {
            PhotoCursor old = cursor;
            cursor = loaded;
            if (old != null && old != loaded && old.getRefCount() == 0) {
                old.close();
            }
            // The current photo keeps its place by URI when it is still in the new list.
            if (loaded != null && currentUri != null) {
                int found = indexOf(loaded, currentUri);
                if (found >= 0) {
                    currentIndex = found;
                }
            }
            if (loaded != null && currentIndex >= loaded.getCount()) {
                currentIndex = loaded.getCount() - 1;
            }
            launching = false;
            if (activityAlive) {
                target = handler;
            }
        }
        if (target != null) {
            target.sendEmptyMessage(MSG_UPDATE_PHOTO_ADAPTER);
        }
    }

    private static int indexOf(PhotoCursor list, Uri uri) {
        String wanted = uri.toString();
        String id = uri.getLastPathSegment();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.moveToPosition(i)) {
                if (wanted.equals(list.getUriString()) || (id != null && id.equals(list.getID()))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public synchronized PhotoCursor getCursor() {
        return (cursor == null || cursor.isClosed()) ? null : cursor;
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized void setCurrentIndex(int index) {
        currentIndex = index;
        currentUri = null;
        PhotoCursor list = getCursor();
        if (list != null && list.moveToPosition(index)) {
            String uri = list.getUriString();
            currentUri = uri == null ? null : Uri.parse(uri);
        }
    }

    /** The photo an editor returned; the next list puts it current. */
    public synchronized void setCurrentUri(Uri uri) {
        currentUri = uri;
        PhotoCursor list = getCursor();
        if (list != null && uri != null) {
            int found = indexOf(list, uri);
            if (found >= 0) {
                currentIndex = found;
            }
        }
    }

    public synchronized String getCurrentUriString() {
        PhotoCursor list = getCursor();
        if (list != null && currentIndex >= 0 && list.moveToPosition(currentIndex)) {
            return list.getUriString();
        }
        return currentUri == null ? null : currentUri.toString();
    }

    /** File path of the current photo, null when there is none. */
    public synchronized String getCurrentFilePath() {
        PhotoCursor list = getCursor();
        if (list != null && currentIndex >= 0 && list.moveToPosition(currentIndex)) {
            return list.getPath();
        }
        return null;
    }

    /** Secure mode must not keep the list of photos once the viewer gives up. */
    public synchronized void clearSecureData() {
        if (cursor != null && cursor.getRefCount() == 0) {
            cursor.close();
        }
        cursor = null;
        currentUri = null;
        currentIndex = -1;
    }

    /**
     * The viewer is going away: the worker stops and the list is dropped (closed too when
     * closeCursor is set and nobody holds it).
     */
    public void release(Context context, boolean closeCursor) {
        HandlerThread thread;
        synchronized (this) {
            thread = workerThread;
            workerThread = null;
            worker = null;
            if (closeCursor && cursor != null && cursor.getRefCount() == 0) {
                cursor.close();
            }
            cursor = null;
            currentIndex = -1;
            currentUri = null;
            launching = false;
            activityAlive = false;
        }
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
