/*
 * Shows each row of a CursorAdapter as a child view of this LinearLayout, rebuilding all children
 * when an adapter is set; the layout's observer moves from the old adapter to the new one.
 */
package com.teltario.miniviewer.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;

public class TagListLinearLayout extends LinearLayout {
    CursorAdapter mAdapter;
    private DataSetObserver mDataSetObserver = new TagListDataSetObserver(this);


    public TagListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Needs setAdapter to have run first, since mAdapter is read without a null check.
     */
    public void populate() {
        removeAllViews();

        int count = mAdapter.getCount();
        for (int i = 0; i < count; ++i) {
            // A null convertView means no child is reused, so every pass builds fresh views.
            View v = mAdapter.getView(i, null, this);
            addView(v, i);
        }
        requestLayout();
    }

    public void setAdapter(CursorAdapter adapter) {
        Log.d("TagFilterLinearLayout", "setAdapter");
        // Unregistering keeps a replaced adapter from notifying this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        populate();
    }
}
