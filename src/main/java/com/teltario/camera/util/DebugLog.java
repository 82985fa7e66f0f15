/*
 * Formats printf-style messages and sends them to the Android log at verbose or error level, but
 * only while the shared DBG flag is true. When DBG is false nothing is formatted and both methods
 * return 0 instead of the Log result.
 */
package com.teltario.camera.util;

import android.util.Log;

import java.util.IllegalFormatException;

public final class DebugLog {

    public static boolean DBG = true;

    /**
     * A format that doesn't match its arguments prints the exception's stack trace and leaves the
     * message empty, so an empty line is still logged and the call does not fail.
     */
    private static String formatMessage(String format, Object[] args) {
        String message = "";
        if (DBG) {
            try {
                message = String.format(format, args);

            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }

        return message;
    }

    public static int logVerbose(String TAG, String format, Object... args) {
        String message = formatMessage(format, args);
        return (DBG) ? Log.v(TAG, message) : 0;
    }

    public static int logError(String TAG, String format, Object... args) {
        String message = formatMessage(format, args);
        return (DBG) ? Log.e(TAG, message) : 0;
    }
}
