package com.teltario.camera.view.bar;

/**
 * Holds the owner bar view until run or removed, then calls access$2900 on it with false.
 */
final class DelayedHideTask2 implements Runnable {
    final BeautyBarView owner;

    DelayedHideTask2(BeautyBarView barView) {
        owner = barView;
    }

    @Override
    public final void run() {
        BeautyBarView.access$2900(owner, false);
    }
}
