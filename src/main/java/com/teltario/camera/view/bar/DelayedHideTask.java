package com.teltario.camera.view.bar;

/**
 * Internal task to hide the zoom zone of the owning bar.
 */
final class DelayedHideTask implements Runnable
{
    final BaseBarView owner;

    DelayedHideTask(BaseBarView owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // When run, hides the owner's zoom zone; the owner is held for the task's lifetime.
        this.owner.setZoomZoneVisible(false);
    }
}
