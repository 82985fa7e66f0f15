/*
 * Maps bokeh aperture levels onto the integer range of a ProgressSeekBar. The levels come from the
 * bokeh aperture feature in the feature set. The min and max setters cache the enum ordinals of
 * the first and last entries, and the interval comes from a static value on the Level type. The
 * three getters return those cached numbers, which stay 0 until the setters have run. The
 * Object-typed overrides cast and delegate to typed overloads, so any value that is not a
 * BokehApertureFeature.Level throws ClassCastException.
 */
package com.teltario.camera2.widget.dof;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.capability.FeatureSet;
import app.camera.core.feature.BokehApertureFeature;
import app.camera.core.feature.FeatureKeys;
import app.camera.core.util.DebugLog;

import com.teltario.camera2.widget.ProgressSeekBar;

public class BokehApertureSeekBar extends ProgressSeekBar {

    private int maxLevel;
    private int minLevel;
    private int interval;

    public BokehApertureSeekBar(Context context) {
        super(context);
    }

    public BokehApertureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BokehApertureSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BokehApertureSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setMaxLevel(Object[] levels) {
        setMaxLevel((BokehApertureFeature.Level[]) levels);
    }

    @Override
    protected void setMinLevel(Object[] levels) {
        setMinLevel((BokehApertureFeature.Level[]) levels);
    }

    @Override
    protected void setInterval(Object[] levels) {
        setInterval((BokehApertureFeature.Level[]) levels);
    }

    protected void setMaxLevel(BokehApertureFeature.Level[] levels) {
        // Takes the last entry's enum ordinal, not its array position, so the array must be
        // non-empty and ordered ascending. With entries whose ordinals are 2, 3 and 4, maxLevel
        // becomes 4. An empty array makes length - 1 equal -1 and throws
        // ArrayIndexOutOfBoundsException.
        maxLevel = levels[levels.length - 1].ordinal();
    }

    protected void setMinLevel(BokehApertureFeature.Level[] levels) {
        minLevel = levels[0].ordinal();
    }

    protected void setInterval(BokehApertureFeature.Level[] levels) {
        // The argument is ignored, so the step is the same for every level array.
        interval = BokehApertureFeature.Level.getInterval();
    }

    @Override
    protected BokehApertureFeature.Level[] getLevels(FeatureSet featureSet) {
        BokehApertureFeature bokehFeature = (BokehApertureFeature) featureSet.get(FeatureKeys.FeatureId.BOKEH_APERTURE_FEATURE);
        // A null lookup result is logged and turned into an empty array instead of being returned
        // as null.
        if(bokehFeature != null) {
            return bokehFeature.getLevels();
        } else {
            DebugLog.debug("BokehApertureSeekBar", "CAN NOT init BokehApertureSeekBar since not support BOKEH_APERTURE_FEATURE.");
            return new BokehApertureFeature.Level[0];
        }
    }

    @Override
    protected int indexOf(Object level) {
        return indexOf((BokehApertureFeature.Level) level);
    }

    protected int indexOf(BokehApertureFeature.Level level) {
        // Uses the ordinal, which matches the ordinal-based min and max cached above.
        return level.ordinal();
    }

    @Override
    protected int getMaxProgressLevel() {
        return maxLevel;
    }

    @Override
    protected int getMinProgressLevel() {
        return minLevel;
    }

    @Override
    protected int getProgressInterval() {
        return interval;
    }

    @Override
    public void setProgress(Object level) {
        setProgress((BokehApertureFeature.Level) level);
    }

    public void setProgress(BokehApertureFeature.Level level) {
        // The position comes from the level's strength, not its ordinal, and is passed through the
        // other setProgress overload.
        setProgress(level.getStrength());
    }

}
