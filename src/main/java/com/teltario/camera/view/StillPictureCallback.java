/*
 * Receives camera capture callbacks for a CameraStillView and turns each stage into view state and
 * UI work. A capture starts by resetting the per-capture flags, then the shutter stage runs the
 * close animation or capture progress and may finish the capture. A post-view frame becomes a
 * gallery thumbnail and may mark a review pending, and the final picture callback saves the image,
 * resumes preview or shows the review, and posts the end of capture. Flags such as shutterCalled,
 * postViewReceived and reviewPending are view fields shared across these stages.
 */
package com.teltario.camera.view;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.Size;
import com.teltario.camera.util.Utility;

import java.io.ByteArrayOutputStream;

final class StillPictureCallback implements CamBase.CamPictureCallback {
	final CameraStillView stillView;

	StillPictureCallback(CameraStillView sv) {
		this.stillView = sv;
	}

	@Override
	public final void onTakePicture() {
		// Clears the previous capture's flags so this capture's later callbacks start from false.
		this.stillView.postViewAvailable = false;
		this.stillView.postViewReceived = false;
		this.stillView.shutterCalled = false;
		this.stillView.captureBarUpdated = false;
		// In pic-zoom mode no shutter animation plays here; the status is marked pending and the
		// UI work is handed to the UI thread.
		if (this.stillView.mModel.isPicZoomActive()) {
			Log.v("CameraApp", "PicZoom, set status");
			this.stillView.picZoomPending = true;
			if (this.stillView.usesCaptureProgress() && this.stillView.shutterButton != null)
				this.stillView.shutterButton.setCapturing(true);
			this.stillView.activity.runOnUiThread(new PicZoomUiRunnable(this));
		} else {
			// Without burst, the close animation plays here only for the normal effect; other
			// effects get it in onShutterCallback instead.
			if (this.stillView.mModel.getBurst() == Burst.BURST_OFF) {
				if (this.stillView.mModel.isEffectNormal())
					this.stillView.showShutterCloseAnimation();
			} else
				this.stillView.sendBurstStatus(0, true);
		}
	}

	@Override
	public final void onShutterCallback() {
		this.stillView.shutterCalled = true;
		if (!this.stillView.mModel.isEffectNormal()) {
			if (this.stillView.mModel.getBurst() == Burst.BURST_OFF) {
				this.stillView.showShutterCloseAnimation();
				if (this.stillView.mModel.isSlowMotionEffect())
					this.stillView.mController.playSound(0);
			}
			if (this.stillView.shutterButton != null)
				this.stillView.shutterButton.setCapturing(true);
		} else {
			if (this.stillView.usesCaptureProgress() && !this.stillView.captureBarUpdated && this.stillView.shutterButton != null)
				this.stillView.shutterButton.setCapturing(true);
			// For the normal effect the capture is finished at the shutter, with a delay when auto
			// low-light flash is on.
			if (this.stillView.mModel.isAutoLowLightFlash())
				this.stillView.onCaptureFinishedDelayed();
			else
				this.stillView.onCaptureFinished();
			if (this.stillView.cam.getCamBaseSettings().isShowProgressWhenOptimizationApplied())
				this.stillView.startFeatureController(2131231571);
		}
	}

