/*
 * Text view that briefly flashes a hint by animating its alpha. initAnimation builds one reusable
 * sequence: fade in, hold, fade out. showHint sets the text and restarts that sequence, so
 * initAnimation must be called first or showHint hits a null animator set.
 */
package com.teltario.camera2.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

public class HintIndicatorTextView extends BaseTextView {
    private AnimatorSet animatorSet;

    public HintIndicatorTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Timeline: 250 ms fade-in, then the fade-out starts after a further 500 ms delay and lasts
     * 500 ms, so one hint takes about 1250 ms from start to fully hidden.
     */
    public void initAnimation(){
        Animator showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0F, 1.0F);
        showAnimator.setDuration(250);

        Animator hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0F, 0.0F);
        hideAnimator.setStartDelay(500);
        hideAnimator.setDuration(500);

        this.animatorSet = new AnimatorSet();
        // An interpolator set on an AnimatorSet is applied to each child animator, so both fades
        // accelerate.
        this.animatorSet.setInterpolator(new AccelerateInterpolator());
        this.animatorSet.playSequentially(showAnimator, hideAnimator);
        this.animatorSet.addListener(new HintAnimatorListener(this));
    }

    public void showHint(String hint) {
        setText(hint);
        // Cancelling a running sequence before starting makes a new hint restart from the fade-in
        // instead of being ignored while the previous one plays.
        if (this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        this.animatorSet.start();
    }
}
