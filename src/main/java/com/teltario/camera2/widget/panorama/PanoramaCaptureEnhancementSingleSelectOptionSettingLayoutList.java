/*
 * A panel that hosts the panorama enhancement selection list and forwards what the user picks to a
 * listener. The listener starts as a no-op instance, so the callbacks are called without null
 * checks. initOptions must come before setCurrentOption and show, because both use the inner list
 * it looks up.
 */
package com.teltario.camera2.widget.panorama;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.PanoramaEnhancement;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;
import com.teltario.camera2.widget.OptionLayoutListBase;

public class PanoramaCaptureEnhancementSingleSelectOptionSettingLayoutList extends OptionLayoutListBase {
    private PanoramaEnhancementSingleSelectOptionSettingLayout singleSelectLayout;
    private PanoramaCaptureEnhancementListener mListener = PanoramaCaptureEnhancementListener.NULL;

    public interface PanoramaCaptureEnhancementListener {
        /**
         * A shared do-nothing listener, used until setListener is called.
         */
        PanoramaCaptureEnhancementListener NULL = new PanoramaCaptureEnhancementListener() {
            public void onOptionSelected(PanoramaEnhancement option) {
            }

            public void onHide() {
            }

            public void onShow() {
            }
        };

        void onOptionSelected(PanoramaEnhancement option);

        void onHide();

        void onShow();
    }


    public PanoramaCaptureEnhancementSingleSelectOptionSettingLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initOptions(PanoramaEnhancement... options) {
        super.init();
        this.singleSelectLayout = (PanoramaEnhancementSingleSelectOptionSettingLayout) findViewById(R.id.panorama_enhancement_single_select_option_layout);
        // OFF is always passed as the initial selection, whatever options the caller supplies.
        this.singleSelectLayout.setOptions(PanoramaEnhancement.PANORAMA_ENHANCEMENT_OFF, options);
        // The lambda reads mListener each time a selection happens. A listener set after
        // initOptions therefore still receives selections.
        this.singleSelectLayout.setSingleSelectedOptionListener((BaseSingleSelectionLayout.OptionSelectedListener<PanoramaEnhancement>) (option -> this.mListener.onOptionSelected(option)));
    }

    public PanoramaCaptureEnhancementListener getListener() {
        return this.mListener;
    }

    /**
     * Hides and notifies even when the panel is already hidden. There is no visibility check here.
     */
    public void hide() {
        setVisibility(GONE);
        this.mListener.onHide();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setCurrentOption(PanoramaEnhancement option) {
        this.singleSelectLayout.setSelectedOption(option);
    }

    /**
     * Expects a non-null listener, because hide, show and selections call it without checking.
     */
    public void setListener(PanoramaCaptureEnhancementListener listener) {
        this.mListener = listener;
    }

    /**
     * The listener is told before the inner list is made visible.
     */
    public void show() {
        setVisibility(VISIBLE);
        this.mListener.onShow();
        this.singleSelectLayout.setVisibility(VISIBLE);
    }
}
