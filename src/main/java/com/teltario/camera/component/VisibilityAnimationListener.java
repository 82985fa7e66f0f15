/*
 * Ends a BounceImageView bounce by hiding the view, and passes animation events to the owner's
 * outside listener.
 */
package com.teltario.camera.component;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {
    final BounceImageView owner;

    VisibilityAnimationListener(BounceImageView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A second end while already hidden does nothing, so the outside listener hears one end
        // per showing.
        if (this.owner.getVisibility() == View.VISIBLE) {
            this.owner.setVisibility(View.INVISIBLE);
            this.owner.clearAnimation();
            if (this.owner.mListener != null) {
                this.owner.mListener.onAnimationEnd(animation);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        if (this.owner.mListener != null) {
            this.owner.mListener.onAnimationRepeat(animation);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (this.owner.mListener != null) {
            this.owner.mListener.onAnimationStart(animation);
        }
    }
}
