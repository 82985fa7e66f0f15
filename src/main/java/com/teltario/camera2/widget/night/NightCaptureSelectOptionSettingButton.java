/*
 * Shows the night capture setting as an icon plus text: the off icon with an "off" label, or the
 * on icon with a level label. The label is built from the stored level. setCurrentLevel stores the
 * level and rewrites the text at once. applyStrategy picks the icon and reads the stored level, so
 * a level set earlier still shows when a non-off strategy is applied later.
 */
package com.teltario.camera2.widget.night;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.NightCaptureFeature;
import app.camera.core.util.SettingTexts;

import com.teltario.camera.R;
import com.teltario.camera2.widget.SettingButtonBase;

public class NightCaptureSelectOptionSettingButton extends SettingButtonBase {
    /**
     * Starts at 1 until setCurrentLevel is called, and supplies the level label for every strategy
     * other than OFF.
     */
    private int currentLevel = 1;

    public NightCaptureSelectOptionSettingButton(Context context) {
        super(context);
    }

    public NightCaptureSelectOptionSettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NightCaptureSelectOptionSettingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getSettingIconViewId() {
        return R.id.night_capture_setting_icon;
    }

    @Override
    protected int getSettingTextViewId() {
        return R.id.night_capture_setting_text;
    }

    public void setCurrentLevel(int level) {
        currentLevel = level;
        // Rewrites the text whatever strategy was applied last, and leaves the icon unchanged.
        setSettingText(SettingTexts.getLevelText(getContext(), currentLevel, 1));
    }

    public void applyStrategy(NightCaptureFeature.NightCaptureStrategy strategy) {
        // Anything other than OFF, such as SHORT or LONG, gets the same on icon and the same level
        // label.
        if (strategy == NightCaptureFeature.NightCaptureStrategy.NIGHT_CAPTURE_STRATEGY_OFF) {
            setSettingIcon(R.drawable.ic_night_capture_setting_off);
            setSettingText(getResources().getString(R.string.off_capitalized_dnt));
        } else {
            setSettingIcon(R.drawable.ic_night_capture_setting_on);
            setSettingText(SettingTexts.getLevelText(getContext(), currentLevel, 1));
        }
    }
}
