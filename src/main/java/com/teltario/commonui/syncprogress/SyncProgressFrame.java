/*
 * Bare FrameLayout built from a context only; the sync progress window repositions and removes it
 * as its view.
 */
package com.teltario.commonui.syncprogress;

import android.content.Context;
import android.widget.FrameLayout;

final class SyncProgressFrame extends FrameLayout {
    private static final int[] BACKGROUND_ATTRS = {android.R.attr.background};

    protected SyncProgressFrame(Context context) {
        super(context);
    }
}
