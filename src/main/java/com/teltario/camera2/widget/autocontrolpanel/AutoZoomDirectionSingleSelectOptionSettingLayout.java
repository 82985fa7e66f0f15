/*
 * Turns the auto zoom directions that a feature offers into display items for the shared
 * single-selection row, with the title supplied by getTitleResId. buildOptions maps each Direction
 * to one of three static items, each holding the value, a label string and an icon drawable, and
 * the same items are shared across every build.
 */
package com.teltario.camera2.widget.autocontrolpanel;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.AutoZoomFeature;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class AutoZoomDirectionSingleSelectOptionSettingLayout extends BaseSingleSelectionLayout<AutoZoomFeature.Direction> {

    /**
     * OFF uses the general off label, while the zoom-in and zoom-out items use their own labels.
     */
    private static final OptionItem<AutoZoomFeature.Direction> OFF_OPTION = new OptionItem<>(AutoZoomFeature.Direction.OFF, R.string.off, R.drawable.ic_auto_zoom_off);
    private static final OptionItem<AutoZoomFeature.Direction> ZOOM_IN_OPTION = new OptionItem<>(AutoZoomFeature.Direction.ZOOM_IN, R.string.time_lapse_auto_zoom_in, R.drawable.ic_auto_zoom_in);
    private static final OptionItem<AutoZoomFeature.Direction> ZOOM_OUT_OPTION = new OptionItem<>(AutoZoomFeature.Direction.ZOOM_OUT, R.string.time_lapse_auto_zoom_out, R.drawable.ic_auto_zoom_out);

    public AutoZoomDirectionSingleSelectOptionSettingLayout(Context context) {
        super(context);
    }

    public AutoZoomDirectionSingleSelectOptionSettingLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AutoZoomDirectionSingleSelectOptionSettingLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTitleResId() {
        return R.string.time_lapse_auto_zoom;
    }

    /**
     * Output order follows the input array, and a null array gives an empty list. A duplicated
     * value gives a duplicated item, and a value with no case adds nothing. A null element throws
     * NullPointerException at the switch. For example, [ZOOM_OUT, ZOOM_IN, OFF] gives
     * [ZOOM_OUT_OPTION, ZOOM_IN_OPTION, OFF_OPTION].
     */
    protected List<OptionItem<AutoZoomFeature.Direction>> buildOptions(AutoZoomFeature.Direction[] options) {
        List<OptionItem<AutoZoomFeature.Direction>> buildOptions = new ArrayList<>();

        if (options != null) {
            for (AutoZoomFeature.Direction option: options) {
                switch (option) {
                    case OFF:
                        buildOptions.add(OFF_OPTION);
                        break;
                    case ZOOM_IN:
                        buildOptions.add(ZOOM_IN_OPTION);
                        break;
                    case ZOOM_OUT:
                        buildOptions.add(ZOOM_OUT_OPTION);
                        break;
                }
            }
        }
        return buildOptions;
    }
}
