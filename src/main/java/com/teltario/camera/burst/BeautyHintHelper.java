package com.teltario.camera.burst;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

/**
 * Shows the beauty hint of the selfie burst viewer as a toast, at once or after a delay, and
 * hides it again.
 */
final class BeautyHintHelper {
    private final Activity activity;
    private final Handler handler = new Handler();
    private Toast toast;
    private Runnable pending;

    BeautyHintHelper(BurstMainPage page, Activity activity) {
        this.activity = activity;
    }

    /** Shows the hint; landscape tells the orientation the page is shown in. */
    void showHint(CharSequence text, boolean landscape) {
        cancelPending();
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
        toast.show();
    }

    void showHintDelayed(final CharSequence text, final boolean landscape, long delayMs) {
        cancelPending();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                showHint(text, landscape);
            }
        };
        handler.postDelayed(pending, delayMs);
    }

    void hideHint() {
        cancelPending();
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private void cancelPending() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
