package com.teltario.miniviewer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a photo in whatever app views its type, carrying the camera's brightness and the secure
 * mode along as the viewer's other launches do.
 */
public final class UriOpener {
    private UriOpener() {
    }

    /** mimeType null lets the system find the type from the URI. */
    public static void open(Uri uri, String mimeType, Activity activity, Context context,
            float brightnessRatio, int minBrightnessBound, boolean secureMode) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("secure_mode", secureMode);
        if (brightnessRatio != 0 && minBrightnessBound != -1) {
            intent.putExtra("launch-from-camera", true);
            intent.putExtra("brightnessRatio", brightnessRatio);
            intent.putExtra("minBrightnessBound", minBrightnessBound);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MiniViewer", "UriOpener, no viewer for " + uri);
        }
    }
}
