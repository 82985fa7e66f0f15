/*
 * A bound service that drives scripted camera stress tests by posting one Runnable to its own
 * Handler again and again. onBind reads the test case and its settings from the binding Intent's
 * extras into static fields, and stores one enum value in mTestMode. The runtime type of that
 * value picks which runner the Runnable calls. The client then passes its controller to starTest.
 * Each runner handles the current step of its own static step field, moves that field to the next
 * step, sends a message to the controller's handler and reposts the Runnable with that step's
 * delay. The "leaving" cases close the camera and relaunch the activity with the same extras, so
 * that a fresh bind continues the run while the static counters keep their totals. dumpLog and
 * closeDump share one append-mode log file, which is closed at the end of each cycle.
 */
package com.teltario.camera;

import com.teltario.camera.config.CameraMode;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.teltario.camera.thumb.ImageStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * All test state except the controller, the handler and the one-shot settings is static, so it
 * lives as long as the process does and not just this service instance; counters can therefore
 * keep counting when a relaunched activity binds again.
 */
public class TestServices extends Service {
	/**
	 * Shared by dumpLog and closeDump; a null stream means the next dumpLog reopens the file in
	 * append mode.
	 */
	private static File logFile = null;
	private static OutputStream logStream = null;

	// common
	static int burstingTimer = 100;
	/**
	 * Still-capture interval in milliseconds from the "still-timer-interval" extra; 0 makes the
	 * capture steps use burstingTimer instead.
	 */
	static long timer = 0;
	/**
	 * Recording length in milliseconds from the "video-recording-time" extra; 0 makes the
	 * recording steps use their own default.
	 */
	static long recording = 0;
	/**
	 * Set to 1 when the "delete-file" extra equals "false" in any letter case; any value above 0
	 * makes deleteFolder return without touching files.
	 */
	static long notdeletefile = 0;
	/**
	 * Capture count at which a runner that checks it sends message 2 to the controller and stops
	 * reposting; 0 disables the check.
	 */
	static long limitCaptureCount = 0;
	/**
	 * 1 when the "random-focus" extra is true; only then do the focus steps send a message and
	 * wait 100 ms instead of passing straight on.
	 */
	static long randomfocus = 0;
	/**
	 * 1 when the "clear-viewer" extra is true; it enables the clear-viewer steps and, in
	 * runStillCapture, the wait at the end step.
	 */
	static long clearviewer = 0;

	/**
	 * Set by the mode-switch steps and passed into every generated message, so later steps carry
	 * the mode chosen by the last switch.
	 */
	public static CameraMode mCameraMode = null;
	/**
	 * Run counters; onBind sets them to zero for the non-leaving cases but leaves them alone for
	 * the leaving cases, so totals grow across relaunches.
	 */
	public static int mSwitchingCounter = 0;
	public static int mSwitchingCameraCounter = 0;
	public static int mStressCaptureCount = 0;
	public static int mStressRecordingCount = 0;
	public static int mStressCloseCount = 0;
	public static int mStressOpenCount = 0;
	/**
	 * Number of burst-review rounds left; runBurstReview lowers it by one per round and stops at
	 * 0.
	 */
	public static int mStressBurstReviewCount = 0;
	/**
	 * Image count for burst review as a decimal string, parsed with Integer.parseInt wherever it
	 * is used.
	 */
	public static String mBurstReviewImageNum = "";

	/**
	 * Each step enum lists its steps in run order, because every runner advances with
	 * values()[ordinal() + 1] and returns to the first step after the last one; inserting or
	 * moving a constant changes the test sequence.
	 */
	private enum MULTIPLE_ENTRY_STEP {
		C_SEND_STILL, C_SEND_VIDEO
	}

	private enum VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP {
		/**
		 * The leaving sequences end with closing and reopening the camera, and the runners treat
		 * C_OPEN_CAMERA as the end of a cycle.
		 */
		C_SWITCH_TO_VIDEO, C_RECORDING, C_FOCUS, C_CAPTURE1, C_CAPTURE2, C_CAPTURE3, C_CAPTURE4, C_CAPTURE5, C_RECORDING_STOP, C_CLEAR_VIEWER, C_CLOSE_CAMERA, C_OPEN_CAMERA
	}

	private enum VIDEO_CAPTURE_LEAVING_STEP {
		C_SWITCH_TO_VIDEO, C_FOCUS, C_RECORDING, C_RECORDING_STOP, C_CLEAR_VIEWER, C_CLOSE_CAMERA, C_OPEN_CAMERA
	}

	private enum STILL_CAPTURE_LEAVING_STEP {
		C_SWITCH_TO_STILL, C_FOCUS, C_CAPTURE, C_CAPTURE_STOP, C_CLEAR_VIEWER, C_CLOSE_CAMERA, C_OPEN_CAMERA
	}

	private enum VIDEO_SWITCH_CAPTURE_STEP {
		C_SWITCH_TO_VIDEO, C_FOCUS, C_RECORDING, C_RECORDING_STOP, C_CLEAR_VIEWER, C_SWITCH_CAMERA
	}

	private enum STILL_SWITCH_CAPTURE_STEP {
		C_SWITCH_TO_STILL, C_FOCUS, C_CAPTURE, C_CAPTURE_STOP, C_CLEAR_VIEWER, C_SWITCH_CAMERA
	}

	private enum VIDEO_RECORD_CAPTUREIMAGE_STEP {
		C_SWITCH_TO_VIDEO, C_RECORDING, C_FOCUS, C_CAPTURE1, C_CAPTURE2, C_CAPTURE3, C_CAPTURE4, C_CAPTURE5, C_RECORDING_STOP, C_CLEAR_VIEWER, C_END
	}

	private enum VIDEO_CAPTURE_STEP {
		C_SWITCH_TO_VIDEO, C_FOCUS, C_RECORDING, C_RECORDING_STOP, C_CLEAR_VIEWER, C_END
	}

	private enum STILL_CAPTURE_STEP {
		/**
		 * C_WAIT is the step where a still-capture cycle clears the camera folder.
		 */
		C_WAIT, C_FOCUS, C_CAPTURE, C_CAPTURE_STOP, C_CLEAR_VIEWER, C_END
	}

	private enum SWITCHING_STEP {
		C_WAIT, SWITCHING
	}

	private enum PAD_LANDSCAPE_SWITCHING_STEP {
		C_WAIT, SWITCHING
	}

	private enum COMPLEX_LEAVING_STEP {
		C_SWITCH_TO_STILL, C_FOCUS, C_CAPTURE, C_CAPTURE_STOP, C_CLEAR_VIEWER, C_FOCUS1, C_CAPTURE1, C_CAPTURE_STOP1, C_CLEAR_VIEWER1, C_FOCUS2, C_CAPTURE2, C_CAPTURE_STOP2, C_CLEAR_VIEWER2, C_FOCUS3, C_RECORDING, C_RECORDING_STOP, C_CLOSE_CAMERA, C_OPEN_CAMERA
	}

	private enum COMPLEX_STEP {
		C_SWITCH_TO_STILL, C_FOCUS, C_CAPTURE, C_CAPTURE_STOP, C_CLEAR_VIEWER, C_SWITCH_TO_VIDEO, C_RECORDING, C_RECORDING_STOP, C_CLEAR_VIEWER1
	}

	private enum BURST_REVIEW_STEP {
		C_REVIEW
	}

	/**
	 * Holds one enum value, but only its type is read, to pick the runner in mTestRunnable; the
	 * actual step lives in the matching typed field below.
	 */
	private static Object mTestMode = null;
	/**
	 * These start values are reset by onBind for whichever case is selected, so a new bind always
	 * starts that case from its first step.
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
	 * Set by starTest and cleared by stopTest; the leaving runners take null here as a sign that
	 * the camera activity has gone away.
	 */
	private CameraAppController mController = null;
	/**
	 * Set to null by stopTest in non-leaving modes and after a relaunch, which makes any Runnable
	 * already posted return at its first check.
	 */
	private MainHandler mHandler = new MainHandler();
	/**
	 * One-shot values from the bind extras; the prepare methods send them once on the next run and
	 * then set them back to null.
	 */
	String shutterAnimationEnabled = null;
	String burstMode = null;
	/**
	 * Kept copies of the bind values, so the relaunch Intent can pass them on after the one-shot
	 * fields have been cleared.
	 */
	private String leavingShutterAnimation = null;
	private String leavingBurstMode = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed, and the log line
		// records each start request.
		dumpLog("CameraApp", "services, start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		dumpLog("CameraApp", "services, destroy");
		// Closes the shared log stream so the last lines written reach the file.
		closeDump();
	}

