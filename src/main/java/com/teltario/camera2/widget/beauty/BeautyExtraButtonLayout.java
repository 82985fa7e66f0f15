/*
 * Holds the beauty panel's settings button and yellow-tinge button, and reports their clicks to a
 * single ButtonClickListener. onFinishInflate looks up both buttons, and every later method uses
 * them, so it must run first. bindState attaches the click listeners and checks the FeatureSet to
 * decide whether the yellow-tinge button is active. When that feature is absent, showing, hiding
 * and orientation updates for that button are skipped. clear detaches the click listeners, and
 * bindState attaches them again.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import camera.app.core.capability.FeatureSet;
import camera.app.core.feature.BeautyFeatures;
import camera.app.core.feature.FeatureKeys;
import camera.app.core.state.CaptureState;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.OptionButton;
import com.teltario.camera2.widget.OrientationListener;

public class BeautyExtraButtonLayout extends BaseLinearLayout implements OrientationListener {

    OptionButton yellowTingeButton;
    /**
     * Captured from CaptureState in bindState, and only when the feature is available.
     */
    BeautyFeatures.YellowTingeState yellowTingeState;

    private OptionButton settingButton;
    /**
     * Starts as true, so show and hide already work before bindState runs; bindState then replaces
     * it with the FeatureSet's answer.
     */
    private boolean yellowTingeAvailable = true;

    private BeautyExtraButtonLayout.ButtonClickListener buttonClickListener = null;

    private OnClickListener settingClickListener = new SettingClickListener(this);
    private OnClickListener yellowTingeClickListener = new YellowTingeClickListener(this);

    public BeautyExtraButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When the feature is absent, the button keeps whatever visibility it already had.
     */
    private void setYellowTingeVisibility(int visibility) {
        if (yellowTingeAvailable) {
            yellowTingeButton.setVisibility(visibility);
        }
    }

    final void notifySettingClicked() {
        if(buttonClickListener != null) {
            buttonClickListener.onSettingClicked();
        }
    }

    private boolean isYellowTingeFeatureEnabled(FeatureSet set) {
        return set.hasFeature(FeatureKeys.FeatureId.YELLOW_TINGE_REDUCE_FEATURE);
    }

    /**
     * Removes only the buttons' click listeners; buttonClickListener stays registered.
     */
    public void clear() {
        yellowTingeButton.setOnClickListener(null);
        settingButton.setOnClickListener(null);
    }

    public void hideYellowTinge() {
        setYellowTingeVisibility(View.GONE);
    }

    public void showYellowTinge() {
        setYellowTingeVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.settingButton = (OptionButton) this.findViewById(R.id.button_beauty_setting);
        this.yellowTingeButton = (OptionButton) this.findViewById(R.id.button_yellow_tinge_reduce);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state to both buttons whether or not the yellow-tinge feature is available.
        super.setEnabled(enabled);
        this.settingButton.setEnabled(enabled);
        this.yellowTingeButton.setEnabled(enabled);
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        this.settingButton.setNumbed(numbed);
        this.yellowTingeButton.setNumbed(numbed);
    }

    public void setOnButtonClickListener(BeautyExtraButtonLayout.ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setSettingButtonIcon(int drawable) {
        this.settingButton.setImageResource(drawable);
    }

    /**
     * Sets the settings listener on every call. The yellow-tinge icon and listener are refreshed
     * only when the feature is present, so a later call that finds it absent leaves the earlier
     * listener attached. Always returns true.
     */
    public boolean bindState(FeatureSet featureSet, CaptureState captureState) {
        this.settingButton.setOnClickListener(this.settingClickListener);

        this.yellowTingeAvailable = this.isYellowTingeFeatureEnabled(featureSet);
        if (this.yellowTingeAvailable) {
            this.yellowTingeState = captureState.getYellowTingeState();
            this.yellowTingeButton.setImageResource(YellowTingeResources.getYellowTingeIcon(this.yellowTingeState));
            this.yellowTingeButton.setOnClickListener(this.yellowTingeClickListener);
        }
        return true;
    }

    @Override
    public void onOrientationChanged(int orientation, boolean animate) {
        this.settingButton.onOrientationChanged(orientation, animate);
        if (this.yellowTingeAvailable) {
            this.yellowTingeButton.onOrientationChanged(orientation, animate);
        }
    }

    /**
     * Looks up the state's label string only when a listener is registered, and passes it on
     * together with the mode.
     */
    final void notifyYellowTingeChanged(BeautyFeatures.YellowTingeState mode) {
        if (this.buttonClickListener != null) {
            Resources res = this.getContext().getResources();
            String description = res.getString(YellowTingeResources.getYellowTingeLabel(mode));
            this.buttonClickListener.onYellowTingeChanged(mode, description);
        }
    }

    /**
     * Maps the two known yellow-tinge states to icon and label resources; any other state yields
     * -1.
     */
    static class YellowTingeResources {
        static int getYellowTingeIcon(BeautyFeatures.YellowTingeState mode) {
            switch (mode) {
                case YELLOW_TINGE_REDUCE_ON:
                    return R.drawable.ic_beauty_yellow_tinge_reduce;
                case YELLOW_TINGE_REDUCE_OFF:
                    return R.drawable.ic_beauty_original_color_cast;
                default:
                    return -1;
            }
        }

        private static int getYellowTingeLabel(BeautyFeatures.YellowTingeState mode) {
            switch (mode) {
                case YELLOW_TINGE_REDUCE_ON:
                    return R.string.yellow_tinge_reduce_on;
                case YELLOW_TINGE_REDUCE_OFF:
                    return R.string.yellow_tinge_reduce_off;
                default:
                    return -1;
            }
        }
    }

    public interface ButtonClickListener {
        void onYellowTingeChanged(BeautyFeatures.YellowTingeState mode, String description);

        void onSettingClicked();
    }
}
