package com.teltario.camera.view.bar;

/**
 * Regions where a bar can attach a layout through addZoneLayout.
 */
public enum BarView$ZONE {
    LeftZone,
    LeftSlideZone,
    RightZone,
    TopZone,
    ZoomZone
}
