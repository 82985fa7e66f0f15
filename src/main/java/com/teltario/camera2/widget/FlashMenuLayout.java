/*
 * Flash submenu of four option buttons. onFinishInflate binds the buttons, and init, called after
 * it, gives all four one click handler. The handler maps the button id to a flash option and
 * passes it to the listener set through setOnFlashClickListener. resetOptionVisibility hides and
 * deselects every button. updateFlashOptions then shows one button per option offered by the
 * mode's flash feature and selects the one matching the capture state. Panel and selfie variants
 * share the on and auto buttons.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.feature.FeatureKeys;
import app.camera.core.feature.FlashFeature;
import app.camera.core.mode.FeatureSet;
import app.camera.core.state.CaptureState;
import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

import java.util.List;

public class FlashMenuLayout extends BaseMenuLayout {
    private static String TAG = "FlashMenuLayout";
    /**
     * Null until onFinishInflate runs; every method here dereferences them.
     */
    OptionButton torchButton, offButton, onButton, autoButton;
    FlashOptionClickListener flashClickListener = null;

    public FlashMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void resetOptionVisibility(){
        torchButton.setSelected(false);
        offButton.setSelected(false);
        onButton.setSelected(false);
        autoButton.setSelected(false);
        torchButton.setVisibility(GONE);
        offButton.setVisibility(GONE);
        onButton.setVisibility(GONE);
        autoButton.setVisibility(GONE);
    }

    /**
     * Must follow inflation, since it attaches the listener to the bound buttons.
     */
    public void init(){
        OnClickListener flashOptionClickListener = new OnClickListener() {
            public void onClick(final View v) {
                FlashFeature.Option opt = null;

                switch (v.getId()) {
                    case R.id.button_flash_torch:
                        opt = FlashFeature.Option.FLASH_TORCH;
                        break;
                    case R.id.button_flash_off:
                        opt = FlashFeature.Option.FLASH_OFF;
                        break;
                    case R.id.button_flash_on:
                        opt = FlashFeature.Option.FLASH_ON;
                        // The on and auto buttons always report the plain FLASH_ON and FLASH_AUTO,
                        // even when they are shown for a panel or selfie variant.
                        break;
                    case R.id.button_flash_auto:
                        opt = FlashFeature.Option.FLASH_AUTO;
                        break;
                }

                // Ids outside the four buttons, or clicks before a listener is set, are ignored.
                if(null != opt && null != flashClickListener){
                    flashClickListener.onFlashOptionClicked(opt);
                }
            }
        };
        torchButton.setOnClickListener(flashOptionClickListener);
        offButton.setOnClickListener(flashOptionClickListener);
        onButton.setOnClickListener(flashOptionClickListener);
        autoButton.setOnClickListener(flashOptionClickListener);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();

        torchButton = (OptionButton) findViewById(R.id.button_flash_torch);
        offButton = (OptionButton) findViewById(R.id.button_flash_off);
        onButton = (OptionButton) findViewById(R.id.button_flash_on);
        autoButton = (OptionButton) findViewById(R.id.button_flash_auto);
    }

    public void setOnFlashClickListener(FlashOptionClickListener listener){
        this.flashClickListener = listener;
    }

    @Override
    protected void updateFlashOptions(FeatureSet featureSet, CaptureState mCaptureState) {
        final FlashFeature.Option selectedOpt = mCaptureState.getFlashOption();
        FlashFeature flashFeature = null;
        if (featureSet != null) {
            flashFeature = (FlashFeature) featureSet.getFeature(FeatureKeys.FeatureId.FLASH_FEATURE);
        }

        if (flashFeature != null) {
            List<FlashFeature.Option> optionList = flashFeature.getOptions();
            for (FlashFeature.Option opt:optionList) {
                switch (opt) {
                    case FLASH_OFF:
                        offButton.setVisibility(VISIBLE);
                        if (opt == selectedOpt) {
                            offButton.setSelected(true);
                        }
                        break;
                    case FLASH_TORCH:
                        torchButton.setVisibility(VISIBLE);
                        if (opt == selectedOpt) {
                            torchButton.setSelected(true);
                        }
                        break;
                    case FLASH_ON:
                    // Several options map to one button; the button is selected when any of them
                    // equals the current option.
                    case FLASH_PANEL_ON:
                    case FLASH_SELFIE_ON:
                        onButton.setVisibility(VISIBLE);
                        if (opt == selectedOpt) {
                            onButton.setSelected(true);
                        }
                        break;
                    case FLASH_AUTO:
                    case FLASH_PANEL_AUTO:
                    case FLASH_SELFIE_AUTO:
                        autoButton.setVisibility(VISIBLE);
                        if (opt == selectedOpt) {
                            autoButton.setSelected(true);
                        }
                        break;
                }
            }
        } else {
            // Without a flash feature the buttons keep whatever state the reset left them in.
            DebugLog.e(TAG, "SHOULD NOT set flash sub menu if current mode NOT include flash feature");
        }
    }

    @Override
    public void onOrientationChanged(int newOrientation, boolean animation) {
        torchButton.onOrientationChanged(newOrientation, animation);
        offButton.onOrientationChanged(newOrientation, animation);
        onButton.onOrientationChanged(newOrientation, animation);
        autoButton.onOrientationChanged(newOrientation, animation);
    }

    public interface FlashOptionClickListener{
        void onFlashOptionClicked(FlashFeature.Option option);
    }
}
