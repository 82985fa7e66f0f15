/*
 * Drives the ISO item on a graduated scale: it builds its option list from the sensitivity feature
 * with the auto option removed, labels each graduation with the numeric sensitivity, and maps
 * between scale positions and options. A chosen option leaves through applyOption as
 * onOptionSelected, while a tap on the item itself is reported as onItemChanged. Because auto has
 * no graduation, the scale sits at a default option while auto is selected.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.capture.CaptureState;
import app.camera.core.config.FeatureSet;
import app.camera.core.feature.FeatureKeys;
import app.camera.core.feature.SensitivityFeature;
import app.camera.core.util.DebugLog;

import java.util.Arrays;
import java.util.LinkedList;

public class SensitivityProItemLayout extends GraduatedProItemLayout{

    public interface SensitivityProItemListener{
        void onItemChanged(ProItemLayout.ProItem proItem);
        void onOptionSelected(SensitivityFeature.SensitivityOption option);
    }

    private SensitivityProItemListener listener = null;

    public SensitivityProItemLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    protected void notifyOptionSelected(SensitivityFeature.SensitivityOption option) {
        if( listener != null ){
            listener.onOptionSelected(option);
        }
    }

    @Override
    protected void onItemClick(ProItemLayout.ProItem proItem) {
        if( listener != null ){
            listener.onItemChanged(proItem);
        }
    }

    @Override
    protected int getCurrentGraduationIndex() {
        // For Auto label
        SensitivityFeature.SensitivityOption currentOption = (SensitivityFeature.SensitivityOption)selectedOption;
        // Auto is not in optionList, so while it is selected the index of getDefaultUIOption is
        // used; with [100, 200, 400, 800] that gives index 2. A miss falls back to index 0 with a
        // warning.
        if(isAutoSelected()) {
            currentOption = getDefaultUIOption();
        }
        if( optionList != null ) {
            for (int i = 0; i < optionList.length; ++i) {
                if (optionList[i] == currentOption) {
                    return i;
                }
            }
        }
        DebugLog.w("SensitivityProItemLayout","Fail to get graduation index of pro item: " +
                getProItemId().toString() + " with option " + currentOption.toString());
        return 0;
    }

    @Override
    protected String[] getGraduationList() {
        // Labels run parallel to optionList, index for index, which lets getOption turn a
        // graduation index back into an option.
        if( optionList != null && optionList.length > 0 ) {
            String[] graduationList = new String[optionList.length];

            for (int i = 0; i < graduationList.length; ++i) {
                graduationList[i] = String.valueOf(((SensitivityFeature.SensitivityOption[])optionList)[i].getSensitivity());
            }
            return graduationList;
        }

        return null;
    }

    @Override
    protected ProArcLayout.ArcStyle getProEffectItemArcStyle() {
        return ProArcLayout.ArcStyle.INTENSITY_ARC;
    }

    @Override
    protected void applyOption(Object option){
        notifyOptionSelected((SensitivityFeature.SensitivityOption)option);
    }

    public void setSensitivityProItemListener(SensitivityProItemListener listener){
        this.listener = listener;
    }

    /**
     * Get the automatic option
     * @return SensitivityFeature.SensitivityOption
     */
    @Override
    public SensitivityFeature.SensitivityOption getAutoOption(){
        return SensitivityFeature.SensitivityOption.ISO_AUTO;
    }

    @Override
    protected SensitivityFeature.SensitivityOption getDefaultUIOption(){
        // With at least three options the third entry is the position used for auto, so [100, 200,
        // 400] gives 400; shorter lists fall back to the base class defaultOption.
        if( optionList != null && optionList.length > 2 ){
            return ((SensitivityFeature.SensitivityOption[])optionList)[2];
        }
        return (SensitivityFeature.SensitivityOption)defaultOption;
    }

    @Override
    protected SensitivityFeature.SensitivityOption getOption(int gIndex) {
        // gIndex is not range-checked, so it must lie between 0 and length - 1 of optionList; an
        // empty or missing list gives null.
        if( optionList != null && optionList.length > 0 ){
            return ((SensitivityFeature.SensitivityOption[])optionList)[gIndex];
        }
        DebugLog.w("SensitivityProItemLayout","Fail to get option of pro item: " +
                getProItemId().toString() + " from pro item option list with graduation index: " + gIndex);
        return null;
    }

    @Override
    protected SensitivityFeature.SensitivityOption[] getAvailableOptions(FeatureSet feature) {

        // Once optionList is set it is returned as is, so later calls ignore the feature set
        // passed in.
        if( optionList != null ){
            return (SensitivityFeature.SensitivityOption[])optionList;
        }

        FeatureKeys.FeatureId id = getFeatureId(getProItemId());

        SensitivityFeature sensitivityFeature = (SensitivityFeature)feature.getFeature(id);
        if( sensitivityFeature != null ) {
            SensitivityFeature.SensitivityOption[] options = sensitivityFeature.getSupportedOptions();
            if( options != null && options.length > 0 ) {
                // The options are copied into a mutable list to drop auto: supported [AUTO, 100,
                // 200, 400] becomes [100, 200, 400]. The array given to toArray is sized for
                // exactly one removal; if auto was absent, toArray allocates a larger array
                // itself.
                LinkedList list = new LinkedList(Arrays.asList(options));
                list.remove(getAutoOption());
                return (SensitivityFeature.SensitivityOption[])list.toArray(new SensitivityFeature.SensitivityOption[options.length - 1]);
            }
        }

        // Reached when the feature is missing or supports no options; the null result then means
        // no graduations.
        DebugLog.w("SensitivityProItemLayout","Fail to get feature available option list from: " +
                id.toString());

        return null;

    }

    @Override
    protected SensitivityFeature.SensitivityOption readOptionFromSettings(FeatureSet features){
        // Reads the stored choice from the current settings, while getOptionFromState below takes
        // the option from the capture state.
        return features.getCurrentSettings().getSensitivityOption();
    }

    @Override
    protected SensitivityFeature.SensitivityOption getOptionFromState(CaptureState captureState){
        return captureState.getSensitivityOption();
    }

}
