/*
 * Runs one background thread that turns queued thumbnail requests into bitmaps and hands them to a
 * ThumbnailCallback. Callers queue requests from encoded bytes, raw pixels, a ready bitmap or a
 * MediaStore URI. Each producer blocks while ten requests are pending, and the worker wakes them
 * after every removal. The worker peeks at the head request and decodes, rotates and delivers it
 * outside the lock, then removes it and prunes stale entries by activeType, which every producer
 * overwrites with the kind of its latest request. This object's monitor guards the queue and
 * carries all wait/notify signalling, and finish() drains the queue before stopping and joining
 * the thread.
 */
package com.teltario.camera.thumb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.PerfTimer;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;

public final class ImageGetter extends Thread {
    /**
     * Uri of the most recently delivered bitmap or MediaStore request; written by the worker
     * thread and by setUri/clearUri, read through getUri.
     */
    private Uri currentUri = null;
    /**
     * Kind of the latest queued request (0 for URI or bitmap, 1 for bytes or pixels); set outside
     * the lock and compared by the worker after each request to drop queued work of the other
     * kind.
     */
    private int activeType = 0;
    private CameraAppController mController = null;
    /**
     * Set only by finish(), under the monitor; once true the worker exits when the queue is empty
     * or after its current request.
     */
    private boolean mStop;
    private ThumbnailCallback callback = null;
    /**
     * Pending requests in arrival order, capped at ten by the producers and guarded by this
     * object's monitor; the head stays in the list while it is being processed.
     */
    private ArrayList<ThumbnailRequest> mQueue = new ArrayList<>();

    /**
     * While no callback is set, the worker logs each request it takes as invalid input and
     * discards it.
     */
    public final void setCallback(ThumbnailCallback callback) {
        this.callback = callback;
    }

    public ImageGetter(CameraAppController controller) {
        this.mController = controller;
        this.setName("thread-ImageGetter");
        // The thread starts from the constructor, so the worker may already be waiting on the
        // empty queue before setCallback is called.
        this.start();
    }

    /**
     * Queues a MediaStore URI request of type 0; without a controller the request is dropped with
     * a log entry. A filename, when given, lets the worker try the image's embedded EXIF thumbnail
     * before asking the provider.
     */
    public final void requestFromUri(Uri uri, String filename, int orientation, boolean isCached) {
        if (this.mController == null) {
            Log.e("CameraApp", "getter, error, no context found");
            return;
        }

        ThumbnailRequest request = new ThumbnailRequest();
        request.uri = uri;
        request.data = null;
        request.filename = filename;
        request.orientation = orientation;
        request.isCached = isCached;
        request.type = 0;
        // Marks URI work as current, so after the worker finishes a queued byte or pixel request
        // it discards leading entries that are not of this type.
        this.activeType = 0;
        synchronized (this) {
            // Back-pressure: blocks the caller while ten requests are pending; the worker notifies
            // after each removal and cleanup() notifies after clearing. An interrupt is logged and
            // the wait resumes.
            while (this.mQueue.size() >= 10) {
                try {
                    ImageGetter.this.wait();
                } catch (InterruptedException e) {
                    Log.e("CameraApp", "getter, queue", e);
                }
            }
            this.mQueue.add(request);
            // Wakes the worker if it is waiting on an empty queue.
            ImageGetter.this.notifyAll();
        }
    }

    /**
     * Same as enqueueBytes without mirroring.
     */
    public final void requestFromBytes(byte[] data, int orientation) {
        enqueueBytes(data, orientation, false);
    }

    /**
     * Queues an encoded image as a type 1 request; null data is ignored. When several type 1
     * requests pile up, the worker keeps only the newest, so older captures may never produce a
     * thumbnail.
     */
    public final void enqueueBytes(byte[] data, int orientation, boolean mirror) {
        if (data == null) {
            return;
        }
        ThumbnailRequest request = new ThumbnailRequest();
        request.data = data;
        request.mirror = mirror;
        request.uri = null;
        request.orientation = orientation;
        request.type = 1;
        this.activeType = 1;
        synchronized (this) {
            while (this.mQueue.size() >= 10) {
                try {
                    ImageGetter.this.wait();
                } catch (InterruptedException e) {
                    Log.e("CameraApp", "getter, queue", e);
                }
            }
            this.mQueue.add(request);
            ImageGetter.this.notifyAll();
        }
    }

