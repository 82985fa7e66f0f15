/*
 * Handles layout results sent to the burst page. Message 0 carries measured top and bottom values
 * in its Bundle. It pins the burst button bar to the left edge, sets its bottom a dimension
 * resource's height above the measured bottom, then relays out the buttons. Any other message code
 * throws AssertionError.
 */
package com.teltario.camera.burst;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class BurstLayoutHandler extends Handler {
    
    final BurstMainPage photoPage;

    BurstLayoutHandler(final BurstMainPage photoPage) {
        this.photoPage = photoPage;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            default: {
                throw new AssertionError(message.what);
            }

            case 0:
                final Bundle data = message.getData();
                final int top = data.getInt("measure_top");
                final int bottom = data.getInt("measure_bottom");
                data.getInt("measure_film_strip_height");
                if (photoPage.burstButtonBar != null) {
                    final int dimensionPixelSize = photoPage.activity.getResources().getDimensionPixelSize(2131361997);
                    photoPage.burstButtonBar.setX(0.0f);
                    // The bar's top is the measured height less the bar dimension. For example,
                    // top 0, bottom 1920 and a dimension resolving to 144 give y 1776.
                    photoPage.burstButtonBar.setY(bottom - top - dimensionPixelSize);
                    photoPage.layoutButtons();
                }
        }
    }
}
