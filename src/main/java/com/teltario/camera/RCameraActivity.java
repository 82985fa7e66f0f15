/*
 * Turns this activity into a remote viewfinder and control panel for a camera on a connected
 * device. It sends Bundles carrying an integer "key_id" through RemoteManager's controller under
 * the "action_for_wear&fone" action, and receives local broadcasts on the same action, which
 * RemoteManagerActionReceiver dispatches by id. Incoming sync messages update a DeviceStats model,
 * the sliding settings drawer, the info bar, the recording view and the tutorial clings; clicks,
 * long presses, finger lifts and wrist twists become outgoing ids. onCreate wires the views,
 * MainHandler, the receiver and the twist detector; onStart builds a fresh DeviceStats, pushes it
 * to the drawer and connects; onStop disconnects and releases the manager. MainHandler runs
 * deferred finishing and cling dismissal on the main thread.
 */
package com.teltario.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.camera.view.ImagePreview;
import com.teltario.camera.view.InforBar;
import com.teltario.camera.view.PhotoReview;
import com.teltario.camera.view.RecordingInfoView;
import com.teltario.camera.view.SettingButton;
import com.teltario.camera.view.ShutterAnimationView;
import com.teltario.camera.view.WearSlidingDrawer;
import com.teltario.camera.view.tutorial.Cling;
import com.teltario.camera.view.tutorial.ClingControl;
import com.teltario.camera.wear.DeviceStats;
import com.teltario.camera.wear.RemoteController;
import com.teltario.camera.wear.RemoteManager;

/**
 * Every callback interface lands on this one instance, so each input path ends by building a
 * Bundle with a "key_id" and passing it to the remote controller.
 */
