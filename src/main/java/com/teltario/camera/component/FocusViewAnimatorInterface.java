/*
 * Contract for a focus-indicator animator that starts at a point with a drawable, clears, draws
 * onto a canvas and records whether it is animating.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface FocusViewAnimatorInterface extends RotationView {
    public boolean startAnimator(int x, int y, Drawable d);
    public void clearAnimation();    
    public boolean onDraw(Canvas canvas);
    public void updateAnimationState(boolean isAnimating);
}
