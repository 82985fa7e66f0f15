/*
 * Binds a close button and a tutorial GIF after inflation. The GIF drawable is loaded in
 * setClickListener, which BubbleTipRotateLayout calls right after attaching this layout, and show
 * then starts its playback.
 */
package com.teltario.camera2.widget.bubbletip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.R;
import com.teltario.camera2.widget.GifView;
import com.teltario.camera2.widget.OptionButton;

public class QuickAngleShootingPanelClosedTipLayout extends BubbleTipLayout {
    private OptionButton closeButton;
    private GifView tutorialGif;

    public QuickAngleShootingPanelClosedTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        // Runs the base listener setup before loading the GIF, so both are done before show is
        // called.
        super.setClickListener(listener);
        tutorialGif.setGifDrawable(R.drawable.gif_quick_angle_panel_closed_tutorial);
    }

    @Override
    public OptionButton getBubbleTipCloseButton() {
        return closeButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        closeButton = findViewById(R.id.button_quick_angle_shooting_tip_for_panel_closed_close);
        tutorialGif = findViewById(R.id.ic_quick_angle_shooting_tip_for_panel_closed_tutorial);
    }

    @Override
    public void show() {
        // Plays the GIF loaded in setClickListener; calling this before inflation finishes fails
        // on a null field.
        tutorialGif.play();
    }
}
