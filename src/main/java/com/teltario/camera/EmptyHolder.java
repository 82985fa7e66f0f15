/*
 * Declares no fields or methods, so only the implicit default constructor exists.
 */
package com.teltario.camera;

public final class EmptyHolder {
}
