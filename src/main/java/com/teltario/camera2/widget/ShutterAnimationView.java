/*
 * Plays a 100 ms fade from fully opaque to transparent on this view. initAnimation() must be
 * called before playShutterAnimation(), because the animation field is null until then.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

public class ShutterAnimationView extends BaseView {
    private AlphaAnimation shutterAnimation;

    public ShutterAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AlphaAnimation createAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // fillAfter is left unset, so once the fade ends the view draws at full opacity again.
        alphaAnimation.setDuration(100);
        return alphaAnimation;
    }

    public void initAnimation() {
        shutterAnimation = createAlphaAnimation();
    }

    public void playShutterAnimation() {
        startAnimation(shutterAnimation);
    }
}