	/**
	 * Needs a test mode set by a previous onBind; without it, or without a controller, nothing is
	 * posted and the failure is only logged.
	 */
	public void starTest(CameraAppController controller) {
		mController = controller;
		if (mController == null || mTestMode == null) {
			dumpLog("CameraApp", "services, start test failed");
			return;
		}
		mController.ensureTestControl();
		dumpLog("CameraApp", "services, start test");
		// The handler is null again after a leaving relaunch or a stopTest, so a new one is made
		// before the first step is posted.
		if (mHandler == null) {
			mHandler = new MainHandler();
		}
		// The first step runs 2000 ms after the test starts.
		mHandler.postDelayed(mTestRunnable, 2000);
	}

	public void stopTest() {
		dumpLog("CameraApp", "services, stop test");
		// In the leaving modes the handler is kept and its Runnable stays queued, so the sequence
		// keeps going after the controller detaches; that is how C_OPEN_CAMERA finds mController
		// null and relaunches the activity.
		if (mHandler != null 
				&& !(mTestMode instanceof STILL_CAPTURE_LEAVING_STEP)
				&& !(mTestMode instanceof VIDEO_CAPTURE_LEAVING_STEP)
				&& !(mTestMode instanceof VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP)
				&& !(mTestMode instanceof COMPLEX_LEAVING_STEP)) {
			mHandler.removeCallbacks(mTestRunnable);
			mHandler = null;
		}
		// Cleared in every mode; the leaving runners rely on this null to decide when to relaunch.
		mController = null;
	}

	/**
	 * Empties the camera folder before a cycle, but only when a folder path is known, deleting is
	 * not turned off and the folder holds at least 10 entries.
	 */
	private void deleteFolder() {
		if (ImageStorage.cameraDirPath == null || notdeletefile > 0) {
			return;
		}

		File sdcard = new File(ImageStorage.cameraDirPath);
		if (sdcard == null || !sdcard.exists() || !sdcard.isDirectory()) {
			return;
		}

		dumpLog("CameraApp", "delete file");
		File[] files = sdcard.listFiles();
		// With 9 entries or fewer the folder is left as it is, so short runs keep their files.
		if (files.length < 10) {
			return;
		}

		// File.delete removes files and empty folders; a subfolder that still has contents stays
		// in place.
		for (File f : files) {
			f.delete();
		}
		dumpLog("CameraApp", "delete file end");
	}

	/**
	 * Created with no Looper argument, so it uses the Looper of the thread that builds the
	 * service; posted steps, Toasts included, run on that thread.
	 */
	protected class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * One pass of the test loop: checks that the loop is still live, sends any pending one-shot
	 * settings, then runs one step of the active case, which reposts this Runnable itself.
	 */
	private Runnable mTestRunnable = new Runnable() {
		public void run() {
			// A null handler means stopTest or a relaunch has ended this loop, so a call already
			// queued does nothing.
			if (mHandler == null) {
				dumpLog("CameraApp", "services, run return");
				return;
			}

			// The loop ends here without reposting while the controller reports that the app is
			// closing.
			if (mController != null && mController.mClosingApp == true) {
				dumpLog("CameraApp", "services, closed!!!!!!!!!!!!!!!!!!!!!!");
				return;
			}

			// Pending settings are sent ahead of the step so they reach the controller before the
			// first step message of a test.
			prepareShutterAnimation();
			prepareBurst();

			dumpLog("CameraApp", "services, run enter");
			// The step enums are all different types, so at most one of these checks matches; when
			// mTestMode is null none match and the loop stops.
			if (mTestMode instanceof MULTIPLE_ENTRY_STEP)
				runMultipleEntry();
			if (mTestMode instanceof COMPLEX_STEP)
				runComplex();
			if (mTestMode instanceof COMPLEX_LEAVING_STEP)
				runComplexLeaving();
			if (mTestMode instanceof SWITCHING_STEP)
				runSwitching();
			if (mTestMode instanceof STILL_CAPTURE_STEP)
				runStillCapture();
			if (mTestMode instanceof VIDEO_CAPTURE_STEP)
				runVideoCapture();
			if (mTestMode instanceof VIDEO_RECORD_CAPTUREIMAGE_STEP)
				runVideoRecordCaptureImage();
			if (mTestMode instanceof STILL_SWITCH_CAPTURE_STEP)
				runStillSwitchCapture();
			if (mTestMode instanceof VIDEO_SWITCH_CAPTURE_STEP)
				runVideoSwitchCapture();
			if (mTestMode instanceof STILL_CAPTURE_LEAVING_STEP)
				runStillCaptureLeaving();
			if (mTestMode instanceof VIDEO_CAPTURE_LEAVING_STEP)
				runVideoCaptureLeaving();
			if (mTestMode instanceof VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP)
				runVideoRecordCaptureImageLeaving();
			if (mTestMode instanceof PAD_LANDSCAPE_SWITCHING_STEP)
				runPadLandscapeSwitching();
			if (mTestMode instanceof BURST_REVIEW_STEP)
				runBurstReview();
		}
	};

	/**
	 * Sends message 606 with 1 as its first int argument when the stored value is "true" in any
	 * letter case, and 0 for any other value. A null value sends nothing.
	 */
	void prepareShutterAnimation() {
		Message msg = null;

		if (shutterAnimationEnabled == null) {
			// donothing
		} else {
			if (shutterAnimationEnabled.equalsIgnoreCase("true")) {
				msg = Utility.generateMessage(null, 1, 0, 606);
			} else {
				msg = Utility.generateMessage(null, 0, 0, 606);

			}
			if (mController != null) {
				mController.getHandler().sendMessage(msg);
			}
			// Cleared even when there is no controller, so the setting is sent at most once per
			// bind.
			shutterAnimationEnabled = null;
		}
	}

	/**
	 * Works like prepareShutterAnimation for the burst setting, with message 607 and the same 1 or
	 * 0 argument.
	 */
	void prepareBurst() {
		Message msg = null;

		if (burstMode == null) {
			// donothing
		} else {
			if (burstMode.equalsIgnoreCase("true")) {
				msg = Utility.generateMessage(null, 1, 0, 607);
			} else {
				msg = Utility.generateMessage(null, 0, 0, 607);

			}
			if (mController != null) {
				mController.getHandler().sendMessage(msg);
			}
			burstMode = null;
		}
	}
	
	private Runnable mInterceptTestRunnable = new Runnable() {
		public void run() {
			runMultipleEntry();
		}
	};

