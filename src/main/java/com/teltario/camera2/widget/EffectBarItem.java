/*
 * Displays one effect in the strip: a live texture preview, the effect's name, a selection
 * indicator and a rotator for orientation. bind stores the effect and tags the view with it, sets
 * the label, adds the texture view and applies the current orientation.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera2.widget.EffectTextureView.EffectTextureAvailableListener;

import app.camera.core.effect.Effects.EffectType;

public class EffectBarItem extends BaseFrameLayout implements OrientationListener {

    private EffectType effect;

    public EffectBarItem(Context context) {
        super(context);
    }

    public EffectBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addEffectTexture(EffectTextureAvailableListener textureAvailableListener) {
        EffectTextureView textureView = new EffectTextureView(getContext(), effect);
        textureView.setEffectTextureAvailableListener(textureAvailableListener);


        // Inserting at index 0 draws the texture beneath the label and indicator that come from
        // the layout.
        addView(textureView, 0);
    }

    private void setText(CharSequence text) {
        ((TextView) findViewById(R.id.effect_bar_item_textView)).setText(text);
    }

    public void bind(EffectTextureAvailableListener textureAvailableListener, EffectType effect,
                     int facing) {
        // EffectBar.setSelectedEffect compares against this tag.
        setTag(effect);
        this.effect = effect;
        setText(effect.getDisplayName(getContext()));
        // Each bind call adds another texture view, so an item is meant to be bound once.
        addEffectTexture(textureAvailableListener);
        onOrientationChanged(facing, false);
    }

    public void setAsSelected(boolean selected) {
        findViewById(R.id.effect_bar_item_selection_indicator).setVisibility(
                selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Rotates only the rotator child, and always passes false for isRecording.
     */
    @Override
    public void onOrientationChanged(int orientation, boolean isRecording) {
        ((RotateLayout) findViewById(R.id.effect_bar_item_rotator)).onOrientationChanged(orientation, false);
    }
}
