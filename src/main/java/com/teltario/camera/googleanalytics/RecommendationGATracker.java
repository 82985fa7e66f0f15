/*
 * Sends one analytics event per recommendation setting, built from a group and a test name,
 * through a tracker that is created on the first send and reused by later calls on the same
 * instance.
 */
package com.teltario.camera.googleanalytics;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public final class RecommendationGATracker extends BaseGATracker{
	
	private Tracker tracker;
	
	public RecommendationGATracker(Activity activity) {
        super(activity);
    }
 
    /**
     * Get the tracker, creating it on first use.
     * @return the tracker.
     */
    private synchronized Tracker getTracker() {
        // The first call creates and configures the tracker; synchronized keeps two threads from
        // both seeing null and creating two.
        if (tracker == null) {
        	tracker = GoogleAnalytics.getInstance(mActivity).newTracker("UA-00000000-0");
        	setupTracker(tracker, 10.0);
        }
        return tracker;
    }
    
    public final void trackRecommendation(String group, String test) {
        // A null group or test drops the event without any report.
        if(group == null || test == null)return;
        TrackerEvent ebTracker = new TrackerEvent(this);
        ebTracker.category = "Recommendation";
        ebTracker.action = "Settings";
        // For group "A" and test "B" the label becomes "A_B".
        ebTracker.label = group + "_" + test;
        String.format("RecommendationGATracker::addDatail(): %s - %s - %s", 
        		ebTracker.category, ebTracker.action, ebTracker.label);
        sendEvent(getTracker(), ebTracker);
    }	
}
