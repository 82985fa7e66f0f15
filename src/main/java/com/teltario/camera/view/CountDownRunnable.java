/*
 * Background task that runs the self-timer countdown for the self-shot view. It reports steps 2, 1
 * and 0 one second apart with sounds, then asks the controller to shoot with message 63. Whether
 * it finishes, is cancelled or throws, the finally block clears the view's countdown task and
 * resets the countdown.
 */
package com.teltario.camera.view;

import android.os.SystemClock;
import android.util.Log;

import com.teltario.camera.ControllerMessages;

final class CountDownRunnable implements Runnable {
	final CameraSelfShotsView shotsView;

	CountDownRunnable(CameraSelfShotsView selfshotsview) {
		shotsView = selfshotsview;
	}

	CountDownRunnable(CameraSelfShotsView selfshotsview, byte ignored) {
		this(selfshotsview);
	}

	public final void run() {
		int i = 2;
		Log.d("CameraApp", "CountDownRunnable start");
		try{
            while(i >= 0) {
                if (CameraSelfShotsView.isCountDownCancelled(shotsView)) {
                    Log.v("CameraApp", "selfie timer, interrupted!!");
                    return;
                }
                // While countDownRequested is false, each tick marks the countdown started and
                // plays sound 11. Once it is true, only the tick with i equal to 1 swaps sound 11
                // for sound 12 and marks the countdown active.
                if (!shotsView.countDownRequested) {
                    CameraSelfShotsView.setCountDownStarted(shotsView, true);
                    shotsView.mController.playSound(11);
                } else if (i == 1) {
                    shotsView.mController.stopSound(11);
                    shotsView.mController.playSound(12);
                    CameraSelfShotsView.setCountDownActive(shotsView, true);
                }
                shotsView.onSelfTimerCountDown(i);
                // The thread sleeps between checks, so a cancel is noticed only at the next loop
                // check, up to a second later.
                SystemClock.sleep(1000L);
                i--;
            }
            if (shotsView.mController != null) {
                Log.v("CameraApp", "selfie timer, start shotI!");
                ControllerMessages.sendEmptyMessage(shotsView.mController, 63);
            }
		} finally {
			CameraSelfShotsView.setCountDownTask(shotsView, null);
			shotsView.resetCountDown();
		}
		
	}

}
