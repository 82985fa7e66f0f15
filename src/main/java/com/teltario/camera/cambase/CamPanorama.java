/*
 * Burst panorama capture on top of CamBase, reporting the still camera mode with the
 * BURST_PANORAMA mode. onInit() builds one parameter set with neutral defaults, sizes, flash off
 * and anti-banding, then onInitOthers() adds auto focus and the image optimizer before it is
 * applied in one call. startCapture() and stopCapture() lock and unlock auto exposure around a
 * capture, and startPreview() zeroes exposure compensation only on a fresh start.
 */
package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.util.Utility;

import java.util.List;

public class CamPanorama extends CamBase {

	public CamPanorama(CameraAppController controller, CameraModel model) {
		super(controller, model);
	}

	@Override
	public final CameraMode getCameraMode() {
		return CameraMode.CAM_STILL;
	}

	@Override
	public final Mode getMode() {
		return Mode.BURST_PANORAMA;
	}

	@Override
	public boolean onInit() {
		// Returns false without touching the device when none is open or either parameter source
		// is null.
		boolean ret = false;

		if (mCameraDevice != null) {
			Camera.Parameters params = getParameters();
			CameraParam param = CameraModel.getParam();

			if (params != null && param != null) {
                // init default value
                params.setWhiteBalance(param.sWBStringList[WhiteBalance.WHITEBALANCE_AUTO.ordinal()]);
                setEffect(params, Effect.EFFECT_NORMAL);
                params.setExposureCompensation(0);

                // set picture size
                Size size = mModel.getCurrentSize();
                if (size != null) {
                	params.setPictureSize(size.width, size.height);
                }

            	// set preview size
            	Camera.Size previewSize = getLegalPreviewSizeSetting(false);
            	if (previewSize != null) {
            		params.setPreviewSize(previewSize.width, previewSize.height);
            	}

                // close flash
                List<String> supportedFlash = params.getSupportedFlashModes();

                // Flash is turned off here only when the device lists the off mode; onInitOthers()
                // then calls setFlash again without that check.
                if (supportedFlash != null && supportedFlash.contains("off")) {
                    setFlash(params, Flash.FLASH_OFF);
                }

                // init anti-banding
                if (CameraModel.getAntiBanding() != null) {
                    setAntiBanding(params, CameraModel.getAntiBanding());
                }

                // Extras go into the same params before the single setCameraParameters call, so
                // nothing is applied until both steps finish.
                onInitOthers(params);
                setCameraParameters(params);

				ret = true;
			} else {
				Log.e("CameraApp", "CamPano, init, param not opened");
			}
		}

		return ret;
	}

	@Override
	protected void onInitOthers(Camera.Parameters params) {
		// set picture size
        Size size = mModel.getCurrentSize();
        if (size != null) {
            params.setPictureSize(size.width, size.height);
        }

		// set focus mode to auto
		List<String> supportedFocusModes = params.getSupportedFocusModes();
		if (supportedFocusModes != null && supportedFocusModes.contains("auto")) {
			params.setFocusMode("auto");
		}

        // set flash off
        setFlash(params, Flash.FLASH_OFF);

        // set image optimizer
        mCamBaseSetting.setImageOptimizer(params);
	}

	@Override
	public boolean close() {
		if (mCameraDevice != null) {
			// The buffered preview callback is cleared before the base close runs.
			mCameraDevice.setPreviewCallbackWithBuffer(null);
		}

		return super.close();
	}

	@Override
	public boolean startCapture() {
		boolean ret = false;

		mLastErrorCode = 0;

	    mController.getActivity().getApplicationContext();

	    // Low storage sets error code 88 and returns false without touching the camera or
	    // mIsCapturing.
	    if (!Utility.hasEnoughStorage()) {
			mLastErrorCode = 88;
		} else {
			if (mCameraDevice != null) {
				Camera.Parameters parameters = getParameters();
				if (parameters != null) {
					// Locking auto exposure keeps exposure fixed across the burst; orientation is
					// prepared into the same params before they are applied.
					if (parameters.isAutoExposureLockSupported()) {
						parameters.setAutoExposureLock(true);
					}

					prepareCaptureOrientation(parameters);
					setCameraParameters(parameters);
				}
			}

			// Set even when no device is open, so a true result does not mean parameters were
			// changed.
			mIsCapturing = true;
			ret = true;
		}

		return ret;
	}

	@Override
	public boolean stopCapture() {
		if (mCameraDevice != null) {
			Camera.Parameters parameters = getParameters();
			if (parameters != null) {
				if (parameters.isAutoExposureLockSupported()) {
					parameters.setAutoExposureLock(false);
					setCameraParameters(parameters);
				}
			}
		}

		mIsCapturing = false;
		return true;
	}

	@Override
	public boolean startPreview() {
		boolean ret = true;
		// Read before the base call so it reflects whether preview was already running on entry;
		// only a new start resets exposure compensation to 0.
		boolean starting = !mIsPreviewing;

		if (super.startPreview()) {
			Camera.Parameters params = getParameters();
			if (params != null) {
				if (starting) {
					params.setExposureCompensation(0);
					setCameraParameters(params);
				}
			}
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Any EV value is ignored and reported as applied.
	 */
	@Override
	public boolean setEV(int ev) { return true; }
}
