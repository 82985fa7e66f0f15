/*
 * Drives the camera app from stress-test services. A bound service picks a test implementation,
 * and the test sends numbered messages that handleMessage turns into simulated clicks, touches,
 * mode changes and key or dialog presses on the controller's camera view. attachBinder starts the
 * test with the controller once the service is bound, and stopTest stops it and closes the result
 * log. The stop cases record a test name, which a later pass or fail message writes with a
 * timestamp to a log file on external storage.
 */
package com.teltario.camera;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.test.BaseServices;
import com.teltario.camera.util.test.TestServices;
import com.teltario.camera.util.test.TestServices2;
import com.teltario.camera.view.CameraBaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TestControl
{
	CameraAppController mController = null;
	CameraModel mModel = null;
	/**
	 * Views are looked up from the activity on first use and cached for later messages.
	 */
	View modeView = null;
	View zoomView = null;
	View cameraSwitchView = null;
	View recordView = null;
	View focusView = null;

	/**
	 * Set when this class drives a camera or mode switch, cleared when the camera previews again.
	 * isSwitching() reads it.
	 */
	public static boolean switching = false;
	public static boolean burstEnabled = false;

	/**
	 * Without a controller, mModel stays null and handleMessage returns false before either is
	 * used.
	 */
	public TestControl(CameraAppController appController)
	{
		mController = appController;
		if(mController!=null)
		{
			mModel = mController.getModel();
		}
	}

	private File logFile = null;
	private OutputStream logStream = null;
	private String testName = null;
	/**
	 * Creates the file and opens it in append mode on first use. Each entry is written with a
	 * newline and flushed at once, so it is in the file as soon as it is logged. Open and write
	 * failures are swallowed, and the text still goes to logcat.
	 */
	private void writeLog(String log)
	{
		if(log!=null)
		{
			if(logFile==null)
			{
				Log.v("CameraApp", "TestControl, create logFile!!");
				logFile = new File("/mnt/sdcard/" + "CameraStressTestResult.log");
			}
			if(logFile!=null)
			{
				if(logStream==null)
				{
					try
					{
						logStream = new FileOutputStream(logFile, true);
					}
					catch (Exception e)
					{
					}
				}

				try
				{
					if(logStream!=null)
					{
						logStream.write(log.getBytes());
						logStream.write("\n".getBytes());
						logStream.flush();
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		Log.v("CameraApp", log);
	}

	public static Class<?> getServicesControllerClass()
	{
		return ServicesController.class;
	}
	private ServicesController servicesController = null;
	/**
	 * Only a ServicesBinder supplies a controller. Any other binder leaves an earlier attached
	 * controller in place, and its test is started again with mController.
	 */
	public final void attachBinder(IBinder binder)
	{
		if(binder instanceof ServicesBinder)
		{
			servicesController = ((ServicesBinder) binder).controller;
		}
		if(servicesController!=null)
		{
			if(servicesController.getTestServices()!=null)
				servicesController.getTestServices().starTest(mController);
		}

	}
	/**
	 * Clearing both fields lets the next writeLog reopen the same file in append mode, so later
	 * runs add to earlier results.
	 */
	public final void stopTest()
	{
		if(servicesController!=null)
		{
			if(servicesController.getTestServices()!=null)
				servicesController.getTestServices().stopTest();
		}
		if(logStream!=null)
		{
			try
			{
				logStream.close();
			}
			catch  (Exception e)
			{
			}
		}
		logStream = null;
		logFile = null;
	}

	/**
	 * Service that creates its test implementation on first bind and forwards start, bind and
	 * destroy calls to it.
	 */
	public static class ServicesController extends Service
    {
		private BaseServices testServices = null;
        private final IBinder binder = new ServicesBinder(this);
        public final BaseServices getTestServices()
        {
        	return testServices;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
        	// Before any bind there is no test, and -1 is returned as the start mode.
        	return testServices!=null?testServices.onStartCommand(intent,flags,startId):-1;
        }
        @Override
		public void onDestroy()
        {
        	if(testServices != null)
			{
				testServices.onDestroy();
			}
        }
        @Override
        public IBinder onBind(Intent intent) {
			if(testServices == null)
			{
				// Requires an intent with extras. Generation 2 selects TestServices2, and 1 or any
				// other value selects TestServices. The choice is made once per service instance.
				int generation = intent.getExtras().getInt("generation");
				switch (generation) {
					case 1:
						testServices = new TestServices();
						break;
					case 2:
						testServices = new TestServices2();
						break;
					default:
						testServices = new TestServices();
						break;
				}
			}
			// When the test declines the bind, the client receives no binder, and attachBinder is
			// never reached with one.
			if(testServices!=null && testServices.onBind(getBaseContext(), intent))
        		return binder;
        	else
        		return null;
		}
	}

	static boolean isSwitching()
	{
		return switching;
	}

	public final CameraBaseView getCameraView()
	{
		return mController!=null?mController.mCameraView:null;
	}

	/**
	 * Returns true when the message is consumed here and false when the caller should handle it.
	 * Every case needs mController, and the mode, focus and burst cases also read mModel.
	 */
	final boolean handleMessage(Message msg)
	{
		boolean result = true;

		if(mController==null)
		{
			result = false;
		}
		else switch (msg.what)
		{
			case 604://camera switch
				// Power saving is switched off before the switch. The switch goes through the
				// on-screen button when it is found, so the view's click path runs; otherwise the
				// view switches directly.
				switching = true;
				Log.v("CameraApp", "TestControl, switch camera"+CameraModel.getCameraMode()+mController.mRandomId);
				if(mController.mPowerControl!=null){
					if(CameraModel.getPowerSaving()!=PowerSaving.POWERSAVING_OFF)
					{
						CameraModel.setPowerSaving(PowerSaving.POWERSAVING_OFF);
						mController.mPowerControl.stop();
					}
				}

				if(mController.mCameraView!=null)
				{
					if(cameraSwitchView==null)
						cameraSwitchView = mController.mActivity.findViewById(R.id.button_switch_camera);
					if(cameraSwitchView!=null)
						mController.mCameraView.onClick(cameraSwitchView);
					else
						mController.mCameraView.switchCamera();
				}
				break;
			case 603://camera mode change
				switching = true;
				Log.v("CameraApp", "TestControl, switch mode"+CameraModel.getCameraMode()+mController.mRandomId);
				if(mController.mPowerControl!=null){
					if(CameraModel.getPowerSaving()!=PowerSaving.POWERSAVING_OFF)
					{
						CameraModel.setPowerSaving(PowerSaving.POWERSAVING_OFF);
						mController.mPowerControl.stop();
					}
				}
				// msg.obj must be a CameraMode. The view is paused and the model updated only when
				// the mode differs, and then the controller performs the switch.
				if(CameraModel.getCameraMode()!=((CameraMode)msg.obj))
				{
					if(mController.mCameraView!=null)
					{
						mController.mCameraView.pauseView(false);
					}

					mModel.setCameraMode((CameraMode)msg.obj);
					mController.onSwitchCameraMode(msg);
				}
				break;
			case 600://capture
				Log.v("CameraApp", "TestControl, capture");
				if(mController.mCameraView!=null)
				{
					// Capture is skipped while the view cannot take events, so a capture message
					// arriving during a switch does nothing.
					if(mController.mCameraView.canHandleEvents())
					{
						mController.mCameraView.testStartCapture();
					}
					else
					{
						Log.v("CameraApp", "TestControl, view state incorrect, returned");
					}
				}
				break;
			case 608://capture_stop
				Log.v("CameraApp", "TestControl, capture stop");
				if(mController.mCameraView!=null)
				{
					mController.mCameraView.stopCapture();
					// Only the stop cases set testName, and messages 3 and 4 write their result
					// under it.
					testName = "SET_STRESS_CAPTURE_STOP";
				}
				break;
			case 601://recording
				Log.v("CameraApp", "TestControl, recording");
				if(mController.mCameraView!=null)
				{
					// Recording start and stop both send a click on the same cached capture
					// button.
					if(recordView==null)
						recordView = mController.mActivity.findViewById(R.id.capture_button);
					if(recordView!=null)
						mController.mCameraView.onClick(recordView);
				}
				break;
			case 602://recording_stop
				Log.v("CameraApp", "TestControl, recording stop");
				if(mController.mCameraView!=null)
				{
					if(recordView==null)
						recordView = mController.mActivity.findViewById(R.id.capture_button);
					if(recordView!=null)
					{
						mController.mCameraView.onClick(recordView);
						testName = "SET_STRESS_RECORDING_STOP";
					}
				}
				break;
			case 610://focus
				Log.v("CameraApp", "TestControl, focus");
				if(mController.mCameraView!=null)
				{
					if(focusView==null)
						focusView = mController.mActivity.findViewById(R.id.previewImage);
					if(focusView!=null)
					{
						// A random value up to 2000 is wrapped by the display side. For example,
						// 1500.3 % 1080 = 420.3, which stays within a 1080 side. For the landscape
						// orientations, X spans the larger side.
						float TestDisplayMaxSide = 2000;
						float focusX;
						float focusY;
						if(CameraAppController.getActivityOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE||CameraAppController.getActivityOrientation()==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
						{
							focusX = (float)((Math.random()*TestDisplayMaxSide)%mModel.getDisplayLarger());
							focusY = (float)((Math.random()*TestDisplayMaxSide)%mModel.getDisplaySmaller());
						}
						else
						{
							focusX = (float)((Math.random()*TestDisplayMaxSide)%mModel.getDisplaySmaller());
							focusY = (float)((Math.random()*TestDisplayMaxSide)%mModel.getDisplayLarger());
						}
						// A single ACTION_DOWN with no matching up event is passed straight to the
						// view's touch handler.
						MotionEvent touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,focusX,focusY,0);
						mController.mCameraView.onTouch(focusView, touchEvent);
					}
				}
				break;
			// Consumed without any action.
			case 609://record_size
				break;
			case 3://stress test passed, logged but not consumed
				// A result that arrives before any stop case has run writes nothing to the file.
				if(testName!=null)
				{
					SimpleDateFormat times = new SimpleDateFormat("yyyyMMdd_HHmmss");
            		String currentTimeStr = times.format(new Date(System.currentTimeMillis()));
            		writeLog(testName+" PASS at "+currentTimeStr);
            	}
				result = false;
				break;
			case 4://stress test failed, logged but not consumed
				if(testName!=null)
				{
					SimpleDateFormat times = new SimpleDateFormat("yyyyMMdd_HHmmss");
            		String currentTimeStr = times.format(new Date(System.currentTimeMillis()));
            		writeLog(testName+" FAILED at "+currentTimeStr);
            	}
				result = false;
				break;

			case 605://close_app
				Log.v("CameraApp", "MainHandler::handleMesssage(), SET_STRESS_CLOSE_APP");
				// The flag is raised before finish(), so it is already set when the activity
				// starts closing.
				mController.mDispatching = true;
				mController.mActivity.finish();
				break;

            case 607://burst on/off, arg2==0 also clears the saved burst state
			{
				// An arg1 of 1 turns burst on, and any other value turns it off. The model is
				// changed only when this differs from its current state; for example, arg1=1 with
				// burst off sets BURST_FAST.
				boolean last = mModel.getBurst()!=Burst.BURST_OFF;
				burstEnabled = msg.arg1==1;
				if(last!=burstEnabled)
					CameraModel.setBurst(burstEnabled?Burst.BURST_FAST:Burst.BURST_OFF);
				if(msg.arg2==0)
					CameraModel.clearContinuousFlag(false);
			}
            break;

			case 611://intent record: simulate a key press, then confirm the dialog
			{
				// Acts only while the view cannot take events. Key code 4 is sent from a new
				// thread, and the first dialog confirmation is scheduled 1000 ms later.
				if(mController.mCameraView!=null && mController.mCameraView!=null && !mController.mCameraView.canHandleEvents())
				{
					int keyEvent = 4;
					Log.v("CameraApp", "TestControl, simulateKey="+keyEvent);
					KeySendThread keyThread=new KeySendThread(this, "thread-simulate-key", keyEvent);
					keyThread.start();
					ControllerMessages.sendEmptyMessageDelayed(mController, 612, 1000);
				}
			}
            break;

			case 612://first dialog confirmation
				if(mController.mCameraView!=null)
				{
					if(!mController.mCameraView.canHandleEvents())
					{
						// The second confirmation comes 200 ms later and is skipped if the view
						// takes events again by then.
						simulateDialogOk(0);
						ControllerMessages.sendEmptyMessageDelayed(mController, 613,200);
					}
				}
				break;

			case 613://second dialog confirmation
				if(mController.mCameraView!=null)
				{
					if(!mController.mCameraView.canHandleEvents())
					{
						simulateDialogOk(1);
					}
				}
				break;

            case 614://switch mode, never reported as consumed
			{
				// msg.obj must be a Mode or null. A change to a different mode sets it on the
				// model and posts message 15, built by Utility.obtainMessage, with no delay.
				Mode mode = (Mode)msg.obj;
				if(mode!=null)
				{
					if(mController.mCameraView!=null)
					{
						if(mController.mCameraView.canHandleEvents())
						{
							if(mController.mCameraView.getMode()!=mode)
							{
								mController.mModel.setMode(mode);
								Log.v("CameraApp", "TestControl, change MODE="+mode);
								Message modeMsg = Utility.obtainMessage(false, 0, 0, 15);
								ControllerMessages.sendMessageDelayed(mController, modeMsg, 0);
							}
						}
					}
				}
			}
			result = false;
            break;

            case 615://switch effect
			{
				if(mController.mCameraView!=null)
				{
					if(mController.mCameraView.canHandleEvents())
					{
						// Outside EFFECT mode this returns false at once. When the view cannot
						// take events, nothing is posted, yet the message still counts as
						// consumed.
						if(mController.mCameraView.getMode()!=Mode.EFFECT)
							return false;

						ControllerMessages.sendEmptyMessage(mController, 93);
					}
				}
			}
            break;

            // Codes not listed here are left to the caller.
            default:
            	result = false;
		}

		return result;
	}

	/**
	 * Starts a new thread for each call with pos and returns without waiting for the simulated
	 * tap.
	 */
	private void simulateDialogOk(int pos)
	{
		Log.v("CameraApp", "TestControl, simulateDialogOK");
		TouchSendThread touchThread=new TouchSendThread(this, "thread-simulate-dialog-ok", pos);
		touchThread.start();
	}
}
