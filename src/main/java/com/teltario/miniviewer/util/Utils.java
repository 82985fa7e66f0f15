package com.teltario.miniviewer.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import com.teltario.miniviewer.PreloadManager;
import com.teltario.miniviewer.theme.ThemeColors;

/**
 * Helpers of the mini viewer: which ZenUI generation the launching camera asked for (the
 * "zenui_version" extra kept in ThemeColors.zenUiVersion), package checks, unit conversions and
 * screen sizes.
 */
public final class Utils {
    private static final String TAG = "MiniViewer";
    private static final String[] GALLERY_PACKAGES = {"com.teltario.gallery", "com.teltario.ephoto"};
    private static final String[] RAW_EXTENSIONS = {".dng", ".raw"};

    private Utils() {
    }

    /**
     * Major number of the ZenUI version given by the camera, 0 when none was given or it does not
     * parse. "6.0" gives 6.
     */
    private static int zenUiMajor() {
        String version = ThemeColors.zenUiVersion;
        if (version == null || version.length() == 0) {
            return 0;
        }
        int end = 0;
        while (end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(version.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isZenUI5() {
        return zenUiMajor() == 5;
    }

    /** ZenUI 6 and later share the ZenUI 6 look. */
    public static boolean isZenUI6() {
        return zenUiMajor() >= 6;
    }

    public static boolean isZenUI8(Context context) {
        return zenUiMajor() >= 8;
    }

    public static boolean isActivityAvailable(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Tells the preload side that the viewer is going away, so it stops feeding a closing
     * activity.
     */
    public static void notifyLeaving(Activity activity) {
        Log.d(TAG, "Utils, notifyLeaving()");
        PreloadManager.getInstance().setActivityAlive(false);
    }

    /**
     * The vendor gallery that is installed and enabled, com.teltario.gallery first; null if none.
     */
    public static String getGalleryPackageName(Context context) {
        for (String name : GALLERY_PACKAGES) {
            if (isPackageEnabled(context, name)) {
                return name;
            }
        }
        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The gallery offers its single-video editor. */
    public static boolean hasSingleVideoEditor(Context context) {
        return isActivityAvailable(context, "com.teltario.gallery",
                "com.teltario.videoeditor.SingleVideoEditorActivity");
    }

    /** A folder path (or file path) ending in a raw extension. */
    public static boolean isRawFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        for (String ext : RAW_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public static int spToPx(float sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Real size of the default display, {width, height}. */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return new int[] {size.x, size.y};
    }

    /** Width of the system navigation bar, 0 when the platform declares none. */
    public static int getNavigationBarWidth(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_width", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Background behind a photo shown full screen (ZenUI 6): black. */
    public static int getFullScreenBackgroundColor(Context context) {
        return 0xFF000000;
    }

    /** Colour of the action bar and button bar on ZenUI 6: the light theme background. */
    public static int getBarColor(Context context) {
        return ThemeColors.backgroundColor;
    }

    /** The viewer starts full screen when the system asked for immersive full screen. */
    public static boolean shouldLaunchFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
