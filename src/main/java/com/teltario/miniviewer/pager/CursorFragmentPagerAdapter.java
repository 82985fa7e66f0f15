package com.teltario.miniviewer.pager;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Pager adapter with one fragment per row of a cursor; subclasses build the fragment from the row
 * the cursor is moved to.
 */
public abstract class CursorFragmentPagerAdapter extends FragmentPagerStateAdapter {
    protected final Context mContext;
    protected Cursor mCursor;
    protected final boolean autoRequery;

    public CursorFragmentPagerAdapter(Context context, FragmentManager fragmentManager, Cursor cursor,
            boolean autoRequery) {
        super(fragmentManager);
        this.mContext = context;
        this.mCursor = cursor;
        this.autoRequery = autoRequery;
    }

    public abstract Fragment createFragment(Cursor cursor, int index);

    @Override
    public Fragment createFragment(int index) {
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(index)) {
            return null;
        }
        return createFragment(mCursor, index);
    }

    @Override
    public int getCount() {
        return (mCursor == null || mCursor.isClosed()) ? 0 : mCursor.getCount();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /** Shows another cursor and hands back the previous one (not closed). */
    public Cursor swapCursor(Cursor cursor) {
        if (cursor == mCursor) {
            return null;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        return old;
    }
}
