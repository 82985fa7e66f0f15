package com.teltario.camera.start;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The phone's clock running as a device's does (the start's phone): time passes while the main looper idles, so a
 * smooth scroll runs till its animation ends and a timed screen (a review) closes on its own. Robolectric's clock
 * stands still between the looper's idles; started, this moves it on by 20 ms every 20 ms until stopped.
 */
public final class PhoneClock {
    private static Thread clock;

    private PhoneClock() {
    }

    public static void start() {
        clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "device clock");
        clock.setDaemon(true);
        clock.start();
    }

    public static void stop() throws InterruptedException {
        if (clock != null) {
            clock.interrupt();
            clock.join();
            clock = null;
        }
    }
}
