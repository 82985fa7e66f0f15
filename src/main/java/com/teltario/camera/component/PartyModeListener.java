/*
 * Receives the new party mode state after a switch.
 */
package com.teltario.camera.component;

public interface PartyModeListener {
    void onPartyModeEnabled(boolean enabled);
}
