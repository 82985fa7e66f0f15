// Stand-in for the gallery3d GL library's ResourceTexture: a texture from a drawable resource.
package com.android.gallery3d.glrenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceTexture extends UploadedTexture {
    protected final Context mContext;
    protected final int mResId;

    /**
     * Unlike the library's constructor, a null context is not rejected here; it fails only later,
     * when the bitmap is decoded.
     */
    public ResourceTexture(Context context, int resId) {
        mContext = context;
        mResId = resId;
        setOpaque(false);
    }

    @Override
    protected Bitmap onGetBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(mContext.getResources(), mResId, options);
    }

    @Override
    protected void onFreeBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }
}
