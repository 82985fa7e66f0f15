/*
 * Beauty settings presentation style: professional or simple.
 */
package com.teltario.camera.config;

public enum BeautySettingStyle {
    PROFESSIONAL,
    SIMPLE
}
