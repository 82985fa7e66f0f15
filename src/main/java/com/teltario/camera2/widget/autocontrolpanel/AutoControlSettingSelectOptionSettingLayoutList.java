/*
 * Shows three single-choice rows for auto zoom direction, auto flip direction and auto flip speed,
 * filled from the camera's current state and settings, and passes each pick to one
 * SelectOptionListener. bind must run first, because it looks up the three child rows. Until then
 * the row fields are null, and the setters that reach into rows do nothing. Each update method
 * shows a row only when the settings report its feature, preselects the value held in CameraState,
 * and enables the row as the feature says. show and hide change the whole list's visibility and
 * report it to the listener, and they do so only when a listener is set.
 */
package com.teltario.camera2.widget.autocontrolpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.feature.AutoFlipDirectionFeature;
import app.camera.core.feature.AutoFlipSpeedFeature;
import app.camera.core.feature.AutoZoomFeature;
import app.camera.core.feature.CameraFeature.CameraFeatureKey;
import app.camera.core.settings.CameraSettings;
import app.camera.core.state.CameraState;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;
import com.teltario.camera2.widget.EffectiveButtonClickListener;
import com.teltario.camera2.widget.OptionLayoutListBase;

public class AutoControlSettingSelectOptionSettingLayoutList extends OptionLayoutListBase {

    /**
     * The three selection lambdas and show/hide all use this listener. While it is null, picks are
     * dropped and show/hide do nothing.
     */
    private SelectOptionListener listener;

    private AutoZoomDirectionSingleSelectOptionSettingLayout zoomDirectionLayout;
    private AutoFlipDirectionSingleSelectOptionSettingLayout flipDirectionLayout;
    private AutoFlipSpeedSingleSelectOptionSettingLayout flipSpeedLayout;

    /**
     * Only zoomDirectionLayout gets this listener, so the untyped option is a zoom Direction. The
     * cast chooses the zoom overload of onOptionSelected. The field is read when the pick happens,
     * so a listener set after bind still receives it.
     */
    private BaseSingleSelectionLayout.OptionSelectedListener zoomSelectedListener = option -> {
        if (listener != null) {
            listener.onOptionSelected((AutoZoomFeature.Direction)option);
        }
    };

    private BaseSingleSelectionLayout.OptionSelectedListener flipDirectionSelectedListener = option -> {
        if (listener != null) {
            listener.onOptionSelected((AutoFlipDirectionFeature.Direction)option);
        }
    };

    private BaseSingleSelectionLayout.OptionSelectedListener flipSpeedSelectedListener = option -> {
        if (listener != null) {
            listener.onOptionSelected((AutoFlipSpeedFeature.Speed)option);
        }
    };

