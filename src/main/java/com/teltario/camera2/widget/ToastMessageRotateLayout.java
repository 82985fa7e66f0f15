/*
 * Shows a text message and hides it automatically 5000 ms later through a posted runnable. It also
 * builds a 400 ms fade of alpha from 1 to 0, whose events go to ToastFadeOutListener. init must
 * run before showMessage or hide, since both touch the animator it creates.
 */
package com.teltario.camera2.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.R;

public class ToastMessageRotateLayout extends MessageLayout {
    Animator fadeAnimator;
    private Runnable hideRunnable;

    public ToastMessageRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hideRunnable = new ToastHideRunnable(this);
    }

    final void clearText() {
        setMessageText("");
    }

    private void initAnimation() {
        this.fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0f, 0.0f});
        this.fadeAnimator.setDuration(400);
        this.fadeAnimator.addListener(new ToastFadeOutListener(this));
    }

    private void stopAnimation() {
        // Cancelling the pending hide first gives a new message a full 5000 ms instead of
        // vanishing on the previous timer.
        removeCallbacks(this.hideRunnable);
        if (this.fadeAnimator.isRunning()) {
            this.fadeAnimator.cancel();
        }
    }

    public void showMessage(String message) {
        stopAnimation();
        setMessageText(message);
        setVisibility(View.VISIBLE);
        postDelayed(this.hideRunnable, 5000);
    }

    public void hide() {
        stopAnimation();
        setVisibility(View.GONE);
    }

    @Override
    public void init() {
        super.init();
        initAnimation();
    }

    public void show(int resId) {
        showMessage(getContext().getResources().getString(resId));
    }

    @Override
    protected int getMessageTextViewId() {
        return R.id.toast_message_text;
    }
}
