/*
 * Passes sliding-window events to the owning SubBarView: a loaded slot causes a redraw, and a size
 * change updates the slot count, refreshes the visible range and redraws.
 */
package com.teltario.camera.burst;

import android.util.Log;

final class AlbumDataListener implements SlidingWindowListener {
    final SubBarView owner;

    private AlbumDataListener(SubBarView slotView) {
        owner = slotView;
    }

    @Override
    public final void onSlotLoaded() {
        owner.invalidate();
    }

    @Override
    public final void onSizeChanged(int size) {
        Log.d("BurstViewer", "album view, MyDataModelListener.onSizeChanged");
        // When the count changes, the range is first collapsed to its midpoint (4..10 gives 7..7),
        // so the next call places the whole range again while resumed.
        if (owner.setSlotCount(size)) {
            int middle = (owner.getVisibleStart() + owner.getVisibleEnd()) / 2;
            owner.updateVisibleRange(middle, middle);
        }

        owner.updateVisibleRange(owner.getVisibleStart(), owner.getVisibleEnd());
        owner.invalidate();
    }
    
    AlbumDataListener(SubBarView slotView, byte b) {
        this(slotView);
    }
}
