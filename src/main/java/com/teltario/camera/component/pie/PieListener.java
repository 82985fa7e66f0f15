/*
 * Empty interface with no methods; PieTouchHandler stores one instance.
 */
package com.teltario.camera.component.pie;

public abstract interface PieListener {
}
