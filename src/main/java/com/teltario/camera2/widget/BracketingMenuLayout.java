/*
 * Holds a menu of five bracketing items, one off choice and four EV step choices. onFinishInflate
 * looks up the items, and init attaches one shared click handler that maps the clicked view back
 * to its mode and forwards it to the bracketing listener. updateFeatures reads the bracketing
 * feature from the settings and shows and selects the items for supported modes. rotate and
 * clearItemStates apply the same call to all five items.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.feature.BracketingFeature;
import app.camera.core.feature.CameraFeature;
import app.camera.core.settings.CameraSettings;
import app.camera.core.state.CameraState;
import app.camera.core.util.Logger;

import com.teltario.camera.R;

public class BracketingMenuLayout extends BaseMenuLayout {
    private static String TAG = "BracketingMenuLayout";
    private TopBarOptionButtonMenuItemLayout offItem;
    private TopBarOptionButtonMenuItemLayout evStop05Item;
    private TopBarOptionButtonMenuItemLayout evStop10Item;
    private TopBarOptionButtonMenuItemLayout evStop15Item;
    private TopBarOptionButtonMenuItemLayout evStop20Item;
    /**
     * Stays null until setOnBracketingClickListener; clicks that arrive meanwhile are dropped.
     */
    private BracketingMenuLayout.BracketingClickListener bracketingListener;

    public BracketingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bracketingListener = null;
    }

    @Override
    public void rotate(int degree, boolean animation) {
        this.offItem.rotate(degree, animation);
        this.evStop05Item.rotate(degree, animation);
        this.evStop10Item.rotate(degree, animation);
        this.evStop15Item.rotate(degree, animation);
        this.evStop20Item.rotate(degree, animation);
    }

    /**
     * Needs onFinishInflate to have run. The listener is read at click time, so it can be set
     * before or after this call.
     */
    public void init() {
        OnClickListener onClickListener = (view) -> {
            if (this.bracketingListener != null) {
                // The clicked view is matched by identity against each item's inner view from
                // getItem; a view that matches none is ignored.
                if (view == this.offItem.getItem()) {
                    this.bracketingListener.onBracketingSelected(BracketingFeature.BracketingMode.BRACKETING_OFF, view);
                } else if (view == this.evStop05Item.getItem()) {
                    this.bracketingListener.onBracketingSelected(BracketingFeature.BracketingMode.BRACKETING_EV_STOP_05, view);
                } else if (view == this.evStop10Item.getItem()) {
                    this.bracketingListener.onBracketingSelected(BracketingFeature.BracketingMode.BRACKETING_EV_STOP_10, view);
                } else if (view == this.evStop15Item.getItem()) {
                    this.bracketingListener.onBracketingSelected(BracketingFeature.BracketingMode.BRACKETING_EV_STOP_15, view);
                } else if (view == this.evStop20Item.getItem()) {
                    this.bracketingListener.onBracketingSelected(BracketingFeature.BracketingMode.BRACKETING_EV_STOP_20, view);
                }

            }
        };
        this.offItem.setOnClickListener(onClickListener);
        this.evStop05Item.setOnClickListener(onClickListener);
        this.evStop10Item.setOnClickListener(onClickListener);
        this.evStop15Item.setOnClickListener(onClickListener);
        this.evStop20Item.setOnClickListener(onClickListener);
    }

    @Override
    protected void clearItemStates() {
        this.offItem.clearState();
        this.evStop05Item.clearState();
        this.evStop10Item.clearState();
        this.evStop15Item.clearState();
        this.evStop20Item.clearState();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.offItem = (TopBarOptionButtonMenuItemLayout) this.findViewById(R.id.menu_item_bracketing_off);
        this.evStop05Item = (TopBarOptionButtonMenuItemLayout) this.findViewById(R.id.menu_item_bracketing_ev_stop_05);
        this.evStop10Item = (TopBarOptionButtonMenuItemLayout) this.findViewById(R.id.menu_item_bracketing_ev_stop_10);
        this.evStop15Item = (TopBarOptionButtonMenuItemLayout) this.findViewById(R.id.menu_item_bracketing_ev_stop_15);
        this.evStop20Item = (TopBarOptionButtonMenuItemLayout) this.findViewById(R.id.menu_item_bracketing_ev_stop_20);
    }

    public void setOnBracketingClickListener(BracketingClickListener listener) {
        this.bracketingListener = listener;
    }

    /**
     * cameraState is used without a null check, so it must be non-null; a null settings is treated
     * like a missing feature.
     */
    @Override
    protected void updateFeatures(CameraSettings settings, CameraState cameraState) {
        BracketingFeature.BracketingMode currentBracketingMode =  cameraState.getBracketingMode();
        BracketingFeature feature = null;
        if (settings != null) {
            feature = (BracketingFeature) settings.getFeature(CameraFeature.CameraFeatureKey.BRACKETING_FEATURE);
        }
        if(feature != null) {
            // Items are only made visible and selected here, never hidden or deselected, so an
            // item left visible or selected from an earlier state stays so.
            for (BracketingFeature.BracketingMode mode : feature.getSupportedModes()) {
                switch (mode) {
                    case BRACKETING_OFF:
                        this.offItem.setVisibility(View.VISIBLE);
                        if (mode == currentBracketingMode) {
                            this.offItem.setSelected(true);
                        }
                        break;

                    case BRACKETING_EV_STOP_05:
                        this.evStop05Item.setVisibility(View.VISIBLE);
                        if (mode == currentBracketingMode) {
                            this.evStop05Item.setSelected(true);
                        }
                        break;

                    case BRACKETING_EV_STOP_10:
                        this.evStop10Item.setVisibility(View.VISIBLE);
                        if (mode == currentBracketingMode) {
                            this.evStop10Item.setSelected(true);
                        }
                        break;

                    case BRACKETING_EV_STOP_15:
                        this.evStop15Item.setVisibility(View.VISIBLE);
                        if (mode == currentBracketingMode) {
                            this.evStop15Item.setSelected(true);
                        }
                        break;

                    case BRACKETING_EV_STOP_20:
                        this.evStop20Item.setVisibility(View.VISIBLE);
                        if (mode == currentBracketingMode) {
                            this.evStop20Item.setSelected(true);
                        }
                        break;

                    // Modes outside the five with items have no entry in the menu and are skipped.
                    default:
                        break;
                }
            }
        } else {
            // Reached when settings is null or has no bracketing feature; no item is changed.
            Logger.e(TAG, "SHOULD NOT set bracketing sub menu if current mode NOT include bracketing feature");
        }

    }

    public interface BracketingClickListener {
        void onBracketingSelected(BracketingFeature.BracketingMode mode, View view);
    }

}
