/*
 * Usage-tracking hooks whose bodies are empty, so calls do nothing.
 */
package com.android.gallery3d.util;

public class UsageStatistics {
    public static void onContentViewChanged(String component, String page) {
    }

    public static void setPendingTransitionCause(String cause) {
    }
}
