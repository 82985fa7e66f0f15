/*
 * Shows an icon whose state-matched animated vector child plays while the layout is in the active
 * or start state. The state callbacks from IconLayoutBase set or clear the animating flag and
 * unlock the icon. onVisible uses that flag to replay the animation when the layout becomes
 * visible again. restartAnimation does nothing until the base class reports the layout measured.
 * init must run before the visual size getters are used, since it loads the ratios they multiply
 * by.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.teltario.camera.R;

import java.util.List;

public class RectThreeAIconLayout extends IconLayoutBase {

    /**
     * Fractions of the icon's size that are actually visible. They stay 1.0 until init replaces
     * them from resources.
     */
    private float visibleWidthRatio = 1.0f;
    private float visibleHeightRatio = 1.0f;
    /**
     * True between an active or start callback and the next stop, idle, show, hide or clear.
     * onVisible reads it to decide whether to replay the drawable.
     */
    private boolean animating = false;

    public RectThreeAIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stopping first means each start begins from a stopped drawable. When not measured, the flag
     * set by the caller still lets onVisible play the animation later.
     */
    private void restartAnimation() {
        if (this.isMeasured()) {
            stopAnimation();
            startAnimation();
        }
    }

    /**
     * StateListDrawable.findStateDrawableIndex and getStateDrawable are public only from API 29,
     * so on older releases nothing is started. The icon must be a state list; the child matching
     * the icon view's current drawable state is picked, and it is started only when it is an
     * AnimatedVectorDrawable.
     */
    private void startAnimation() {
        if (Build.VERSION.SDK_INT >= 29) {
            Drawable drawable = this.getIconView().getDrawable();
            if (drawable instanceof StateListDrawable) {
                StateListDrawable iconDrawable = (StateListDrawable) drawable;
                int index = iconDrawable.findStateDrawableIndex(this.getIconView().getDrawableState());
                Drawable stateDrawable = iconDrawable.getStateDrawable(index);
                if (stateDrawable instanceof AnimatedVectorDrawable) {
                    AnimatedVectorDrawable animatedDrawable = (AnimatedVectorDrawable) stateDrawable;
                    animatedDrawable.start();
                }
            }
        }
    }

    /**
     * Uses the same lookup as startAnimation, so it acts on whichever child matches the icon
     * view's drawable state at the moment of the call.
     */
    private void stopAnimation() {
        if (Build.VERSION.SDK_INT >= 29) {
            Drawable drawable = this.getIconView().getDrawable();
            if (drawable instanceof StateListDrawable) {
                StateListDrawable iconDrawable = (StateListDrawable) drawable;
                int index = iconDrawable.findStateDrawableIndex(this.getIconView().getDrawableState());
                Drawable stateDrawable = iconDrawable.getStateDrawable(index);
                if (stateDrawable instanceof AnimatedVectorDrawable) {
                    AnimatedVectorDrawable animatedDrawable = (AnimatedVectorDrawable) stateDrawable;
                    animatedDrawable.stop();
                }
            }
        }
    }

    @Override
    protected int getIconViewId() {
        return R.id.rect_icon_view;
    }

    /**
     * clear also resets the animating flag, so a reset cannot leave onVisible replaying the
     * animation.
     */
    @Override
    protected void onReset() {
        this.clear();
    }

    @Override
    protected void onLayoutStart() {

    }

    /**
     * Showing only resets the flag and unlocks; it starts nothing. Hiding goes through clear.
     */
    @Override
    protected void onShowChanged(boolean show) {
        if (show) {
            this.animating = false;
            this.setLocked(false);
        } else {
            this.clear();
        }
    }

    /**
     * Unlike restartAnimation, this path does not check isMeasured.
     */
    @Override
    protected void onVisible() {
        if (this.animating) {
            this.stopAnimation();
            this.startAnimation();
        }
    }

    @Override
    protected void onStateFailed(List list) {

    }

    @Override
    protected void onStateCancelled(List list) {

    }

    @Override
    protected void onStateSkipped(List list) {

    }

    /**
     * Stop and idle clear the flag so onVisible won't replay; the drawable itself is only stopped
     * through cancelAnimation.
     */
    @Override
    protected void onStateStop(List list) {
        this.animating = false;
        this.setLocked(false);
    }

    @Override
    protected void onStateEnded(List list) {

    }

    @Override
    protected void onStateClosed(List list) {

    }

    @Override
    protected void onStateOpened(List list) {

    }

    @Override
    protected void onStateSelected(List list) {

    }

    @Override
    protected void onStateTriggered(List list) {

    }

    @Override
    protected void onStateStarted(List list) {

    }

    @Override
    protected void onStateIdle(List list) {
        this.animating = false;
        this.setLocked(false);
    }

    @Override
    protected void onStateFlushed(List list) {

    }

    @Override
    protected void onStateLocked(List list) {

    }

    @Override
    protected void onStateDropped(List list) {

    }

    @Override
    protected void onStateQueued(List list) {

    }

    @Override
    protected void onStateReset(List list) {

    }

    @Override
    protected void onStateResumed(List list) {

    }

    /**
     * Active and start share the same handling: mark animating, unlock, and replay from the
     * beginning.
     */
    @Override
    protected void onStateActive(List list) {
        this.animating = true;
        this.setLocked(false);

        this.restartAnimation();
    }

    /**
     * Stops the current drawable but leaves the animating flag set, so a later onVisible can start
     * it again.
     */
    @Override
    public void cancelAnimation() {
        super.cancelAnimation();
        this.stopAnimation();
    }

    @Override
    protected void onStateStart(List list) {
        this.animating = true;
        this.setLocked(false);

        this.restartAnimation();
    }

    @Override
    protected void onLayoutEnd() {

    }

    @Override
    protected void onFocusLost(List list, String id) {

    }

    @Override
    protected void onFocusEnd(List list, String id) {

    }

    @Override
    protected void onFocusLocked(List list, String id) {

    }

    @Override
    protected void onFocusStart(List list, String id) {

    }

    @Override
    protected void onFocusUnlocked(List list, String id) {

    }

    /**
     * The product is truncated to whole pixels before being returned as a float. For example, a
     * width of 50 with ratio 0.75 gives 37.5, which is returned as 37.0.
     */
    @Override
    public float getIconVisualWidth() {
        return (int) ((float) this.getIconWidth() * this.visibleWidthRatio);
    }

    @Override
    public float getIconVisualHeight() {
        return (int) ((float) this.getIconHeight() * this.visibleHeightRatio);
    }

    /**
     * The base class is cleared first, then the flag that onVisible depends on.
     */
    @Override
    public void clear() {
        super.clear();
        this.animating = false;
    }

    /**
     * The two dimen resources are resolved with references followed and read with
     * TypedValue.getFloat, so they are taken as raw float values, not as scaled dimensions.
     */
    @Override
    public void init() {
        super.init();
        TypedValue visibleWidthValue = new TypedValue();
        TypedValue visibleHeightValue = new TypedValue();
        this.getContext().getResources().getValue(
                R.dimen.rect_three_a_icon_visible_icon_width_to_canvas_width_ratio,
                visibleWidthValue, true);
        this.getContext().getResources().getValue(
                R.dimen.rect_three_a_icon_visible_icon_height_to_canvas_height_ratio,
                visibleHeightValue, true);
        this.visibleWidthRatio = visibleWidthValue.getFloat();
        this.visibleHeightRatio = visibleHeightValue.getFloat();
    }
}
