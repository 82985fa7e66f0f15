/*
 * Keeps the time-shift page in step with the photo the burst view shows. On each index change it
 * updates the select button, control bar, scale readout, pageIndex, the status flags and the "n /
 * total" text. When loading finishes it closes the page if the burst turned out empty while the
 * page is active.
 */
package com.teltario.camera.burst;

import android.util.Log;

final class PhotoChangeListener implements BurstCallback {
    final TimeShiftBurstPage page;

    PhotoChangeListener(TimeShiftBurstPage h) {
        page = h;
    }

    @Override
    public final void onIndexChanged(int selected) {
        int index = selected;
        Log.d("BurstViewer", "time page, onPhotoChanged,index=" + index);
        // Without both the control bar and the image group, nothing is updated, not even
        // pageIndex.
        if (page.controlBar == null || page.imageGroup == null) {
            return;
        }
        if (page.selectButton != null) {
            page.selectButton.setSelected(index == page.bestIndex);
        }
        page.controlBar.setCurrentIndex(index);
        page.showValueAt(index);
        page.pageIndex = index;
        // update the status flag
        boolean minIndex = ((index - 1) < 0) ? true : false;
        if (!minIndex) {
            page.imageGroup.getImage(index - 1).setFlag(0);
        }
        boolean maxIndex = ((index + 1) > page.imagePaths.size() - 1) ? true : false;
        if (!maxIndex) {
            page.imageGroup.getImage(index + 1).setFlag(0);
        }
        page.imageGroup.getImage(index).setFlag(1);
        if (page.indexText != null) {
            // Shown one-based: index 2 of 5 paths reads "3 / 5".
            page.indexText.setText((index + 1) + " / " + page.imagePaths.size());
        }
    }

    @Override
    public final void onLoadingFinished() {
        // The page is closed when the loaded burst is empty and the page is still active.
        if (page.burstController != null && page.burstController.isEmpty() && page.isActive) {
            page.activity.getStateManager().closePage(page);
        }
    }

    @Override
    public final void onLoadingStarted() {
    }
}
