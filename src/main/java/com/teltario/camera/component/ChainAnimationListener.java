/*
 * Drives the first two bounce phases of a BounceImageView: when enterAnimation ends it starts
 * midAnimation, and when midAnimation ends it starts settleAnimation.
 */
package com.teltario.camera.component;

import android.view.animation.Animation;

final class ChainAnimationListener implements Animation.AnimationListener {
    final BounceImageView owner;

    ChainAnimationListener(BounceImageView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Once stopped, an ending phase goes straight to the hide-and-notify step instead of
        // starting the next phase.
        if (this.owner.animationStopped) {
            this.owner.visibilityListener.onAnimationEnd(animation);
        } else if (animation == this.owner.enterAnimation) {
            this.owner.startAnimation(this.owner.midAnimation);
        } else if (animation == this.owner.midAnimation) {
            this.owner.startAnimation(this.owner.settleAnimation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
