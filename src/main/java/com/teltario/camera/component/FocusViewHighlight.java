/*
 * A FocusView with a highlight flag: every focus icon lookup and each face drawing pass first runs
 * the state through updateFocusState, then returns or draws exactly what FocusView gives.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class FocusViewHighlight extends FocusView {
    /**
     * Set by setHighlighted and read at each icon lookup and face draw, so a change takes effect
     * on the next one.
     */
    private boolean highlighted;

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    protected FocusViewHighlight() {
        super(null);
    }

    @Override
    protected final Drawable getStateIcon(FocusState state) {
        updateFocusState(state);
        return super.getStateIcon(state);
    }

    @Override
    protected final Drawable getAutoFocusIcon(FocusState state) {
        updateFocusState(state);
        return super.getAutoFocusIcon(state);
    }

    @Override
    protected final Drawable getFaceFocusIcon(FocusState state) {
        updateFocusState(state);
        return super.getFaceFocusIcon(state);
    }

    private Drawable updateFocusState(FocusState state) {
        Drawable drawable = null;
        if (highlighted) {
            switch (state) {
                case Focus_start:
                    break;
            }
        }
        return drawable;
    }

    @Override
    protected final void drawAndroidFaces(Canvas canvas) {
        if (highlighted) {
            FocusState state = FocusState.Focus_start;
            updateFocusState(state);
        }
        // FocusView draws the faces in both cases; the highlight flag only decides whether
        // updateFocusState runs first.
        super.drawAndroidFaces(canvas);
    }
}