    /**
     * Queues raw pixels with their dimensions as a type 1 request; null pixels are ignored. It
     * shares type 1 with encoded bytes, so the same trimming of older entries applies.
     */
    public final void enqueuePixels(int[] pixels, int width, int height, int orientation) {
        if (pixels == null) {
            return;
        }
        ThumbnailRequest request = new ThumbnailRequest();
        request.pixels = pixels;
        request.width = width;
        request.height = height;
        request.data = null;
        request.uri = null;
        request.orientation = orientation;
        request.type = 1;
        this.activeType = 1;
        synchronized (this) {
            while (this.mQueue.size() >= 10) {
                try {
                    ImageGetter.this.wait();
                } catch (InterruptedException e) {
                    Log.e("CameraApp", "getter, queue", e);
                }
            }
            this.mQueue.add(request);
            ImageGetter.this.notifyAll();
        }
    }

    /**
     * Queues an already decoded bitmap, which the worker passes to the callback without rotating
     * it by orientation, recording its uri as current.
     */
    public final void enqueueBitmap(Uri uri, Bitmap bitmap, int orientation, Boolean isCached) {
        if (bitmap == null) {
            return;
        }
        ThumbnailRequest request = new ThumbnailRequest();
        request.data = null;
        request.uri = uri;
        request.bitmap = bitmap;
        request.orientation = orientation;
        request.isCached = isCached;
        request.type = 0;
        this.activeType = 0;
        synchronized (this) {
            while (this.mQueue.size() >= 10) {
                try {
                    ImageGetter.this.wait();
                } catch (InterruptedException e) {
                    Log.e("CameraApp", "getter, queue", e);
                }
            }
            this.mQueue.add(request);
            ImageGetter.this.notifyAll();
        }
    }

    public final Uri getUri() {
        return this.currentUri;
    }

    /**
     * Null is ignored and leaves the current URI unchanged.
     */
    public final void setUri(String uri) {
        if (uri != null) {
            this.currentUri = Uri.parse(uri);
        }
    }

    public final void clearUri() {
        this.currentUri = null;
    }

    /**
     * Drops every pending request, including the one being processed, and wakes blocked producers
     * and a waiting finish(). The worker's identity check after processing keeps it from removing
     * a request queued after this call.
     */
    public final void cleanup() {
        synchronized (this) {
            this.mQueue.clear();
            ImageGetter.this.notifyAll();
        }
    }

    /**
     * Called under the lock after a request completes. If activeType has switched away from that
     * request's type, entries are removed from the head until one matches activeType. Example: a
     * type 0 request finishes, activeType is 1, and queue [0, 0, 1, 0] becomes [1, 0].
     */
    private void discardMismatchedTypes(ThumbnailRequest request) {
        if (this.activeType != request.type) {
            Log.v("CameraApp", "getter, active type changed=" + this.activeType);
            while (!this.mQueue.isEmpty()) {
                ThumbnailRequest head = this.mQueue.get(0);
                if (this.activeType == head.type) {
                    return;
                }
                // Releases the encoded bytes of the dropped request.
                head.data = null;
                this.mQueue.remove(0);
            }
        }
    }

    /**
     * Applies only to type 1 work that is still current, and keeps just the last queued entry.
     * Example: a byte request finishes with four byte requests queued; the three oldest are
     * dropped and only the newest is decoded.
     */
    private void trimSameTypeQueue(ThumbnailRequest request) {
        if (this.activeType == 1 && this.activeType == request.type && this.mQueue.size() > 1) {
            Log.v("CameraApp", "getter, too much same type=" + this.activeType + " size=" + this.mQueue.size());
            while (this.mQueue.size() > 1) {
                this.mQueue.get(0).data = null;
                this.mQueue.remove(0);
            }
        }
    }

