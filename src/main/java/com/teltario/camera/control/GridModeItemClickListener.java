package com.teltario.camera.control;

import android.view.View;
import android.widget.AdapterView;

import com.teltario.camera.config.Mode;

//
// . onItemClickListener
//
final class GridModeItemClickListener implements AdapterView.OnItemClickListener {
    final GridModeMenuControl menuControl;

    GridModeItemClickListener(GridModeMenuControl container) {
        menuControl = container;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // get the mode id of the position
        Integer posMode = (Integer) menuControl.mGridAdapter.getItem(position);
        int mode = menuControl.mVisibleModes.get(posMode)[2];

        // send the selected mode to the menu listener
        menuControl.mMenuListener.onControlAction(null, null, 0, mode,
                Mode.values()[mode]);
    }
}
