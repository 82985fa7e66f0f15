/*
 * Sends one analytics event each time a widget is added, with the widget type as the action and
 * the mode and record size as the label. The tracker is created on the first send and reused by
 * later calls on the same instance.
 */
package com.teltario.camera.googleanalytics;

import android.app.Activity;

import com.teltario.camera.config.Mode;
import com.teltario.camera.config.WidgetType;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public final class WidgetGATracker extends BaseGATracker{
	
	private Tracker tracker;
	
	public WidgetGATracker(Activity activity) {
        super(activity);
    }
 
    /**
     * Get the tracker, creating it on first use.
     * @return the tracker.
     */
    private synchronized Tracker getTracker() {
        // Creation and setup run once per instance; synchronized stops two threads from both
        // seeing null and creating two trackers.
        if (tracker == null) {
        	tracker = GoogleAnalytics.getInstance(mActivity).newTracker("UA-00000000-0");
        	setupTracker(tracker, 10.0);
        }
        return tracker;
    }
    
    public final void trackWidget(WidgetType width, Mode mode, int recordsize) {
        // If either argument is null the event is skipped; recordsize is an int and so can't be
        // null.
        if(width == null || mode == null)return;
        TrackerEvent ebTracker = new TrackerEvent(this);
        ebTracker.category = "Add_Widget";
        ebTracker.action = width.toString();
        // If mode prints as "X" and recordsize is 5, the label becomes "X_5".
        ebTracker.label = mode.toString() + "_" + String.valueOf(recordsize);
        String.format("WidgetGATracker::addDatail(): %s - %s - %s", 
        		ebTracker.category, ebTracker.action, ebTracker.label);
        sendEvent(getTracker(), ebTracker);
    }	
}
