/*
 * On each global layout pass, refreshes the owning control's grid layout and reapplies the current
 * app orientation; on API 23 or later it also sets the adapter again.
 */
package com.teltario.camera.control;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.teltario.camera.CameraAppController;

final class GridModeLayoutListener2 implements
        ViewTreeObserver.OnGlobalLayoutListener {
    final GridModeMenuControl menuControl;

    GridModeLayoutListener2(GridModeMenuControl container) {
        menuControl = container;
    }

    @Override
    public final void onGlobalLayout() {
        GridModeMenuControl.refreshGridLayout(menuControl, true);
        menuControl.onOrientationChange(CameraAppController.getAppOrientation());

        // Setting the same adapter again makes the grid discard and rebuild its item views.
        if (Build.VERSION.SDK_INT >= 23)
            menuControl.mGridView.setAdapter(menuControl.mGridAdapter);
    }
}
