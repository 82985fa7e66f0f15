/*
 * Marks a photo as a burst from its file name alone and then refreshes the badge.
 */
package com.teltario.miniviewer.plugin.burst;

import android.content.Context;
import android.net.Uri;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.plugin.BasePlugin;
import com.teltario.miniviewer.plugin.ViewStateController;

import java.io.File;

/**
 * Marks the photo that stands for a burst: the camera names burst shots "P_...".
 */
public class BurstModePlugin extends BasePlugin {

    public BurstModePlugin(Context context, PhotoViewActivity activity, int viewId,
            ViewStateController controller) {
        super(context, activity, viewId, controller);
    }

    public void update(Uri uri, String folderPath) {
        // Only the last path segment is tested, e.g. "/DCIM/Camera/P_0001.jpg" gives "P_0001.jpg"
        // and matches; a null path never matches.
        matches = folderPath != null && new File(folderPath).getName().startsWith("P_");
        refresh();
    }
}
