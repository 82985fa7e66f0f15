package com.teltario.camera.liveeffect.snow;

import java.util.Random;

/**
 * One snowflake. Positions are fractions of the drawing area (0..1 across, 0..1 along the fall);
 * resetSnowValue sizes the flakes from the display.
 */
public class GLSnow extends GLSprite {
    /** Flake sizes in pixels, set from the display by resetSnowValue. */
    static float sMinSize = 8f;
    static float sMaxSize = 32f;
    /** Fall distance per frame as a fraction of the area. */
    static final float MIN_SPEED = 0.002f;
    static final float MAX_SPEED = 0.008f;

    private static final Random sRandom = new Random();

    float mAcross;
    float mAlong;
    float mSpeed;
    float mDrift;
    float mSize;

    /**
     * Sizes the flakes for a display of the given size: from 1/120 to 1/30 of its shorter side.
     */
    public static void resetSnowValue(int width, int height) {
        int shortSide = Math.max(1, Math.min(width, height));
        sMinSize = shortSide / 120f;
        sMaxSize = shortSide / 30f;
    }

    GLSnow() {
        respawn(true);
    }

    /** Places the flake anywhere (anywhereAlong) or just before the start of the fall. */
    void respawn(boolean anywhereAlong) {
        mAcross = sRandom.nextFloat();
        mAlong = anywhereAlong ? sRandom.nextFloat() : -sRandom.nextFloat() * 0.1f;
        mSpeed = MIN_SPEED + sRandom.nextFloat() * (MAX_SPEED - MIN_SPEED);
        mDrift = (sRandom.nextFloat() - 0.5f) * mSpeed * 0.5f;
        mSize = sMinSize + sRandom.nextFloat() * (sMaxSize - sMinSize);
        setSize(mSize, mSize);
        setColor(1f, 1f, 1f, 0.5f + sRandom.nextFloat() * 0.5f);
    }

    /** Moves the flake one frame on, and starts it again once it has left the area. */
    void step() {
        mAlong += mSpeed;
        mAcross += mDrift;
        if (mAlong > 1.1f || mAcross < -0.1f || mAcross > 1.1f) {
            respawn(false);
        }
    }

    @Override
    public void refreshPosition(int width, int height) {
        moveTo(mAcross * width, mAlong * height, 0f, getAngle2D());
    }
}
