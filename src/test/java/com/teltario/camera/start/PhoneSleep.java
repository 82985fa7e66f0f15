package com.teltario.camera.start;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The phone's clock while a thread sleeps (the start's phone; registered in robolectric.properties): Robolectric's
 * SystemClock.sleep moves the clock on at once, so a thread that sleeps in a loop (a ticker) races the clock ahead
 * and the app's timeouts fire. Here the sleep takes real time and the clock moves on by the time slept.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class PhoneSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        long start = System.nanoTime(), slept = 0;
        boolean interrupted = false;
        // as the platform's: an interrupt does not end the sleep, it is kept for later
        while (slept < ms) {
            try {
                Thread.sleep(ms - slept);
            } catch (InterruptedException e) {
                interrupted = true;
            }
            slept = (System.nanoTime() - start) / 1000000;
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(slept));
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
