/*
 * Marker interface with no methods. BurstView keeps one in mItemSource.
 */
package com.teltario.camera.burst;

public interface BurstListener {
}
