/*
 * Keeps one process-wide instance, created by init from an activity and a camera model, that
 * checks once at construction whether a separate sharing package is installed, new enough and
 * reports a logged-in user. It then launches that package to share a captured image or to browse
 * sample photos for a camera mode. Static helpers read the shared instance and a static file path
 * set by setFilePath. shareByFilePath turns that path into a content Uri and passes it to the same
 * share routine that shareUri uses. Each launch goes through startIntent, which does nothing once
 * release has cleared the activity, and init must run before the static queries, which otherwise
 * log an error and return false or do nothing.
 */
package com.teltario.camera.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.config.Mode;

import java.util.ArrayList;
import java.util.List;

final public class ZenCircleManager {

    private static final String TAG = "CameraApp";
    private static final String ZENCIROLE_PACKAGE_NAME = "com.teltario.zencircle";
    private static final String ZENCIROLE_ACTIVITY_NAME = "com.teltario.zencircle.ShareActivityFbSupport";
    /**
     * Minimum version code for supported to become true; an older install still counts as
     * installed but unsupported.
     */
    private static final int ZENCIROLE_MIN_SUPPORT_VERSION = 482;

    /**
     * Set only by init and cleared by release.
     */
    private static ZenCircleManager instance = null;
    /**
     * Path of the image to share; static so setFilePath and release work without an instance.
     */
    private static String filePath = null;

    private Activity activity;
    private CameraModel mModel = null;

    /**
     * These three flags are set only by checkZenCircleVersion during construction, so a later
     * install or login is not seen until release and a new init.
     */
    private boolean loggedIn = false;
    private boolean supported = false;
    private boolean installed = false;

    private ZenCircleManager(Activity activity, CameraModel cameramodel) {
        this.activity = activity;
        mModel = cameramodel;

        checkZenCircleVersion();
    }

    /**
     * A second call while an instance exists keeps the first activity and model and ignores the
     * new arguments; the logged time covers construction, including the package manager queries.
     */
    public static void init(Activity activity, CameraModel cameramodel) {
        long start = System.currentTimeMillis();
        if (instance == null)
            instance = new ZenCircleManager(activity, cameramodel);
        Log.v(TAG, "ZenCircleManager init()"
                + ", time=" + (System.currentTimeMillis() - start));
    }

    /**
     * Drops the activity and model references and clears the file path, so the next init builds a
     * fresh instance with new checks.
     */
    public static void release() {
        if (instance != null) {
            instance.activity = null;
            instance.mModel = null;
            instance = null;
        }
        filePath = null;
    }

    /**
     * May return null; every static helper here checks for that before use.
     */
    public static ZenCircleManager getInstance() {
        if (instance == null)
            Log.e(TAG, "ZenCircleManager.init() not yet called.");

        return instance;
    }

    public static void setFilePath(String filepath){
        filePath = filepath;
    }

    public static boolean hasFilePath(){
        return filePath != null;
    }

    /**
     * For example "Night" becomes "NightMode", while null stays null so callers can leave the mode
     * out.
     */
    private static String toModeName(String mode) {
        return mode != null ? mode + "Mode" : null;
    }

    public static void shareByFilePath() {
        Uri uri;
        ZenCircleManager instance = getInstance();
        if (instance == null)
            return;

        // Reading the static path once means the null check and the lookup below use the same
        // value.
        String fileStr = filePath;

        if (instance.activity != null && fileStr != null) {
            Log.v(TAG, "zenCircle, findUriByFilepath start");
            long start = System.currentTimeMillis();
            uri = Utility.getLatestImageUri(instance.activity.getContentResolver(), fileStr);
            Log.v(TAG, "zenCircle, findUriByFilepath time consumed="
                    + (System.currentTimeMillis() - start));
            if (uri != null) {
                instance.shareToZenCircle(uri);
            } else {
                Log.e(TAG, "zenCircle, failed to find uri, with filepath="
                           + fileStr);
            }
        }
    }

    /**
     * Whether ZenCircle is installed, in any version; false before init().
     */
    public static boolean isZenCircleAppExist() {
        ZenCircleManager instance = getInstance();
        return instance != null && instance.installed;
    }

    public static boolean isLoggedIn() {
        ZenCircleManager instance = getInstance();
        return instance != null ? instance.loggedIn : false;
    }

    public static void shareUri(Uri uri) {
        ZenCircleManager instance = getInstance();
        if (instance != null)
            instance.shareToZenCircle(uri);
    }

