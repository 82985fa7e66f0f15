package com.teltario.camera.burst;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the burst film strip, in pixels of the current screen: the square slot, the margins
 * above and below the strip, and the gaps between slots. update() recomputes them, e.g. after a
 * rotation.
 */
public final class BurstLayoutConfig {
    private static BurstLayoutConfig sConfig;

    public int slotSize;
    public int topMargin;
    public int headerHeight;
    public int footerHeight;
    public int filmHeight;
    public int spacing;
    public int bottomSpacing;

    private BurstLayoutConfig() {
    }

    public static synchronized void update(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        BurstLayoutConfig config = new BurstLayoutConfig();
        config.slotSize = Math.round(56 * density);
        config.spacing = Math.round(4 * density);
        config.bottomSpacing = Math.round(8 * density);
        config.topMargin = Math.round(8 * density);
        config.headerHeight = Math.round(8 * density);
        config.footerHeight = Math.round(8 * density);
        config.filmHeight = config.slotSize + config.headerHeight + config.footerHeight;
        sConfig = config;
    }

    public static synchronized BurstLayoutConfig get() {
        return sConfig;
    }
}
