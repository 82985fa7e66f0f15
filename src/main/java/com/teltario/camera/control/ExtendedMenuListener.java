/*
 * Marker subtype of MenuActionListener that adds no methods of its own.
 */
package com.teltario.camera.control;

public interface ExtendedMenuListener extends MenuActionListener {
}
