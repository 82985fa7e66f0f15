/*
 * Builds a share intent for a camera issue report and fills it in. createReportIntent makes a
 * SEND_MULTIPLE plain-text intent with recipient, subject and a boxed header text; attachUris
 * appends file URIs to its stream extra, and grantUriReadPermission lets the receiver read them.
 * getAttachZipUri turns the "camerastatus" file in internal storage into a FileProvider content
 * URI, and toMediaContentUri maps media-provider document URIs to MediaStore content URIs. The
 * class holds no state, so callers choose the order of these steps.
 */
package com.teltario.camera.util.report;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.teltario.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class SendReportUtil {
    public static Intent createReportIntent(Context context) {
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.setType("text/plain");
        String email = "feedback@vendor.example";
        intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
        intent.putExtra("android.intent.extra.SUBJECT", "PixelMaster Camera issue report");
        String device = "Device : " + Build.DEVICE;
        String version = "ZenCamera Version : " + getApkVersionName(context);
        // The filler row is as wide as the longer of the device and version lines; for example,
        // lines of 12 and 23 characters give 23 asterisks.
        int longestLength = device.length();
        int versionLength = version.length();
        if (versionLength > longestLength) {
            longestLength = versionLength;
        }
        int size = longestLength;
        char[] c = new char[size];
        Arrays.fill(c, '*');
        String filler = "" + new String(c);
        String reportTitle = context.getString(R.string.asus_camera_report_title);
        String sysInfoTitle = context.getString(R.string.asus_camera_report_system_info);
        // The header is the title wrapped in double asterisks, then filler, device, version and
        // filler rows each prefixed by one asterisk, then the system-info title followed by a
        // colon.
        String head = "**" + reportTitle + "**\n";
        head = head + "*" + filler + "\n";
        head = head + "*" + device + "\n";
        head = head + "*" + version + "\n";
        head = head + "*" + filler + "\n";
        String combinedHeader = head + sysInfoTitle + ":\n";
        intent.putExtra("android.intent.extra.TEXT", combinedHeader);
        return intent;
    }

    public static void grantUriReadPermission(Activity activity, Intent intent, Uri uri, int flag) {
        if (intent != null && activity != null) {
            // An explicit grant is only made when the intent names a component package.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getComponent() is null for an implicit intent, so such receivers get access only
            // through the flag added above.
            if (!(intent.getComponent() == null || intent.getComponent().getPackageName() == null)) {
                activity.grantUriPermission(intent.getComponent().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    /**
     * Merges into any stream list already on the intent, so repeated calls add up; null entries
     * are skipped, and a null array throws on reading its length.
     */
    public static void attachUris(Intent intent, Uri[] uris) {
        if (intent != null) {
            ArrayList streamUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (streamUris == null) {
                streamUris = new ArrayList();
            }
            for (int i = 0; i < uris.length; i++) {
                Uri uri = uris[i];
                if (uri != null) {
                    streamUris.add(uri);
                }
            }
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", streamUris);
        }
    }

    /**
     * Returns an empty string for a null context, a null package manager or a package that cannot
     * be found.
     */
    private static String getApkVersionName(Context context) {
        String versionName;
        if (context == null) {
            versionName = "";
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                versionName = packageManager == null ? "" : packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("CameraApp", "getApkVersionName : " + context.getPackageName() + " failed " + e);
                versionName = "";
            }
        }
        return versionName;
    }

    /**
     * Returns null if either argument is null, and returns non-document URIs and those from other
     * authorities unchanged.
     */
    public static Uri toMediaContentUri(Context context, Uri fileUri) {
        Uri contentUri;
        if (context == null || fileUri == null) {
            contentUri = null;
        } else if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, fileUri)
                && "com.android.providers.media.documents".equals(fileUri.getAuthority())) {
            String docId = DocumentsContract.getDocumentId(fileUri);
            // A document id such as "image:42" splits into type "image" and id 42, which gives the
            // external images URI with 42 appended.
            String[] fileTypeSplit = docId.split(":");
            String type = fileTypeSplit[0];
            Uri mediaUri;
            if ("image".equals(type)) {
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                // Media documents of any type other than image, video or audio are returned as
                // given.
                return fileUri;
            }
            // An id part that is not a number throws NumberFormatException, and an id with no
            // colon throws on index 1.
            contentUri = ContentUris.withAppendedId(mediaUri, Long.valueOf(fileTypeSplit[1]).longValue());
        } else {
            contentUri = fileUri;
        }
        return contentUri;
    }

    /**
     * Looks in the same files directory that ReportZipTask writes to, and returns null when the
     * context is null, the file does not exist, or FileProvider throws, for example if the file
     * lies outside the provider's configured paths.
     */
    public static Uri getAttachZipUri(Context context) {
        String authority = "com.teltario.camera.fileprovider";
        Uri uri = null;
        String statusFileName = "camerastatus";
        if (context != null) {
            File storage = context.getFilesDir();
            File file = new File(storage, statusFileName);
            boolean isFileExist = file.exists();
            if (isFileExist) {
                try {
                    uri = FileProvider.getUriForFile(context, authority, file);
                } catch (Exception e) {
                    Log.d("CameraApp", "SendReportUtil, fail to get attach zip file uri");
                }
            }
        }
        return uri;
    }
}
