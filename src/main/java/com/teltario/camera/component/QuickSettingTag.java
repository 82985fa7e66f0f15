/*
 * Declares no members; it serves only as a type to implement.
 */
package com.teltario.camera.component;

public interface QuickSettingTag {
}
