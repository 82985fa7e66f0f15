package com.teltario.camera.burst;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the same press feedback as the shutter listener, but with no loading check. ACTION_UP
 * toggles the sort order, and returning true keeps the rest of the gesture on this view.
 */
final class SecondaryButtonTouchListener implements View.OnTouchListener {
    
    final BurstMainPage photoPage;

    SecondaryButtonTouchListener(final BurstMainPage photoPage) {
        this.photoPage = photoPage;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            default: {
                photoPage.buttonCenter.setBackgroundResource(2131558536);
                break;
            }

            case 0: {
                photoPage.buttonCenter.setBackgroundResource(2130837517);
                
                break;
            }

            case 1: {
                photoPage.buttonCenter.setBackgroundResource(2131558536);
                photoPage.toggleSortAndRefresh();
                
                break;
            }
        }

        return true;
    }
}
