/*
 * Shows two indicator images whose drawables animate together. init binds both views here instead
 * of in onFinishInflate, so it must run before show or hide. show makes both visible, then stops
 * and resets the animations before starting them, so each show begins from the first frame; hide
 * makes them invisible and stops them. Any failure, such as a drawable that is missing or not
 * animatable, is caught and printed, and the indicators then stay still.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class FreeAngleSliderHintIndicatorLayout extends BaseRelativeLayout {

    private BaseImageView upIndicator, downIndicator;

    public FreeAngleSliderHintIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeAngleSliderHintIndicatorLayout(Context context) {
        super(context);
    }

    public FreeAngleSliderHintIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FreeAngleSliderHintIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void startIndicatorAnimation() {
        try {
            // Starting only needs Animatable, but stopping casts to AnimatedVectorDrawable for
            // reset, so another Animatable type starts but fails to stop.
            Animatable upIndicatorAnimation = (Animatable)upIndicator.getDrawable();
            Animatable downIndicatorAnimation = (Animatable) downIndicator.getDrawable();
            upIndicatorAnimation.start();
            downIndicatorAnimation.start();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopIndicatorAnimation() {
        try {
            AnimatedVectorDrawable upIndicatorAnimation = (AnimatedVectorDrawable)upIndicator.getDrawable();
            AnimatedVectorDrawable downIndicatorAnimation = (AnimatedVectorDrawable)downIndicator.getDrawable();
            upIndicatorAnimation.stop();
            downIndicatorAnimation.stop();
            upIndicatorAnimation.reset();
            downIndicatorAnimation.reset();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        upIndicator.setVisibility(INVISIBLE);
        downIndicator.setVisibility(INVISIBLE);
        stopIndicatorAnimation();
    }

    public void init() {
        upIndicator = (BaseImageView) findViewById(R.id.free_angle_slider_hint_indicator_up);
        downIndicator = (BaseImageView) findViewById(R.id.free_angle_slider_hint_indicator_down);
    }

    public void show() {
        upIndicator.setVisibility(VISIBLE);
        downIndicator.setVisibility(VISIBLE);
        stopIndicatorAnimation();
        startIndicatorAnimation();
    }
}
