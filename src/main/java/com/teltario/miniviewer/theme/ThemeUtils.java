package com.teltario.miniviewer.theme;

import android.app.Activity;
import android.content.res.TypedArray;

/**
 * Applies the activity's theme to the viewer's colours. homeAsUpIndicator is the drawable id for
 * the action bar's up arrow; 0 keeps the theme's own arrow.
 */
public final class ThemeUtils {
    public static int homeAsUpIndicator = 0;

    private ThemeUtils() {
    }

    /** Takes the theme's window background colour as the viewer background. */
    public static void apply(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.colorBackground});
        try {
            ThemeColors.backgroundColor = a.getColor(0, ThemeColors.backgroundColor);
        } finally {
            a.recycle();
        }
    }
}