	@Override
	public final void onPostViewCallback(byte[] data, CamBase cambase, boolean isPostViewAvailable) {
		// Data, cambase and the gallery icon must all be present; otherwise both post-view flags
		// are reset and only an error is logged.
		if (isPostViewAvailable && data != null && cambase != null && this.stillView.galleryIcon != null) {
			this.stillView.postViewReceived = true;
			this.stillView.postViewAvailable = isPostViewAvailable;
			cambase.claimParameters();
			Camera.Size thumbnailSize = cambase.getParameters().getJpegThumbnailSize();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Post-view data arrives as NV21
			YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, thumbnailSize.width, thumbnailSize.height, null);
			// The whole thumbnail-sized frame is compressed at JPEG quality 100, the highest, into
			// the in-memory stream handed to the gallery icon.
			yuvImage.compressToJpeg(new Rect(0, 0, thumbnailSize.width, thumbnailSize.height), 100, out);
			if (data != null && cambase != null && this.stillView.galleryIcon != null) {
				this.stillView.galleryIcon.requestFromBytes(out.toByteArray(), cambase.getOrientation());
				ControllerMessages.sendEmptyMessage(this.stillView.mController, 3);
			}
			// A review is marked pending when preview time is on or the capture serves a
			// still-capture intent.
			if (this.stillView.mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF || this.stillView.mModel.isStillCaptureIntent())
				this.stillView.reviewPending = true;
			this.stillView.onCaptureFinished();
		} else {
			this.stillView.postViewAvailable = false;
			this.stillView.postViewReceived = false;
			Log.e("CameraApp", "still, onPostViewCallBack::data or cambase or imageGetter is null or postView is not available");
		}
	}

	@Override
	public final boolean onBurstPictureCallback(byte[] image, int[] attribute, CamBase cambase, int remainNumber, boolean isAbandoned) {
		return this.stillView.handleBurstCallback(image, attribute, cambase, remainNumber, isAbandoned);
	}

	@Override
	public final void onBurstPostViewCallback(boolean isRetro, int remainNumber, boolean isAbandoned) {
		this.stillView.onCaptureFinished();
	}

	@Override
	public final void onBurstShutterCallback(int burstNum, boolean duperFace) {
	}

	@Override
	public final void onBurstCaptureInterrupted(boolean isInterrupted) {
		if (isInterrupted) {
			// The message carries the saver's burst information, or null when there is no saver.
			Message msg = Utility.obtainMessage(this.stillView.imageSaver != null ? this.stillView.imageSaver.getBurstInformation() : null, 0, 0, 3);
			if (this.stillView.mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF) {
				ControllerMessages.sendMessage(this.stillView.mController, msg);
				if (this.stillView.thumbnailLoader != null)
					this.stillView.thumbnailLoader.requestUpdate();
			} else {
				// With preview time off, the burst is marked ready to store before the controller
				// is told; with it on, only the message and thumbnail update are sent.
				if (this.stillView.imageSaver != null)
					this.stillView.imageSaver.markBurstReadyToStore();
				ControllerMessages.sendMessage(this.stillView.mController, msg);
				if (this.stillView.thumbnailLoader != null)
					this.stillView.thumbnailLoader.requestUpdate();
			}
		}
	}

	@Override
	public final void onPictureCallback(byte[] data, int[] burstAttribute, CamBase cambase) {
		this.stillView.onCaptureFinished();
		if (this.stillView.usesCaptureProgress()) {
			this.stillView.closeFeatureController();
			if (this.stillView.shutterButton != null)
				this.stillView.shutterButton.setCapturing(false);
		}
		// Images are saved here only when the capture is not serving a still-capture intent.
		if (!this.stillView.mModel.isStillCaptureIntent()) {
			Camera.Size size = this.stillView.cam.getActivePictureSize();
			int orientation = -1;
			// Orientation stays -1 for a single shot and takes the app's override only when burst
			// attributes are present.
			if (burstAttribute != null)
				orientation = CameraAppController.getOrientationOverride();
			int imageWidth = size.width;
			int imageHeight = size.height;
			// Thumbnail dimensions come from the active picture size, adjusted for a landscape UI.
			Size thumbnailSize = Utility.makeSize(imageWidth, imageHeight, CameraAppController.isLandscapeUi());
			this.stillView.saveSingleImage(data, burstAttribute, orientation, thumbnailSize.width, thumbnailSize.height);
		}
		if (!this.stillView.isPaused())
			if (this.stillView.mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF) {
				Log.v("CameraApp", "still, onPictureCallback is Not paused");
				// With a post-view thumbnail the review is shown on the UI thread; without one the
				// preview simply resumes.
				if (this.stillView.postViewReceived)
					this.stillView.activity.runOnUiThread(new PostViewUiRunnable(this));
				else
					this.stillView.resumePreview(true);
			}
		// One-shot flag: the face overlay is cleared once after this capture and the flag is
		// reset.
		if (this.stillView.clearFaceOnCapture) {
			this.stillView.clearFaceOnCapture = false;
			this.stillView.focusView.clearFace();
		}
		// The capture ends once this callback has returned: stopCapture waits for the JPEG callback.
		// Its end brings the capture UI back (focus view, bar) and runs a long click queued meanwhile.
		this.stillView.handler.post(new Runnable() {
			@Override
			public void run() {
				// The barView check skips the end-of-capture UI work if the bar is gone by the
				// time this posted task runs.
				if (stillView.barView != null) {
					stillView.onCaptureEnd();
					stillView.onCapturingFinish();
				}
			}
		});
		// Logs the time elapsed since captureStartTime, in milliseconds.
		Log.v("CameraApp", "capture time consumed =" + (System.currentTimeMillis() - this.stillView.captureStartTime));
	}
}
