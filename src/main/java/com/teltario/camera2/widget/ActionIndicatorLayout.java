/*
 * Linear layout that shows or hides one indicator text and aligns its children left or right as
 * the device orientation changes. The text view is found by id only in onFinishInflate, so
 * showText, hideText and hide work only after inflation has finished.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.R;

public class ActionIndicatorLayout extends BaseLinearLayout implements OrientationListener   {
    TextView indicatorText;

    public ActionIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {

    }

    @Override
    public void onOrientationChanged(int newOrientation, boolean animated) {
        // Orientation 0 and any value other than 90 or 180 (270, for example) keep left gravity;
        // only 90 and 180 switch to right.
        int gravity = Gravity.LEFT;
        if (newOrientation == 0) {
            gravity = Gravity.LEFT;
        } else if (newOrientation == 90 || newOrientation == 180) {
            gravity = Gravity.RIGHT;

        }

        setGravity(gravity);
    }

    public void hide() {
        hideText();

    }

    public void hideText() {
        indicatorText.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        indicatorText = (TextView)findViewById(R.id.action_indicator_continuous_capture);
    }

    public void showText(String text) {
        // The black shadow, 6 pixels in radius with no offset, is reapplied on each call before
        // the text is set and shown.
        indicatorText.getPaint().setShadowLayer(6.0f, 0, 0, Color.BLACK);
        indicatorText.setText(text);
        indicatorText.setVisibility(View.VISIBLE);
    }

}
