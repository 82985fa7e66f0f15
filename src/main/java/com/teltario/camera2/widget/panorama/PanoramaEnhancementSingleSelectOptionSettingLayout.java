/*
 * A single-selection list of panorama enhancement modes: OFF, HDR and NIGHT. buildOptions maps
 * each supported mode to a shared static option item, whose text comes from the enum's
 * getTextResId. The text shown for the current selection comes from a separate set of strings.
 * Those strings are read through suppliers wrapped by SettingTexts.memoize, and each supplier's
 * lambda reads this view's resources when it is called.
 */
package com.teltario.camera2.widget.panorama;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.PanoramaEnhancement;
import app.camera.core.util.SettingTexts;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class PanoramaEnhancementSingleSelectOptionSettingLayout extends BaseSingleSelectionLayout<PanoramaEnhancement> {
    /**
     * Raw-type OptionItem construction. The items are static and shared by every instance of this
     * layout.
     */
    private static final OptionItem<PanoramaEnhancement> offOption = new OptionItem(PanoramaEnhancement.PANORAMA_ENHANCEMENT_OFF, PanoramaEnhancement.PANORAMA_ENHANCEMENT_OFF.getTextResId(), R.drawable.ic_panorama_enhance_normal);
    private static final OptionItem<PanoramaEnhancement> hdrOption = new OptionItem(PanoramaEnhancement.PANORAMA_ENHANCEMENT_HDR, PanoramaEnhancement.PANORAMA_ENHANCEMENT_HDR.getTextResId(), R.drawable.ic_panorama_enhance_hdr);
    private static final OptionItem<PanoramaEnhancement> nightOption = new OptionItem(PanoramaEnhancement.PANORAMA_ENHANCEMENT_NIGHT, PanoramaEnhancement.PANORAMA_ENHANCEMENT_NIGHT.getTextResId(), R.drawable.ic_panorama_enhance_night);
    /**
     * OFF is labelled with the "normal" string here, which is a different resource from the OFF
     * item's getTextResId.
     */
    private final Supplier normalTextSupplier = SettingTexts.memoize(() -> {
        return getResources().getString(R.string.setting_pano_enhance_normal);
    });
    private final Supplier hdrTextSupplier = SettingTexts.memoize(() -> {
        return getResources().getString(R.string.setting_pano_enhance_hdr);
    });
    private final Supplier nightTextSupplier = SettingTexts.memoize(() -> {
        return getResources().getString(R.string.setting_pano_enhance_night);
    });


    public PanoramaEnhancementSingleSelectOptionSettingLayout(Context context) {
        super(context);
    }

    public PanoramaEnhancementSingleSelectOptionSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanoramaEnhancementSingleSelectOptionSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting_pano_enhance_title;
    }

    @Override
    public String getSelectedOptionText() {
        String selection;
        // A null selection makes the enum switch throw NullPointerException. Any mode other than
        // the three listed throws IllegalArgumentException.
        switch ((PanoramaEnhancement)getSelectedOption()) {
            case PANORAMA_ENHANCEMENT_OFF:
                selection = (String)this.normalTextSupplier.get();
                break;
            case PANORAMA_ENHANCEMENT_HDR:
                selection = (String)this.hdrTextSupplier.get();
                break;
            case PANORAMA_ENHANCEMENT_NIGHT:
                selection = (String)this.nightTextSupplier.get();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return selection;
    }

    @Override
    protected List<OptionItem<PanoramaEnhancement>> buildOptions(PanoramaEnhancement[] supportedOptions) {
        // The capacity matches the input length. A null array throws here, and modes not in the
        // switch are skipped, so the list can be shorter than the input.
        List<OptionItem<PanoramaEnhancement>> options = new ArrayList<>(supportedOptions.length);
        for (PanoramaEnhancement option : supportedOptions) {
            switch (option) {
                case PANORAMA_ENHANCEMENT_OFF:
                    options.add(offOption);
                    break;
                case PANORAMA_ENHANCEMENT_HDR:
                    options.add(hdrOption);
                    break;
                case PANORAMA_ENHANCEMENT_NIGHT:
                    options.add(nightOption);
                    break;
            }
        }
        return options;
    }
}
