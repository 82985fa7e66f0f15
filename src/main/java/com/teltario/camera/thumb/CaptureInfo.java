/*
 * Package-private holder of per-capture values such as path, JPEG bytes, size, orientation,
 * location and burst flags, with no behavior.
 */
package com.teltario.camera.thumb;

import android.location.Location;

final class CaptureInfo {
    String  filepath;
    byte[]  data;
    long    dateTaken;
    int     width;
    int     height;
    int     orientation;
    Location location;
    double  latitude;
    double  longitude;
    boolean isHdr;
    boolean isPanorama;
    String  burstfolder;
    boolean inBurst;
    int[]   sizes;
}
