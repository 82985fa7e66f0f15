/*
 * Makes a button blink by skipping its normal drawing on alternate ticks. startTwinkle schedules a
 * task every 500 ms that sends message 1 to the handler. The handler bumps a counter and
 * invalidates, and onDraw draws only while that counter is odd. stopTwinkle cancels the timer and
 * zeroes the counter, so the button draws steadily again.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class LowBatteryButton extends OptionImageTextButton{
    protected long mLowBatteryShow = 0;

    protected Timer mTimer = null;
    private boolean mIsTwinkle = false;
    private TimerTask mTask = null;
    
	
	public LowBatteryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		if(mIsTwinkle) {
	        // The counter starts at 0, and the first tick fires at once. Ticks 1, 2 and 3 give
	        // shown, hidden, shown, so one full blink takes a second.
	        if (mLowBatteryShow % 2 != 0)
	            super.onDraw(canvas);
		}else{
		    super.onDraw(canvas);
		}
	}
	
	class TwinkleTimerTask extends TimerTask {
		
		@Override
		public void run() {
			// Passes the tick from the Timer's background thread to the handler, so the counter
			// update and invalidate run on the handler's thread.
			mHandler.sendEmptyMessage(1);
		}
		
	}
	
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
	            case 1: //twinkle low battery
	                mLowBatteryShow++;
	                invalidate();
	                break;
            }
        }
    };
	
	public void startTwinkle() {
		if(!mIsTwinkle) {
			if(mTimer == null) {
				mTimer = new Timer();
			}
			if(mTask == null) {
				mTask = new TwinkleTimerTask();
			}
			mTimer.schedule(mTask, 0, 500);
			mIsTwinkle = true;
		}
	}
	
	public void stopTwinkle() {
		if(mIsTwinkle) {
			if(mTimer != null) {
				mTimer.cancel();
			}
			mTimer = null;
			// A cancelled Timer cannot schedule again, and a TimerTask cannot be scheduled twice.
			// Both are dropped here so the next startTwinkle builds fresh ones.
			mTask = null;
			mLowBatteryShow = 0;
			mIsTwinkle = false;
		}
	}

	public boolean isTwinkle() {
		return mIsTwinkle;
	}
	

	
	
}
