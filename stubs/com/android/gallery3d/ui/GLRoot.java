// Stand-in for the gallery3d GL library's GLRoot (the host of a GLView tree and its render thread).
package com.android.gallery3d.ui;

public interface GLRoot {
    void requestRender();

    void requestLayoutContentPane();

    void lockRenderThread();

    void unlockRenderThread();

    int getDisplayRotation();

    int getCompensation();
}
