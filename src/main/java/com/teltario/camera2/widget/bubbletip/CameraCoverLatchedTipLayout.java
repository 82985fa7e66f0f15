/*
 * Finds its close button once inflation completes and returns it from getBubbleTipCloseButton.
 * Before onFinishInflate runs, the getter returns null.
 */
package com.teltario.camera2.widget.bubbletip;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;
import com.teltario.camera2.widget.OptionButton;

public class CameraCoverLatchedTipLayout extends BubbleTipLayout {
    private OptionButton closeButton;

    public CameraCoverLatchedTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public OptionButton getBubbleTipCloseButton() {
        return closeButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The id must match a child of this layout, or the field stays null.
        closeButton = findViewById(R.id.button_camera_cover_latched_tip_close);
    }
}
