/*
 * Callbacks that pause and restore a badge's display.
 */
package com.teltario.camera.component;

public interface PartyModeBadgeListener {
    void resumeBadge();

    void suspendBadge();
}
