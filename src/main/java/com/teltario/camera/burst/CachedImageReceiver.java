/*
 * Handles image-cached broadcasts for a TimeShiftBurstPage. It reads a three-digit index after the
 * last underscore of the "filepath" extra. The page's control bar is enabled only when that index
 * is at or beyond the page's current index.
 */
package com.teltario.camera.burst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class CachedImageReceiver extends BroadcastReceiver {
    final TimeShiftBurstPage page;

    CachedImageReceiver(TimeShiftBurstPage h) {
        page = h;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String path = intent.getStringExtra("filepath");
        Log.v("BurstViewer", "timeshift page, received cached, filepath=" + path);
        if (path == null) {
            return;
        }
        // For example, "/dir/IMG_007.jpg" gives an offset pointing at '0', the text "007" and the
        // index 7. With no underscore the offset is 0, so the first three characters are used.
        final int offset = path.lastIndexOf("_") + 1;
        // Fewer than three characters after the offset means there is no index to read.
        if (offset + 3 > path.length()) {
            return;
        }
        final String indexText = path.substring(offset, offset + 3);
        if (indexText != null) {
            Log.v("BurstViewer", "timeshift page, received cached, indexText=" + indexText);
            final int index;
            try {
                index = Integer.parseInt(indexText);
            } catch (NumberFormatException e) {
                Log.w("BurstViewer", "timeshift page, received cached, invalid indexText=" + indexText);
                return;
            }
            if (page.controlBar != null) {
                page.controlBar.setEnabled(index >= page.pageIndex);
            }
        }
    }
}
