/*
 * Makes an image button round. Its outline is an oval that fills the view, and clipping to that
 * outline cuts the content and background to the circle. The same outline shapes the elevation
 * shadow.
 */
package com.teltario.miniviewer.fab;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

/**
 * Round floating button (the ZenCircle share button): drawn as a circle with elevation.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read when the outline is requested, not at construction, when width
                // and height are still zero.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
