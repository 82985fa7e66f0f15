/*
 * Holds an activity, a status view and status text in static fields; release drops all three
 * references.
 */
package com.teltario.camera.component.usb;

import android.app.Activity;
import android.widget.TextView;

public final class FlashUiReferences {
    private static String statusText = "";
    private static Activity activity;
    private static TextView statusView;

    public static void release() {
        activity = null;
        statusView = null;
        statusText = null;
    }
}
