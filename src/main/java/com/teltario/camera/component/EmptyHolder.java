/*
 * An empty final class with no fields, methods or behavior.
 */
package com.teltario.camera.component;

public final class EmptyHolder {
}