    /**
     * The intent chosen depends on which actions the installed package answers, and a missing
     * handler is only logged.
     */
    public final void showZenCirclePhoto(Mode mode) {
        try {
            Log.d(TAG, "ZenCircle showZenCirclePhoto() " + mode);

            // A resource name "Beauty" gives m = "BeautyMode", appended after a space to the fixed
            // query prefix; a null name leaves the bare prefix.
            String m = toModeName(mModel.getModeResName(mode));
            String query = "PixelMasterCamera" + ((m != null) ? (" " + m) : "");

            Intent intent = new Intent("com.teltario.zencircle.action.SAMPLE");

            // No match for the sample action selects the search action with a query extra; any
            // match keeps the sample action and adds tag, target and title extras.
            List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (list.size() == 0) {
                Log.d(TAG, "ZenCircle v1.x");

                intent = new Intent("com.teltario.zencircle.action.SEARCH");
                intent.putExtra("query", query);
            }

            else if (list.size() > 0) {
                Log.d(TAG, "ZenCircle v2.x");

                // One device model gets a second tag besides the mode name.
                switch (Utility.getDevice()) {
                    case D_ZX550ML:
                        intent.putExtra("extra_tags", new String[]{m, "ZenFoneZoom"});
                    break;
                    default:
                        intent.putExtra("extra_tags", new String[]{m});
                    break;
                }

                intent.putExtra("extra_target", "PixelMaster");
                intent.putExtra("extra_title", m);
            }

            startIntent(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ZenCircle search activity not found!", e);
        }
    }

    public final boolean isSupported() {
        return supported;
    }

    public final String getModeName() {
        return toModeName(mModel.getModeTitle());
    }

    // Checks the installed ZenCircle version and whether it can receive shared images
    private void checkZenCircleVersion() {
        // When getPackageInfo throws, installed stays false and the catch leaves supported and
        // loggedIn false.
        int versionCode = 0;

        try {
            PackageManager pm = activity.getPackageManager();

            versionCode = pm.getPackageInfo(ZENCIROLE_PACKAGE_NAME, 0).versionCode;
            installed = true;
            supported = (versionCode >= ZENCIROLE_MIN_SUPPORT_VERSION);

            if (supported) {
                // The login state is read only when the package also handles ACTION_SEND for
                // images; otherwise loggedIn is false.
                List<ResolveInfo> list = pm.queryIntentActivities(
                        new Intent(Intent.ACTION_SEND).setType("image/*"), 0);

                for (ResolveInfo ri : list) {
                    if (ri.activityInfo.packageName.equals(ZENCIROLE_PACKAGE_NAME)) {
                        loggedIn = checkUserLoggedIn();
                        return;
                    }
                }

                loggedIn = false;
            } else {
                Log.d(TAG, "ZenCircle Not support old version ZenCircle" + " versionCode=" + versionCode);
                loggedIn = false;
            }
        } catch (Exception e) {
            Log.w(TAG, "ZenCircle Not found ZenCircle");
            loggedIn = false;
            supported = false;
        }
    }

    /**
     * Reads the isLoggedIn flag from the other package's UserStatus preferences through a
     * restricted package context; a missing package or any other failure yields false.
     */
    private boolean checkUserLoggedIn() {
        boolean login = false;

        try {
            Context packageContext = activity.createPackageContext(
                    ZENCIROLE_PACKAGE_NAME, Context.CONTEXT_RESTRICTED);

            login = packageContext.getSharedPreferences("UserStatus", Context.MODE_MULTI_PROCESS)
                    .getBoolean("isLoggedIn", false);
        } catch (PackageManager.NameNotFoundException exception) {
            Log.w(TAG, "ZenCircle Not found user data");
        } catch (Exception e) {
            Log.w(TAG, "ZenCircle isUserLogin fail: " + e);
        }

        return login;
    }

    /**
     * When the Uri can be opened, the intent carries ACTION_SEND, the camera MIME type, the Uri as
     * data and as EXTRA_STREAM, plus a TAG list; otherwise the intent is started with no action,
     * only the component. The explicit component is set only when the package is installed and
     * enabled.
     */
    private void shareToZenCircle(Uri uri) {
        boolean uriAccessible = (uri != null) && Utility.canOpenUri(activity, uri);

        Intent intent = new Intent();
        if (getEnabledAppInfo(ZENCIROLE_PACKAGE_NAME) != null) {
            intent.setComponent(new ComponentName(ZENCIROLE_PACKAGE_NAME, ZENCIROLE_ACTIVITY_NAME));
        }

        if (uriAccessible) {
            intent.setAction(Intent.ACTION_SEND);
            intent.setData(uri);
            intent.setType(CameraModel.getMIMEType());
            {
                ArrayList<String> tags = new ArrayList<String>();
                // For example "Vivid,Soft" gives the tags [Vivid, Soft], and an empty effect list
                // gives one empty tag, because split on an empty string returns a single element.
                String[] split = mModel.getEffectNameList().split(",");
                for (int n = 0; n < split.length; n++) {
                    tags.add(split[n]);
                }
                intent.putStringArrayListExtra("TAG", tags);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            try {
                startIntent(intent);
            } catch (ActivityNotFoundException e) {
                // If the explicit activity is missing, the component is dropped and the intent is
                // limited to the package, so the system picks any matching activity there; the TAG
                // extra stays on the intent.
                try {
                    intent.setComponent(null);
                    intent.setPackage(ZENCIROLE_PACKAGE_NAME);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setData(uri);
                    intent.setType(CameraModel.getMIMEType());
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startIntent(intent);
                } catch (ActivityNotFoundException e1) {
                    Log.e(TAG, "ZenCircle review image fail. uri=" + uri, e1);
                }
            }

        } else {
            try {
                startIntent(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ZenCircle launch fail. uri=" + uri, e);
            }
        }
    }

    /**
     * Does nothing after release has cleared the activity; every launch replaces the default exit
     * transition with the zencircle_exit animation.
     */
    private void startIntent(Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
            activity.overridePendingTransition(0, R.anim.zencircle_exit);
        }
    }

    /**
     * Returns null when the package is missing or disabled; lookup errors are logged, not thrown.
     */
    private ApplicationInfo getEnabledAppInfo(String packageName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(packageName, 0);
            if (appInfo != null && !appInfo.enabled) {
                appInfo = null;
            }
        } catch (Exception e) {
            Log.v(TAG, String.format("ZenCircle %s is not available", packageName));
        }
        return appInfo;
    }
}
