/*
 * Backs a list of modes where each row has a check box. modes, rowValues and checkStates are
 * parallel lists indexed by row position. The constructor checks the first rows.
 * CheckBoxClickListener then updates checkStates and the package-visible checkedCount on each
 * click, with a cap of four. moveItem shifts one entry in all three lists together so they stay
 * aligned. Callers read the outcome through getCheckStates and getCheckedCount.
 */
package com.teltario.camera.widget.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.camera.config.Mode;

import java.util.ArrayList;
import java.util.List;

public final class ModeListAdapter extends BaseAdapter {
	Context mContext = null;
	/**
	 * modes and rowValues are kept by reference, so moveItem reorders the caller's own lists.
	 */
	ArrayList<int[]> modes = null;
	ArrayList<Integer> rowValues = null;
	List<Boolean> checkStates = null;
	/**
	 * Matches the number of true entries in checkStates, given that only the constructor and
	 * CheckBoxClickListener change it.
	 */
	int checkedCount = 0;

	public ModeListAdapter(Context context, ArrayList<int[]> modes, ArrayList<Integer> rowValues, int checkedCount) {
		mContext = context;
		this.modes = modes;
		this.rowValues = rowValues;

		// initial check count
		this.checkedCount = 0;
		this.checkStates = new ArrayList<Boolean>();

		// The loop reads the checkedCount parameter, not the field, and rebuilds the field from
		// zero. For example, 6 modes with 3 gives true, true, true, false, false, false and a
		// count of 3. A value above modes.size() checks every row. Zero or a negative value checks
		// none. The limit of four is applied only on clicks, not here.
		for (int i = 0; i < this.modes.size(); i++) {
			if (i < checkedCount) {
				this.checkedCount++;
				this.checkStates.add(true);
			} else
				this.checkStates.add(false);
		}
	}

	/**
	 * The item is removed before it is inserted, so toPosition indexes the shortened list. For
	 * example, A,B,C,D moved from 0 to 2 gives B,C,A,D. toPosition may be at most size minus one,
	 * and an out-of-range index throws.
	 */
	public final void moveItem(int fromPosition, int toPosition) {
		int[] item = modes.get(fromPosition);
		int rowValue = rowValues.get(fromPosition);
		boolean checked = checkStates.get(fromPosition);

		modes.remove(fromPosition);
		rowValues.remove(fromPosition);
		checkStates.remove(fromPosition);

		modes.add(toPosition, item);
		rowValues.add(toPosition, rowValue);
		checkStates.add(toPosition, checked);

		// Tells the attached view to rebind, so each row picks up its new position tag and check
		// state.
		this.notifyDataSetChanged();
	}

	public final int getCheckedCount() {
		return checkedCount;
	}

	/**
	 * Returns the live list, not a copy, so later clicks and moves show through it.
	 */
	public final List<Boolean> getCheckStates() {
		return checkStates;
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
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CheckableViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(2130968772, parent, false);

			holder = new CheckableViewHolder(this);
			holder.checkBox = (CheckBox) convertView.findViewById(2131821156);
			holder.icon = (ImageView) convertView.findViewById(2131821157);
			holder.label = (TextView) convertView.findViewById(2131821158);

			// One listener is attached per inflated row view. It finds its row only through the
			// box's tag, which is why the tag is reset on every bind.
			holder.checkBox.setOnClickListener(new CheckBoxClickListener(this));
			convertView.setTag(holder);
		} else
			holder = (CheckableViewHolder) convertView.getTag();

		// This must run on every bind, because a recycled view may last have shown another row.
		holder.checkBox.setTag(position);
		// setChecked does not fire the click listener, so rebinding never changes checkedCount.
		holder.checkBox.setChecked(checkStates.get(position).booleanValue());
		// entry [5] is the icon resource, [1] the label string, [2] the mode ordinal
		holder.icon.setBackgroundResource(modes.get(position)[5]);
		// As in ModeIconAdapter, HI_LIGHT gets a fixed string in place of slot 1. Here, though,
		// the icon above is applied as the view's background rather than its image.
		holder.label.setText(modes.get(position)[2] == Mode.HI_LIGHT.ordinal() ? 2131231186
				: modes.get(position)[1]);

		return convertView;
	}
}
