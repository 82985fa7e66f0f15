/*
 * Drives the exposure half of a separate focus/exposure indicator icon. The separate-scan,
 * separate-lock and exposure callbacks set the base class's locked flag, and a scan also starts
 * the icon's animated vector drawable. The focus callbacks and the combined three-A callbacks do
 * nothing. animationRequested records whether a scan is in progress, so a later onAnimationResume
 * can replay the drawable. init must run before the visible-width ratio applies, because
 * getIconVisualWidth and getIconVisualCenterXInLayout rely on that ratio to place the visible part
 * of the icon at its left edge.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.teltario.camera.R;

import java.util.List;

public class SeparateExposureIconLayout extends IconLayoutBase
{
    /**
     * Fraction of the icon width that is actually drawn. It stays 1.0 until init reads the dimen
     * resource, so before then the visual width equals the full icon width.
     */
    private float visibleIconRatio = 1.0f;
    /**
     * Set to true only by onSeparateScanning. Every lock, idle, unlock and cancel callback that
     * this class handles clears it again.
     */
    private boolean animationRequested = false;

    @Override
    protected int getIconViewId()
    {
        return R.id.separate_exposure_icon_view;
    }

    public SeparateExposureIconLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void startIconAnimation()
    {
        Drawable iconDrawable = getIconView().getDrawable();
        // Only an AnimatedVectorDrawable can be started. A null drawable or any other kind leaves
        // this a no-op, and the same guard is repeated in stopIconAnimation.
        if(iconDrawable != null && iconDrawable instanceof AnimatedVectorDrawable)
        {
            ((AnimatedVectorDrawable)iconDrawable).start();
        }
    }

    private void stopIconAnimation()
    {
        Drawable iconDrawable = getIconView().getDrawable();
        if(iconDrawable != null && iconDrawable instanceof AnimatedVectorDrawable)
        {
            ((AnimatedVectorDrawable)iconDrawable).stop();
        }
    }

    private void restartIconAnimation()
    {
        // When isAnimationAllowed is false nothing is played, but animationRequested is already
        // set by the caller, so onAnimationResume can still start the drawable later. Stopping
        // before starting makes each scan callback begin the animation from a stopped state.
        if(this.isAnimationAllowed())
        {
            stopIconAnimation();
            startIconAnimation();
        }
    }

    @Override
    protected float getIconVisualCenterXInLayout()
    {
        // The visible part sits at the icon's left edge, so its center is half the visual width.
        // Example: icon width 100 and ratio 0.6 give a visual width of 60 and a center of 30 +
        // getLeft(). An odd width such as 61 gives 30.5, because the division is done in float.
        return getIconVisualWidth() / 2 + getIconView().getLeft();
    }

    @Override
    public float getIconVisualWidth()
    {
        // The int cast truncates toward zero. Example: 100 * 0.65 = 65, while 99 * 0.65 = 64.35
        // becomes 64, so the visual width is a whole number of pixels.
        return (int)(getIconWidth() * visibleIconRatio);
    }

    @Override
    public void init()
    {
        super.init();

        TypedValue tv = new TypedValue();
        // Passing true resolves resource references, and getFloat reads the result as a float. The
        // resource is therefore expected to hold a float value.
        getContext().getResources().getValue(R.dimen.separate_exposure_icon_visible_icon_width_to_canvas_width_ratio,
                tv, true);
        visibleIconRatio = tv.getFloat();
    }

    @Override
    protected void onFocusReset()
    {

    }

    @Override
    protected void onExposureReset()
    {
        // An exposure reset clears the icon, and onFocusReset above ignores focus resets, because
        // this icon tracks exposure only.
        clear();
    }

    @Override
    protected void onReset()
    {
        clear();
    }

    @Override
    protected void onAnimationResume()
    {
        // Only replays the animation if a scan was still in progress. Unlike restartIconAnimation,
        // this path does not consult isAnimationAllowed.
        if(animationRequested)
        {
            stopIconAnimation();
            startIconAnimation();
        }
    }

    @Override
    public void cancelAnimation()
    {
        super.cancelAnimation();

        // Stops the drawable after the base cancel. animationRequested is left as it was, so a
        // later onAnimationResume during a scan restarts the animation.
        stopIconAnimation();
    }

    @Override
    protected void onThreeAIdle(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAFocusLocked(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAScanStarted(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAScanContinued(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onSeparateScanning(List recentlyCancelledHighPriorityItems)
    {
        // The flag is set before restarting, so the scan is remembered even when the restart is
        // suppressed.
        animationRequested = true;
        setLocked(false);
        restartIconAnimation();
    }

    @Override
    protected void onSeparateThreeALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {
        animationRequested = false;
        setLocked(true);
    }

    @Override
    protected void onSeparateIdle(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setLocked(false);
    }

    @Override
    protected void onFocusLocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onSeparateUnlocked(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setLocked(false);
    }

    @Override
    protected void onExposureLocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {
        // An exposure lock marks the icon locked, the same as a separate three-A lock. Idle,
        // unlock and cancel mark it unlocked.
        animationRequested = false;
        setLocked(true);
    }

    @Override
    protected void onFocusUnlocked(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onFocusIdle(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onTwoALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onFocusCancelled(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onExposureIdle(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setLocked(false);
    }

    @Override
    protected void onExposureUnlocked(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setLocked(false);
    }

    @Override
    protected void onThreeAAvailabilityChanged(boolean controlsAreSpaceAvailable)
    {

    }

    @Override
    protected void onExposureCancelled(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setLocked(false);
    }

    @Override
    protected void onThreeAUnlocked(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAFocusScanStarted(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAExposureScanStarted(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAInactive(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAScanPending(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAScanQueued(List recentlyCancelledHighPriorityItems)
    {

    }
}
