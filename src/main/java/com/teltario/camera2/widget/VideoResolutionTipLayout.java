/*
 * Bubble tip for the video resolution hint: it gives the base class its layout id and the close
 * button found after inflation.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class VideoResolutionTipLayout extends BubbleTipLayout {
    private OptionButton tipCloseButton;

    @Override
    public BubbleTipLayoutId getBubbleTipCustomLayoutId() {
        return BubbleTipLayoutId.VIDEO_RESOLUTION;
    }

    @Override
    public OptionButton getBubbleTipCloseButton() {
        // Returns null until onFinishInflate has looked the button up.
        return tipCloseButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The view is looked up by id in this layout's inflated children, so the tip's layout must
        // contain that id for the close button to be non-null.
        tipCloseButton = (OptionButton) findViewById(R.id.button_video_resolution_tip_close);
    }

    // ============================================================
    // Constructor
    // ============================================================

    public VideoResolutionTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
