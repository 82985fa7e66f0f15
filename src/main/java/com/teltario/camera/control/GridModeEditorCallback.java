/*
 * Update listener for the grid mode editor that closes the owning control's base view menus on
 * each update.
 */
package com.teltario.camera.control;

import com.teltario.camera.component.modeeditor.UpdateListener;

final class GridModeEditorCallback implements UpdateListener {

    final GridModeMenuControl menuControl;

    GridModeEditorCallback(GridModeMenuControl container) {
        menuControl = container;
    }

    @Override
    public final void onUpdate() {
        // When no base view exists, the update is ignored.
        if (menuControl.mBaseView != null)
            menuControl.mBaseView.closeMenus();
    }
}
