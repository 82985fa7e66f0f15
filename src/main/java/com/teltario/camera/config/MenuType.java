/*
 * Menu kind: camera menu or video menu.
 */
package com.teltario.camera.config;

public enum MenuType {
    MENU_CAMERA,
    MENU_VIDEO
}
