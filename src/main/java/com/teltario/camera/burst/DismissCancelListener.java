/*
 * Dialog cancel callback that dismisses the cancelled dialog; it keeps the owning page but does
 * nothing else with it.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    final BurstMainPage page;

    DismissCancelListener(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
