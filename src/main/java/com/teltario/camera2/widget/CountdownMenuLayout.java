/*
 * Countdown option menu with four option buttons found at inflate time. resetOptionButtons
 * deselects and hides all of them. updateOptionButtons then reveals only the modes the countdown
 * feature offers and selects the one matching the capture state. Orientation changes are passed to
 * every button.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import camera.app.core.feature.CountdownFeature;
import camera.app.core.feature.FeatureKeys;
import camera.app.core.mode.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class CountdownMenuLayout extends MenuLayout {
    private static String TAG = "CountdownMenuLayout";

    private OptionButton tenSecondButton;
    private OptionButton fiveSecondButton;
    private OptionButton twoSecondButton;
    private OptionButton countdownOffButton;

    /**
     * Marker interface with no methods; the setter below only stores an instance of it.
     */
    public static interface CountdownClickListener {}
    private CountdownClickListener countdownClickListener = null;

    public CountdownMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tenSecondButton = (OptionButton) findViewById(R.id.button_countdown_ten);
        fiveSecondButton = (OptionButton) findViewById(R.id.button_countdown_five);
        twoSecondButton = (OptionButton) findViewById(R.id.button_countdown_two);
        countdownOffButton = (OptionButton) findViewById(R.id.button_countdown_off);
    }

    @Override
    protected void resetOptionButtons() {
        tenSecondButton.setSelected(false);
        fiveSecondButton.setSelected(false);
        twoSecondButton.setSelected(false);
        countdownOffButton.setSelected(false);

        tenSecondButton.setVisibility(GONE);
        fiveSecondButton.setVisibility(GONE);
        twoSecondButton.setVisibility(GONE);
        countdownOffButton.setVisibility(GONE);
    }

    @Override
    protected void updateOptionButtons(FeatureSet featureSet, CaptureState captureState) {
        CountdownFeature.CountdownMode captureMode = captureState.getCountdownMode();
        // Stays null when featureSet is null, which leads to the error branch.
        CountdownFeature feature = null;

        if (featureSet != null) {
            feature = (CountdownFeature) featureSet.getFeature(FeatureKeys.FeatureId.COUNTDOWN_FEATURE);
        }

        if (feature != null) {
            CountdownFeature.CountdownMode[] modes = feature.getModes();
            // A button appears only if its mode is in the feature's list. A mode repeated in the
            // list just sets the same state again.
            for (CountdownFeature.CountdownMode mode : modes) {
                switch (mode) {
                    case COUNTDOWN_OFF:
                        countdownOffButton.setVisibility(VISIBLE);
                        // At most one button is selected, the one whose mode equals the capture
                        // state's countdown mode. If that mode is not offered, nothing is
                        // selected.
                        if (mode == captureMode)
                            countdownOffButton.setSelected(true);
                        break;
                    case COUNTDOWN_2S:
                        twoSecondButton.setVisibility(VISIBLE);
                        if (mode == captureMode)
                            twoSecondButton.setSelected(true);
                        break;
                    case COUNTDOWN_5S:
                        fiveSecondButton.setVisibility(VISIBLE);
                        if (mode == captureMode)
                            fiveSecondButton.setSelected(true);
                        break;
                    case COUNTDOWN_10S:
                        tenSecondButton.setVisibility(VISIBLE);
                        if (mode == captureMode)
                            tenSecondButton.setSelected(true);
                        break;
                }
            }
        } else {
            // No button is changed here, so the buttons keep whatever state they had before this
            // call.
            DebugLog.e(TAG, "SHOULD NOT set countdown sub menu if current mode NOT include countdown feature");
        }
    }

    @Override
    public void onOrientationChanged(int newOrientation, boolean isModeSwitching) {
        // Each button handles the rotation itself, including buttons that are currently GONE.
        tenSecondButton.onOrientationChanged(newOrientation, isModeSwitching);
        fiveSecondButton.onOrientationChanged(newOrientation, isModeSwitching);
        twoSecondButton.onOrientationChanged(newOrientation, isModeSwitching);
        countdownOffButton.onOrientationChanged(newOrientation, isModeSwitching);
    }

    public void setOnCountdownClickListener(CountdownClickListener listener) {
        countdownClickListener = listener;
    }
}
