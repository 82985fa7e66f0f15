/*
 * Shows the exposure-lock text hint in separate focus/exposure mode. An exposure lock, or a
 * showLockHint call, displays the two-A lock string, and a separate three-A lock displays the
 * three-A lock string. Separate scanning, separate unlock, exposure unlock and exposure cancel
 * hide the text. Idle callbacks leave whatever text is showing, and the combined three-A callbacks
 * and focus callbacks are ignored. Both an exposure reset and a full reset clear the layout, while
 * a focus reset does nothing.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

import java.util.List;

public class SeparateExposureTextRotateLayout extends TextRotateLayoutBase
{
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

    public SeparateExposureTextRotateLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFocusReset()
    {

    }

    @Override
    protected void onExposureReset()
    {
        // Exposure resets and full resets both clear the text, because this layout only reflects
        // exposure state.
        clear();
    }

    @Override
    protected void onReset()
    {
        clear();
    }

    @Override
    public void showLockHint()
    {
        // Uses the same two-A lock string as onExposureLocked, so the hint matches the text shown
        // when exposure actually locks.
        showText(getResources().getString(R.string.info_two_a_lock));
    }

    @Override
    protected void onHintReset()
    {

    }

    @Override
    protected void onSeparateScanning(List recentlyCancelledHighPriorityItems)
    {
        // Hides any lock text once a new separate scan begins, so a stale lock message is not left
        // on screen.
        hideText();
    }

    /**
     * Idle does not touch the text, so a lock message shown earlier stays visible until an unlock,
     * cancel, scan or reset hides it.
     */
    @Override
    protected void onSeparateIdle(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onSeparateThreeALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {
        // A separate three-A lock shows the three-A string instead of the two-A string used for a
        // plain exposure lock.
        showText(getResources().getString(R.string.info_three_a_lock));
    }

    @Override
    protected void onFocusLocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onSeparateUnlocked(List recentlyCancelledHighPriorityItems)
    {
        hideText();
    }

    @Override
    protected void onFocusUnlocked(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onExposureLocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {
        showText(getResources().getString(R.string.info_two_a_lock));
    }

    @Override
    protected void onFocusIdle(List recentlyCancelledHighPriorityItems)
    {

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

    }

    /**
     * Exposure idle leaves the text unchanged, as separate idle does.
     */
    @Override
    protected void onExposureIdle(List recentlyCancelledHighPriorityItems)
    {

    }

    @Override
    protected void onExposureUnlocked(List recentlyCancelledHighPriorityItems)
    {
        // Unlocking or cancelling exposure removes the lock message shown by onExposureLocked.
        hideText();
    }

    @Override
    protected void onExposureCancelled(List recentlyCancelledHighPriorityItems)
    {
        hideText();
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
