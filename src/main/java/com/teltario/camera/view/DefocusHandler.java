/*
 * Drives the two-shot defocus capture on the view's handler. Message 0 reads the raw foreground
 * focus area and asks the native library for the matching second-image rect. It stores that rect
 * as the single focus area, sets pictureCount to 1 and starts focusing. Message 1, valid only at
 * pictureCount 1, unlocks via setToLockThreeA(false), clears alerts and starts the defocus save
 * thread, then sets pictureCount to 2. Other messages are ignored.
 */
package com.teltario.camera.view;

import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;

import java.util.Arrays;

final class DefocusHandler extends Handler {
    final DefocusView view;

    DefocusHandler(DefocusView defocusView) {
        this.view = defocusView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.view.focusRect = this.view.getRawFG_FocusArea();
                // A null raw focus area ends the message silently, unlike a null library or a null
                // native rect, which both call handleDefocusError.
                if (this.view.focusRect != null) {
                    // The second null test repeats the one already passed; focusArea is a copy
                    // kept only in DEBUG.
                    if (DefocusView.DEBUG && this.view.focusRect != null) {
                        this.view.focusArea = new RectF();
                        this.view.focusArea.set(this.view.focusRect);
                    }
                    if (this.view.defocusLib != null) {
                        // The mirror flag is passed as 1 or 0, and the rect edges are truncated
                        // from float to int before the native call.
                        this.view.focusRectCoords = this.view.defocusLib.nativeGetSecondImageFocusRect(CameraAppController.getAppOrientation(), this.view.focusView.isMirrored() ? 1 : 0, (int) this.view.focusRect.left, (int) this.view.focusRect.top, (int) this.view.focusRect.right, (int) this.view.focusRect.bottom);
                        if (this.view.focusRectCoords != null) {
                            Log.d("CameraApp", "defocusView, JNI_SecondImageFocusRect = " + Arrays.toString(this.view.focusRectCoords));
                            this.view.pictureCount = 1;
                            this.view.focusAreas.clear();
                            // The native coords are scaled by the preview factors into a view rect
                            // and given weight 1 as the only focus area.
                            this.view.focusAreas.add(0, new Camera.Area(this.view.focusView.toViewRect(this.view.focusRectCoords, this.view.previewScaleX, this.view.previewScaleY), 1));
                            Log.d("CameraApp", "[Perf] onFocusStart BackGround Image ");
                            this.view.onFocusStart(this.view.focusAreas);
                            return;
                        }
                        Log.d("CameraApp", "defocusView, JNI_FocusRect is NULL ");
                        this.view.handleDefocusError();
                        return;
                    }
                    Log.d("CameraApp", "defocusView, mFeatureDefocus is null");
                    this.view.handleDefocusError();
                    return;
                }
                return;
            case 1:
                // Message 1 acts only when pictureCount is 1; any other value only logs an error.
                if (this.view.pictureCount == 1) {
                    Log.d("CameraApp", "Handler IMAGE_BG ");
                    if (this.view.cam != null) {
                        this.view.cam.setToLockThreeA(false);
                    }
                    if (this.view.sensorController != null) {
                        // Clears the sensor busy state, passing 3000 ms as the time argument.
                        this.view.sensorController.setBusy(false, 3000L, false);
                    }
                    this.view.clearDefocusAlert();
                    this.view.openFeatureController();
                    this.view.startDefocusThread();
                    // pictureCount 2 matches neither case in the picture callback's switch.
                    this.view.pictureCount = 2;
                    this.view.focusAreas.clear();
                    this.view.focusView.resetFocus();
                    // mutedCapture is passed as the enable flag and is true on this path, so face
                    // detection is turned on before focus is prepared.
                    if (this.view.mutedCapture) {
                        CameraModel.setFaceDetectionEnabled(this.view.mutedCapture);
                        this.view.prepareFocusForPreview();
                    }
                    this.view.mModel.setPcFlag(true);
                    Log.d("CameraApp", "[Perf]waiting Dialog shown");
                    return;
                }
                Log.d("CameraApp", "CameraDefocusView, error occured!");
                return;
            default:
                return;
        }
    }
}
