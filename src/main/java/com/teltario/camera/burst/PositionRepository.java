package com.teltario.camera.burst;

import android.content.Context;

/**
 * The offset that the positions of burst slots are given relative to, one per activity context,
 * and the position type of a slot.
 */
public final class PositionRepository {
    private static PositionRepository sInstance;
    private static Context sContext;

    private int mOffsetX;
    private int mOffsetY;

    /** A position of a slot's centre, with a depth. */
    public static class Position {
        public float x;
        public float y;
        public float z;

        public Position() {
        }

        public Position(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    private PositionRepository() {
    }

    public static synchronized PositionRepository getInstance(Context context) {
        if (sInstance == null || sContext != context) {
            sInstance = new PositionRepository();
            sContext = context;
        }
        return sInstance;
    }

    public void setOffset(int offsetX, int offsetY) {
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }
}
