/*
 * Caps the number of checked rows in ModeListAdapter at four. Each click changes the adapter's
 * shared checkedCount and then stores the box's final state in checkStates, at the row position
 * held in the box's tag.
 */
package com.teltario.camera.widget.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

final class CheckBoxClickListener implements View.OnClickListener {
	final ModeListAdapter adapter;

	CheckBoxClickListener(ModeListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		CheckBox checkBox = (CheckBox) view;
		// The tag is the row position that ModeListAdapter.getView stores on every bind. A box
		// without a tag would fail here when the null is unboxed.
		int position = ((Integer) checkBox.getTag()).intValue();

		if (checkBox.isChecked()) {
			adapter.checkedCount += 1;
			// The click has already checked the box, so a fifth check is undone. The count goes
			// from 4 to 5 and back to 4, the box is unchecked, and a string resource formatted
			// with the limit 4 is shown as a short toast.
			if (adapter.checkedCount > 4) {
				adapter.checkedCount -= 1;
				checkBox.setChecked(false);
				String msg = adapter.mContext.getString(2131231623, 4);
				Toast.makeText(adapter.mContext, msg, Toast.LENGTH_SHORT).show();
			}

		} else
			adapter.checkedCount -= 1;

		// This runs after any rollback, so the stored state matches what the box finally shows.
		adapter.checkStates.set(position, checkBox.isChecked());
	}
}
