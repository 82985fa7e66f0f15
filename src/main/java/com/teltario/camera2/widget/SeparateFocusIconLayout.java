/*
 * Drives the focus half of a separate focus/exposure indicator icon. It mirrors the exposure icon,
 * but responds to the focus callbacks and ignores the exposure callbacks. Separate scanning sets
 * animationRequested and restarts the icon's animated vector drawable. Locks set the locked flag,
 * and idle, unlock and cancel clear both the flag and the request. init reads a float ratio that
 * narrows the icon to its visible part, which is anchored at the icon's right edge.
 * getIconVisualCenterXInLayout therefore measures back from the full width.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.teltario.camera.R;

import java.util.List;

public class SeparateFocusIconLayout extends IconLayoutBase
{
    /**
     * Fraction of the icon width that is drawn. It remains 1.0 until init runs.
     */
    private float visibleIconRatio = 1.0f;
    /**
     * True only after onSeparateScanning, until a focus or separate lock, idle, unlock or cancel
     * callback clears it. onAnimationResume reads it.
     */
    private boolean animationRequested = false;

    @Override
    protected int getIconViewId()
    {
        return R.id.separate_focus_icon_view;
    }

    public SeparateFocusIconLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void startIconAnimation()
    {
        Drawable iconDrawable = getIconView().getDrawable();
        // Only an AnimatedVectorDrawable is started. A missing drawable or a drawable of another
        // kind is skipped.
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
        // Skipped entirely when isAnimationAllowed is false. The caller has already set
        // animationRequested, so onAnimationResume can start the animation later.
        if(this.isAnimationAllowed())
        {
            stopIconAnimation();
            startIconAnimation();
        }
    }

    @Override
    protected float getIconVisualCenterXInLayout()
    {
        // The visible part sits at the right edge, so its center is the full width minus half the
        // visual width. Example: icon width 100 and ratio 0.6 give a visual width of 60 and a
        // center of 100 - 30 = 70, plus getLeft().
        return getIconWidth() - getIconVisualWidth() / 2 + getIconView().getLeft();
    }

    @Override
    public float getIconVisualWidth()
    {
        // Truncated to whole pixels. Example: width 99 and ratio 0.65 give 64.35, which becomes
        // 64.
        return (int)(getIconWidth() * visibleIconRatio);
    }

    @Override
    public void init()
    {
        super.init();

        TypedValue tv = new TypedValue();
        // Resolves references and reads the value as a float, so the dimen entry must hold a
        // float.
        getContext().getResources().getValue(R.dimen.separate_focus_icon_visible_icon_width_to_canvas_width_ratio,
                tv, true);
        visibleIconRatio = tv.getFloat();
    }

    @Override
    protected void onFocusReset()
    {
        // Only a focus reset or a full reset clears this icon. An exposure reset below is ignored.
        clear();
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
        // Replays the drawable only while a scan is still requested. This path does not check
        // isAnimationAllowed.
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

        // Stops the drawable after the base cancel. animationRequested is not cleared, so a resume
        // during a scan restarts the animation.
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
        // Set before the restart, so a restart suppressed by isAnimationAllowed can still be
        // picked up by onAnimationResume.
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
        // A focus lock marks the icon locked, like a separate three-A lock. Focus unlock, idle and
        // cancel mark it unlocked and drop the animation request.
        animationRequested = false;
        setLocked(true);
    }

    @Override
    protected void onSeparateUnlocked(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setLocked(false);
    }

    @Override
    protected void onFocusUnlocked(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setLocked(false);
    }

    @Override
    protected void onExposureLocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onFocusIdle(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setLocked(false);
    }

    @Override
    protected void onThreeALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onTwoALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onFocusCancelled(List recentlyCancelledHighPriorityItems)
    {
        animationRequested = false;
        setLocked(false);
    }

    @Override
    protected void onExposureIdle(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onExposureUnlocked(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onThreeAAvailabilityChanged(boolean controlsAreSpaceAvailable)
    {

    }

    @Override
    protected void onExposureCancelled(List recentlyCancelledHighPriorityItems)
    {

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
