/*
 * JPEG quality levels: standard or fine.
 */
package com.teltario.camera.config;

public enum JpegQuality {
    QUALITY_STANDARD,
    QUALITY_FINE
}
