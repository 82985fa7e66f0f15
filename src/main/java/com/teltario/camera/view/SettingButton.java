package com.teltario.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Base of the wearable remote's setting buttons (mode, count-down, zoom control, flash): an image
 * button whose subclasses pick the icon for a state.
 */
public class SettingButton extends ImageButton {

    public SettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
