/*
 * Static bitmap helpers for sampling, shrinking, square cropping and rotating. Each helper returns
 * its input unchanged when no work is needed. The input is recycled, when asked, only after a new
 * bitmap has been drawn, so a returned input is never recycled and callers must keep using
 * whatever is returned.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.FloatMath;

public final class BitmapScaleUtils {

    public static int getSampleSize(float downSampleRatio) {
        // Inverts the ratio and floors it: 0.3 gives 3, which goes to
        // MiscUtils.previousPowerOfTwo; 0.05 gives 20, rounded down to 16; any ratio above 0.5
        // gives 1.
        int sample = (int) FloatMath.floor(1f / downSampleRatio);

        if(sample > 1) {
            return (sample <= 8
                   ? MiscUtils.previousPowerOfTwo(/* 2-8 */sample)
                   : sample / 8 * 8);
        } else {
            return 1;
        }
    }

    /** Shrinks the bitmap so its longer side is at most maxSide; smaller bitmaps are kept. */
    public static Bitmap scaleDown(Bitmap bitmap, int maxSide, boolean recycle) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A non-positive maxSide turns the limit off.
        if (maxSide <= 0 || side <= maxSide) {
            return bitmap;
        }
        // For example, 4000x3000 with maxSide 1000 scales by 0.25 to 1000x750.
        return scaleBitmap(bitmap, (float) maxSide / side, recycle);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean recycle) {
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);

        // Rounding can leave the size unchanged, and then the input is returned without being
        // recycled.
        if (width == bitmap.getWidth()
                && height == bitmap.getHeight()) {
            return bitmap;
        }

        // A null config falls back to ARGB_8888.
        Bitmap target = Bitmap.createBitmap(width, height, getConfigOrDefault(bitmap));

        Canvas canvas = new Canvas(target);
        canvas.scale(scale, scale);
        // Filtering and dithering smooth the scaled drawing.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        if (recycle) bitmap.recycle();
        return target;
    }

    private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        return (config == null) ? Bitmap.Config.ARGB_8888 : config;
    }

    public static Bitmap fitBitmap(Bitmap bitmap, int side, boolean recycle) {
        float scale = (side / (float) bitmap.getWidth());
        // The smaller ratio keeps both sides within side, and a ratio of 1 or more returns the
        // input as is, so fitting never enlarges.
        scale = Math.min(scale, side / (float) bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return scaleBitmap(bitmap, scale, recycle);
    }

    public static Bitmap cropSquare(Bitmap bitmap, int size, boolean recycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.min(width, height);

        // A square already within size is returned as is; anything else is centre-cropped to
        // min(size, shorter side).
        if (width == height && side <= size) {
            return bitmap;
        }

        side = Math.min(size, side);
        float scale = side / (float) bitmap.getWidth();
        // The larger ratio makes the scaled image cover the square, and the translate centres it:
        // 400x300 with size 200 scales by about 0.667 to 267x200 and shifts left by 33.5.
        scale = Math.max(scale, side / (float) bitmap.getHeight());

        Bitmap target = Bitmap.createBitmap(
                side, side, getConfigOrDefault(bitmap));

        int scaleWidth = Math.round(bitmap.getWidth() * scale);
        int scaleHeight = Math.round(bitmap.getHeight() * scale);

        Canvas canvas = new Canvas(target);
        canvas.translate((side - scaleWidth) / 2f, (side - scaleHeight) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (recycle) bitmap.recycle();
        return target;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate, boolean recycle) {
        if (rotate != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix mtx = new Matrix();
            mtx.postRotate(rotate);
            // The true flag filters the rotated pixels; a zero angle skips this and returns the
            // input without recycling.
            Bitmap target = Bitmap.createBitmap(
                    bitmap, 0, 0, width, height, mtx, true);
            if (recycle) bitmap.recycle();
            return target;
        }

        return bitmap;
    }
}
