/*
 * Vendor-specific camera settings that write extra string keys into Camera.Parameters on top of
 * the inherited settings class. setCameraParameters picks the recording hint and camera-mode key
 * from the app's current camera mode. setBurstModeParameters writes burst count, capture mode and
 * burst rate, but only while the active camera base is a still camera.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.CameraMode;

public class CamBaseSetting_MTK extends CamBaseSetting_Intel {

    public static final String KEY_CAMERA_MODE = "mtk-cam-mode";
    public static final String CAMERA_MODE_STILL = "0";
    public static final String CAMERA_MODE_DEFAULT = "1";
    public static final String CAMERA_MODE_VIDEO = "2";
    public static final String KEY_CAPTURE_MODE = "cap-mode";
    public static final String KEY_BURST_SHOT_NUM = "burst-num";
    public static final String CAPTURE_MODE_NORMAL = "normal";
    public static final String CAPTURE_MODE_CONTINUOUS_SHOT = "continuousshot";
	
    public static final String KEY_ISOSPEED_MODE = "iso-speed";
	
	public static final String KEY_ZSD_MODE = "zsd-mode";
	
    public CamBaseSetting_MTK(
            CamBase camBase, CameraAppController controller, CameraModel model) {

        super(camBase, controller, model);
        Log.v("CameraApp", "CamBaseSetting for MTK");
    }

    @Override
    public void setCameraParameters(Camera.Parameters params) {
        if (params != null) {
            // The hint is true only for CameraMode.CAM_VIDEO. Every other mode, such as still,
            // gets false and the default camera mode.
            boolean isVideoModeRecordingHint =
                    (CameraModel.getCameraMode() == CameraMode.CAM_VIDEO)
                    ? true : false;
            params.setRecordingHint(isVideoModeRecordingHint);
            if (isVideoModeRecordingHint) {
                //In video mode, disable burst-num
                params.set(KEY_BURST_SHOT_NUM, 0);
                params.set(KEY_CAMERA_MODE, CAMERA_MODE_VIDEO);
            } else {
                params.set(KEY_CAMERA_MODE, CAMERA_MODE_DEFAULT);
            }
        }
    }

    @Override
    public void setBurstModeParameters(Camera.Parameters params, int burstShot) {
        // Burst mode is handled by Still camera mode
        if (mCambase instanceof CamStill) {

            // The count is written unchanged, so 0 or 1 still reaches the driver.
            params.set(KEY_BURST_SHOT_NUM, burstShot);

            // Example: burstShot 5 gives burst-num 5, cap-mode continuousshot and a per-second
            // rate asked from the still camera. burstShot 1, 0 or negative gives cap-mode normal.
            if (burstShot > 1){
                params.set(KEY_CAMERA_MODE, CAMERA_MODE_DEFAULT);
                params.set(KEY_CAPTURE_MODE, CAPTURE_MODE_CONTINUOUS_SHOT);
                params.set("burst-num-per-sec", ((CamStill)mCambase).getBurstShutterPerSecond(this));
            } else {
                params.set(KEY_CAMERA_MODE, CAMERA_MODE_DEFAULT);
                params.set(KEY_CAPTURE_MODE, CAPTURE_MODE_NORMAL);
            }
        }
    }

}
