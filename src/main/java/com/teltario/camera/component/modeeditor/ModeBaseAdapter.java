package com.teltario.camera.component.modeeditor;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the editable mode grid: a list of items that ModeDynamicGridView reorders while
 * the user drags a cell, and the number of grid columns.
 */
public abstract class ModeBaseAdapter extends BaseAdapter {
    private final Context mContext;
    private int mColumnCount;
    private final List<Object> mItems = new ArrayList<Object>();

    protected ModeBaseAdapter(Context context, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
    }

    public final Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Ids follow the items, not their positions, so a moved cell keeps its id.
     */
    @Override
    public long getItemId(int position) {
        return mItems.get(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public final void add(Object item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public final void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public final List<Object> getItems() {
        return mItems;
    }

    /**
     * Moves the item at from to to, shifting the items between.
     */
    public final void reorderItems(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= mItems.size() || to >= mItems.size()) {
            return;
        }
        mItems.add(to, mItems.remove(from));
        notifyDataSetChanged();
    }

    public final int getColumnCount() {
        return mColumnCount;
    }

    public final void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
        notifyDataSetChanged();
    }
}
