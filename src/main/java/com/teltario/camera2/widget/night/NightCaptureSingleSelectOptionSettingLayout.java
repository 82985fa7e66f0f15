/*
 * A single-selection list of night capture strategies, built from the strategies the caller says
 * are supported. OFF shows its own label. SHORT and LONG both show a level label taken from
 * currentLevel. buildOptions maps each supported strategy to a shared static option item and keeps
 * the input order. setCurrentLevel stores the level first and then refreshes the displayed
 * selection text, so the refresh sees the new value.
 */
package com.teltario.camera2.widget.night;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.NightCaptureFeature;
import app.camera.core.util.SettingTexts;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class NightCaptureSingleSelectOptionSettingLayout extends BaseSingleSelectionLayout<NightCaptureFeature.NightCaptureStrategy> {
    /**
     * These static items are shared by all instances. OFF carries the R.string.off text, while
     * SHORT and LONG pass 0 as their text id. Their displayed text comes from
     * getSelectedOptionText instead.
     */
    private static final OptionItem<NightCaptureFeature.NightCaptureStrategy> offOption = new OptionItem<>(NightCaptureFeature.NightCaptureStrategy.NIGHT_CAPTURE_STRATEGY_OFF, R.string.off, R.drawable.ic_night_capture_strategy_off);
    private static final OptionItem<NightCaptureFeature.NightCaptureStrategy> shortOption = new OptionItem<>(NightCaptureFeature.NightCaptureStrategy.NIGHT_CAPTURE_STRATEGY_SHORT, 0, R.drawable.ic_night_capture_strategy_short);
    private static final OptionItem<NightCaptureFeature.NightCaptureStrategy> longOption = new OptionItem<>(NightCaptureFeature.NightCaptureStrategy.NIGHT_CAPTURE_STRATEGY_LONG, 0, R.drawable.ic_night_capture_strategy_long);
    /**
     * Starts at 0 until setCurrentLevel is called. It is read only when the selection is not OFF.
     */
    private int currentLevel = 0;

    public NightCaptureSingleSelectOptionSettingLayout(Context context) {
        super(context);
    }

    public NightCaptureSingleSelectOptionSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NightCaptureSingleSelectOptionSettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getTitleResId() {
        return R.string.night_capture_strategy;
    }

    public void setCurrentLevel(int level) {
        currentLevel = level;
        refreshSelectedOptionText();
    }

    @Override
    public String getSelectedOptionText() {
        // Only OFF uses the base text. For example, level 2 with SHORT or LONG selected gives
        // getLevelText(context, 2, 1) in both cases.
        if(getSelectedOption() == NightCaptureFeature.NightCaptureStrategy.NIGHT_CAPTURE_STRATEGY_OFF) {
            return super.getSelectedOptionText();
        }

        return SettingTexts.getLevelText(getContext(), currentLevel, 1);
    }

    @Override
    protected List<OptionItem<NightCaptureFeature.NightCaptureStrategy>> buildOptions(NightCaptureFeature.NightCaptureStrategy[] supportedStrategies) {
        List<OptionItem<NightCaptureFeature.NightCaptureStrategy>> options = new ArrayList<>();
        // A null array gives an empty list. Duplicates are added twice, and a null element makes
        // the enum switch throw.
        if (supportedStrategies != null) {
            for (NightCaptureFeature.NightCaptureStrategy strategy : supportedStrategies) {
                switch (strategy) {
                    case NIGHT_CAPTURE_STRATEGY_OFF:
                        options.add(offOption);
                        break;
                    case NIGHT_CAPTURE_STRATEGY_SHORT:
                        options.add(shortOption);
                        break;
                    case NIGHT_CAPTURE_STRATEGY_LONG:
                        options.add(longOption);
                        break;
                }
            }
        }
        return options;
    }
}
