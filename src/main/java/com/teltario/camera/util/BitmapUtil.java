/*
 * Wraps Bitmap and BitmapFactory creation, scaling, decoding and copying so that running out of
 * memory returns null instead of throwing. Every method follows the same pattern: it calls the
 * platform method, and on OutOfMemoryError it logs under the CameraApp tag, requests garbage
 * collection with System.gc() and returns null. Only OutOfMemoryError is caught, so argument
 * errors such as out-of-range crop bounds still propagate. Callers must null-check every result,
 * since null means either that memory ran out or that the decoder could not read the data.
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

final public class BitmapUtil {

    /**
     * Crops source to the rectangle starting at (x, y) with the given width and height. x + width
     * and y + height must stay within the source; for a 100-pixel-wide source, x 20 allows a width
     * of at most 80.
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y,
            int width, int height) {
        Bitmap bitmap = null;
        
        try {
            bitmap = Bitmap.createBitmap(source, x, y, width, height);
        } catch (OutOfMemoryError e) { 
            Log.e("CameraApp", "'createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }

    /**
     * Applies matrix m to the cropped region; filter requests bilinear filtering when m does more
     * than translate.
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y,
            int width, int height, Matrix m, boolean filter) {
        Bitmap bitmap = null;
        
        try {
            bitmap = Bitmap.createBitmap(source, x, y, width, height, m, filter);
        } catch (OutOfMemoryError e) { 
            Log.e("CameraApp", "'createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }
    
    /**
     * Creates a blank mutable bitmap; width and height must both be positive.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) { 
            Log.e("CameraApp", "'createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }
    
    /**
     * colors must hold at least width * height values, one per pixel in row order; a 4 by 3 bitmap
     * needs 12.
     */
    public static Bitmap createBitmap(int[] colors, int width, int height,
            Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(colors, width, height, config);
        } catch (OutOfMemoryError e) { 
            Log.e("CameraApp", "'createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }

    /**
     * Returns null on memory failure, not the unscaled source.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth,
            int dstHeight, boolean filter) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        } catch (OutOfMemoryError e) { 
            Log.e("CameraApp", "'createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }

    /**
     * Decodes data[offset] through data[offset + length - 1]. If opts requests bounds only,
     * BitmapFactory returns null even on success, filling in only the size fields of opts.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset,
            int length, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, offset, length, opts);
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd,
            Rect outPadding, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            // No reset is needed here: the assignment above never completed, so bitmap is still
            // null.
            System.gc(); 
        }
        return bitmap;
    }
    
    public static Bitmap decodeResource(Resources res, int id,
            BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, id, opts);
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }

    /**
     * Decodes resource id with default options; returns null if the resource is not a decodable
     * image.
     */
    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, id);
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }

    /**
     * Reads from the stream's current position; the caller still owns the stream and must close
     * it.
     */
    public static Bitmap decodeStream(InputStream is) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding,
            BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "'factory createBitmap failed", e);
            System.gc(); 
        }
        return bitmap;
    }

    /**
     * A null source returns null without calling copy; request a mutable copy when the result will
     * be drawn into.
     */
    public static Bitmap copyBitmap(Bitmap source, Bitmap.Config config, boolean mutable) {
        Bitmap bitmap = null;
        try {
            if (source != null) {
                bitmap = source.copy(config, mutable);
            }
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "'factory copy failed", e);
            bitmap = null;
            System.gc(); 
        }
        return bitmap;
    }
    
}
