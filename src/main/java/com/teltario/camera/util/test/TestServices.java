/*
 * Drives camera stress tests as a timed loop of steps sent to the camera app controller. onBind
 * reads the test case and options from an Intent, resets the counters for the non-leaving cases,
 * and stores the first constant of the chosen step enum in mTestMode. starTest then posts
 * mTestRunnable on mHandler after 2000 ms. Each tick forwards any pending shutter-animation and
 * burst options, then dispatches on mTestMode to one run method. Most run methods pick an action
 * code and a delay for the current step, advance that mode's step field by ordinal, send the
 * message and repost the runnable. The leaving cases close the camera and, once stopTest has
 * dropped the controller, relaunch the camera activity with the same options; progress goes to
 * logcat and to an append-mode log file that is closed at the end of each cycle.
 */
package com.teltario.camera.util.test;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.widget.Toast;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.TestControl;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import android.os.Handler;

/**
 * mContext is not declared here, so it comes from BaseServices; it is the Context used for toasts
 * and for starting activities. onBind sets it, and stopTest clears it except in the leaving cases.
 */
public class TestServices extends BaseServices {

	/**
	 * Written after every message that dumpLog appends to the log file, so each message takes one
	 * line.
	 */
	final static String nextLine = "\n";
	static final String IMAGE_JPEG = "image/jpeg";
	/**
	 * Parent of the numbered folders that checkDirectory creates for burst-review images.
	 */
	static final String BURST_FOLDER = "/mnt/sdcard/DCIM/Camera/";
	/**
	 * Static, so one log file and one stream are shared by every instance. dumpLog opens them
	 * lazily, and closeDump resets both to null.
	 */
	private static File logFile = null;
	private static OutputStream logStream = null;
	/**
	 * Default capture delay in ms when no still timer is given. onBind resets it to 100 on every
	 * bind and raises it to 3000 only for still-switch-capture.
	 */
	static int burstingTimer = 100;
	/**
	 * Options from onBind, held as longs. timer and recording are delays in ms, while
	 * notdeletefile, randomfocus and clearviewer are 0 or 1 flags tested with > 0. A
	 * limitCaptureCount of 0 turns the capture limit off.
	 */
	static long timer = 0;
	static long recording = 0;
	static long notdeletefile = 0;
	static long limitCaptureCount = 0;
	static long randomfocus = 0;
	static long clearviewer = 0;
	/**
	 * Mode attached to every controller message. The switch-to-still and switch-to-video steps set
	 * it, and non-leaving binds reset it to null.
	 */
	public static CameraMode mCameraMode = null;
	/**
	 * Counters written to the log. Non-leaving binds reset them, while leaving binds keep them, so
	 * the totals add up across relaunches.
	 */
	public static int mSwitchingCounter = 0;
	public static int mSwitchingCameraCounter = 0;
	public static int mStressCaptureCount = 0;
	public static int mStressRecordingCount = 0;
	public static int mStressCloseCount = 0;
	public static int mStressOpenCount = 0;
	/**
	 * Remaining burst-review rounds, read from the bind extras and lowered once per round. The
	 * loop stops only when it is exactly zero.
	 */
	public static int mStressBurstReviewCount = 0;
	/**
	 * Image count per burst round, kept as text and parsed with Integer.parseInt each time it is
	 * used. Non-numeric text makes that call throw NumberFormatException; onBind defaults it to
	 * "0".
	 */
	public static String mBurstReviewImageNum = "";
	
	/**
	 * Holds the first constant of the selected step enum, and mInterceptTestRunnable compares it
	 * by identity to pick the run method. Only onBind assigns it, so it keeps naming the mode
	 * while the step fields move on. Null means no test is selected.
	 */
	static Object mTestMode = null;

	/**
	 * Each step enum's declaration order is its run order. The run methods advance with
	 * values()[ordinal() + 1] and wrap from a fixed last constant, so inserting or reordering
	 * constants changes the sequence. The first constant also serves as the dispatch key.
	 */
	static enum MULTIPLE_ENTRY_STEP {
		C_SEND_STILL, C_SEND_VIDEO
	}

	static enum COMPLEX_STEP {
		C_SWITCH_TO_STILL, C_FOCUS, C_CAPTURE, C_CAPTURE_STOP, C_CLEAR_VIEWER, C_CLEAR_VIEWER1,
		C_SWITCH_TO_VIDEO, C_RECORDING, C_RECORDING_STOP
	}

	/**
	 * Order here is switch to still, four focus, three capture, three stop and three clear steps,
	 * then recording, stop, close and reopen. No constant switches to video mode.
	 */
	static enum COMPLEX_LEAVING_STEP {
		C_SWITCH_TO_STILL, C_FOCUS,  C_FOCUS1,  C_FOCUS2,  C_FOCUS3 
		, C_CAPTURE,  C_CAPTURE1,  C_CAPTURE2, C_CAPTURE_STOP, C_CAPTURE_STOP1,  C_CAPTURE_STOP2  
		,C_CLEAR_VIEWER, C_CLEAR_VIEWER1 ,C_CLEAR_VIEWER2,C_RECORDING,
		C_RECORDING_STOP,C_CLOSE_CAMERA,C_OPEN_CAMERA
	}
	static enum SWITCHING_STEP {
		C_WAIT, SWITCHING
	}

	static enum STILL_CAPTURE_STEP {
		C_WAIT, C_FOCUS, C_CAPTURE, C_CAPTURE_STOP, C_CLEAR_VIEWER, C_END
	}

	static enum VIDEO_CAPTURE_STEP {
		C_SWITCH_TO_VIDEO, C_FOCUS, C_RECORDING, C_RECORDING_STOP, C_CLEAR_VIEWER, C_END
	}
	static enum VIDEO_RECORD_CAPTUREIMAGE_STEP {
		C_SWITCH_TO_VIDEO, C_FOCUS, C_RECORDING, C_CAPTURE1,C_CAPTURE2,C_CAPTURE3,C_CAPTURE4,C_CAPTURE5,C_RECORDING_STOP, C_CLEAR_VIEWER, C_END
	}

	static enum STILL_SWITCH_CAPTURE_STEP {
		C_SWITCH_TO_STILL, C_CAPTURE, C_CAPTURE_STOP, C_SWITCH_CAMERA
	}

	static enum VIDEO_SWITCH_CAPTURE_STEP {
		C_SWITCH_TO_VIDEO, C_RECORDING, C_RECORDING_STOP, C_SWITCH_CAMERA
	}

	static enum STILL_CAPTURE_LEAVING_STEP {
		C_SWITCH_TO_STILL, C_CAPTURE, C_CAPTURE_STOP, C_CLOSE_CAMERA, C_OPEN_CAMERA
	}

	static enum VIDEO_CAPTURE_LEAVING_STEP {
		C_SWITCH_TO_VIDEO, C_RECORDING, C_RECORDING_STOP, C_CLOSE_CAMERA, C_OPEN_CAMERA
	}
	static enum VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP {
		C_SWITCH_TO_VIDEO, C_FOCUS, C_RECORDING, C_CAPTURE1,C_CAPTURE2,C_CAPTURE3,C_CAPTURE4,C_CAPTURE5
		,C_RECORDING_STOP, C_CLEAR_VIEWER,C_CLOSE_CAMERA, C_OPEN_CAMERA
	}

	static enum PAD_LANDSCAPE_SWITCHING_STEP {
		C_WAIT, SWITCHING
	}
	/**
	 * A single constant, so this mode has no step sequence; runBurstReview is driven by
	 * mStressBurstReviewCount instead.
	 */
	static enum BURST_REVIEW_STEP {
		C_REVIEW
	}
	

