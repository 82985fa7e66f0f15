/*
 * Click listener that hides the tutorial panel; the panel sets it on its root layout, so clicks
 * outside the content close the overlay.
 */
package com.teltario.camera.component;

import android.view.View;

final class TutorialHideListener implements View.OnClickListener {
    final ModeTutorialPanel panel;

    TutorialHideListener(ModeTutorialPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        this.panel.setVisible(false);
    }
}