public class RCameraActivity extends Activity 
                        implements View.OnClickListener,
                        			View.OnLongClickListener,
                            		View.OnTouchListener,
                            		TwistDetector.TwistListener,
                            		ImagePreview.OnPreviewClickListener,
                            		RemoteController.ConnectionListener {
    
    /**
     * Log tag prefix that the nested receiver also uses to build its own tag.
     */
    public static final String ASUSWEARTAG = "AsusWear-";
    private static final String TAG = ASUSWEARTAG + "RCameraActivity";

	private LinearLayout mLayoutSettingBottom = null;
    
    private WearSlidingDrawer mWearSlidingDrawer;
    
    private PhotoReview mPhotoReview;  
    
    private ImagePreview mPreviewView;
    
    private RecordingInfoView mRecordingInfoView;
    
    /**
     * MainHandler created in onCreate; onDestroy clears its queue and sets it to null, so code
     * that posts to it must run between those two calls.
     */
    private Handler mHandler = null; 
  
    private SettingButton mSwitchModeButton;
    private SettingButton mCountDownButton;
    private SettingButton mFlashButton;
    private SettingButton mZoomControlButtion;
    private View          mZoomInButton;
    private View          mZoomOutButton;
	/**
	 * Read only in onStop.
	 */
	private boolean       mFinishByRemoteSide = false;
    /**
     * Copied from each id 22 sync; in PICTURE mode it blocks twist-to-shoot, and in VIDEO mode it
     * hides the zoom buttons and the drawer.
     */
    private boolean       mIsCapturing = false;
    /**
     * Updated from id 24 messages; while true, onTwisted does not trigger a shot.
     */
    private boolean       mIsCountDowning = false;
	
	/**
	 * Tutorial overlay controller, replaced in each onCreate; the hint page logic, twists and sync
	 * handlers check and dismiss its current page.
	 */
	private static ClingControl mCling = null;
	
    private RemoteManager mRemoteManager;		
	private RemoteManagerActionReceiver mRemoteManagerActionReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;

    private TwistDetector mTwistDetector;
    
    private InforBar mInforBar;
    
    /**
     * Last recording time from id 26, passed to the video review when a video result bitmap
     * arrives.
     */
    private long mLastRecordingTime;
    
    private ShutterAnimationView mShutterAnimationView = null;

    /**
     * Display size in pixels, read once in onCreate; onPreview scales each incoming frame so it
     * covers this area.
     */
    private int mDeviceWidth;
    private int mDeviceHeight;
    
    private TextView mCountDownText;
    
    /**
     * Set by a flash button click; the next onSyncFlashState sees it, skips closing the drawer,
     * then clears it, so the drawer stays open when the remote side reports back the toggled
     * state.
     */
    private boolean mToggleFlash = false;
    
	@Override
	public void onClick(View v) {
		// One bundle per click; its id is chosen per view below and sent at the end. For the photo
		// review branch no key_id is put here, because onPhotoReviewDismiss sends id 25 on its
		// own.
		Bundle bundle = new Bundle();
		if(v == mZoomInButton) {
			bundle.putInt("key_id", 3);
		} else if (v == mZoomOutButton) {
			bundle.putInt("key_id", 7);
		} else if (v == mFlashButton) {
			// Marks the next flash sync as the answer to this click so the drawer is not closed by
			// it.
			mToggleFlash = true;
			bundle.putInt("key_id", 39);
		} else if (v == mSwitchModeButton) {
            // The request depends on the current mode: from VIDEO id 31 is sent, from PICTURE or
            // UNKNOWN id 33; the new mode only shows once a later sync arrives.
            switch (mDeviceStats.getMode()) {
			case VIDEO:
				bundle.putInt("key_id", 31);
				break;
			case UNKNOWN:
			case PICTURE:
				bundle.putInt("key_id", 33);
				break;
			default:
				break;
			}
			mWearSlidingDrawer.close();
		} else if (v == mCountDownButton) {
			// OFF or UNKNOWN sends 37, while SEC_2 and SEC_5 both send 35; the resulting countdown
			// is applied by onDeviceSync when the next sync arrives.
			switch (mDeviceStats.getCountDown()) {
			case UNKNOWN:
			case OFF:
				bundle.putInt("key_id", 37);
				break;
			case SEC_2:
				bundle.putInt("key_id", 35);
				break;
			case SEC_5:
				bundle.putInt("key_id", 35);
				break;						
			default:
				break;
			}
			mWearSlidingDrawer.close();
        } else if (v == mZoomControlButtion) {
            // Local-only toggle: VISIBLE becomes INVISIBLE and any other value becomes VISIBLE.
            // The result is stored in DeviceStats and in the "key_zoom_control_visibility"
            // preference, which onStart reads back.
            int visibility = mDeviceStats.getZoomControlVisibility() == View.VISIBLE? View.INVISIBLE:View.VISIBLE;
            mZoomInButton.setVisibility(visibility);
            mZoomOutButton.setVisibility(visibility);
            mDeviceStats.setZoomControlVisibility(visibility);
            UserSettings.setPreferencesBoolean(
            		this,
            		"key_zoom_control_visibility",
            		visibility==View.VISIBLE);
            mWearSlidingDrawer.setZoomControlVisibility(visibility);
            mWearSlidingDrawer.close();
		} else if (v == mPhotoReview) {
			mPhotoReview.onDismiss();
			onPhotoReviewDismiss();
		} else if (v == mPreviewView) {
			bundle.putInt("key_id", 1);
		} else {
			Log.e(TAG, "onClick view id=" + v.getId() + " is not handled.");
		}
		
		// The zoom control toggle never reaches the remote side; every other branch sends its
		// bundle.
		if (v != mZoomControlButtion) { 
            if (bundle != null) {
    			mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);
            }
		}
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The view lookups below depend on the ids in this layout.
        setContentView(R.layout.rcamera);

        Log.d(TAG, "onCreate");
        Log.d(TAG, "Version : " + getString(R.string.app_version));

        mZoomInButton = (View)findViewById(R.id.button_zoom_in);
        mZoomInButton.setOnClickListener(this);
        mZoomInButton.setOnLongClickListener(this);
        mZoomOutButton = (View)findViewById(R.id.button_zoom_out);
        mZoomOutButton.setOnClickListener(this);
        mZoomOutButton.setOnLongClickListener(this);
        mPreviewView = (ImagePreview) findViewById(R.id.view_preview);
        mPreviewView.setOnPreviewClickListener(this);
        mPhotoReview = (PhotoReview) findViewById(R.id.view_photo_review);
        mPhotoReview.setOnClickListener(this);
        mShutterAnimationView = (ShutterAnimationView) findViewById(R.id.shutter_animation);
        
        mInforBar = (InforBar) findViewById(R.id.view_infor_bar);
        
        mWearSlidingDrawer = (WearSlidingDrawer) findViewById(R.id.sliding_settings);
        
        // The four setting buttons are children of the drawer and are fetched from it; their
        // clicks are routed to onClick.
        mSwitchModeButton = (SettingButton)mWearSlidingDrawer.getModeButton();
        mCountDownButton = (SettingButton)mWearSlidingDrawer.getCountDownButton();
        mZoomControlButtion = (SettingButton) mWearSlidingDrawer.getZoomControlButton();
        mFlashButton = (SettingButton) mWearSlidingDrawer.getFlashButton();
        
        mSwitchModeButton.setOnClickListener(this);
        mCountDownButton.setOnClickListener(this);
        mZoomControlButtion.setOnClickListener(this);
        mFlashButton.setOnClickListener(this);
        
        mLayoutSettingBottom = (LinearLayout) findViewById(R.id.layout_setting_bottom);
        
        mRecordingInfoView = (RecordingInfoView) findViewById(R.id.info_recording);
        mCountDownText = (TextView) findViewById(R.id.text_count_down);
        
        // MainHandler calls the no-argument Handler constructor, so it binds to the looper of the
        // thread running onCreate, the main thread.
        mHandler = new MainHandler(this);

		// Registered here and unregistered in onDestroy, so remote broadcasts are still handled
		// while the activity is stopped.
		mRemoteManagerActionReceiver = new RemoteManagerActionReceiver();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(	
			    mRemoteManagerActionReceiver,
			    mRemoteManagerActionReceiver.getIntentFilter());
		
		mCling = new ClingControl(this);	
		
		// The detector's stored enabled flag is applied right away; onStart and onResume apply it
		// again.
		mTwistDetector = TwistDetector.newInstance(this);
        if(mTwistDetector != null) {
        	mTwistDetector.setTwistListener(this);	
        }
        if(mTwistDetector.getIsEnabled()) {
            mTwistDetector.enable();       	
        } else {
            mTwistDetector.disable();
        }
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDeviceWidth = dm.widthPixels;
        mDeviceHeight = dm.heightPixels;
        
        // Lets the activity show above the lock screen; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);	
    }

	@Override
    protected void onStart() {
        super.onStart();

        // The manager is only set between onStart and onStop, where onStop nulls it;
        // onAckStartApp, onPhotoReviewDismiss and onTouch check it for null before use.
        mRemoteManager = RemoteManager.getInstance(this, true);
        mFinishByRemoteSide = false;
        
        // A fresh model each start: apart from zoom visibility, which is restored from the
        // preference, values stay at DeviceStats defaults until the first id 22 sync.
        mDeviceStats = new DeviceStats();
        int visibility = UserSettings.getPreferencesBoolean(this, "key_zoom_control_visibility")?
                        View.VISIBLE:View.INVISIBLE;
        mDeviceStats.setZoomControlVisibility(visibility);
        // Runs after the zoom visibility is set so the drawer shows the restored value.
        initSetting();
        // After connecting, this activity listens for connection events; onConnected answers each
        // one with id 13.
        mRemoteManager.connect();
        mRemoteManager.getRemoteController().addConnectionListener(this);
        Log.d(TAG, "onCreate() mTwistDetector.getIsEnabled()="+ mTwistDetector.getIsEnabled());
        if(mTwistDetector.getIsEnabled()) {
            mTwistDetector.enable();       	
        } else {
            mTwistDetector.disable();
        }
    }

    // android.app.Activity overrides
    @Override
    protected void onResume() {
        super.onResume();
        if (mTwistDetector != null) { 
            if(mTwistDetector.getIsEnabled()) {
    			mTwistDetector.enable();
            }
        }
        boolean bRes = mTwistDetector.getIsEnabled();
        Log.v(TAG, "onResume() mTwistDetector.getIsEnabled()="+ bRes);
        // Each resume sends id 17, the same message that answers an incoming id 2.
        onAckStartApp();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the detector is switched off; its enabled flag stays set, so onResume turns it back
        // on.
        if (mTwistDetector != null) { 
        	if(mTwistDetector.getIsEnabled()) {
			   mTwistDetector.disable();
		    }
        }        
    }
 
    // android.app.Activity overrides
    @Override
    protected void onStop() {
        if (mRemoteManager != null) {
        	if (mRemoteManager.getRemoteController() != null) {
        		// id 19 is skipped when the remote side asked us to finish. The flag is reset in
        		// onStart, so it holds once id 6 has been received.
        		if (!mFinishByRemoteSide) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", 19);
                    mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);
        		}
        		mRemoteManager.getRemoteController().removeConnectionListener(this);
        	}
            mRemoteManager.disconnect();
            mRemoteManager.releaseInstance();
        }
        mRemoteManager = null;
        // Both tutorial first-run preferences are cleared on every stop.
        UserSettings.setPreferencesBoolean(this, "key_tutorial_video_first_run", false);
        UserSettings.setPreferencesBoolean(this, "key_tutorial_capture_first_run", false);
        
        super.onStop();
    }

    // android.app.Activity overrides
    @Override
    protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
        // Drops queued finish and cling-dismiss messages so none runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mLocalBroadcastManager.unregisterReceiver(mRemoteManagerActionReceiver);
       
        super.onDestroy();
	}

    /**
     * For the zoom buttons, the touch listener is installed so onTouch can catch the finger lift,
     * the start id is sent (5 for zoom in, 9 for zoom out), and true is returned so no click
     * follows the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean ret = false;
        if(v == mZoomInButton || v == mZoomOutButton) {
        	v.setOnTouchListener(this);
			if (v == mZoomInButton) {
				onZoomInButtonLongClicked();

			} else if (v == mZoomOutButton) {
				onZoomOutButtonLongClicked();
			}
        	ret = true;
        }
        return ret;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // On ACTION_UP the stop id 11 is sent once and the listener removes itself, which pairs
	    // each long press with a single stop. Returning false lets the view keep handling the
	    // event itself.
	    Bundle bundle = new Bundle();
        if (v == mZoomInButton || v == mZoomOutButton) {
            // Stop zooming when the finger is lifted
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP: {
                    if (mRemoteManager != null && mRemoteManager.getRemoteController() != null) {
                        bundle.putInt("key_id", 11);
                        mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);
                    }
                    v.setOnTouchListener(null);
                    break;
                }
            } 
        }
        return false;
	}

    /**
     * Sends id 9 for a zoom-out long press; the touch listener set here is the same one
     * onLongClick already set.
     */
    private void onZoomOutButtonLongClicked() {
        Log.d(TAG, "onZoomOutButtonLongClicked");
        Bundle bundle = new Bundle();
        bundle.putInt("key_id", 9);
        mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);
        mZoomOutButton.setOnTouchListener(this);
    }

    /**
     * Sends id 5 for a zoom-in long press.
     */
    private void onZoomInButtonLongClicked() {
        Log.d(TAG, "onZoomInButtonLongClicked");
	    Bundle bundle = new Bundle();
        bundle.putInt("key_id", 5);
        mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);
    }
    
    /**
     * Vibrates for 300 ms on every result, even when the bitmap is null; only a non-null bitmap is
     * reviewed. Video results show mLastRecordingTime, and photo results play the shutter-open
     * animation first.
     */
    public void onCaptureFinished(Bitmap bitmap, boolean isFromVideo) {
		Log.d(TAG, "onCaptureFinished bitmap=" + bitmap);
		
		Vibrator vibrator = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
        if (bitmap != null) {
            if (isFromVideo) {
                mPhotoReview.showVideoReview(bitmap, mLastRecordingTime);
            } else {
            	showShutterOpenAnimation();
            	mPhotoReview.showPhotoReview(bitmap);
            }
        }
	}
    
    /**
     * Called from onDeviceSync while a capture runs outside video recording; the animation is
     * reset before it plays.
     */
    protected void showShutterCloseAnimation() {
    	if(mShutterAnimationView != null) {
    		mShutterAnimationView.initShutterAnimation();
    		mShutterAnimationView.playCloseShutterAnimation();
    	}
    }

    /**
     * Brought to the front so the opening shutter draws above the photo review.
     */
    protected void showShutterOpenAnimation() {
    	if(mShutterAnimationView != null) {
    		mShutterAnimationView.bringToFront();
    		mShutterAnimationView.playOpenShutterAnimation();
    	}
    }
	
	public void onPreview(Bitmap oldBitmap) {
	    // The larger of the two ratios is used so the frame covers the screen on both axes, with
	    // the excess cropped. Example: a 320x240 frame on a 320x320 screen gives ratios 1.0 and
	    // 1.333; 1.333 wins, and the frame is scaled to 426x320.
	    float scaleFactorWidth = mDeviceWidth/(float)(oldBitmap.getWidth()); 
        float scaleFactorHeight = mDeviceHeight/(float)(oldBitmap.getHeight()); 
        float scaleFactor = scaleFactorWidth > scaleFactorHeight?scaleFactorWidth : scaleFactorHeight;
        Bitmap bmp = Bitmap.createScaledBitmap(
                oldBitmap,
                (int)(oldBitmap.getWidth() * scaleFactor),
                (int)(oldBitmap.getHeight() * scaleFactor),
                true);
        // The source is recycled only when a different object came back, so the bitmap handed to
        // the view is never recycled.
        if (bmp != oldBitmap) {
            oldBitmap.recycle();
        }
        mPreviewView.setImageBitmap(bmp);
	}
	
	/**
	 * Handles id 22. Mode is applied first because the countdown and zoom steps below read the
	 * updated mode.
	 */
	private void onDeviceSync(Bundle bundle) {
		// Mode
	    onSyncModeState(bundle);

	    // Once a capture starts, any tutorial overlay is dismissed.
	    mIsCapturing = bundle.getBoolean("key_device_sync_capturing");
        if(mIsCapturing && mCling.isClingShown()) {
        	mCling.onDismissCurrentCling();
        }
        
	    DeviceStats.CountDown lastCountDownSec = mDeviceStats.getCountDown();		
	    int countDownSec = bundle.getInt("key_device_sync_count_down");
	    // A value of 2 in picture mode leaves the stored countdown unchanged, while 0, or any
	    // value when the bundle's mode is "video", forces OFF.
	    if(countDownSec != 0 &&
            !"video".equals(
                    bundle.getString("key_device_sync_mode"))) {
	        if(countDownSec == 5) { // only the 5 sec count down is applied
                mWearSlidingDrawer.setCountDown(DeviceStats.CountDown.SEC_5);
                mInforBar.showCountDownInfo(DeviceStats.CountDown.SEC_5);
                mDeviceStats.setCountDown(DeviceStats.CountDown.SEC_5);
	        }
	    } else {
	        mWearSlidingDrawer.setCountDown(DeviceStats.CountDown.OFF);
	        mInforBar.showCountDownInfo(DeviceStats.CountDown.OFF);
	        mDeviceStats.setCountDown(DeviceStats.CountDown.OFF);
	    } 

	    // The drawer closes only when the countdown actually changed, so a repeated sync with the
	    // same state leaves it open.
	    if(lastCountDownSec != mDeviceStats.getCountDown()) {
	    	mWearSlidingDrawer.close();
	    }
	    
	    // Location
	    onSyncLocationState(bundle); 

        mRecordingInfoView.setMode(mDeviceStats.getMode());
        // While video is recording, the zoom buttons and drawer are hidden. Otherwise zoom follows
        // the user's toggle, and a capture in progress plays the closing shutter.
        if(mDeviceStats.getMode() == DeviceStats.Mode.VIDEO && mIsCapturing) {
            mZoomInButton.setVisibility(View.INVISIBLE);
            mZoomOutButton.setVisibility(View.INVISIBLE);
            mWearSlidingDrawer.setVisibility(View.INVISIBLE);
        } else {
            mZoomInButton.setVisibility(mDeviceStats.getZoomControlVisibility());
            mZoomOutButton.setVisibility(mDeviceStats.getZoomControlVisibility());
            mWearSlidingDrawer.setVisibility(View.VISIBLE);
            if(mIsCapturing) {
            	showShutterCloseAnimation();
            }
        } 

        mRecordingInfoView.setCapturing(mIsCapturing);
        
		// Twist-to-shoot counts as on when the bundle lacks the key.
		boolean onOff = bundle.getBoolean("action_switch_twist_watch_to_shot", true); 
		onSyncTwistSetting(onOff);
		
        onSyncFlashState(bundle);
	}

    /**
     * Only logs the remote device info from id 14.
     */
    private void getRemoteDeviceInfo(String devInfo) {
        Log.d(TAG, "getDeviceInfo() : " + devInfo);
    }
    
    /**
     * The string is encoded with the platform default charset and sent as id 27 in answer to id 8.
     */
    private void sendLocalDeviceInfo(String localDevInfo) {
        Log.d(TAG, "sendDeviceInfo() : " + localDevInfo);
        Bundle bundle = new Bundle();
        bundle.putByteArray("key_dev_info", localDevInfo.getBytes());
        bundle.putInt("key_id", 27);
        mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);
    }

    /**
     * Does nothing while the device-tutorial page is current. With true, it replaces the current
     * cling with the capture or video icon page for the mode (none for UNKNOWN). It then restarts
     * the MSG_DISMISS_CLING timer, removing any pending one so only the latest delay counts. With
     * false, it dismisses the current cling.
     */
    private void handleModeHintPage(boolean showHintPage) {
    	DeviceStats.Mode currentMode = mDeviceStats.getMode(); 
        Cling.Page currentCling = mCling.getCurrentClingPage();
		if (currentCling != Cling.Page._see_tutorial_on_device) {
        	if(showHintPage) {
        		mCling.onDismissCurrentCling(true);
        		if(currentMode == DeviceStats.Mode.PICTURE) {
					mCling.showCling(Cling.Page._tutorial_icon_capture);	
		        } else if(currentMode == DeviceStats.Mode.VIDEO) {
					mCling.showCling(Cling.Page._tutorial_icon_video);					
				}
			
				mHandler.removeMessages(MainHandler.MSG_DISMISS_CLING);
		        mHandler.sendEmptyMessageDelayed(MainHandler.MSG_DISMISS_CLING, Cling.CLING_DELAY_DISMISS);
        	} else {
        		mCling.onDismissCurrentCling();
        	}
        }	        
    }
 
	/**
	 * The zoom toggle is set to GONE when support is false or the key is missing; a later true
	 * does not make it visible again here.
	 */
	private void onCustomizeFeature(Bundle bundle) {
        mWearSlidingDrawer.close();
		boolean support_zoom = bundle.getBoolean("key_customize_support_zoom");
		if (!support_zoom) {
			mZoomControlButtion.setVisibility(View.GONE);
		}
	}

    /**
     * A showing review takes priority: the twist dismisses it and sends id 25. Otherwise, unless
     * the device-tutorial page is shown, the twist acts like tapping the preview, except while a
     * photo is capturing or a countdown runs.
     */
    @Override
    public void onTwisted() {
        Log.d(TAG, "onTwisted");
        if(mPhotoReview != null && mPhotoReview.isResultReviewing()) {
            mPhotoReview.onDismiss();
            onPhotoReviewDismiss();
        } else if(!mCling.isClingShown() || mCling.getCurrentClingPage() != Cling.Page._see_tutorial_on_device) {
            if(!(mIsCapturing && mDeviceStats.getMode() == DeviceStats.Mode.PICTURE) && !mIsCountDowning) {
    	        onPreviewClick();
            }
        }
    }

    /**
     * Static nested handler holding an explicit activity reference. Message 1 shows a toast and
     * finishes, 3 logs the reason stored in the Bundle in msg.obj and finishes, and 2 dismisses
     * the hint page.
     */
    private static class MainHandler extends Handler {
    	private static final int MSG_DISMISS_CLING = 0x2;
    	private static final int MSG_CLOSE_APP = 0x1;
    	private static final int MSG_FINISH_APP = 0x3;
        protected RCameraActivity mRCamera = null;

        public MainHandler(RCameraActivity rcamera) {
            mRCamera = rcamera;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "MainHandler handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case MSG_CLOSE_APP:
    				Toast.makeText(mRCamera, R.string.alert_closeapp_message, Toast.LENGTH_SHORT).show();
                	mRCamera.finish();
                	break;
                case MSG_FINISH_APP:
                	Bundle finishMsg = (Bundle) msg.obj;
                	Log.d(TAG, "MSG_FINISH_APP finishMsg = " + (finishMsg != null?finishMsg.getString("msg_key_finish_app"):null));
                	mRCamera.finish();
                	break;
                case MSG_DISMISS_CLING:
                	mRCamera.handleModeHintPage(false);
                	break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Mode strings other than "picture" and "video" keep the previous mode and leave the countdown
     * button visible; video hides that button. On a real mode change the drawer closes and the
     * hint page for the new mode is shown.
     */
    private void onSyncModeState(Bundle bundle) {
        DeviceStats.Mode lastMode = mDeviceStats.getMode();
        int countDownButtonVisibility = View.VISIBLE;
        if("picture".equals(bundle.getString("key_device_sync_mode"))) {
	        mDeviceStats.setMode(DeviceStats.Mode.PICTURE);
        } else if("video".equals(bundle.getString("key_device_sync_mode"))) { // video mode
	        mDeviceStats.setMode(DeviceStats.Mode.VIDEO);
	        countDownButtonVisibility = View.GONE;
        }

        DeviceStats.Mode currentMode = mDeviceStats.getMode();
        mWearSlidingDrawer.setMode(currentMode);
        mWearSlidingDrawer.setButtonVisibility(countDownButtonVisibility, mCountDownButton);
        mInforBar.showModeInfo(currentMode); 
        
		if (lastMode != currentMode) {
        	mWearSlidingDrawer.close();
		    handleModeHintPage(true);
		}
    }
    
    /**
     * The state int indexes FlashState.values() and must be a valid ordinal; a missing key gives
     * 0, the first constant. The stored state is updated even when the button is hidden.
     */
    private void onSyncFlashState(Bundle bundle) {
        int visibility = bundle.getInt("key_device_sync_flash_visibility", View.INVISIBLE);
        boolean enable = bundle.getBoolean("key_device_sync_flash_enabled", false);
        int state = bundle.getInt("key_device_sync_flash_state", 0);
        if(visibility == View.VISIBLE){
            mWearSlidingDrawer.setButtonVisibility(visibility, mFlashButton);
            mWearSlidingDrawer.setButtonEnabled(enable, mFlashButton);
            mWearSlidingDrawer.setFlashState(DeviceStats.FlashState.values()[state]);
            mInforBar.showFlashInfo(DeviceStats.FlashState.values()[state]);
        } else {
            mWearSlidingDrawer.setButtonVisibility(View.GONE, mFlashButton);
            mInforBar.setInfoComponentVisibility(View.GONE, InforBar.InfoComponent.Info_Flash);
        }
        mDeviceStats.setFlashState(DeviceStats.FlashState.values()[state]);
        // Only a sync that did not follow a flash click closes the drawer; the flag is consumed
        // either way.
        if(!mToggleFlash) {
            mWearSlidingDrawer.close();
        }
        mToggleFlash = false;
    }
    
    /**
     * A GPS index outside the enum's range is ignored and leaves the previous indicator; a missing
     * key reads as 0.
     */
    private void onSyncLocationState(Bundle bundle) {
        int gpsInt = bundle.getInt("key_device_sync_gps_state");
        if(gpsInt>=0 && gpsInt<InforBar.GPS.values().length) {
        	mInforBar.showGPSInfo(InforBar.GPS.values()[gpsInt]);
        }
    }
    
	/**
	 * The time is shown immediately and kept for the next video review.
	 */
	private void onSyncRecordTime(Bundle bundle) {
        long recordingtime = bundle.getLong("key_recordtime");
        onUpdateRecordingTime(recordingtime);
        mLastRecordingTime = recordingtime;
	}
    
    /**
     * Handles id 24. Each tick with a positive second gives a 100 ms vibration, and a running
     * countdown dismisses any tutorial overlay.
     */
    private void onSyncCountDownTime(Bundle bundle) {
        int second = bundle.getInt("key_count_down_time", 0);
        mIsCountDowning = bundle.getBoolean("key_device_sync_count_downing", false);
        if(mIsCountDowning && mCling.isClingShown()) {
        	mCling.onDismissCurrentCling();
        }
        onUpdateCountDownTime(second, mIsCountDowning);
        Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        if (second > 0) {
            vibrator.vibrate(100);
        }
    }
    
    /**
     * The detector is switched immediately and the flag is stored, so onStart, onResume and
     * onPause act on the new setting.
     */
    private void onSyncTwistSetting(boolean onOff) {
        if (onOff) {
			mTwistDetector.enable();		
        } else {
            mTwistDetector.disable();
        }
        mTwistDetector.setIsEnabled(onOff);
        Log.v(TAG, "onReceive Switch Twist Watch To Shot Info=" + onOff);
    }
    
    /**
     * Sends id 17, both on resume and in answer to id 2, but only while the manager and controller
     * exist.
     */
    private void onAckStartApp() {
		if (mRemoteManager != null && mRemoteManager.getRemoteController() !=null) {
		    Bundle bundle = new Bundle();
		    bundle.putInt("key_id", 17);
			mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);		
		}
    }

    public void onUpdateRecordingTime(long recordingtime) {
    	mRecordingInfoView.setRecordingTime(recordingtime);
    }
    
    /**
     * While counting, the info bar and drawer are hidden and the digit is shown; the animation is
     * cleared and restarted on every tick so each number animates anew. When counting stops, the
     * bars come back and the digit is hidden.
     */
    public void onUpdateCountDownTime(int second , boolean counting) {
    	if (counting) {
    	    mInforBar.setVisibility(View.INVISIBLE);
    	    mWearSlidingDrawer.setVisibility(View.INVISIBLE);
            mCountDownText.setText(String.valueOf(second));
            mCountDownText.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.count_down_text);		
            anim.reset();
            anim.setFillAfter(true);
            mCountDownText.clearAnimation();
            mCountDownText.startAnimation(anim);
        } else {
            mInforBar.setVisibility(View.VISIBLE);
            mWearSlidingDrawer.setVisibility(View.VISIBLE);
            mCountDownText.clearAnimation();
            mCountDownText.setVisibility(View.INVISIBLE);

        }
    }
    
    /**
     * Sends id 25 after the review is dismissed by click or twist.
     */
    public void onPhotoReviewDismiss() {
        if (mRemoteManager != null && mRemoteManager.getRemoteController() !=null) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", 25);
            mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);        
        }
    }

    /**
     * BroadcastReceiver definition 
     */
    private class RemoteManagerActionReceiver extends BroadcastReceiver {
        private final String TAG = ASUSWEARTAG + "RemoteManagerActionReceiver";
        private final IntentFilter mIntentFilter;

        /**
         * Filters the single action that the remote side broadcasts.
         */
        public RemoteManagerActionReceiver() {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("action_for_wear&fone");
        }

        public IntentFilter getIntentFilter() {
            return mIntentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive intent="+intent.getAction());
            // The flag is reset in onStart, so once id 6 arrives onStop skips id 19.
            if ("action_for_wear&fone".equals(intent.getAction())) {
                if (intent.getExtras() != null) {
                    // A missing or zero id is ignored.
                    int id = intent.getIntExtra("key_id", 0);
                    if (id != 0) {
                        Log.d(TAG, "onReceive ID in: " + id);
                        switch (id) {
                            case 2:
                                onAckStartApp();
                                break;
                            case 34:
                                onPreview((Bitmap)intent.getParcelableExtra("key_preview_bitmap"));
                                break;
                            case 18:
                            	// The bytes are decoded into a bitmap; undecodable data yields
                            	// null, which still vibrates in onCaptureFinished but shows no
                            	// review.
                            	byte[] bitmapBytes = intent.getByteArrayExtra("key_review_bitmap");
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);                            	
                                onCaptureFinished(bitmap, intent.getBooleanExtra("key_review_from_video", false));
                                break;
                            case 22:
                                onDeviceSync(intent.getExtras());
                                break;
                            case 26:
                                onSyncRecordTime(intent.getExtras());
                                break;
                            case 24:
                                    onSyncCountDownTime(intent.getExtras());
                                break;
                            case 14:
                                String devInfo = intent.getStringExtra("key_dev_info");
                                getRemoteDeviceInfo(devInfo);
                                break;
                            // The finish is queued on MainHandler with a reason string, so it runs
                            // after this onReceive returns.
                            case 6: 
								{
								    mFinishByRemoteSide = true;
									Bundle bundle = new Bundle();
									bundle.putString("msg_key_finish_app", "receive action finish app");
									Message closeMsg = Utility.generateMessage(bundle, 0, 0, MainHandler.MSG_FINISH_APP);
									mHandler.sendMessage(closeMsg);
								}
                                break;
                            case 28:
                                boolean onOff = intent.getBooleanExtra("action_switch_twist_watch_to_shot", true);
    							onSyncTwistSetting(onOff);
                                break;
                            case 8:
                                // Answers id 8 with this device's Build.DEVICE and Build.MODEL.
                                String localDevInfo = "Device=" + Build.DEVICE + ", Model=" + Build.MODEL;
                                sendLocalDeviceInfo(localDevInfo);
                                break;
                            case 12:
                                // Dismisses the review without sending id 25, unlike the click and
                                // twist paths.
                                mPhotoReview.onDismiss();
                                break;
                            case 32:
                            	onCustomizeFeature(intent.getExtras());
	                            break;
                            case 30:
                                // True replaces the current cling with the device-tutorial page;
                                // false removes that page and shows the hint page for the current
                                // mode.
                                boolean isAutoTutorial = intent.getBooleanExtra("action_open_tutorial_on_wear", false);
                				if (isAutoTutorial) {
                					mCling.onDismissCurrentCling(true);
                					mCling.showCling(Cling.Page._see_tutorial_on_device);
                				} else {
                					mCling.onDismissCling(Cling.Page._see_tutorial_on_device, true);
									handleModeHintPage(true);
                				}
                				break;
                            default:
                                Log.e(TAG, "onReceive unknown Key ID : " + id);
                                break;
                        }
                    }
                }
            } else {
                Log.e(TAG, "onReceive unknown action : " + intent.getAction());
            }
        }
    }

    private DeviceStats mDeviceStats;
    /**
     * Visits each DeviceStatsTypes constant whose ordinal is below DeviceStats_End and pushes its
     * value from the model to the drawer; types without a case are skipped. It runs in onStart
     * against a fresh DeviceStats.
     */
    private void initSetting(){
        int stateCount = DeviceStats.DeviceStatsTypes.DeviceStats_End.ordinal();
        for(int i=0; i<stateCount; ++i) {
            DeviceStats.DeviceStatsTypes type = DeviceStats.DeviceStatsTypes.values()[i];
            switch (type) {
            case DeviceStats_Mode: 
                {
                    DeviceStats.Mode mode = mDeviceStats.getMode();
                    mWearSlidingDrawer.setMode(mode);
                }  
                break;
            case DeviceStats_CountDown: 
                {
                    DeviceStats.CountDown countDownSec = mDeviceStats.getCountDown();
					mWearSlidingDrawer.setCountDown(countDownSec);                    
                } 
                break;
            case DeviceStats_ZoomVisibility: 
                {
                    int visibility = mDeviceStats.getZoomControlVisibility();                   	
					mWearSlidingDrawer.setZoomControlVisibility(visibility);
                } 
                break;
            
            case DeviceStats_Flash: 
                {
                    DeviceStats.FlashState state = mDeviceStats.getFlashState();
					mWearSlidingDrawer.setFlashState(state);
                } 
                break;
            
            default: 
                break;
            }
        }
    }
   
	/**
	 * Returns null after onDestroy.
	 */
	public Handler getHandler(){
    	return mHandler;
    }

    @Override
    public void onPreviewClick() {
        handleModeHintPage(false);
        Bundle bundle = new Bundle();
        bundle.putInt("key_id", 1);
        mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);
    }

    @Override
    public void onConnected() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_id", 13);
        mRemoteManager.getRemoteController().action("action_for_wear&fone", bundle);
    }
}