	/**
	 * Current position in each mode's cycle. Only the matching run method advances it, and onBind
	 * rewinds the selected one to its first constant.
	 */
	private static MULTIPLE_ENTRY_STEP mMultipleEntryStep = MULTIPLE_ENTRY_STEP.C_SEND_STILL;
	private static COMPLEX_STEP mComplexStep = COMPLEX_STEP.C_SWITCH_TO_STILL;
	private static COMPLEX_LEAVING_STEP mComplexLeavingStep = COMPLEX_LEAVING_STEP.C_SWITCH_TO_STILL;
	private static SWITCHING_STEP mSwitchingStep = SWITCHING_STEP.C_WAIT;
	private static STILL_CAPTURE_STEP mStillCaptureStep = STILL_CAPTURE_STEP.C_WAIT;
	private static VIDEO_CAPTURE_STEP mVideoCaptureStep = VIDEO_CAPTURE_STEP.C_SWITCH_TO_VIDEO;
	private static VIDEO_RECORD_CAPTUREIMAGE_STEP mVideoRecordCaptureImageStep = VIDEO_RECORD_CAPTUREIMAGE_STEP.C_SWITCH_TO_VIDEO;

	private static STILL_SWITCH_CAPTURE_STEP mStillSwitchCaptureStep = STILL_SWITCH_CAPTURE_STEP.C_SWITCH_TO_STILL;
	private static VIDEO_SWITCH_CAPTURE_STEP mVideoSwitchCaptureStep = VIDEO_SWITCH_CAPTURE_STEP.C_SWITCH_TO_VIDEO;
	private static STILL_CAPTURE_LEAVING_STEP mStillCaptureLeavingStep = STILL_CAPTURE_LEAVING_STEP.C_SWITCH_TO_STILL;
	private static VIDEO_CAPTURE_LEAVING_STEP mVideoCaptureLeavingStep = VIDEO_CAPTURE_LEAVING_STEP.C_SWITCH_TO_VIDEO;
	private static VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP mVideoRecordCaptureImageLeavingStep = VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_SWITCH_TO_VIDEO;

