/*
 * A countdown hint driven by the countdown listener callbacks. It appears empty when a drag starts
 * and shows the whole seconds dragged so far with a unit label. It becomes invisible once the
 * countdown itself starts.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltario.camera.R;

public class SelfieCountdownIndicatorLayout extends FrameLayout implements CaptureCountdownLayout.CountdownListener {
    public SelfieCountdownIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        numberText = (TextView) findViewById(R.id.selfie_countdown_indicator_text_number);
        unitText = (TextView) findViewById(R.id.selfie_countdown_indicator_text_unit);
    }

    private void clearTexts() {
        numberText.setText("");
        unitText.setText("");
    }

    @Override
    public void onDragStart() {
        clearTexts();
        setVisibility(VISIBLE);
    }

    @Override
    public void onDragProgress(long progressMillis) {
        // Integer division truncates, so 2999 ms shows 2. Anything under 1000 ms shows no text
        // rather than 0.
        int seconds = (int) (progressMillis / 1000L);
        if (seconds >= 1) {
            numberText.setText(String.valueOf(seconds));
            unitText.setText(R.string.countdown_unit_short);
        } else {
            clearTexts();
        }
    }

    @Override
    public void onCountdownStart() {
        // INVISIBLE keeps the layout's space reserved while it is hidden.
        setVisibility(INVISIBLE);
    }

    private TextView numberText;
    private TextView unitText;
}
