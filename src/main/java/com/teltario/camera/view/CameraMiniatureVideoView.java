/*
 * Records video in miniature mode. A SurfaceRecorder's input surface is handed to mRsMiniature, so
 * the frames that renderer draws are what get encoded. instanceStartCapture only raises
 * mVideoRecordingMode, and the next onPreviewFrameReady turns that into startCapture. startCapture
 * prepares and starts the recorder on a background thread, while the UI thread starts the timer,
 * plays the sound and hides bar controls. stopCapture always waits for that thread first,
 * interrupting the recorder and joining for up to 4000 ms, and only then tears down if
 * mVideoRecordingMode is set.
 */
package com.teltario.camera.view;

import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.PowerControl;
import com.teltario.camera.component.SurfaceRecorder;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.MiniatureView;
import com.teltario.commonui.R;

public class CameraMiniatureVideoView extends CameraMiniatureView implements SurfaceRecorder.Callback {
    private static final String TAG = "CameraApp";
    /**
     * Created once in the constructor and kept for the view's life; its callback is cleared by
     * stopCapture, so startCapture registers it again.
     */
    private SurfaceRecorder mSurfaceRecoder = null;
    /**
     * Raised by instanceStartCapture and startCapture and cleared only by stopCapture; while set,
     * a frame-ready event calls startCapture and stopCapture does its teardown.
     */
    private boolean mVideoRecordingMode = false;
    /**
     * Background thread that prepares and starts the recorder; while it is alive startCapture
     * refuses to start again, and waitStartCaptureThread resets it to null.
     */
    private Thread mStartCaptureThread = null;

    public CameraMiniatureVideoView(CameraAppController controller,
                                    CameraModel model) {
        super(controller, model);
        mSurfaceRecoder = new SurfaceRecorder(controller, model);
        mSurfaceRecoder.setCallback(this);
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_VIDEO;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.VIDEO_MINIATURE;
    }

    @Override
    protected void onInitBaseView() {
        super.onInitBaseView();
        ((MiniatureView) mBarView).setVideoRecordingMode(true);
    }

    @Override
    public void instanceStartCapture(Message msg) {
        // Recording is not started here: the flag is picked up by onPreviewFrameReady once preview
        // frames arrive.
        onActivityResume();
        mVideoRecordingMode = true;
    }

    @Override
    public void finishStartCapture() {
    }

    @Override
    protected void onPreviewFrameReady() {
        super.onPreviewFrameReady();
        if (!isFirstToastShown()) {
            showAlertToast(getAlertToastString());
        }
        // This is how a capture requested by instanceStartCapture begins; an overlapping start is
        // rejected by the busy check in startCapture.
        if (mVideoRecordingMode) {
            startCapture();
        }
    }

    private String getAlertToastString() {
        // Builds the interval title, a space and the fixed "0.2s"; it is shown as the first toast
        // and again whenever that toast is dismissed.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mApp.getString(R.string.title_time_lapse_interval));
        stringBuffer.append(" ");
        stringBuffer.append("0.2s");

        return stringBuffer.toString();
    }

    /**
     * Test runs use the record key as a toggle. A recording in progress, including one still
     * starting, is stopped by the key; otherwise it starts recording.
     */
    private void handleRecordingTest() {
        if (mInstanceRecording) {
            stopCapture();
        } else {
            startCapture();
        }
    }

