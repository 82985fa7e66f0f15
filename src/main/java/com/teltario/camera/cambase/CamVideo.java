/*
 * Records video through MediaRecorder on the open camera. startCapture builds the output path and
 * MediaStore values, unlocks the camera for the recorder, applies the model's profile, size and
 * limits, and starts. A main-thread timer then reports the elapsed time once a second, leaving
 * paused spans out. stopCapture stops and releases the recorder and locks the camera again. It
 * hands a good file to a VideoSaver, deletes a failed one, and reports the result to the callback.
 */
package com.teltario.camera.cambase;

import android.app.Activity;
import android.content.ContentValues;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.android.camera.CameraScreenNail;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Size;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.thumb.VideoSaver;
import com.teltario.camera.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The video camera: records the camera's frames with MediaRecorder into the camera folder, reports
 * the recording time each second, and hands the finished file to a VideoSaver that inserts it
 * into MediaStore.
 */
public class CamVideo extends CamBase {
	private static final String TAG = "CameraApp";

	// Callback of video recording events
	public interface Callback2 extends CamBase.Callback {
		/**
		 * Only called from stopCapture, and only when an effect screen nail is set and the
		 * callback implements this interface.
		 */
		void onEffectRecordingStop(boolean isMaxFilesize, boolean result, int error);
	}

	private MediaRecorder mMediaRecorder = null;
	private File mVideoFile = null;
	/**
	 * Recording time is now minus this start minus mPausedDuration; mPauseStartTime marks the
	 * start of the current pause.
	 */
	private long mRecordingStartTime = 0L;
	private long mPausedDuration = 0L;
	private long mPauseStartTime = 0L;
	/**
	 * True only while startCapture is setting up the recorder, including an attempt that fails.
	 */
	private volatile boolean mIsPreparingRecorder = false;
	private boolean mIsVideoPausing = false;
	private VideoSaver mVideoSaver = null;
	private ContentValues mVideoValues = null;
	private CameraScreenNail mEffectScreenNail = null;
	private View mEffectPreviewView = null;
	private View mEffectRecordView = null;
	/**
	 * The timer runs on the main looper, whatever thread starts the recording.
	 */
	private final Handler mTimerHandler = new Handler(Looper.getMainLooper());

	private final Runnable mRecordingTimer = new Runnable() {
		@Override
		public void run() {
			// Once stopCapture clears mIsCapturing, the next tick neither reports nor reschedules,
			// so the loop ends.
			if (!mIsCapturing)
				return;
			// While paused the report is skipped, but the tick keeps rescheduling so updates
			// resume after resumeCapture.
			if (!mIsVideoPausing) {
				long seconds = getRecordingTimeMs() / 1000L;
				if (mCallback != null) {
					mCallback.onUpdateRecordingTime(seconds);
					mCallback.onUpdateRecordingTimeInString(formatTime(seconds));
				}
			}
			mTimerHandler.postDelayed(this, 1000L);
		}
	};

	public CamVideo(CameraAppController controller, CameraModel model) {
		super(controller, model);
	}

	@Override
	public CameraMode getCameraMode() {
		return CameraMode.CAM_VIDEO;
	}

	/**
	 * After the preview starts, tells the driver that the preview serves recording.
	 */
	public void postPreparePreview() {
		Camera.Parameters param = getParameters();
		if (param == null)
			return;
		// The recording hint is set on the parameters read back from the camera, so other settings
		// are kept.
		param.setRecordingHint(true);
		setCameraParameters(param);
	}

	public void setEffectRecorderScreenNail(CameraScreenNail screenNail, View previewView, View recordView) {
		mEffectScreenNail = screenNail;
		mEffectPreviewView = previewView;
		mEffectRecordView = recordView;
	}

	public boolean isEffectActive() {
		return mEffectScreenNail != null;
	}

	public boolean isPreparingRecorder() {
		return mIsPreparingRecorder;
	}

	public boolean isVideoPausing() {
		return mIsVideoPausing;
	}

	/**
	 * The file being written, for the MMS size limit; null outside MMS recording.
	 */
	public File getMMSTempFile() {
		// Outside MMS recording, or with no model, no file is exposed.
		if (mModel == null || !mModel.isMmsVideo())
			return null;
		return mVideoFile;
	}