    public AutoControlSettingSelectOptionSettingLayoutList(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * If the settings lack the feature, the row is set to GONE. If the feature is reported but
     * getFeature returns null, the row keeps its previous state. For example, options [OFF,
     * ZOOM_IN] with state direction ZOOM_IN give a visible row with two choices and ZOOM_IN
     * selected.
     */
    private void updateZoom(CameraState mode, CameraSettings settings) {
        if (zoomDirectionLayout != null) {
            if (settings.hasFeature(CameraFeatureKey.AUTO_ZOOM_FEATURE)) {
                final AutoZoomFeature autoZoomOption = (AutoZoomFeature) settings.getFeature(CameraFeatureKey.AUTO_ZOOM_FEATURE);
                if (autoZoomOption != null) {
                    final AutoZoomFeature.Direction[] options = autoZoomOption.getOptions();
                    zoomDirectionLayout.setOptions(mode.getAutoZoomDirection(), options);
                    zoomDirectionLayout.setSingleSelectedOptionListener(zoomSelectedListener);
                    zoomDirectionLayout.setVisibility(View.VISIBLE);
                    zoomDirectionLayout.setEnabled(autoZoomOption.isEnabled());
                }
            } else {
                zoomDirectionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same steps as updateZoom, keyed on the flip direction feature and the state's
     * flip direction.
     */
    private void updateFlipDirection(CameraState mode, CameraSettings settings) {
        if (flipDirectionLayout != null) {
            if (settings.hasFeature(CameraFeatureKey.AUTO_FLIP_DIRECTION_FEATURE)) {
                final AutoFlipDirectionFeature autoFlipDirectionOption = (AutoFlipDirectionFeature) settings.getFeature(CameraFeatureKey.AUTO_FLIP_DIRECTION_FEATURE);
                if (autoFlipDirectionOption != null) {
                    final AutoFlipDirectionFeature.Direction[] options = autoFlipDirectionOption.getOptions();
                    flipDirectionLayout.setOptions(mode.getAutoFlipDirection(), options);
                    flipDirectionLayout.setSingleSelectedOptionListener(flipDirectionSelectedListener);
                    flipDirectionLayout.setVisibility(View.VISIBLE);
                    flipDirectionLayout.setEnabled(autoFlipDirectionOption.isEnabled());
                }
            } else {
                flipDirectionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same steps as updateZoom, keyed on the flip speed feature and the state's flip
     * speed.
     */
    private void updateFlipSpeed(CameraState mode, CameraSettings settings) {
        if (flipSpeedLayout != null) {
            if (settings.hasFeature(CameraFeatureKey.AUTO_FLIP_SPEED_FEATURE)) {
                final AutoFlipSpeedFeature autoFlipSpeedOption = (AutoFlipSpeedFeature) settings.getFeature(CameraFeatureKey.AUTO_FLIP_SPEED_FEATURE);
                if (autoFlipSpeedOption != null) {
                    final AutoFlipSpeedFeature.Speed[] options = autoFlipSpeedOption.getOptions();
                    flipSpeedLayout.setOptions(mode.getAutoFlipSpeed(), options);
                    flipSpeedLayout.setSingleSelectedOptionListener(flipSpeedSelectedListener);
                    flipSpeedLayout.setVisibility(View.VISIBLE);
                    flipSpeedLayout.setEnabled(autoFlipSpeedOption.isEnabled());
                }
            } else {
                flipSpeedLayout.setVisibility(View.GONE);
            }
        }
    }

    public boolean isListVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Calls super.init() first, then finds the rows by id among this view's children, so the
     * layout must already contain them. An id that is not found leaves its field null, and that
     * row is then skipped everywhere. Calling bind again looks the rows up again and reapplies the
     * current state and settings.
     */
    public void bind(final CameraState mode, final CameraSettings settings) {
        super.init();

        zoomDirectionLayout = findViewById(R.id.auto_zoom_direction_single_select_option_layout);
        flipDirectionLayout = findViewById(R.id.auto_flip_direction_single_select_option_layout);
        flipSpeedLayout = findViewById(R.id.auto_flip_speed_single_select_option_layout);

        updateZoom(mode, settings);
        updateFlipDirection(mode, settings);
        updateFlipSpeed(mode, settings);
    }

    // Returns true when the list was visible and has now been hidden.
    public boolean hide() {
        // Without a listener this returns false and leaves the list as it is, even when it is
        // visible.
        if (listener != null && isListVisible()) {
            setVisibility(View.GONE);
            listener.onHidden();
            return true;
        } else {
            return false;
        }
    }

    public void setAutoControlSelectOptionSettingLayoutListListener(SelectOptionListener listener) {
        // A null argument clears the listener, which turns off selection callbacks and show/hide.
        if (this.listener != listener) this.listener = listener;
    }

    public void setAutoFlipSpeedSingleSelectOptionSettingLayoutEnable(boolean enable) {
        // setEnabled is called only when the state actually changes. Before bind has found the
        // speed row, nothing happens.
        if (flipSpeedLayout != null && flipSpeedLayout.isEnabled() != enable) {
            flipSpeedLayout.setEnabled(enable);
        }
    }

    public void setCurrentAutoFlipSpeedOption(final AutoFlipSpeedFeature.Speed option) {
        // Has no effect until bind has found the speed row.
        if (flipSpeedLayout != null) {
            flipSpeedLayout.setSelectedOption(option);
        }
    }

    /**
     * Passes the same listener to each row that bind found. Called before bind, it reaches no row,
     * so it must follow bind.
     */
    public void setEffectiveButtonClickListener(EffectiveButtonClickListener listener) {
        if (zoomDirectionLayout != null) {
            zoomDirectionLayout.setEffectiveButtonClickListener(listener);
        }
        if (flipDirectionLayout != null) {
            flipDirectionLayout.setEffectiveButtonClickListener(listener);
        }
        if (flipSpeedLayout != null) {
            flipSpeedLayout.setEffectiveButtonClickListener(listener);
        }
    }

    public void show() {
        // Mirrors hide: it does nothing without a listener or when the list is already visible, so
        // onShown fires once per change to visible.
        if (listener != null && !isListVisible()) {
            setVisibility(View.VISIBLE);
            listener.onShown();
        }
    }

    /**
     * There is one onOptionSelected overload per row type. onShown and onHidden come only from
     * show and hide, not from other visibility changes.
     */
    public interface SelectOptionListener {

        void onOptionSelected(final AutoZoomFeature.Direction option);
        void onOptionSelected(final AutoFlipDirectionFeature.Direction option);
        void onOptionSelected(final AutoFlipSpeedFeature.Speed option);

        void onShown();
        void onHidden();
    }
}
