/*
 * Touch listener that reports every touch as handled, so touches on the view it is attached to go
 * no further.
 */
package com.teltario.camera.component;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final ModeTutorialPanel panel;

    ConsumeTouchListener(ModeTutorialPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
