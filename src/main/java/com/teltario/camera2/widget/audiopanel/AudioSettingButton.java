/*
 * Option button that switches its bottom margin between a default size and a large size, both read
 * from dimension resources in the constructor.
 */
package com.teltario.camera2.widget.audiopanel;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teltario.camera.R;
import com.teltario.camera2.widget.OptionButton;

public class AudioSettingButton extends OptionButton {
    private int bottomMargin;
    private int largeBottomMargin;

    public AudioSettingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioSettingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources resources = context.getResources();
        bottomMargin = resources.getDimensionPixelSize(R.dimen.audio_setting_button_margin_bottom);
        largeBottomMargin = resources.getDimensionPixelSize(R.dimen.audio_setting_button_margin_bottom_large);
    }

    private void applyBottomMargin(int margin) {
       // The cast requires FrameLayout params from the parent, and if no params are set yet,
       // reading their margins fails. Call this only once the button has been laid into its
       // layout.
       FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
       params.setMargins(
               params.leftMargin,
               params.topMargin,
               params.rightMargin,
               margin
               );
       // Reassigning the params makes the new bottom margin take effect on the next layout; the
       // left, top and right margins are kept.
       setLayoutParams(params);
    }

    public void useLargeBottomMargin() {
       applyBottomMargin(largeBottomMargin);
    }

    public void useDefaultBottomMargin() {
       applyBottomMargin(bottomMargin);
    }
}
