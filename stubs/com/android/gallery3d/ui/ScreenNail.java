// Stand-in for the gallery3d GL library's ScreenNail (something drawn as a photo-sized picture).
package com.android.gallery3d.ui;

import com.android.gallery3d.glrenderer.GLCanvas;

public interface ScreenNail {
    int getWidth();

    int getHeight();

    void draw(GLCanvas canvas, int x, int y, int width, int height);

    /** Called instead of draw when the nail is off screen. */
    void noDraw();

    void recycle();
}
