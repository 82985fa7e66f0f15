/*
 * QR-code still mode whose only change is flash handling: on, auto and torch requests all become
 * torch light.
 */
package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.Flash;
import com.teltario.camera.feature.CameraCustomizeFeature;

public class CamQRCode extends CamStill {
    public CamQRCode(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    /**
     * Only writes the mode into params; the caller applies them. Returns false when device, params
     * or flash is null, when flash is unsupported, or when the requested torch or off mode is
     * already set, so true means params changed.
     */
    @Override
    public boolean setFlash(Camera.Parameters params, Flash flash) {
        boolean ret = false;

        if (mCameraDevice != null && params != null && flash != null) {
            if (CameraCustomizeFeature.isSupportFlash()) {
                String currFlash = params.getFlashMode();

                // set flash on to be flash torch on
                switch (flash) {
                case FLASH_ON:
                case FLASH_AUTO:
                case FLASH_TORCH:
                    if (currFlash != null && currFlash.equalsIgnoreCase("torch")) { return false; }
                    params.setFlashMode("torch");
                    break;

                case FLASH_OFF:
                    if (currFlash != null && currFlash.equalsIgnoreCase("off")) { return false; }
                    params.setFlashMode("off");
                    break;
                }

                Log.v("CameraApp", "qrcode, setFlash=" + flash);
                ret = true;
            }
        }

        return ret;
    }
}
