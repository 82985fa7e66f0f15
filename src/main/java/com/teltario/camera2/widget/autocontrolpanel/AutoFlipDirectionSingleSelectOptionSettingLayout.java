/*
 * Turns the auto flip direction values that a feature offers into display items for the shared
 * single-selection row. Each value is mapped to one of three static items, each pairing the value
 * with a label string and an icon drawable, and getTitleResId gives the row its title. The same
 * item instances are reused on every build instead of being created per call.
 */
package com.teltario.camera2.widget.autocontrolpanel;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.AutoFlipDirectionFeature;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class AutoFlipDirectionSingleSelectOptionSettingLayout extends BaseSingleSelectionLayout<AutoFlipDirectionFeature.Direction> {

    /**
     * Each constant ties one Direction to its label and icon. FROM_0_TO_180 shows as forward, and
     * FROM_180_TO_0 shows as backward.
     */
    private static final OptionItem<AutoFlipDirectionFeature.Direction> OFF_OPTION = new OptionItem<>(AutoFlipDirectionFeature.Direction.OFF, R.string.time_lapse_not_flip, R.drawable.ic_auto_flip_direction_off);
    private static final OptionItem<AutoFlipDirectionFeature.Direction> FORWARD_OPTION = new OptionItem<>(AutoFlipDirectionFeature.Direction.FROM_0_TO_180, R.string.time_lapse_flip_direction_forward, R.drawable.ic_auto_flip_direction_forward);
    private static final OptionItem<AutoFlipDirectionFeature.Direction> BACKWARD_OPTION = new OptionItem<>(AutoFlipDirectionFeature.Direction.FROM_180_TO_0, R.string.time_lapse_flip_direction_backward, R.drawable.ic_auto_flip_direction_backward);

    public AutoFlipDirectionSingleSelectOptionSettingLayout(Context context) {
        super(context);
    }

    public AutoFlipDirectionSingleSelectOptionSettingLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AutoFlipDirectionSingleSelectOptionSettingLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTitleResId() {
        return R.string.time_lapse_flip_direction;
    }

    /**
     * Keeps the order of the input array. A null array gives an empty list, a repeated value gives
     * a repeated item, and a value with no case adds nothing. Elements must not be null, because
     * switching on a null enum throws NullPointerException. For example, [FROM_180_TO_0, OFF]
     * gives [BACKWARD_OPTION, OFF_OPTION].
     */
    protected List<OptionItem<AutoFlipDirectionFeature.Direction>> buildOptions(AutoFlipDirectionFeature.Direction[] options) {
        List<OptionItem<AutoFlipDirectionFeature.Direction>> buildOptions = new ArrayList<>();

        if (options != null) {
            for (AutoFlipDirectionFeature.Direction option: options) {
                switch (option) {
                    case OFF:
                        buildOptions.add(OFF_OPTION);
                        break;
                    case FROM_0_TO_180:
                        buildOptions.add(FORWARD_OPTION);
                        break;
                    case FROM_180_TO_0:
                        buildOptions.add(BACKWARD_OPTION);
                        break;
                }
            }
        }
        return buildOptions;
    }
}
