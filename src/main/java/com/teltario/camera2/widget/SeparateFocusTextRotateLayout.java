/*
 * Shows the focus-lock text hint in separate focus/exposure mode. A focus lock, or a showLockHint
 * call, displays the AF lock string. Separate scanning, separate unlock, focus unlock and focus
 * cancel hide it. Unlike the exposure counterpart, a separate three-A lock leaves the text
 * unchanged here. Focus resets and full resets clear the layout, while exposure resets and all
 * exposure and combined three-A callbacks do nothing.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

import java.util.List;

public class SeparateFocusTextRotateLayout extends TextRotateLayoutBase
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

    @Override
    protected void onSeparateScanning(List recentlyCancelledHighPriorityItems)
    {
        // A new separate scan hides any previous lock message.
        hideText();
    }

    @Override
    protected void onSeparateIdle(List recentlyCancelledHighPriorityItems)
    {

    }

    /**
     * Leaves the text unchanged. The three-A lock string is shown only by the exposure-side text
     * layout.
     */
    @Override
    protected void onSeparateThreeALocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    @Override
    protected void onSeparateUnlocked(List recentlyCancelledHighPriorityItems)
    {
        hideText();
    }

    @Override
    protected void onFocusLocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {
        // The same AF lock string is used by showLockHint, so the hint and the real lock message
        // match.
        showText(getResources().getString(R.string.info_af_lock));
    }

    @Override
    protected void onFocusUnlocked(List recentlyCancelledHighPriorityItems)
    {
        // Unlocking or cancelling focus removes the message shown by onFocusLocked.
        hideText();
    }

    @Override
    protected void onExposureLocked(List recentlyCancelledHighPriorityItems, String lockedBy)
    {

    }

    /**
     * Focus idle leaves any shown text in place until an unlock, cancel, scan or reset hides it.
     */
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
        hideText();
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

    @Override
    protected void onFocusReset()
    {
        // Clears only on focus resets and full resets, because this layout tracks the focus side
        // only.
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
    public void showLockHint()
    {
        showText(getResources().getString(R.string.info_af_lock));
    }

    @Override
    protected void onHintReset()
    {

    }

    public SeparateFocusTextRotateLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
