/*
 * Shows a hint text with an up or down arrow that animates in a loop. showHint records the
 * direction (0 up, 1 down), resets both arrows and starts the chosen arrow's animated drawable.
 * When an animation ends, the shared callback posts a restart for whichever direction is still
 * stored. resetArrows sets the direction to -1 and removes the callback, which stops the loop.
 * init must load both drawables before showHint. Visibility changes only through showHint and
 * hide, which call the base method; the public setVisibility is overridden to force INVISIBLE.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

public class FreeAngleSliderArrowLayout extends BaseRelativeLayout {
    BaseImageView upArrow, downArrow;
    BaseTextView hintText;
    AnimatedVectorDrawable upAnimation, downAnimation;
    /**
     * -1 means no arrow is active; the end callback reads this to decide whether to restart.
     */
    int direction = -1;

    /**
     * The restart is posted to the view's queue and skipped once the view is detached, so an
     * animation ending off-screen does not loop.
     */
    private Animatable2.AnimationCallback animationCallback = new Animatable2.AnimationCallback() {
        public void onAnimationEnd(Drawable drawable) {
            super.onAnimationEnd(drawable);
            post(new Runnable() {
                public void run() {
                    if (!FreeAngleSliderArrowLayout.this.isAttachedToWindow()){
                        return;
                    }
                    // Both branches restart the current direction; -1 or any other value lets the
                    // loop end.
                    if (FreeAngleSliderArrowLayout.this.direction == 0) {
                        startArrowAnimation(FreeAngleSliderArrowLayout.this.direction);
                    } else if (FreeAngleSliderArrowLayout.this.direction == 1) {
                        startArrowAnimation(FreeAngleSliderArrowLayout.this.direction);
                    }
                }
            });
        }
    };

    public FreeAngleSliderArrowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeAngleSliderArrowLayout(Context context) {
        super(context);
    }

    /**
     * Unregistering before registering keeps one registration of the callback, since this method
     * also runs from that callback on every loop.
     */
    private void startArrowAnimation (int direction) {
        if (direction == 0) {
            upArrow.setImageDrawable(upAnimation);
            upAnimation.unregisterAnimationCallback(animationCallback);
            upAnimation.registerAnimationCallback(animationCallback);
            upAnimation.start();
        } else if (direction == 1) {
            downArrow.setImageDrawable(downAnimation);
            downAnimation.unregisterAnimationCallback(animationCallback);
            downAnimation.registerAnimationCallback(animationCallback);
            downAnimation.start();
        }
    }

    /**
     * reset returns the drawable to its first frame, and removing the callback keeps it from
     * scheduling another run.
     */
    private void stopArrowAnimation (int direction) {
        if (direction == 0) {
            upAnimation.stop();
            upAnimation.reset();
            upAnimation.unregisterAnimationCallback(animationCallback);
        } else if (direction == 1) {
            downAnimation.stop();
            downAnimation.reset();
            downAnimation.unregisterAnimationCallback(animationCallback);
        }
    }

    public void resetArrows() {
        // direction is cleared before stopping, so a restart posted during the stop finds -1 and
        // does nothing.
        direction = -1;
        upArrow.setSelected(false);
        downArrow.setSelected(false);
        stopArrowAnimation(0);
        stopArrowAnimation(1);
        // Puts the static arrow images back in place of the animated drawables.
        upArrow.setImageResource(R.drawable.ic_free_angle_slider_arrow_up);
        downArrow.setImageResource(R.drawable.ic_free_angle_slider_arrow_down);
    }

    /**
     * Repeating the current direction only updates the text and leaves the running animation
     * alone. Any other value resets both arrows and stores the value, but selects and animates no
     * arrow.
     */
    public void showHint(int direction, String hint) {
        // Calls the base method because this class's setVisibility always forces INVISIBLE.
        super.setVisibility(VISIBLE);

        if (this.direction != direction) {
            resetArrows();
            this.direction = direction;

            if (direction == 0) {
                upArrow.setSelected(true);
                startArrowAnimation(direction);
            } else if (direction == 1) {
                downArrow.setSelected(true);
                startArrowAnimation(direction);
            }
        }
        hintText.setText(hint);
    }

    public void hide() {
        super.setVisibility(INVISIBLE);
        resetArrows();
    }

    public void init() {
        // The casts need both resources to inflate as AnimatedVectorDrawable.
        upAnimation = (AnimatedVectorDrawable)
                getResources().getDrawable(R.drawable.ic_free_angle_slider_arrow_up_anim, null);
        downAnimation = (AnimatedVectorDrawable)
                getResources().getDrawable(R.drawable.ic_free_angle_slider_arrow_down_anim, null);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();

        upArrow = (BaseImageView) findViewById(R.id.free_angle_slider_arrow_up);
        downArrow = (BaseImageView) findViewById(R.id.free_angle_slider_arrow_down);
        hintText = (BaseTextView) findViewById(R.id.free_angle_slider_arrow_hint_text);
    }

    @Override
    @Deprecated
    public void setVisibility(int visibility){
        super.setVisibility(View.INVISIBLE);
        DebugLog.w("FreeAngleSliderArrowLayout", "Should not call setVisibility since it's always set to INVISIBLE.");
    }
}
