/*
 * Builds the beauty settings panel from a feature set: each feature that is present gets its item
 * view, which is initialized, given a listener of its own type, shown, and stored in itemLayouts
 * under its key. initialize then chooses the starting selection and returns false if none can be
 * used. The select methods move the selection, reset the shared arc layout and report the new
 * title. Option and status changes go out through one CatalogListener. Enable, numb and controller
 * calls are passed to every registered item, and clear unregisters them all so that initialize can
 * run again.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import camera.app.core.CameraAppController;
import camera.app.core.feature.BeautifyFeature;
import camera.app.core.feature.EyeFeature;
import camera.app.core.feature.FeatureKeys;
import camera.app.core.feature.OptionFeature;
import camera.app.core.feature.RuddyFeature;
import camera.app.core.feature.SlenderFeature;
import camera.app.core.feature.SoftSkinFeature;
import camera.app.core.feature.WhiteSkinFeature;
import camera.app.core.mode.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.LayoutHelper;
import com.teltario.camera2.widget.OrientationListener;
import com.teltario.camera2.widget.beauty.BaseItemLayout.ItemKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyCatalogLayout extends BaseLinearLayout implements OrientationListener {
    private BeautyModeItemLayout modeItemLayout;
    private AutoBeautyItemLayout autoItemLayout;
    private RuddyBeautyItemLayout ruddyItemLayout;
    private SoftSkinBeautyItemLayout softSkinItemLayout;
    private WhiteSkinBeautyItemLayout whiteSkinItemLayout;
    private EyeBeautyItemLayout eyeItemLayout;
    private SlenderBeautyItemLayout slenderItemLayout;
    private BeautyArcLayout arcLayout;
    /**
     * Maps ItemKey to BaseItemLayout and holds only items whose feature is present; every
     * pass-through loop goes over it, so items not registered are never touched.
     */
    private Map itemLayouts = new HashMap();
    /**
     * Null before initialize and after clear.
     */
    private ItemKey selectedItemId = null;
    /**
     * Null until setLayoutHelper is called; onMeasure uses default measuring while it is null.
     */
    private LayoutHelper layoutHelper = null;
    private CatalogListener catalogListener = null;
    /**
     * The listener objects are created once per catalog and attached again on each initialize.
     */
    private BeautyModeItemLayout.BeautyModeListener modeListener = new CatalogModeListener(this);
    private AutoBeautyItemLayout.AutoBeautyListener autoListener = new CatalogAutoListener(this);
    private RuddyBeautyItemLayout.RuddyBeautyItemListener ruddyListener = new CatalogRuddyListener(this);
    private SoftSkinBeautyItemLayout.SoftSkinBeautyItemListener softSkinListener = new CatalogSoftSkinListener(this);
    private WhiteSkinBeautyItemLayout.WhiteSkinBeautyItemListener whiteSkinListener = new CatalogWhiteSkinListener(this);
    private EyeBeautyItemLayout.EyeBeautyItemListener eyeListener = new CatalogEyeListener(this);
    private SlenderBeautyItemLayout.SlenderBeautyItemListener slenderListener = new CatalogSlenderListener(this);
    /**
     * This order sets the order in which initialize sets up items; the HashMap later iterates in
     * its own order, not this one.
     */
    private static final FeatureKeys.FeatureId[] catalogFeatures = {FeatureKeys.FeatureId.BEAUTIFY_MODE_FEATURE,
                                                                    FeatureKeys.FeatureId.AUTO_BEAUTIFY_FEATURE,
                                                                    FeatureKeys.FeatureId.RUDDY_BEAUTIFY_FEATURE,
                                                                    FeatureKeys.FeatureId.SOFT_SKIN_BEAUTIFY_FEATURE,
                                                                    FeatureKeys.FeatureId.WHITE_SKIN_BEAUTIFY_FEATURE,
                                                                    FeatureKeys.FeatureId.EYE_BEAUTIFY_FEATURE,
                                                                    FeatureKeys.FeatureId.SLENDER_BEAUTIFY_FEATURE};
    private CameraAppController cameraAppController;

    public BeautyCatalogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example, a feature set with only the mode and ruddy features gives [MODE, RUDDY].
     */
    private List getAvailableItemIds(FeatureSet featureSet) {
        List availableItems = new ArrayList();
        FeatureKeys.FeatureId[] featureIds = catalogFeatures;
        int j = featureIds.length;
        for (int i = 0; i < j; i++) {
            FeatureKeys.FeatureId featureId = featureIds[i];
            if (isFeatureEnabled(featureSet, featureId))
                availableItems.add(BaseItemLayout.toItemKey(featureId));
        }
        return availableItems;
    }

    /**
     * Guards against a null id, because the config's default feature id may be null.
     */
    private boolean isFeatureEnabled(FeatureSet featureSet, FeatureKeys.FeatureId featureId) {
        if (featureId == null)
            return false;
        return featureSet.hasFeature(featureId);
    }

    /**
     * Returns null when the config's default feature is not in the set.
     */
    private ItemKey getDefaultItemId(FeatureSet featureSet) {
        FeatureKeys.FeatureId featureId = featureSet.getConfig().getDefaultFeatureId();
        DebugLog.d(BeautyCatalogLayout.class.getSimpleName(), "Default selected feature id = " + featureId);
        if (isFeatureEnabled(featureSet, featureId))
            return BaseItemLayout.toItemKey(featureId);
        return null;
    }

    /**
     * Returns null for any key not listed here.
     */
    private BaseItemLayout getItemView(ItemKey id) {
        switch (id) {
            case MODE:
                return modeItemLayout;
            case AUTO:
                return autoItemLayout;
            case RUDDY:
                return ruddyItemLayout;
            case SOFT_SKIN:
                return softSkinItemLayout;
            case WHITE_SKIN:
                return whiteSkinItemLayout;
            case EYE:
                return eyeItemLayout;
            case SLENDER:
                return slenderItemLayout;
        }
        return null;
    }

    /**
     * Both conditions are required; an AUTO_BEAUTIFY_ON option counts as off when the auto feature
     * is missing.
     */
    private boolean isAutoBeautifyEnabled(FeatureSet featureSet, CaptureState config) {
        boolean autoFeatureEnabled = isFeatureEnabled(featureSet, FeatureKeys.FeatureId.AUTO_BEAUTIFY_FEATURE);
        boolean autoBeautifyEnabled = config.getBeautyOption() == OptionFeature.Option.AUTO_BEAUTIFY_ON;
        return autoFeatureEnabled && autoBeautifyEnabled;
    }

    /**
     * Only BeautyItemLayout instances are refreshed; plain BaseItemLayout items have no arc
     * graduations.
     */
    private void refreshArcGraduations() {
        for (Object key : itemLayouts.keySet()) {
            BaseItemLayout itemLayout = (BaseItemLayout)itemLayouts.get(key);
            if (itemLayout instanceof BeautyItemLayout)
                ((BeautyItemLayout)itemLayout).refresh();
        }
    }

    /**
     * Each cast matches the key because getItemView returns the field of that same type for each
     * key.
     */
    private void attachListener(ItemKey itemId, BaseItemLayout item) {
        switch (itemId) {
            case MODE:
                ((BeautyModeItemLayout)item).setBeautyModeItemListener(modeListener);
                break;
            case AUTO:
                ((AutoBeautyItemLayout)item).setAutoBeautyItemListener(autoListener);
                break;
            case RUDDY:
                ((RuddyBeautyItemLayout)item).setRuddyBeautyItemListener(ruddyListener);
                break;
            case SOFT_SKIN:
                ((SoftSkinBeautyItemLayout)item).setSoftSkinBeautyItemListener(softSkinListener);
                break;
            case WHITE_SKIN:
                ((WhiteSkinBeautyItemLayout)item).setWhiteSkinBeautyItemListener(whiteSkinListener);
                break;
            case EYE:
                ((EyeBeautyItemLayout)item).setEyeBeautyItemListener(eyeListener);
                break;
            case SLENDER:
                ((SlenderBeautyItemLayout)item).setSlenderBeautyItemListener(slenderListener);
                break;
        }
    }

    /**
     * Lookup goes through itemLayouts, so nothing happens when the auto item is not registered or
     * is already off.
     */
    private void uncheckAutoItem() {
        AutoBeautyItemLayout autoLayout = (AutoBeautyItemLayout)itemLayouts.get(ItemKey.AUTO);
        if ((autoLayout != null) && (autoLayout.isAutoBeautifyOn()))
            autoLayout.turnOffAutoBeautify();
    }

    final void notifyAutoBeautifyChanged(OptionFeature.Option newStatus) {
        if (catalogListener != null)
            catalogListener.onAutoBeautifyChanged(newStatus);
    }

    final void notifyCatalogReady() {
        if (catalogListener != null)
            catalogListener.onCatalogReady();
    }

    private void notifyTitleChanged(String title) {
        if (catalogListener != null)
            catalogListener.onTitleChanged(title);
    }

    void notifyRuddyOption(RuddyFeature.Option newOption) {
        if (catalogListener != null)
            catalogListener.onRuddyChanged(newOption);
    }

    void notifySoftSkinOption(SoftSkinFeature.Option newOption) {
        if (catalogListener != null)
            catalogListener.onSoftSkinChanged(newOption);
    }

    void notifyWhiteSkinOption(WhiteSkinFeature.Option newOption) {
        if (catalogListener != null)
            catalogListener.onWhiteSkinChanged(newOption);
    }

    void notifyEyeOption(EyeFeature.Option newOption) {
        if (catalogListener != null)
            catalogListener.onEyeChanged(newOption);
    }

    void notifySlenderOption(SlenderFeature.Option newOption) {
        if (catalogListener != null)
            catalogListener.onSlenderChanged(newOption);
    }

    /**
     * On a real change, the arcs are cleared and hidden, the old item is deselected, and
     * refreshArcGraduations then lets the beauty items fill the arc again. The title is reported
     * even when the same item is chosen again.
     */
    final void selectItemWithTitle(ItemKey newItemId, String title) {
        if (selectedItemId != newItemId) {
            arcLayout.clear();
            arcLayout.hideArcs();
            ((BaseItemLayout)itemLayouts.get(selectedItemId)).setSelected(false);
            selectedItemId = newItemId;
            refreshArcGraduations();
        }
        notifyTitleChanged(title);
    }

    /**
     * Unlike selectItemWithTitle, the arcs are kept and the current arc is shown again. That arc
     * belongs to the arc layout's own current item, which is not tied to selectedItemId. Auto
     * beautify is then switched off.
     */
    final void selectAutoItemWithTitle(ItemKey newItemId, String title) {
        if (selectedItemId != newItemId) {
            ((BaseItemLayout)itemLayouts.get(selectedItemId)).setSelected(false);
            arcLayout.showCurrentArc();
            selectedItemId = newItemId;
            uncheckAutoItem();
        }
        notifyTitleChanged(title);
    }

    /**
     * Same as selectItemWithTitle except that graduations are not refreshed, so the arcs stay
     * cleared and hidden.
     */
    final void selectItemSilently(ItemKey newItemId, String title) {
        if (selectedItemId != newItemId) {
            arcLayout.clear();
            arcLayout.hideArcs();
            ((BaseItemLayout)itemLayouts.get(selectedItemId)).setSelected(false);
            selectedItemId = newItemId;
        }
        notifyTitleChanged(title);
    }

    /**
     * After this every pass-through method reaches no items until initialize registers them again.
     */
    public void clear() {
        for (Object key : itemLayouts.keySet()) {
            BaseItemLayout itemLayout = (BaseItemLayout)itemLayouts.get(key);
            itemLayout.clear();
            itemLayout.setVisibility(GONE);
            if (selectedItemId != null && key == selectedItemId) {
                itemLayout.setSelected(false);
            }
        }
        selectedItemId = null;
        itemLayouts.clear();
    }

    protected LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Order matters: items are registered first, then the selection is chosen, then setBeautyMode
     * runs, because it reads itemLayouts. Selection flags are applied last.
     */
    public boolean initialize(FeatureSet featureSet, CaptureState captureState, BeautyArcLayout beautyArcLayout) {
        arcLayout = beautyArcLayout;
        List availableItems = getAvailableItemIds(featureSet);
        // Only the map is reset; views registered for an earlier feature set keep their current
        // visibility.
        itemLayouts.clear();
        for (Object key : availableItems) {
            BaseItemLayout item = getItemView((ItemKey)key);
            if (item != null) {
                // Beauty items also get the arc layout so that they can push their graduations
                // into it.
                if (item instanceof BeautyItemLayout) {
                    ((BeautyItemLayout)item).initialize((ItemKey)key, captureState, featureSet, arcLayout);
                }
                else {
                    item.initialize((ItemKey)key, captureState, featureSet);
                }
                attachListener((ItemKey)key, item);
                item.setVisibility(VISIBLE);
                itemLayouts.put(key, item);
            }
        }
        // Order of precedence: auto beautify on selects AUTO, otherwise the config default is
        // used; a mode that is off then overrides both. For example, auto on with the mode off
        // ends on MODE.
        if (isAutoBeautifyEnabled(featureSet, captureState)) {
            selectedItemId = ItemKey.AUTO;
        }
        else {
            selectedItemId = getDefaultItemId(featureSet);
        }
        if (isFeatureEnabled(featureSet, FeatureKeys.FeatureId.BEAUTIFY_MODE_FEATURE)) {

            if (captureState.getBeautifyMode() == BeautifyFeature.BeautifyMode.BEAUTIFY_OFF) {
                selectedItemId = ItemKey.MODE;
            }
            setBeautyMode(captureState.getBeautifyMode());
        }

        // Null means the default feature is absent and neither override applied; the items stay
        // registered and visible even though false is returned.
        if (selectedItemId == null) {
            DebugLog.e(BeautyCatalogLayout.class.getSimpleName(), "Initialize BeautyCatalogLayout error! Default selected beauty item id is not supported in mode " + featureSet.getModeId().toString());
            return false;
        }

        // Every item is deselected first, so exactly one item ends up selected.
        for (Object key : itemLayouts.keySet()) {
            BaseItemLayout item = (BaseItemLayout)itemLayouts.get(key);
            if (item != null) {
                item.setSelected(false);
                if (key == selectedItemId) {
                    DebugLog.d(BeautyCatalogLayout.class.getSimpleName(), "init beauty item: " + ((ItemKey)key).toString() + " as selected");
                    item.setSelected(true);
                    // Shows the arc of whichever beauty item last called setGraduations on the arc
                    // layout.
                    arcLayout.showCurrentArc();
                }
            }
        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        modeItemLayout = ((BeautyModeItemLayout)findViewById(R.id.beauty_mode_item_layout));
        autoItemLayout = ((AutoBeautyItemLayout)findViewById(R.id.beauty_item_layout_auto));
        ruddyItemLayout = ((RuddyBeautyItemLayout)findViewById(R.id.beauty_item_layout_ruddy));
        softSkinItemLayout = ((SoftSkinBeautyItemLayout)findViewById(R.id.beauty_item_layout_soft_skin));
        whiteSkinItemLayout = ((WhiteSkinBeautyItemLayout)findViewById(R.id.beauty_item_layout_white_skin));
        eyeItemLayout = ((EyeBeautyItemLayout)findViewById(R.id.beauty_item_layout_eye));
        slenderItemLayout = ((SlenderBeautyItemLayout)findViewById(R.id.beauty_item_layout_slender));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutHelper() == null) {
            // Without a helper the parent's specs are used as given.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            DebugLog.d(BeautyCatalogLayout.class.getSimpleName(), "Layout helper needs to be set first.");
        }
        else {
            // EXACTLY forces the view to the helper's bounds with fractions truncated. For
            // example, 719.6 x 1280.4 becomes 719 x 1280.
            RectF bounds = getLayoutHelper().getBounds();
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)bounds.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int)bounds.height(), View.MeasureSpec.EXACTLY));
        }
    }

    public void setBeautyCatalogListener(CatalogListener catalogListener) {
        this.catalogListener = catalogListener;
    }

    /**
     * For example, BEAUTIFY_OFF disables every registered BeautyItemLayout, and the mode item, if
     * registered, shows the same mode.
     */
    public void setBeautyMode(BeautifyFeature.BeautifyMode mode) {
        boolean modeOn = mode == BeautifyFeature.BeautifyMode.BEAUTIFY_ON;
        BaseItemLayout modeLayout = (BaseItemLayout)itemLayouts.get(ItemKey.MODE);
        if (modeLayout != null)
            modeLayout.setOption(mode);
        // Adjustable beauty items are only usable while beautify mode is on
        for (Object key : itemLayouts.keySet()) {
            BaseItemLayout l = (BaseItemLayout)itemLayouts.get(key);
            if (l instanceof BeautyItemLayout) {
                l.setEnabled(modeOn);
            }
        }
    }

    /**
     * Passes the controller on only when it changes; items registered by a later initialize do not
     * get it from this method.
     */
    public void setCameraAppController(CameraAppController controller) {
        if (controller != cameraAppController) {
            cameraAppController = controller;
            for (Object key : itemLayouts.keySet()) {
                BaseItemLayout item = (BaseItemLayout)itemLayouts.get(key);
                item.setCameraAppController(controller);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Object key : itemLayouts.keySet()) {
            BaseItemLayout l = (BaseItemLayout)itemLayouts.get(key);
            l.setEnabled(enabled);
        }
    }

    /**
     * Only stored here; it takes effect at the next measure pass.
     */
    public void setLayoutHelper(LayoutHelper updater) {
        if (layoutHelper != updater) {
            layoutHelper = updater;
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        for (Object key : itemLayouts.keySet()) {
            BaseItemLayout l = (BaseItemLayout)itemLayouts.get(key);
            l.setNumbed(numbed);
        }
    }

    @Override
    public void setNumbedAt(int direction, boolean numbed) {
        for (Object key : itemLayouts.keySet()) {
            BaseItemLayout item = (BaseItemLayout)itemLayouts.get(key);
            item.setNumbedAt(direction, numbed);
        }
    }

    /**
     * This setter and the ones below do nothing when their item is not registered for the current
     * feature set.
     */
    public void setRuddyOption(RuddyFeature.Option newOption) {
        BaseItemLayout ruddy = (BaseItemLayout)itemLayouts.get(ItemKey.RUDDY);
        if (ruddy != null)
            ruddy.setOption(newOption);
    }

    public void setSlenderOption(SlenderFeature.Option newOption) {
        BaseItemLayout beauty = (BaseItemLayout)itemLayouts.get(ItemKey.SLENDER);
        if (beauty != null)
            beauty.setOption(newOption);
    }

    public void setSoftSkinOption(SoftSkinFeature.Option newOption) {
        BaseItemLayout beauty = (BaseItemLayout)itemLayouts.get(ItemKey.SOFT_SKIN);
        if (beauty != null)
            beauty.setOption(newOption);
    }

    public void setWhiteSkinOption(WhiteSkinFeature.Option newOption) {
        BaseItemLayout beauty = (BaseItemLayout)itemLayouts.get(ItemKey.WHITE_SKIN);
        if (beauty != null) {
            beauty.setOption(newOption);
        }
    }

    public void setEyeOption(EyeFeature.Option newOption) {
        BaseItemLayout beauty = (BaseItemLayout)itemLayouts.get(ItemKey.EYE);
        if (beauty != null) {
            beauty.setOption(newOption);
        }
    }

    /**
     * Receives every change that comes out of the catalog; the notify methods call it only when
     * one is set.
     */
    public interface CatalogListener {

        void onAutoBeautifyChanged(OptionFeature.Option newStatus);

        void onCatalogReady();

        void onEyeChanged(EyeFeature.Option newOption);

        void onRuddyChanged(RuddyFeature.Option newOption);

        void onSlenderChanged(SlenderFeature.Option newOption);

        void onSoftSkinChanged(SoftSkinFeature.Option newOption);

        void onTitleChanged(String title);

        void onWhiteSkinChanged(WhiteSkinFeature.Option newOption);
    }
}
