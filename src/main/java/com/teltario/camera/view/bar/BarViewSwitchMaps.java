/*
 * Declares an empty package-private final class with no members.
 */
package com.teltario.camera.view.bar;

final class BarViewSwitchMaps {
}
