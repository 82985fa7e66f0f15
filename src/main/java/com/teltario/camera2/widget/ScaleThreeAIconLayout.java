/*
 * Shows an icon that replays its animated vector drawable while the layout is in the opened,
 * selected, triggered, started, active or start state. Stop, closed and idle clear the animating
 * flag. Locked and focus lock mark the icon locked instead. Only a drawable set directly on the
 * icon view as an AnimatedVectorDrawable is animated, and there is no API level check. onVisible
 * replays the animation when the flag is set, and restartIconAnimation waits until the base class
 * reports the layout measured. init loads the ratios used by the visual size getters.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.teltario.camera.R;

import java.util.List;

public class ScaleThreeAIconLayout extends IconLayoutBase {

    private float visibleWidthRatio = 1.0f;
    private float visibleHeightRatio = 1.0f;
    /**
     * True from any starting state until stop, closed, idle, locked, a focus change, hide or
     * clear. onVisible reads it.
     */
    private boolean animating = false;

    public ScaleThreeAIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A state list or any other drawable type is left untouched.
     */
    private void startIconAnimation() {
        Drawable drawable = this.getIconView().getDrawable();
        if (drawable != null && drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable animatedDrawable = (AnimatedVectorDrawable) drawable;
            animatedDrawable.start();
        }
    }

    private void stopIconAnimation() {
        Drawable drawable = this.getIconView().getDrawable();
        if (drawable != null && drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable animatedDrawable = (AnimatedVectorDrawable) drawable;
            animatedDrawable.stop();
        }
    }

    /**
     * Stopping first means each start begins from a stopped drawable. When not measured, the flag
     * still lets onVisible play it later.
     */
    private void restartIconAnimation() {
        if (this.isMeasured()) {
            this.stopIconAnimation();
            this.startIconAnimation();
        }
    }

    @Override
    protected int getIconViewId() {
        return R.id.scale_icon_view;
    }

    @Override
    protected void onReset() {
        this.clear();
    }

    @Override
    protected void onLayoutStart() {

    }

    /**
     * Replays from the beginning each time the layout becomes visible while marked animating.
     * isMeasured is not checked here.
     */
    @Override
    protected void onVisible() {
        if (this.animating) {
            this.stopIconAnimation();
            this.startIconAnimation();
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
     * Clears the flag and unlocks, but does not stop the drawable; only cancelAnimation does that.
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
        this.animating = false;
        this.setLocked(false);
    }

    /**
     * The opened, selected, triggered and started states all share this handling: mark animating,
     * unlock, and replay.
     */
    @Override
    protected void onStateOpened(List list) {
        this.animating = true;
        this.setLocked(false);
        this.restartIconAnimation();
    }

    @Override
    protected void onStateSelected(List list) {
        this.animating = true;
        this.setLocked(false);
        this.restartIconAnimation();
    }

    @Override
    protected void onStateTriggered(List list) {
        this.animating = true;
        this.setLocked(false);
        this.restartIconAnimation();
    }

    @Override
    protected void onStateStarted(List list) {
        this.animating = true;
        this.setLocked(false);
        this.restartIconAnimation();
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
    protected void onStateDropped(List list) {

    }

    /**
     * Locking turns off the replay flag but leaves any running drawable as it is.
     */
    @Override
    protected void onStateLocked(List list) {
        this.animating = false;
        this.setLocked(true);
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

    @Override
    protected void onStateActive(List list) {
        this.animating = true;
        this.setLocked(false);

        this.restartIconAnimation();
    }

    /**
     * Stops the drawable but keeps the flag, so a later onVisible can start it again.
     */
    @Override
    public void cancelAnimation() {
        super.cancelAnimation();
        this.stopIconAnimation();
    }

    @Override
    protected void onStateStart(List list) {
        this.animating = true;
        this.setLocked(false);

        this.restartIconAnimation();
    }

    /**
     * Showing only resets the flag and unlocks; hiding goes through clear.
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

    @Override
    protected void onLayoutEnd() {

    }

    @Override
    protected void onFocusStart(List list, String id) {

    }

    @Override
    protected void onFocusEnd(List list, String id) {

    }

    @Override
    protected void onFocusLost(List list, String id) {

    }

    /**
     * Focus lock sets the icon locked and focus unlock clears it; both clear the flag.
     */
    @Override
    protected void onFocusLocked(List list, String id) {
        this.animating = false;
        this.setLocked(true);
    }

    @Override
    protected void onFocusUnlocked(List list, String id) {
        this.animating = false;
        this.setLocked(false);
    }

    /**
     * Truncated to whole pixels before widening back to float. For example, 50 × 0.75 = 37.5
     * becomes 37.0.
     */
    @Override
    public float getIconVisualWidth() {
        return (int) ((float) this.getIconWidth() * this.visibleWidthRatio);
    }

    @Override
    public float getIconVisualHeight() {
        return (int) ((float) this.getIconHeight() * this.visibleHeightRatio);
    }

    @Override
    public void clear() {
        super.clear();
        this.animating = false;
    }

    /**
     * The dimen resources are read as raw floats with getFloat, not as scaled dimensions, and they
     * replace the default 1.0 ratios.
     */
    @Override
    public void init() {
        super.init();
        TypedValue visibleWidthValue = new TypedValue();
        TypedValue visibleHeightValue = new TypedValue();
        this.getContext().getResources().getValue(
                R.dimen.scale_three_a_icon_visible_icon_width_to_canvas_width_ratio,
                visibleWidthValue, true);
        this.getContext().getResources().getValue(
                R.dimen.scale_three_a_icon_visible_icon_height_to_canvas_height_ratio,
                visibleHeightValue, true);
        this.visibleWidthRatio = visibleWidthValue.getFloat();
        this.visibleHeightRatio = visibleHeightValue.getFloat();
    }
}
