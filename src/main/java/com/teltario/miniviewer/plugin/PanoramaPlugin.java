/*
 * Decides for each photo whether the play-panorama button and its enclosing layout show, and on a
 * click sends a view intent for the current uri. update stores the uri, tests the file and
 * refreshes. The brightness and secure-mode values are fixed at construction and only passed along
 * in the intent.
 */
package com.teltario.miniviewer.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.util.Utils;

/**
 * Offers "play panorama" for a panorama: a photo the camera tagged as one, or one at least twice
 * as wide as it is high. The button opens it in the gallery's panorama player.
 */
public class PanoramaPlugin extends BasePlugin implements View.OnClickListener {
    /**
     * The width must be at least this multiple of the height: 4000 by 2000 qualifies, 3999 by 2000
     * does not.
     */
    private static final float PANORAMA_RATIO = 2.0f;
    private final int textId;
    private final int layoutId;
    private final Menu menu;
    private final float brightnessRatio;
    private final int minBrightnessBound;
    private final boolean secureMode;
    private Uri currentUri;
    private View layout;

    public PanoramaPlugin(Context context, PhotoViewActivity activity, int buttonId, int textId,
            int layoutId, ViewStateController controller, Menu menu, float brightnessRatio,
            int minBrightnessBound, boolean secureMode) {
        super(context, activity, buttonId, controller);
        this.textId = textId;
        this.layoutId = layoutId;
        this.menu = menu;
        this.brightnessRatio = brightnessRatio;
        this.minBrightnessBound = minBrightnessBound;
        this.secureMode = secureMode;
        this.layout = activity.findViewById(layoutId);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void setButtonVisible(boolean visible) {
        setVisible(visible);
    }

    public void update(Uri uri, String folderPath) {
        currentUri = uri;
        // The second argument is used as the photo's file path: it is read for EXIF and decoded.
        matches = isPanorama(folderPath);
        refresh();
    }

    private static boolean isPanorama(String path) {
        if (path == null) {
            return false;
        }
        // A tag containing the word in any letter case decides the result without decoding the
        // file.
        if (readCameraTag(path).toLowerCase().contains("panorama")) {
            return true;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, with no pixels allocated. A file that fails to decode leaves
        // outHeight below one and fails the test.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outHeight > 0 && options.outWidth >= options.outHeight * PANORAMA_RATIO;
    }

    @Override
    protected void refresh() {
        super.refresh();
        // The layout is looked up again if it was missing at construction, and it follows the same
        // rule as the button.
        if (layout == null) {
            layout = activity.findViewById(layoutId);
        }
        if (layout != null) {
            layout.setVisibility(matches && visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (currentUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(currentUri, "image/*");
        // Grants read access so the receiving app can open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String gallery = Utils.getGalleryPackageName(context);
        // If no gallery package is found, the intent stays implicit and any matching viewer may
        // handle it.
        if (gallery != null) {
            intent.setPackage(gallery);
        }
        intent.putExtra("panorama", true);
        intent.putExtra("secure_mode", secureMode);
        // The brightness extras are added only when both values are set, the same condition that
        // BrightnessManager checks for its ratio mode.
        if (brightnessRatio != 0 && minBrightnessBound != -1) {
            intent.putExtra("launch-from-camera", true);
            intent.putExtra("brightnessRatio", brightnessRatio);
            intent.putExtra("minBrightnessBound", minBrightnessBound);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MiniViewer", "PanoramaPlugin, no panorama player: " + e);
        }
    }

    @Override
    public void release() {
        super.release();
        layout = null;
    }
}
