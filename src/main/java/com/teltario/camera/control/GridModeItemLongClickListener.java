/*
 * Long-press handler that starts dragging the pressed grid position in the owning control's grid
 * view.
 */
package com.teltario.camera.control;

import android.view.View;
import android.widget.AdapterView;

//
// . onLongClickListener
//
final class GridModeItemLongClickListener implements
        AdapterView.OnItemLongClickListener {

    final GridModeMenuControl menuControl;

    GridModeItemLongClickListener(GridModeMenuControl container) {
        menuControl = container;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        menuControl.mGridView.startDrag(position);
        // Returning true consumes the long press, so the grid does not also fire an item click for
        // it.
        return true;
    }
}
