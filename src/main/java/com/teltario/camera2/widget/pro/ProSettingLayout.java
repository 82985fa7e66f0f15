/*
 * Combines a ProArcLayout and a ProMenuLayout found among its inflated children into one
 * pro-settings panel and relays their events to a single ProSettingListener. Menu and arc events
 * reach this layout through ProSettingMenuListener and ProSettingArcListener, both built with this
 * instance, and leave through the package-private notify methods, which do nothing while no
 * listener is set. initItems wires both children and clear unwires them; most other methods
 * delegate straight to the children and assume onFinishInflate has already found them.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.CameraAppController;
import app.camera.core.capture.CaptureState;
import app.camera.core.config.FeatureSet;
import app.camera.core.feature.ColorTemperatureFeature;
import app.camera.core.feature.ExposureCompensationFeature;
import app.camera.core.feature.ExposureTimeFeature;
import app.camera.core.feature.FocusDistanceFeature;
import app.camera.core.feature.SensitivityFeature;
import app.camera.core.util.LayoutAnimator;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.LayoutHelper;
import com.teltario.camera2.widget.OrientationListener;

public class ProSettingLayout extends BaseLinearLayout implements OrientationListener{

    /**
     * Same callbacks as the menu listener plus onArcToggled, which passes whether the arc is open.
     */
    public interface ProSettingListener{
        void onOptionSelected(FocusDistanceFeature.FocusDistanceOption option);
        void onOptionSelected(SensitivityFeature.SensitivityOption option);
        void onOptionSelected(ExposureTimeFeature.ExposureTimeOption option);
        void onOptionSelected(ExposureCompensationFeature.ExposureCompensationOption option);
        void onOptionSelected(ColorTemperatureFeature.ColorTemperatureOption option);
        void onTextChanged(String itemText);
        void onArcToggled(boolean isArcOpened);
        void onReset();
    }

    private CameraAppController cameraAppController;
    private LayoutHelper layoutHelper = null;
    private ProSettingListener proSettingListener = null;

    private ProArcLayout arcLayout;
    private ProMenuLayout proMenuLayout;

    private ProMenuLayout.ProMenuListener menuListener = new ProSettingMenuListener(this);

    private ProArcLayout.ProArcLayoutListener arcListener = new ProSettingArcListener(this);

    public ProSettingLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    void notifyReset(){
        if( proSettingListener != null ){
            proSettingListener.onReset();
        }
    }

    void notifyArcToggled(boolean isArcOpened){
        if( proSettingListener != null ){
            proSettingListener.onArcToggled(isArcOpened);
        }
    }

    void notifyOption(FocusDistanceFeature.FocusDistanceOption option){
        if( proSettingListener != null ){
            proSettingListener.onOptionSelected(option);
        }
    }

    void notifyOption(SensitivityFeature.SensitivityOption option){
        if( proSettingListener != null ){
            proSettingListener.onOptionSelected(option);
        }
    }

    void notifyOption(ExposureTimeFeature.ExposureTimeOption option){
        if( proSettingListener != null ){
            proSettingListener.onOptionSelected(option);
        }
    }

    void notifyOption(ExposureCompensationFeature.ExposureCompensationOption option){
        if( proSettingListener != null ){
            proSettingListener.onOptionSelected(option);
        }
    }

    void notifyOption(ColorTemperatureFeature.ColorTemperatureOption option){
        if( proSettingListener != null ){
            proSettingListener.onOptionSelected(option);
        }
    }

    void notifyItemText(String itemText){
        if( proSettingListener != null ){
            proSettingListener.onTextChanged(itemText);
        }
    }

    /**
     * Inverts the arc layout's visibility check, so it reads true while no current arc is shown.
     */
    public boolean isArcEmpty() {
        return !arcLayout.isCurrentArcVisible();
    }

    public void resetSelection() {
        proMenuLayout.resetSelection();
    }

    public void showLayout(){
        LayoutAnimator.show(this);
    }

    public void hideLayout(){
        LayoutAnimator.hide(this);
    }

    @Override
    public void updateIndex(int index, boolean isHorizontalAxisInverted){
        proMenuLayout.updateIndex(index,isHorizontalAxisInverted);
    }

    /**
     * Both child listeners are detached after clearing, so no callbacks reach this layout until
     * initItems attaches them again.
     */
    public void clear() {
        proMenuLayout.clear();
        proMenuLayout.setProMenuListener(null);
        arcLayout.clear();
        arcLayout.setProArcLayoutListener(null);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();

        arcLayout = (ProArcLayout) this.findViewById(R.id.pro_arc_layout);
        proMenuLayout = (ProMenuLayout) this.findViewById(R.id.pro_menu_layout);
    }

    /**
     * Forwards only when the controller changes; the menu passes it on only to items it has
     * already registered, so this belongs after initItems.
     */
    public void setCameraAppController(CameraAppController cameraAppController){
        if( cameraAppController != this.cameraAppController ){
            this.cameraAppController = cameraAppController;
            proMenuLayout.setCameraAppController(cameraAppController);
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        arcLayout.setEnabled(enabled);
        proMenuLayout.setEnabled(enabled);
    }

    /**
     * The helper is forwarded only once the menu exists; if it is set before inflation the menu
     * misses it, and a later call with the same helper is skipped by the equality check.
     */
    public void setLayoutHelper(LayoutHelper newLayoutHelper){
        if( this.layoutHelper != newLayoutHelper){
            this.layoutHelper = newLayoutHelper;
            if( proMenuLayout != null) {
                proMenuLayout.setLayoutHelper(newLayoutHelper);
            }
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        arcLayout.setNumbed(numbed);
        proMenuLayout.setNumbed(numbed);
    }

    public void setProSettingListener(ProSettingListener proSettingListener){
        this.proSettingListener = proSettingListener;
    }

    /**
     * The arc layout is initialised and wired first because the menu keeps it for selection and
     * reset; the menu listener is attached only after the menu items have been initialised and
     * bound.
     */
    public void initItems(CaptureState captureState, FeatureSet features) {
        arcLayout.init();
        arcLayout.setProArcLayoutListener(arcListener);

        proMenuLayout.initItems(captureState,features,arcLayout);
        proMenuLayout.setProMenuListener(menuListener);
    }

}
