// Stand-in for the gallery3d GL library's BitmapTexture: a texture from a given Bitmap.
package com.android.gallery3d.glrenderer;

import android.graphics.Bitmap;

public class BitmapTexture extends UploadedTexture {
    protected Bitmap mContentBitmap;

    public BitmapTexture(Bitmap bitmap) {
        this(bitmap, false);
    }

    public BitmapTexture(Bitmap bitmap, boolean hasBorder) {
        mContentBitmap = bitmap;
    }

    @Override
    protected Bitmap onGetBitmap() {
        return mContentBitmap;
    }

    @Override
    protected void onFreeBitmap(Bitmap bitmap) {
        // The caller owns the bitmap.
    }

    public Bitmap getBitmap() {
        return mContentBitmap;
    }
}
