/*
 * Caches the check box, icon and label of one ModeListAdapter row. getView keeps it as the row
 * view's tag, so a recycled view is rebound without looking up its children again.
 */
package com.teltario.camera.widget.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CheckableViewHolder {
	final ModeListAdapter adapter;
	CheckBox checkBox;
	ImageView icon;
	TextView label;

	CheckableViewHolder(ModeListAdapter adapter) {
		this.adapter = adapter;
	}
}
