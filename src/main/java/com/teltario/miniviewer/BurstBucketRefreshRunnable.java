/*
 * Decides whether the photo pager must reload by recounting media rows under the camera folder and
 * comparing that total with the pager adapter's count. It reads and writes flags on the shared
 * PhotoViewActivity: skipNextRefresh, isRefreshing, refreshBlocked and forceReload. One MediaStore
 * query covers images and one covers videos, both filtered by the same folder prefix. When a
 * reload is needed, it replaces activity.reloadRunnable with a fresh one from createReloadRunnable
 * and posts it on mHandler.
 */
package com.teltario.miniviewer;

import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;

final class BurstBucketRefreshRunnable implements Runnable {
    private final PhotoViewActivity activity;

    BurstBucketRefreshRunnable(final PhotoViewActivity org) {
        this.activity = org;
    }

    // Counts the camera images (each burst bucket once) plus videos and reloads when the adapter is out of date.
    public final void run() {
        // A set skipNextRefresh swallows exactly one run and is then cleared, so the following run
        // does the full check.
        if (this.activity.skipNextRefresh) {
            this.activity.skipNextRefresh = false;
            return;
        }
        // No recount happens while a refresh is already in progress or refreshes are blocked.
        if (!this.activity.isRefreshing && !this.activity.refreshBlocked) {
            int imageCount = 0;
            final int count = this.activity.photoAdapter.getCount();
            // An empty adapter skips the whole check, so nothing is queried or reloaded while the
            // adapter count is zero.
            if (count != 0) {
                final SparseArray<String> burstBuckets = new SparseArray<String>();
                String selection;
                String absolutePath;
                // Both branches use the same LIKE selection; only the folder prefix differs.
                if (PhotoViewActivity.useExternalStorage) {
                    absolutePath = this.activity.getExternalCameraPath();
                    selection = "_data LIKE ?";
                }
                else {
                    absolutePath = SampleProvider.internalCameraPath;
                    selection = "_data LIKE ?";
                }
                // The trailing % makes LIKE match every path that begins with the folder,
                // including files in its subfolders.
                final String[] selectionArgs = new String[] { absolutePath + "%" };
                final Cursor query = this.activity.appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoViewActivity.MEDIA_PROJECTION, selection, selectionArgs, "datetaken DESC, _id DESC");
                final Cursor query2 = this.activity.appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PhotoViewActivity.MEDIA_PROJECTION, selection, selectionArgs, (String)null);
                try {
                    // Finds the camera bucket id by walking the folder listing from the last entry
                    // backwards. The first file that access$6000 accepts and whose name ends with
                    // some row's column 2 supplies that row's column 3 as the id.
                    final File[] listFiles = new File(absolutePath).listFiles();
                    String cameraBucketId = null;
                    if (listFiles != null && query.moveToFirst()) {
                        for (int j = listFiles.length - 1; j >= 0; --j) {
                            if (PhotoViewActivity.access$6000(this.activity, listFiles[j].getName())) {
                                do {
                                    if (listFiles[j].getName().endsWith(query.getString(2))) {
                                        cameraBucketId = query.getString(3);
                                        Log.v("MiniViewer", "Camara BucketID: " + cameraBucketId);
                                        break;
                                    }
                                } while (query.moveToNext());
                            }
                            if (cameraBucketId != null) {
                                break;
                            }
                            // Rewinds the cursor so the next file is compared against all rows
                            // again.
                            query.moveToFirst();
                        }
                    }
                    // Second pass: every row whose column 3 equals the camera bucket id counts
                    // once. With no id found, no row matches here, because cameraBucketId is null.
                    if (query.moveToFirst()) {
                        do {
                            if (query.getString(3).equals(cameraBucketId)) {
                                ++imageCount;
                            }
                            else if (burstBuckets.get(Integer.valueOf(query.getString(3))) == null && query.getString(2).startsWith("P_")) {
                                ++imageCount;
                                burstBuckets.put(Integer.valueOf(query.getString(3)), query.getString(2));
                            }
                        } while (query.moveToNext());
                    }
                    // Videos are counted per row, with no bucket grouping.
                    final int videoCount = query2.getCount();
                    final int totalCount = imageCount + videoCount;
                    Log.d("MiniViewer", "mAdapter.getCount(): " + this.activity.photoAdapter.getCount() + " ,count; " + totalCount + " ,image_count: " + imageCount + " ,burstBucketID.size: " + burstBuckets.size());
                    burstBuckets.clear();
                    // forceReload triggers a reload even when the counts match. The pending reload
                    // is removed before a new one is posted, so it is not queued twice.
                    if (count != totalCount || this.activity.forceReload) {
                        this.activity.mHandler.removeCallbacks(this.activity.reloadRunnable);
                        this.activity.reloadRunnable = this.activity.createReloadRunnable();
                        this.activity.mHandler.postDelayed(this.activity.reloadRunnable, 0L);
                    }
                }
                finally {
                    // Both cursors are closed even when counting throws.
                    query.close();
                    query2.close();
                }
            }
        }
    }
}
