/*
 * Mutable record of one rotation job: source and target paths, orientation, transform flags,
 * capture time, location and media uri. Location, uri and dateTaken are package-private, so only
 * code in this package can set them.
 */
package com.teltario.camera.thumb;

import android.location.Location;
import android.net.Uri;

public final class SaveRequest {
    Location  location;
    Uri       uri;
    long      dateTaken;
    public String    filepath;
    public String    newFilepath;
    public int       orientation;
    public boolean   shouldRotate;
    public boolean   keepOriginal;
    public boolean   isFrontCamera;
    public boolean   applyEffect;

    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Copies every field; location and uri references are shared, not duplicated, and clone
     * returns the same kind of copy.
     */
    public final SaveRequest copy() {
        SaveRequest request = new SaveRequest();
        request.location = location;
        request.uri = uri;
        request.dateTaken = dateTaken;
        request.filepath = filepath;
        request.newFilepath = newFilepath;
        request.orientation = orientation;
        request.shouldRotate = shouldRotate;
        request.keepOriginal = keepOriginal;
        request.isFrontCamera = isFrontCamera;
        request.applyEffect = applyEffect;
        return request;
    }
}
