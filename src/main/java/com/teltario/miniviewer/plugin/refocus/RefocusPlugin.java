/*
 * Shows or hides the refocus menu item instead of a badge view, after reading the camera tag of
 * the photo's file.
 */
package com.teltario.miniviewer.plugin.refocus;

import android.content.Context;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.R;
import com.teltario.miniviewer.plugin.BasePlugin;
import com.teltario.miniviewer.plugin.ViewStateController;

/**
 * Offers the gallery's refocus editor (the "refocus" menu item) for photos taken in the camera's
 * defocus mode, as their ZenCircle tag records.
 */
public class RefocusPlugin extends BasePlugin {
    private final Menu menu;

    public RefocusPlugin(Context context, PhotoViewActivity activity, Menu menu,
            ViewStateController controller) {
        // Passes view id 0 because this plugin drives a menu item rather than a view.
        super(context, activity, 0, controller);
        this.menu = menu;
    }

    public void update(Uri uri) {
        String tag = readCameraTag(pathOf(uri)).toLowerCase();
        // The tag is lowercased first, so "DEFOCUS" matches too.
        matches = tag.contains("defocus") || tag.contains("refocus");
        refresh();
    }

    /**
     * Replaces the view-based refresh: the item shows only when the photo matches and the
     * inherited visible flag is set, and nothing happens without a menu.
     */
    @Override
    protected void refresh() {
        if (menu == null) {
            return;
        }
        MenuItem item = menu.findItem(R.id.action_refocus);
        if (item != null) {
            item.setVisible(matches && visible);
        }
    }
}
