package com.teltario.camera.start;

import com.teltario.camera.cambase.FeatureDefocus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor defocus library (camera_defocus with FeatureBase's libraries), worked out from
 * DefocusView's callers: it keeps the two shots it is given (foreground focus, then background focus),
 * answers the foreground's focus rectangle unchanged for the second shot, and its defocus result is the
 * foreground shot as taken. Every call answers success (0); init does by default.
 */
@Implements(FeatureDefocus.class)
public class ShadowFeatureDefocus {
    private final byte[][] shots = new byte[2][];

    /** DefocusHandler passes the orientation, the mirror flag and the rectangle's left, top, right, bottom. */
    @Implementation
    protected int[] getSecondImageFocusRect(int orientation, int mirror, int left, int top, int right, int bottom) {
        return new int[] {left, top, right, bottom};
    }

    @Implementation
    protected int nativeAddPicFromJpegBuffer(byte[] buffer, int idx, int width, int height) {
        shots[idx] = buffer.clone();
        return 0;
    }

    @Implementation
    protected void nativeReleaseLib() {
        shots[0] = shots[1] = null;
    }

    /** The result (first run and refocus alike): the foreground shot, written to the path. */
    @Implementation
    protected int doDefocus(String path, int centerX, int centerY) {
        return shots[0] != null && VendorImages.write(path, shots[0]) ? 0 : -1;
    }
}
