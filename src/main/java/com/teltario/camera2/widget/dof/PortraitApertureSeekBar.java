/*
 * Maps portrait aperture levels onto the integer range of a ProgressSeekBar. The levels come from
 * the portrait aperture feature in the feature set. The min and max setters cache the enum
 * ordinals of the first and last entries, and the interval comes from a static value on the Level
 * type. The three getters return those cached numbers, which stay 0 until the setters have run.
 * The Object-typed overrides cast and delegate to typed overloads, so any value that is not a
 * PortraitApertureFeature.Level throws ClassCastException.
 */
package com.teltario.camera2.widget.dof;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.capability.FeatureSet;
import app.camera.core.feature.FeatureKeys;
import app.camera.core.feature.PortraitApertureFeature;
import app.camera.core.util.DebugLog;

import com.teltario.camera2.widget.ProgressSeekBar;

public class PortraitApertureSeekBar extends ProgressSeekBar {

    private int maxLevel;
    private int minLevel;
    private int interval;

    public PortraitApertureSeekBar(Context context) {
        super(context);
    }

    public PortraitApertureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitApertureSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PortraitApertureSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setMaxLevel(Object[] levels) {
        setMaxLevel((PortraitApertureFeature.Level[]) levels);
    }

    @Override
    protected void setMinLevel(Object[] levels) {
        setMinLevel((PortraitApertureFeature.Level[]) levels);
    }

    @Override
    protected void setInterval(Object[] levels) {
        setInterval((PortraitApertureFeature.Level[]) levels);
    }

    protected void setMaxLevel(PortraitApertureFeature.Level[] levels) {
        // Takes the last entry's enum ordinal, not its array position, so the array must be
        // non-empty and ordered ascending. With entries whose ordinals are 1, 2 and 3, maxLevel
        // becomes 3. An empty array makes length - 1 equal -1 and throws
        // ArrayIndexOutOfBoundsException.
        maxLevel = levels[levels.length - 1].ordinal();
    }

    protected void setMinLevel(PortraitApertureFeature.Level[] levels) {
        // Same non-empty rule; the first entry's ordinal becomes the minimum.
        minLevel = levels[0].ordinal();
    }

    protected void setInterval(PortraitApertureFeature.Level[] levels) {
        // The argument is ignored, so the step is the same for every level array.
        interval = PortraitApertureFeature.Level.getInterval();
    }

    @Override
    protected PortraitApertureFeature.Level[] getLevels(FeatureSet featureSet) {
        PortraitApertureFeature bokehFeature = (PortraitApertureFeature) featureSet.get(FeatureKeys.FeatureId.PORTRAIT_APERTURE_FEATURE);
        // A null lookup result is logged and turned into an empty array instead of being returned
        // as null.
        if(bokehFeature != null) {
            return bokehFeature.getLevels();
        } else {
            DebugLog.debug("PortraitApertureSeekBar", "CAN NOT init PortraitApertureSeekBar since not support PORTRAIT_APERTURE_FEATURE.");
            return new PortraitApertureFeature.Level[0];
        }
    }

    @Override
    protected int indexOf(Object level) {
        return indexOf((PortraitApertureFeature.Level) level);
    }

    protected int indexOf(PortraitApertureFeature.Level level) {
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
        setProgress((PortraitApertureFeature.Level) level);
    }

    public void setProgress(PortraitApertureFeature.Level level) {
        // The position comes from the level's strength, not its ordinal, and is passed through the
        // other setProgress overload.
        setProgress(level.getStrength());
    }

}
