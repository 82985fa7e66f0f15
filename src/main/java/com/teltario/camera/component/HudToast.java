/*
 * Shows a full-screen translucent overlay as a long-duration Toast and animates the image inside
 * it. Running it on a thread inflates the hud_toast layout, darkens its background, and shows the
 * toast before the animation starts. The image fades in and shrinks from 1.5x to normal size, then
 * slides vertically after a delay. A HudToastListener is attached to the animation set and reads
 * and writes animationDone, so the whole set plays exactly twice per run.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltario.camera.R;

public final class HudToast implements Runnable {
    /**
     * Shared with HudToastListener: false means the set has not yet been replayed in the current
     * run.
     */
    boolean animationDone = false;
    private Context context;

    public HudToast(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // wrapper dialog layout
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(
                context.getApplicationContext()).inflate(
                R.layout.hud_toast, null);
        // Alpha 0x50 gives a partly transparent black backdrop behind the image.
        viewGroup.setBackgroundColor(Color.argb(0x50, 0x00, 0x00, 0x00));

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(viewGroup);
        // FILL stretches the toast over the screen; the 100 pixel y offset is passed as given.
        toast.setGravity(Gravity.FILL, 0, 100);
        toast.show();

        ImageView animateView = (ImageView) viewGroup.findViewById(R.id.AnimateView);

        AnimationSet animation = new AnimationSet(true);
        // Only the Y end moves, by the integer resource value times the image's own height; X
        // stays at zero.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, context.getResources().getInteger(
                        R.integer.hudtoast_translate));
        anim.setDuration(1300L);
        anim.setStartOffset(480L);
        // Keeps the image at the slide's end position instead of snapping back after the set
        // finishes.
        anim.setFillAfter(true);

        // Fade and scale both run for the first 500 ms, before the slide begins at 480 ms.
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(500L);
        alpha.setStartOffset(0L);

        ScaleAnimation scale = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scale.setDuration(500L);
        scale.setStartOffset(0L);

        animation.addAnimation(anim);
        animation.addAnimation(alpha);
        animation.addAnimation(scale);

        // Reset before the listener is attached so each run gets its own single replay.
        animationDone = false;
        animation
                .setAnimationListener(new HudToastListener(this));
        animateView.startAnimation(animation);
    }
}
