/*
 * Sphere still mode that takes each capture on its own worker thread, setting the picture size and
 * passing the JPEG to a callback given through setPictureCallback(). Preview always starts with
 * rotation set to 0.
 */
package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;

public class CamSphere extends CamStill {

	public CamSphere(CameraAppController controller, CameraModel model) {
		super(controller, model);
	}

	@Override
	public final CameraMode getCameraMode() {
		return CameraMode.CAM_STILL;
	}

	@Override
	public final Mode getMode() {
		return Mode.SPHERE;
	}

	@Override
	public boolean startCapture() {
		// Returns true as soon as the thread starts; a failure surfaces later as
		// onCaptureCancelled().
		mCaptureThread = new Thread(mCaptureRunnable, "thread-sphere-capture");
		mCaptureThread.start();
		return true;
	}

	@Override
	protected void startSingleCapture() {
		try {
			Camera.Parameters parameters = getParameters();
			// A null size or any other exception is logged and reported as a cancel. The thread
			// reference is cleared either way.
			parameters.setPictureSize(mModel.getCurrentSize().width, mModel.getCurrentSize().height);
			setCameraParameters(parameters);
			// Only the fourth, JPEG callback is passed; shutter, raw and postview callbacks are
			// null.
			mCameraDevice.takePicture(null, null, null, mPictureCallback);
		} catch (Exception e) {
			Log.e("CamSphere", "Sphere capture failed", e);
			mCaptureThread = null;
			if (mCallback != null) {
				mCallback.onCaptureCancelled();
			}
		}

		mCaptureThread = null;
	}

	/**
	 * Receives the JPEG data from takePicture; it stays null until setPictureCallback() is called.
	 */
	private Camera.PictureCallback mPictureCallback = null;

	public void setPictureCallback(Camera.PictureCallback cb) {
		mPictureCallback = cb;
	}

	private Runnable mCaptureRunnable = new Runnable() {
		@Override
		public void run() {
			startSingleCapture();
		}
	};

	@Override
	public boolean startPreview(boolean enableAf) {
		Camera.Parameters params = getParameters();
		if (params != null) {
			params.setRotation(0);
			setCameraParameters(params);
		}

		return super.startPreview(enableAf);
	}
}
