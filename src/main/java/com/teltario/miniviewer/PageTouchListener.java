package com.teltario.miniviewer;

/**
 * Listener for touch on the pager.
 */
public interface PageTouchListener {
    public void onDragStart();
    public void onDragEnd();
    /**
     * Takes touch coordinates, so a page can answer per point whether it can still scroll.
     */
    public boolean canScrollLeft(float x, float y);
    public boolean canScrollRight(float x, float y);
}
