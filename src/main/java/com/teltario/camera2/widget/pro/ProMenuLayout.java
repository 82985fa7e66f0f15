/*
 * Hosts the six pro-mode item views, initialises them from the capture state and feature set, and
 * keeps a map of those that came up enabled. Item events arrive through per-item listener objects
 * built with this layout and go out to a single ProMenuListener through the notify methods. The
 * map drives reset, clear, enabling, numbing and controller updates, so initItems has to run
 * before them. onOptionChanged keeps manual shutter or ISO and exposure compensation from being
 * combined, and selectOption toggles which item owns the shared arc layout.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.CameraAppController;
import app.camera.core.capture.CaptureState;
import app.camera.core.config.FeatureSet;
import app.camera.core.feature.ColorTemperatureFeature;
import app.camera.core.feature.ExposureCompensationFeature;
import app.camera.core.feature.ExposureTimeFeature;
import app.camera.core.feature.FocusDistanceFeature;
import app.camera.core.feature.SensitivityFeature;
import app.camera.core.util.DebugLog;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.LayoutHelper;
import com.teltario.camera2.widget.OrientationListener;
import com.teltario.camera2.widget.pro.ProItemLayout.ProItem;

import java.util.HashMap;
import java.util.Map;

public class ProMenuLayout extends BaseLinearLayout implements OrientationListener{

    /**
     * Outlet for the menu's results; every callback is skipped while no listener is set, and
     * onTextChanged carries one of the reset notices built in initItems.
     */
    public interface ProMenuListener{
        void onOptionSelected(FocusDistanceFeature.FocusDistanceOption option);
        void onOptionSelected(ExposureTimeFeature.ExposureTimeOption option);
        void onOptionSelected(SensitivityFeature.SensitivityOption option);
        void onOptionSelected(ExposureCompensationFeature.ExposureCompensationOption option);
        void onOptionSelected(ColorTemperatureFeature.ColorTemperatureOption option);
        void onTextChanged(String itemText);
        void onReset();
    }


    private LayoutHelper layoutHelper = null;
    private ProMenuListener proMenuListener = null;

    // Corresponding layout.
    private ResetProItemLayout resetItem;
    private FocusDistanceProItemLayout focusDistanceItem;
    private ExposureTimeProItemLayout exposureTimeItem;
    private SensitivityProItemLayout sensitivityItem;
    private ExposureCompensationProItemLayout exposureCompensationItem;
    private ColorTemperatureProItemLayout colorTemperatureItem;

    /**
     * Raw map from ProItem to its ProItemLayout, holding only items that reported enabled after
     * initItems; HashMap iteration has no fixed order, so the bulk loops over it must not depend
     * on item order.
     */
    private Map itemMap = new HashMap();

    /**
     * Item whose arc is currently shown, or null when none; toggled by selectOption and cleared by
     * resetSelection and clear.
     */
    private ProItem selectedOption = null;

    private CameraAppController cameraAppController;
    private ProArcLayout arcLayout;

    /**
     * Notice strings built once in initItems from localized resources and sent through
     * onTextChanged when onOptionChanged forces another item back to its default.
     */
    private String isoResetText;
    private String exposureValueResetText;
    private String shutterResetText;
    private String allResetText;

    /**
     * Fixed order used to initialise items and to push orientation updates; it covers every item
     * whether or not it ends up in itemMap.
     */
    private final ProItem options[] = {
            ProItem.RESET,
            ProItem.FOCUS_DISTANCE,
            ProItem.EXPOSURE_TIME,
            ProItem.SENSITIVITY,
            ProItem.EXPOSURE_COMPENSATION,
            ProItem.COLOR_TEMPERATURE,
    };


    /**
     * A reset tap ignores which item sent it and resets the whole menu.
     */
    private ResetProItemLayout.ResetProItemListener resetListener = new ResetProItemLayout.ResetProItemListener() {
        @Override
        public void onResetClick(ProItem item) {
            resetAll();
        }
    };

    /**
     * Each per-item listener receives this layout; the package-private notifyOption,
     * onOptionChanged and selectOption methods are the entry points open to such same-package
     * classes.
     */
    private FocusDistanceProItemLayout.FocusDistanceProItemListener focusDistanceListener = new ProMenuFocusDistanceListener(this);

    private ExposureTimeProItemLayout.ExposureTimeProItemListener exposureTimeListener = new ProMenuExposureTimeListener(this);

    private SensitivityProItemLayout.SensitivityProItemListener sensitivityListener = new ProMenuSensitivityListener(this);

    private ExposureCompensationProItemLayout.ExposureCompensationProItemListener exposureCompensationListener = new ProMenuExposureCompensationListener(this);

    private ColorTemperatureProItemLayout.ColorTemperatureProItemListener colorTemperatureListener = new ProMenuColorTemperatureListener(this);

    public ProMenuLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Order matters: the arc is hidden and the selection dropped before the items return to their
     * defaults, and the listener hears onReset only once the items already show those defaults.
     */
    private void resetAll() {
        resetSelection();
        refreshItems();
        notifyReset();
    }

    private void notifyReset(){
        if( proMenuListener != null ){
            proMenuListener.onReset();
        }
    }

    void notifyOption(FocusDistanceFeature.FocusDistanceOption option){
        if( proMenuListener != null ){
            proMenuListener.onOptionSelected(option);
        }
    }

    void notifyOption(SensitivityFeature.SensitivityOption option){
        if( proMenuListener != null ){
            proMenuListener.onOptionSelected(option);
        }
    }


    void notifyOption(ExposureTimeFeature.ExposureTimeOption option){
        if( proMenuListener != null ){
            proMenuListener.onOptionSelected(option);
        }
    }

    void notifyOption(ExposureCompensationFeature.ExposureCompensationOption option){
        if( proMenuListener != null ){
            proMenuListener.onOptionSelected(option);
        }
    }

    void notifyOption(ColorTemperatureFeature.ColorTemperatureOption option){
        if( proMenuListener != null ){
            proMenuListener.onOptionSelected(option);
        }
    }

    private void notifyItemText(String itemText){
        if( proMenuListener != null ){
            proMenuListener.onTextChanged(itemText);
        }
    }

    /**
     * Acts only when the exposure time, sensitivity and compensation items are all enabled. A
     * non-auto shutter or ISO forces compensation to 0 EV, and a non-zero EV forces shutter and
     * ISO back to auto; no text is sent when nothing had to change.
     */
    void onOptionChanged(Object option){
        if( exposureTimeItem.isEnabled() && sensitivityItem.isEnabled() &&
                exposureCompensationItem.isEnabled() ){
            if( option instanceof ExposureTimeFeature.ExposureTimeOption){
                if((ExposureTimeFeature.ExposureTimeOption) option != exposureTimeItem.getAutoOption()){
                    // The EV notice is sent only when compensation actually had to move, so
                    // repeated manual changes do not repeat it.
                    if( !exposureCompensationItem.isZeroEvSelected()) {
                        exposureCompensationItem.selectZeroEv();
                        notifyItemText(exposureValueResetText);
                    }
                }
            }
            else if( option instanceof SensitivityFeature.SensitivityOption ){
                if((SensitivityFeature.SensitivityOption) option != sensitivityItem.getAutoOption()){
                    if( !exposureCompensationItem.isZeroEvSelected()) {
                        exposureCompensationItem.selectZeroEv();
                        notifyItemText(exposureValueResetText);
                    }
                }
            }
            else if( option instanceof ExposureCompensationFeature.ExposureCompensationOption ){
                if( (ExposureCompensationFeature.ExposureCompensationOption) option != exposureCompensationItem.getZeroEVOption()){
                    // Both auto states are read before either item is changed, so the combined
                    // case below still sees the original values.
                    boolean isShutterAuto = exposureTimeItem.isAutoSelected();
                    boolean isIsoAuto = sensitivityItem.isAutoSelected();
                    // Later assignments win: shutter manual with ISO auto gives shutterResetText,
                    // shutter auto with ISO manual gives isoResetText, both manual gives
                    // allResetText, and both already auto leaves the empty string so nothing is
                    // sent.
                    String itemText = "";
                    if( !isShutterAuto ){
                        exposureTimeItem.selectAutoOption();
                        itemText = shutterResetText;
                    }
                    if( !isIsoAuto ){
                        sensitivityItem.selectAutoOption();
                        itemText = isoResetText;
                    }
                    if( !isShutterAuto && !isIsoAuto){
                        itemText = allResetText;
                    }
                    if(!itemText.isEmpty()){
                        notifyItemText(itemText);
                    }
                }

            }

        }
    }

    /**
     * Maps a ProItem to the field filled in onFinishInflate; any constant without a case yields
     * null, and all six fields are null before inflation, which is why callers check the result.
     */
    private ProItemLayout getItem(ProItem type){
        ProItemLayout item = null;

        switch(type){
            case RESET:
                item = resetItem;
                break;
            case FOCUS_DISTANCE:
                item = focusDistanceItem;
                break;
            case EXPOSURE_TIME:
                item = exposureTimeItem;
                break;
            case SENSITIVITY:
                item = sensitivityItem;
                break;
            case EXPOSURE_COMPENSATION:
                item = exposureCompensationItem;
                break;
            case COLOR_TEMPERATURE:
                item = colorTemperatureItem;
                break;
        }

        return item;
    }

    /**
     * Any previous item is deselected first; choosing the same item again leaves nothing selected,
     * while choosing another shows the arc, passing true when nothing was selected before. Lookups
     * go through itemMap, so the selected item must be one initItems registered.
     */
    void selectOption(final ProItem option) {
        if( selectedOption != null) {
            ((ProItemLayout) itemMap.get(selectedOption)).setSelected(false);
        }
        if(option == selectedOption) {
            selectedOption = null;
        } else {
            arcLayout.showArc(selectedOption == null);
            selectedOption = option;
        }
    }

    /**
     * Resets every item except the reset item.
     */
    private void refreshItems() {

        // Only registered items are reset, and every entry other than RESET must be an
        // ArcProItemLayout or the cast fails.
        for( Object key: itemMap.keySet() ){
            ProItem option = (ProItem)key;

            if( option != ProItem.RESET ){
                ArcProItemLayout item = (ArcProItemLayout)itemMap.get(option);
                item.resetToDefault();
            }
        }
    }

    /**
     * Hides the arcs and clears the arc layout before deselecting, but only when something is
     * selected; otherwise it just leaves selectedOption null.
     */
    public void resetSelection() {
        if( selectedOption != null ){
            arcLayout.hideArcs(true);
            arcLayout.clear();
            ((ProItemLayout) itemMap.get(selectedOption)).setSelected(false);
        }
        selectedOption = null;
    }

    @Override
    public void updateIndex(int index, boolean isHorizontalAxisInverted){
        // Walks the fixed options array rather than itemMap, so disabled items also follow the
        // orientation; null items are skipped for the period before inflation.
        for(ProItem option: options){
            ProItemLayout item = getItem(option);

            if(item != null) {
                item.updateIndex(index,isHorizontalAxisInverted);
            }
        }
    }

    /**
     * Clears and hides every registered item, then empties itemMap; afterwards setEnabled,
     * setNumbed, setCameraAppController and reset reach no item until initItems runs again.
     */
    public void clear(){
        for( Object key: itemMap.keySet() ){
            ProItem option = (ProItem)key;
            ProItemLayout item = (ProItemLayout)itemMap.get(option);
            item.clear();
            item.setVisibility(View.GONE);

            if( selectedOption != null && option == selectedOption){
                item.setSelected(false);
            }
        }
        selectedOption = null;
        itemMap.clear();
    }

    protected LayoutHelper getLayoutHelper() {
        return this.layoutHelper;
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();

        resetItem = (ResetProItemLayout) this.findViewById(R.id.pro_item_layout_reset);
        focusDistanceItem = (FocusDistanceProItemLayout) this.findViewById(R.id.pro_item_layout_focus_distance);
        exposureTimeItem = (ExposureTimeProItemLayout) this.findViewById(R.id.pro_item_layout_exposure_time);
        sensitivityItem = (SensitivityProItemLayout) this.findViewById(R.id.pro_item_layout_sensitivity);
        exposureCompensationItem = (ExposureCompensationProItemLayout) this.findViewById(R.id.pro_item_layout_exposure_compensation);
        colorTemperatureItem = (ColorTemperatureProItemLayout) this.findViewById(R.id.pro_item_layout_color_temperature);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Without a helper the layout measures normally; with one, both dimensions are forced
        // EXACTLY to the helper's rectangle, truncated toward zero, so 360.7 by 120.2 becomes 360
        // by 120.
        if( this.getLayoutHelper() == null ){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            DebugLog.d("ProMenuLayout","Layout helper needs to be set first.");
            return;
        }

        RectF size = this.getLayoutHelper().getLayoutRect();

        super.onMeasure(
                MeasureSpec.makeMeasureSpec((int)size.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int)size.height(), MeasureSpec.EXACTLY));
    }

    /**
     * Only a changed controller is pushed, and only to items already in itemMap; items registered
     * by a later initItems do not get it from here, and a repeat call with the same controller
     * does nothing.
     */
    public void setCameraAppController(CameraAppController cameraAppController){
        if( cameraAppController != this.cameraAppController ){
            this.cameraAppController = cameraAppController;

            for( Object key: itemMap.keySet() ){
                ProItem option = (ProItem)key;
                ProItemLayout item = (ProItemLayout)itemMap.get(option);
                item.setCameraAppController(cameraAppController);
            }
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Items outside itemMap are not touched, so an item that came up disabled stays disabled.
        for( Object key: itemMap.keySet() ){
            ProItem option = (ProItem)key;
            ProItemLayout item = (ProItemLayout)itemMap.get(option);
            item.setEnabled(enabled);
        }
    }

    /**
     * Only stores the helper; the new size takes effect on the next measure pass, which this
     * method does not request.
     */
    public void setLayoutHelper(LayoutHelper newLayoutHelper){
        if( this.layoutHelper != newLayoutHelper){
            this.layoutHelper = newLayoutHelper;
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        for( Object key: itemMap.keySet() ){
            ProItem option = (ProItem)key;
            ProItemLayout item = (ProItemLayout)itemMap.get(option);
            item.setNumbed(numbed);
        }
    }

    public void setProMenuListener(ProMenuListener proMenuListener){
        this.proMenuListener = proMenuListener;
    }

    /**
     * Each case casts to a concrete layout type, so the ProItem must match the view getItem pairs
     * with it; other constants are ignored.
     */
    private void bindListener(ProItem option, ProItemLayout proItem) {
        switch(option){
            case RESET:
                ((ResetProItemLayout)proItem).setResetProItemListener(resetListener);
                break;
            case FOCUS_DISTANCE:
                ((FocusDistanceProItemLayout)proItem).setFocusDistanceProItemListener(focusDistanceListener);
                break;
            case EXPOSURE_TIME:
                ((ExposureTimeProItemLayout)proItem).setExposureTimeProItemListener(exposureTimeListener);
                break;
            case SENSITIVITY:
                ((SensitivityProItemLayout)proItem).setSensitivityProItemListener(sensitivityListener);
                break;
            case EXPOSURE_COMPENSATION:
                ((ExposureCompensationProItemLayout)proItem).setExposureCompensationProItemListener(exposureCompensationListener);
                break;
            case COLOR_TEMPERATURE:
                ((ColorTemperatureProItemLayout)proItem).setColorTemperatureProItemListener(colorTemperatureListener);
                break;
            default:
                break;
        }
    }

    /**
     * Must run after inflation and before the bulk methods, since it fills itemMap; it also
     * rebuilds the notice texts and stores the arc layout used by selection and reset.
     */
    public void initItems(CaptureState captureState, FeatureSet features, ProArcLayout arcLayout) {

        this.arcLayout = arcLayout;

        Resources res = getContext().getResources();
        String autoText = res.getString(R.string.manual_setting_auto);

        // Each notice fills the same format resource with an item label and its default value: ISO
        // and shutter use the localized auto text, EV uses "0".
        isoResetText = res.getString(R.string.tools_setting_reset_to_default, getContext().getResources().getString(R.string.iso), autoText);
        exposureValueResetText = res.getString(R.string.tools_setting_reset_to_default, getContext().getResources().getString(R.string.abbreviation_of_exposure_value), "0");
        shutterResetText = res.getString(R.string.tools_setting_reset_to_default, getContext().getResources().getString(R.string.shutter_speed), autoText);
        // Used when both shutter and ISO are forced back to auto, the two notices on separate
        // lines.
        allResetText = shutterResetText+"\n"+isoResetText;

        // Cleared first so a repeat call rebuilds the map from the current features instead of
        // keeping stale entries.
        itemMap.clear();

        for( ProItem option: options ){
            ProItemLayout item = getItem(option);
            if( item != null ){
                // Arc-based items also receive the arc layout; the others use the base initItem.
                if( item instanceof ArcProItemLayout ) {
                    ((ArcProItemLayout) item).initItem(option, captureState, features, this.arcLayout);
                }
                else{
                    item.initItem(option,captureState,features);
                }
                this.bindListener(option, item);
                // Items are shown even when they come up disabled, but only enabled ones are
                // registered, so disabled items are left out of reset, selection lookups and the
                // bulk setters.
                item.setVisibility(View.VISIBLE);

                if ( item.isEnabled() ){
                    itemMap.put(option, item);
                }
            }
        }
    }

}
