package com.teltario.camera.start;

import android.os.ConditionVariable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The phone's clock while the app waits on a timed condition (the start's phone; registered in robolectric.properties):
 * Robolectric's clock stands still, so ConditionVariable.block(timeout) would never time out. Here the wait takes
 * real time, and the clock moves on by the time waited, as a phone's does.
 */
@Implements(ConditionVariable.class)
public class PhoneConditionVariable {
    @RealObject private ConditionVariable real;

    private boolean opened() {
        return ReflectionHelpers.<Boolean>getField(real, "mCondition");
    }

    @Implementation
    protected boolean block(long timeoutMs) {
        if (timeoutMs == 0) {
            real.block();
            return true;
        }
        synchronized (real) {
            long start = System.nanoTime(), waited = 0;
            while (!opened() && waited < timeoutMs) {
                try {
                    real.wait(timeoutMs - waited);
                } catch (InterruptedException e) {
                    // as the platform's: keeps waiting
                }
                long now = (System.nanoTime() - start) / 1000000;
                ShadowSystemClock.advanceBy(Duration.ofMillis(now - waited));
                waited = now;
            }
            return opened();
        }
    }
}
