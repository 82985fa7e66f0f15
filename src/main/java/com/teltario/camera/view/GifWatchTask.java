/*
 * Sets the owner's watchdogFlag every 200 ms for as long as owner.recording stays true.
 */
package com.teltario.camera.view;

final class GifWatchTask implements Runnable {
    final BurstGifView owner;

    GifWatchTask(BurstGifView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while(owner.recording) {
            owner.watchdogFlag = true;
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                // Interruption is only logged, so the loop ends once recording turns false.
                e.printStackTrace();
            }
        }
    }
}
