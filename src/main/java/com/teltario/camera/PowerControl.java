/*
 * Keeps the screen awake while the camera runs and dims it after an idle period chosen by the
 * power-saving setting. start() takes a bright wake lock, sets FLAG_KEEP_SCREEN_ON and posts this
 * Runnable on the main looper; run() then fires every 5 s, counting idle time while the status is
 * SAVE_PREVIEW. When the count reaches the threshold for the current setting, setPowerSaving sends
 * message 11 to the controller with arg1 1, and wakeUp() later sends it with arg1 0. stop() and
 * onDispatch() release the lock and cancel the pending run.
 */
package com.teltario.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.util.Utility;

public final class PowerControl implements Runnable
{
	/**
	 * Idle thresholds in milliseconds, indexed by the ordinal of the current PowerSaving setting;
	 * the constructor swaps in a second CameraParam table when Utility.isZt581klDevice() is true.
	 */
	private int[]				     mPowerSavingTime = CameraParam.sPowerSavingTime;
    private CameraAppController      mController = null;		// controller
    private CameraModel              mModel = null;
    protected PowerManager           mPowerManager = null;
    protected PowerManager.WakeLock  mWakeLock = null; 			// wake lock
    protected Handler                mHandler = null;			// handler
    
    /**
     * Only SAVE_PREVIEW counts idle time. SAVE_WAITING lasts one tick and then becomes
     * SAVE_NORMAL, SAVE_CAPTURE and SAVE_NORMAL just keep the timer ticking, and SAVE_STOP calls
     * stop() on the next tick.
     */
    public static enum SavePowerStatus
    {
    	SAVE_PREVIEW,				// check every 5 sec
    	SAVE_CAPTURE,				// save power in capture
    	SAVE_WAITING,				// waiting after a power saving change
    	SAVE_NORMAL,				// normal mode
    	SAVE_STOP					// power control stop
    }
    
    // current power status
	protected SavePowerStatus mSavePowerStatus = SavePowerStatus.SAVE_PREVIEW;
	/**
	 * True while dimmed; changed only through setPowerSaving and reported by isDimmed.
	 */
	protected boolean         mPowerSaving = false;
    
    // enable power
    protected boolean         mEnabled = true;
    /**
     * Set only once both the wake lock and the keep-screen-on flag are in place, so repeated
     * start() calls only re-arm the timer.
     */
    protected boolean		  mStarted = false;		// started
    // auto power saving time
    protected long            mElapsedTime = 0L;
    
    // retry
    protected int			  mRetryCount = 0;
    protected int			  mMaxRetryCount = 0;

    public PowerControl(CameraAppController controller, CameraModel model)
    {
        mController = controller;
        mModel = model;
        
        mPowerManager = (PowerManager)mController.getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CameraApp");
        if(Utility.isZt581klDevice())
        	mPowerSavingTime = CameraParam.sPowerSavingTime_Verizon;
    }

	// ///////////////////////////////////////////////////////////////////////////
	// public method
	// ///////////////////////////////////////////////////////////////////////////
    public final synchronized void stop()
    {
    	// Dropping the handler also removes any pending run, so no tick fires after stop; clearing
    	// mStarted makes the next start() take the lock and the flag again.
    	mController.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(mWakeLock != null && mWakeLock.isHeld())
        {
            mWakeLock.release();
            Log.v("CameraApp", "power lock release");
        }
        releaseHandler();
        mStarted = false;
    }

    public final synchronized void start()
    {
        try
        {
            // The handler is created lazily on the main looper, and removing before posting keeps
            // a single pending run, so calling start() again restarts the 5 s wait. Exceptions
            // here are swallowed, and the wake-lock steps below still run.
            if(mHandler == null)
                mHandler = new Handler(mController.getActivity().getMainLooper());
            if(mHandler != null)
            {
            	mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 5000L);
            }
        }
        catch(Exception exception) { }
        // if start, no need to hold lock again
		if (mStarted)
			return;
		
        if(mWakeLock != null && !mWakeLock.isHeld())
        {
            mWakeLock.acquire();
            Log.v("CameraApp", "power lock acquire");
        }
		try
		{
			mController.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		catch (Exception excepiton)
		{
			Log.v("CameraApp", "power control not start completely");
			// Leaves mStarted false so a later start() tries again; a wake lock acquired just
			// above stays held.
			return;
		}
		mStarted = true;
    }

