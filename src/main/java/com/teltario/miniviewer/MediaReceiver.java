package com.teltario.miniviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A new or deleted picture or video changes the photo list: the service reloads it shortly after,
 * so that several quick shots give one reload.
 */
final class MediaReceiver extends BroadcastReceiver {
    private static final int RELOAD_DELAY_MS = 500;
    private final PreloadProcessingService service;

    MediaReceiver(PreloadProcessingService service) {
        this.service = service;
    }

    public final void onReceive(Context context, Intent intent) {
        Log.v("MiniViewer", "PreloadProcessingService, media changed: " + intent.getAction());
        service.scheduleReRunLoader(RELOAD_DELAY_MS);
    }
}
