/*
 * Holds the views found in one inflated mode item; it is stored as the view's tag so recycled
 * views skip the lookups.
 */
package com.teltario.camera.component.modeeditor;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    public ImageView checkMark;
    public ImageView imageView;
    public TextView label;
    final ModeAdapter adapter;

    ItemViewHolder(ModeAdapter modeadapter) {
        adapter = modeadapter;
    }
}
