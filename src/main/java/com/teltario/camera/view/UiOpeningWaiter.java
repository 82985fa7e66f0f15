/*
 * Blocks its thread while the view's openingUi flag stays set. It polls every 100 ms for at most
 * 100 sleeps, about ten seconds, then logs how many tries were left.
 */
package com.teltario.camera.view;

import android.util.Log;

final class UiOpeningWaiter implements Runnable {
    final CameraBaseView view;
    UiOpeningWaiter(CameraBaseView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        int tryCount = 100;
        while (view.openingUi) {
            if (tryCount <= 0) {
                break;
            } else {
                try {
                    Thread.sleep(100);
                    tryCount--;
                } catch (InterruptedException e) {
                    // An interrupted sleep does not use up a try, so the loop keeps waiting.
                    e.printStackTrace();
                }
            }
        }
        Log.v("CameraApp", "base, waiting opening ui, count=" + tryCount);
    }
}
