package com.teltario.camera.burst;

/**
 * Layout parameters of a film strip: the size of one slot in pixels.
 */
public final class FilmParams {
    public int slotWidth;
    public int slotHeight;
}
