/*
 * Feeds an AdapterView with one row per int[] in modes, showing each entry's icon and label with
 * no selection state. A row view is inflated only when none is offered for reuse. Its child views
 * are cached in an IconViewHolder stored as the view's tag, and recycled views are rebound in
 * place.
 */
package com.teltario.camera.widget.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.camera.config.Mode;

import java.util.ArrayList;

public final class ModeIconAdapter extends BaseAdapter {
	Context mContext = null;
	/**
	 * Held by reference, not copied. Each int[] needs at least six slots because getView reads
	 * index 5.
	 */
	ArrayList<int[]> modes = null;

	public ModeIconAdapter(Context context, ArrayList<int[]> modes) {
		mContext = context;
		this.modes = modes;
	}

	@Override
	public final int getCount() {
		return modes.size();
	}

	@Override
	public final Object getItem(int position) {
		return modes.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		IconViewHolder holder;
		// Only a fresh row is inflated and wired. A recycled view already carries its holder in
		// its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(2130968774, parent, false);

			holder = new IconViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(2131821157);
			holder.label = (TextView) convertView.findViewById(2131821158);

			convertView.setTag(holder);
		} else
			holder = (IconViewHolder) convertView.getTag();

		// entry [5] is the icon resource, [1] the label string, [2] the mode ordinal
		holder.icon.setImageResource(modes.get(position)[5]);
		// The HI_LIGHT mode shows a fixed string resource in place of the label id in slot 1.
		// Every other mode shows slot 1.
		holder.label.setText(modes.get(position)[2] == Mode.HI_LIGHT.ordinal() ? 2131231186
				: modes.get(position)[1]);

		return convertView;
	}
}
