// Stand-in for the gallery3d GL library's Texture interface.
package com.android.gallery3d.glrenderer;

public interface Texture {
    int getWidth();

    int getHeight();

    void draw(GLCanvas canvas, int x, int y);

    void draw(GLCanvas canvas, int x, int y, int w, int h);

    boolean isOpaque();
}
