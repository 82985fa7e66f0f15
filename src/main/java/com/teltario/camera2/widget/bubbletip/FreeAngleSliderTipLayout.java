/*
 * Binds a tutorial GIF and a close button after inflation. The GIF drawable is assigned inside
 * setClickListener, which BubbleTipRotateLayout calls before show, so show plays an animation that
 * is already loaded.
 */
package com.teltario.camera2.widget.bubbletip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.R;
import com.teltario.camera2.widget.GifView;
import com.teltario.camera2.widget.OptionButton;

public class FreeAngleSliderTipLayout extends BubbleTipLayout {
    private GifView tutorialGif;
    private OptionButton closeButton;

    public FreeAngleSliderTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        // The super call comes first, and the GIF is set here so it is ready before show;
        // tutorialGif is null if this runs before inflation.
        super.setClickListener(listener);
        tutorialGif.setGifDrawable(R.drawable.gif_free_angle_slider_tutorial);
    }

    @Override
    public OptionButton getBubbleTipCloseButton() {
        return closeButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tutorialGif = findViewById(R.id.free_angle_slider_tip_tutorial_gif);
        closeButton = findViewById(R.id.button_free_angle_slider_tip_close);
    }

    @Override
    public void show() {
        tutorialGif.play();
    }
}
