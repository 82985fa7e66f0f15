/*
 * Shows the combined three-A lock hint text. Focus lock under three-A shows the AF lock string, a
 * three-A lock shows the three-A string, and a two-A lock shows the two-A string. Every
 * scan-start, continue, pending and queued callback, and a hint reset, hides the text. A full
 * reset clears the layout. showLockHint is empty here, and the separate focus/exposure callbacks,
 * idle, inactive and unlock leave the text as it is.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

import java.util.List;

public class ThreeATextRotateLayout extends TextRotateLayoutBase
{
    public ThreeATextRotateLayout(Context context, AttributeSet attrs)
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

    }

    @Override
    protected void onReset()
    {
        // Only a full reset clears the layout. Focus and exposure resets are ignored.
        clear();
    }

    @Override
    protected void onHintReset()
    {
        // A hint reset hides the text. The separate text layouts ignore hint resets.
        hideText();
    }

    @Override
    public void showLockHint()
    {

    }

    @Override
    protected void onThreeAIdle(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onThreeAFocusLocked(List highPriorityCancelledItems)
    {
        // Under three-A, a focus-only lock is shown with the AF lock string.
        showText(getResources().getString(R.string.info_af_lock));
    }

    @Override
    protected void onThreeAScanStarted(List highPriorityCancelledItems)
    {
        // Any new scan hides the previous lock message, whether it has started, continued, is
        // pending or is queued.
        hideText();
    }

    @Override
    protected void onThreeAScanContinued(List highPriorityCancelledItems)
    {
        hideText();
    }

    @Override
    protected void onSeparateScanning(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onSeparateThreeALocked(List highPriorityCancelledItems, String lockedBy)
    {

    }

    @Override
    protected void onSeparateIdle(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onFocusLocked(List highPriorityCancelledItems, String lockedBy)
    {

    }

    @Override
    protected void onSeparateUnlocked(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onFocusUnlocked(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onExposureLocked(List highPriorityCancelledItems, String lockedBy)
    {

    }

    @Override
    protected void onFocusIdle(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onThreeALocked(List highPriorityCancelledItems, String lockedBy)
    {
        showText(getResources().getString(R.string.info_three_a_lock));
    }

    @Override
    protected void onTwoALocked(List highPriorityCancelledItems, String lockedBy)
    {
        showText(getResources().getString(R.string.info_two_a_lock));
    }

    @Override
    protected void onFocusCancelled(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onExposureIdle(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onExposureUnlocked(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onExposureCancelled(List highPriorityCancelledItems)
    {

    }

    /**
     * Unlock leaves the text alone, so a lock message stays until a scan, hint reset or full reset
     * hides it.
     */
    @Override
    protected void onThreeAUnlocked(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onThreeAFocusScanStarted(List highPriorityCancelledItems)
    {
        hideText();
    }

    @Override
    protected void onThreeAExposureScanStarted(List highPriorityCancelledItems)
    {
        hideText();
    }

    @Override
    protected void onThreeAInactive(List highPriorityCancelledItems)
    {

    }

    @Override
    protected void onThreeAScanPending(List highPriorityCancelledItems)
    {
        hideText();
    }

    @Override
    protected void onThreeAScanQueued(List highPriorityCancelledItems)
    {
        hideText();
    }
}
