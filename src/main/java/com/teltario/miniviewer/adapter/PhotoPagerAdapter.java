/*
 * Adapts a PhotoCursor to the fragment pager. The page count follows the cursor, and each page
 * fragment is built on demand from the row at its position. A page intent carries that row's URI,
 * path, thumbnail, orientation and the zoom limit.
 */
package com.teltario.miniviewer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.teltario.miniviewer.ViewerArgs;
import com.teltario.miniviewer.ViewerIntentBuilder;
import com.teltario.miniviewer.data.PhotoCursor;
import com.teltario.miniviewer.fragment.ActionListener;
import com.teltario.miniviewer.pager.FragmentPagerStateAdapter;

/**
 * Pages of the viewer: one page fragment per row of the photo list. Pages that stay in place when
 * the list changes follow it themselves (they listen for cursor changes).
 */
public class PhotoPagerAdapter extends FragmentPagerStateAdapter {
    private final Context context;
    private final float maxScale;
    private PhotoCursor cursor;

    public PhotoPagerAdapter(Context context, FragmentManager fragmentManager, PhotoCursor cursor,
            float maxScale) {
        super(fragmentManager);
        this.context = context;
        this.cursor = cursor;
        this.maxScale = maxScale;
    }

    public PhotoCursor getCursor() {
        return cursor;
    }

    @Override
    public int getCount() {
        // A missing or closed cursor counts as an empty list, so the pager shows no pages instead
        // of reading a closed cursor.
        return (cursor == null || cursor.isClosed()) ? 0 : cursor.getCount();
    }

    /** Shows another list and hands back the one shown before. */
    public PhotoCursor swapCursor(PhotoCursor newCursor) {
        // Swapping in the cursor already shown returns null, so the caller is never handed the
        // list still on screen to close. Otherwise the previous cursor goes back to the caller.
        if (newCursor == cursor) {
            return null;
        }
        PhotoCursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    @Override
    public Fragment createFragment(int position) {
        // moveToPosition also places the cursor on the row the getters below read. A row it cannot
        // reach gives no fragment.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        String contentUri = cursor.getString(cursor.getColumnIndex("contentUri"));
        ViewerIntentBuilder builder = ViewerArgs.newIntentBuilder(context);
        builder.setResolvedPhotoUri(contentUri).setResolvedPhotoPath(cursor.getPath())
                .setThumbnailUri(cursor.getString(cursor.getColumnIndex("thumbnailUri")))
                .setOrientation(cursor.getOrientation()).setMaxScale(maxScale);
        // The last argument is true when the row has no content URI.
        return ActionListener.newInstance((Activity) context, builder.build(), position, contentUri == null);
    }
}
