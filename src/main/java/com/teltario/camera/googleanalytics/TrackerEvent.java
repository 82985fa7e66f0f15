/*
 * Mutable holder for one hit; callers fill category, action and label before sending.
 */
package com.teltario.camera.googleanalytics;

final class TrackerEvent {
    public String action;
    public String category;
    public String label;
    public Long value;

    final BaseGATracker tracker;

    public TrackerEvent(final BaseGATracker tracker) {
        this.tracker = tracker;
        value = null;
    }
}
