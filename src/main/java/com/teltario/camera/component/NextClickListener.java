/*
 * Click listener that advances the tutorial panel to the next enabled mode, wrapping past the end
 * of its list.
 */
package com.teltario.camera.component;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
    final ModeTutorialPanel panel;

    NextClickListener(ModeTutorialPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        this.panel.showNext();
    }
}
