/*
 * Sets up and starts the recorder if previewPaused is still true when the thread runs. It passes
 * the preview size, a bitrate of 2500000 and the orientation to the recorder. It also gives the
 * recorder's surface to the renderer and switches the renderer to capturing.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;

/**
 * Runs on recordingThread. Any failure hands stopCapture back to the UI thread.
 */
final class RecordingStarter implements Runnable {

		final MiniatureVideoView miniatureView;

		RecordingStarter(MiniatureVideoView miniatureview)
		{
			miniatureView = miniatureview;
		}

		@Override
		public final void run() {
			try {
				if (miniatureView.previewPaused) {
					int orientation = miniatureView.cam.getOrientation();
					// In reversed orientation, 90 or 270 is turned half a circle, for example 270
					// + 180 = 450 and 450 % 360 = 90.
					if (CameraAppController.isOrientationReverse() && (orientation % 180 == 90)) {
						orientation += 180;
						orientation = orientation % 360;
					}
					miniatureView.videoRecorder.configure(miniatureView.mPreviewWidth, miniatureView.mPreviewHeight,
                        2500000, orientation);
					if (miniatureView.miniatureRenderer != null) {
						miniatureView.miniatureRenderer.setVideoOutput(miniatureView.videoRecorder.getRecordingSurface());
						miniatureView.miniatureRenderer.setCapturing(miniatureView.previewPaused);
					}
					miniatureView.videoRecorder.startRecording();	
				}
			} catch (Exception e) {				
				Log.d("CameraApp", "miniature video, start recording fail " + e);
				// stopCapture touches views, so it is posted to the UI thread.
				miniatureView.activity.runOnUiThread(new StopCaptureRunnable(this));
			}
		}
}
