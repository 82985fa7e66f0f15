/*
 * Animates the combined three-A indicator icon with a short side-to-side rotation while a scan
 * runs. Each scan-start and scan-continue callback sets animationRequested, clears the selected
 * and locked flags, and replays a rotation animator built in init. Idle, lock, unlock and inactive
 * callbacks set the selected and locked flags to mark the state, and clear the request. Pending
 * and queued states set the request without playing, so onAnimationResume replays it later. The
 * separate focus/exposure callbacks are ignored.
 */
package com.teltario.camera2.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.teltario.camera.R;

import java.util.List;

public class ShimmyThreeAIconLayout extends IconLayoutBase
{
	@Override
    protected int getIconViewId()
    {
        return R.id.shimmy_icon_view;
    }
	
    /**
     * Rotation in degrees, spread evenly over the animator's duration. With 240 ms this gives
     * three 80 ms segments: 0 to -20, -20 to 20, then 20 back to 0.
     */
    private static final float[] rotationKeyframes = { 0f, -20f, 20f, 0f };

    /**
     * Null until init calls createRotationAnimator. cancelRotation and startRotation check for
     * null, so callbacks that arrive before init do not throw.
     */
    protected ObjectAnimator rotationAnimator = null;

    /**
     * True while a scan is running, pending or queued. It is cleared by idle, lock, unlock,
     * inactive and available callbacks.
     */
    private boolean animationRequested = false;

    public ShimmyThreeAIconLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void cancelRotation()
    {
        if(this.rotationAnimator != null)
            this.rotationAnimator.cancel();
    }

    private void createRotationAnimator()
    {
        // The animator targets the view that getIconView returns at init time and animates its
        // rotation property.
        this.rotationAnimator = ObjectAnimator.ofFloat(this.getIconView(), "Rotation", rotationKeyframes);
        this.rotationAnimator.setDuration(240);
        this.rotationAnimator.setInterpolator(new LinearInterpolator());
    }

    private void startRotation()
    {
        if(this.rotationAnimator != null)
            this.rotationAnimator.start();
    }

    private void restartRotation()
    {
        // Cancelling first makes every scan callback replay the shimmy from 0 degrees rather than
        // continue a run already in progress. Nothing plays when isAnimationAllowed is false.
        if(this.isAnimationAllowed())
        {
            cancelRotation();
            startRotation();
        }
    }

    @Override
    protected void onFocusReset()
    {

    }

    @Override
    protected void onExposureReset()
    {

    }

    @Override
    protected void onReset()
    {
        clear();
    }

    @Override
    protected void onAnimationResume()
    {
        // Unlike restartRotation, this path does not check isAnimationAllowed. It replays whenever
        // a scan is requested, including the pending and queued states.
        if(animationRequested)
        {
            cancelRotation();
            startRotation();
        }
    }

    @Override
    protected void onThreeAIdle(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setSelected(true);
        setLocked(false);
    }

    @Override
    protected void onThreeAFocusLocked(List recentlyCancelledHighPriorityItems)
    {
        // A focus lock under three-A is shown selected and locked, the same combination
        // onThreeALocked uses.
        animationRequested = false;
        setSelected(true);
        setLocked(true);
    }

    @Override
    protected void onThreeAScanStarted(List recentlyCancelledHighPriorityItems)
    {
        // Scanning deselects and unlocks the icon, then plays the rotation. Scan continue, focus
        // scan start and exposure scan start follow the same steps.
        animationRequested = true;
        setSelected(false);
        setLocked(false);
        restartRotation();
    }

    @Override
    public void cancelAnimation()
    {
        super.cancelAnimation();

        // Cancels the rotation after the base cancel. The request flag is kept, so a resume during
        // a scan replays it.
        cancelRotation();
    }

    @Override
    protected void onThreeAScanContinued(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = true;
        setSelected(false);
        setLocked(false);
        restartRotation();
    }

    @Override
    protected void onSeparateScanning(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onSeparateThreeALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onSeparateIdle(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onFocusLocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onFocusUnlocked(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onSeparateUnlocked(List recentlyCancelledHighPriorityItems)
    {
        
    }

    @Override
    protected void onExposureLocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onFocusIdle(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {
        animationRequested = false;
        setSelected(true);
        setLocked(true);
    }

    @Override
    protected void onTwoALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {
        // A two-A lock is locked but not selected. This separates it from a three-A lock, which is
        // both.
        animationRequested = false;
        setSelected(false);
        setLocked(true);
    }

    @Override
    protected void onFocusCancelled(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onExposureIdle(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    public void init()
    {
        super.init();

        // The animator needs the icon view, so it is created only after super.init.
        createRotationAnimator();
    }

    @Override
    protected void onExposureUnlocked(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAAvailabilityChanged(boolean controlsAreSpaceAvailable)
    {
        // When three-A controls become available, the icon returns to the idle look: selected,
        // unlocked and with no animation request. Otherwise it is cleared.
        if(controlsAreSpaceAvailable)
        {
            animationRequested = false;
            setSelected(true);
            setLocked(false);
        }
        else
        {
            clear();
        }
    }

    @Override
    protected void onExposureCancelled(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAUnlocked(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setSelected(true);
        setLocked(false);
    }

    @Override
    protected void onThreeAFocusScanStarted(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = true;
        setSelected(false);
        setLocked(false);
        restartRotation();
    }

    @Override
    protected void onThreeAExposureScanStarted(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = true;
        setSelected(false);
        setLocked(false);
        restartRotation();
    }

    @Override
    protected void onThreeAInactive(List recentlyCancelledHighPriorityItems)
    {
        // Inactive clears both the selected and locked flags, unlike idle, which keeps the icon
        // selected.
        animationRequested = false;
        setSelected(false);
        setLocked(false);
    }

    @Override
    protected void onThreeAScanPending(List recentlyCancelledHighPriorityItems)
    {
        // Marks the animation as requested but does not start it. Only a scan-start callback or
        // onAnimationResume actually plays the rotation.
        animationRequested = true;
        setSelected(false);
        setLocked(false);
    }

    @Override
    protected void onThreeAScanQueued(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = true;
        setSelected(false);
        setLocked(false);
    }
}