	/**
	 * Two-step loop: C_WAIT waits 1000 ms, then SWITCHING sends message 604 and waits 2000 ms, so
	 * one switch happens every 3000 ms and mStressCaptureCount counts the switches.
	 */
	private void runSwitching() {
		Message msg = null;
		int msgType = 0;
		int delayMillis = 0;

		switch (mSwitchingStep) {
		case C_WAIT:
			delayMillis = 1000;
			break;
		case SWITCHING:
			msgType = 604;
			delayMillis = 2000;
			mStressCaptureCount++;
			dumpLog("CameraApp", "services, switching=" + mStressCaptureCount);
			break;
		}

		// SWITCHING is the last step, so it goes back to C_WAIT and closes the log for this cycle.
		if (mSwitchingStep.ordinal() == SWITCHING_STEP.SWITCHING.ordinal()) {
			mSwitchingStep = SWITCHING_STEP.C_WAIT;
			closeDump();
		} else {
			mSwitchingStep = SWITCHING_STEP.values()[mSwitchingStep.ordinal() + 1];
		}

		// The step that reaches the limit returns here before its own message goes out; with a
		// limit of 5 the loop ends on the fifth count and sends message 2 instead of a fifth 604.
		if (limitCaptureCount > 0 && mStressCaptureCount >= limitCaptureCount) {
			// stress test is completed
			dumpLog("CameraApp", "services, limit switching reached " + limitCaptureCount + " , force closed!!!!!");
			if (mController != null) 
				mController.getHandler().sendEmptyMessage(2);
			return;
		}

		// Sent on every step; in C_WAIT msgType is still 0.
		msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
		if (mController != null) {
			mController.getHandler().sendMessage(msg);
		}

		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Same two-step loop as runSwitching, with message 609 and 2000 ms on both steps, so one
	 * switch happens every 4000 ms.
	 */
	private void runPadLandscapeSwitching() {
		Message msg = null;
		int msgType = 0;
		int delayMillis = 0;

		switch (mPadLandscapeSwitchingStep) {
		case C_WAIT:
			delayMillis = 2000;
			
			break;
		case SWITCHING:
			msgType = 609;
			delayMillis = 2000;
			mStressCaptureCount++;
			dumpLog("CameraApp", "services, switching=" + mStressCaptureCount);
			break;
		}

		if (mPadLandscapeSwitchingStep.ordinal() == PAD_LANDSCAPE_SWITCHING_STEP.SWITCHING.ordinal()) {
			mPadLandscapeSwitchingStep = PAD_LANDSCAPE_SWITCHING_STEP.C_WAIT;
			closeDump();
		} else {
			mPadLandscapeSwitchingStep = PAD_LANDSCAPE_SWITCHING_STEP.values()[mPadLandscapeSwitchingStep.ordinal() + 1];
		}

		if (limitCaptureCount > 0 && mStressCaptureCount >= limitCaptureCount) {
			// stress test is completed
			dumpLog("CameraApp", "services, limit switching reached " + limitCaptureCount + " , force closed!!!!!");
			if (mController != null) 
				mController.getHandler().sendEmptyMessage(2);
			return;
		}

		msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
		if (mController != null) {
			mController.getHandler().sendMessage(msg);
		}

		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Still cycle: C_WAIT, C_FOCUS, C_CAPTURE, C_CAPTURE_STOP, C_CLEAR_VIEWER, C_END. A step that
	 * sets no message type sends nothing, and one that sets no delay lets the next step run at
	 * once.
	 */
	private void runStillCapture() {
		Message msg = null;
		int msgType = 0;
		int delayMillis = 0;

		// case
		switch (mStillCaptureStep) {
		case C_WAIT:
			delayMillis = 500;
			// clear Files
			deleteFolder();
			break;
		case C_CAPTURE:
			msgType = 600;
			// With timer 0 and the default burstingTimer of 100, the stop step follows the capture
			// after 100 ms.
			if (timer > 0)
				delayMillis = (int) timer;
			else
				delayMillis = burstingTimer; // default burst timer
			// log
			mStressCaptureCount++;
			dumpLog("CameraApp", "services, capture=" + mStressCaptureCount);
			break;
		case C_FOCUS:
			// With random focus off this step leaves the delay at 0, so capture follows at once.
			if (randomfocus > 0) {
				msgType = 610;
				delayMillis = 100;
			}
			break;
		case C_CAPTURE_STOP:
			msgType = 608;
			// In burst stress mode the loop waits 500 ms after the stop, otherwise 10 ms.
			if (TestControl.sStressTestBurst) {
				delayMillis = 500;
			} else {
				delayMillis = 10;
			}
			break;
		case C_CLEAR_VIEWER:
			if (clearviewer > 0) {
				msgType = 611;
				delayMillis = 1000;
			}
			break;
		case C_END:
			delayMillis = 1000;
			break;
		}

		// C_END stays in place while clear-viewer is on and the activity or camera state is not
		// valid; it runs again every 1000 ms until both are valid, and only then closes the log
		// and starts over.
		if (mStillCaptureStep.ordinal() == STILL_CAPTURE_STEP.C_END.ordinal()) {
			if (clearviewer > 0 && (!mController.mCameraView.isActivityStateValid() || !mController.mCameraView.isCamStateValid())) {
				// stay at the end step until the view is valid again
			} else {
				mStillCaptureStep = STILL_CAPTURE_STEP.C_WAIT;
				// close log file
				closeDump();
			}
		} else {
			// Every step before C_END moves to the next constant in declaration order.
			mStillCaptureStep = STILL_CAPTURE_STEP.values()[mStillCaptureStep.ordinal() + 1];
		}

		// Checked after the step has advanced, so a later bind with the same limit starts from
		// C_WAIT again.
		if (limitCaptureCount > 0 && mStressCaptureCount >= limitCaptureCount) {
			// stress test is completed
			dumpLog("CameraApp", "services, limit capture reached " + limitCaptureCount + " , force closed!!!!!");
			if (mController != null) {
				mController.getHandler().sendEmptyMessage(2);
			}
			return;
		}

		// Only steps that picked a message type send anything to the controller.
		if (msgType > 0) {
			msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
			if (mController != null) {
				mController.getHandler().sendMessage(msg);
			}
		}
		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Video cycle: switch to video, optional focus, record, stop, optional clear, end. This runner
	 * has no capture-limit check, so it keeps cycling until stopTest removes the callback.
	 */
	private void runVideoCapture() {
		Message msg = null;
		int msgType = 0;
		long delayMillis = 0;

		// case
		switch (mVideoCaptureStep) {
		case C_SWITCH_TO_VIDEO:
			// clear Files
			deleteFolder();
			msgType = 603;
			// Later messages in the cycle carry the video mode set here.
			mCameraMode = CameraMode.CAM_VIDEO;
			delayMillis = 1500;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_RECORDING:
			msgType = 601;
			// Recording lasts the set time, or 10000 ms by default, before the stop step runs.
			if (recording > 0)
				delayMillis = recording;
			else
				delayMillis = 10000; // default recording time

			// log
			mStressRecordingCount++;
			// Shows the recording length in whole seconds; 10000 ms shows 10.
			Toast.makeText(getBaseContext(), "recording time=" + (delayMillis / 1000), Toast.LENGTH_LONG).show();
			dumpLog("CameraApp", "services, count recording=" + mStressRecordingCount);
			break;
		case C_FOCUS:
			if (randomfocus > 0) {
				msgType = 610;
				delayMillis = 100;
			}
			break;
		case C_RECORDING_STOP:
			msgType = 602;
			delayMillis = 10000;
			break;
		case C_CLEAR_VIEWER:
			if (clearviewer > 0) {
				msgType = 611;
				delayMillis = 1000;
			}
			break;
		case C_END:
			delayMillis = 1000;
			break;
		}

		// C_END is the last step, so the cycle goes back to the mode switch and closes the log.
		if (mVideoCaptureStep.ordinal() == VIDEO_CAPTURE_STEP.C_END.ordinal()) {
			mVideoCaptureStep = VIDEO_CAPTURE_STEP.C_SWITCH_TO_VIDEO;
			// close log file
			closeDump();
		} else {
			mVideoCaptureStep = VIDEO_CAPTURE_STEP.values()[mVideoCaptureStep.ordinal() + 1];
		}

		if (msgType > 0) {
			// generate message
			msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
			if (mController != null) {
				mController.getHandler().sendMessage(msg);
			}
		}
		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Records video and takes five stills during the recording: switch, record, focus, capture
	 * five times, stop, clear, end.
	 */
	private void runVideoRecordCaptureImage() {
		long imageTime = 5000;
		Message msg = null;
		int msgType = 0;
		long delayMillis = 0;

		// case
		switch (mVideoRecordCaptureImageStep) {
		case C_SWITCH_TO_VIDEO:
			// clear Files
			deleteFolder();
			msgType = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			delayMillis = 1500;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_RECORDING:
			msgType = 601;
			delayMillis = 5000;
			// imageTime is only used for the Toast; with timer 0 it shows (5 × 5000 + 5000) / 1000
			// = 30 seconds, and with timer 2000 it shows (10000 + 5000) / 1000 = 15.
			if (timer > 0) {
				imageTime = (int) timer;
			}
			// log
			mStressRecordingCount++;
			// shown time covers the five captures that follow
			Toast.makeText(getBaseContext(), "recording time=" + ((5 * imageTime + delayMillis) / 1000), Toast.LENGTH_LONG).show();
			dumpLog("CameraApp", "services, count recording=" + mStressRecordingCount);
			break;
		case C_FOCUS:
			if (randomfocus > 0) {
				msgType = 610;
				delayMillis = 100;
			}
			break;
		case C_CAPTURE1:
		case C_CAPTURE2:
		case C_CAPTURE3:
		case C_CAPTURE4:
		case C_CAPTURE5:
			msgType = 600;
			// delayMillis starts at 0, so each capture waits exactly the timer value, or 5000 ms
			// when the timer is 0.
			delayMillis += timer > 0 ? (int) timer : 5000;
			// log
			mStressCaptureCount++;
			dumpLog("CameraApp", "services, count capture=" + mStressCaptureCount);
			break;
		case C_RECORDING_STOP:
			msgType = 602;
			delayMillis = 10000;
			break;
		case C_CLEAR_VIEWER:
			if (clearviewer > 0) {
				msgType = 611;
				delayMillis = 1000;
			}
			break;
		case C_END:
			delayMillis = 1000;
			break;
		}

		// The step has already moved on before the limit check below, so after a stop the next
		// bind starts from the reset step anyway.
		if (mVideoRecordCaptureImageStep.ordinal() == VIDEO_RECORD_CAPTUREIMAGE_STEP.C_END.ordinal()) {
			mVideoRecordCaptureImageStep = VIDEO_RECORD_CAPTUREIMAGE_STEP.C_SWITCH_TO_VIDEO;
			// close log file
			closeDump();
		} else {
			mVideoRecordCaptureImageStep = VIDEO_RECORD_CAPTUREIMAGE_STEP.values()[mVideoRecordCaptureImageStep.ordinal() + 1];
		}

		// limit test count
		if (limitCaptureCount > 0 && mStressCaptureCount >= limitCaptureCount) {
			// stress test is completed
			dumpLog("CameraApp", "services, limit capture reached " + limitCaptureCount + " , force closed!!!!!");
			if (mController != null) {
				mController.getHandler().sendEmptyMessage(2);
			}
			return;
		}

		if (msgType > 0) {
			// generate message
			msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
			if (mController != null) {
				mController.getHandler().sendMessage(msg);
			}
		}
		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Still capture with a camera switch each cycle: switch to still (5000 ms), capture, stop,
	 * then switch camera (10000 ms). C_FOCUS and C_CLEAR_VIEWER have no case here, so they send
	 * message type 0 with no delay.
	 */
	private void runStillSwitchCapture() {
		Message msg = null;
		int msgType = 0;
		int delayMillis = 0;

		// case
		switch (mStillSwitchCaptureStep) {
		case C_SWITCH_TO_STILL:
			// clear Files
			deleteFolder();
			msgType = 603;
			mCameraMode = CameraMode.CAM_STILL;
			// Waits 5000 ms after the mode switch before the next step.
			delayMillis = 5000;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_CAPTURE:
			msgType = 600;
			// For this case onBind sets burstingTimer to 3000, so with timer 0 each capture waits
			// 3000 ms.
			if (timer > 0)
				delayMillis = (int) timer;
			else
				delayMillis = burstingTimer; // default burst timer
			
			// log
			mStressCaptureCount++;
			dumpLog("CameraApp", "services, count capture=" + mStressCaptureCount);
			break;
		case C_CAPTURE_STOP:
			msgType = 608;
			if (TestControl.sStressTestBurst) {
				delayMillis = 500;
			} else {
				delayMillis = 10;
			}
			break;
		case C_SWITCH_CAMERA:
			msgType = 604;
			delayMillis = 10000;
			// log
			mSwitchingCameraCounter++;
			dumpLog("CameraApp", "services, count switching camera=" + mSwitchingCameraCounter);
			break;
		}

		// Checked before the step advances, so the step that reached the limit is where the
		// sequence stops.
		if (limitCaptureCount > 0 && mStressCaptureCount >= limitCaptureCount) {
			// stress test is completed
			dumpLog("CameraApp", "services, limit capture reached of " + limitCaptureCount + ", force close!!!!!!");
			if (mController != null) {
				mController.getHandler().sendEmptyMessage(2);
			}
			return;
		}

		// C_SWITCH_CAMERA is the last constant, so the cycle returns to the still-mode switch.
		if (mStillSwitchCaptureStep.ordinal() == STILL_SWITCH_CAPTURE_STEP.C_SWITCH_CAMERA.ordinal()) {
			mStillSwitchCaptureStep = STILL_SWITCH_CAPTURE_STEP.C_SWITCH_TO_STILL;
			// close log file
			closeDump();
		} else {
			mStillSwitchCaptureStep = STILL_SWITCH_CAPTURE_STEP.values()[mStillSwitchCaptureStep.ordinal() + 1];
		}
		// generate message
		msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
		// The message is sent on every step, including the type 0 steps.
		if (mController != null) {
			mController.getHandler().sendMessage(msg);
		}

		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Video with a camera switch each cycle: switch to video, record, stop, switch camera. Focus
	 * and clear-viewer have no case here, and there is no limit check.
	 */
	private void runVideoSwitchCapture() {
		Message msg = null;
		int msgType = 0;
		long delayMillis = 0;

		// case
		switch (mVideoSwitchCaptureStep) {
		case C_SWITCH_TO_VIDEO:
			// clear Files
			deleteFolder();
			msgType = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			delayMillis = 1500;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_RECORDING:
			msgType = 601;
			if (recording > 0)
				delayMillis = recording;
			else
				delayMillis = 10000; // default recording time

			// log
			mStressRecordingCount++;
			Toast.makeText(getBaseContext(), "recording time=" + (delayMillis / 1000), Toast.LENGTH_LONG).show();
			dumpLog("CameraApp", "services, count recording=" + mStressRecordingCount);
			break;
		case C_RECORDING_STOP:
			msgType = 602;
			delayMillis = 10000;
			break;
		case C_SWITCH_CAMERA:
			msgType = 604;
			delayMillis = 10000;

			// log
			mSwitchingCameraCounter++;
			dumpLog("CameraApp", "services, count switching camera=" + mSwitchingCameraCounter);
			break;
		}

		// After the camera switch the cycle goes back to C_SWITCH_TO_VIDEO and the log is closed.
		if (mVideoSwitchCaptureStep.ordinal() == VIDEO_SWITCH_CAPTURE_STEP.C_SWITCH_CAMERA.ordinal()) {
			mVideoSwitchCaptureStep = VIDEO_SWITCH_CAPTURE_STEP.C_SWITCH_TO_VIDEO;
			// close log file
			closeDump();
		} else {
			mVideoSwitchCaptureStep = VIDEO_SWITCH_CAPTURE_STEP.values()[mVideoSwitchCaptureStep.ordinal() + 1];
		}
		// generate message
		msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
		if (mController != null) {
			mController.getHandler().sendMessage(msg);
		}

		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Still cycle that also leaves and re-enters the camera: switch to still, focus, capture,
	 * stop, clear, close camera, then reopen. Focus and clear have no case here, so they pass with
	 * type 0 and no delay.
	 */
	private void runStillCaptureLeaving() {
		Message msg = null;
		int msgType = 0;
		int delayMillis = 0;

		// case
		switch (mStillCaptureLeavingStep) {
		case C_SWITCH_TO_STILL:
			// clear Files
			deleteFolder();
			msgType = 603;
			mCameraMode = CameraMode.CAM_STILL;
			delayMillis = 500;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_CAPTURE:
			msgType = 600;
			if (timer > 0)
				delayMillis = (int) timer;
			else
				delayMillis = burstingTimer; // default burst timer

			mStressCaptureCount++;
			dumpLog("CameraApp", "services, count capture=" + mStressCaptureCount);
			break;
		case C_CAPTURE_STOP:
			msgType = 608;
			if (TestControl.sStressTestBurst) {
				// Here burst mode waits 1000 ms after the stop, twice the wait used in
				// runStillCapture.
				delayMillis = 1000;
			} else {
				delayMillis = 10;
			}
			break;
		case C_CLOSE_CAMERA:
			msgType = 605;
			// Sends message 605 and waits 15000 ms, which gives the controller time to detach
			// before C_OPEN_CAMERA checks it.
			delayMillis = 15000;
			// log
			mStressCloseCount++;
			dumpLog("CameraApp", "services, count close camera=" + mStressCloseCount);

			break;
		case C_OPEN_CAMERA:
			// camera is still running, just wait
			if (mController != null) {
				// While a controller is still attached the step only waits; control then reaches
				// the end of the method, where the sequence wraps to the start.
				delayMillis = 15000;
				break;
			}
			Context context = getBaseContext();
			// Without a base context no Intent can be built, so the step waits and wraps like the
			// attached case.
			if (context == null) {
				delayMillis = 15000;
				break;
			}
			dumpLog("CameraApp", "services, camera controller not found, open camera");
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_MAIN);
			intent1.addCategory(Intent.CATEGORY_LAUNCHER);
			// Starts the launcher entry named by the package plus ".CameraApp";
			// FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its own to start
			// an activity in.
			intent1.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".CameraApp"));
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("test", "true");
			// These extras use the same keys that onBind reads, so when the relaunched activity
			// binds again it gets the same case and settings.
			intent1.putExtra("test-case", "still-capture-leaving");
			if (leavingShutterAnimation != null) {
				intent1.putExtra("shutter-animation", leavingShutterAnimation);
			}
			if (leavingBurstMode != null) {
				intent1.putExtra("burst-mode", leavingBurstMode);
			}

			if (notdeletefile > 0) {
				intent1.putExtra("delete-file", "false");
			}
			if (timer > 0) {
				intent1.putExtra("still-timer-interval", timer);
			}
			if (recording > 0) {
				intent1.putExtra("video-recording-time", recording);
			}
			if (limitCaptureCount > 0) {
				intent1.putExtra("limit-capture", limitCaptureCount);
			}
			// The flags are passed on as booleans, matching the getBoolean calls in onBind.
			intent1.putExtra("random-focus", randomfocus > 0);
			intent1.putExtra("clear-viewer", clearviewer > 0);

			// log
			mStressOpenCount++;
			dumpLog("CameraApp", "services, count open camera=" + mStressOpenCount);

			// Started from the base context; the new activity's bind resets this case's step to
			// C_SWITCH_TO_STILL.
			getBaseContext().startActivity(intent1);

			// Setting the handler to null ends this loop; the next starTest builds a new handler,
			// so two loops never run together.
			mHandler = null;
			return;
		}

		// limit test count
		if (limitCaptureCount > 0 && mStressCaptureCount >= limitCaptureCount) {
			// stress test is completed
			dumpLog("CameraApp", "services, limit capture reached, force close!!!!!!");
			if (mController != null) {
				mController.getHandler().sendEmptyMessage(2);
			}
			return;
		}

		// Reached only when the open step found a controller or had no context; the next step
		// after that is a new cycle.
		if (mStillCaptureLeavingStep.ordinal() == STILL_CAPTURE_LEAVING_STEP.C_OPEN_CAMERA.ordinal()) {
			mStillCaptureLeavingStep = STILL_CAPTURE_LEAVING_STEP.C_SWITCH_TO_STILL;
			// close log file
			closeDump();
		} else {
			mStillCaptureLeavingStep = STILL_CAPTURE_LEAVING_STEP.values()[mStillCaptureLeavingStep.ordinal() + 1];
		}
		// generate message
		msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
		if (mController != null) {
			mController.getHandler().sendMessage(msg);
		}

		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Video cycle that leaves and re-enters the camera: switch to video, record, stop, close
	 * camera, reopen. Focus and clear-viewer have no case here, and there is no capture limit.
	 */
	private void runVideoCaptureLeaving() {
		Message msg = null;
		int msgType = 0;
		long delayMillis = 0;

		// case
		switch (mVideoCaptureLeavingStep) {
		case C_SWITCH_TO_VIDEO:
			// clear Files
			deleteFolder();
			msgType = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			delayMillis = 1500;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_RECORDING:
			msgType = 601;
			// The wait is the recording time plus 3000 ms; with recording 6000 it waits 9000 ms,
			// and the default is 8000 ms.
			if (recording > 0)
				delayMillis = recording + 3000;
			else
				delayMillis = 8000; // default recording time

			mStressRecordingCount++;
			// Subtracts the extra 3000 ms again, so the Toast shows 6 for a 6000 ms recording and
			// 5 for the default.
			Toast.makeText(getBaseContext(), "recording time=" + ((delayMillis - 3000) / 1000), Toast.LENGTH_LONG).show();
			dumpLog("CameraApp", "services, count recording=" + mStressRecordingCount);
			break;
		case C_RECORDING_STOP:
			msgType = 602;
			delayMillis = 5000;
			break;
		case C_CLOSE_CAMERA:
			msgType = 605;
			delayMillis = 15000;
			// log
			mStressCloseCount++;
			dumpLog("CameraApp", "services, count close camera=" + mStressCloseCount);

			break;
		case C_OPEN_CAMERA:
			// camera is still running, just wait
			if (mController != null) {
				// This case waits 3000 ms between controller checks, shorter than the 15000 ms
				// used in the still case.
				delayMillis = 3000;
				break;
			}
			Context context = getBaseContext();
			if (context == null) {
				delayMillis = 3000;
				break;
			}
			dumpLog("CameraApp", "services, camera controller not found, open camera");
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_MAIN);
			intent1.addCategory(Intent.CATEGORY_LAUNCHER);
			intent1.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".CameraApp"));
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("test", "true");
			intent1.putExtra("test-case", "video-record-leaving");
			if (leavingShutterAnimation != null) {
				intent1.putExtra("shutter-animation", leavingShutterAnimation);
			}
			if (leavingBurstMode != null) {
				intent1.putExtra("burst-mode", leavingBurstMode);
			}

			if (notdeletefile > 0) {
				intent1.putExtra("delete-file", "false");
			}
			if (timer > 0) {
				intent1.putExtra("still-timer-interval", timer);
			}
			if (recording > 0) {
				intent1.putExtra("video-recording-time", recording);
			}
			if (limitCaptureCount > 0) {
				intent1.putExtra("limit-capture", limitCaptureCount);
			}
			intent1.putExtra("random-focus", randomfocus > 0);
			intent1.putExtra("clear-viewer", clearviewer > 0);

			// log
			mStressOpenCount++;
			dumpLog("CameraApp", "services, count open camera=" + mStressOpenCount);

			getBaseContext().startActivity(intent1);

			mHandler = null;
			return;
		}

		if (mVideoCaptureLeavingStep.ordinal() == VIDEO_CAPTURE_LEAVING_STEP.C_OPEN_CAMERA.ordinal()) {
			mVideoCaptureLeavingStep = VIDEO_CAPTURE_LEAVING_STEP.C_SWITCH_TO_VIDEO;
			// close log file
			closeDump();
		} else {
			mVideoCaptureLeavingStep = VIDEO_CAPTURE_LEAVING_STEP.values()[mVideoCaptureLeavingStep.ordinal() + 1];
		}
		// generate message
		msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
		if (mController != null) {
			mController.getHandler().sendMessage(msg);
		}

		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Recording with five stills, then leaving and re-entering the camera; the steps follow
	 * VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP order, ending with close and reopen.
	 */
	private void runVideoRecordCaptureImageLeaving() {
		long captureTime = 5000;
		Message msg = null;
		int msgType = 0;
		long delayMillis = 0;

		switch (mVideoRecordCaptureImageLeavingStep) {
		case C_SWITCH_TO_VIDEO:
			deleteFolder();
			msgType = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			delayMillis = 1500;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_RECORDING:
			msgType = 601;
			delayMillis = 5000;
			// captureTime only feeds the Toast, which shows 30 seconds with the defaults, as in
			// runVideoRecordCaptureImage.
			if (timer > 0)
				captureTime = (int) timer;

			// log
			mStressRecordingCount++;
			// shown time covers the five captures that follow
			Toast.makeText(getBaseContext(), "recording time=" + ((5 * captureTime + delayMillis) / 1000), Toast.LENGTH_LONG).show();
			dumpLog("CameraApp", "services, count recording=" + mStressRecordingCount);
			break;
		case C_CAPTURE1:
		case C_CAPTURE2:
		case C_CAPTURE3:
		case C_CAPTURE4:
		case C_CAPTURE5:
			msgType = 600;
			// Adds to a delay that starts at 0, so each capture waits the timer value or 5000 ms.
			delayMillis += timer > 0 ? (int) timer : 5000;

			// log
			mStressCaptureCount++;
			dumpLog("CameraApp", "services, count capture=" + mStressCaptureCount);

			break;
		case C_FOCUS:
			if (randomfocus > 0) {
				msgType = 610;
				delayMillis = 100;
			}
			break;
		case C_RECORDING_STOP:
			msgType = 602;
			// The stop waits 5000 ms here, half the wait used in the non-leaving version.
			delayMillis = 5000;
			break;
		case C_CLEAR_VIEWER:
			if (clearviewer > 0) {
				msgType = 611;
				delayMillis = 1000;
			}
			break;
		case C_CLOSE_CAMERA:
			msgType = 605;
			delayMillis = 15000;
			// log
			mStressCloseCount++;
			dumpLog("CameraApp", "services, count close camera=" + mStressCloseCount);

			break;
		case C_OPEN_CAMERA:
			// camera is still running, just wait
			if (mController != null) {
				delayMillis = 3000;
				break;
			}
			Context context = getBaseContext();
			if (context == null) {
				delayMillis = 3000;
				break;
			}
			dumpLog("CameraApp", "services, camera controller not found, open camera");
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_MAIN);
			intent1.addCategory(Intent.CATEGORY_LAUNCHER);
			intent1.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".CameraApp"));
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("test", "true");
			intent1.putExtra("test-case", "video-record-captureImage-leaving");
			if (leavingShutterAnimation != null) {
				intent1.putExtra("shutter-animation", leavingShutterAnimation);
			}
			if (leavingBurstMode != null) {
				intent1.putExtra("burst-mode", leavingBurstMode);
			}

			if (notdeletefile > 0) {
				intent1.putExtra("delete-file", "false");
			}
			if (timer > 0) {
				intent1.putExtra("still-timer-interval", timer);
			}
			if (recording > 0) {
				intent1.putExtra("video-recording-time", recording);
			}
			if (limitCaptureCount > 0) {
				intent1.putExtra("limit-capture", limitCaptureCount);
			}
			intent1.putExtra("random-focus", randomfocus > 0);
			intent1.putExtra("clear-viewer", clearviewer > 0);

			// log
			mStressOpenCount++;
			dumpLog("CameraApp", "services, count open camera=" + mStressOpenCount);

			getBaseContext().startActivity(intent1);

			mHandler = null;
			return;
		}

		// This runner does not check limitCaptureCount, so only stopping or a failed relaunch ends
		// it.
		if (mVideoRecordCaptureImageLeavingStep.ordinal() == VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_OPEN_CAMERA.ordinal()) {
			mVideoRecordCaptureImageLeavingStep = VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_SWITCH_TO_VIDEO;
			// close log file
			closeDump();
		} else {
			mVideoRecordCaptureImageLeavingStep = VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.values()[mVideoRecordCaptureImageLeavingStep.ordinal() + 1];
		}
		// generate message
		msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
		if (mController != null) {
			mController.getHandler().sendMessage(msg);
		}

		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Mixed cycle: switch to still, focus, capture, stop, clear, switch to video, record, stop,
	 * clear again, then back to the still switch.
	 */
	private void runComplex() {
		Message msg = null;
		int msgType = 0;
		long delayMillis = 0;

		// case
		switch (mComplexStep) {
		case C_SWITCH_TO_STILL:
			// clear Files
			deleteFolder();
			msgType = 603;
			mCameraMode = CameraMode.CAM_STILL;
			delayMillis = 5000;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_FOCUS:
			if (randomfocus > 0) {
				msgType = 610;
				delayMillis = 100;
			}
			break;
		case C_CAPTURE:
			msgType = 600;
			if (timer > 0)
				delayMillis = (int) timer;
			else
				delayMillis = burstingTimer; // default burst timer
			// log
			mStressCaptureCount++;
			dumpLog("CameraApp", "services, capture=" + mStressCaptureCount);
			break;
		case C_CAPTURE_STOP:
			msgType = 608;
			if (TestControl.sStressTestBurst) {
				// Both branches give 1500 ms, so the burst setting makes no difference to timing
				// in this case.
				delayMillis = 1500;
			} else {
				delayMillis = 1500;
			}
			break;
		case C_CLEAR_VIEWER:
		// Both clear-viewer steps share one case; they differ only by where they sit in the
		// sequence.
		case C_CLEAR_VIEWER1:
			if (clearviewer > 0) {
				msgType = 611;
				delayMillis = 1000;
			}
			break;
		case C_SWITCH_TO_VIDEO:
			msgType = 603;
			mCameraMode = CameraMode.CAM_VIDEO;
			delayMillis = 5000;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_RECORDING:
			msgType = 601;
			if (recording > 0)
				delayMillis = recording;
			else
				delayMillis = 10000; // default recording time
			// Adds 5000 ms on top of the recording time, so the default wait is 15000 ms and the
			// Toast shows 15.
			delayMillis += 5000;

			// log
			mStressRecordingCount++;
			Toast.makeText(getBaseContext(), "recording time=" + (delayMillis / 1000), Toast.LENGTH_LONG).show();
			dumpLog("CameraApp", "services, video=" + mStressRecordingCount);
			break;
		case C_RECORDING_STOP:
			msgType = 602;
			delayMillis = 10000;
			break;
		}

		// Checked before the step advances, so the sequence stops at the step that reached the
		// limit.
		if (limitCaptureCount > 0 && mStressCaptureCount >= limitCaptureCount) {
			// stress test is completed
			dumpLog("CameraApp", "services, limit capture reached, force close!!!!!!");
			if (mController != null) {
				mController.getHandler().sendEmptyMessage(2);
			}
			return;
		}

		// C_CLEAR_VIEWER1 is the last constant, so the cycle returns to the still switch and
		// closes the log.
		if (mComplexStep.ordinal() == COMPLEX_STEP.C_CLEAR_VIEWER1.ordinal()) {
			mComplexStep = COMPLEX_STEP.C_SWITCH_TO_STILL;
			// close log file
			closeDump();
		} else {
			mComplexStep = COMPLEX_STEP.values()[mComplexStep.ordinal() + 1];
		}

		msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
		mController.getHandler().sendMessage(msg);

		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Longer mixed cycle that leaves and re-enters the camera: three focus, capture, stop and
	 * clear rounds in still mode, then focus, record, stop, close and reopen. There is no
	 * video-mode switch step, so recording uses the mode set last.
	 */
	private void runComplexLeaving() {
		Message msg = null;
		int msgType = 0;
		long delayMillis = 0;

		// case
		switch (mComplexLeavingStep) {
		case C_SWITCH_TO_STILL:
			// clear Files
			deleteFolder();
			msgType = 603;
			mCameraMode = CameraMode.CAM_STILL;
			delayMillis = 5000;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, count switching mode=" + mSwitchingCounter);
			break;
		case C_FOCUS:
		case C_FOCUS1:
		case C_FOCUS2:
		case C_FOCUS3:
			if (randomfocus > 0) {
				msgType = 610;
				delayMillis = 100;
			}
			break;
		case C_CAPTURE:
		case C_CAPTURE1:
		case C_CAPTURE2:
			msgType = 600;
			if (timer > 0)
				delayMillis = (int) timer;
			else
				delayMillis = burstingTimer; // default burst timer
			// With timer 0 each capture waits burstingTimer 100 + 500 = 600 ms; with timer 2000 it
			// waits 2500 ms.
			delayMillis += 500;
			// log
			mStressCaptureCount++;
			dumpLog("CameraApp", "services, capture=" + mStressCaptureCount);
			break;
		case C_CAPTURE_STOP:
		case C_CAPTURE_STOP1:
			msgType = 608;
			// Both branches give 500 ms for the first two stops; the third stop has its own case
			// with 1500 ms.
			if (TestControl.sStressTestBurst) {
				delayMillis = 500;
			} else {
				delayMillis = 500;
			}
			break;
		case C_CAPTURE_STOP2:
			msgType = 608;
			delayMillis = 1500;
			break;
		case C_CLEAR_VIEWER:
		case C_CLEAR_VIEWER1:
		case C_CLEAR_VIEWER2:
			if (clearviewer > 0) {
				msgType = 611;
				delayMillis = 1000;
			}
			break;
		case C_RECORDING:
			msgType = 601;
			if (recording > 0)
				delayMillis = recording;
			else
				delayMillis = 10000; // default recording time
			// The recording wait is the recording time plus 5000 ms, 15000 ms by default, and the
			// Toast shows that total in seconds.
			delayMillis += 5000;

			// log
			mStressRecordingCount++;
			Toast.makeText(getBaseContext(), "recording time=" + (delayMillis / 1000), Toast.LENGTH_LONG).show();
			dumpLog("CameraApp", "services, video=" + mStressRecordingCount);
			break;
		case C_RECORDING_STOP:
			msgType = 602;
			delayMillis = 10000;

			break;
		case C_CLOSE_CAMERA:
			msgType = 605;
			delayMillis = 15000;
			// log
			mStressCloseCount++;
			dumpLog("CameraApp", "services, count close camera=" + mStressCloseCount);

			break;
		case C_OPEN_CAMERA:
			// camera is still running, just wait
			if (mController != null) {
				delayMillis = 3000;
				break;
			}
			Context context = getBaseContext();
			if (context == null) {
				delayMillis = 3000;
				break;
			}
			dumpLog("CameraApp", "services, camera controller not found, open camera");
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_MAIN);
			intent1.addCategory(Intent.CATEGORY_LAUNCHER);
			intent1.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".CameraApp"));
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("test", "true");
			intent1.putExtra("test-case", "complex-leaving");
			if (leavingShutterAnimation != null) {
				intent1.putExtra("shutter-animation", leavingShutterAnimation);
			}
			if (leavingBurstMode != null) {
				intent1.putExtra("burst-mode", leavingBurstMode);
			}

			if (notdeletefile > 0) {
				intent1.putExtra("delete-file", "false");
			}
			if (timer > 0) {
				intent1.putExtra("still-timer-interval", timer);
			}
			if (recording > 0) {
				intent1.putExtra("video-recording-time", recording);
			}
			if (limitCaptureCount > 0) {
				intent1.putExtra("limit-capture", limitCaptureCount);
			}
			intent1.putExtra("random-focus", randomfocus > 0);
			intent1.putExtra("clear-viewer", clearviewer > 0);

			// log
			mStressOpenCount++;
			dumpLog("CameraApp", "services, count open camera=" + mStressOpenCount);

			getBaseContext().startActivity(intent1);

			mHandler = null;
			return;
		}