	private static PAD_LANDSCAPE_SWITCHING_STEP mPadLandscapeSwitchingStep = PAD_LANDSCAPE_SWITCHING_STEP.C_WAIT;
	private static BURST_REVIEW_STEP mBurstReviewStep = BURST_REVIEW_STEP.C_REVIEW;
	/**
	 * Set by starTest and setController and cleared by stopTest. At their open step, the leaving
	 * cases treat a null controller as the cue to relaunch the camera activity.
	 */
	CameraAppController mController = null;
	/**
	 * Schedules every test tick through postDelayed. stopTest sets it to null in non-leaving
	 * cases, and the leaving cases set it to null after a relaunch.
	 */
	MainHandler mHandler = new MainHandler(this);
	/**
	 * shutterAnimationEnabled and burstMode are one-shot copies that are cleared once forwarded.
	 * The matching Option fields keep the bound values for the relaunch intents.
	 */
	String shutterAnimationEnabled = null;
	String burstMode = null;
	String shutterAnimationOption = null;
	String burstModeOption = null;
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed; the start intent
		// itself is only logged.
		dumpLog("CameraApp","services, start id " + startId + ": " + intent);
		return android.app.Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		dumpLog("CameraApp","services, destroy");
		// Releases the shared log stream; a later dumpLog reopens the file in append mode.
		closeDump();
	}

	public void setController(CameraAppController controller) {
		mController = controller;
	}

	@Override
	public void starTest(CameraAppController controller) {
		mController = controller;
		// Needs both a controller and a test mode from an earlier onBind. ensureTestControl runs
		// before the first tick, which comes 2000 ms later. Without both, only a failure line is
		// logged and nothing is scheduled.
		if ((mController != null) && (mTestMode != null)) {
			mController.ensureTestControl();
			dumpLog("CameraApp","services, start test");
			mHandler.postDelayed(mTestRunnable, 2000);
		} else {
			dumpLog("CameraApp","services, start test failed");
		}
	}

	@Override
	public void stopTest() {
		dumpLog("CameraApp","services, stop test");
		// In the leaving modes the handler, the pending tick and the context stay alive. The cycle
		// can then reach its open step, see the null controller and relaunch the camera activity.
		// Other modes cancel pending ticks and drop both the handler and the context.
		boolean needClose = false;
		if ((mTestMode instanceof STILL_CAPTURE_LEAVING_STEP)
				|| (mTestMode instanceof VIDEO_CAPTURE_LEAVING_STEP)
				|| (mTestMode instanceof VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP)
				|| (mTestMode instanceof COMPLEX_LEAVING_STEP)) {
			needClose = true;
		}

		if ((mHandler != null) && (!needClose)) {
			mHandler.removeCallbacks(mTestRunnable);
			mHandler = null;
		}
		mController = null;
		if (!needClose) {
			mContext = null;
		}
	}

	/**
	 * Empties the camera folder between cycles, but only when notdeletefile is 0 and the folder
	 * holds 10 or more entries; smaller folders are left alone. Each entry goes through
	 * File.delete, and its result is not checked.
	 */
	private void deleteFolder() {
		if ((ImageStorage.cameraDirPath != null)
				&& (notdeletefile <= 0)) {
			File targetFolder = new File(ImageStorage.cameraDirPath);
			if ((targetFolder != null) && (targetFolder.exists())
					&& (targetFolder.isDirectory())) {
				dumpLog("CameraApp","delete file");
				File targetFile[] = targetFolder.listFiles();
				if (targetFile.length >= 10) {
					for (File deleteFile : targetFile) {
						deleteFile.delete();
					}
					dumpLog("CameraApp","delete file end");
				}
			}
		}
	}

	void prepareShutterAnimation() {
		if (shutterAnimationEnabled != null) {
			Message msg = null;
			// Sends code 606 with 1 for "true" (case-insensitive) and 0 for any other text, then
			// clears the field. Only the first tick after onBind forwards it; null means the
			// option was not given.
			if (shutterAnimationEnabled.equalsIgnoreCase("true")) {
				msg = Utility.obtainMessage(null, 1, 0, 606);
			} else {
				msg = Utility.obtainMessage(null, 0, 0, 606);
			}
			ControllerMessages.sendMessage(mController, msg);
			shutterAnimationEnabled = null;
		}
	}

	/**
	 * Same one-shot pattern for burst mode, using code 607 and also carrying clearviewer (0 or 1)
	 * in the message.
	 */
	void prepareBurst() {
		if (burstMode != null) {
			Message msg = null;
			if (burstMode.equalsIgnoreCase("true")) {
				msg = Utility.obtainMessage(null, 1,
						(int) clearviewer, 607);
			} else {
				msg = Utility.obtainMessage(null, 0,
						(int) clearviewer, 607);
			}
			ControllerMessages.sendMessage(mController, msg);
			burstMode = null;
		}
	}

	/**
	 * Two-step cycle. C_WAIT sends action 0 and waits 1000 ms, and SWITCHING sends 604 and waits
	 * 2000 ms, so one round takes 3000 ms. Switches are counted in mStressCaptureCount, so
	 * limit-capture also bounds this test.
	 */
	final void runSwitching() {
		int len = 0;
		int nextAction = 0;
		switch (mSwitchingStep) {
		case C_WAIT:
			nextAction = 0;
			len = 1000;
			break;
		case SWITCHING:
			nextAction = 604;
			len = 2000;
			mStressCaptureCount++;
			dumpLog("CameraApp","services, switching="
					+ mStressCaptureCount);
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		// Advances by ordinal or wraps to C_WAIT. The wrap also closes the log, and the next
		// dumpLog reopens it in append mode.
		if (mSwitchingStep.ordinal() != SWITCHING_STEP.SWITCHING.ordinal()) {
			mSwitchingStep = SWITCHING_STEP.values()[mSwitchingStep
					.ordinal() + 1];
		} else {
			mSwitchingStep = SWITCHING_STEP.C_WAIT;
			closeDump();
		}

		// Once the limit is reached, empty message 2 goes to the controller and no tick is
		// reposted, which ends the loop. Example: with limit 3, the loop stops on the third
		// SWITCHING step, because mStressCaptureCount becomes 3.
		if ((limitCaptureCount > 0) && (mStressCaptureCount >= limitCaptureCount)) {
			dumpLog("CameraApp","services, limit switching reached "
					+ limitCaptureCount + " , force closed!!!!!");
			ControllerMessages.sendEmptyMessage(mController, 2);
		} else {
			Message msg = null;
			msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
			ControllerMessages.sendMessage(mController, msg);
			mHandler.postDelayed(mTestRunnable, len);
		}
	}

	/**
	 * Same two-step pattern as runSwitching, but with code 609 and a 2000 ms wait on both steps,
	 * so a round takes 4000 ms.
	 */
	final void runPadLandscapeSwitching() {
		int len = 0;
		int nextAction = 0;
		switch (mPadLandscapeSwitchingStep) {
		case C_WAIT:
			nextAction = 0;
			len = 2000;
			break;
		case SWITCHING:
			nextAction = 609;
			len = 2000;
			mStressCaptureCount++;
			dumpLog("CameraApp","services, switching="
					+ mStressCaptureCount);
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		if (mPadLandscapeSwitchingStep.ordinal() != PAD_LANDSCAPE_SWITCHING_STEP.SWITCHING
				.ordinal()) {
			mPadLandscapeSwitchingStep = PAD_LANDSCAPE_SWITCHING_STEP.values()[mPadLandscapeSwitchingStep
					.ordinal() + 1];
		} else {
			mPadLandscapeSwitchingStep = PAD_LANDSCAPE_SWITCHING_STEP.C_WAIT;
			closeDump();
		}

		if ((limitCaptureCount > 0) && (mStressCaptureCount >= limitCaptureCount)) {
			dumpLog("CameraApp","services, limit switching reached "
					+ limitCaptureCount + " , force closed!!!!!");
			ControllerMessages.sendEmptyMessage(mController, 2);
		} else {
			Message msg = null;
			msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
			ControllerMessages.sendMessage(mController, msg);
			mHandler.postDelayed(mTestRunnable, len);
		}
	}

	/**
	 * True when the controller, its test control and its camera view all exist and the view is not
	 * both transitioning and locked; either condition alone still counts as valid. The null checks
	 * short-circuit first, so the later calls only run on objects that exist.
	 */
	private boolean isCamViewStateValid() {
		return (mController != null) && (mController.getTestControl() != null)
				&& (mController.getTestControl().getCameraView() != null)
				&& (!mController.getTestControl().getCameraView()
						.isTransitioning()
				|| !mController.getTestControl().getCameraView().isLocked());
	}

	/**
	 * Steps are wait, optional focus, capture, stop, optional clear and end. A step with action 0
	 * sends nothing, and a skipped option takes 0 ms. Example with no options and burst off: 500 +
	 * 0 + 100 + 10 + 0 + 1000 = 1610 ms per round.
	 */
	final void runStillCapture() {
		int len = 0;
		int nextAction = 0;
		switch (mStillCaptureStep) {
		case C_WAIT:
			deleteFolder();
			nextAction = 0;
			len = 500;
			break;
		case C_FOCUS:
			if (randomfocus > 0) {
				nextAction = 610;
				len = 100;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_CAPTURE:
			nextAction = 600;
			// The capture delay is the still timer when one is set, otherwise burstingTimer.
			if (timer > 0) {
				len = (int) timer;
			} else {
				len = burstingTimer;
			}
			mStressCaptureCount++;
			dumpLog("CameraApp","services, capture=" + mStressCaptureCount);
			break;
		case C_CAPTURE_STOP:
			nextAction = 608;
			// A burst capture gets 500 ms after the stop code before the next step; a non-burst
			// capture gets only 10 ms.
			if (TestControl.burstEnabled) {
				len = 500;
			} else {
				len = 10;
			}
			break;
		case C_CLEAR_VIEWER:
			if (clearviewer > 0) {
				nextAction = 611;
				len = 1000;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_END:
			nextAction = 0;
			len = 1000;
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		if (mStillCaptureStep.ordinal() != STILL_CAPTURE_STEP.C_END.ordinal()) {
			mStillCaptureStep = STILL_CAPTURE_STEP.values()[mStillCaptureStep
					.ordinal() + 1];
		} else {
			// With clear-viewer on, the runner stays on C_END and repeats it every 1000 ms while
			// the camera view state is not valid. The cycle restarts when clear-viewer is off or
			// isCamViewStateValid() holds.
			if ((clearviewer <= 0) || (isCamViewStateValid())) {
				mStillCaptureStep = STILL_CAPTURE_STEP.C_WAIT;
				closeDump();
			}
		}

		// The step has already advanced when the limit is checked. On reaching the limit, message
		// 2 is sent (when a controller exists) and nothing is reposted.
		if ((limitCaptureCount > 0) && (mStressCaptureCount >= limitCaptureCount)) {
			dumpLog("CameraApp","services, limit capture reached "
					+ limitCaptureCount + " , force closed!!!!!");
			if (mController != null) {
				ControllerMessages.sendEmptyMessage(mController, 2);
			}
		} else {
			// Action 0 marks a wait-only step, so no message is sent and only the delay applies.
			if (nextAction > 0) {
				Message msg = null;
				msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
				if (mController != null) {
					ControllerMessages.sendMessage(mController, msg);
				}
			}
			mHandler.postDelayed(mTestRunnable, len);
		}
	}

	/**
	 * Switches to video, optionally focuses, records for the recording option (default 10000 ms),
	 * stops and waits 10000 ms, optionally clears, then waits 1000 ms. This runner has no capture
	 * limit, so it cycles until stopped.
	 */
	final void runVideoCapture() {
		long len = 0;
		int nextAction = 0;
		switch (mVideoCaptureStep) {
		case C_SWITCH_TO_VIDEO:
			deleteFolder();
			nextAction = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			len = 1500;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_FOCUS:
			if (randomfocus > 0) {
				nextAction = 610;
				len = 100;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_RECORDING:
			nextAction = 601;
			if (recording > 0) {
				len = recording;
			} else {
				len = 10000;
			}
			mStressRecordingCount++;
			// The toast shows whole seconds by integer division, so 7500 ms shows as 7.
			Toast.makeText(mContext, "recording time=" + (long) (len / 1000),
					Toast.LENGTH_LONG).show();
			dumpLog("CameraApp","services, count recording="
					+ mStressRecordingCount);
			break;
		case C_RECORDING_STOP:
			nextAction = 602;
			len = 10000;
			break;
		case C_CLEAR_VIEWER:
			if (clearviewer > 0) {
				nextAction = 611;
				len = 1000;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_END:
			nextAction = 0;
			len = 1000;
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		if (mVideoCaptureStep.ordinal() != VIDEO_CAPTURE_STEP.C_END.ordinal()) {
			mVideoCaptureStep = VIDEO_CAPTURE_STEP.values()[mVideoCaptureStep
					.ordinal() + 1];
		} else {
			mVideoCaptureStep = VIDEO_CAPTURE_STEP.C_SWITCH_TO_VIDEO;
			closeDump();
		}

		if (nextAction > 0) {
			Message msg = null;
			msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
			if (mController != null) {
				ControllerMessages.sendMessage(mController, msg);
			}
		}
		mHandler.postDelayed(mTestRunnable, len);
	}

	final void runVideoRecordCaptureImage() {
		// len starts at 5000, and C_RECORDING leaves it there, so recording runs 5000 ms before
		// the first of five captures. Each capture waits the timer or 5000 ms, so the stop follows
		// after 5000 + 5 × that delay. With no timer that is 30000 ms, which the toast reports as
		// 30.
		long len = 5000;
		int nextAction = 0;
		switch (mVideoRecordCaptureImageStep) {
		case C_SWITCH_TO_VIDEO:
			deleteFolder();
			nextAction = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			len = 1500;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_FOCUS:
			if (randomfocus > 0) {
				nextAction = 610;
				len = 100;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_RECORDING:
			long recordTime = 5000;
			nextAction = 601;
			if (timer > 0) {
				recordTime = (int) timer;
			} 
			mStressRecordingCount++;
			// five capture steps follow while recording
			Toast.makeText(mContext, "recording time=" + (recordTime * 5 + 5000) / 1000,
					Toast.LENGTH_LONG).show();
			dumpLog("CameraApp","services, count recording="
					+ mStressRecordingCount);
			break;
		case C_CAPTURE1:
		case C_CAPTURE2:
		case C_CAPTURE3:
		case C_CAPTURE4:
		case C_CAPTURE5:
			// Captures during recording send 600 and add to mStressCaptureCount, but this runner
			// has no limit check.
			nextAction = 600;
			if (timer > 0) {
				len = (int) timer;
			} else {
				len = 5000;
			}
			mStressCaptureCount++;
			dumpLog("CameraApp","services, count capture="
					+ mStressCaptureCount);
			break;
		case C_RECORDING_STOP:
			nextAction = 602;
			len = 10000;
			break;
		case C_CLEAR_VIEWER:
			if (clearviewer > 0) {
				nextAction = 611;
				len = 1000;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_END:
			nextAction = 0;
			len = 1000;
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		if (mVideoRecordCaptureImageStep.ordinal() != VIDEO_RECORD_CAPTUREIMAGE_STEP.C_END.ordinal()) {
			mVideoRecordCaptureImageStep = VIDEO_RECORD_CAPTUREIMAGE_STEP.values()[mVideoRecordCaptureImageStep
					.ordinal() + 1];
		} else {
			mVideoRecordCaptureImageStep = VIDEO_RECORD_CAPTUREIMAGE_STEP.C_SWITCH_TO_VIDEO;
			closeDump();
		}

		if (nextAction > 0) {
			Message msg = null;
			msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
			if (mController != null) {
				ControllerMessages.sendMessage(mController, msg);
			}
		}
		mHandler.postDelayed(mTestRunnable, len);
	}

	/**
	 * Cycle: switch to still (5000 ms), capture (timer or burstingTimer, which is 3000 by default
	 * for this case), stop (500 or 10 ms), then switch camera with 604 (10000 ms). Every step
	 * sends its message.
	 */
	final void runStillSwitchCapture() {
		int len = 0;
		int nextAction = 0;
		switch (mStillSwitchCaptureStep) {
		case C_SWITCH_TO_STILL:
			deleteFolder();
			nextAction = 603;
			mCameraMode = CameraMode.CAM_STILL;
			len = 5000;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_CAPTURE:
			nextAction = 600;
			if (timer > 0) {
				len = (int) timer;
			} else {
				len = burstingTimer;
			}
			mStressCaptureCount++;
			dumpLog("CameraApp","services, count capture="
					+ mStressCaptureCount);
			break;
		case C_CAPTURE_STOP:
			nextAction = 608;
			if (TestControl.burstEnabled) {
				len = 500;
			} else {
				len = 10;
			}
			break;
		case C_SWITCH_CAMERA:
			nextAction = 604;
			len = 10000;
			mSwitchingCameraCounter++;
			dumpLog("CameraApp","services, count switching camera="
					+ mSwitchingCameraCounter);
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		// Here the limit check comes before the step advances, so on stopping the step stays on
		// the one that reached the limit.
		if ((limitCaptureCount > 0) && (mStressCaptureCount >= limitCaptureCount)) {
			dumpLog("CameraApp","services, limit capture reached of "
					+ limitCaptureCount + ", force close!!!!!!");
			ControllerMessages.sendEmptyMessage(mController, 2);
		} else {
			if (mStillSwitchCaptureStep.ordinal() != STILL_SWITCH_CAPTURE_STEP.C_SWITCH_CAMERA
					.ordinal()) {
				mStillSwitchCaptureStep = STILL_SWITCH_CAPTURE_STEP.values()[mStillSwitchCaptureStep
						.ordinal() + 1];
			} else {
				mStillSwitchCaptureStep = STILL_SWITCH_CAPTURE_STEP.C_SWITCH_TO_STILL;
				closeDump();
			}
			Message msg = null;
			msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
			ControllerMessages.sendMessage(mController, msg);
			mHandler.postDelayed(mTestRunnable, len);
		}
	}

	/**
	 * Switches to video for 1500 ms, records for the recording option or 10000 ms, stops and waits
	 * 10000 ms, then switches camera and waits 10000 ms. There is no limit check, so it cycles
	 * until stopped.
	 */
	final void runVideoSwitchCapture() {
		long len = 0;
		int nextAction = 0;
		switch (mVideoSwitchCaptureStep) {
		case C_SWITCH_TO_VIDEO:
			deleteFolder();
			nextAction = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			len = 1500;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_RECORDING:
			nextAction = 601;
			if (recording > 0) {
				len = recording;
			} else {
				len = 10000;
			}
			mStressRecordingCount++;
			Toast.makeText(mContext, "recording time=" + (long) (len / 1000),
					Toast.LENGTH_LONG).show();
			dumpLog("CameraApp","services, count recording="
					+ mStressRecordingCount);
			break;
		case C_RECORDING_STOP:
			nextAction = 602;
			len = 10000;
			break;
		case C_SWITCH_CAMERA:
			nextAction = 604;
			len = 10000;
			mSwitchingCameraCounter++;
			dumpLog("CameraApp","services, count switching camera="
					+ mSwitchingCameraCounter);
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		if (mVideoSwitchCaptureStep.ordinal() != VIDEO_SWITCH_CAPTURE_STEP.C_SWITCH_CAMERA
				.ordinal()) {
			mVideoSwitchCaptureStep = VIDEO_SWITCH_CAPTURE_STEP.values()[mVideoSwitchCaptureStep
					.ordinal() + 1];
		} else {
			mVideoSwitchCaptureStep = VIDEO_SWITCH_CAPTURE_STEP.C_SWITCH_TO_VIDEO;
			closeDump();
		}

		Message msg = null;
		msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
		ControllerMessages.sendMessage(mController, msg);
		mHandler.postDelayed(mTestRunnable, len);
	}

	/**
	 * After switch, capture and stop, C_CLOSE_CAMERA sends 605 and waits 15000 ms. At
	 * C_OPEN_CAMERA, a null controller with a live context means stopTest has run, so the activity
	 * is relaunched. Otherwise the runner waits 15000 ms and wraps to the start.
	 */
	final void runStillCaptureLeaving() {
		int len = 0;
		int nextAction = 0;
		switch (mStillCaptureLeavingStep) {
		case C_SWITCH_TO_STILL:
			deleteFolder();
			nextAction = 603;
			mCameraMode = CameraMode.CAM_STILL;
			len = 500;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_CAPTURE:
			nextAction = 600;
			if (timer > 0) {
				len = (int) timer;
			} else {
				len = burstingTimer;
			}
			mStressCaptureCount++;
			dumpLog("CameraApp","services, count capture="
					+ mStressCaptureCount);
			break;
		case C_CAPTURE_STOP:
			nextAction = 608;
			if (TestControl.burstEnabled) {
				len = 1000;
			} else {
				len = 10;
			}
			break;
		case C_CLOSE_CAMERA:
			nextAction = 605;
			len = 15000;
			mStressCloseCount++;
			dumpLog("CameraApp","services, count close camera="
					+ mStressCloseCount);
			break;
		case C_OPEN_CAMERA:
			// The relaunch intent rebuilds the bound options under the same keys onBind reads, so
			// the new run gets the same settings. delete-file is passed as "false" only when
			// deletion was off.
			if ((mController == null) && (mContext != null)) {
				dumpLog("CameraApp","services, camera controller not found, open camera");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(mContext
						.getPackageName(), "com.teltario.camera.CameraApp"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("test", "true");
				intent.putExtra("test-case", "still-capture-leaving");
				if (shutterAnimationOption != null) {
					intent.putExtra("shutter-animation",
							shutterAnimationOption);
				}
				if (burstModeOption != null) {
					intent.putExtra("burst-mode", burstModeOption);
				}
				if (notdeletefile > 0) {
					intent.putExtra("delete-file", "false");
				}
				if (timer > 0) {
					intent.putExtra("still-timer-interval", timer);
				}
				if (recording > 0) {
					intent.putExtra("video-recording-time", recording);
				}
				if (limitCaptureCount > 0) {
					intent.putExtra("limit-capture", limitCaptureCount);
				}
				intent.putExtra("random-focus", randomfocus > 0);
				intent.putExtra("clear-viewer", clearviewer > 0);
				mStressOpenCount++;
				dumpLog("CameraApp","services, count open camera="
						+ mStressOpenCount);
				((Context) mContext).startActivity(intent);
				// Dropping the handler and returning skips both the step advance and the repost,
				// so no further tick comes from this runner.
				mHandler = null;
				return;
			}
			nextAction = 0;
			len = 15000;
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		// Limit check before advancing, as in runStillSwitchCapture; only capture steps raise the
		// count.
		if ((limitCaptureCount > 0) && (mStressCaptureCount >= limitCaptureCount)) {
			dumpLog("CameraApp","services, limit capture reached, force close!!!!!!");
			ControllerMessages.sendEmptyMessage(mController, 2);
		} else {
			if (mStillCaptureLeavingStep.ordinal() != STILL_CAPTURE_LEAVING_STEP.C_OPEN_CAMERA
					.ordinal()) {
				mStillCaptureLeavingStep = STILL_CAPTURE_LEAVING_STEP.values()[mStillCaptureLeavingStep
						.ordinal() + 1];
			} else {
				mStillCaptureLeavingStep = STILL_CAPTURE_LEAVING_STEP.C_SWITCH_TO_STILL;
				closeDump();
			}

			Message msg = null;
			msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
			ControllerMessages.sendMessage(mController, msg);
			mHandler.postDelayed(mTestRunnable, len);
		}
	}

	/**
	 * Recording waits the recording option plus 3000 ms, or 8000 ms without it, and the toast
	 * takes the 3000 off again. Example: recording 6000 gives a 9000 ms wait and shows 6. If the
	 * controller is still present at the open step, the runner waits 3000 ms and wraps.
	 */
	final void runVideoCaptureLeaving() {
		long len = 0;
		int nextAction = 0;
		switch (mVideoCaptureLeavingStep) {
		case C_SWITCH_TO_VIDEO:
			deleteFolder();
			nextAction = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			len = 1500;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_RECORDING:
			nextAction = 601;
			if (recording > 0) {
				len = recording + 3000;
			} else {
				len = 8000;
			}
			mStressRecordingCount++;
			Toast.makeText(mContext, "recording time=" + (long) ((len - 3000) / 1000),
					Toast.LENGTH_LONG).show();
			dumpLog("CameraApp","services, count recording="
					+ mStressRecordingCount);
			break;
		case C_RECORDING_STOP:
			nextAction = 602;
			len = 5000;
			break;
		case C_CLOSE_CAMERA:
			nextAction = 605;
			len = 15000;
			mStressCloseCount++;
			dumpLog("CameraApp","services, count close camera="
					+ mStressCloseCount);
			break;
		case C_OPEN_CAMERA:
			if ((mController == null) && (mContext != null)) {
				dumpLog("CameraApp","services, camera controller not found, open camera");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// Unlike runStillCaptureLeaving, the activity class name is built from the
				// context's package name.
				intent.setComponent(new ComponentName(mContext
						.getPackageName(), mContext.getPackageName()
						+ ".CameraApp"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("test", "true");
				intent.putExtra("test-case", "video-record-leaving");
				if (shutterAnimationOption != null) {
					intent.putExtra("shutter-animation",
							shutterAnimationOption);
				}
				if (burstModeOption != null) {
					intent.putExtra("burst-mode", burstModeOption);
				}
				if (notdeletefile > 0) {
					intent.putExtra("delete-file", "false");
				}
				if (timer > 0) {
					intent.putExtra("still-timer-interval", timer);
				}
				if (recording > 0) {
					intent.putExtra("video-recording-time", recording);
				}
				if (limitCaptureCount > 0) {
					intent.putExtra("limit-capture", limitCaptureCount);
				}
				intent.putExtra("random-focus", randomfocus > 0);
				intent.putExtra("clear-viewer", clearviewer > 0);
				mStressOpenCount++;
				dumpLog("CameraApp","services, count open camera="
						+ mStressOpenCount);
				((Context) mContext).startActivity(intent);
				mHandler = null;
				return;
			}
			nextAction = 0;
			len = 3000;
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		if (mVideoCaptureLeavingStep.ordinal() != VIDEO_CAPTURE_LEAVING_STEP.C_OPEN_CAMERA
				.ordinal()) {
			mVideoCaptureLeavingStep = VIDEO_CAPTURE_LEAVING_STEP.values()[mVideoCaptureLeavingStep
					.ordinal() + 1];
		} else {
			mVideoCaptureLeavingStep = VIDEO_CAPTURE_LEAVING_STEP.C_SWITCH_TO_VIDEO;
			closeDump();
		}

		Message msg = null;
		msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
		ControllerMessages.sendMessage(mController, msg);
		mHandler.postDelayed(mTestRunnable, len);
	}

	/**
	 * Same recording-with-five-captures timing as runVideoRecordCaptureImage: the stop follows
	 * after 5000 + 5 × the capture delay. Then come a 5000 ms stop wait, an optional clear, the
	 * close and the relaunch. There is no limit check.
	 */
	final void runVideoRecordCaptureImageLeaving() {
		long len = 5000;
		int nextAction = 0;
		switch (mVideoRecordCaptureImageLeavingStep) {
		case C_SWITCH_TO_VIDEO:
			deleteFolder();
			nextAction = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			len = 1500;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_FOCUS:
			if (randomfocus > 0) {
				nextAction = 610;
				len = 100;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_RECORDING:
			long recordTime = 5000;
			nextAction = 601;
			if (timer > 0) {
				recordTime = (int) timer;
			} 
			mStressRecordingCount++;
			// five capture steps follow while recording
			Toast.makeText(mContext, "recording time=" + (recordTime * 5 + 5000) / 1000,
					Toast.LENGTH_LONG).show();
			dumpLog("CameraApp","services, count recording="
					+ mStressRecordingCount);
			break;
		case C_CAPTURE1:
		case C_CAPTURE2:
		case C_CAPTURE3:
		case C_CAPTURE4:
		case C_CAPTURE5:
			nextAction = 600;
			if (timer > 0) {
				len = (int) timer;
			} else {
				len = 5000;
			}
			mStressCaptureCount++;
			dumpLog("CameraApp","services, count capture="
					+ mStressCaptureCount);
			break;
		case C_RECORDING_STOP:
			nextAction = 602;
			len = 5000;
			break;
		case C_CLEAR_VIEWER:
			if (clearviewer > 0) {
				nextAction = 611;
				len = 1000;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_CLOSE_CAMERA:
			nextAction = 605;
			len = 15000;
			mStressCloseCount++;
			dumpLog("CameraApp","services, count close camera="
					+ mStressCloseCount);
			break;
		case C_OPEN_CAMERA:
			if ((mController == null) && (mContext != null)) {
				dumpLog("CameraApp","services, camera controller not found, open camera");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(mContext
						.getPackageName(), mContext.getPackageName()
						+ ".CameraApp"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("test", "true");
				intent.putExtra("test-case", "video-record-captureImage-leaving");
				if (shutterAnimationOption != null) {
					intent.putExtra("shutter-animation",
							shutterAnimationOption);
				}
				if (burstModeOption != null) {
					intent.putExtra("burst-mode", burstModeOption);
				}
				if (notdeletefile > 0) {
					intent.putExtra("delete-file", "false");
				}
				if (timer > 0) {
					intent.putExtra("still-timer-interval", timer);
				}
				if (recording > 0) {
					intent.putExtra("video-recording-time", recording);
				}
				if (limitCaptureCount > 0) {
					intent.putExtra("limit-capture", limitCaptureCount);
				}
				intent.putExtra("random-focus", randomfocus > 0);
				intent.putExtra("clear-viewer", clearviewer > 0);
				mStressOpenCount++;
				dumpLog("CameraApp","services, count open camera="
						+ mStressOpenCount);
				((Context) mContext).startActivity(intent);
				mHandler = null;
				return;
			}
			nextAction = 0;
			len = 3000;
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		if (mVideoRecordCaptureImageLeavingStep.ordinal() != VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_OPEN_CAMERA
				.ordinal()) {
			mVideoRecordCaptureImageLeavingStep = VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.values()[mVideoRecordCaptureImageLeavingStep
					.ordinal() + 1];
		} else {
			mVideoRecordCaptureImageLeavingStep = VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_SWITCH_TO_VIDEO;
			closeDump();
		}

		Message msg = null;
		msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
		ControllerMessages.sendMessage(mController, msg);
		mHandler.postDelayed(mTestRunnable, len);
	}

	
	/**
	 * One round covers still and then video. It runs switch to still (5000 ms), optional focus,
	 * capture, stop (1500 ms either way) and two optional clear steps. Then come switch to video
	 * (5000 ms), recording, and a stop with a 10000 ms wait.
	 */
	final void runComplex() {
		long len = 0;
		int nextAction = 0;
		switch (mComplexStep) {
		case C_SWITCH_TO_STILL:
			deleteFolder();
			nextAction = 603;
			mCameraMode = CameraMode.CAM_STILL;
			len = 5000;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_FOCUS:
			if (randomfocus > 0) {
				nextAction = 610;
				len = 100;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_CAPTURE:
			nextAction = 600;
			if (timer > 0) {
				len = (int) timer;
			} else {
				len = burstingTimer;
			}
			mStressCaptureCount++;
			dumpLog("CameraApp","services, capture=" + mStressCaptureCount);
			break;
		case C_CAPTURE_STOP:
			nextAction = 608;
			if (TestControl.burstEnabled) {
				len = 1500;
			} else {
				len = 1500;
			}
			break;
		case C_CLEAR_VIEWER:
		case C_CLEAR_VIEWER1:
			if (clearviewer > 0) {
				nextAction = 611;
				len = 1000;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_SWITCH_TO_VIDEO:
			nextAction = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			len = 5000;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_RECORDING:
			nextAction = 601;
			if (recording > 0) {
				len = recording;
			} else {
				len = 10000;
			}
			// 5000 ms is added to every recording wait, and the toast includes it, so the default
			// shows 15.
			len += 5000;
			mStressRecordingCount++;
			Toast.makeText(mContext, "recording time=" + (long) (len / 1000),
					Toast.LENGTH_LONG).show();
			dumpLog("CameraApp","services, video=" + mStressRecordingCount);
			break;
		case C_RECORDING_STOP:
			nextAction = 602;
			len = 10000;
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}
		// Only the capture step raises mStressCaptureCount, so recordings do not count toward the
		// limit.
		if ((limitCaptureCount > 0) && (mStressCaptureCount >= limitCaptureCount)) {
			dumpLog("CameraApp","services, limit capture reached, force close!!!!!!");
			ControllerMessages.sendEmptyMessage(mController, 2);
		} else {
			if (mComplexStep.ordinal() != COMPLEX_STEP.C_RECORDING_STOP
					.ordinal()) {
				mComplexStep = COMPLEX_STEP.values()[mComplexStep.ordinal() + 1];
			} else {
				mComplexStep = COMPLEX_STEP.C_SWITCH_TO_STILL;
				closeDump();
			}

			Message msg = null;
			msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
			ControllerMessages.sendMessage(mController, msg);
			mHandler.postDelayed(mTestRunnable, len);
		}
	}

	/**
	 * Before one recording, close and relaunch, the focus, capture, stop and clear steps repeat in
	 * blocks. No step here changes mCameraMode, so every message in the round carries CAM_STILL.
	 * Each capture wait gets an extra 500 ms, making it 600 ms with default settings.
	 */
	final void runComplexLeaving() {
		long len = 0;
		int nextAction = 0;
		switch (mComplexLeavingStep) {
		case C_SWITCH_TO_STILL:
			deleteFolder();
			nextAction = 603;
			mCameraMode = CameraMode.CAM_STILL;
			len = 5000;
			mSwitchingCounter++;
			dumpLog("CameraApp","services, count switching mode="
					+ mSwitchingCounter);
			break;
		case C_FOCUS:
		case C_FOCUS1:
		case C_FOCUS2:
		case C_FOCUS3:
			if (randomfocus > 0) {
				nextAction = 610;
				len = 100;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_CAPTURE:
		case C_CAPTURE1:
		case C_CAPTURE2:
			nextAction = 600;
			if (timer > 0) {
				len = (int) timer;
			} else {
				len = burstingTimer;
			}
			len += 500;
			mStressCaptureCount++;
			dumpLog("CameraApp","services, capture=" + mStressCaptureCount);
			break;
		case C_CAPTURE_STOP:
		case C_CAPTURE_STOP1:
			nextAction = 608;
			if (TestControl.burstEnabled) {
				len = 500;
			} else {
				len = 500;
			}
			break;
		case C_CAPTURE_STOP2:
			nextAction = 608;
			// The last stop waits 1500 ms instead of 500 before the clear steps.
			len = 1500;
			break;
		case C_CLEAR_VIEWER:
		case C_CLEAR_VIEWER1:
		case C_CLEAR_VIEWER2:
			if (clearviewer > 0) {
				nextAction = 611;
				len = 1000;
			} else {
				nextAction = 0;
				len = 0;
			}
			break;
		case C_RECORDING:
			nextAction = 601;
			if (recording > 0) {
				len = recording;
			} else {
				len = 10000;
			}
			len += 5000;
			mStressRecordingCount++;
			Toast.makeText(mContext, "recording time=" + (long) (len / 1000),
					Toast.LENGTH_LONG).show();
			dumpLog("CameraApp","services, video=" + mStressRecordingCount);
			break;
		case C_RECORDING_STOP:
			nextAction = 602;
			len = 10000;
			break;
		case C_CLOSE_CAMERA:
			nextAction = 605;
			len = 15000;
			mStressCloseCount++;
			dumpLog("CameraApp","services, count close camera="
					+ mStressCloseCount);
			break;
		case C_OPEN_CAMERA:
			if ((mController == null) && (mContext != null)) {
				dumpLog("CameraApp","services, camera controller not found, open camera");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(mContext
						.getPackageName(), mContext.getPackageName()
						+ ".CameraApp"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("test", "true");
				intent.putExtra("test-case", "complex-leaving");
				if (shutterAnimationOption != null) {
					intent.putExtra("shutter-animation",
							shutterAnimationOption);
				}
				if (burstModeOption != null) {
					intent.putExtra("burst-mode", burstModeOption);
				}
				if (notdeletefile > 0) {
					intent.putExtra("delete-file", "false");
				}
				if (timer > 0) {
					intent.putExtra("still-timer-interval", timer);
				}
				if (recording > 0) {
					intent.putExtra("video-recording-time", recording);
				}
				if (limitCaptureCount > 0) {
					intent.putExtra("limit-capture", limitCaptureCount);
				}
				intent.putExtra("random-focus", randomfocus > 0);
				intent.putExtra("clear-viewer", clearviewer > 0);
				mStressOpenCount++;
				dumpLog("CameraApp","services, count open camera="
						+ mStressOpenCount);
				((Context) mContext).startActivity(intent);
				mHandler = null;
				return;
			}
			nextAction = 0;
			len = 3000;
			break;
		default:
			nextAction = 0;
			len = 0;
			break;
		}

		if ((limitCaptureCount > 0) && (mStressCaptureCount >= limitCaptureCount)) {
			dumpLog("CameraApp","services, limit capture reached, force close!!!!!!");
			ControllerMessages.sendEmptyMessage(mController, 2);
		} else {
			if (mComplexLeavingStep.ordinal() != COMPLEX_LEAVING_STEP.C_OPEN_CAMERA
					.ordinal()) {
				mComplexLeavingStep = COMPLEX_LEAVING_STEP.values()[mComplexLeavingStep
						.ordinal() + 1];
			} else {
				mComplexLeavingStep = COMPLEX_LEAVING_STEP.C_SWITCH_TO_STILL;
				closeDump();
			}

			Message msg = null;
			msg = Utility.obtainMessage(mCameraMode, 0, 0, nextAction);
			ControllerMessages.sendMessage(mController, msg);
			mHandler.postDelayed(mTestRunnable, len);
		}
	}

	/**
	 * Alternates MediaStore still-image and video camera intents every 2000 ms, clearing the
	 * folder first when allowed. Nothing goes to the controller, and the repost is skipped once
	 * stopTest has dropped the handler.
	 */
	final void runMultipleEntry() {
		long len = 2000;
		Intent intent = null;
		switch (mMultipleEntryStep) {
		case C_SEND_STILL:
			deleteFolder();
			intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mSwitchingCounter++;
			dumpLog("CameraApp","services, multiple-entry count="
					+ mSwitchingCounter);
			break;
		case C_SEND_VIDEO:
			deleteFolder();
			intent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mSwitchingCounter++;
			dumpLog("CameraApp","services, multiple-entry count="
					+ mSwitchingCounter);
			break;
		default:
			len = 0;
			break;
		}
		if (mMultipleEntryStep.ordinal() != MULTIPLE_ENTRY_STEP.C_SEND_VIDEO
				.ordinal()) {
			mMultipleEntryStep = MULTIPLE_ENTRY_STEP.values()[mMultipleEntryStep
					.ordinal() + 1];
		} else {
			mMultipleEntryStep = MULTIPLE_ENTRY_STEP.C_SEND_STILL;
			closeDump();
		}

		if (intent != null) {
			mContext.startActivity(intent);
		}
		if (mHandler != null) {
			mHandler.postDelayed(mTestRunnable, len);
		}
	}
	
	/**
	 * Each round writes and views one burst set, then waits 20000 ms when the image count is 10
	 * and 30000 ms for any other count. When the round count is 0 on entry, nothing is reposted,
	 * which ends the loop.
	 */
	final void runBurstReview() {
		long len = 5000;
		if (0 != mStressBurstReviewCount)	{
			if (10 == Integer.parseInt(mBurstReviewImageNum))	{
				len = 20000;
			} else {
				len = 30000;
			}
			sendBurstViewIntent();
			
			mHandler.postDelayed(mTestRunnable, len);
			// Lowering the count after the repost means a count of 3 gives three rounds, then a
			// fourth tick that stops.
			mStressBurstReviewCount --;
		}
	}
	
	/**
	 * Makes a fresh numbered folder and fills it; generateImageFiles also starts the viewer, and
	 * its boolean result is not checked here.
	 */
	private void sendBurstViewIntent()	{
		File testFolder = checkDirectory();
		generateImageFiles(testFolder);
		
		return;
	}
	
	/**
	 * Tries BURST_FOLDER + 0, 1, 2 and so on, and returns the first folder that did not exist and
	 * was created; existing folders are skipped. Example: with 0 and 1 present, it creates and
	 * returns /mnt/sdcard/DCIM/Camera/2. If mkdirs fails, the loop breaks and returns that
	 * uncreated folder.
	 */
	private File checkDirectory ()	{		
		int fileIdx = 0;
		File folderCheck;
		boolean isDirExist = false;
		
		do {
			folderCheck = new File(BURST_FOLDER + fileIdx);
			if (!folderCheck.exists())	{
				isDirExist = folderCheck.mkdirs();				
				if (!isDirExist) {
					break;
				}
			}
			fileIdx++;
		} while (!isDirExist);
			
		Log.v("TestBurstReview", "folder name="+ folderCheck.getPath());
		return folderCheck;
	}
	
	/**
	 * Launches the viewer, then writes images 1 to N (N from mBurstReviewImageNum) as JPEG at
	 * quality 95. Each image is a blue 3264 × 2448 frame labelled "Image<n>" in white. The
	 * do-while writes at least one image, so an N of 0 still yields image 1.
	 */
	private boolean generateImageFiles(File folderCheck)	{
		Bitmap bitMap;
		int imgNum = 1;
		boolean isComplete = true;
		Paint paint = new Paint();
		
		paint.setColor(android.graphics.Color.BLUE);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextSize(100);
		bitMap = Bitmap.createBitmap(3264,
				2448,
				Bitmap.Config.RGB_565);

		// The viewer intent is sent before any image file is written.
		LaunchBurstReview(folderCheck);
		if (bitMap != null)	{
			do {
				Canvas canvas = new Canvas(bitMap);
				canvas.drawRect(0, 0, 3264,
						2448, paint);
				// The paint switches to white for the label and back to blue, because the next
				// frame's fill uses the same paint.
				paint.setColor(Color.WHITE);
				canvas.drawText("Image" + imgNum, 3264/2, 
						2448/2, paint);
				paint.setColor(Color.BLUE);

				// Names follow PIC00001-_NNN.jpg with three-digit padding, so image 7 becomes
				// PIC00001-_007.jpg. This matches the ImagePrefixPath given to the viewer.
				String filename = String.format("_%03d.jpg", imgNum);
				FileOutputStream stream = getOutputStream(folderCheck.getPath() 
						+ "/PIC00001" + "-" + filename);

				// A stream that failed to open skips this image, but the count still advances; a
				// failing close ends the loop early.
				if(stream != null){
					bitMap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
					try {
						stream.close();
					} catch (IOException e) {
						break;
					}
				}
				Log.v("TestBurstReview", "generateImage name=PIC00001" + "-" + filename);
				imgNum++;
				if ((imgNum >  Integer.parseInt(mBurstReviewImageNum)))	{
					isComplete = true;
				}
			} while (imgNum <=  Integer.parseInt(mBurstReviewImageNum));
		}
				
		// Reports false only when a failing close broke the loop with imgNum still below N.
		if (imgNum < Integer.parseInt(mBurstReviewImageNum))	{
			isComplete = false;
		}
		return isComplete;
	}
	
	/**
	 * Starts the burst viewer action with a bundle holding the JPEG type, orientation 0, fixed
	 * latitude and longitude values, the folder, the file-name prefix and the image count as text.
	 * The prefix must match the names generateImageFiles writes.
	 */
	private void LaunchBurstReview(File folderCheck) {
		Intent reviewViewer = new Intent("com.teltario.camera.burst.action.VIEW");
		Bundle b = new Bundle();
		b.putString(Images.Media.MIME_TYPE, IMAGE_JPEG);
		b.putLong(Images.ImageColumns.ORIENTATION, 0);
		b.putDouble(Images.ImageColumns.LATITUDE, 25.120272);
		b.putDouble(Images.ImageColumns.LONGITUDE,  121.50125900000000);
		b.putString("BurstFolder", folderCheck.getPath());
		b.putString("ImagePrefixPath", folderCheck.getPath() + "/" + "PIC00001" + "-");
		b.putString("test-case", "test-burst-review");
		b.putString("ImageCount", mBurstReviewImageNum);
		reviewViewer.putExtras(b);
		reviewViewer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(reviewViewer);		
		Log.v("TestBurstReview", "startActivity Done~");
		return;
	}
	
	/**
	 * Returns null for a null path, or when opening fails after printing the stack trace. An
	 * existing file at the path is truncated.
	 */
	private FileOutputStream getOutputStream(String path) {
		FileOutputStream outputStream = null;
		if (path != null) {
			File file = new File(path);
			try {
				outputStream = new FileOutputStream(file);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return outputStream;
	}
	
	/**
	 * Appends the message and a newline to the log file and flushes after each line. On first use
	 * after closeDump, it opens the stream in append mode. Open and write errors are caught and
	 * the file output is skipped; the message still goes to logcat under the CameraApp tag.
	 */
	public static void dumpLog(String tag,String message) {
		if (null != message) {
			if (null == logFile) {
				Log.v("CameraApp", "services, create logFile!!");
				logFile = new File("/mnt/sdcard/CameraStressTest.log");
			}
			if (null != logFile) {
				if (null == logStream) {
					try {
						logStream = new FileOutputStream(logFile, true);
					} catch (Exception e) {

					}
				}
				try {
				    if (null != logStream) {

				        logStream.write(message.getBytes());
				        logStream.write(nextLine.getBytes());

				        logStream.flush();
				    }
				} catch (Exception e) {

				}
			}
		}
		Log.v("CameraApp", message);
	}
	
	/**
	 * Nulling both fields makes the next dumpLog reopen the file in append mode, so earlier lines
	 * are kept.
	 */
	public static void closeDump() {
		if (logStream != null) {
			try {
				logStream.close();
			} catch (Exception e) {

			}
		}
		logStream = null;
		logFile = null;
	}
	
	/**
	 * Returns false without touching any state when the intent has no test-case. Otherwise it
	 * stores the options, sets mContext and selects a mode. Any other test-case text still returns
	 * true with mTestMode null, so starTest only logs a failure.
	 */
	@Override
	public boolean onBind(Context context, Intent intent) {
		boolean handled = false;
		Bundle extras = intent.getExtras();
		String testCase = extras.getString("test-case");
		if (testCase == null) {
			return handled;
		} else {
			shutterAnimationEnabled = extras.getString("shutter-animation");
			burstMode = extras.getString("burst-mode");
			shutterAnimationOption = shutterAnimationEnabled;
			burstModeOption = burstMode;
		}
		String notDelete = extras.getString("delete-file");
		
		// Absent boolean extras read as false, and absent long extras as 0, which turns each
		// option off.
		boolean random = extras.getBoolean("random-focus");
		boolean clear = extras.getBoolean("clear-viewer");
		clearviewer = clear ? 1 : 0;
		burstingTimer = 100;
		// Deletion is turned off only when delete-file equals "false", ignoring case; a missing or
		// different value keeps it on.
		notdeletefile = ((notDelete == null) || (!notDelete.equalsIgnoreCase("false"))) ? 0
				: 1;
		randomfocus = random ? 1 : 0;
		timer = extras.getLong("still-timer-interval", 0);
		recording = extras.getLong("video-recording-time", 0);
		limitCaptureCount = extras.getLong("limit-capture", 0);
		mStressBurstReviewCount = extras.getInt("test-burst-review-count", 0);
		mBurstReviewImageNum = extras.getString("burst-review-imagenum", "0");
		mContext = context;
		// The four leaving cases keep the counters and mCameraMode, so totals run on across
		// relaunches. All other cases reset them first.
		if (testCase.equalsIgnoreCase("still-capture-leaving")) {
			mStillCaptureLeavingStep = STILL_CAPTURE_LEAVING_STEP.C_SWITCH_TO_STILL;
			mTestMode = mStillCaptureLeavingStep;
			handled = true;
		} else if (testCase.equalsIgnoreCase("video-record-leaving")) {
			mVideoCaptureLeavingStep = VIDEO_CAPTURE_LEAVING_STEP.C_SWITCH_TO_VIDEO;
			mTestMode = mVideoCaptureLeavingStep;
			handled = true;
		} else if (testCase.equalsIgnoreCase("video-record-captureImage-leaving")) {
			mVideoRecordCaptureImageLeavingStep = VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_SWITCH_TO_VIDEO;
			mTestMode = mVideoRecordCaptureImageLeavingStep;
			handled = true;
		}else if (testCase.equalsIgnoreCase("complex-leaving")) {
			mComplexLeavingStep = COMPLEX_LEAVING_STEP.C_SWITCH_TO_STILL;
			mTestMode = mComplexLeavingStep;
			handled = true;
		} else {
			mTestMode = null;
			mCameraMode = null;
			mSwitchingCounter = 0;
			mSwitchingCameraCounter = 0;
			mStressCaptureCount = 0;
			mStressRecordingCount = 0;
			mStressCloseCount = 0;
			mStressOpenCount = 0;

			if (testCase.equalsIgnoreCase("switching")) {
				mSwitchingStep = SWITCHING_STEP.C_WAIT;
				mTestMode = mSwitchingStep;
			} else if (testCase.equalsIgnoreCase("still-capture")) {
				mStillCaptureStep = STILL_CAPTURE_STEP.C_WAIT;
				mTestMode = mStillCaptureStep;
			} else if (testCase.equalsIgnoreCase("video-record")) {
				mVideoCaptureStep = VIDEO_CAPTURE_STEP.C_SWITCH_TO_VIDEO;
				mTestMode = mVideoCaptureStep;
			} else if (testCase.equalsIgnoreCase("video-record-captureImage")) {
				mVideoRecordCaptureImageStep = VIDEO_RECORD_CAPTUREIMAGE_STEP.C_SWITCH_TO_VIDEO;
				mTestMode = mVideoRecordCaptureImageStep;
			} else if (testCase.equalsIgnoreCase("still-switch-capture")) {
				mStillSwitchCaptureStep = STILL_SWITCH_CAPTURE_STEP.C_SWITCH_TO_STILL;
				mTestMode = mStillSwitchCaptureStep;
				// Still-switch-capture uses a 3000 ms capture delay by default; every other case
				// keeps the 100 set above.
				burstingTimer = 3000;
			} else if (testCase.equalsIgnoreCase("video-switch-capture")) {
				mVideoSwitchCaptureStep = VIDEO_SWITCH_CAPTURE_STEP.C_SWITCH_TO_VIDEO;
				mTestMode = mVideoSwitchCaptureStep;
			} else if (testCase.equalsIgnoreCase("complex")) {
				mComplexStep = COMPLEX_STEP.C_SWITCH_TO_STILL;
				mTestMode = mComplexStep;
			} else if (testCase.equalsIgnoreCase("pad-landscape-switch")) {
				mPadLandscapeSwitchingStep = PAD_LANDSCAPE_SWITCHING_STEP.C_WAIT;
				mTestMode = mPadLandscapeSwitchingStep;
			} else if (testCase.equalsIgnoreCase("double-entry")) {
				mMultipleEntryStep = MULTIPLE_ENTRY_STEP.C_SEND_STILL;
				mTestMode = mMultipleEntryStep;
			} else if (testCase.equalsIgnoreCase("burst-review")) {
				mBurstReviewStep = BURST_REVIEW_STEP.C_REVIEW;
				mTestMode = mBurstReviewStep;
			}
			dumpLog("CameraApp","services, testCase="
					+ testCase+"capture timer="+timer);
			handled = true;
		}
		return handled;
	}

	private Runnable mTestRunnable = new Runnable() {
		public void run() {
			// the bound options (shutter animation, burst) reach the controller ahead of the step
			prepareShutterAnimation();
			prepareBurst();
			// The dispatcher runs directly on this thread, after the option messages have been
			// sent.
			mInterceptTestRunnable.run();
		}
	};

	/**
	 * Checks mTestMode against the first constant of each step enum in turn. A null or unmatched
	 * value runs nothing, and since nothing reposts the runnable, the loop stops.
	 */
	private Runnable mInterceptTestRunnable = new Runnable() {
		public void run() {
			if (mTestMode == MULTIPLE_ENTRY_STEP.C_SEND_STILL) {
				runMultipleEntry();
			} else if (mTestMode == SWITCHING_STEP.C_WAIT) {
				runSwitching();
			} else if (mTestMode == STILL_CAPTURE_STEP.C_WAIT) {
				runStillCapture();
			} else if (mTestMode == VIDEO_CAPTURE_STEP.C_SWITCH_TO_VIDEO) {
				runVideoCapture();
			} else if (mTestMode == VIDEO_RECORD_CAPTUREIMAGE_STEP.C_SWITCH_TO_VIDEO) {
				runVideoRecordCaptureImage();
			} else if (mTestMode == STILL_SWITCH_CAPTURE_STEP.C_SWITCH_TO_STILL) {
				runStillSwitchCapture();
			} else if (mTestMode == VIDEO_SWITCH_CAPTURE_STEP.C_SWITCH_TO_VIDEO) {
				runVideoSwitchCapture();
			} else if (mTestMode == STILL_CAPTURE_LEAVING_STEP.C_SWITCH_TO_STILL) {
				runStillCaptureLeaving();
			} else if (mTestMode == VIDEO_CAPTURE_LEAVING_STEP.C_SWITCH_TO_VIDEO) {
				runVideoCaptureLeaving();
			} else if (mTestMode == VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_SWITCH_TO_VIDEO) {
				runVideoRecordCaptureImageLeaving();
			} else if (mTestMode == COMPLEX_STEP.C_SWITCH_TO_STILL) {
				runComplex();
			} else if (mTestMode == COMPLEX_LEAVING_STEP.C_SWITCH_TO_STILL) {
				runComplexLeaving();
			} else if (mTestMode == PAD_LANDSCAPE_SWITCHING_STEP.C_WAIT) {
				runPadLandscapeSwitching();
			} else if (mTestMode == BURST_REVIEW_STEP.C_REVIEW) {
				runBurstReview();
			}
		}
	};

	/**
	 * handleMessage only defers to Handler, so this handler serves just the postDelayed ticks. The
	 * implicit no-argument Handler constructor ties it to the looper of the thread that creates
	 * the service object.
	 */
	public static class MainHandler extends Handler {
	   final TestServices this$0;

	   protected MainHandler(TestServices services) {
	      this.this$0 = services;
	   }

	   @Override
	   public void handleMessage(Message message) {
	      super.handleMessage(message);
	   }
	}
}
