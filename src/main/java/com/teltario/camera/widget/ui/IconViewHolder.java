/*
 * Caches the icon and label of one ModeIconAdapter row, kept as the row view's tag for reuse.
 */
package com.teltario.camera.widget.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class IconViewHolder {
	final ModeIconAdapter adapter;
	ImageView icon;
	TextView label;

	IconViewHolder(ModeIconAdapter adapter) {
		this.adapter = adapter;
	}
}
