/*
 * On every global layout pass, makes the grid view visible once the menu control is initialized;
 * before that, or while the grid view is null, it does nothing.
 */
package com.teltario.camera.control;

import android.view.View;
import android.view.ViewTreeObserver;

final class GridModeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GridModeMenuControl gridModeMenuControl;

    GridModeLayoutListener(GridModeMenuControl gridModeMenuControl1) {
        gridModeMenuControl = gridModeMenuControl1;
    }

    @Override
    public final void onGlobalLayout() {
        if (gridModeMenuControl.mGridView != null && gridModeMenuControl.mInitialized) {
            gridModeMenuControl.mGridView.setVisibility(View.VISIBLE);
        }
    }
}
