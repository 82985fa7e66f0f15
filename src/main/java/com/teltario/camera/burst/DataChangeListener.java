package com.teltario.camera.burst;

/**
 * Marker for the objects that a burst data source notifies when its content changes.
 */
public interface DataChangeListener {
}
