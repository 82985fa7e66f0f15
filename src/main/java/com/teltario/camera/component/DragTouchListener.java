/*
 * Moves a DraggableOptionButton with the finger, and turns a touch without movement into a click.
 * ACTION_DOWN stores the start points. ACTION_MOVE repositions the button once the threshold is
 * passed. ACTION_UP clicks only if no drag occurred, then resets the flag.
 */
package com.teltario.camera.component;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.util.Utility;

final class DragTouchListener implements View.OnTouchListener {
    /**
     * Finger position in raw screen coordinates and button position, both taken at ACTION_DOWN;
     * every move is measured from these.
     */
    int downRawX;
    int downRawY;
    int downViewX;
    int downViewY;
    int rawX;
    int rawY;
    int deltaX = 0;
    int deltaY = 0;
    /**
     * Stays true from the first move past the threshold until ACTION_UP, so later small moves
     * still drag.
     */
    boolean dragging = false;
    final DraggableOptionButton button;

    DragTouchListener(DraggableOptionButton button) {
        this.button = button;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the finger and button start positions.
                this.downRawX = (int) event.getRawX();
                this.downRawY = (int) event.getRawY();
                this.downViewX = (int) this.button.getX();
                this.downViewY = (int) this.button.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only if no drag happened.
                if (!this.dragging) {
                    this.button.performClick();
                }
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                this.rawX = (int) event.getRawX();
                this.rawY = (int) event.getRawY();
                this.deltaX = this.rawX - this.downRawX;
                this.deltaY = this.rawY - this.downRawY;
                // Dragging starts once either axis has moved at least 10 pixels.
                if (this.dragging || ((this.deltaX >= 10 || this.deltaX <= -10) || (this.deltaY >= 10 || this.deltaY <= -10))) {
                    // The -1 sentinel means the size is captured once, on the first drag, and
                    // reused for every later clamp.
                    if (this.button.baseWidth == -1) {
                        this.button.baseWidth = this.button.getWidth();
                    }
                    if (this.button.baseHeight == -1) {
                        this.button.baseHeight = this.button.getHeight();
                    }
                    // Finger motion maps to the button a quarter turn rotated: vertical finger
                    // motion moves X, and horizontal motion moves Y inverted. Example: start view
                    // (100, 200) and delta (30, -20) give (80, 170).
                    int newX = this.downViewX + this.deltaY;
                    int newY = this.downViewY - this.deltaX;
                    // Bounds apply only when at least one end is non-negative, so with the
                    // constructor's -1 defaults the button moves freely; the upper end is maxX
                    // minus the captured width.
                    if (this.button.minX >= 0 || this.button.maxX >= 0) {
                        newX = Utility.clampToRange(newX, this.button.minX, this.button.maxX - this.button.baseWidth);
                    }
                    if (this.button.minY >= 0 || this.button.maxY >= 0) {
                        newY = Utility.clampToRange(newY, this.button.minY, this.button.maxY - this.button.baseHeight);
                    }
                    this.button.setX((float) newX);
                    this.button.setY((float) newY);
                    this.button.invalidate();
                    this.dragging = true;
                    break;
                }
                this.dragging = false;
                break;
        }
        // Every event is consumed, so the button's click runs only through the performClick above.
        return true;
    }
}
