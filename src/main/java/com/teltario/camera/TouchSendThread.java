/*
 * Injects one pointer event with the given action at a point offset from the screen centre. It
 * runs off the main thread because Instrumentation's synchronous injection refuses the main
 * thread. The offset scales with display density, and the orientation decides which axis also gets
 * Utility.getSizeDelta. Failures are only logged.
 */
package com.teltario.camera;

import android.app.Instrumentation;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;

import com.teltario.camera.util.Utility;

final class TouchSendThread extends Thread {

    TouchSendThread(TestControl control, String threadName, int action) {
        super(threadName);
        this.control = control;
        this.action = action;
    }

    @Override
    public final void run() {
        try {
            Instrumentation instrumentation = new Instrumentation();
            Display display = this.control.mController.getActivity().
                    getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            int x;
            int y;
            // Landscape adds the size delta to x and portrait adds it to y; density times 70 or 60
            // feeds the offset. Example: on 1920x1080 with offset o and delta d, x = o + 960 + d
            // and y = o + 540.
            if (width > height) {
                int offset = (int) Utility.atLeastHundred(this.control.mModel.getDensity() * 70, 100,
                        this.control.mModel.getDensity() * 70);
                x = offset + width / 2 + Utility.getSizeDelta();
                y = offset + height / 2;
            } else {
                int offset = (int) Utility.atLeastHundred(this.control.mModel.getDensity() * 60, 100,
                        this.control.mModel.getDensity() * 60);
                x = offset + width / 2;
                y = offset + height / 2 + Utility.getSizeDelta();
            }

            // Down time and event time are equal and metaState is 0; each thread sends a single
            // event, so a tap needs separate threads for down and up.
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), this.action, x, y, 0);
            instrumentation.sendPointerSync(event);
            Log.v("CameraApp", "TestControl, when sendKeyDownUpSync action=" + this.action +
                    " x=" + x + " y=" + y);
        } catch(Exception e) {
            Log.e("CameraApp", "TestControl, when sendKeyDownUpSync", e);
        }
    }

    final TestControl control;
    final int action;
}
