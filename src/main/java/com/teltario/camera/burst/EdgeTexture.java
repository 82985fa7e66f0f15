/*
 * Draws a resource image stretched over a stored rectangle at a stored opacity; OverscrollEffect
 * sets the bounds and alpha before each draw. draw saves the canvas, scales its alpha by
 * mAlpha/255 (128 gives about 0.5), and restores it afterward so the fade does not carry into
 * later drawing.
 */
package com.teltario.camera.burst;

import android.content.Context;
import android.graphics.Rect;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.glrenderer.ResourceTexture;

final class EdgeTexture extends ResourceTexture {
    private Rect mBounds = new Rect();
    private int mAlpha = 255;

    public EdgeTexture(Context context, int resId) {
        super(context, resId);
    }

    public final void setBounds(int left, int top, int right, int bottom) {
        this.mBounds.set(left, 0, right, bottom);
    }

    public final void setAlpha(int alpha) {
        this.mAlpha = alpha;
    }

    public final void draw(GLCanvas canvas) {
        canvas.save(1);
        canvas.multiplyAlpha(((float) this.mAlpha) / 255.0f);
        Rect rect = this.mBounds;
        draw(canvas, rect.left, rect.top, rect.width(), rect.height());
        canvas.restore();
    }
}
