/*
 * Extends the gallery context with access to the GL root.
 */
package com.teltario.camera.burst;

import com.android.gallery3d.ui.GLRoot;

public interface GalleryActivity extends GalleryContext {
    public GLRoot getGLRoot();
}