		// Checked after the open-camera step has had its chance to relaunch, so a relaunch returns
		// before the limit is checked.
		if (limitCaptureCount > 0 && mStressCaptureCount >= limitCaptureCount) {
			// stress test is completed
			dumpLog("CameraApp", "services, limit capture reached, force close!!!!!!");
			if (mController != null) {
				mController.getHandler().sendEmptyMessage(2);
			}
			return;
		}

		// Reopening is the last step, so after it the cycle starts again from the still switch.
		if (mComplexLeavingStep.ordinal() == COMPLEX_LEAVING_STEP.C_OPEN_CAMERA.ordinal()) {
			mComplexLeavingStep = COMPLEX_LEAVING_STEP.C_SWITCH_TO_STILL;
			// close log file
			closeDump();
		} else {
			mComplexLeavingStep = COMPLEX_LEAVING_STEP.values()[mComplexLeavingStep.ordinal() + 1];
		}

		// generate message
		msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
		if (mController != null) {
			mController.getHandler().sendMessage(msg);
		}

		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
	}

	/**
	 * Alternates between the standard still-camera and video-camera Intents every 2000 ms to test
	 * entering the camera again and again; one still and one video send make one cycle.
	 */
	private void runMultipleEntry() {
		Intent intent1 = null;
		long delayMillis = 0;
		int msgType = 0;

		// case
		switch (mMultipleEntryStep) {
		case C_SEND_STILL:
			deleteFolder();
			// The MediaStore actions let the system resolve which camera activity opens; NEW_TASK
			// is needed to start it from a service.
			intent1 = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			delayMillis = 2000;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, multiple-entry count=" + mSwitchingCounter);
			break;
		case C_SEND_VIDEO:
			deleteFolder();
			intent1 = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			delayMillis = 2000;
			// log
			mSwitchingCounter++;
			dumpLog("CameraApp", "services, multiple-entry count=" + mSwitchingCounter);
			break;
		}

		// After the video send the cycle returns to the still send and closes the log.
		if (mMultipleEntryStep.ordinal() == MULTIPLE_ENTRY_STEP.C_SEND_VIDEO.ordinal()) {
			mMultipleEntryStep = MULTIPLE_ENTRY_STEP.C_SEND_STILL;
			// close log
			closeDump();
		} else {
			mMultipleEntryStep = MULTIPLE_ENTRY_STEP.values()[mMultipleEntryStep.ordinal() + 1];
		}

		// enter the camera again through the still/video intent
		if (intent1 != null) {
			// Started from the service itself, unlike the leaving cases, which use the base
			// context.
			startActivity(intent1);
		}
		if (msgType != 0 && mController != null) {
			Message msg = Utility.generateMessage(mCameraMode, 0, 0, msgType);
			mController.getHandler().sendMessage(msg);
		}

		// next test
		if (mHandler != null) {
			// The null check lets a send that ran after stopTest end the loop instead of
			// reposting.
			mHandler.postDelayed(mTestRunnable, delayMillis);
		}
	}

	/**
	 * Each round writes a set of test images into a new folder and opens the burst viewer on them,
	 * then waits 20000 ms for 10 images or 30000 ms for any other count. With a count of 3 it runs
	 * three rounds and then stops.
	 */
	private void runBurstReview() {
		long delayMillis = 0;

		if (mStressBurstReviewCount == 0) {
			return;
		}

		if (Integer.parseInt(mBurstReviewImageNum) == 10) {	
			delayMillis = 20000;
		} else {
			delayMillis = 30000;
		}

		sendBurstViewIntent();
		// next test
		mHandler.postDelayed(mTestRunnable, delayMillis);
		// Lowered after the repost, so the round that brings it to 0 still schedules one more
		// call, and that call returns at the check above.
		mStressBurstReviewCount--;
	}

	/**
	 * Does nothing when no new folder could be made; otherwise it fills the folder and starts the
	 * viewer from inside generateImageFiles.
	 */
	private void sendBurstViewIntent() {

		File testfolder = checkDirectory();
		if (testfolder == null) {
			return;
		}

		generateImageFiles(testfolder);

		return;
	}

	/**
	 * Tries /mnt/sdcard/DCIM/Camera/0, 1, 2 and so on, returning the first folder that did not
	 * exist and could be created. With 0 and 1 present it returns 2. When a folder that does not
	 * exist cannot be created, it returns null.
	 */
	private File checkDirectory() {

		File checkfolder = null;
		boolean namehit = false;
		int hitindex = 0;

		// find the first numbered folder that does not exist yet and create it
		while (namehit == false) {

			// The numbered folders sit under a fixed external storage path, not under
			// ImageStorage.cameraDirPath.
			checkfolder = new File("/mnt/sdcard/DCIM/Camera/" + hitindex);
			if (checkfolder != null && checkfolder.exists() == false) {
				if (checkfolder.mkdirs())
					namehit = true;
				else if (!checkfolder.exists())
					return null;
			}
			hitindex++;
		}

		Log.v("TestBurstReview", "folder name=" + checkfolder.getPath());

		return checkfolder;
	}

	/**
	 * Draws each image on one full-size bitmap, which is reused: a blue fill, then "ImageN" in
	 * white at the center, saved as JPEG at quality 95. Returns false when the loop ended before
	 * reaching the image count.
	 */
	private boolean generateImageFiles(File testfolder) {

		int index = 1;
		FileOutputStream fo = null;
		boolean createImageOK = true;
		String postfix_filename = null;
		String finalImagename_Path = null;

		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextSize(100);

		// 3264 by 2448 in RGB_565 takes 2 bytes per pixel, about 16 MB, and the same bitmap is
		// reused for every image.
		Bitmap bitmap = Bitmap.createBitmap(3264, 2448, Bitmap.Config.RGB_565);

		// The viewer is launched before any file is written, so it starts while the images are
		// still being created.
		LaunchBurstReview(testfolder);

		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			if (canvas != null) {
				// A do-while writes image 1 before comparing, so at least one file is made even
				// when the count is 0.
				do {

					canvas.drawRect(0, 0, 3264, 2448, paint);
					// Switched to white just for the text and back to blue, so the next fill
					// covers the previous label.
					paint.setColor(Color.WHITE);
					canvas.drawText("Image" + index, 3264 / 2, 2448 / 2, paint);
					paint.setColor(Color.BLUE);

					// For index 7 the name is "PIC00001-_007.jpg", since the prefix already ends
					// in a hyphen and the format adds an underscore.
					postfix_filename = String.format("_%03d.jpg", index);
					finalImagename_Path = testfolder.getPath() + "/PIC00001-" + postfix_filename;

					fo = getOutputStream(finalImagename_Path);
					if (fo != null) {
						// When the stream could not be opened the image is skipped, but the index
						// still moves on.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fo);
						try {
							fo.close();
						} catch (IOException e) {
							// A failed close ends the loop early, which leaves index below the
							// count and makes the method return false.
							break;
						}
					}

					Log.v("TestBurstReview", "generateImage name=PIC00001-" + postfix_filename);
					index++;
				} while (index <= Integer.parseInt(mBurstReviewImageNum));
			}
		}

		if (index < Integer.parseInt(mBurstReviewImageNum)) {
			createImageOK = false;
		}

		return createImageOK;
	}

	/**
	 * Starts the burst viewer with a Bundle that gives the folder, the filename prefix and the
	 * image count, so the viewer can build the same names generateImageFiles writes.
	 */
	private void LaunchBurstReview(File testfolder) {

		// launch BurstView
		Intent intent = new Intent("com.teltario.camera.burst.action.VIEW");

		// Set the MIME type.
		Bundle b = new Bundle();
		b.putString("mime_type", "image/jpeg");
		b.putLong("orientation", 0L);
		b.putDouble("latitude", 25.120272);
		b.putDouble("longitude", 121.501259);
		b.putString("BurstFolder", testfolder.getPath());
		// Must match the prefix used in generateImageFiles, or the viewer will not find the files.
		b.putString("ImagePrefixPath", testfolder.getPath() + "/PIC00001-");
		b.putString("test-case", "test-burst-review");
		b.putString("ImageCount", mBurstReviewImageNum);

		intent.putExtras(b);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
		
		Log.v("TestBurstReview", "startActivity Done~");

	}

	/**
	 * Returns null for a null path or when the file cannot be opened; the error is printed and the
	 * caller skips that image.
	 */
	private FileOutputStream getOutputStream(String pathfilename) {

		FileOutputStream FO = null;

		if (pathfilename == null)
			return FO;

		File file = new File(pathfilename);
		if (file != null) {
			try {
				FO = new FileOutputStream(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return FO;
	}

	/**
	 * Writes one line to the shared log file and to Logcat. The file and stream are opened on
	 * first use and reused until closeDump, and write failures are ignored so logging never stops
	 * a test.
	 */
	public static void dumpLog(String typeOfLog, String contentOfLog) {
		if (contentOfLog != null) {
			if (logFile == null) {
				Log.v("CameraApp", "services, create logFile!!");
				logFile = new File("/mnt/sdcard/CameraStressTest.log");
			}
			if (logFile != null) {
				if (logStream == null) {
					try {
						// Append mode keeps lines from earlier cycles and earlier services in the
						// same file.
						logStream = new FileOutputStream(logFile, true);
					} catch (Exception e) {
					}
				}
				try {
					if (logStream != null) {
						logStream.write(contentOfLog.getBytes());
						logStream.write("\n".getBytes());
						// Flushed after each line so the log is complete even if the process dies
						// mid-test.
						logStream.flush();
					}
				} catch (Exception e) {
				}
			}
		}

		// Logged to Logcat even when the file could not be written.
		Log.v("CameraApp", contentOfLog);
	}

	/**
	 * Closes the stream and clears both fields, so the next dumpLog reopens the file; the runners
	 * call this at the end of each cycle.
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
	 * Binder handed to the binding client, which uses getService to reach this instance and call
	 * starTest and stopTest.
	 */
	public class LocalBinder extends Binder {
		TestServices getService() {
			return TestServices.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Reads every test setting from the bind Intent's extras into the static fields, then selects
	 * the case; returns null when no "test-case" extra is present, so the client gets no binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Bundle extras = intent.getExtras();
		String testCase = extras.getString("test-case");

		if (testCase == null)
			return null;

		// Both one-shot settings and their kept copies are set on each bind, so a relaunched
		// activity sends them again.
		shutterAnimationEnabled = extras.getString("shutter-animation");
		burstMode = extras.getString("burst-mode");
		leavingShutterAnimation = shutterAnimationEnabled;
		leavingBurstMode = burstMode;
		String deleteFile = extras.getString("delete-file");
		boolean randomFocusOn = extras.getBoolean("random-focus");
		// The boolean extras default to false when missing, which makes the flags 0; burstingTimer
		// is reset to 100 here, and only the still-switch-capture case raises it.
		clearviewer = (extras.getBoolean("clear-viewer") == true) ? 1 : 0;

		// common
		burstingTimer = 100;
		notdeletefile = ( (deleteFile != null && deleteFile.equalsIgnoreCase("false")) ? 1 : 0);
		randomfocus = ((randomFocusOn == true) ? 1 : 0);
		timer = extras.getLong("still-timer-interval", 0);
		recording = extras.getLong("video-recording-time", 0);
		limitCaptureCount = extras.getLong("limit-capture", 0);
		// A missing count gives 0, which makes runBurstReview return at once.
		mStressBurstReviewCount = extras.getInt("test-burst-review-count", 0);
		// Defaults to "0" so that parsing the count never sees a missing value.
		mBurstReviewImageNum = extras.getString("burst-review-imagenum", "0");

		// initialize
		if (testCase.equalsIgnoreCase("still-capture-leaving")) {
			// The leaving cases restart their step but keep all counters and return early, so
			// counts add up across relaunches and no test-case line is logged.
			mStillCaptureLeavingStep = STILL_CAPTURE_LEAVING_STEP.C_SWITCH_TO_STILL;
			mTestMode = mStillCaptureLeavingStep;
			return mBinder;
		} else if (testCase.equalsIgnoreCase("video-record-leaving")) {
			mVideoCaptureLeavingStep = VIDEO_CAPTURE_LEAVING_STEP.C_SWITCH_TO_VIDEO;
			mTestMode = mVideoCaptureLeavingStep;
			return mBinder;
		} else if (testCase.equalsIgnoreCase("video-record-captureImage-leaving")) {
			mVideoRecordCaptureImageLeavingStep = VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_SWITCH_TO_VIDEO;
			mTestMode = mVideoRecordCaptureImageLeavingStep;
			return mBinder;
		} else if (testCase.equalsIgnoreCase("complex-leaving")) {
			mComplexLeavingStep = COMPLEX_LEAVING_STEP.C_SWITCH_TO_STILL;
			mTestMode = mComplexLeavingStep;
			return mBinder;

		} else {
			// common
			mTestMode = null;
			// Every non-leaving case starts from zeroed counters and no mode;
			// mStressBurstReviewCount is not reset here because it was just read from the extras.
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
				// Each capture in this case waits 3000 ms unless a still timer is given.
				burstingTimer = 3000; // default burst timer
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
				// Burst review has one step, so only the type is set; the round count comes from
				// the extras read above.
				mTestMode = mBurstReviewStep;
			}

			dumpLog("CameraApp", "services, testCase=" + testCase + "capture timer=" + timer);
		}

		// An unknown case name falls through with mTestMode null, so the bind succeeds but
		// starTest will refuse to start.
		return mBinder;
	}

}
