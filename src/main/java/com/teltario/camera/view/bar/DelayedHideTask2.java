package com.teltario.camera.view.bar;

/**
 * Holds the owner bar view until run or removed, then closes its beauty setting without destroying it.
 */
final class DelayedHideTask2 implements Runnable {
    final BeautyBarView owner;

    DelayedHideTask2(BeautyBarView barView) {
        owner = barView;
    }

    @Override
    public final void run() {
        owner.closeBeautySetting(false);
    }
}
