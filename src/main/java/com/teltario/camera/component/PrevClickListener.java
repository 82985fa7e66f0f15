/*
 * Click listener that steps the tutorial panel back to the previous enabled mode, wrapping to the
 * last one.
 */
package com.teltario.camera.component;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {
    final ModeTutorialPanel panel;

    PrevClickListener(ModeTutorialPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        this.panel.showPrevious();
    }
}
