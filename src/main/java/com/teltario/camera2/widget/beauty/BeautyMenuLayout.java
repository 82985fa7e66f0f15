/*
 * A beauty options menu that shows one item view per beauty feature the current mode supports and
 * tracks a single selected item. initialize chooses that item: auto when auto beautify is
 * supported and on, otherwise the mode's default. It then sets up, shows and wires each supported
 * item view, and clear undoes this. Item listeners feed two selection paths. Choosing auto hides
 * the shared arc control and resets the arc items, while choosing any other item shows the arc and
 * switches auto beautify off. Parameter and feature-state changes are forwarded to one optional
 * BeautyMenuListener.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.teltario.camera.R;
import com.teltario.camera2.CameraAppController;
import com.teltario.camera2.feature.AutoBeautifyMode;
import com.teltario.camera2.feature.BeautyFeatureRegistry.BeautyFeatureType;
import com.teltario.camera2.feature.EyeBeautyFeature;
import com.teltario.camera2.feature.RuddyBeautyFeature;
import com.teltario.camera2.feature.SlenderBeautyFeature;
import com.teltario.camera2.feature.SoftSkinBeautyFeature;
import com.teltario.camera2.feature.WhiteSkinBeautyFeature;
import com.teltario.camera2.mode.CameraModeConfig;
import com.teltario.camera2.settings.CameraSettings;
import com.teltario.camera2.util.CameraLog;
import com.teltario.camera2.widget.OrientationAware;
import com.teltario.camera2.widget.beauty.BeautyItemView.BeautyItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyMenuLayout extends LinearLayout implements OrientationAware {

    /**
     * The fixed order in which features are checked. getSupportedItems keeps this order, so
     * initialize sets up items in this sequence.
     */
    private static final BeautyFeatureType SUPPORTED_FEATURES[] = new BeautyFeatureType[] {
            BeautyFeatureType.AUTO_BEAUTIFY_FEATURE,
            BeautyFeatureType.RUDDY_BEAUTIFY_FEATURE,
            BeautyFeatureType.SOFT_SKIN_BEAUTIFY_FEATURE,
            BeautyFeatureType.WHITE_SKIN_BEAUTIFY_FEATURE,
            BeautyFeatureType.EYE_BEAUTIFY_FEATURE,
            BeautyFeatureType.SLENDER_BEAUTIFY_FEATURE,
    };

    private AutoBeautyItemLayout autoItem;
    private RuddyBeautyItemLayout ruddyItem;
    private SoftSkinBeautyItemLayout softSkinItem;
    private WhiteSkinBeautyItemLayout whiteSkinItem;
    private EyeBeautyItemLayout eyeItem;
    private SlenderBeautyItemLayout slenderItem;

    /**
     * Holds only the items set up by the last successful initialize. Every loop over items and
     * every lookup of the selected item reads this map, so it is empty before initialize and after
     * clear.
     */
    private Map<BeautyItemType, BeautyItemView> itemViews = new HashMap<>();
    /**
     * Null before initialize, after clear, and when initialize fails. In those cases show does
     * nothing and hide only hides the layout.
     */
    private BeautyItemType selectedItem = null;
    private BeautyArcLayout arcLayout;
    private CameraAppController cameraAppController;
    /**
     * May be null. Each notify method checks it before calling.
     */
    private BeautyMenuListener menuListener = null;

    /**
     * Auto is the only item routed to selectAutoItem. The five listeners below send selections to
     * selectOtherItem and pass their feature states through unchanged.
     */
    private AutoBeautyItemLayout.AutoBeautyItemListener autoItemListener
            = new AutoBeautyItemLayout.AutoBeautyItemListener() {
        @Override
        public void onItemSelected(BeautyItemType itemType, String param) {
            selectAutoItem(itemType, param);
        }

        @Override
        public void onFeatureChanged(AutoBeautifyMode.AutoBeautifyState state) {
            notifyAutoStateChanged(state);
        }
    };

    private RuddyBeautyItemLayout.RuddyBeautyItemListener ruddyItemListener
            = new RuddyBeautyItemLayout.RuddyBeautyItemListener() {
        @Override
        public void onItemSelected(BeautyItemType itemType, String param) {
            selectOtherItem(itemType, param);
        }

        @Override
        public void onFeatureChanged(RuddyBeautyFeature.State state) {
            notifyFeatureChanged(state);
        }
    };

    private SoftSkinBeautyItemLayout.SoftSkinBeautyItemListener softSkinItemListener
            = new SoftSkinBeautyItemLayout.SoftSkinBeautyItemListener() {
        @Override
        public void onItemSelected(BeautyItemType itemType, String param) {
            selectOtherItem(itemType, param);
        }

        @Override
        public void onFeatureChanged(SoftSkinBeautyFeature.State state) {
            notifyFeatureChanged(state);
        }
    };

    private WhiteSkinBeautyItemLayout.WhiteSkinBeautyItemListener whiteSkinItemListener
            = new WhiteSkinBeautyItemLayout.WhiteSkinBeautyItemListener() {
        @Override
        public void onItemSelected(BeautyItemType itemType, String param) {
            selectOtherItem(itemType, param);
        }

        @Override
        public void onFeatureChanged(WhiteSkinBeautyFeature.State state) {
            notifyFeatureChanged(state);
        }
    };

    private EyeBeautyItemLayout.EyeBeautyItemListener eyeItemListener
            = new EyeBeautyItemLayout.EyeBeautyItemListener() {
        @Override
        public void onItemSelected(BeautyItemType itemType, String param) {
            selectOtherItem(itemType, param);
        }

        @Override
        public void onFeatureChanged(EyeBeautyFeature.State state) {
            notifyFeatureChanged(state);
        }
    };

    private SlenderBeautyItemLayout.SlenderBeautyItemListener slenderItemListener
            = new SlenderBeautyItemLayout.SlenderBeautyItemListener() {
        @Override
        public void onItemSelected(BeautyItemType itemType, String param) {
            selectOtherItem(itemType, param);
        }

        @Override
        public void onFeatureChanged(SlenderBeautyFeature.State state) {
            notifyFeatureChanged(state);
        }
    };

    /**
     * Receives the chosen item's parameter on every selection, including a repeat tap on the
     * current item, and each feature's state changes.
     */
    public interface BeautyMenuListener {
        void onParamChanged(String param);
        void onFeatureChanged(AutoBeautifyMode.AutoBeautifyState state);
        void onFeatureChanged(RuddyBeautyFeature.State state);
        void onFeatureChanged(SoftSkinBeautyFeature.State state);
        void onFeatureChanged(WhiteSkinBeautyFeature.State state);
        void onFeatureChanged(EyeBeautyFeature.State state);
        void onFeatureChanged(SlenderBeautyFeature.State state);
    }

    public BeautyMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts require each id to belong to the matching item layout type. These fields hold
        // every item view, while itemViews holds only the supported ones.
        autoItem = (AutoBeautyItemLayout) findViewById(R.id.beauty_item_layout_auto);
        ruddyItem = (RuddyBeautyItemLayout) findViewById(R.id.beauty_item_layout_ruddy);
        softSkinItem = (SoftSkinBeautyItemLayout) findViewById(R.id.beauty_item_layout_soft_skin);
        whiteSkinItem = (WhiteSkinBeautyItemLayout) findViewById(R.id.beauty_item_layout_white_skin);
        eyeItem = (EyeBeautyItemLayout) findViewById(R.id.beauty_item_layout_eye);
        slenderItem = (SlenderBeautyItemLayout) findViewById(R.id.beauty_item_layout_slender);
    }

    /**
     * Returns false when auto beautify is not active and the mode's default feature is
     * unsupported. In that case it leaves every item view untouched, though the arc layout has
     * already been stored.
     */
    public boolean initialize(CameraModeConfig config, CameraSettings settings, BeautyArcLayout arcLayout) {
        this.arcLayout = arcLayout;

        // Auto takes precedence over the mode default only when the mode supports it and the
        // settings say it is on.
        if (isAutoBeautifyOn(config, settings)) {
            selectedItem = BeautyItemType.AUTO;
        } else {
            selectedItem = getDefaultSelectedItem(config);
            if (selectedItem == null) {
                CameraLog.e(TAG, "Initialize "
                        + BeautyMenuLayout.class.getSimpleName()
                        + " error! Default selected beauty item id is not supported in mode "
                        + config.getMode().toString());
                return false;
            }
        }

        // A supported type whose view is null is skipped, so the map can hold fewer entries than
        // this list.
        List<BeautyItemType> items = getSupportedItems(config);
        // Cleared first so that a second initialize rebuilds the map instead of adding to its old
        // entries.
        itemViews.clear();
        for (BeautyItemType itemType : items) {
            BeautyItemView itemView = getItemView(itemType);
            if (itemView != null) {
                // Arc items also receive the shared arc layout, which the selection paths later
                // show, hide and clear.
                if (itemView instanceof ArcBeautyItemView) {
                    ((ArcBeautyItemView) itemView).initWithArcLayout(itemType, settings, config, this.arcLayout);
                } else {
                    itemView.init(itemType, settings, config);
                }
                attachListener(itemType, itemView);
                itemView.setVisibility(View.VISIBLE);
                if (itemType == selectedItem) {
                    CameraLog.d(TAG, "init beauty item: " + itemType.toString() + " as selected");
                    itemView.setSelected(true);
                }
                itemViews.put(itemType, itemView);
            }
        }
        return true;
    }

    /**
     * Undoes initialize. Each item releases its state and is hidden, and the selected one is also
     * unselected. Afterwards the loops and show do nothing until the next initialize.
     */
    public void clear() {
        for (BeautyItemType itemType : itemViews.keySet()) {
            BeautyItemView itemView = itemViews.get(itemType);
            itemView.clear();
            itemView.setVisibility(View.GONE);
            if (selectedItem != null && itemType == selectedItem) {
                itemView.setSelected(false);
            }
        }

        // Reset only after the loop, because the loop reads both the selection and the map.
        selectedItem = null;
        itemViews.clear();
    }

    public void setCameraAppController(CameraAppController cameraAppController) {
        // An unchanged reference returns early. Otherwise the controller is pushed to each item
        // currently in the map.
        if (cameraAppController == this.cameraAppController) {
            return;
        }
        this.cameraAppController = cameraAppController;

        for (BeautyItemType itemType : itemViews.keySet()) {
            itemViews.get(itemType).setCameraAppController(cameraAppController);
        }
    }

    @Override
    public void setOrientation(int degree, boolean animation) {
        for (BeautyItemType itemType : itemViews.keySet()) {
            itemViews.get(itemType).setOrientation(degree, animation);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Sets the layout's own enabled flag, then mirrors it onto each supported item.
        super.setEnabled(enabled);
        for (BeautyItemType itemType : itemViews.keySet()) {
            itemViews.get(itemType).setEnabled(enabled);
        }
    }

    /**
     * The selected item gets its show hook before the layout becomes visible. With no selection,
     * visibility is left unchanged.
     */
    public void show() {
        if (selectedItem != null) {
            itemViews.get(selectedItem).onMenuShow();
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (selectedItem != null) {
            itemViews.get(selectedItem).onMenuHide();
        }
        // Unlike show, this hides the layout even when nothing is selected.
        setVisibility(GONE);
    }

    public void setBeautyMenuListener(BeautyMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Both conditions are needed: a saved on-state is ignored when the mode does not support auto
     * beautify.
     */
    private boolean isAutoBeautifyOn(CameraModeConfig config, CameraSettings settings) {
        boolean isSupported = isFeatureSupported(config, BeautyFeatureType.AUTO_BEAUTIFY_FEATURE);
        boolean isOn = settings.getAutoBeautifyState() == AutoBeautifyMode.AutoBeautifyState.AUTO_BEAUTIFY_ON;
        return (isSupported && isOn);
    }

    private boolean isFeatureSupported(CameraModeConfig config, BeautyFeatureType feature) {
        // A null feature counts as unsupported without asking the config.
        if (feature == null) {
            return false;
        }
        return config.isFeatureSupported(feature);
    }

    private List<BeautyItemType> getSupportedItems(CameraModeConfig config) {
        List<BeautyItemType> itemTypes = new ArrayList<>();
        for (BeautyFeatureType feature : SUPPORTED_FEATURES) {
            if (isFeatureSupported(config, feature)) {
                itemTypes.add(BeautyItemView.fromFeature(feature));
            }
        }
        return itemTypes;
    }

    /**
     * Returns null when the mode's default feature is unsupported, and that makes initialize
     * return false.
     */
    private BeautyItemType getDefaultSelectedItem(CameraModeConfig config) {
        BeautyFeatureType feature = config.getFeatureConfig().getDefaultSelectedFeature();
        CameraLog.d(TAG, "Default selected feature id = " + feature.toString());
        if (isFeatureSupported(config, feature)) {
            return BeautyItemView.fromFeature(feature);
        }
        return null;
    }

    /**
     * Maps each item type to the view found at inflate. Any other type gives null, which
     * initialize skips.
     */
    private BeautyItemView getItemView(BeautyItemType itemType) {
        BeautyItemView view = null;
        switch (itemType) {
            case AUTO:
                view = autoItem;
                break;
            case RUDDY:
                view = ruddyItem;
                break;
            case SOFT_SKIN:
                view = softSkinItem;
                break;
            case WHITE_SKIN:
                view = whiteSkinItem;
                break;
            case EYE:
                view = eyeItem;
                break;
            case SLENDER:
                view = slenderItem;
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Each cast matches its case, because getItemView returns the field of the same type for each
     * item type.
     */
    private void attachListener(BeautyItemType itemType, BeautyItemView itemView) {
        switch (itemType) {
            case AUTO:
                ((AutoBeautyItemLayout) itemView).setAutoBeautyItemListener(autoItemListener);
                break;
            case RUDDY:
                ((RuddyBeautyItemLayout) itemView).setRuddyBeautyItemListener(ruddyItemListener);
                break;
            case SOFT_SKIN:
                ((SoftSkinBeautyItemLayout) itemView).setSoftSkinBeautyItemListener(softSkinItemListener);
                break;
            case WHITE_SKIN:
                ((WhiteSkinBeautyItemLayout) itemView).setWhiteSkinBeautyItemListener(whiteSkinItemListener);
                break;
            case EYE:
                ((EyeBeautyItemLayout) itemView).setEyeBeautyItemListener(eyeItemListener);
                break;
            case SLENDER:
                ((SlenderBeautyItemLayout) itemView).setSlenderBeautyItemListener(slenderItemListener);
                break;
            default:
                break;
        }
    }

    /**
     * Switching to auto clears and hides the arc, unselects the previous item and resets every arc
     * item. Choosing auto again when it is already selected only forwards the parameter.
     */
    private void selectAutoItem(BeautyItemType itemType, String param) {
        if (selectedItem != itemType) {
            arcLayout.clear();
            arcLayout.hideArc();
            // Precondition: the previous selection is a key in itemViews. Otherwise get returns
            // null at this call.
            itemViews.get(selectedItem).setSelected(false);
            selectedItem = itemType;
            refreshItems();
        }
        // Forwarded whether or not the selection changed, so repeated taps on one item still
        // report its parameter.
        notifyParamChanged(param);
    }

    /**
     * Any change to a non-auto item, including a change away from auto, unselects the old item,
     * shows the arc and switches auto beautify off if it was on.
     */
    private void selectOtherItem(BeautyItemType itemType, String param) {
        if (selectedItem != itemType) {
            itemViews.get(selectedItem).setSelected(false);
            arcLayout.showArc();
            selectedItem = itemType;
            resetAutoBeauty();
        }
        notifyParamChanged(param);
    }

    private void notifyParamChanged(String param) {
        if (menuListener != null) {
            menuListener.onParamChanged(param);
        }
    }

    private void notifyAutoStateChanged(AutoBeautifyMode.AutoBeautifyState state) {
        if (menuListener != null) {
            menuListener.onFeatureChanged(state);
        }
    }

    private void notifyFeatureChanged(RuddyBeautyFeature.State state) {
        if (menuListener != null) {
            menuListener.onFeatureChanged(state);
        }
    }

    private void notifyFeatureChanged(SoftSkinBeautyFeature.State state) {
        if (menuListener != null) {
            menuListener.onFeatureChanged(state);
        }
    }

    private void notifyFeatureChanged(WhiteSkinBeautyFeature.State state) {
        if (menuListener != null) {
            menuListener.onFeatureChanged(state);
        }
    }

    private void notifyFeatureChanged(EyeBeautyFeature.State state) {
        if (menuListener != null) {
            menuListener.onFeatureChanged(state);
        }
    }

    private void notifyFeatureChanged(SlenderBeautyFeature.State state) {
        if (menuListener != null) {
            menuListener.onFeatureChanged(state);
        }
    }

    /**
     * Resets the arc of each arc-capable item in the map and leaves other items alone. Only the
     * switch to auto calls this.
     */
    private void refreshItems() {
        for (BeautyItemType itemType : itemViews.keySet()) {
            BeautyItemView itemView = itemViews.get(itemType);
            if (itemView instanceof ArcBeautyItemView) {
                ((ArcBeautyItemView) itemView).resetArc();
            }
        }
    }

    /**
     * Reads auto's view from the map rather than the field, so a mode without auto support finds
     * nothing here.
     */
    private void resetAutoBeauty() {
        AutoBeautyItemLayout autoItem = (AutoBeautyItemLayout) itemViews.get(BeautyItemType.AUTO);
        // Turning auto off only happens while it is on, so switching between two other items
        // changes nothing here.
        if (autoItem != null && autoItem.isAutoBeautyOn()) {
            autoItem.turnOffAutoBeauty();
        }
    }

    private static final String TAG = "BeautyMenuLayout";
}
