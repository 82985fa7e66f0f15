/*
 * Empty marker interface, passed into TouchGestureHandler's constructor; it declares no methods.
 */
package com.teltario.camera.burst.pie;

public interface PieCallback {}
