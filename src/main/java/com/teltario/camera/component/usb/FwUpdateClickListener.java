/*
 * Click handler that starts the update, then hides and disables the button and sets updateStarted
 * so onFlashFinish will not show it again.
 */
package com.teltario.camera.component.usb;

import android.view.View;

final class FwUpdateClickListener implements View.OnClickListener
{

    final FlashFwUpdateActivity activity;

    FwUpdateClickListener(FlashFwUpdateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startUpdate();
        activity.updateButton.setEnabled(false);
        activity.updateButton.setVisibility(View.INVISIBLE);
        activity.updateStarted = true;
    }

}
