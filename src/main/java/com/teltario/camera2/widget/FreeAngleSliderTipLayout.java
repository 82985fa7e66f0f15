/*
 * Bubble tip with a tutorial GIF and a close button. Both views are bound in onFinishInflate.
 * setTipClickListener also assigns the GIF resource, and show() starts playback, so
 * setTipClickListener must be called before show() for the GIF to load.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class FreeAngleSliderTipLayout extends BubbleTipLayout {

    private OptionButton closeButton;
    private GifView tutorialGif;

    public FreeAngleSliderTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tutorialGif = (GifView) findViewById(R.id.free_angle_slider_tip_tutorial_gif);
        closeButton = (OptionButton) findViewById(R.id.button_free_angle_slider_tip_close);
    }

    @Override
    public void setTipClickListener(OnClickListener listener) {
        super.setTipClickListener(listener);

        // Only stores the resource id; GifView decodes it on the first play().
        tutorialGif.setGifDrawable(R.drawable.gif_free_angle_slider_tutorial);
    }

    @Override
    public void show() {
        // Overrides the base show() without calling it, so showing this tip only (re)starts the
        // GIF from its first frame.
        tutorialGif.play();
    }

    @Override
    public OptionButton getBubbleTipCloseButton() {
        return closeButton;
    }

    @Override
    public BubbleTipLayoutId getBubbleTipCustomLayoutId() {
        return BubbleTipLayoutId.FREE_ANGLE_SLIDER;
    }
}
