/*
 * Menu listing the camcorder profiles offered by the current feature set. populate inflates one
 * CamcorderProfileItem per option, marks the one matching the capture state as selected, and
 * routes each item's click to the registered ProfileSelectListener. The latest orientation is
 * remembered so newly built items start rotated to it. The items list mirrors the child rows so
 * orientation changes reach them, and clearMenu empties both together.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.camera.core.feature.CamcorderProfileFeature;
import app.camera.core.feature.FeatureKeys;
import app.camera.core.config.FeatureSet;
import app.camera.core.state.CaptureState;
import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

import java.util.LinkedList;

public class CamcorderProfileMenuLayout extends BaseMenuLayout  {
    private static String TAG = "CamcorderProfileMenuLayout";
    /**
     * Stays -1 until the first orientation change, and rows bound before then receive -1.
     */
    private int orientation = -1;
    private ProfileSelectListener listener = null;
    /**
     * Kept in step with the child views so orientation updates reach every row.
     */
    LinkedList<CamcorderProfileItem> items = new LinkedList<>();

    public interface ProfileSelectListener {
        void onProfileSelected(CamcorderProfileFeature.Option option);
    }

    public CamcorderProfileMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void clearMenu() {
        removeAllViews();
        items.clear();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onOrientationChanged(int newOrientation, boolean animated) {
        orientation = newOrientation;
        for (CamcorderProfileItem profileItem : items) {
            profileItem.onOrientationChanged(orientation, animated);
        }
    }

    @Override
    protected void populate(FeatureSet featureSet, CaptureState captureState) {
        CamcorderProfileFeature.Option currentOption = captureState.getCamcorderProfileOption();
        // A null feature set is treated the same as one without the camcorder profile feature.
        CamcorderProfileFeature feature = (featureSet != null)
                ? (CamcorderProfileFeature) featureSet.getFeature(
                    FeatureKeys.FeatureId.CAMCORDER_PROFILE_FEATURE)
                : null;

        if (feature != null) {
            CamcorderProfileFeature.Option[] options = feature.getOptions();
            LayoutInflater inflater = LayoutInflater.from(this.getContext());

            for (CamcorderProfileFeature.Option option : options) {
                CamcorderProfileItem item = (CamcorderProfileItem)
                        inflater.inflate(R.layout.camcorder_profile_menu_item, this, false);
                item.bind(option, orientation);
                // The clicked view's tag, set in bind, is cast back to its option.
                item.setOnClickListener((view) -> notifyProfileClick((CamcorderProfileFeature.Option) view.getTag()));
                // Options are matched by reference, not by equals.
                if (option == currentOption) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                addView(item);
                items.add(item);
            }
        } else {
            DebugLog.e(TAG, "SHOULD NOT set camcorder profile sub menu if current mode NOT include camcorder profile feature");
        }
    }

    public void setOnCamcorderProfileClickListener(ProfileSelectListener listener) {
        if (listener != this.listener) {
            this.listener = listener;
        }
    }

    public void init () {
    }

    private void notifyProfileClick(CamcorderProfileFeature.Option option) {
        // Clicks are dropped while no listener is set.
        if (this.listener != null) {
            this.listener.onProfileSelected(option);
        }
    }
}
