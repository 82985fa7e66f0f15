/*
 * Shows with an on or off icon whether zoom controls are visible.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class SettingZoomControlButton extends SettingButton {

    public SettingZoomControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The argument is a View visibility constant describing the zoom controls, not this button.
     * GONE or any other value leaves the icon unchanged, and the button's own visibility is never
     * touched.
     */
    protected void setZoomControlVisibility(int visibility) {
        switch (visibility) {
            case VISIBLE:
                setImageResource(R.drawable.asus_btn_zoom_on);
                break;
            case INVISIBLE:
                setImageResource(R.drawable.asus_btn_zoom_off);
                break;
        }
    }
}
