/*
 * Image view whose setImageBitmap drops a recycled bitmap, giving ImageView null instead, so the
 * view shows nothing rather than drawing freed pixels.
 */
package com.teltario.miniviewer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The viewer's background image. A bitmap that has been recycled elsewhere is not drawn.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap passes straight through; only a non-null bitmap that is already recycled
        // is turned into null.
        super.setImageBitmap(bitmap != null && bitmap.isRecycled() ? null : bitmap);
    }
}
