package com.teltario.miniviewer.action;

/**
 * A page control that can be switched on and off while the viewer's panel shows or hides.
 */
public interface ActionListener {
    void setActive(boolean active);
}
