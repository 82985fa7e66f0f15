/*
 * Marker type letting both tracker enums key the tracker cache.
 */
package com.teltario.camera.googleanalytics;

public interface TrackerType {
}