    @Override
    public void onClick(View v) {
        // The gallery button does nothing and the capture button only logs; the record button
        // toggles during test runs and otherwise only stops.
        switch (v.getId()) {
        case R.id.button_gallery:
            break;
        case R.id.button_capture:
            Log.v(TAG, "miniature video not support snapshot during recording");
            break;
        case R.id.button_record:
            if (mController != null && mController.isTestRuning()) {
                handleRecordingTest();
                break;
            }
            stopCapture();
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onKeyPress(KeyEvent event, int keyCode) {
        // A shutter key with code 260 acts like the record button, then falls through to the
        // volume-key filtering below.
        if (Utility.isShutterKeyCode(keyCode)) {
            if (keyCode == 260) {
                if (mController != null && mController.isTestRuning()) {
                    handleRecordingTest();
                    return;
                }
                stopCapture();
            }
        }
        // With the shutter volume-key setting, shutter keys other than 260 are consumed here; with
        // the zoom setting, any key other than volume up or down is consumed; only the rest reach
        // the superclass.
        if (mModel != null) {
            if (mModel.getVolumeKey() == VolumeKey.VOLUMEKEY_SHUTTER
                    && Utility.isShutterKeyCode(keyCode)
                    && keyCode != 260) {
                return;
            } else if (mModel.getVolumeKey() == VolumeKey.VOLUMEKEY_ZOOM
                    && !(keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                return;
            }
        }
        super.onKeyPress(event, keyCode);
    }

    @Override
    public boolean onBackPressed() {
        // The superclass gets the back press first; only when it declines is an active recording
        // stopped and the press reported as handled.
        boolean ret = super.onBackPressed();
        if (!ret) {
            if (mInstanceRecording) {
                stopCapture();
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void startCapture() {
        // Rejects a second start while a previous start thread is still preparing the recorder.
        if (mStartCaptureThread != null && mStartCaptureThread.isAlive()) {
            Log.v(TAG, "miniature video, startCapture, busy");
            return;
        }
        if (!mController.isSupportMultiDisplayRecording()) {
            Log.v(TAG, "video startCapture, Multi-Display is in use.");
            showDialog(R.string.dialog_title_warning, R.string.msg_multi_display_in_use,
                    R.string.msg_multi_display_in_use, DialogControl.DialogStyle.ID_OK);
            return;
        }
        // No remaining recording time means error 88, which showCaptureErrorToast treats as
        // storage full; the preview is stopped before the toast.
        checkStorageState();
        long available = Utility.getAvailableVideoTimes(
                null, mModel);
        if (available <= 0) {
            mCam.stopPreview();
            showCaptureErrorToast(88);
            return;
        }
        // Both flags are set before the thread starts; because the thread reads mInstanceRecording
        // again, a stopCapture that clears it first keeps the recorder from being prepared.
        mVideoRecordingMode = true;
        if (mCam != null) {
            mCam.setFlash(mModel.getFlash());
        }
        Log.v(TAG, "miniature video, startCapture start");
        mInstanceRecording = true;
        mStartCaptureThread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (mInstanceRecording) {
                        int orientation = mCam.getOrientation();
                        // front camera output is mirrored, so flip the rotation for portrait
                        if (mModel.isFrontCamera() && orientation % 180 == 90) {
                            // Example: front camera at 90 becomes 270; at 270 it becomes 450 % 360
                            // = 90.
                            orientation += 180;
                            orientation %= 360;
                        }

                        int bitRate = 2500000;

                        mSurfaceRecoder.prepareRecorder(mPreviewWidth, mPreviewHeight,
                                bitRate, orientation);

                        // The surface is given to the renderer before startRecording, so rendered
                        // frames feed the encoder from the start.
                        if (mRsMiniature != null) {
                            mRsMiniature.setSurfaceForRecording(
                                    mSurfaceRecoder.getRecordingSurface());
                            mRsMiniature.setIsRecording(mInstanceRecording);
                        }

                        mSurfaceRecoder.startRecording();
                    }
                } catch (Exception e) {
                    // A failed prepare or start is turned into a stopCapture on the UI thread,
                    // which resets the flags, the bar and the power status.
                    Log.d(TAG, "miniature video, start recording fail " + e);
                    mApp.runOnUiThread(new Runnable() {
                        public void run() {
                            stopCapture();
                        }
                    });
                }
            }
        }, "thread-miniature-capture-video");
        mStartCaptureThread.start();
        // Registered again here because a previous stopCapture set the callback to null.
        mSurfaceRecoder.setCallback(this);
        mSurfaceRecoder.startRecordingTimer();

        try {
            // If the sound throws, the recording just started is stopped again.
            mController.playSound(2);
        } catch (RuntimeException e) {
            stopCapture();
            Log.e(TAG, "Could not start miniature recorder. ", e);
        }
        ((MiniatureView) mBarView).setVisibilityInRecodingMode(View.INVISIBLE);
        CameraAppController.addGATrackerDetail(mController);
        mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_CAPTURE);
        Log.v(TAG, "miniature video, startCapture end");
    }

    private void waitStartCaptureThread() {
        // The recorder is interrupted first so that the join can return quickly; the wait is
        // capped at 4000 ms.
        if (mStartCaptureThread != null && mStartCaptureThread.isAlive()) {
            try {
                Log.e(TAG, "miniature video, waitStartCaptureThread join");
                if (mSurfaceRecoder != null) {
                    mSurfaceRecoder.interruptRecording();
                }
                mStartCaptureThread.join(4000);
            } catch (Exception e) {
                Log.e(TAG, "miniature video, waitStartCaptureThread error", e);
            }
        }
        // Cleared even when the join timed out, so a thread still running after the wait is no
        // longer tracked.
        mStartCaptureThread = null;
    }

    @Override
    public void stopCapture() {
        waitStartCaptureThread();
        // This runs after the wait, so a pending start thread is always dealt with, even when
        // there is nothing else to stop.
        if (!mVideoRecordingMode) {
            Log.v(TAG, "miniature video, stopCapture nothing done");
            return;
        }
        Log.v(TAG, "miniature video, stopCapture start");
        mVideoRecordingMode = false;
        if (mInstanceRecording) {
            // Cleared before the recorder stops, and the renderer is told recording is off before
            // its surface goes away.
            mInstanceRecording = false;
            if (mRsMiniature != null) {
                mRsMiniature.setIsRecording(mInstanceRecording);
            }
            if (mSurfaceRecoder != null) {
                mSurfaceRecoder.stopRecording();
                mSurfaceRecoder.stopRecordingTimer();
                mSurfaceRecoder.setCallback(null);
            }
            try {
                mController.playSound(3);
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not stop miniature recorder. ", e);
            }
        }
        // Every stop that gets past the early return sends message 37 and restores the bar and the
        // preview power status.
        MainHandler.sendEmptyMessage(mController, 37);
        ((MiniatureView) mBarView).setVisibilityInRecodingMode(View.VISIBLE);
        mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_PREVIEW);
        Log.v(TAG, "miniature video, stopCapture end");
    }

