/*
 * Counts down a long shutter exposure for ProManualView in one-second ticks, writing the remaining
 * seconds into the bar's manual-mode alert text with the number coloured. When the time runs out,
 * it shows the default shutter lock text and clears the view's lockCountDown, so the next long
 * exposure can start a fresh timer.
 */
package com.teltario.camera.view;

import android.content.res.Resources;
import android.os.CountDownTimer;

import com.teltario.camera.R;
import com.teltario.camera.view.bar.AlertTextView;
import com.teltario.camera.view.bar.AlertTextView.AlertItem;
import com.teltario.camera.view.bar.CameraBarView;

final class ShutterCountDownTimer extends CountDownTimer {
    final ProManualView owner;

    ShutterCountDownTimer(final ProManualView view,
            final long millisInFutureTotal, final long countDownInterval) {
        super(millisInFutureTotal, 1000L);
        this.owner = view;
    }

    @Override
    public final void onTick(long millisecond) {
        // The remaining milliseconds are divided as longs, so the seconds are truncated before the
        // float conversion, e.g. 4700 gives 4.
        float second = millisecond / 1000L;
        if (this.owner.barView != null
                && this.owner.barView instanceof CameraBarView) {
            Resources resources = this.owner.activity.getResources();
            String string = resources.getString(R.string.shutter_locking);
            // The index of %s in the unformatted string marks where the number starts in the
            // formatted text, and so where the coloured span begins.
            int strInfoPos = string.indexOf("%s");

            int color = this.owner.activity.getResources().getInteger(
                            R.integer.shutter_lock_text_color);
            String sec_secs = resources.getString(R.string.s_secs);

            if (this.owner.barView instanceof CameraBarView) {
                AlertTextView alertView = ((CameraBarView) this.owner.barView)
                        .getAlertTextView();
                int posRight = 0;
                float delayTime = this.owner
                        .getShutterSpeed();

                // check when show 1 or 2 digit.
                if (second > 9) {
                    posRight = strInfoPos + 2;
                } else {
                    posRight = strInfoPos + 1;
                }
                // fill the remaining seconds into the format
                String showString = resources.getString(
                        R.string.shutter_locking, (int) second);
                alertView.showText(AlertItem.AT_ManualMode, showString);

                // color the time span
                alertView.showSpan(this.owner.activity, AlertItem.AT_ManualMode,
                        color, strInfoPos, posRight, sec_secs);
            }
        }
    }

    @Override
    public final void onFinish() {
        // The alert item's value comes from an integer resource before the default info text is
        // shown. Cancelling and nulling lockCountDown afterwards lets handleMessage create a new
        // timer and lets onKeyEvent pass capture keys again.
        if (this.owner.barView instanceof CameraBarView) {
            // get default information
            String strShutterUnlock = this.owner.activity.getString(R.string.shutter_lock_info);
            AlertTextView alertView = ((CameraBarView) this.owner.barView)
                    .getAlertTextView();
            float shutter_lock_value = this.owner.activity.getResources().getInteger(
                    R.integer.shutter_lock_info_value);
            alertView.setItemValue(AlertItem.AT_ManualMode, shutter_lock_value);
            alertView.showText(AlertItem.AT_ManualMode, strShutterUnlock);
        }
        this.owner.lockCountDown.cancel();
        this.owner.lockCountDown = null;
    }
}
