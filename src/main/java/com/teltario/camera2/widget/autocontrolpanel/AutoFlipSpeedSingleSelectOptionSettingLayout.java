/*
 * Turns the auto flip speed values that a feature offers into display items for the shared
 * single-selection row, with the title supplied by getTitleResId. Each Speed is mapped to one of
 * three static items that pair the value with a label and an icon, and the same instances are
 * reused on every build.
 */
package com.teltario.camera2.widget.autocontrolpanel;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.AutoFlipSpeedFeature;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class AutoFlipSpeedSingleSelectOptionSettingLayout extends BaseSingleSelectionLayout<AutoFlipSpeedFeature.Speed> {

    /**
     * There is one constant per Speed the row can show. A new Speed value would need its own
     * constant and a matching case in buildOptions before it could appear.
     */
    private static final OptionItem<AutoFlipSpeedFeature.Speed> NORMAL_OPTION = new OptionItem<>(AutoFlipSpeedFeature.Speed.NORMAL, R.string.time_lapse_flip_speed_normal, R.drawable.ic_auto_flip_speed_normal);
    private static final OptionItem<AutoFlipSpeedFeature.Speed> SLOW_OPTION = new OptionItem<>(AutoFlipSpeedFeature.Speed.SLOW, R.string.time_lapse_flip_speed_slow, R.drawable.ic_auto_flip_speed_slow);
    private static final OptionItem<AutoFlipSpeedFeature.Speed> FAST_OPTION = new OptionItem<>(AutoFlipSpeedFeature.Speed.FAST, R.string.time_lapse_flip_speed_fast, R.drawable.ic_auto_flip_speed_fast);

    public AutoFlipSpeedSingleSelectOptionSettingLayout(Context context) {
        super(context);
    }

    public AutoFlipSpeedSingleSelectOptionSettingLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AutoFlipSpeedSingleSelectOptionSettingLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTitleResId() {
        return R.string.time_lapse_flip_speed;
    }

    @Override
    protected List<OptionItem<AutoFlipSpeedFeature.Speed>> buildOptions(AutoFlipSpeedFeature.Speed[] options) {
        List<OptionItem<AutoFlipSpeedFeature.Speed>> buildOptions = new ArrayList<>();

        if (options != null) {
            for (AutoFlipSpeedFeature.Speed option: options) {
                switch (option) {
                    case NORMAL:
                        buildOptions.add(NORMAL_OPTION);
                        break;
                    case SLOW:
                        buildOptions.add(SLOW_OPTION);
                        break;
                    case FAST:
                        buildOptions.add(FAST_OPTION);
                        break;
                }
            }
        }
        return buildOptions;
    }
}