	@Override
	public boolean startCapture() {
		if (mCameraDevice == null || mIsCapturing)
			return false;
		// The flag is reset in the finally block, so it also clears on the early return for a
		// missing path.
		mIsPreparingRecorder = true;
		try {
			String path = buildVideoPath();
			if (path == null)
				return false;
			mVideoFile = new File(path);
			mMediaRecorder = new MediaRecorder();
			// The camera must be unlocked before MediaRecorder.setCamera can use it;
			// releaseRecorder locks it again.
			mCameraDevice.unlock();
			mMediaRecorder.setCamera(mCameraDevice.getCamera());
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// The profile is set after both sources; the explicit size that follows replaces the
			// profile's frame size when the model has a valid one.
			mMediaRecorder.setProfile(getProfile());
			Size size = mModel.getCurrentSize();
			if (size != null && size.width > 0 && size.height > 0)
				mMediaRecorder.setVideoSize(size.width, size.height);
			long durationLimit = mModel.getDurationLimit();
			// The model's duration limit is in seconds: 30 becomes 30000 ms for setMaxDuration;
			// zero or less means no limit.
			if (durationLimit > 0)
				mMediaRecorder.setMaxDuration((int) (durationLimit * 1000L));
			long sizeLimit = mModel.getSizeLimit();
			if (sizeLimit > 0)
				mMediaRecorder.setMaxFileSize(sizeLimit);
			mMediaRecorder.setOutputFile(path);
			mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (mCallback != null)
						mCallback.onRecordingInfo(what, extra);
				}
			});
			mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					Log.e(TAG, "video, recorder error what=" + what + " extra=" + extra);
					// A recorder error ends the recording through the normal stop path; its
					// mIsCapturing guard makes a second stop do nothing.
					stopCapture();
				}
			});
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "video, startCapture failed", e);
			// Releasing the recorder also locks the camera again, so a failed start leaves the
			// camera usable for preview.
			releaseRecorder();
			mLastErrorCode = ERROR_RECORDING_FAILED;
			if (mCallback != null)
				mCallback.onRecordingResult(false, ERROR_RECORDING_FAILED);
			return false;
		} finally {
			mIsPreparingRecorder = false;
		}
		// Recording state is set only after start() succeeded, so a failure leaves the object
		// idle.
		mIsCapturing = true;
		mIsVideoPausing = false;
		mPausedDuration = 0L;
		mRecordingStartTime = System.currentTimeMillis();
		if (mCallback != null)
			mCallback.onVideoStarted((int) mModel.getDurationLimit());
		mTimerHandler.post(mRecordingTimer);
		return true;
	}

	@Override
	public boolean stopCapture() {
		if (!mIsCapturing)
			return false;
		// The flag and the timer are cleared first so that no tick runs against a released
		// recorder.
		mIsCapturing = false;
		mTimerHandler.removeCallbacks(mRecordingTimer);
		boolean result = true;
		// Duration is taken before stop() and excludes paused time; it is stored with the video.
		long durationMs = getRecordingTimeMs();
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when no frame was recorded; the file is then unusable
			Log.e(TAG, "video, stopCapture failed", e);
			result = false;
		}
		releaseRecorder();
		mIsVideoPausing = false;
		// Only a cleanly stopped file is saved; a failed one is deleted.
		if (result && mVideoFile != null) {
			saveVideo(mVideoFile, durationMs);
		} else if (mVideoFile != null) {
			mVideoFile.delete();
		}
		if (mCallback != null) {
			mCallback.onRecordingStop(false);
			mCallback.onRecordingResult(result, result ? 0 : ERROR_RECORDING_FAILED);
			if (isEffectActive() && mCallback instanceof Callback2)
				((Callback2) mCallback).onEffectRecordingStop(false, result, result ? 0 : ERROR_RECORDING_FAILED);
		}
		return result;
	}

	public boolean pauseCapture() {
		if (!mIsCapturing || mIsVideoPausing || mMediaRecorder == null)
			return false;
		try {
			mMediaRecorder.pause();
		} catch (RuntimeException e) {
			Log.e(TAG, "video, pauseCapture failed", e);
			return false;
		}
		// While paused, getRecordingTimeMs measures up to this moment, so the reported time holds
		// still.
		mPauseStartTime = System.currentTimeMillis();
		mIsVideoPausing = true;
		return true;
	}

	public boolean resumeCapture() {
		if (!mIsCapturing || !mIsVideoPausing || mMediaRecorder == null)
			return false;
		try {
			mMediaRecorder.resume();
		} catch (RuntimeException e) {
			Log.e(TAG, "video, resumeCapture failed", e);
			return false;
		}
		// Each pause adds its length: paused from 10000 to 15000 ms adds 5000, so at 20000 ms,
		// after a start at 0, the time is 15000 ms.
		mPausedDuration += System.currentTimeMillis() - mPauseStartTime;
		mIsVideoPausing = false;
		return true;
	}

	/**
	 * Takes a still while recording; the JPEG goes to the picture callback.
	 */
	public boolean startCaptureImage() {
		if (mCameraDevice == null || !mIsCapturing)
			return false;
		try {
			// Only the JPEG callback is passed; no shutter, raw or postview callback is set.
			mCameraDevice.takePicture(null, null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					if (mCamPictureCallback != null)
						mCamPictureCallback.onPictureCallback(data, null, CamVideo.this);
				}
			});
		} catch (RuntimeException e) {
			Log.e(TAG, "video, startCaptureImage failed", e);
			return false;
		}
		return true;
	}

	/**
	 * Blocks until the saver has inserted the last recording.
	 */
	public void waitForFinishRecrodingUriThread() {
		VideoSaver saver = mVideoSaver;
		if (saver == null)
			return;
		try {
			// Blocks the calling thread until the saver has finished.
			saver.join();
		} catch (InterruptedException e) {
			Log.e(TAG, "video, waitForFinishRecrodingUriThread interrupted", e);
		}
		// The saver is dropped even after an interrupted wait, so later calls return at once.
		mVideoSaver = null;
	}

	private long getRecordingTimeMs() {
		long now = mIsVideoPausing ? mPauseStartTime : System.currentTimeMillis();
		return now - mRecordingStartTime - mPausedDuration;
	}

	private static String formatTime(long seconds) {
		// 3725 seconds is shown as 01:02:05.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	private CamcorderProfile getProfile() {
		Size size = mModel.getCurrentSize();
		// Falls back to QUALITY_HIGH when the size has no profile on this camera or the model has
		// no size.
		if (size != null && CamcorderProfile.hasProfile(mCameraId, size.profileId))
			return CamcorderProfile.get(mCameraId, size.profileId);
		return CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
	}

	/**
	 * Names the video from pat_video_name and the mode suffix; its MediaStore values are kept for
	 * saveVideo.
	 */
	private String buildVideoPath() {
		Activity activity = mController.getActivity();
		// Without an activity or a camera folder no path is built, and startCapture returns false
		// without an error callback.
		if (activity == null || ImageStorage.cameraDirPath == null)
			return null;
		StringBuffer path = new StringBuffer();
		// The path is filled into the buffer as an output argument; the returned values are kept
		// for saveVideo.
		mVideoValues = Utility.createVideoFileValues2(activity, mModel, path);
		return path.toString();
	}

	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			// The recorder is reset before release, and the field is cleared so pause and resume
			// refuse to act afterwards.
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCameraDevice != null)
			mCameraDevice.lock();
	}

	private void saveVideo(File file, long durationMs) {
		ContentValues values = mVideoValues;
		// Size and duration are added to the values made in buildVideoPath, which reflect the
		// finished file.
		values.put(MediaStore.Video.Media.SIZE, file.length());
		values.put(MediaStore.Video.Media.DURATION, durationMs);
		// The saver is kept in mVideoSaver so that waitForFinishRecrodingUriThread can wait for
		// it.
		mVideoSaver = new VideoSaver(mController, mModel);
		mVideoSaver.enqueue(null, values, null, new StringBuffer(file.getAbsolutePath()), null);
	}
}
