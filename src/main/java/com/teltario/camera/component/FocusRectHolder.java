/*
 * Two rectangles are kept: the current x, y, width and height that callers read back, and an
 * original rectangle stored through the setOriginal methods. setScaleX and setScaleY rebuild the
 * current values from the original, so the original must be set before any scaling. setX, setY,
 * setWidth and setHeight write the current values directly and are overwritten by the next scale
 * call.
 */
package com.teltario.camera.component;

import android.graphics.drawable.Drawable;

/**
 * Position, size, turn and drawable of a focus icon, animated by ObjectAnimator through its
 * property setters (x, y, width, height, scaleX, scaleY, rotation). Scales are taken relative to
 * the original rectangle and keep its center.
 */
public class FocusRectHolder {

    private float x = 0, y = 0;
    private float width = 0, height = 0;
    private float originalX = 0, originalY = 0;
    private float originalWidth = 0, originalHeight = 0;
    private float rotation = 0;
    private Drawable drawable = null;

    public FocusRectHolder() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOriginalX(float x) {
        originalX = x;
    }

    public void setOriginalY(float y) {
        originalY = y;
    }

    public void setOriginalWidth(float width) {
        originalWidth = width;
    }

    public void setOriginalHeight(float height) {
        originalHeight = height;
    }

    /**
     * With original x 100 and width 40, scale 1.5 gives width 60 and x 100 + (40 - 60) / 2 = 90,
     * so the center stays at 120.
     */
    public void setScaleX(float scale) {
        width = originalWidth * scale;
        x = originalX + (originalWidth - width) / 2;
    }

    /**
     * This is the vertical form of setScaleX, and it replaces any value last given by setY or
     * setHeight.
     */
    public void setScaleY(float scale) {
        height = originalHeight * scale;
        y = originalY + (originalHeight - height) / 2;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
