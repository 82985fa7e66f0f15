package com.teltario.miniviewer.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.R;
import com.teltario.miniviewer.util.Utils;

/**
 * Keeps the viewer's controls in step with the photo on screen: the bottom bar buttons (enabled,
 * dimmed), the "processing" notice, the menu items that do not apply to videos, and the captions,
 * which each ZenUI generation lays out its own way.
 */
public abstract class ViewStateController {
    protected final Context context;
    protected final PhotoViewActivity activity;
    protected final boolean secureMode;
    protected Menu menu;
    protected MenuItem setAsItem;
    protected ProgressDialog dialog;
    protected boolean isVideo;

    protected ViewStateController(Context context, PhotoViewActivity activity, Menu menu,
            boolean secureMode) {
        this.context = context;
        this.activity = activity;
        this.menu = menu;
        this.secureMode = secureMode;
    }

    private View[] buttons() {
        return new View[] {activity.findViewById(R.id.share_button), activity.findViewById(R.id.delete_button),
                activity.findViewById(R.id.edit_button), activity.findViewById(R.id.beauty_button),
                activity.findViewById(R.id.info_button), activity.findViewById(R.id.burst_button)};
    }

    public void setButtonsEnabled(boolean enabled) {
        for (View v : buttons()) {
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    public void setButtonsAlpha(float alpha) {
        for (View v : buttons()) {
            if (v != null) {
                v.setAlpha(alpha);
            }
        }
    }

    /** The notice shown while the camera is still processing the photo. */
    public void setProcessingVisible(boolean visible) {
        View processing = activity.findViewById(R.id.processing_view);
        if (processing != null) {
            processing.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Videos can't be set as wallpaper or contact photo, nor edited with the beauty editor. */
    public void updatePhotoInfo(Uri uri, String folderPath, String mimeType, String size, int index) {
        isVideo = mimeType != null && mimeType.startsWith("video");
        if (setAsItem != null) {
            setAsItem.setVisible(!isVideo);
        }
        View beauty = activity.findViewById(R.id.beauty_button);
        if (beauty != null) {
            beauty.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        }
    }

    public void setupMenu(Menu menu, int setAsId, int deleteId, int shareId, int setAsItemId) {
        this.menu = menu;
        this.setAsItem = menu.findItem(setAsItemId);
        if (setAsItem != null) {
            setAsItem.setVisible(!isVideo);
        }
    }

    /** ZenCircle sharing is offered when its app is there and the viewer is not over the lock screen. */
    public boolean isZenCircleEnabled() {
        return !secureMode && Utils.isPackageEnabled(context, "com.teltario.zencircle");
    }

    /** orientation is a Configuration.ORIENTATION_* value. */
    public void onOrientationChanged(int orientation) {
        showCaptions(orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    protected void showCaptions(boolean show) {
        int[] ids = {R.id.share_text, R.id.delete_text, R.id.edit_text, R.id.beauty_text, R.id.info_text};
        for (int id : ids) {
            View v = activity.findViewById(id);
            if (v != null) {
                v.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }
}
