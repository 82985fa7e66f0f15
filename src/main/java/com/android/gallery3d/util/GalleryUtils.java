/*
 * Static helpers for gallery code: recording the renderer thread, toggling an activity's progress
 * spinner, and finding the drawable that a bitmap or nine-patch XML resource refers to.
 */
package com.android.gallery3d.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GalleryUtils {

    /**
     * Volatile so the thread stored by setRenderThread is visible to other threads.
     */
    private static volatile Thread sCurrentThread;
    private static boolean sCameraAvailableInitialized = false;

    /** Sets current thread as the renderer thread. */
    public static void setRenderThread() {
        sCurrentThread = Thread.currentThread();
    }

    static float sPixelDensity = -1f;

    /** Shows or hides the activity's indeterminate progress spinner. */
    public static void setSpinnerVisibility(final Activity activity, final boolean visible) {
        activity.setProgressBarIndeterminateVisibility(visible);
    }

    /**
     * Returns the resource id referenced by the "src" attribute of the first
     * bitmap or nine-patch element of the given drawable XML, or -1.
     */
    public static int getInnerDrawableId(Context context, int nDrawbleId) {
        // A null context or an id of zero or less skips parsing and returns -1.
        if (context != null && nDrawbleId > 0) {
            Resources r = context.getResources();
            XmlResourceParser stack = r.getXml(nDrawbleId);
            if (stack != null) {
                try {
                    int eventType = stack.getEventType();
                    // Only the first bitmap or nine-patch element is examined; the loop breaks
                    // after it even when it has no src attribute.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String name = stack.getName();
                        if (name != null
                                && (name.equals("bitmap") || name.equals("nine-patch"))) {
                            final int count = stack.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String key = stack.getAttributeName(i);
                                String value = stack.getAttributeValue(i);
                                if (key != null && key.equals("src")) {
                                    // The value is a reference such as "@123"; dropping the first
                                    // character leaves the id 123. A value that fails to parse is
                                    // caught below and yields -1.
                                    return Integer.parseInt(value.substring(1, value.length()));
                                }
                            }
                            break;
                        }
                        eventType = stack.next();
                    }
                } catch (Exception e) {
                } finally {
                    // Runs on return, break and exception alike, so the parser is closed on every
                    // exit from the try.
                    stack.close();
                }
            }
        }
        return -1;
    }
}
