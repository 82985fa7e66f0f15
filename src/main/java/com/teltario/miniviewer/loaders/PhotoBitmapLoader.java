/*
 * Loads one bitmap in the background for the photo viewer and hands it back wrapped in a
 * BitmapResult with a status code. With no thumbnail id, loadBitmap decodes the uri itself through
 * ImageUtils. With a thumbnail id, it fetches the MediaStore mini thumbnail and rotates and fits
 * it to the screen. The loader keeps the last delivered bitmap in mBitmap, redelivers it when
 * loading starts again, and recycles bitmaps that are replaced, cancelled or dropped on reset. The
 * setters change what the next load reads.
 */
package com.teltario.miniviewer.loaders;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.R;
import com.teltario.miniviewer.fragments.PhotoViewFragment;
import com.teltario.miniviewer.util.ImageUtils;

public class PhotoBitmapLoader extends AsyncTaskLoader<PhotoBitmapLoaderInterface.BitmapResult> implements PhotoBitmapLoaderInterface {

    private PhotoViewActivity mActivity;
    private String mPhotoUri;
    private String mThumbnailID;
    private String mOrientation;
    /**
     * Last delivered bitmap, owned by this loader: onStartLoading redelivers it, and deliverResult
     * and onReset recycle it once it is replaced or the loader resets.
     */
    private Bitmap mBitmap;
    /**
     * A random tag from 0 to 99, used only in log lines to tell loader instances apart; two
     * instances can share a value.
     */
    private int Id = (int) (Math.random() * 100);
    private Bitmap mVideoErrorIcon;
    private Bitmap mPhotoErrorIcon;