    @Override
    public final void run() {
        // Each pass either waits on an empty queue or processes exactly one request, the queue
        // head.
        while (true) {
            ThumbnailRequest request;
            synchronized (this) {
                // With nothing queued, it notifies first so a finish() waiting for the queue to
                // drain can proceed, then exits if stopping. Otherwise it waits and re-checks,
                // leaving the loop if the thread's interrupt flag is set.
                if (this.mQueue.isEmpty()) {
                    ImageGetter.this.notifyAll();
                    if (this.mStop) {
                        Log.v("CameraApp", "getter, all done");
                        break;
                    }
                    try {
                        ImageGetter.this.wait();
                    } catch (InterruptedException e) {
                    }
                    if (isInterrupted()) {
                        Log.v("CameraApp", "getter, Interrupted");
                        break;
                    }
                    continue;
                }
                // Peeks without removing, so the queue size still counts this request while it is
                // processed and producers stay bounded.
                request = this.mQueue.get(0);
            }
            if (mController != null) {
                mController.wakeupGallery();
            }
            // While the controller reports dispatching, or when there is no controller, the
            // request is skipped with no callback; its bytes are released and it is removed below
            // like a processed one.
            if (mController == null || this.mController.isDispatching()) {
                if (request != null) {
                    request.data = null;
                }
            } else if (request == null || this.callback == null) {
                Log.e("CameraApp", "getThumbanil, error, invalid input");
            } else if (request.data != null) {
                byte[] data = request.data;
                int orientation = request.orientation;
                boolean mirror = request.mirror;
                if (data != null && this.callback != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    Options options = new Options();
                    // The first decode reads only the dimensions, so the sample size can be chosen
                    // before any pixels are allocated.
                    options.inJustDecodeBounds = true;
                    BitmapUtil.decodeByteArray(data, 0, data.length, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    Options decodeOptions = new Options();
                    // Uses integer math throughout. Example: 4000 x 3000 gives 12,000,000 / 76800
                    // = 156, sqrt truncates to 12, and times 2 gives 24. Images under 76800 pixels
                    // give 0, which BitmapFactory treats as no subsampling.
                    decodeOptions.inSampleSize = ((int) Math.sqrt((double) ((width * height) / 76800))) * 2;
                    decodeOptions.inMutable = false;
                    Bitmap decoded = BitmapUtil.decodeByteArray(data, 0, data.length, decodeOptions);
                    // If decoding fails, neither callback method is called.
                    if (decoded != null) {
                        Log.v("CameraApp", "getThumbanil, start getting thumbnail from data, width=" + width + " height=" + height + " bmp.width=" + decoded.getWidth() + " bmp.height=" + decoded.getHeight());
                        // Rotation comes before mirroring, so the mirror acts on the already
                        // rotated image.
                        Bitmap thumbnail = Utility.rotateBitmap(decoded, orientation, false);
                        if (mirror) {
                            thumbnail = Utility.rotateAndMirrorBitmap(thumbnail, 0, true);
                        }
                        Log.v("CameraApp", "getThumbanil, start getting thumbnail from data, time consumed=" + (System.currentTimeMillis() - currentTimeMillis));
                        if (this.callback != null) {
                            if (thumbnail != null) {
                                // Thumbnails decoded from bytes are always reported as not cached.
                                this.callback.onThumbnail(thumbnail, "image/*", false);
                            } else {
                                this.callback.onThumbnailFailed(thumbnail);
                            }
                        }
                    }
                }
                // Releases the bytes so the request no longer holds the encoded image after
                // delivery.
                request.data = null;
                Log.v("CameraApp", "getThumbanil, end");
                PerfTimer.markGalleryIconSet();
                PerfTimer.logCaptureTimes();
            } else if (request.pixels != null) {
                int[] pixels = request.pixels;
                int width = request.width;
                int height = request.height;
                int orientation = request.orientation;
                if (pixels != null && this.callback != null) {
                    Bitmap bitmap;
                    long currentTimeMillis2 = System.currentTimeMillis();
                    Bitmap decoded = Utility.createBitmapFromPixels(pixels, width, height, 640, 1.0f);
                    // As with bytes, a null result from the helper skips both callback methods.
                    if (decoded != null) {
                        Log.v("CameraApp", "getThumbanil, start getting thumbnail from data, width=" + width + " height=" + height + " bmp.width=" + decoded.getWidth() + " bmp.height=" + decoded.getHeight());
                        bitmap = Utility.rotateBitmap(decoded, orientation, false);
                        Log.v("CameraApp", "getThumbanil, start getting thumbnail from data, time consumed=" + (System.currentTimeMillis() - currentTimeMillis2));
                        if (this.callback != null) {
                            if (bitmap != null) {
                                this.callback.onThumbnail(bitmap, "image/*", false);
                            } else {
                                this.callback.onThumbnailFailed(bitmap);
                            }
                        }
                    }
                }
                request.pixels = null;
                Log.v("CameraApp", "getThumbanil, end");
                PerfTimer.markGalleryIconSet();
                PerfTimer.logCaptureTimes();
            } else if (request.bitmap != null) {
                // A ready bitmap is delivered as is, with the request's isCached flag; orientation
                // is not applied.
                this.currentUri = request.uri;
                this.callback.onThumbnail(request.bitmap, "image/*", request.isCached);
            } else if (request.uri == null) {
                Log.e("CameraApp", "getThumbanil, error, no thumbnail detail found");
            } else {
                Log.v("CameraApp", "getThumbanil, uri=" + request.uri + ", orientation=" + request.orientation);
                this.currentUri = request.uri;
                // The MediaStore kind is chosen by substring match against the external image and
                // video content URIs; any other URI is consumed without a callback.
                if (request.uri.toString().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    // The last path segment is used as the numeric row id; a non-numeric id makes
                    // parseInt throw, which the catch below logs without a callback.
                    String lastPathSegment = request.uri.getLastPathSegment();
                    if (lastPathSegment != null) {
                        try {
                            Bitmap thumbnail;
                            if (request.filename != null) {
                                // The EXIF thumbnail is tried first when a filename is known, and
                                // loadExifThumbnail has already rotated it.
                                thumbnail = loadExifThumbnail(request.filename, request.orientation);
                            } else {
                                thumbnail = null;
                            }
                            if (thumbnail == null) {
                                Log.v("CameraApp", "getThumbanil using provider");
                                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(this.mController.getActivity().getContentResolver(), Integer.parseInt(lastPathSegment), 3, null);
                                if (thumbnail != null) {
                                    // Only the provider thumbnail needs rotating here, using the
                                    // local helper.
                                    thumbnail = rotateBitmap(thumbnail, request.orientation);
                                }
                            }
                            if (thumbnail != null) {
                                this.callback.onThumbnail(thumbnail, "image/*", request.isCached);
                            } else {
                                this.callback.onThumbnailFailed(thumbnail);
                            }
                        } catch (Exception e) {
                            Log.e("CameraApp", "getThumbanil failed", e);
                        }
                    }
                } else if (request.uri.toString().contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
                    String lastPathSegment2 = request.uri.getLastPathSegment();
                    if (lastPathSegment2 != null) {
                        try {
                            Log.v("CameraApp", "getThumbanil, video getThumbnail start");
                            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(this.mController.getActivity().getContentResolver(), Integer.parseInt(lastPathSegment2), 3, null);
                            if (bitmap != null) {
                                this.callback.onThumbnail(bitmap, "video/*", request.isCached);
                            } else {
                                this.callback.onThumbnailFailed(bitmap);
                            }
                            Log.v("CameraApp", "getThumbanil, video getThumbnail end");
                        } catch (Exception e) {
                            Log.e("CameraApp", "getThumbanil failed", e);
                        }
                    }
                }
                Log.v("CameraApp", "getThumbanil, end");
                PerfTimer.markGalleryIconSet();
                PerfTimer.logCaptureTimes();
            }
            // Removes the processed request only if it is still the head, because cleanup() may
            // have cleared the queue meanwhile and new requests may have been added.
            synchronized (this) {
                if (!this.mQueue.isEmpty() && this.mQueue.get(0) == request) {
                    this.mQueue.remove(0);
                }
                discardMismatchedTypes(request);
                trimSameTypeQueue(request);
                // Wakes producers blocked on a full queue and a finish() waiting for the queue to
                // empty.
                ImageGetter.this.notifyAll();
            }
            // Once stopping, pending requests are dropped and the thread ends after this one.
            if (this.mStop) {
                this.mQueue.clear();
                return;
            }
        }
    }

    /**
     * Interrupts the worker, waits under the lock until the queue is empty, then sets mStop and
     * joins, so the caller blocks until the thread ends.
     */
    public final void finish() {
        interrupt();
        synchronized (this) {
            while (!this.mQueue.isEmpty()) {
                try {
                    ImageGetter.this.wait();
                } catch (InterruptedException e) {
                    Log.e("CameraApp", "getter, waiting exception");
                }
            }
        }
        synchronized (this) {
            this.mStop = true;
            ImageGetter.this.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Log.e("CameraApp", "getter, finish exception");
        }
    }

    /**
     * Returns the image's embedded EXIF thumbnail, subsampled by the feature setting and rotated.
     * It returns null when the path is null, the EXIF data or its thumbnail is missing, decoding
     * fails, or any exception occurs.
     */
    private static Bitmap loadExifThumbnail(String path, int orientation) {
        Bitmap bitmap = null;
        if (path == null) {
            return null;
        }
        try {
            ExifInterface exif = Utility.getExifInterface2(path);
            if (exif == null) {
                Log.e("CameraApp", "getter, getThumbnail() -> NULL EXIF");
            } else {
                byte[] thumbnail = exif.getThumbnail();
                if (thumbnail != null) {
                    Options options = new Options();
                    options.inSampleSize = CameraCustomizeFeature.getThumbnailInSampleSize();
                    options.inMutable = false;
                    bitmap = BitmapUtil.decodeByteArray(thumbnail, 0, thumbnail.length, options);
                    if (bitmap != null) {
                        bitmap = Utility.rotateBitmap(bitmap, orientation, false);
                    }
                }
            }
            return bitmap;
        } catch (Exception e) {
            Log.e("CameraApp", "getThumbnail failed", e);
        }
        return null;
    }

    /**
     * Rotates about the bitmap's centre and returns the new bitmap. It returns the input unchanged
     * when it is null, when degrees is negative, or when creation fails or throws.
     */
    private static Bitmap rotateBitmap(Bitmap bmp, int degrees) {
        if (!(bmp == null || degrees < 0)) {
            Matrix matrix = new Matrix();
            matrix.setRotate((float) degrees, 0.5f * ((float) bmp.getWidth()), 0.5f * ((float) bmp.getHeight()));
            try {
                Bitmap bitmap = BitmapUtil.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                // The source is recycled only when a distinct new bitmap was made and the source
                // is immutable; otherwise it is kept and only logged.
                if (bitmap == null || bmp == bitmap || bmp.isMutable()) {
                    Log.v("CameraApp", "rotate bmp recycle mutable=" + bmp.isMutable() + ", old bmp=" + bmp + ", new bmp=" + bitmap);
                } else {
                    Log.v("CameraApp", "rotate bmp recycle, new bmp mutable=" + bitmap.isMutable());
                    bmp.recycle();
                }
                if (bitmap != null) {
                    bmp = bitmap;
                }
            } catch (Throwable th) {
                Log.w("CameraApp", "ImageGetter, failed to rotate thumbnail", th);
            }
        }
        return bmp;
    }
}
