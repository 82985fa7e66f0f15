/*
 * Formats a stored timestamp for display: a date with its weekday in the configuration locale, and
 * a time in 12- or 24-hour form following the system setting.
 */
package com.teltario.miniviewer.util;

import android.app.Activity;
import android.provider.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaDateTime {
    private Activity mActivity;
    private long mDateModifiedInSec;

    public MediaDateTime(Activity activity, long dateTaken) {
        this.mActivity = activity;
        // The value goes to new Date, which takes milliseconds since the epoch, so callers must
        // pass milliseconds.
        this.mDateModifiedInSec = dateTaken;
    }

    public String getDateAndWeek(){
        Locale locale = mActivity.getResources().getConfiguration().locale;
        // The pattern gives month, day and year with the full weekday name in brackets, in the
        // configuration locale.
        DateFormat formater = new SimpleDateFormat("MM.dd.yyyy (EEEE)",locale);
        return formater.format(new Date(mDateModifiedInSec));
    }

    public String getTime(){
        String timeFormat = null;
        try {
            // Get the time format string ("12" or "24") from Settings
            timeFormat = Settings.System.getString(mActivity.getContentResolver(), Settings.System.TIME_12_24);
        } catch (Exception e) {
            timeFormat = "";
        }

        // A null value, the empty string set after an exception, or anything other than "24" gives
        // the 12-hour form with an AM/PM marker.
        boolean is24Hour = (timeFormat == null) ? false : timeFormat.equals("24");
        String timeContent = (is24Hour
                ? new SimpleDateFormat("HH:mm")
                : new SimpleDateFormat("hh:mm aa"))
                .format(new Date(mDateModifiedInSec));

        return timeContent;
    }
}
