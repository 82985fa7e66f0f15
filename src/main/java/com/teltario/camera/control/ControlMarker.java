/*
 * Empty interface: implementing it adds a type to check, with nothing to implement.
 */
package com.teltario.camera.control;

public interface ControlMarker {
}
