/*
 * Drag countdown indicator with a number text and a unit text. updateCountdown turns remaining
 * milliseconds into whole seconds. Three public methods hide the view with GONE, and showIndicator
 * clears the old text before showing it.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltario.camera.R;

public class DragCountdownIndicatorLayout extends BaseFrameLayout {

    private TextView numberText;

    private TextView unitText;

    public DragCountdownIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        numberText = (TextView) findViewById(R.id.drag_countdown_indicator_text_number);
        unitText = (TextView) findViewById(R.id.drag_countdown_indicator_text_unit);
    }

    private void clearCountdownText() {
        numberText.setText("");
        unitText.setText("");
    }

    private void hide() {
        setVisibility(GONE);
    }

    public void resetState() {
        hide();
    }

    public void dismissIndicator() {
        hide();
    }

    public void showIndicator() {
        // Clearing first keeps a stale number from the previous run from appearing.
        clearCountdownText();
        setVisibility(VISIBLE);
    }

    public void hideCountdown() {
        hide();
    }

    public void updateCountdown(long millisUntilFinished) {
        // Integer division truncates, so 2999 ms shows "2", and anything under 1000 ms shows blank
        // text.
        final int second = (int) (millisUntilFinished / 1000);
        if (second >= 1) {
            numberText.setText(String.valueOf(second));
            unitText.setText(R.string.countdown_unit_short);
        } else {
            clearCountdownText();
        }
    }
}
