package com.teltario.miniviewer;

import android.content.Context;

/**
 * Where the mini viewer's launch and page arguments are built: both are intents aimed at
 * PhotoViewActivity, filled through a ViewerIntentBuilder.
 */
public final class ViewerArgs {
    private ViewerArgs() {
    }

    /** Arguments for starting the viewer. */
    public static ViewerIntentBuilder newBuilder(Context context) {
        return new ViewerIntentBuilder(context, PhotoViewActivity.class, (byte) 0);
    }

    /** Arguments of one page of the viewer (the photo it shows). */
    public static ViewerIntentBuilder newIntentBuilder(Context context) {
        return new ViewerIntentBuilder(context, PhotoViewActivity.class, (byte) 1);
    }
}
