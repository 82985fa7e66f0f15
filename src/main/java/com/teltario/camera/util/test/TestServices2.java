/*
 * Runs a scripted camera stress test. onBind reads the case name and options from the intent
 * extras, finds the matching row in sTestCaseList and calls its prepare method by reflection to
 * fill the shared step list. starTest then posts mTestRunnable, and each run executes one step in
 * runTest: it sends a numbered message to the controller or starts an activity, advances the step
 * index (wrapping after the last step) and reposts itself after that step's delay. The step list,
 * options and counters are static, so they outlive one controller and one binding. Progress is
 * appended to a log file through dumpLog.
 */
package com.teltario.camera.util.test;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.TestControl;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class TestServices2  extends BaseServices{
	
    /**
     * Base path only: checkDirectory appends 0, 1, 2, … to it until it creates a new folder for
     * generated burst images.
     */
    static final String BURST_FOLDER = "/mnt/sdcard/DCIM/Camera/";
    static final String IMAGE_JPEG = "image/jpeg";
    
	/**
	 * Each value selects one branch of runTest; the prepare methods build sequences of these
	 * values.
	 */
	public static enum STEP {
		C_SEND_STILL,
		C_SEND_VIDEO,
		C_SWITCH_TO_STILL,
		C_FOCUS,
		C_CAPTURE,
		C_CAPTURE_STOP,
		C_CLEAR_VIEWER,
		C_SWITCH_TO_VIDEO,
		C_FOCUS_VIDEO,
		C_RECORDING,
		C_RECORDING_STOP,
		C_CLEAR_VIEWER_VIDEO,
		C_SWITCH_CAMERA,
		C_CLOSE_CAMERA,
		C_OPEN_CAMERA,
		C_REVIEW,
		C_CHANGE_MODE,
		C_SWITCH_EFFECT,
		C_SWITCHING_LANDSCAPE,
		C_WAIT,
		C_END
	};
	
	final static String nextLine = "\n";
	/**
	 * logFile and logStream are opened lazily by dumpLog and reset to null by closeDump, so the
	 * next dumpLog call reopens the file in append mode.
	 */
	private static File logFile = null;
	private static OutputStream logStream = null;
	
	CameraAppController mController = null;
	MainHandler mHandler = new MainHandler();
	
    /**
     * One-shot options taken from onBind; prepareShutterAnimation and prepareBurst send them once
     * and then set them to null.
     */
    String shutterAnimationEnabled = null;
    String burstMode = null;
    /**
     * Copies of the one-shot options kept after those are cleared, so C_OPEN_CAMERA can forward
     * them when it relaunches the app.
     */
    private String leavingShutterAnimation = null;
    private String leavingBurstMode = null;
    /**
     * Delay in ms after a capture when no still timer is given; onBind resets it to 100 and
     * prepareRunStillSwitchTest raises it to 3000.
     */
    static int burstingTimer = 100;
    private static final String EFFECT_RANDOM_TEST_STRING = "effect-random";
    
  /*start define test case
   *	key = case name
   *	value = the method to get test case step list in the 2nd parameter
   */
	public static String[][] sTestCaseList = {
		{"still-capture-leaving", "prepareRunStillLeavingTest"},
		{"video-record-leaving","prepareRunVideoLeavingTest"},
		{"video-record-captureImage-leaving","prepareRunVideoCaptureLeavingTest"},
		{"complex-leaving","prepareRunComplexLeavingTest"},
		{"switching","prepareSwitchTest"},
		{"still-capture","prepareRunStillTest"},
		{"video-record", "prepareRunVideoTest"},
		{"video-record-captureImage", "prepareRunRecordCaptureImageTest"},
		{"still-switch-capture","prepareRunStillSwitchTest"},
		{"video-switch-capture","prepareRunVideoSwitchTest"},
		{"complex","prepareRunComplexTest"},
		{"pad-landscape-switch","prepareRunPadfoneLandscapeSwitchTest"},
		{"double-entry","prepareRunDoubleEntryTest"},
        {"burst-review","prepareRunBurstViewerTest"},
        {"customize","prepareCustomizeTest"},
        {"effect-random","prepareRunEffectRandomTest"}
	};	
  //end define test case
	private static ArrayList<STEP> sList = new ArrayList<STEP>();
	/**
	 * Position in sList of the step the next runTest call executes; every prepare method that
	 * builds a list resets it to 0.
	 */
	private static int sStepIndex=0;
	/**
	 * Non-null only after onBind prepared a non-empty list; starTest refuses to schedule while it
	 * is null.
	 */
	private static Object mTestModeStep = null;
	/**
	 * Options parsed by onBind: durations are in ms, flags are stored as 0 or 1, and 0 means
	 * default or off (a zero limitCaptureCount disables the limit).
	 */
	static long timer = 0;
	static long recording = 0;
	static long notdeletefile = 0;
	static long limitCaptureCount = 0;
	static long randomfocus = 0;
	static long clearviewer = 0;
	static String sTestCase = null;
	
/*stress counter define*/	
/*record testcase state*/
	public static CameraMode mCameraMode = null;
	/**
	 * Counters start at -1, so the first increment gives 0; onBind resets them unless a leaving
	 * case is continued with test-new false.
	 */
	public static int mSwitchingCounter = -1;
    public static int mSwitchingCameraCounter = -1;
    public static int mStressCaptureCount = -1;
    public static int mStressRecordingCount= -1;
    public static int mStressCloseCount= -1;
    public static int mStressOpenCount= -1;
    /**
     * Remaining burst-review rounds; runBurstReview counts it down and stops reposting at 0.
     */
    public static int mStressBurstReviewCount= 0;
    public static String mBurstReviewImageNum = "";
    public static int mTestStopCount = 0; /* record stop cameraApp count*/
	
	/**
	 * Only logs the start request; test work begins through onBind and starTest.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		dumpLog("CameraApp", "services2, start id " + startId + ": " + intent);		
		return 1;
	}
	
	@Override
	public void onDestroy () {
		dumpLog("CameraApp", "services2, destroy");
		closeDump();
	}
	
	public void setController(CameraAppController controller) {
		mController = controller;
	}
	
	/**
	 * Needs onBind to have prepared a list first. The first step runs 2000 ms later, and the
	 * handler is recreated if an earlier stopTest set it to null.
	 */
	@Override
	public void starTest(CameraAppController controller) {
		mController = controller;
		if (mController != null && mTestModeStep != null) {
			dumpLog("CameraApp", "services2, start test");
			if (mHandler == null) {
				mHandler = new MainHandler();
			}
			mHandler.postDelayed(mTestRunnable, 2000);
		} else {
			dumpLog("CameraApp", "services2, start test failed");
		}
	}
	
	@Override
	public void stopTest() {
		dumpLog("CameraApp", "services2, stop test");
		// In leaving cases the handler and the posted runnable are kept, so a pending
		// C_OPEN_CAMERA step can still run and relaunch the app after the controller is gone.
		if (mHandler != null && !isTestCaseContainsLeaving()) {
			mHandler.removeCallbacks(mTestRunnable);
			mHandler = null;
		}
		
		mController = null;
		// The context is kept for leaving cases because C_OPEN_CAMERA needs it to start the
		// activity; once the stop limit is reached it is dropped as well.
		if (!isTestCaseContainsLeaving() || isLimtedStopCountReached() ) {
	    	mContext = null;
	    }
		
	}
	
	
	/**
	 * check whether the step list contains a close camera or an open camera step
	 */
	private boolean isTestCaseContainsLeaving() {
		boolean contains = false;
		// Comparing ordinals is the same as comparing the constants; an empty list returns false.
		for (STEP aStep : sList) {
			if (aStep.ordinal() == STEP.C_CLOSE_CAMERA.ordinal()) {
				contains = true;
				break;
			} else if (aStep.ordinal() == STEP.C_OPEN_CAMERA.ordinal()) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	/**
	 * Adds no message handling of its own; it is used only to post mTestRunnable with delays on
	 * the looper of the thread that created it.
	 */
	public class MainHandler extends Handler {
		protected MainHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
	}
	
	/* setp list instance define*/	
	private void prepareSwitchTest(){
		// Every prepare method clears the shared list and resets the index; lists without C_END
		// still repeat, because runTest wraps to step 0 after the last entry.
		sStepIndex = 0;
		sList.clear();
        sList.add(STEP.C_WAIT);
        sList.add(STEP.C_SWITCH_CAMERA);
	}
	
	private void prepareRunStillTest(){
		sStepIndex = 0;
		sList.clear();
		sList.add(STEP.C_WAIT);
		sList.add(STEP.C_FOCUS);
		sList.add(STEP.C_CAPTURE);
		sList.add(STEP.C_CAPTURE_STOP);
		sList.add(STEP.C_CLEAR_VIEWER);
		sList.add(STEP.C_END);
	} 

    private void prepareRunVideoTest(){
    	sStepIndex = 0;
    	sList.clear();
        sList.add(STEP.C_SWITCH_TO_VIDEO);
        sList.add(STEP.C_FOCUS);
        sList.add(STEP.C_RECORDING);
        sList.add(STEP.C_RECORDING_STOP);
        sList.add(STEP.C_CLEAR_VIEWER);
        sList.add(STEP.C_END);	
    } 

  
    private void prepareRunRecordCaptureImageTest(){
	    sStepIndex  = 0;
	    sList.clear();
	    sList.add(STEP.C_SWITCH_TO_VIDEO);
	    sList.add(STEP.C_RECORDING);
	    sList.add(STEP.C_FOCUS);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_RECORDING_STOP);
	    sList.add(STEP.C_CLEAR_VIEWER);
	    sList.add(STEP.C_END);
    } 
    private void prepareRunStillSwitchTest(){
		sStepIndex = 0;
		// This case waits 3 s after each capture instead of the default; the value stays in effect
		// until the next onBind resets it.
		burstingTimer = 3000;
		sList.clear();
		sList.add(STEP.C_SWITCH_TO_STILL);
		sList.add(STEP.C_FOCUS);
		sList.add(STEP.C_CAPTURE);
		sList.add(STEP.C_CAPTURE_STOP);
		sList.add(STEP.C_CLEAR_VIEWER);
		sList.add(STEP.C_SWITCH_CAMERA);
	} 
	private void prepareRunVideoSwitchTest(){
		sStepIndex = 0;
		sList.clear();
        sList.add(STEP.C_SWITCH_TO_VIDEO);
        sList.add(STEP.C_FOCUS);
        sList.add(STEP.C_RECORDING);
        sList.add(STEP.C_RECORDING_STOP);
        sList.add(STEP.C_CLEAR_VIEWER);
        sList.add(STEP.C_SWITCH_CAMERA);
	}
	private void prepareRunComplexTest(){
		sStepIndex = 0;
		sList.clear();
		sList.add(STEP.C_SWITCH_TO_STILL);
		sList.add(STEP.C_FOCUS);
		sList.add(STEP.C_CAPTURE);
		sList.add(STEP.C_CAPTURE_STOP);
		sList.add(STEP.C_CLEAR_VIEWER);
        sList.add(STEP.C_SWITCH_TO_VIDEO);
        sList.add(STEP.C_RECORDING);
        sList.add(STEP.C_RECORDING_STOP);
        sList.add(STEP.C_CLEAR_VIEWER_VIDEO);
	}
	private void prepareRunPadfoneLandscapeSwitchTest(){
		sStepIndex = 0;
		sList.clear();
		sList.add(STEP.C_WAIT);
		sList.add(STEP.C_SWITCHING_LANDSCAPE);
	}
	private void prepareRunDoubleEntryTest() {
		sStepIndex = 0;
		sList.clear();
		sList.add(STEP.C_SEND_STILL);
		sList.add(STEP.C_SEND_VIDEO);
	}
    private void prepareRunBurstViewerTest(){
        sStepIndex = 0;
        sList.clear();
        sList.add(STEP.C_REVIEW);
    }

    private void prepareRunStillLeavingTest(){
		sStepIndex = 0;
		sList.clear();
		sList.add(STEP.C_SWITCH_TO_STILL);
		sList.add(STEP.C_FOCUS);
		sList.add(STEP.C_CAPTURE);
		sList.add(STEP.C_CAPTURE_STOP);
		sList.add(STEP.C_CLEAR_VIEWER);
		sList.add(STEP.C_CLOSE_CAMERA);
		sList.add(STEP.C_OPEN_CAMERA);
	} 

    private void prepareRunVideoLeavingTest(){
    	sStepIndex = 0;
    	sList.clear();
        sList.add(STEP.C_SWITCH_TO_VIDEO);
        sList.add(STEP.C_FOCUS);
        sList.add(STEP.C_RECORDING);
        sList.add(STEP.C_RECORDING_STOP);
        sList.add(STEP.C_CLEAR_VIEWER_VIDEO);
        sList.add(STEP.C_CLOSE_CAMERA);
        sList.add(STEP.C_OPEN_CAMERA);
    } 
    
    private void prepareRunVideoCaptureLeavingTest(){
	    sStepIndex  = 0;
	    sList.clear();
	    sList.add(STEP.C_SWITCH_TO_VIDEO);
	    sList.add(STEP.C_RECORDING);
	    sList.add(STEP.C_FOCUS);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_CAPTURE);
	    sList.add(STEP.C_RECORDING_STOP);
	    sList.add(STEP.C_CLEAR_VIEWER);
	    sList.add(STEP.C_CLOSE_CAMERA);
	    sList.add(STEP.C_OPEN_CAMERA);
    } 
    private void prepareRunComplexLeavingTest(){
		sStepIndex = 0;
		sList.clear();
		sList.add(STEP.C_SWITCH_TO_STILL);
		sList.add(STEP.C_FOCUS);
		sList.add(STEP.C_CAPTURE);
		sList.add(STEP.C_CAPTURE_STOP);
		sList.add(STEP.C_CLEAR_VIEWER);
		sList.add(STEP.C_FOCUS);
		sList.add(STEP.C_CAPTURE);
		sList.add(STEP.C_CAPTURE_STOP);
		sList.add(STEP.C_CLEAR_VIEWER);
		sList.add(STEP.C_FOCUS);
		sList.add(STEP.C_CAPTURE);
		sList.add(STEP.C_CAPTURE_STOP);
		sList.add(STEP.C_CLEAR_VIEWER);
        sList.add(STEP.C_FOCUS_VIDEO);
        sList.add(STEP.C_RECORDING);
        sList.add(STEP.C_RECORDING_STOP);        
        sList.add(STEP.C_CLOSE_CAMERA);
        sList.add(STEP.C_OPEN_CAMERA);
	}
    /**
     * Leaves sList and the index untouched, so onBind succeeds for this case only if a list from
     * an earlier case is still in the static list.
     */
    private void prepareCustomizeTest(){
    	
    }
    /**
     * C_CHANGE_MODE in this list sends the mode from getCurrentTestCaseMode, which is EFFECT for
     * this case name.
     */
    private void prepareRunEffectRandomTest() {
    	sStepIndex = 0;
    	sList.clear();
		sList.add(STEP.C_WAIT);
		sList.add(STEP.C_CHANGE_MODE);
		sList.add(STEP.C_SWITCH_EFFECT);
		sList.add(STEP.C_FOCUS);
		sList.add(STEP.C_CAPTURE);
		sList.add(STEP.C_CAPTURE_STOP);
		sList.add(STEP.C_CLEAR_VIEWER);
		sList.add(STEP.C_END);
	} 
	
	/**
	 * Deletes only the entries directly inside the camera folder. It is skipped when the path is
	 * unknown or the delete-file option was "false".
	 */
	private void deleteFolder() {
		if (ImageStorage.cameraDirPath  == null || notdeletefile > 0) return;
		File folder = new File(ImageStorage.cameraDirPath);
		if (folder.exists() && folder.isDirectory()) {
			dumpLog("CameraApp", "delete file");
			File[] files = folder.listFiles();
            for (File file : files) {
                file.delete();
            }		
			dumpLog("CameraApp", "delete file end");
		}		
	}

    /**
     * Sends code 606 with 1 for "true" (any case) and 0 for any other string, then clears the
     * field so it goes out only once per binding.
     */
    void prepareShutterAnimation() {
        if (shutterAnimationEnabled != null) {
            Message msg;
            if (shutterAnimationEnabled.equalsIgnoreCase("true")) {
                msg = Utility.obtainMessage(null,
                        1, 0,
                        606);
            } else {
                msg = Utility.obtainMessage(null,
                        0, 0,
                        606);
            }
            ControllerMessages.sendMessage(mController, msg);
            shutterAnimationEnabled = null;
        }
    }

    /**
     * Like prepareShutterAnimation, but code 607 also carries the clear-viewer flag (0 or 1) as
     * its second integer.
     */
    void prepareBurst() {
        if (burstMode != null) {
            Message msg;
            if (burstMode.equalsIgnoreCase("true")) {
                msg = Utility.obtainMessage(null, 1,
                        (int)clearviewer, 607);
            } else {
                msg = Utility.obtainMessage(null, 0,
                        (int)clearviewer, 607);
            }
            ControllerMessages.sendMessage(mController, msg);
            burstMode = null;
        }
    }

	/**
	 * A null handler means stopTest or C_OPEN_CAMERA ended this schedule. When the controller is
	 * busy dispatching, the run is skipped and not reposted, so the loop stays stopped until
	 * starTest posts again.
	 */
	private Runnable mTestRunnable = new Runnable() {
		@Override
		public void run() {
			if (mHandler == null) {
				dumpLog("CameraApp", "services2, run return");
				return;
			}
			
			if (mController == null || !mController.isDispatching()) {
			    prepareShutterAnimation();
			    prepareBurst();
			    dumpLog("CameraApp", "services2, run enter");
				runTest();
			} else {
				dumpLog("CameraApp", "services2, closed!!!!!!!!!!!!!!!!!!!!!!");
			}
		}
	};
	
	
	/**
	 * Each case sets the message code (0 sends nothing), the delay before the next run and an
	 * optional data object. Example: C_CAPTURE with timer 0 sends code 600 and reruns after
	 * burstingTimer, 100 ms by default.
	 */
	final void runTest() {
        // sList.get throws on an empty list; onBind only enables the test when the list is
        // non-empty.
        dumpLog("CameraApp", "services2, runTest stepIndex=" + sList.get(sStepIndex));
        
		int message = 0;
		long delay = 0;
	    Enum data = null;
		switch(sList.get(sStepIndex)) {
			case C_WAIT:
	    		deleteFolder();        		
	        	delay = 500;
	        	break;
			case C_SWITCH_TO_STILL:
	    		deleteFolder();
	    		message = 603;
	        	data = CameraMode.CAM_STILL;
	        	mCameraMode = (CameraMode)data;
	        	delay = 5000;
	        	mSwitchingCounter++;
	    		dumpLog("CameraApp", "services2, count switching mode=" + mSwitchingCounter);
	        	break;
			case C_FOCUS:
             case C_FOCUS_VIDEO:
				// With random focus off, the code and delay stay 0, so nothing is sent and the
				// next step follows at once.
				if (randomfocus > 0) {
					message = 610;
					delay = 100;
				}
				break;
			case C_CAPTURE:
				message = 600;
				if (timer > 0) delay = (int) timer;
				else delay = burstingTimer;
				mStressCaptureCount++;
				dumpLog("CameraApp", "services2, capture=" + mStressCaptureCount);
				break;
			case C_CAPTURE_STOP:
				message = 608;
				// With burst enabled the wait is 2000 ms when clear viewer is on and 500 ms
				// otherwise; without burst it is 10 ms.
				if (TestControl.burstEnabled) delay = clearviewer > 0L ? 2000 : 500;
				else delay = 10;
				break;
			case C_SWITCH_CAMERA:
				message = 604;
				delay = 10000;
				mSwitchingCameraCounter++;
				dumpLog("CameraApp", "services2, count switching camera=" + mSwitchingCameraCounter);
			    break;
			case C_CLEAR_VIEWER:
             case C_CLEAR_VIEWER_VIDEO:
                // Without clear-viewer the break leaves code and delay at 0, so the step is a
                // no-op that advances immediately.
                if (clearviewer > 0)
                    message = 611;
                else
                    break;
				delay = 1500;
				break;
			case C_SWITCH_TO_VIDEO:
	    		deleteFolder();
	        	data = CameraMode.CAM_VIDEO;
                mCameraMode = (CameraMode)data;
				mSwitchingCounter++;
	    		dumpLog("CameraApp", "services2, count switching mode=" + mSwitchingCounter);
				message = 603;
				delay = 1500;
				break;
			case C_RECORDING:
                message = 601;
				// The recording length comes from the extra in ms and defaults to 10 s; the toast
				// shows whole seconds, e.g. 15500 gives 15.
				if (recording > 0) delay = recording;
                else delay = 10000;
                mStressRecordingCount++;
                Toast.makeText(mContext, "recording time=" + (delay/1000), Toast.LENGTH_LONG).show();
                dumpLog("CameraApp", "services2, count recording=" + mStressRecordingCount);
				break;
			case C_RECORDING_STOP:
                delay = 10000;
				message = 602;
				break;
			case C_CLOSE_CAMERA: 
                message = 605;
				mStressCloseCount++;
				// Both counters count this close; mTestStopCount feeds the stop limit.
				mTestStopCount++;
				delay = 15000;
				dumpLog("CameraApp", "services2, count close camera=" + mStressCloseCount);
				// Once the stop limit is reached, code 605 is sent now and the method returns
				// without advancing the index or reposting, ending the loop. Example: with limit
				// 3, the third close stops the test.
				if (isLimtedStopCountReached()) {
					Message msg = Utility.obtainMessage(null, 0, 0, 605);
	            	ControllerMessages.sendMessage(mController, msg);
					dumpLog("CameraApp", "services2, C_OPEN_CAMERA limit capture reached " + limitCaptureCount + " , force closed!!!!!");
					return;
				}
				break;
			case C_OPEN_CAMERA:
				// The relaunch happens only after the controller is gone (stopTest sets it to
				// null) and the context was kept. If the controller is still present, the step
				// just waits 15 s and moves on.
				if (mController == null && mContext != null) {
					dumpLog("CameraApp", "services2, camera controller not found, open camera");
					Context context = mContext;					
					Intent startIntent = new Intent();
					startIntent.setAction(Intent.ACTION_MAIN);
					startIntent.addCategory(Intent.CATEGORY_LAUNCHER);					
					startIntent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".CameraApp"));
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// The extras replay the current options, and test-new false tells onBind to
					// keep the counters of this leaving case.
					startIntent.putExtra("test", "true");
					startIntent.putExtra("test-new", false);

					startIntent.putExtra("generation", 2);
					startIntent.putExtra("test-case", sTestCase);
					// The one-shot fields were cleared after first use, so the leaving copies are
					// what gets forwarded.
					if (leavingShutterAnimation != null) {
					    startIntent.putExtra("shutter-animation", leavingShutterAnimation);
					}
					if (leavingBurstMode != null) {
					    startIntent.putExtra("burst-mode", leavingBurstMode);
					}
					if (notdeletefile > 0) {
						startIntent.putExtra("delete-file", "false");
					}
					if (timer > 0) {
						startIntent.putExtra("still-timer-interval", timer);
					}
					if (recording > 0) {
						startIntent.putExtra("video-recording-time", recording);
					}
					if (limitCaptureCount > 0) {
						startIntent.putExtra("limit-capture", limitCaptureCount);
					}
					startIntent.putExtra("random-focus", randomfocus > 0);							
                    startIntent.putExtra("clear-viewer", clearviewer > 0);
					
					mStressOpenCount++;
					dumpLog("CameraApp", "services2, count open camera=" + mStressOpenCount);
					mContext.startActivity(startIntent);
					// The handler is dropped and the method returns before the index advances, so
					// this schedule ends here.
					mHandler = null;
					return;
				}

				delay = 15000;
				break;
			// Opens the still camera through the standard MediaStore action; mSwitchingCounter
			// counts these entries.
			case C_SEND_STILL:
	    		deleteFolder();
				Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				delay = 2000;
				mSwitchingCounter++;
	    		dumpLog("CameraApp", "services2, multiple-entry count=" + mSwitchingCounter);
				break;
			case C_SEND_VIDEO:
	    		deleteFolder();
				Intent intentVideo = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
				intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intentVideo);
				delay = 2000;
				mSwitchingCounter++;
	    		dumpLog("CameraApp", "services2, multiple-entry count=" + mSwitchingCounter);
				break;
			// Reuses code 604 every 2 s and counts in mStressCaptureCount, so the capture limit
			// also ends this case.
			case C_SWITCHING_LANDSCAPE:
				message = 604;
				delay = 2000;
				mStressCaptureCount++;
	    		dumpLog("CameraApp", "services2, switching=" + mStressCaptureCount);
				break;
			// runBurstReview does its own reposting; returning here skips the index advance and
			// the generic repost.
			case C_REVIEW:
			    runBurstReview();
			    return;
			case C_CHANGE_MODE:
				message = 614;
				// data is null for any case other than effect-random and travels with the message
				// as its object.
				data = getCurrentTestCaseMode();
				delay = 1500;
				break;
			case C_SWITCH_EFFECT:
				message = 615;
				delay = 300;
				break;
			case C_END:
				// Gives one extra second at the end of a loop when clear viewer is on.
				if (clearviewer > 0L) delay=1000L;
				break;
		}
		
		// after the last step, restart the list unless the camera view is still busy with its effect
		if (sStepIndex == sList.size() - 1 ) {
			// With clear viewer on and a camera view present, the index wraps only after the
			// zoom-in effect is done. Until then it stays on the last step, which reruns after its
			// delay. Each wrap closes the log so the next line reopens it.
			if (clearviewer > 0L && mController != null && mController.getTestControl() != null && mController.getTestControl().getCameraView() != null) {
				if (mController.getTestControl().getCameraView().hasZoomInEffect()
						&& mController.getTestControl().getCameraView().isZoomInEffectDone()) {
					sStepIndex = 0;
                    closeDump();
				}
			} else {
				sStepIndex = 0;
                closeDump();
            }
		} else {
			sStepIndex++;
		}
		
		// The limit is checked after this step's counters changed but before its message is sent.
		// On reaching it, only code 2 goes out and nothing is reposted.
		if (isLimtedCountReached()) {
			dumpLog("CameraApp", "services2, limit capture reached " + limitCaptureCount + " , force closed!!!!!");
			ControllerMessages.sendEmptyMessage(mController, 2);
		} else {
			if (message > 0) {
				// The data object rides along with the code, e.g. a CameraMode value for mode
				// switches.
				Message msg = Utility.obtainMessage(data, 0, 0, message);
				ControllerMessages.sendMessage(mController, msg);
			}
			mHandler.postDelayed(mTestRunnable, delay);
		}
	}
	
	
	/**
	 * True once a nonzero limit is at or below the stop count; e.g. with limit 5 it turns true at
	 * the fifth close.
	 */
	private boolean isLimtedStopCountReached() {
		return (limitCaptureCount != 0 && limitCaptureCount <= mTestStopCount);
	}
	
	
	/**
	 * Counters start at -1, so a counter of k means k+1 operations and the limit is compared with
	 * limit-1. Example: limit 10 is hit once 10 captures bring the count to 9. The recording count
	 * decides whenever both counters are above 0.
	 */
	private boolean isLimtedCountReached() {
		boolean result = false;
		if (mStressCaptureCount > 0 && mStressRecordingCount > 0) {				
			if (limitCaptureCount > 0 && (mStressRecordingCount >= limitCaptureCount-1)) {				
				result = true;
			}
		} else if (mStressCaptureCount > 0) {			
			if (limitCaptureCount > 0 && (mStressCaptureCount >= limitCaptureCount-1)) {				
				result = true;
			}
		} else if (mStressRecordingCount > 0) {
			if (limitCaptureCount > 0 && (mStressRecordingCount >= limitCaptureCount-1)) {				
				result = true;
			}
		}
		return result;
	}
    /**
     * Each round writes one burst and reposts after 20 s for 10 images and 30 s otherwise. It
     * counts rounds down, and at 0 nothing is reposted. parseInt throws on a non-numeric image
     * count.
     */
    private void runBurstReview() {
        if(mStressBurstReviewCount != 0 ) {
            long delay = (Integer.parseInt(mBurstReviewImageNum) == 10)? 20000:30000;
            sendBurstViewIntent();
            mHandler.postDelayed(mTestRunnable, delay);
            mStressBurstReviewCount--;
        }
    }
    private void sendBurstViewIntent() {
        File dir = checkDirectory();
        if (dir == null) return;
        generateImageFiles(dir);
    }
    
    private File checkDirectory() {
        File mStorageDir=null;
        int num=0;
        boolean mkdirsSuccess = false;
        // Numbered folders that already exist are skipped. The returned folder was just created
        // by this call; null when a folder that does not exist cannot be created.
        do {
            mStorageDir = new File(BURST_FOLDER + num);
            if (!mStorageDir.exists())  mkdirsSuccess = mStorageDir.mkdirs();
            if (!mkdirsSuccess && !mStorageDir.exists()) return null;
            num++;
        } while (mkdirsSuccess==false);
        Log.v("TestBurstReview", "folder name="+mStorageDir.getPath());
        return mStorageDir;
    }

    /**
     * Starts the viewer first and then writes images 1..N into the folder, each a blue frame
     * labelled in white. The do-while writes at least one file even when N is 0. It returns true
     * when num reaches N; a full loop leaves num at N+1.
     */
    @SuppressLint("DefaultLocale")
    private boolean generateImageFiles(File dir) {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(100);
        Bitmap bmp = Bitmap.createBitmap(3264, 2448, Bitmap.Config.RGB_565);
        LaunchBurstReview(dir);
        
        int num = 1;
        if(bmp!=null) {
            Canvas canvas = new Canvas(bmp);
            do{
                canvas.drawRect(0, 0, 3264, 2448, paint);
                paint.setColor(Color.WHITE);
                canvas.drawText("Image"+num, 1632, 1224, paint);
                paint.setColor(Color.BLUE);
                
                // For image 7 this yields "_007.jpg", so the file is named PIC00001-_007.jpg.
                String fileNumber = String.format("_%03d.jpg", num);
                FileOutputStream fos = getOutputStream(dir.getPath()+"/PIC00001-"+fileNumber);
                // A file that cannot be opened is skipped, but the counter still advances.
                if (fos != null) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // A failed close stops the loop early, which can make the result false.
                        break;
                    }
                }
                Log.v("TestBurstReview", "generateImage name=PIC00001-"+fileNumber);
                num++;
            } while(num<=Integer.parseInt(mBurstReviewImageNum));
        }
        
        if(num >= Integer.parseInt(mBurstReviewImageNum))
            return true;
        else
           return false;
    }
    /**
     * Passes the folder, the file-name prefix and the image count so the viewer can find the
     * files; it is started before the files are written.
     */
    private void LaunchBurstReview(File dir) {
        Intent intent = new Intent("com.teltario.camera.burst.action.VIEW");
        Bundle mIntentExtra = new Bundle();
        mIntentExtra.putString("mime_type", IMAGE_JPEG);
        mIntentExtra.putLong("orientation", 0);
        mIntentExtra.putDouble("latitude", 25.120272);
        mIntentExtra.putDouble("longitude", 121.501259);
        mIntentExtra.putString("BurstFolder", dir.getPath());
        mIntentExtra.putString("ImagePrefixPath", dir.getPath()+"/PIC00001-");
        mIntentExtra.putString("test-case", "test-burst-review");
        mIntentExtra.putString("ImageCount", mBurstReviewImageNum);
        
        intent.putExtras(mIntentExtra);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        Log.v("TestBurstReview", "startActivity Done~");
    }
    
	/**
	 * Case-insensitive match on the current case name; any other case yields null.
	 */
	private Mode getCurrentTestCaseMode() {
		if (EFFECT_RANDOM_TEST_STRING.equalsIgnoreCase(sTestCase) ) return Mode.EFFECT;
		return null;
	}
	
	/**
	 * Returns null for a null path or any failure to open the file, after printing the stack
	 * trace.
	 */
	private FileOutputStream getOutputStream(String filePath) {		
		if (filePath != null) {
			FileOutputStream result = null;
			File mFile = new File(filePath);
			try {
				result = new FileOutputStream(mFile);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Appends the line and a newline to the log file and flushes after each write. Open or write
	 * failures are ignored, and the line still goes to logcat.
	 */
	public static void dumpLog(String topic, String log) {
		if (log != null) {
			if (logFile == null) {
				Log.v("CameraApp", "services2, create logFile!!");
				logFile = new File("/mnt/sdcard/CameraStressTest.log");
			}
			if (logFile != null) {
				if (logStream == null) {
					try {
						logStream = new FileOutputStream(logFile, true);
					} catch (Exception ex) {
					}
				}
				try {
					if (logStream != null) {
						logStream.write(log.getBytes());
						logStream.write(nextLine.getBytes());
						logStream.flush();
					}
				} catch (Exception ex) {
				}			
			}
		}
		Log.v("CameraApp", log);
	}
	
	/**
	 * Resetting both fields makes the next dumpLog call reopen the file in append mode.
	 */
	public static void closeDump() {
		if (logStream != null) {
			try {
				logStream.close();
			} catch (Exception ex) {
				
			}
		}
		logStream = null;
		logFile = null;
	}

	/**
	 * call method to prepare test case list
	 * @param index index of the test case in sTestCaseList
	 * @return true : test case is avaliable
	 * 			false: test case is not found
	 */
	private boolean prepareTestCaseList(int index) {
		Method method;
		boolean isTestModeAvaliable = false;
		try {
	        // Looks up a no-argument method by its name in the table; a missing method, a bad
	        // index or an exception thrown inside the method all return false.
	        method = TestServices2.class.getDeclaredMethod(sTestCaseList[index][1]);
	        method.setAccessible(true);
	        method.invoke(this);
	        isTestModeAvaliable = true;
	        
		} catch (Exception e) {
			Log.e("CameraApp", "test prepareTestCaseList error", e);
			isTestModeAvaliable = false;
		}
		
		return isTestModeAvaliable;

	}
	
	/**
	 * Returns true only when the named case is found and produces a non-empty step list; it also
	 * stores every option in the static fields used by runTest.
	 */
	@Override
	public boolean onBind(Context context, Intent intent) {
		Bundle extras = intent.getExtras();

		String testCaseName = extras.getString("test-case");
		if (testCaseName != null) {
                    sTestCase = testCaseName;
                    shutterAnimationEnabled = extras.getString("shutter-animation");
                    burstMode = extras.getString("burst-mode");
                    leavingShutterAnimation = shutterAnimationEnabled;
                    leavingBurstMode = burstMode;
                    // The random-focus extra turns into randomfocus 1, and its absence into 0.
                    boolean autoFocus = !extras.getBoolean("random-focus");
                    String strDeleteFile = extras.getString("delete-file");
                    clearviewer = extras.getBoolean("clear-viewer", false) ? 1 : 0;
                    burstingTimer = 100;
                    // Only the literal "false" (any case) disables file deletion; a missing extra
                    // keeps deletion on.
                    notdeletefile = (strDeleteFile != null && strDeleteFile.equalsIgnoreCase("false"))?1:0;
                    randomfocus = (autoFocus)?0:1;
                    timer = extras.getLong("still-timer-interval", 0);
                    recording = extras.getLong("video-recording-time", 0);
                    limitCaptureCount = extras.getLong("limit-capture", 0);
                    mStressBurstReviewCount = extras.getInt("test-burst-review-count", 0);
                    // The image count stays a string and defaults to "0"; runBurstReview and
                    // generateImageFiles parse it when used.
                    mBurstReviewImageNum = extras.getString("burst-review-imagenum", "0");

                    // Defaults to true; only the C_OPEN_CAMERA relaunch passes false, to carry
                    // counters across a leaving cycle.
                    boolean testNew = extras.getBoolean("test-new", true);
                    
                    int index = 0;
                    boolean prepared = false;
                    // Names match case-insensitively and the first match wins; index tracks the
                    // row passed to prepareTestCaseList.
                    for (String[] testCase : sTestCaseList) {
                        if (testCase != null) {
                            if (testCase[0] != null && testCase[0].equalsIgnoreCase(sTestCase)) {
                                prepared = prepareTestCaseList(index);
                                break;
                            }
                        }
                        index++;
                    }
                    if (prepared && sList.size() > 0 ) {
    					mContext = context;
                        // The prepare method reset the index to 0, so this records the first step
                        // and also marks the test as ready for starTest.
                        mTestModeStep = sList.get(sStepIndex);
                        // Counters reset for every non-leaving case and for any fresh start; a
                        // leaving case relaunched with test-new false keeps counting.
                        if (!isTestCaseContainsLeaving() || testNew) {
                            //reset leaving case counter
                            mCameraMode = null;
                            mSwitchingCounter = -1;
                            mSwitchingCameraCounter = -1;
                            mStressCaptureCount = -1;
                            mStressRecordingCount = -1;
                            mStressCloseCount = -1;
                            mStressOpenCount = -1;
                            mTestStopCount = 0;
                        }
                        dumpLog("CameraApp", "services2, testCase=" + sTestCase + "capture timer=" + timer);
                        return true;
                    } else {
                        mTestModeStep = null;
                        dumpLog("CameraApp", "services2, testCase=" + sTestCase + " failed to start");
                    }
		}
		
		return false;

	}
}
