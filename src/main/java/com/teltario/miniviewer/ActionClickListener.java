/*
 * Toggles the activity's action on each click, and does nothing while the activity reports the
 * action disabled. An active action is stopped. An inactive one is started first, and only then
 * reported as started.
 */
package com.teltario.miniviewer;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final PhotoViewActivity activity;

    ActionClickListener(PhotoViewActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.isActionEnabled()) {
            if (this.activity.actionActive) {
                this.activity.stopAction();
            } else {
                this.activity.startAction();
                this.activity.onActionStarted();
            }
        }
    }
}
