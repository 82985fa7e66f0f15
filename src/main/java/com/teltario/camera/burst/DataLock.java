package com.teltario.camera.burst;

/**
 * The lock that guards the burst image list and its version between the loader and the adapter.
 */
final class DataLock {
    static final Object LOCK = new Object();

    private DataLock() {
    }
}
