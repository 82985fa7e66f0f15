/*
 * Decodes a burst image's thumbnail as an ImageCacheRequest. For type 2 it first tries the EXIF
 * thumbnail: a bounds-only pass picks an inSampleSize toward getThumbSize(type), then the bytes
 * are decoded, normalised and returned with no file fallback. Other types, and type 2 without EXIF
 * thumbnail bytes, decode the file through BitmapDecoder.decodeFile, and only that path records on
 * the image whether a bitmap came back.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

public final class ThumbnailDecodeJob extends ImageCacheRequest {
    private String filePath;
    private BurstImage burstImage = null;

    public ThumbnailDecodeJob(AbstractGalleryActivity activity, BurstImage image, ImageKey key,
            int type, String filePath, boolean isCanThumb) {
        super(activity, key, 0L, type, BurstImage.getThumbSize(type), isCanThumb);
        this.filePath = filePath;
        this.burstImage = image;
    }

    @Override
    public final Bitmap decodeOriginal(final com.android.gallery3d.util.ThreadPool.JobContext jc, int type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        byte[] compressed = null;

        // type 2 tries the EXIF thumbnail first
        if (type == 2) {
            try {
                // A missing EXIF object or any error leaves compressed null, which falls through
                // to the file decode.
                ExifInterface exif2 = Utility.getExifInterface2(filePath);
                if (exif2 != null) {
                     compressed = exif2.getThumbnail();
                } else {
                    Log.e("BurstImage", "BurstImage::onDecodeOriginal() -> NULL EXIF");
                    compressed = null;
                }
            } catch (Throwable e) {
                Log.w("BurstImage", "fail to get exif thumb", e);
                compressed = null;
            }

            if (compressed != null) {
                int thumbSize = BurstImage.getThumbSize(type);
                jc.setCancelListener(new ZoomSwitchBlockRunnable(options));
                // The bounds-only pass fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapUtil.decodeByteArray(compressed, 0, compressed.length, options);

                // Cancelling during the bounds pass returns null without trying the file.
                if (jc.isCancelled()) {
                    return null;
                }
                int sample2 = 1;
                // Subsamples only when both sides reach thumbSize. Factors above 8 round down to a
                // multiple of 8: with thumbSize 100, a 1920x1080 thumbnail gives max(19, 10) = 19
                // and a sample of 16. Factors from 2 to 8 go through previousPowerOfTwo.
                if (options.outWidth >= thumbSize
                        && options.outHeight >= thumbSize) {
                    int w = options.outWidth;
                    int h = options.outHeight;
                    int factor = Math.max(w / thumbSize, h / thumbSize);
                    if (factor > 1) {
                        if (factor <= 8) {
                            sample2 = MiscUtils.previousPowerOfTwo(/* 2-8 */factor);
                        } else {
                            sample2 = factor / 8 * 8;
                        }
                    }
                } else {
                    Log.d("BurstViewer", "decode util, requestDecodeIfBigEnough "
                            + "outWidth: " + options.outWidth
                            + " < targetSize:" + thumbSize);
                }
                options.inSampleSize = sample2;
                options.inJustDecodeBounds = false;
                BitmapDecoder.configureOptions(options);
                Bitmap bitmap = BitmapUtil.decodeByteArray(compressed, 0, compressed.length, options);
                // A failed byte decode returns null here.
                return BitmapDecoder.normalizeBitmap(bitmap);
            }
        }
        Bitmap bitmap = BitmapDecoder.decodeFile(jc, filePath, options, BurstImage.getThumbSize(type), type);
        // Sets consumed to true only for a non-null bitmap, then drops the image reference.
        burstImage.consumed = (bitmap == null ? false :true);
        burstImage = null;
        return bitmap;
    }
}
