/*
 * Shows the countdown setting as a button icon, with one drawable for each of OFF, SEC_2 and
 * SEC_5.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;
import com.teltario.camera.wear.DeviceStats;

public class SettingCountDownButton extends SettingButton {

    public SettingCountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any other value leaves the current icon unchanged. A null argument throws
     * NullPointerException because this is an enum switch.
     */
    protected void setCountDown(DeviceStats.CountDown countDown) {
        switch (countDown) {
            case OFF:
                setImageResource(R.drawable.asus_btn_time_off);
                break;

            case SEC_2:
                setImageResource(R.drawable.asus_btn_time_2);
                break;

            case SEC_5:
                setImageResource(R.drawable.asus_btn_time_5);
                break;
        }
    }
}
