/*
 * Builds a screen-sized preview from the launching intent's initial thumbnail. It runs only when
 * both the thumbnail and orientation extras are present, and it removes them. It fetches the
 * MINI_KIND thumbnail by numeric id, rotates it by the given orientation, and scales it to fit the
 * display. It then centres the thumbnail on a display-sized bitmap filled with the crop dim color.
 * Results go into the activity's preloadBitmap and cropDimBitmap; failures, including out of
 * memory, are only logged.
 */
package com.teltario.miniviewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.util.Log;

final class PreloadThumbnailRunnable implements Runnable {

    final PhotoViewActivity activity;
    final Intent intent;

    PreloadThumbnailRunnable(PhotoViewActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        if (intent.hasExtra("initial_thumbnail_uri") && intent.hasExtra("initial_orientation")) {
            String initialThumbnailUri = intent.getStringExtra("initial_thumbnail_uri");
            String initialOrientation = intent.getStringExtra("initial_orientation");
            // The extras are removed, so a later run with the same intent does nothing.
            intent.removeExtra("initial_thumbnail_uri");
            intent.removeExtra("initial_orientation");

            int displayHeight = PhotoViewActivity.displayMetrics.heightPixels;
            int displayWidth = PhotoViewActivity.displayMetrics.widthPixels;
            try {
                // The uri extra is parsed as a numeric image id; a non-numeric value throws
                // NumberFormatException, which is caught below.
                activity.preloadBitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        activity.context.getContentResolver(),
                        Long.parseLong(initialThumbnailUri),
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        null);

                Log.d("MiniViewer", (new StringBuilder("oncreate mPreloadBitmap=")).append(activity.preloadBitmap == null ? false : true).toString());
                if (null != activity.preloadBitmap) {
                    Matrix matrix = new Matrix();
                    // A null or empty orientation skips rotation.
                    if (null != initialOrientation && !initialOrientation.isEmpty()) {
                        int orientation = Integer.parseInt(initialOrientation);
                        activity.preloadBitmap = PhotoViewActivity.rotateBitmap(activity.preloadBitmap, orientation, true);
                    }

                    float bitmapWidth = activity.preloadBitmap.getWidth();
                    float bitmapHeight = activity.preloadBitmap.getHeight();
                    // This is a uniform fit-inside scale: a 512x384 thumbnail on a 1080x1920
                    // display gives min(2.109, 5.0) = 2.109, so the width fills the screen.
                    float scale = Math.min((float) displayWidth / bitmapWidth, (float) displayHeight / bitmapHeight);

                    matrix.postScale(scale, scale);
                    activity.preloadBitmap = Bitmap.createBitmap(activity.preloadBitmap,
                            0,
                            0,
                            activity.preloadBitmap.getWidth(),
                            activity.preloadBitmap.getHeight(),
                            matrix,
                            true);
                    // These are the centering offsets; in the example, (1080-1080)/2 = 0 and
                    // (1920-810)/2 = 555.
                    int w = (displayWidth - activity.preloadBitmap.getWidth()) / 2;
                    int h = (displayHeight - activity.preloadBitmap.getHeight()) / 2;

                    activity.cropDimBitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(activity.cropDimBitmap);
                    Paint paint = new Paint();

                    canvas.drawColor(activity.getResources().getColor(ColorRes.photo_crop_dim_color));
                    canvas.drawBitmap(activity.preloadBitmap, w, h, paint);
                    // Returns on success; a null thumbnail falls through and leaves cropDimBitmap
                    // untouched.
                    return;
                }
            } catch (Exception e) {
                Log.e("MiniViewer", "PhotoViewActivity, mPreloadThread.run error", e);
            } catch (OutOfMemoryError e) {
                Log.e("MiniViewer", "PhotoViewActivity, ImPreloadThread.run error", e);
            }
        }
    }
}
