package com.teltario.camera.component;

/**
 * A view or panel driven by a menu control: it takes the same lifecycle hooks as a component
 * (orientation, screen size, dispatch).
 */
public interface ControlView extends ComponentCallback {
}
