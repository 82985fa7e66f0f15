/*
 * Thin wrapper over android.util.Log whose output is gated by the static DBG flag. When DBG is
 * false every method returns 0 without logging, and the varargs variants skip formatting too.
 */
package com.teltario.camera.util;

import android.util.Log;

import java.util.IllegalFormatException;

public class Logg {
    public static boolean DBG = true;

    /**
     * A malformed format string prints the stack trace and yields an empty message, which the
     * caller still logs.
     */
    private static String getFormatString(String tag, String msg, Object[] args) {
        String s = "";
        if (DBG) {
            try {
                s = String.format(msg, args);
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    public static int v(String tag, String msg, Object... args) {
        return v(tag, getFormatString(tag, msg, args));
    }

    public static int e(String tag, String msg, Object... args) {
        return e(tag, getFormatString(tag, msg, args));
    }

    public static int v(String tag, String msg) {
        return !DBG ? 0 : Log.v(tag, msg);
    }

    public static int e(String tag, String msg) {
        return !DBG ? 0 : Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return !DBG ? 0 : Log.e(tag, msg, tr);
    }

    public static int d(String tag, String msg) {
        return !DBG ? 0 : Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return !DBG ? 0 : Log.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        return !DBG ? 0 : Log.w(tag, msg);
    }
}
