/*
 * Wraps a text view and a close button, both found after inflation. setText changes the message
 * only for positive resource ids.
 */
package com.teltario.camera2.widget.bubbletip;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseTextView;
import com.teltario.camera2.widget.OptionButton;

public class SimpleTextTipLayout extends BubbleTipLayout {
    private OptionButton closeButton;
    private BaseTextView tipText;

    public SimpleTextTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public OptionButton getBubbleTipCloseButton() {
        return closeButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        closeButton = findViewById(R.id.simple_text_tip_layout_close_button);
        tipText = findViewById(R.id.simple_text_tip_layout_text);
    }

    public void setText(int resId) {
        // A resource id of 0 means no resource on the platform, so zero or negative values leave
        // the current text unchanged.
        if (resId > 0)
            tipText.setText(resId);
    }
}
