/*
 * Sets the mode button's icon: the camera drawable for PICTURE and the video drawable for VIDEO.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;
import com.teltario.camera.wear.DeviceStats;

public class SettingModeButton extends SettingButton {

    public SettingModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Other modes reach the default branch and keep the current icon. A null argument throws
     * NullPointerException.
     */
    protected void setMode(DeviceStats.Mode mode) {
        switch (mode) {
            case PICTURE:
                setImageResource(R.drawable.asus_btn_camera);
                break;

            case VIDEO:
                setImageResource(R.drawable.asus_btn_video);
                break;

            default:
                break;
        }
    }
}
