package com.teltario.commonui.swipeablelistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Hands the list the rows of the wrapped adapter. Rows come back from a drag shifted or hidden, so
 * each row view is put back in place before it is shown again.
 */
final class SwipeableAdapterWrapper implements ListAdapter {
    private final SwipeableListView listView;
    private final ListAdapter adapter;

    SwipeableAdapterWrapper(SwipeableListView listView, ListAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    public int getCount() {
        return adapter.getCount();
    }

    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = adapter.getView(position, convertView, parent);
        if (view != null) {
            view.setTranslationX(0.0F);
            view.setTranslationY(0.0F);
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
