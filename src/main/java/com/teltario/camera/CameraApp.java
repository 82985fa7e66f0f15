/*
 * Camera activity that gates launch on firmware-update, device-info, device-policy and permission
 * checks, then forwards lifecycle callbacks, touches and selected keys to a CameraAppController.
 * The start, restart, resume, pause, stop and new-intent callbacks first ask a LifeCycleCorrector
 * whether to drop the call, and resumeController later replays a pending restart or missed start.
 * When permissions are missing, a permission activity runs first, and canStartController stays
 * false until its result arrives, so start and restart leave the controller alone in between. A
 * new intent replaces the controller and carries its zoom over, and the bound post-processing
 * service is handed to whichever controller is current.
 */
package com.teltario.camera;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.gallery3d.app.AbstractGalleryActivity;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.thumb.PostProcessingService;
import com.teltario.camera.util.PerfTimer;
import com.teltario.camera.util.Utility;
import com.teltario.miniviewer.PreloadProcessingService;

public class CameraApp
    extends AbstractGalleryActivity
{

	/**
	 * Null until onInit or handleNewIntent builds one, and again after onDestroy; several
	 * callbacks finish the activity when they find it null.
	 */
	CameraAppController mController = null;
	boolean isTestMode = false;
	/**
	 * Cleared while the permission activity runs; start and restart then skip the controller until
	 * onActivityResult sets it back.
	 */
	boolean canStartController = true;
	/**
	 * True until onInit runs and again after onDestroy; the permission result uses it to choose
	 * between first initialization and handling a new intent.
	 */
	boolean needsInit = true;
	/**
	 * Set by onNewIntent and cleared by handleNewIntent; it also travels to the permission
	 * activity as an extra and comes back in its result.
	 */
	boolean isNewIntent = false;
	/**
	 * Stops the permission activity from being launched twice, and only onRequestPermissionsResult
	 * clears it; while it is set, a missing controller in onPause or onStop does not finish the
	 * activity.
	 */
	boolean isPermissionPending = false;
	/**
	 * Thread of the latest controller creation or lifecycle call.
	 */
	private long controllerThreadId = -1;
	/**
	 * Latest intent from onNewIntent, replayed after the permission check.
	 */
	private Intent pendingIntent = null;
	/**
	 * Decides whether each lifecycle callback is dropped and reports pending restarts and missed
	 * starts for later replay.
	 */
	com.teltario.camera.util.LifeCycleCorrector lifeCycleHelper = null;
	
	public CameraApp()
    {
    }

    public void onCreate(Bundle bundle)
    {
	    Log.v("LifeCycleCorrector", "CameraApp::onCreate ~~ TaskID:" + getTaskId());
	    
	    // Reset at creation so launch timing, closed by markLaunchEnd in resumeController, counts
	    // from here.
	    PerfTimer.resetTimers();

        super.onCreate(bundle);
        // Built before any check can finish the activity, because finish() calls into it.
        lifeCycleHelper = new com.teltario.camera.util.LifeCycleCorrector(this, isSecureCamera());
        if(!super.isFullscreen())
        {
	        // When the window is not yet fullscreen, drop the title bar and go fullscreen (FEATURE_NO_TITLE and
	        // FLAG_FULLSCREEN).
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The feature singleton is set up before any capability below is read.
        CameraCustomizeFeature.getInstance(this);
        // A tester-tool start intent overrides capabilities from its extras and then goes on with
        // the normal launch.
        if("com.teltario.camera.testertool.START".equals(getIntent().getAction()))
            CameraCustomizeFeature.setCameraCapabilityFromTesterTool(getIntent());
        // Query action: reset capabilities, return them with RESULT_OK (-1) and finish. The
        // checks below are skipped once finish() is called.
        if("com.teltario.camera.testertool.QUERY".equals(getIntent().getAction()))
        {
            CameraCustomizeFeature.resetCameraCapability(this);
            Intent intent = new Intent();
            intent.putExtras(CameraCustomizeFeature.getTesterToolReturnBundle());
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        // Instant launch follows physical-shutter support, and each path below that does not
        // initialize at once turns it off again.
        com.teltario.camera.util.LifeCycleCorrector.setInstantCameraEnabled(CameraCustomizeFeature.isSupportPhysicalShuuter());
        lifeCycleHelper.checkSuspendStatus();

        // A failed check clears this but the later checks still run, so several toasts can appear
        // on one launch.
        boolean isLauncheable = true;

		//Firmware Update Checking
		if (Utility.hasUpdateFile(this))
        {
	        Toast.makeText(this, getResources().getString(R.string.camera_fwupdate_toast), Toast.LENGTH_LONG).show();
	        isLauncheable = false;
		}

        // Check if device info is correct
        Device.getInstance().logDeviceInfo();
        // The QUERY action has already returned above, so in effect only the START action skips
        // device validation.
        if (!"com.teltario.camera.testertool.START".equals(getIntent().getAction())
        		&& !"com.teltario.camera.testertool.QUERY".equals(getIntent().getAction())) {
        	if (!Device.getInstance().isValid()) {
        		Toast.makeText(this, getResources().getString(R.string.invalid_device_info), Toast.LENGTH_LONG).show();
        		isLauncheable = false;
        	}
        }
        // Check if camera device policy is enabled while activity is created
        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if(mDPM == null) {
            Log.e("CameraApp", "Can't get DevicePolicyManagerService: is it running?", new IllegalStateException("Stack trace:"));
            isLauncheable = false;
        } else {
            // Passing a null admin component asks whether any device admin has disabled the
            // camera.
            boolean disabled = mDPM.getCameraDisabled(null);
            if (disabled) {
                Toast.makeText(this, getResources().getString(R.string.camera_disable_toast), Toast.LENGTH_LONG).show();
                isLauncheable = false;
            }
        }

        // Failed checks finish without a controller; missing permissions defer onInit until the
        // permission activity reports back.
        if (!isLauncheable) {
            com.teltario.camera.util.LifeCycleCorrector.setInstantCameraEnabled(false);
			finish();
        }
        else if (!Utility.hasAllPermissions(getApplicationContext()))
        {
            com.teltario.camera.util.LifeCycleCorrector.setInstantCameraEnabled(false); // need to wait until permission granted
			launchPermissionCheck();
        }
	    else
	    {
		    Log.v("CameraApp", "CameraApp::onCreate ~~");
			onInit();
	    }
    }
    
    /**
     * Capture intents keep this activity and wait for request code 6 in onActivityResult; any
     * other launch asks the permission activity to restart the app and finishes this one.
     */
    private void launchPermissionCheck()
    {
		if (!isPermissionPending) // avoid launching the permission check twice
		{
			canStartController = false;
			isPermissionPending = true;
			Intent intent = getIntent();
			String intentAction = null;
			boolean isStartForResult = false;
			if (intent != null)
			{
				intentAction = intent.getAction();
			}

			if (null != intentAction && (intentAction.equals("android.media.action.IMAGE_CAPTURE") || intentAction.equals("android.media.action.VIDEO_CAPTURE")))
				isStartForResult = true;
			Intent permissionCheckIntent = new Intent();
			permissionCheckIntent.setClass(this, PeremissionCheckActivity.class);
			permissionCheckIntent.putExtra("isNewIntent", isNewIntent);
			permissionCheckIntent.putExtra("isSecure", isSecureCamera());

			// CLEAR_TOP brings back a permission activity already in the task instead of stacking
			// another.
			permissionCheckIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The pending intent's extras and action go along so onActivityResult can rebuild the
			// intent if pendingIntent is missing.
			if (isNewIntent)
			{	
				permissionCheckIntent.putExtras(pendingIntent);
				permissionCheckIntent.putExtra("intentAction", pendingIntent.getAction());
			}
			
			if (isStartForResult)
				startActivityForResult(permissionCheckIntent, 6);
			else
			{		
				permissionCheckIntent.putExtra("needRestartApp", true);
				startActivity(permissionCheckIntent);			
				finish();
			}
		}
    }
    
    /**
     * Builds the first controller; the extra test set to true in any letter case, for example
     * TRUE, turns on test mode and binds the test-control service with the launch extras.
     */
    private void onInit()
    {
    	needsInit = false;
    	boolean testModeOn = false;
        Intent intent = getIntent();
        if(null != intent && null != intent.getExtras()) {
            String test = intent.getExtras().getString("test");
            if(null != test && test.equalsIgnoreCase("true")) {
                testModeOn = true;
            }
        }
        isTestMode = testModeOn;
        controllerThreadId = Thread.currentThread().getId();
        mController = new CameraAppController(this, intent, isSecureCamera());
        if (isTestMode && intent != null) {
            Bundle tempBundle = intent.getExtras();
            if (null != tempBundle) {
                // Any earlier test binding is released before the new bind.
                stopTestControl();
                Intent startIntent = new Intent(this, TestControl.getServicesControllerClass());
                startIntent.putExtras(tempBundle);
                bindService(startIntent, testConnection, Context.BIND_AUTO_CREATE);
            } 
        }    	
    }    

    protected boolean isSecureCamera()
    {
	    return false;
    }

    protected final boolean isFullscreen()
    {
	    return super.isFullscreen();
    }

    /**
     * The intent is recorded before any check, so the permission path can replay it later.
     */
    protected void onNewIntent(Intent intent)
    {
        Log.v("LifeCycleCorrector", "CameraApp::onNewIntent ~~ TaskID:" + getTaskId());
        super.onNewIntent(intent);
        isNewIntent = true;
        pendingIntent = intent;
        if(!lifeCycleHelper.dropNewIntent())
        {
            if (!Utility.hasAllPermissions(getApplicationContext()))
            {
			    launchPermissionCheck();
            }
		    else
		    {
			    lifeCycleHelper.handleNewIntent(intent);
			    handleNewIntent(intent);
		    }
        }
    }
    
    // Rebuilds the controller for a new intent, keeping the current zoom
    private void handleNewIntent(Intent intent)
    {
		isNewIntent = false;
		if(null != intent) 
	    {
            String intentAction = intent.getAction();
            Log.v("CameraApp", "CameraApp::onNewIntent(), " + intentAction);
            if(null != intentAction) {
                int curZoom = 0;
                if (null != mController) {
                    curZoom = mController.getZoom();
                    // The old controller's zoom is read before it is dispatched and replaced.
                    mController.onDispatch();
                }
                mController = new CameraAppController(this, intent, isSecureCamera());
                
				// The post-processing service that is already bound goes straight to the new
				// controller.
				if(postProcessingService != null)
				{
					mController.onProcessingServiceConnected(postProcessingService);
				}
                
                if (null != mController) {
                    mController.markSuspendReopen();
                }
                
                // Zoom 0 restores nothing; zoom 3, for example, is resent to the new controller
                // with code 77 and value 3 after the feature's reset delay.
                if (null != mController && curZoom > 0) {
                    ControllerMessages.sendMessageDelayed(mController, Utility.obtainMessage((Object) null, curZoom, 0, 77), CameraCustomizeFeature.getResetZoomDelay());
                }
            }
            // Only an intent without an action can leave the controller null here, for example one
            // that arrives before onInit has run.
            if(null == mController) {
                Log.e("CameraApp", "CameraApp::onNewIntent(), controller not found close CameraApp ");
                finish();
            }
        }
	}

    /**
     * Request code 6 is the permission activity started by launchPermissionCheck; any other code
     * belongs to the controller.
     */
    @SuppressWarnings("incomplete-switch")
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	    
		if(requestCode == 6)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				if (needsInit) // onInit has not run yet
				{
					// The flag comes back from the permission activity, which received it as an
					// extra.
					isNewIntent = data.getBooleanExtra("isNewIntent", false);
					if (isNewIntent)
					{
						// A missing pendingIntent is rebuilt from the result's extras and the
						// intentAction extra; without that extra it stays null and handleNewIntent
						// does nothing.
						if(pendingIntent == null && data != null)
						{
							String intentAction = data.getStringExtra("intentAction");
							if(intentAction != null)
							{
								pendingIntent = new Intent();
								pendingIntent.putExtras(data);
								pendingIntent.setAction(intentAction);
							}
						}

						handleNewIntent(pendingIntent);
						// restartController does not check canStartController, so the controller
						// built just above is restarted here.
						restartController();
					}
					else
					{
						// First launch: the controller is built here and started by
						// startBackgroundServices below.
						onInit();
						canStartController = true;
					}

					// On the new-intent path canStartController is still false, so this call
					// starts only the services there, not the controller.
					startBackgroundServices();
				}
				else
				{
					// Already initialized: only a new intent that arrived during the check still
					// needs handling.
					if (isNewIntent)
						handleNewIntent(pendingIntent);
				}
				
				canStartController = true;
			}
			else
			{
				// Any result other than OK ends the camera.
				finish();
			}
		}
		else if (mController != null)
        {
            mController.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            Log.e("CameraApp", "CameraApp::onActivityStart() : controller not found, close CameraApp");
            finish();
        }
    }

    public void onDismissCling(View view)
    {
        if (null != mController) {
            mController.onDismissCling(view);
       }
    }

    public void onStart()
    {
        Log.v("LifeCycleCorrector", "CameraApp::onStart ~~ TaskID:" + getTaskId());
        super.onStart();
        // A dropped start can still run later from resumeController when the helper reports it as
        // missed.
        if(!lifeCycleHelper.dropStart())
        {
            startBackgroundServices();
        }
    }
    
    /**
     * The service is started as well as bound, so it keeps running after onStop unbinds it; each
     * non-dropped onStart binds it again.
     */
    final void startBackgroundServices()
    {
    	lifeCycleHelper.clearMissedFlags();
        
 		startService(new Intent(this, PostProcessingService.class)); //start the service for background processing
        bindService(new Intent(this, PostProcessingService.class), postProcessingConnection, Context.BIND_AUTO_CREATE);
        
		if (canStartController) //if PeremissionCheckActivity is not ended yet, skip this until onActivityResult() is executed
		{
			if (null != mController)
			{
				controllerThreadId = Thread.currentThread().getId();
				mController.onActivityStart();
			} 
			else 
			{
				Log.e("CameraApp", "CameraApp::onActivityStart() : controller not found, close CameraApp");
				finish();
			}
		}
    }

    public void onRestart()
    {
        Log.v("LifeCycleCorrector", "CameraApp::onRestart ~~ TaskID:" + getTaskId());
        super.onRestart();
        // Permissions are checked again because they can change while the activity is stopped.
        if(!lifeCycleHelper.dropRestart())
        {
            if (!Utility.hasAllPermissions(getApplicationContext()))
	        {
				launchPermissionCheck();
	        }
	        else if (canStartController) // while the permission check runs, onActivityResult starts the controller
	        {
	        	restartController();
	        }
       }
    }
    
    /**
     * Called from onRestart, resumeController and the permission result; it finishes the activity
     * when no controller exists.
     */
    final void restartController()
    {
    	lifeCycleHelper.clearResumePending();
        if (mController != null) {
            controllerThreadId = Thread.currentThread().getId();
            mController.onActivityRestart();
        } else {
            Log.e("CameraApp", "CameraApp::onActivityRestart() : controller not found, close CameraApp");
            finish();
        }
	}

    public void onResume()
    {
        Log.v("LifeCycleCorrector", "CameraApp::onResume ~~ TaskID:" + getTaskId());
        PerfTimer.markLaserStart();
        super.onResume();
        // A dropped resume is retried 10 ms later through message 1 only when the restart before
        // it was also dropped; otherwise nothing runs.
        if(lifeCycleHelper.dropResume())
        {
            if(lifeCycleHelper.isRestartDropped())
            {
		        handler.sendEmptyMessageDelayed(1, 10);
            }
        } 
        else 
        {
            if (!Utility.hasAllPermissions(getApplicationContext()))
	        {
				launchPermissionCheck();
	        }
	        else
	        {
				resumeController();
	        }
		}
    }
    
    /**
     * Replays a pending restart and then a missed start before resuming, so the controller gets
     * restart, start and resume in that order.
     */
    final void resumeController()
    {
		if(lifeCycleHelper.isResumePending())
        {
            restartController();
        }
        if(lifeCycleHelper.isMissedStart())
        {
            startBackgroundServices();
        }
        
        if (null != mController)
	    {
            controllerThreadId = Thread.currentThread().getId();
            mController.onActivityResume();
        } 
        else 
        {
            Log.e("CameraApp", "CameraApp::onActivityResume() : controller not found, close CameraApp");
            finish();
        }
        
        PerfTimer.markLaunchEnd();
        lifeCycleHelper.onDestroyCleanup();
        // Message 2 is posted 30 ms after each resume, and onPause removes it along with any
        // deferred resume.
        handler.sendEmptyMessageDelayed(2, 30);	
	}	
    
    public void onPause()
    {
        Log.v("LifeCycleCorrector", "CameraApp::onPause ~~ TaskID:" + getTaskId());
        
        // Every pending message is removed first, so a deferred resume cannot run after the pause.
        handler.removeCallbacksAndMessages(null);
    	
        PerfTimer.markLaserEnd();
        if(lifeCycleHelper.dropPause())
        {
            super.onPause();
        } 
        else 
        {
            if(null != mController)
            {
                // The controller is not paused while the secure album page is being opened; onStop
                // makes the same exception.
                if (!mController.isOnSwitchToSecureAlbumPage())
                    mController.onActivityPause();
				super.onPause();
            } 
            else 
            {
                super.onPause();
                if(!isPermissionPending)
                {
                    Log.e("CameraApp", "CameraApp::onActivityPause() : controller not found, close CameraApp");
                    finish();
                }
            }
            // Set after each non-dropped pause; resumeController checks it through isMissedStart.
            lifeCycleHelper.markMissedStartFlag();
        }
    }
    
    public void onStop()
    {
        Log.v("LifeCycleCorrector", "CameraApp::onStop ~~ TaskID:" + getTaskId());
        super.onStop();
        if(!lifeCycleHelper.dropStop())
        {
            if(null != mController) 
            {
                if (!mController.isOnSwitchToSecureAlbumPage())
                    mController.onActivityStop();
            } 
            else if(!isPermissionPending) 
            {
                Log.e("CameraApp", "CameraApp::onActivityStop() : controller not found, close CameraApp");
                finish();
            }
        	
            // The post-processing binding is released on each non-dropped stop, and the controller
            // is told the service is gone.
            unbindService(postProcessingConnection);
            postProcessingService = null;
            if(null != mController) 
            {
                mController.onProcessingServiceDisconnected();
            }
            lifeCycleHelper.resetStopState();
        }
    }
    
    public void onDestroy()
    {
        Log.v("LifeCycleCorrector", "CameraApp::onDestroy ~~ TaskID:" + getTaskId());
        
        // Returns to the uninitialized state that onActivityResult checks.
        needsInit = true;
		
        super.onDestroy();
        if(null != mController) 
        {
            // The controller is destroyed before it is dispatched, the same dispatch
            // handleNewIntent uses on a replaced controller.
            mController.onActivityDestroy();
            mController.onDispatch();
        }
        
        stopTestControl();
        
        stopService(new Intent(this, PreloadProcessingService.class));
        
        mController = null;
        lifeCycleHelper.resumeSecureCamera();
        Log.v("CameraApp", "CameraApp::onDestroy done~~");
    }

    /**
     * The controller sees each touch before normal view dispatch; any exception, including one
     * from a null controller, is logged and the event reported as not consumed.
     */
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        try
        {		
			mController.dispatchTouchEvent(event);
			return super.dispatchTouchEvent(event);
        } 
        catch (Exception e) 
        {
             Log.e("CameraApp", "dispatchTouchEvent null pointer : " + e);
        }
        
        return false;
    }

    /**
     * The camera and fingerprint keys and the listed hardware keys are wrapped by
     * Utility.obtainMessage with code 12 and the key code, for both press and release. They are
     * sent to the controller and reported as consumed without normal dispatch, and every other key
     * goes to the platform.
     */
    @SuppressWarnings("incomplete-switch")
	public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean consumed = true;
        if(event.getKeyCode() == Utility.getSdkCameraKeyCode()
        || event.getKeyCode() == Utility.getFingerprintKeyCode(this))
        {
			Message msg = Utility.obtainMessage(event, event.getKeyCode(), 0, 12);
			ControllerMessages.sendMessage(mController, msg);
        } 
        else 
        {
            switch(event.getKeyCode())
            {
                case KeyEvent.KEYCODE_VOLUME_UP:	
				case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_CAMERA:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_FOCUS:
                case KeyEvent.KEYCODE_ENTER: 
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: 
                case KeyEvent.KEYCODE_MEDIA_PLAY: 
                case KeyEvent.KEYCODE_MEDIA_PAUSE: 
                {
			 		Message msg = Utility.obtainMessage(event, event.getKeyCode(), 0, 12);
                    ControllerMessages.sendMessage(mController, msg);
                	break;
                }
                
                default:
                	consumed = super.dispatchKeyEvent(event);
            }
        }
        
        return consumed;
    }

    /**
     * Back runs onBackPressed and is consumed; the SDK camera, camera, D-pad center and focus keys
     * reach the controller as in dispatchKeyEvent.
     */
    @SuppressWarnings("incomplete-switch")
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {   
        boolean consumed = true;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
        } else if(keyCode == Utility.getSdkCameraKeyCode()) {
			Message msg = Utility.obtainMessage(event, keyCode, 0, 12);
            ControllerMessages.sendMessage(mController, msg);
        } else {

            switch(keyCode) {
                case KeyEvent.KEYCODE_CAMERA:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_FOCUS:
                {
			 		Message msg = Utility.obtainMessage(event, keyCode, 0, 12);
                    ControllerMessages.sendMessage(mController, msg);
                	break;
                }
				
                default:
                	consumed = super.onKeyDown(keyCode, event);
            }
        }

        return consumed;
    }

    public void onBackPressed()
    {
        // The platform handles back first, and only then is the controller told.
        super.onBackPressed();
        mController.onBackPressed();
    }

    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        if (mController != null)
        {
            mController.applyActivityOrientation();
        }
    }
    
    /**
     * Tied to the main looper, so a deferred resume runs on the UI thread like the other lifecycle
     * calls.
     */
    private Handler handler = new MainHandler(this);

    /**
     * The activity's own handler. Message 1 is the resume that onResume deferred after a dropped
     * restart; message 2, posted 30 ms into a resume, has no work left here.
     */
    private static final class MainHandler extends Handler
    {
        private final CameraApp app;

        MainHandler(CameraApp app)
        {
            super(Looper.getMainLooper());
            this.app = app;
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                app.resumeController();
            }
        }
    }
    
    /**
     * Cleared in onStop; handleNewIntent passes a non-null one to each new controller.
     */
    PostProcessingService postProcessingService = null;

    private ServiceConnection postProcessingConnection = new PostProcessingConnection(this);

    //Test Control related
    
    TestControl testControl = null;
    /**
     * stopTestControl unbinds only when this is set and testControl is non-null, and it resets
     * both afterwards.
     */
    boolean testServiceBound = false;
    private ServiceConnection testConnection = new TestServiceConnection(this);

	private void stopTestControl() {
		if (testServiceBound) {
			if (testControl != null) {
				testControl.stopTest();
				unbindService(testConnection);
				testControl = null;
				testServiceBound = false;
			}
		}
	}
	
	/**
	 * Request 0 is the location request: a grant sends code 117 at once, and a denial the system
	 * will no longer explain sends 118 after 200 ms unless the controller has already shown its
	 * rationale. Any request code clears isPermissionPending.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if(requestCode == 0) // location permission
		{
			Message msg;
			if (Utility.isPermissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION))
			{
				msg = Utility.obtainMessageWhat(117);
				ControllerMessages.sendMessage(mController, msg);
			}
			else if(!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
					&& !mController.isLocationRationaleShown())
			{
				msg = Utility.obtainMessageWhat(118);
				ControllerMessages.sendMessageDelayed(mController, msg, 200);
			}
			// Cleared after either outcome, including a plain denial that sends nothing.
			mController.clearPermissionRequested(false);
		}
		
		isPermissionPending = false;
	}
	
	/**
	 * Every finish in this class, including those in onCreate, marks the helper stopped before the
	 * platform finish runs.
	 */
	public void finish()
	{
		Log.v("LifeCycleCorrector", "CameraApp::finish ~~ TaskID:" + getTaskId());
		lifeCycleHelper.markStopped();
		super.finish();
	}
}
