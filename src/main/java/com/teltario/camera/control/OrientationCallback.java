package com.teltario.camera.control;

//
// . public interface OrientationCallback
//
public interface OrientationCallback {

    // .onRotationAngleSuggested
    public void onRotationAngleSuggested(int suggestedDegrees);
}
