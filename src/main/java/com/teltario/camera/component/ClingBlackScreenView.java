/*
 * Shows an overlay that cycles through black, transparent and dimmed states, driven by delayed
 * messages on its own handler. A touch cancels the pending steps and schedules message 0, which
 * makes the overlay transparent. Five seconds later message 1 dims it to 0.7 and posts a notice
 * toast. Five seconds after that message 2 returns it to 0.8. Each state change also sends codes
 * to the controller through MainHandler, so setController must be called first or the cycle stops.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.MainHandler;
import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

public class ClingBlackScreenView extends Cling {
    /**
     * Returned from onTouchEvent, so touches are consumed only while the overlay is black.
     */
    private boolean mIsBlack = true;
    private ClingBlackScreenView mThisView = null;
    private CameraAppController mController = null;
    private String mToastString = null;

    public ClingBlackScreenView(Context context) {
        super(context, null, 0);

        mThisView = this;
    }

    public void setController(CameraAppController controller) {
        mController = controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The transparent step runs 10 ms later, so this return still reports the state from
        // before the touch.
        MainHandler.sendEmptyMessage(mController, 103);
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(0, 10);
        return mIsBlack;
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing the overlay starts directly at the dim-and-toast step; hiding it cancels every
        // pending step.
        if (visibility == View.VISIBLE) {
            mHandler.sendEmptyMessage(1);
        } else {
            setTransparent();
        }
        super.setVisibility(visibility);
    }

    public void removeAllMessage() {
        mHandler.removeMessages(2);
        mHandler.removeMessages(1);
        mHandler.removeMessages(0);
    }

    protected void setTransparent() {
        // Clearing all pending steps first stops a queued step from darkening the overlay again.
        removeAllMessage();
        mIsBlack = false;
        mThisView.setAlpha(0f);
        if (mController == null) {
            Log.w("CameraApp", "ClingBlackScreen, Need controller to send message.");
        } else {
            MainHandler.sendEmptyMessage(mController, 100);
            MainHandler.sendEmptyMessage(mController, 101);
        }
    }

    protected void setAllBlack() {
        mIsBlack = true;
        mThisView.setAlpha(0.8f);
        if (mController == null) {
            Log.w("CameraApp", "ClingBlackScreen, Need controller to send message.");
        } else {
            MainHandler.sendEmptyMessage(mController, 99);
            MainHandler.sendEmptyMessage(mController, 102);
        }
    }

    // 0: become transparent, 1: dim and notify, 2: back to all black
    Handler mHandler = new Handler(){
        // Handles the three steps noted above; each step may schedule the next one.
        @Override
        public void handleMessage(Message msg) {
            // Without a controller every step is dropped, which ends the cycle.
            if (mController == null) {
                Log.w("CameraApp", "ClingBlackScreen, Need controller to send message.");
                return;
            }
            switch (msg.what) {
            case 0:
                setTransparent();
                mHandler.sendEmptyMessageDelayed(1, 5000);
                break;
            case 1:
                mThisView.setAlpha(0.7f);
                // Resolved once and cached for later toasts.
                if (mToastString == null) {
                    Resources res = mController.getApp().getResources();
                    mToastString = res.getString(R.string.black_screen_notify_toast);
                }
                Message text = Utility.generateMessage(mToastString,
                        0, 0, 60);
                MainHandler.sendMessage(mController, text);
                // The return to black follows the dimming by 5000 ms unless a touch or hide
                // cancels it first.
                mHandler.sendEmptyMessageDelayed(2, 5000);
                break;
            case 2:
                setAllBlack();
                break;
            }
        }
    };
}
