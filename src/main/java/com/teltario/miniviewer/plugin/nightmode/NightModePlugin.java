package com.teltario.miniviewer.plugin.nightmode;

import android.content.Context;
import android.net.Uri;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.plugin.BasePlugin;
import com.teltario.miniviewer.plugin.ViewStateController;

/**
 * Marks a photo taken in the camera's night (low light) mode, as its ZenCircle tag records.
 */
public class NightModePlugin extends BasePlugin {

    public NightModePlugin(Context context, PhotoViewActivity activity, int viewId,
            ViewStateController controller) {
        super(context, activity, viewId, controller);
    }

    public void update(Uri uri) {
        String tag = readCameraTag(pathOf(uri)).toLowerCase();
        matches = tag.contains("night") || tag.contains("lowlight");
        refresh();
    }
}