    @Override
    protected void showCaptureErrorToast(int errorToast) {
        // Zero and every code other than 88 do nothing, and nothing is shown while the activity
        // state is invalid.
        if (errorToast != 0) {
            if (!isActivityStateValid()) {
                Log.v(TAG, "CameraMiniatureVideoView, showCaptureErrorToast returned");
                return;
            }

            Log.v(TAG, "CameraMiniatureVideoView, errorToast=" + errorToast);

            switch (errorToast) {
                case 88: // storage full
                    // sResourceIdA is the default text; sResourceIdB is used when saving to device
                    // storage.
                    int toastText = CameraAppController.sResourceIdA;

                    if (mModel.getSaveTo() == SaveTo.SAVETO_DEVICE_SDCARD) {
                        Log.d(TAG, "CameraMiniatureVideoView, Internal storage is full");
                        toastText = CameraAppController.sResourceIdB;
                    } else {
                        Log.d(TAG, "CameraMiniatureVideoView, MicroSD is full");
                    }
                    // Posts message 37 with arg1 = 1, then message 60 carrying the toast resource
                    // id, and makes the bar controls visible again.
                    Message msg = Utility.generateMessage(
                            null, 1, 0, 37);
                    MainHandler.sendMessage(mController, msg);

                    msg = Utility.generateMessage(
                            null, toastText, 0, 60);
                    MainHandler.sendMessage(mController, msg);
                    ((MiniatureView) mBarView).setVisibilityInRecodingMode(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onViewPause(boolean isRecreated, boolean goHome) {
        // The recording is stopped before the superclass pauses the view.
        if (mInstanceRecording) {
            stopCapture();
        }
        super.onViewPause(isRecreated, goHome);

        Log.v(TAG, "miniature video, onViewPause");
    }

    @Override
    public void onDispatch(boolean keepBuffer) {
        super.onDispatch(keepBuffer);
        Log.v(TAG, "miniature video, onDispatch");
    }

    @Override
    protected void prepareSensorManager() {
    }

    @Override
    public void onUpdateRecordingTime(String text) {
        // Recorder callback: the formatted time text goes straight into the bar's recording label.
        if (mBarView != null) {
            ((MiniatureView) mBarView).updateRecordingTimeText(text);
        }
    }

    @Override
    protected void onDismissFirstToast() {
        super.onDismissFirstToast();
        // update alert toast instead of dismiss
        showAlertToast(getAlertToastString());
    }
}
