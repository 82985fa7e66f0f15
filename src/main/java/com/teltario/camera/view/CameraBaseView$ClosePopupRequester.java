package com.teltario.camera.view;

/**
 * Reasons a popup close is requested; this view sends PRESS_HW_FOCUS_KEY and ZOOM_IN_OUT.
 */
public enum CameraBaseView$ClosePopupRequester {
        STANDBY,
        ZOOM_IN_OUT,
        DEFAULT,
        TAF,
        PRESS_HW_FOCUS_KEY,
        PRESS_HW_CAMERA_KEY,
        CAPTURE,
        VIDEO_RECORD;
}
