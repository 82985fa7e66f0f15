/*
 * Orders camera sizes by pixel area, smallest first, so sorting a list of Camera.Size puts the
 * largest last.
 */
package com.teltario.camera;

import android.hardware.Camera;

import java.util.Comparator;

public final class CameraSizeComparator
        implements
        Comparator {

    public CameraSizeComparator(MirrorApp app) {
        this.app = app;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        // This is a raw Comparator, so any element that is not a Camera.Size throws
        // ClassCastException here.
        Camera.Size left = (Camera.Size) lhs;
        Camera.Size right = (Camera.Size) rhs;

        // Example: 640x480 (307200) against 800x480 (384000) gives -1, while equal areas such as
        // 800x600 and 600x800 give 0.
        int result = ((left.width * left.height) > (right.width * right.height)) ? 1 : (((left.width * left.height) < (right.width * right.height)) ? -1 : 0);

        return result;
    }

    final MirrorApp app;

}
