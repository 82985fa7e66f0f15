/*
 * Bubble tip with a close button and a tutorial text, both bound from the inflated layout. It
 * reports HARDWARE_KEY as its tip id, and the text can be replaced by resource id.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class HardwareKeyTipLayout extends BubbleTipLayout {
    private OptionButton closeButton;
    private BaseTextView tutorialText;

    public HardwareKeyTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeButton = (OptionButton) findViewById(R.id.button_hardware_key_tip_close);
        tutorialText = (BaseTextView) findViewById(R.id.hardware_key_tip_tutorial_text);
    }

    public void setText(int resId) {
        // A resource id of 0 or less is ignored, so the text from the layout or the last set text
        // remains.
        if (resId > 0) {
            tutorialText.setText(resId);
        }
    }

    @Override
    public OptionButton getBubbleTipCloseButton() {
        return closeButton;
    }

    @Override
    public BubbleTipLayoutId getBubbleTipCustomLayoutId() {
        return BubbleTipLayoutId.HARDWARE_KEY;
    }
}
