/*
 * Empty final class with no members or behaviour.
 */
package com.teltario.camera.component;

public final class ReservedPlaceholder {
}
