/*
 * Root GL view of the burst page that relays layout to it. Each onLayout sizes page.burstView to
 * fill this view, zeroes the shared PositionRepository offset, and hands the bounds to
 * page.onLayoutChanged. It then sends the same bounds bundle to page.mHandler as message 0.
 */
package com.teltario.camera.burst;

import android.os.Bundle;
import android.os.Message;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.ui.GLView;

final class BurstLayoutView extends GLView {
    final BurstMainPage page;

    BurstLayoutView(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    protected final void renderBackground(GLCanvas canvas) {
        // Clears the whole GL buffer before any child draws.
        canvas.clearBuffer();
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        this.page.burstView.layout(0, 0, r - l, b - t);
        PositionRepository.getInstance(this.page.activity).setOffset(0, 0);
        Bundle data = new Bundle();
        data.putInt("measure_left", l);
        data.putInt("measure_right", r);
        data.putInt("measure_top", t);
        data.putInt("measure_bottom", b);
        this.page.onLayoutChanged(changed, l, t, r, b, data);
        Message msg = new Message();
        msg = this.page.mHandler.obtainMessage(0);
        msg.setData(data);
        this.page.mHandler.sendMessage(msg);
    }
}
