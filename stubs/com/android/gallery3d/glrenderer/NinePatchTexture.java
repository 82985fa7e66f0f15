// Stand-in for the gallery3d GL library's NinePatchTexture: a resource texture with paddings.
package com.android.gallery3d.glrenderer;

import android.content.Context;
import android.graphics.Rect;

public class NinePatchTexture extends ResourceTexture {
    private final Rect mPaddings = new Rect();

    public NinePatchTexture(Context context, int resId) {
        super(context, resId);
    }

    public Rect getPaddings() {
        return mPaddings;
    }
}
