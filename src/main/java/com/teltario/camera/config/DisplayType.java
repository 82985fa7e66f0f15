/*
 * Display overlay options: none, grid, info, or both.
 */
package com.teltario.camera.config;

public enum DisplayType {
    DISPLAY_NONE,
    DISPLAY_GRID,
    DISPLAY_INFO,
    DISPLAY_ALL
}
