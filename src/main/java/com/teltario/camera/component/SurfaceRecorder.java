package com.teltario.camera.component;

import android.app.Activity;
import android.content.ContentValues;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.Utility;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.thumb.VideoSaver;

import java.io.File;
import java.io.IOException;

/**
 * Records a video from frames drawn into a surface (the miniature renderer draws its processed
 * preview into getRecordingSurface). The file goes to the camera folder under the video name, and
 * a VideoSaver enters it into the MediaStore. A timer tells the callback the elapsed time once a second.
 */
public class SurfaceRecorder {
    private static final String TAG = "CameraApp";

    public interface Callback {
        public void onUpdateRecordingTime(String text);
    }

    private final CameraAppController mController;
    private final CameraModel mModel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder = null;
    private String mPath = null;
    private ContentValues mVideoValues = null;
    private boolean mStarted = false;
    private volatile boolean mInterrupted = false;
    private volatile Callback mCallback = null;
    private long mRecordingStartTime = 0;

    private final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - mRecordingStartTime;
            Callback callback = mCallback;
            if (callback != null) {
                callback.onUpdateRecordingTime(Utility.formatRecordingTimeString(elapsed));
            }
            // next tick on the next whole second
            mHandler.postDelayed(this, 1000 - (elapsed % 1000));
        }
    };

    public SurfaceRecorder(CameraAppController controller, CameraModel model) {
        mController = controller;
        mModel = model;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Makes a recorder with a surface input of the given size, bit rate and orientation hint.
     * Throws when there is no storage folder or the recorder can't be prepared.
     */
    public synchronized void prepareRecorder(int width, int height, int bitRate, int orientation) throws IOException {
        freeRecorder();
        mInterrupted = false;
        String path = buildVideoPath();
        if (path == null) {
            throw new IOException("no camera folder");
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoEncodingBitRate(bitRate);
            recorder.setVideoFrameRate(30);
            recorder.setOrientationHint(orientation);
            recorder.setOutputFile(path);
            recorder.prepare();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e;
        }
        mRecorder = recorder;
        mPath = path;
    }

    public synchronized Surface getRecordingSurface() {
        return mRecorder != null ? mRecorder.getSurface() : null;
    }

    /**
     * Starts the prepared recorder, unless interruptRecording came first.
     */
    public synchronized void startRecording() {
        if (mInterrupted) {
            throw new IllegalStateException("recording interrupted");
        }
        if (mRecorder == null) {
            throw new IllegalStateException("recorder not prepared");
        }
        mRecorder.start();
        mStarted = true;
    }

    /**
     * Tells a start in progress on another thread not to start the recorder.
     */
    public void interruptRecording() {
        mInterrupted = true;
    }

    /**
     * Stops and releases the recorder. A recording that was started is handed to a VideoSaver, and
     * waited for; one that stopped without data is deleted.
     */
    public synchronized void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        boolean saved = false;
        if (mStarted) {
            try {
                mRecorder.stop();
                saved = true;
            } catch (RuntimeException e) {
                Log.e(TAG, "surface recorder, stop failed", e);
            }
        }
        String path = mPath;
        freeRecorder();
        if (path != null) {
            if (saved) {
                mVideoValues.put(MediaStore.Video.Media.SIZE, new File(path).length());
                mVideoValues.put(MediaStore.Video.Media.DURATION, SystemClock.uptimeMillis() - mRecordingStartTime);
                VideoSaver saver = new VideoSaver(mController, mModel);
                saver.enqueue(null, mVideoValues, null, new StringBuffer(path), null);
                // the video's result reaches the controller before what the view sends once stopped
                try {
                    saver.join();
                } catch (InterruptedException e) {
                    Log.e(TAG, "surface recorder, save interrupted", e);
                }
            } else {
                new File(path).delete();
            }
        }
    }

    public void startRecordingTimer() {
        mHandler.removeCallbacks(mTimerRunnable);
        mRecordingStartTime = SystemClock.uptimeMillis();
        mHandler.post(mTimerRunnable);
    }

    public void stopRecordingTimer() {
        mHandler.removeCallbacks(mTimerRunnable);
    }

    private void freeRecorder() {
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        mStarted = false;
        mPath = null;
    }

    private String buildVideoPath() {
        Activity activity = mController.getActivity();
        if (activity == null || ImageStorage.cameraDirPath == null) {
            return null;
        }
        StringBuffer path = new StringBuffer();
        mVideoValues = com.teltario.camera.util.Utility.createVideoFileValues2(activity, mModel, path);
        return path.toString();
    }
}
