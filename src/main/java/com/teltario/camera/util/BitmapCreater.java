/*
 * Wraps Android's Bitmap and BitmapFactory create, scale, decode and copy calls so that running
 * out of memory gives a null result instead of an OutOfMemoryError. Each method passes its
 * arguments unchanged to the matching platform call. On OutOfMemoryError it logs under the tag
 * "CameraApp", asks for a garbage collection and returns null. Callers must null-check every
 * result, because the platform itself can also return null, for example when data cannot be
 * decoded. Other exceptions, such as IllegalArgumentException for bad bounds, are not caught. No
 * state is kept between calls.
 */
package com.teltario.camera.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.InputStream;

public class BitmapCreater {

    /**
     * Crops a width by height region whose top-left is (x, y); for example x=10 and width=100
     * needs a source at least 110 pixels wide, or the platform throws IllegalArgumentException,
     * which propagates.
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        // Stays null unless the platform call completes, so the catch path returns null.
        Bitmap outputBitmap = null;
        try {
            outputBitmap = Bitmap.createBitmap(source, x, y, width, height);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'createBitmap failed", e);
            // The collection is only a request and the allocation is not retried, so this call
            // still returns null.
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * Same crop, with the region transformed by m; filter selects bilinear filtering when the
     * matrix scales or rotates.
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m,
            boolean filter) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = Bitmap.createBitmap(source, x, y, width, height, m, filter);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * Allocates a new mutable bitmap; memory is width times height times the config's bytes per
     * pixel, so 4000x3000 ARGB_8888 needs about 48 MB.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = Bitmap.createBitmap(width, height, config);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * colors must hold at least width times height entries, read row by row; for 640x480 that is
     * 307200 ints.
     */
    public static Bitmap createBitmap(int[] colors, int width, int height, Bitmap.Config config) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = Bitmap.createBitmap(colors, width, height, config);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * The aspect ratio is not preserved; dstWidth and dstHeight are used exactly as given.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * Decodes length bytes starting at offset; if opts sets inJustDecodeBounds, the platform
     * returns null and fills only the size fields of opts, so null here does not always mean out
     * of memory.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length,
            BitmapFactory.Options opts) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = BitmapFactory.decodeByteArray(data, offset, length, opts);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = BitmapFactory.decodeByteArray(data, offset, length);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * pathName is decoded by the platform; an unreadable or missing file yields null without any
     * log from this class.
     */
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * outPadding, when non-null, receives nine-patch padding from the decoder.
     */
    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding,
            BitmapFactory.Options opts) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * id is a drawable resource id; the platform may scale the result for screen density unless
     * opts says otherwise.
     */
    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = BitmapFactory.decodeResource(res, id, opts);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = BitmapFactory.decodeResource(res, id);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * The stream is read but not closed here; the caller keeps ownership of it.
     */
    public static Bitmap decodeStream(InputStream is) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = BitmapFactory.decodeStream(is);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        Bitmap outputBitmap = null;
        try {
            outputBitmap = BitmapFactory.decodeStream(is, outPadding, opts);
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            System.gc();
        }
        return outputBitmap;
    }

    /**
     * Unlike the other wrappers this one checks for a null source itself and returns null for it
     * rather than letting the call fail.
     */
    public static Bitmap copy(Bitmap bmp, Bitmap.Config config, boolean isMutable) {
        Bitmap outputBitmap = null;
        try {
            if (bmp != null) {
                outputBitmap = bmp.copy(config, isMutable);
            }
        } catch (final OutOfMemoryError e) {
            Log.e("CameraApp", "'factory copy failed", e);
            System.gc();
        }
        return outputBitmap;
    }
}
