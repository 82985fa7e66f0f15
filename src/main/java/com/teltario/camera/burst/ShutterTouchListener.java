/*
 * Press feedback for the left button. While mUtils.shouldShowHint() is true, ACTION_DOWN (0) sets
 * a pressed background, ACTION_UP (1) restores it and calls onShutterRelease, and any other action
 * restores it. When the check is false nothing changes. true is returned either way, so the view
 * keeps receiving the gesture.
 */
package com.teltario.camera.burst;

import android.view.MotionEvent;
import android.view.View;

final class ShutterTouchListener implements View.OnTouchListener {
    final BurstMainPage photoPage;
    
    ShutterTouchListener(final BurstMainPage photoPage) {
        this.photoPage = photoPage;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (photoPage.mUtils.shouldShowHint()) {
            switch (motionEvent.getAction()) {
                default: {
                    photoPage.buttonLeft.setBackgroundResource(2131558536);
                    break;
                }
                
                case 0: {
                    photoPage.buttonLeft.setBackgroundResource(2130837517);
                    
                    break;
                }

                case 1: {
                    photoPage.buttonLeft.setBackgroundResource(2131558536);
                    photoPage.onShutterRelease();
                    
                    break;
                }
            }
        }

        return true;
    }
}
