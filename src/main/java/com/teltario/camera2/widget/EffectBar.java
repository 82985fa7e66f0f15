/*
 * Builds a strip with one EffectBarItem for every EffectType value and keeps each item's selection
 * indicator and rotation current. populate removes old children, inflates a fresh item per effect
 * and wires its click. A click first tells the EffectSelectionListener, then marks only that
 * effect as selected. The latest orientation is kept in facing, so items created by a later
 * populate start with the current rotation.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.teltario.camera.R;
import com.teltario.camera2.widget.EffectTextureView.EffectTextureAvailableListener;

import app.camera.core.effect.Effects.EffectType;

import java.util.function.Consumer;

public class EffectBar extends BaseLinearLayout implements OrientationListener{

    private Animation fadeAnimation = null;

    /**
     * Holds the last orientation from onOrientationChanged, not a lens facing. bind receives it so
     * new items start rotated.
     */
    private int facing = 0;

    public interface EffectSelectionListener {
        /**
         * Called when the effect item is clicked.
         */
        void onEffectSelected(EffectType effect);

        /**
         * Called when the EffectBar's visibility change.
         */
        void onVisibilityChanged(boolean isVisible);
    }

    public EffectBar(Context context) {
        super(context);
    }

    public EffectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EffectBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void forEachItem(Consumer<EffectBarItem> consumer) {
        for (int index = 0; index < getChildCount(); index++) {
            final View childView = getChildAt(index);
            if (childView instanceof EffectBarItem) {
                consumer.accept((EffectBarItem) childView);
            }
        }
    }

    /**
     * The animation is built once and reused by every populate: a linear fade from alpha 0 to 1
     * over 160 ms.
     */
    private void initAnimation() {
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(0,1);
            fadeAnimation.setInterpolator(new LinearInterpolator());
            fadeAnimation.setDuration(160);
        }
    }

    public void populate(EffectTextureAvailableListener textureAvailableListener,
                         EffectSelectionListener effectSelectionListener) {
        // Clearing first keeps repeated populate calls from stacking duplicate items.
        clearItems();
        initAnimation();

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (EffectType effect : EffectType.values()) {
            final EffectBarItem itemView = (EffectBarItem) inflater.inflate(R.layout.effect_bar_item, this, false);
            // The listener is told about the effect before the indicator moves to it.
            itemView.setOnClickListener(click -> {
                effectSelectionListener.onEffectSelected(effect);
                setSelectedEffect(effect);
            });
            itemView.bind(textureAvailableListener, effect, facing);
            addView(itemView);
        }
        startAnimation(fadeAnimation);
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isRecording) {
        facing = orientation;
        // Every item receives false for isRecording, whatever value arrives here.
        forEachItem(item -> item.onOrientationChanged(orientation, false));
    }

    public void clearItems() {
        removeAllViews();
    }

    public void setSelectedEffect(EffectType effect) {
        // An item is selected when the tag set in bind equals the effect, which leaves every other
        // indicator hidden. Children that are not EffectBarItems are skipped by forEachItem.
        forEachItem(item -> item.setAsSelected(item.getTag().equals(effect)));
    }
}
