package com.teltario.miniviewer.plugin;

import android.content.Context;
import android.net.Uri;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.util.Utils;

/**
 * Shows the RAW badge on a photo stored as a raw file, when the display settings allow it.
 */
public class RawIconPlugin extends BasePlugin {

    public RawIconPlugin(Context context, PhotoViewActivity activity, int viewId,
            ViewStateController controller) {
        super(context, activity, viewId, controller);
    }

    public void update(boolean enabled, Uri uri, String folderPath) {
        matches = enabled && Utils.isRawFile(folderPath);
        refresh();
    }
}
