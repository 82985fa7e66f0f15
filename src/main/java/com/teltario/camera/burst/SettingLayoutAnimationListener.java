package com.teltario.camera.burst;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the slide-out of the beauty settings bar: once the hide animation is over the bar is gone.
 */
final class SettingLayoutAnimationListener implements Animation.AnimationListener {
    final SettingBeautyView view;

    SettingLayoutAnimationListener(SettingBeautyView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == view.mHideTranslateAnimation && view.mSettingsLayout != null) {
            view.mSettingsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
