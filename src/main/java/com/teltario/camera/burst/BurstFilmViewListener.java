/*
 * Routes film strip gestures to the owning BurstFilmView. Press and release update its info panel
 * and redraw the strip, and both single and long taps go to handleSingleTap.
 */
package com.teltario.camera.burst;

import android.util.Log;

final class BurstFilmViewListener extends BurstSelectionListener {
    
    final BurstFilmView mOuter;
    
    BurstFilmViewListener(BurstFilmView outer) {
        mOuter = outer;
    }
    
    @Override
    public final void onDown(int index) {
        Log.d("BurstViewer", "flim view, onDown");
        // An index with no image shows an empty panel entry, with a null key and unchecked state.
        BurstImage image = mOuter.mFilmDataAdapter.getImage(index);
        ImageKey imageKey = image == null ? null : image.getImageKey();
        boolean checked = image == null ? false : image.isChecked();
        this.mOuter.mInfoPanel.setCurrentImage(imageKey, checked);
        this.mOuter.mFilmStrip.invalidate();
    }
    
    @Override
    public final void onUp() {
        Log.d("BurstViewer", "flim view, onUp");
        // Releasing clears the panel, so image info shows only while a slot is held.
        this.mOuter.mInfoPanel.setCurrentImage(null, false);
        this.mOuter.mFilmStrip.invalidate();
    }
    
    @Override
    public final void onSingleTap(int slotIndex) {
        mOuter.handleSingleTap(slotIndex);
    }
    
    @Override
    public final void onLongTap(int slotIndex) {
        // A long tap has the same effect as a single tap.
        Log.d("BurstViewer", "flim view, onLongTap");
        mOuter.handleSingleTap(slotIndex);
    }
}
