package com.teltario.camera;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Wrapper over android.util.Log that stays silent while DBG is false.
 */
public class Logg {

    public static boolean DBG = true;

    private Logg() {
    }

    private static String getFormatString(String tag, String format, Object[] args) {
        // Skips formatting entirely when logging is off.
        if (!DBG) return "";

        String msg = "";
        // A bad format string or mismatched arguments logs an empty message instead of throwing to
        // the caller.
        try {
            msg = String.format(format, args);
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /** Send a VERBOSE log message */
    public static int v(String tag, String format, Object... args) {
            return v(tag, getFormatString(tag, format, args));
    }

    /** Send an ERROR log message */
    public static int e(String tag, String format, Object... args) {
            return e(tag, getFormatString(tag, format, args));
    }

    /** 
     * Send a VERBOSE log message 
     * @return 0 if {@link #DBG} is not true.
     */
    public static int v(String tag, String msg) {
        return (!DBG ? 0 :  Log.v(tag, msg));
    }

    /** 
     * Send an error log message
     * @return 0 if {@link #DBG} is not true.
     */
    public static int e(String tag, String msg) {
        return (!DBG ? 0 :  Log.e(tag, msg));
    }
}
