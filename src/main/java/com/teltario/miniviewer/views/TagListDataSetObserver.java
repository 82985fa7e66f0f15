package com.teltario.miniviewer.views;

import android.database.DataSetObserver;

/**
 * Rebuilds the tag rows whenever the adapter's data changes or goes away.
 */
final class TagListDataSetObserver extends DataSetObserver {
    private final TagListLinearLayout layout;

    TagListDataSetObserver(TagListLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged() {
        layout.populate();
    }

    @Override
    public void onInvalidated() {
        layout.populate();
    }
}
