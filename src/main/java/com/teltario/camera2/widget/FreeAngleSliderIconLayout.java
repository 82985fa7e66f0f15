/*
 * Frame of three icons (up, middle and down) that passes its enabled and numbed states to all
 * three. setIconSelected highlights up for 0 or down for 1; the middle icon is never selected.
 * onTouchEvent returns false, so the frame consumes no touches and they pass on to its parent.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.teltario.camera.R;

public class FreeAngleSliderIconLayout extends BaseFrameLayout {
    BaseImageView upIcon, middleIcon, downIcon;

    public FreeAngleSliderIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeAngleSliderIconLayout(Context context) {
        super(context);
    }

    public FreeAngleSliderIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FreeAngleSliderIconLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();

        upIcon = (BaseImageView) findViewById(R.id.free_angle_slider_icon_up);
        middleIcon = (BaseImageView) findViewById(R.id.free_angle_slider_icon_middle);
        downIcon = (BaseImageView) findViewById(R.id.free_angle_slider_icon_down);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        upIcon.setEnabled(enabled);
        middleIcon.setEnabled(enabled);
        downIcon.setEnabled(enabled);
    }

    /**
     * Both icons are cleared first, so any position other than 0 or 1 leaves neither selected.
     */
    public void setIconSelected(int position) {
        upIcon.setSelected(false);
        downIcon.setSelected(false);
        if (position == 0) {
            upIcon.setSelected(true);
            downIcon.setSelected(false);
        } else if (position == 1) {
            upIcon.setSelected(false);
            downIcon.setSelected(true);
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        upIcon.setNumbed(numbed);
        middleIcon.setNumbed(numbed);
        downIcon.setNumbed(numbed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
