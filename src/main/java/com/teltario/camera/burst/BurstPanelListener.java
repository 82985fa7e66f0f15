/*
 * Forwards film gestures to a CircleBarController: down, up and long tap go through its static
 * access methods, and single tap calls handleSingleTap directly.
 */
package com.teltario.camera.burst;

final class BurstPanelListener extends BurstSelectionListener {
    
    final CircleBarController mOuter;
    
    BurstPanelListener(CircleBarController outer) {
        mOuter = outer;
    }
    
    @Override
    public final void onDown(int index) {
        CircleBarController.access$3000( mOuter, index);
    }
    
    @Override
    public final void onUp() {
        CircleBarController.access$2900(mOuter);
    }
    
    @Override
    public final void onSingleTap(int index) {
        mOuter.handleSingleTap(index);
    }
    
    @Override
    public final void onLongTap(int index) {
        CircleBarController.access$3200(this.mOuter, index);
    }
}
