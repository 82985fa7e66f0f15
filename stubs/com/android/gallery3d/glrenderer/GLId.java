// Stand-in for the gallery3d GL library's GLId (texture id source of a GLCanvas).
package com.android.gallery3d.glrenderer;

public interface GLId {
    int generateTexture();
}