    public PhotoBitmapLoader(PhotoViewActivity context, String uri, String thumbnailID, String orientation) {
        super(context);
        mActivity = context;
        mPhotoUri = uri;
        mThumbnailID = thumbnailID;
        mOrientation = orientation;
        // Both fallback icons are decoded once per loader, and every load hands out a copy, so the
        // originals survive when a delivered result is recycled.
        mPhotoErrorIcon = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.asus_gallery_photoicon_broken);
        mVideoErrorIcon = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.asus_gallery_photoicon_broken2);

        Log.v("MiniViewer", "PhotoBitmapLoader mPhotoUri," + Id + " uri=" + mPhotoUri);
    }

    @Override
    public void setPhotoUri(String uri) {
        mPhotoUri = uri;
    }

    @Override
    public void setThumbnailID(String thumbnailID) {
        mThumbnailID = thumbnailID;
    }

    @Override
    public BitmapResult loadInBackground() {
        if (mThumbnailID == null) {
            Log.v("MiniViewer", "PhotoBitmapLoader createLocalBitmap Id="+Id);
        }
        final BitmapResult loadResult = loadBitmap(mActivity, mPhotoUri, mThumbnailID, mOrientation, mVideoErrorIcon, mPhotoErrorIcon);
        return loadResult;
    }

    /**
     * Needs no loader instance. Returns an empty result for a null context or uri, and null on
     * OutOfMemoryError. Returns status 1 on UnsupportedOperationException and status 2 with an
     * icon copy when nothing decodes. Otherwise it returns the decoded bitmap.
     */
    public static BitmapResult loadBitmap(Activity context, String uri, String thumbnailID, String orientation, Bitmap mVideoErrorIcon,Bitmap mPhotoErrorIcon) {
        BitmapResult bmResult = new BitmapResult();
        if (context == null) {
            return bmResult;
        }

        if (uri == null) {
            return bmResult;
        }

        final ContentResolver resolver = context.getContentResolver();

        try {
            if (thumbnailID == null) {
                // With no thumbnail id, the uri itself is decoded at PhotoViewFragment.sPhotoSize.
                bmResult = ImageUtils.createLocalBitmap(resolver, Uri.parse(uri), PhotoViewFragment.sPhotoSize);
                if (bmResult.bitmap != null) {
                    // Both paths set the density to DENSITY_DEFAULT, so callers get the same
                    // density tag whichever path decoded the bitmap.
                    bmResult.bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                }else{
					// A mutable copy is used so that recycling the result later leaves
					// mVideoErrorIcon usable for the next load.
					bmResult.bitmap = mVideoErrorIcon.copy(Bitmap.Config.ARGB_8888, true);
                    bmResult.status = 2;
				}
            } else {
                final DisplayMetrics dm = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;

                // The id must parse as a long; a NumberFormatException is not among the caught
                // cases and reaches the caller.
                Bitmap sourceBitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        context.getContentResolver(),
                        Long.parseLong(thumbnailID),
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        null);

                if (sourceBitmap == null) {
                    bmResult.bitmap = mPhotoErrorIcon.copy(Bitmap.Config.ARGB_8888, true);
                    bmResult.status = 2;
                    return bmResult;
                }

                Matrix rotate = new Matrix();
                // With no orientation the matrix stays identity, so the thumbnail is neither
                // rotated nor fitted to the screen.
                if (orientation != null) {
                    int angle;
                    angle = Integer.parseInt(orientation);
                    rotate.postRotate(angle);
                    float scaledPivot;
                    // At 90 and 270 degrees width and height swap, so the screen width is set
                    // against the source height. Example: a 1080x1920 screen and a 512x384
                    // thumbnail at 90 give min(1080/384=2.8125, 1920/512=3.75) = 2.8125, and the
                    // rotated 384x512 image becomes 1080x1440.
                    if (angle == 90 || angle == 270) {
                        scaledPivot = Math.min(((float) screenWidth / sourceBitmap.getHeight()), ((float) screenHeight / sourceBitmap.getWidth()));
                    } else {
                        scaledPivot = Math.min(((float) screenWidth / sourceBitmap.getWidth()), ((float) screenHeight / sourceBitmap.getHeight()));
                    }
                    rotate.postScale(scaledPivot, scaledPivot);
                }
                bmResult.bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), rotate, true);
                if (bmResult.bitmap != null) {
                    bmResult.bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                }

                // createBitmap can return the source itself when the matrix changes nothing, and
                // recycling it then would destroy the result.
                if (bmResult.bitmap != sourceBitmap) {
                    sourceBitmap.recycle();
                }
            }
        } catch (UnsupportedOperationException ex) {
            // Status 1 is set on whatever the result holds at this point.
            bmResult.status = 1;
            return bmResult;
        } catch (OutOfMemoryError oome) {
            Log.e("MiniViewer", "PhotoBitmapLoader, " +
                    "ImageUtils#decodeStream(InputStream, Rect, Options) threw an OOME", oome);
            // This returns null rather than a result, so deliverResult sees no bitmap and clears
            // the cached one.
            return null;
        }

        return bmResult;
    }

    @Override
    public void deliverResult(BitmapResult data) {
        final Bitmap validData = (data != null) ? data.bitmap : null;
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (validData != null) {
                // also check null here because onReleaseResources(Bitmap oldBm) is also called onReset()
                onReleaseResources(validData);
            }
            return;
        }
        // The old bitmap is recycled only after the new result goes out, and only if it is a
        // different object, so redelivering the same bitmap from onStartLoading does not destroy
        // it.
        Bitmap oldBm = mBitmap;
        mBitmap = validData;

        // While stopped, the result is only cached in mBitmap, and onStartLoading delivers it
        // later.
        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldBm != null && oldBm != validData && !oldBm.isRecycled()) {
            onReleaseResources(oldBm);
        }
    }

    @Override
    protected void onStartLoading() {
        // Deliver any previously loaded data if we have it.
        if (mBitmap != null) {
            BitmapResult bm = new BitmapResult();
            // A redelivered bitmap always reports status 0, so a fallback icon first returned with
            // status 2 comes back as status 0.
            bm.status = 0;
            bm.bitmap = mBitmap;
            deliverResult(bm);
        }

        // Start watching for changes in the app data or
        // if we've never loaded the data.
        if (takeContentChanged() || mBitmap == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // The Loader is in a stopped state, so we should attempt to cancel the
        // current load.
        cancelLoad();
    }

    @Override
    public void onCanceled(BitmapResult data) {
        super.onCanceled(data);

        if (data != null) {
            // A result that finished after cancellation never reached mBitmap, so its bitmap is
            // recycled here.
            onReleaseResources(data.bitmap);
        }
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        super.onReset();
        onStopLoading();

        if (mBitmap != null) {
            onReleaseResources(mBitmap);
            mBitmap = null;
        }
    }

    protected void onReleaseResources(Bitmap bm) {
        // This check stops a second recycle, since one bitmap can arrive here from deliverResult,
        // onCanceled and onReset.
        if (bm != null && !bm.isRecycled()) {
           bm.recycle();
        }
    }
}
