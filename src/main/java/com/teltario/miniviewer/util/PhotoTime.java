package com.teltario.miniviewer.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * When a photo was taken (milliseconds since 1970), as the device formats a time and a date.
 */
public class PhotoTime {
    private final Context context;
    private final Date date;

    public PhotoTime(Context context, long millis) {
        this.context = context;
        this.date = new Date(millis);
    }

    /** e.g. "14:05" or "2:05 PM", after the device's 12/24 hour setting. */
    public String getTime() {
        return DateFormat.getTimeFormat(context).format(date);
    }

    public String getDate() {
        return DateFormat.getLongDateFormat(context).format(date);
    }
}
