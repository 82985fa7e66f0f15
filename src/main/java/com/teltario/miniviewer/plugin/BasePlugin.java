package com.teltario.miniviewer.plugin;

import android.content.Context;
import android.media.ExifInterface;
import android.view.View;

import com.teltario.miniviewer.PhotoViewActivity;

/**
 * Common part of the viewer's indicator plugins: the indicator view found by id, whether the
 * current photo qualifies, and whether the bars allow it to show. The indicator is visible only
 * when both hold and the plugin is started.
 */
public abstract class BasePlugin {
    protected final Context context;
    protected final PhotoViewActivity activity;
    protected final ViewStateController controller;
    protected final int viewId;
    protected View view;
    protected boolean matches;
    protected boolean visible = true;
    protected boolean started;

    protected BasePlugin(Context context, PhotoViewActivity activity, int viewId,
            ViewStateController controller) {
        this.context = context;
        this.activity = activity;
        this.viewId = viewId;
        this.controller = controller;
        this.view = viewId != 0 ? activity.findViewById(viewId) : null;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    public void onStart() {
        started = true;
        refresh();
    }

    public void onStop() {
        started = false;
    }

    public void release() {
        started = false;
        view = null;
    }

    protected void refresh() {
        if (view == null && viewId != 0) {
            view = activity.findViewById(viewId);
        }
        if (view != null) {
            view.setVisibility(matches && visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The camera's ZenCircle tag written into the photo's EXIF user comment, e.g.
     * "<ZenCircleTag>ZenUI,PixelMasterCamera,Night</ZenCircleTag>"; empty when there is none.
     */
    protected static String readCameraTag(String path) {
        if (path == null) {
            return "";
        }
        try {
            String tag = new ExifInterface(path).getAttribute(ExifInterface.TAG_USER_COMMENT);
            return tag == null ? "" : tag;
        } catch (Exception e) {
            return "";
        }
    }

    /** File path of a MediaStore item, null when it has none. */
    protected final String pathOf(android.net.Uri uri) {
        if (uri == null) {
            return null;
        }
        android.database.Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
            return (c != null && c.moveToFirst()) ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
