/*
 * Wraps the GoogleAnalytics singleton bound to one activity. start and stop report the activity's
 * lifecycle, and setSendEnabled switches the app-wide opt-out. Subclasses build their own
 * trackers, pass each one once through setupTracker, and then send hits through sendEvent or
 * sendEventWithDimensions. Each of these methods reads mActivity, so they work only until
 * onDispatch clears it.
 */
package com.teltario.camera.googleanalytics;

import android.app.Activity;
import android.os.Build;

import com.teltario.camera.util.Utility;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class BaseGATracker {
    /**
     * Set once by the constructor and cleared by onDispatch; the analytics singleton, the app
     * version lookup and subclass resource lookups all go through it.
     */
    protected Activity mActivity = null;

    public BaseGATracker(final Activity activity) {
        mActivity = activity;
    }

    public final void start() {
        GoogleAnalytics.getInstance(mActivity).reportActivityStart(mActivity);
        String.format("%s::start()", this.getClass().getSimpleName().toString());
    }

    public final void stop() {
        GoogleAnalytics.getInstance(mActivity).reportActivityStop(mActivity);
        String.format("%s::stop()", this.getClass().getSimpleName().toString());
    }

    public final void setSendEnabled(boolean enabled) {
        // Sending is enabled by clearing the opt-out, so setSendEnabled(false) sets the opt-out to
        // true and stops hits app-wide, not just for one tracker.
        GoogleAnalytics.getInstance(mActivity).setAppOptOut(!enabled);
        String.format("%s::enableSend(%s)", this.getClass().getSimpleName().toString(), enabled);
    }

    /**
     * sampleRate is a percentage of clients, so 0.1 keeps about one client in a thousand. Custom
     * dimensions 1 to 4 are filled here with device and version data, which leaves 5 and up for
     * per-event values.
     */
    protected final void setupTracker(Tracker tracker, double sampleRate) {
        if (tracker != null) {
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
            tracker.setSampleRate(sampleRate);

            // "&cd" plus an index is the hit parameter for that custom dimension, so this sets
            // "&cd1".
            tracker.set("&cd" + 1, Build.MODEL);
            tracker.set("&cd" + 2, Build.DEVICE);
            tracker.set("&cd" + 3, Build.PRODUCT);

            final String version = Utility.getAppVersion(mActivity);
            tracker.set("&cd" + 4, version);
        }
    }

    protected final void sendEvent(Tracker tracker, TrackerEvent event) {
        if (tracker != null) {
            String.format("%s::sendEvent(): %s - %s - %s",
                    this.getClass().getSimpleName().toString(),
                    event.category,
                    event.action,
                    event.label);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(event.category)
                    .setAction(event.action)
                    .setLabel(event.label)
                    .build());
        }
    }

    /**
     * dimensions must be non-null whenever tracker is non-null. Values set with tracker.set stay
     * on that tracker, so they also go with its later hits, including ones from sendEvent.
     */
    protected final void sendEventWithDimensions(Tracker tracker, TrackerEvent event, HashMap<Integer, String> dimensions) {
        if (tracker != null) {
            String dimensionText = "";
            // HashMap gives no key order, so the dimensions are applied and listed in no fixed
            // sequence.
            for (Integer key : dimensions.keySet()) {
                String dimension = dimensions.get(key);

                tracker.set("&cd" + key, dimension);
                dimensionText += ", {" + key + ", " + dimension + "}";
            }

            String.format("%s::sendEvent(): %s - %s - %s - %s",
                    this.getClass().getSimpleName().toString(),
                    event.category,
                    event.action,
                    event.label,
                    dimensionText);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(event.category)
                    .setAction(event.action)
                    .setLabel(event.label)
                    .build());
        }
    }

	/**
	 * Only clears the activity reference; subclasses extend it to drop their own state.
	 */
	public void onDispatch() {
        mActivity = null;

        String.format("%s::onDispatch()", this.getClass().getSimpleName().toString());
	}

    /**
     * Implements TrackerType so it can key the same tracker cache as the subclass's own tracker
     * kinds.
     */
    public enum BaseTrackerType implements TrackerType { HIGH_SAMPLE_RATE(0); BaseTrackerType(int value) {} };
}
