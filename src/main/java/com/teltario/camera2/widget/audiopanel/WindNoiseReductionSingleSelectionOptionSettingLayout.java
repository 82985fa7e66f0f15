/*
 * Shows a single-selection row, titled with the wind noise reduction string, that turns
 * WindNoiseReductionOption values into two shared OptionItem entries, one for off and one for on.
 * A switch picks the item for each value. Whenever the row is disabled, it reports the off label
 * instead of the selected option's text.
 */
package com.teltario.camera2.widget.audiopanel;

import android.content.Context;
import android.util.AttributeSet;

import core.camera.app.feature.WindNoiseReductionFeature;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class WindNoiseReductionSingleSelectionOptionSettingLayout extends BaseSingleSelectionLayout {

    /**
     * Private and static, so all rows share these items; getSelectedOptionText reads the text id
     * of the off item.
     */
    private static final OptionItem windNoiseOffOption = new OptionItem(WindNoiseReductionFeature.WindNoiseReductionOption.WIND_NOISE_REDUCTION_OPTION_OFF,
            R.string.off, R.drawable.ic_audio_setting_panel_wind_noise_reduction_off);
    private static final OptionItem windNoiseOnOption = new OptionItem(WindNoiseReductionFeature.WindNoiseReductionOption.WIND_NOISE_REDUCTION_OPTION_ON,
            R.string.on, R.drawable.ic_audio_setting_panel_wind_noise_reduction_on);

    public WindNoiseReductionSingleSelectionOptionSettingLayout(Context context) {
        this(context, null);
    }

    public WindNoiseReductionSingleSelectionOptionSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindNoiseReductionSingleSelectionOptionSettingLayout(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    @Override
    protected int getTitleResId() {
        return R.string.audio_wind_noise_reduction;
    }

    /**
     * Casts to WindNoiseReductionOption[] before calling the typed overload, so an array of
     * another runtime type throws ClassCastException.
     */
    @Override
    protected List buildOptions(Object[] options) {
        return buildOptions((WindNoiseReductionFeature.WindNoiseReductionOption[]) options);
    }

    /**
     * Keeps the input order and ignores any constant with no case; a null array gives an empty
     * list. Elements must be non-null, because a switch on a null enum throws
     * NullPointerException. For example, {OFF, ON} yields [off item, on item].
     */
    protected List buildOptions(WindNoiseReductionFeature.WindNoiseReductionOption[] windNoiseOptions) {
        List options = new ArrayList<OptionItem>();
        if (windNoiseOptions != null) {
            for (WindNoiseReductionFeature.WindNoiseReductionOption windNoiseOption : windNoiseOptions) {
                switch (windNoiseOption) {
                    case WIND_NOISE_REDUCTION_OPTION_OFF:
                        options.add(windNoiseOffOption);
                        break;
                    case WIND_NOISE_REDUCTION_OPTION_ON:
                        options.add(windNoiseOnOption);
                        break;
                }
            }
        }
        return options;
    }

    // While disabled, the layout reports the "off" option's text.
    @Override
    public String getSelectedOptionText() {
        if (isEnabled()) {
            return super.getSelectedOptionText();
        } else {
            int resId = WindNoiseReductionSingleSelectionOptionSettingLayout.windNoiseOffOption.getTextResId();
            return getResources().getString(resId);
        }
    }
}
