/*
 * Cloud type: normal, or one that needs a package check.
 */
package com.teltario.camera.config;

public enum CloudType {
    NORMAL,
    NEED_CHECK_PACKAGE
}
