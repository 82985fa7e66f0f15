package com.teltario.camera.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds the pixels of one ARGB_8888 bitmap and rotates or mirrors them, writing the result back
 * into the same (mutable) bitmap, which is reconfigured when width and height swap. Each transform
 * works on the stored pixels, so storeBitmap must come first; freeBitmap (or finish) drops them.
 */
public final class JniBitmapHolder {
    private int[] mPixels;
    private int mWidth;
    private int mHeight;

    public JniBitmapHolder() {
    }

    /**
     * The transforms are plain Java, so there is no library to load: always true.
     */
    public static boolean loadLib(Context context) {
        return true;
    }

    public void storeBitmap(Bitmap bitmap) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        mPixels = new int[mWidth * mHeight];
        bitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    public void freeBitmap() {
        mPixels = null;
        mWidth = 0;
        mHeight = 0;
    }

    public void finish() {
        freeBitmap();
    }

    /** Clockwise by 90 degrees. */
    public void rotate90(Bitmap bitmap) {
        rotate90();
        writeTo(bitmap);
    }

    public void rotate180(Bitmap bitmap) {
        rotate180();
        writeTo(bitmap);
    }

    /** Clockwise by 270 degrees. */
    public void rotate270(Bitmap bitmap) {
        rotate270();
        writeTo(bitmap);
    }

    /** Mirrors left and right. */
    public void flipHorizontal(Bitmap bitmap) {
        flipHorizontal();
        writeTo(bitmap);
    }

    /** Mirrors top and bottom. */
    public void flipVertical(Bitmap bitmap) {
        flipVertical();
        writeTo(bitmap);
    }

    /** Rotates clockwise by 90 degrees, then mirrors left and right. */
    public void rotate90AndFlip(Bitmap bitmap) {
        rotate90();
        flipHorizontal();
        writeTo(bitmap);
    }

    /** Rotates clockwise by 270 degrees, then mirrors left and right. */
    public void rotate270AndFlip(Bitmap bitmap) {
        rotate270();
        flipHorizontal();
        writeTo(bitmap);
    }

    public void mirror(Bitmap bitmap) {
        flipHorizontal(bitmap);
    }

    /** Mirrors left and right, then rotates clockwise by 90 degrees. */
    public void mirrorRotate90(Bitmap bitmap) {
        flipHorizontal();
        rotate90();
        writeTo(bitmap);
    }

    public void mirrorRotate180(Bitmap bitmap) {
        flipHorizontal();
        rotate180();
        writeTo(bitmap);
    }

    public void mirrorRotate270(Bitmap bitmap) {
        flipHorizontal();
        rotate270();
        writeTo(bitmap);
    }

    private void rotate90() {
        int[] out = new int[mPixels.length];
        int newWidth = mHeight;
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                out[x * newWidth + (mHeight - 1 - y)] = mPixels[y * mWidth + x];
            }
        }
        mPixels = out;
        mHeight = mWidth;
        mWidth = newWidth;
    }

    private void rotate270() {
        int[] out = new int[mPixels.length];
        int newWidth = mHeight;
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                out[(mWidth - 1 - x) * newWidth + y] = mPixels[y * mWidth + x];
            }
        }
        mPixels = out;
        mHeight = mWidth;
        mWidth = newWidth;
    }

    private void rotate180() {
        for (int i = 0, j = mPixels.length - 1; i < j; i++, j--) {
            int t = mPixels[i];
            mPixels[i] = mPixels[j];
            mPixels[j] = t;
        }
    }

    private void flipHorizontal() {
        for (int y = 0; y < mHeight; y++) {
            int row = y * mWidth;
            for (int i = row, j = row + mWidth - 1; i < j; i++, j--) {
                int t = mPixels[i];
                mPixels[i] = mPixels[j];
                mPixels[j] = t;
            }
        }
    }

    private void flipVertical() {
        int[] line = new int[mWidth];
        for (int top = 0, bottom = mHeight - 1; top < bottom; top++, bottom--) {
            System.arraycopy(mPixels, top * mWidth, line, 0, mWidth);
            System.arraycopy(mPixels, bottom * mWidth, mPixels, top * mWidth, mWidth);
            System.arraycopy(line, 0, mPixels, bottom * mWidth, mWidth);
        }
    }

    private void writeTo(Bitmap bitmap) {
        if (bitmap.getWidth() != mWidth || bitmap.getHeight() != mHeight) {
            bitmap.reconfigure(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }
}