	// ///////////////////////////////////////////////////////////////////////////
	// Power Saving status
	// ///////////////////////////////////////////////////////////////////////////
	public final boolean isDimmed()
	{
		return mPowerSaving;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Power Saving method
	// ///////////////////////////////////////////////////////////////////////////
    public final void wakeUp()
    {
        if (mPowerSaving) {
            setPowerSaving(false); // if is power saving status, return to normal
        }
        // Any wake-up restarts the idle count, even outside power saving.
        mElapsedTime = 0L;
    }

	// ///////////////////////////////////////////////////////////////////////////
	// Enable Power Saving Status
	// ///////////////////////////////////////////////////////////////////////////
	public final void setSavePowerStatus(SavePowerStatus status)
	{
		mSavePowerStatus = status;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Set Enter Power Saving mode
	// ///////////////////////////////////////////////////////////////////////////
	private void setPowerSaving(boolean enterSavePower)
	{
		// Acts only on a real change, so repeated calls send no extra messages. Entering power
		// saving moves the status to SAVE_WAITING, and leaving it moves the status back to
		// SAVE_PREVIEW.
		if (mPowerSaving != enterSavePower)
		{
			mPowerSaving = enterSavePower;

			// reset elapsed time when power saving changes
			mElapsedTime = 0L;
			// enter or exit power saving
			Message msg = Utility.obtainMessage(null, mPowerSaving ? 1 : 0, 0, 11);
			ControllerMessages.sendMessage(mController, msg);

			mSavePowerStatus = mPowerSaving ? SavePowerStatus.SAVE_WAITING : SavePowerStatus.SAVE_PREVIEW;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Public Method: onDispatch
	// Description: release all resource
	// ///////////////////////////////////////////////////////////////////////////
    public final void onDispatch()
    {
        // After this, the handler is gone and the callback removed, so no further tick runs.
        if(mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        mController = null;
        mModel = null;
        mPowerManager = null;
        mWakeLock = null;
        releaseHandler();
    }

    private void releaseHandler()
    {
    	if (mHandler != null)
            mHandler.removeCallbacks(this);
        mHandler = null;
    }

	// ///////////////////////////////////////////////////////////////////////////
	// alarm method for entering power saving mode
	// ///////////////////////////////////////////////////////////////////////////
    @Override
	public final void run()
    {
    	// A null handler means stop() or onDispatch() has run, so a run that was already dequeued
    	// does nothing and does not re-post.
    	if(mHandler != null)
    	{
    		if(mSavePowerStatus == SavePowerStatus.SAVE_PREVIEW)
    		{
    			// Counts only while not already dimmed, while enabled, and while power saving is
    			// not switched off.
    			if ((mModel != null && !mPowerSaving) && mEnabled == true && CameraModel.getPowerSaving() != PowerSaving.POWERSAVING_OFF) {
    				// A null setting passes the OFF test above and ends here: message 2 asks the
    				// controller to close the app, and the timer is not re-posted.
    				if (mModel == null || CameraModel.getPowerSaving() == null) {
    					Log.v("CameraApp", "power, model null");
						ControllerMessages.sendEmptyMessage(mController, 2);
						return;
					}

    				// Each tick adds 5000 only after the check. With a threshold entry of 15000,
    				// the ticks at 5, 10 and 15 s raise the count to 15000, and the tick at 20 s
    				// enters power saving.
    				if (mElapsedTime >= mPowerSavingTime[CameraModel.getPowerSaving().ordinal()]) {
    					Log.v("CameraApp", "power, onEnterPowerSavingMode");
						setPowerSaving(true);
						// Returns without re-posting, so no further tick runs until start() posts
						// one again.
						return;
					} else {
						mElapsedTime += 5000L;
					}
				}
			}
			else if (mSavePowerStatus == SavePowerStatus.SAVE_WAITING) {
				// The first tick after entering power saving only moves to SAVE_NORMAL and resets
				// the count.
				mSavePowerStatus = SavePowerStatus.SAVE_NORMAL;
				mElapsedTime = 0L;
			}
			else if(mSavePowerStatus == SavePowerStatus.SAVE_CAPTURE)
			{
				// nothing to do
			}
			else if(mSavePowerStatus == SavePowerStatus.SAVE_NORMAL)
			{
				// nothing to do
			}
			else if (mSavePowerStatus == SavePowerStatus.SAVE_STOP)
			{
				// stop() nulls the handler, so the check below skips re-posting.
				stop();
			}
			if(mHandler != null)
				mHandler.postDelayed(this, 5000L);
		}
    }
}
