/*
 * Binds a ProgressSeekBar to the levels of CompoundBeautifyFeature. obtainLevels fetches them from
 * the feature set and falls back to an empty array when the feature is missing. The min and max
 * come from the ordinals of the first and last levels, and the interval comes from
 * Level.getInterval regardless of the array. A level's index is its ordinal.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.config.FeatureSet;
import app.camera.core.feature.CompoundBeautifyFeature;
import app.camera.core.feature.FeatureKeys;
import app.camera.core.util.DebugLog;

public class CompoundBeautifySeekBar extends ProgressSeekBar<CompoundBeautifyFeature.Level> {
    private int minProgressLevel;
    private int maxProgressLevel;
    private int progressInterval;

    public CompoundBeautifySeekBar(Context context) {
        super(context);
    }

    @Override
    protected void setMaxLevels(CompoundBeautifyFeature.Level[] levels) {
        // Indexes the last entry, so the array must hold at least one level.
        this.maxProgressLevel = levels[levels.length - 1].ordinal();
    }

    @Override
    protected void setMinLevels(CompoundBeautifyFeature.Level[] levels) {
        this.minProgressLevel = levels[0].ordinal();
    }

    @Override
    protected void setIntervalLevels(CompoundBeautifyFeature.Level[] levels) {
        // The levels argument is not consulted; every call yields the same interval.
        this.progressInterval = CompoundBeautifyFeature.Level.getInterval();
    }

    @Override
    protected int getMaxProgressLevel() {
        return this.maxProgressLevel;
    }

    @Override
    protected int getMinProgressLevel() {
        return this.minProgressLevel;
    }

    @Override
    protected int getProgressInterval() {
        return this.progressInterval;
    }

    protected int toIndex(CompoundBeautifyFeature.Level level) {
        return level.ordinal();
    }

    @Override
    protected int getProgressIndex(CompoundBeautifyFeature.Level level) {
        return this.toIndex(level);
    }

    @Override
    protected CompoundBeautifyFeature.Level[] obtainLevels(FeatureSet featureSet) {
        CompoundBeautifyFeature feature = (CompoundBeautifyFeature)featureSet.getFeature(FeatureKeys.FeatureId.COMPOUND_BEAUTIFY_FEATURE);
        if(feature != null) {
            return feature.getLevels();
        } else {
            DebugLog.d("CompoundBeautifySeekBar", "CAN NOT init CompoundBeautifySeekBar since not support COMPOUND_BEAUTIFY_FEATURE.");
            // An empty array, not null, is returned when the feature is absent from the set.
            return new CompoundBeautifyFeature.Level[0];
        }
    }

    @Override
    public void setProgress(CompoundBeautifyFeature.Level level) {
        // Positions the bar by the level's strength through the int overload, whereas
        // getProgressIndex uses the ordinal.
        this.setProgress(level.getStrength());
    }

    public CompoundBeautifySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundBeautifySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompoundBeautifySeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
