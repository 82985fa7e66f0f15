/*
 * Toggles a mark on the photo on screen. update records the current photo's media id and repaints.
 * A click flips whether that id is in a string set stored in private preferences, and counts only
 * while active and with an id set. The button and the text view are shown selected exactly when
 * the id is in the set.
 */
package com.teltario.miniviewer.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.teltario.miniviewer.PhotoViewActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * The "add to favorites" button: marks or unmarks the photo on screen. The marked media ids are
 * kept in the viewer's preferences; the button shows selected for a marked photo.
 */
public class FavoritePlugin extends BasePlugin implements View.OnClickListener {
    private static final String PREFS = "miniviewer_favorites";
    private static final String KEY_IDS = "favorite_ids";
    private final int textId;
    private final int layoutId;
    private boolean active;
    private String mediaId;

    public FavoritePlugin(Context context, PhotoViewActivity activity, int buttonId, int textId,
            int layoutId, ViewStateController controller) {
        super(context, activity, buttonId, controller);
        this.textId = textId;
        this.layoutId = layoutId;
        // matches is fixed at true, so only the visible flag decides whether refresh shows the
        // button.
        matches = true;
        // Clicks go to the enclosing layout when it exists, and to the button otherwise, never to
        // both.
        View layout = activity.findViewById(layoutId);
        if (layout != null) {
            layout.setOnClickListener(this);
        } else if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /** While inactive (the viewer is paused) clicks are ignored. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void update(String path, Uri uri, String id, String name, String bucketName,
            String mimeType) {
        mediaId = id;
        showState();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean isFavorite() {
        return mediaId != null && prefs().getStringSet(KEY_IDS, new HashSet<String>()).contains(mediaId);
    }

    private void showState() {
        if (view != null) {
            view.setSelected(isFavorite());
        }
        View text = activity.findViewById(textId);
        if (text instanceof TextView) {
            text.setSelected(isFavorite());
        }
    }

    @Override
    public void onClick(View v) {
        if (!active || mediaId == null) {
            return;
        }
        // The stored set is copied before it is changed, and the whole copy then replaces the
        // stored value.
        Set<String> ids = new HashSet<String>(prefs().getStringSet(KEY_IDS, new HashSet<String>()));
        // remove returns false when the id was absent, so a marked photo becomes unmarked and an
        // unmarked one becomes marked.
        if (!ids.remove(mediaId)) {
            ids.add(mediaId);
        }
        prefs().edit().putStringSet(KEY_IDS, ids).apply();
        showState();
    }
}
