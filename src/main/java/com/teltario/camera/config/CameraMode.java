/*
 * Camera capture kind: still photo or video.
 */
package com.teltario.camera.config;

public enum CameraMode {
    CAM_STILL,
    CAM_VIDEO
}
