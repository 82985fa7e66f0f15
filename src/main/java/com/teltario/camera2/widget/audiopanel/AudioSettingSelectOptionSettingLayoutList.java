/*
 * Builds and drives an audio settings panel that holds four single-selection rows: wind noise
 * reduction, mic focus, audio recording direction and microphone. bind has to run first. It finds
 * the four child rows, loads the pro video margins, and fills each row from the camera's supported
 * features and current state. A pick in any row passes through a private lambda that casts the
 * generic option to its typed option and forwards it to the registered AudioSettingPanelListener.
 * show and hide change the panel's own visibility and report the change to that same listener,
 * while the public setters adjust rows later and skip any row that bind did not find.
 */
package com.teltario.camera2.widget.audiopanel;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import core.camera.app.feature.AudioEffectState;
import core.camera.app.feature.AudioRecordingDirection;
import core.camera.app.feature.CameraFeature;
import core.camera.app.feature.MicFocusFeature;
import core.camera.app.feature.MicrophoneFeature;
import core.camera.app.feature.WindNoiseReductionFeature;
import core.camera.app.settings.CameraModeHolder;
import core.camera.app.settings.CameraSettings;
import core.camera.app.state.CameraState;
import core.camera.app.util.Logger;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;
import com.teltario.camera2.widget.EffectiveButtonClickListener;
import com.teltario.camera2.widget.OptionLayoutListBase;

public class AudioSettingSelectOptionSettingLayoutList extends OptionLayoutListBase {

    /**
     * Receives panel visibility changes and one typed callback per row, so the caller never
     * handles the generic option objects of BaseSingleSelectionLayout.
     */
    public interface AudioSettingPanelListener {
        void onPanelShown();
        void onPanelHidden();
        void onWindNoiseReductionSelected(WindNoiseReductionFeature.WindNoiseReductionOption windNoiseReductionOption);
        void onAudioRecordingDirectionSelected(AudioRecordingDirection.AudioRecordingDirectionOption audioRecordingDirectionOption);
        void onMicFocusSelected(MicFocusFeature.MicFocusOption micFocusOption);
        void onMicrophoneSelected(MicrophoneFeature.MicrophoneOption microphoneOption);
    }

    /**
     * Stays null until setAudioSettingPanelListener is called; while null, row selections are
     * dropped and show and hide do nothing.
     */
    private AudioSettingPanelListener audioSettingPanelListener;
    private static String TAG = AudioSettingSelectOptionSettingLayoutList.class.getSimpleName();

    private WindNoiseReductionSingleSelectionOptionSettingLayout windNoiseReductionLayout;
    private MicFocusSingleSelectionOptionSettingLayout micFocusLayout;
    private AudioRecordingDirectionSingleSelectionOptionSettingLayout audioRecordingDirectionLayout;
    private MicrophoneSingleSelectionOptionSettingLayout microphoneLayout;
    /**
     * Set on every bind from the camera mode; the three margin overrides read the fields below
     * only while this is true.
     */
    private boolean isProVideoMode = false;
    private int marginBottomPortraitLarge;
    private int marginBottomLandscapeLarge;
    private int marginTopLandscapeSmall;

    public AudioSettingSelectOptionSettingLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast holds only because updateWindNoiseReduction fills this row from
     * WindNoiseReductionOption values; rows built from any other type would fail here.
     */
    private BaseSingleSelectionLayout.OptionSelectedListener windNoiseListener = option -> {
        if (audioSettingPanelListener != null)
            audioSettingPanelListener.onWindNoiseReductionSelected((WindNoiseReductionFeature.WindNoiseReductionOption) option);
    };

    private BaseSingleSelectionLayout.OptionSelectedListener audioRecordingDirectionListener = option -> {
        if (audioSettingPanelListener != null)
            audioSettingPanelListener.onAudioRecordingDirectionSelected((AudioRecordingDirection.AudioRecordingDirectionOption) option);
    };

    private BaseSingleSelectionLayout.OptionSelectedListener micFocusListener = option -> {
        if (audioSettingPanelListener != null)
            audioSettingPanelListener.onMicFocusSelected((MicFocusFeature.MicFocusOption) option);
    };

    private BaseSingleSelectionLayout.OptionSelectedListener microphoneListener = option -> {
        if (audioSettingPanelListener != null)
            audioSettingPanelListener.onMicrophoneSelected((MicrophoneFeature.MicrophoneOption) option);
    };

    /**
     * Hides the row unless three conditions all hold: the feature is supported, its object is
     * non-null, and the audio effect is on. Its enabled state always follows the feature's
     * isEnabled, even when it ends up hidden. When the row view was not found, it only logs and
     * leaves everything untouched.
     */
    private void updateWindNoiseReduction(CameraState cameraState, CameraSettings cameraSettings) {
        if (windNoiseReductionLayout != null) {
            if (cameraSettings.isFeatureSupported(CameraFeature.CameraFeatureKey.WIND_NOISE_REDUCTION_FEATURE)) {
                WindNoiseReductionFeature windNoiseFeature = (WindNoiseReductionFeature) cameraSettings.getFeature(CameraFeature.CameraFeatureKey.WIND_NOISE_REDUCTION_FEATURE);

                if (windNoiseFeature != null) {
                    WindNoiseReductionFeature.WindNoiseReductionOption[] options = windNoiseFeature.getOptions();
                    WindNoiseReductionFeature.WindNoiseReductionOption currentOption = cameraState.getWindNoiseReductionOption();
                    windNoiseReductionLayout.setOptions(currentOption, options);
                    windNoiseReductionLayout.setSingleSelectedOptionListener(windNoiseListener);
                    // Only AUDIO_EFFECT_ON shows the row, so any other audio effect value hides it
                    // even though its options were just loaded.
                    if (cameraState.getAudioEffect() == AudioEffectState.AudioEffectValue.AUDIO_EFFECT_ON)
                        windNoiseReductionLayout.setVisibility(View.VISIBLE);
                    else
                        windNoiseReductionLayout.setVisibility(View.GONE);
                    windNoiseReductionLayout.setEnabled(windNoiseFeature.isEnabled());
                } else {
                    windNoiseReductionLayout.setVisibility(View.GONE);
                }
            } else {
                windNoiseReductionLayout.setVisibility(View.GONE);
            }
        } else {
            Logger.e(TAG, "Can't found wind_noise_reduction_single_select_option_layout");
        }
    }

    /**
     * Follows the same gating as the wind noise row: supported feature, non-null feature object,
     * and audio effect on; otherwise the row is GONE.
     */
    private void updateAudioRecordingDirection(CameraState cameraState, CameraSettings cameraSettings) {
        if (audioRecordingDirectionLayout != null) {
            if (cameraSettings.isFeatureSupported(CameraFeature.CameraFeatureKey.AUDIO_RECORDING_DIRECTION_FEATURE)) {
                AudioRecordingDirection audioRecordingDirectionFeature = (AudioRecordingDirection) cameraSettings.getFeature(CameraFeature.CameraFeatureKey.AUDIO_RECORDING_DIRECTION_FEATURE);

                if (audioRecordingDirectionFeature != null) {
                    AudioRecordingDirection.AudioRecordingDirectionOption[] options = audioRecordingDirectionFeature.getOptions();
                    AudioRecordingDirection.AudioRecordingDirectionOption currentOption = cameraState.getAudioRecordingDirectionOption();
                    audioRecordingDirectionLayout.setOptions(currentOption, options);
                    audioRecordingDirectionLayout.setSingleSelectedOptionListener(audioRecordingDirectionListener);
                    audioRecordingDirectionLayout.setEnabled(audioRecordingDirectionFeature.isEnabled());
                    if (cameraState.getAudioEffect() == AudioEffectState.AudioEffectValue.AUDIO_EFFECT_ON)
                        audioRecordingDirectionLayout.setVisibility(View.VISIBLE);
                    else
                        audioRecordingDirectionLayout.setVisibility(View.GONE);
                } else {
                    audioRecordingDirectionLayout.setVisibility(View.GONE);
                }
            } else {
                audioRecordingDirectionLayout.setVisibility(View.GONE);
            }
        } else {
            Logger.e(TAG, "Can't found audio_recording_direction_single_selection_option_setting_layout");
        }
    }

    /**
     * Uses the same three gates for the mic focus row; its enabled state also changes what text
     * the row reports, because a disabled row reports the off text.
     */
    private void updateMicFocus(CameraState cameraState, CameraSettings cameraSettings) {
        if (micFocusLayout != null) {
            if (cameraSettings.isFeatureSupported(CameraFeature.CameraFeatureKey.MIC_FOCUS_FEATURE)) {
                MicFocusFeature micFocusFeature = (MicFocusFeature) cameraSettings.getFeature(CameraFeature.CameraFeatureKey.MIC_FOCUS_FEATURE);

                if (micFocusFeature != null) {
                    MicFocusFeature.MicFocusOption[] options = micFocusFeature.getOptions();
                    MicFocusFeature.MicFocusOption currentOption = cameraState.getMicFocusOption();
                    micFocusLayout.setOptions(currentOption, options);
                    micFocusLayout.setSingleSelectedOptionListener(micFocusListener);
                    micFocusLayout.setEnabled(micFocusFeature.isEnabled());
                    if (cameraState.getAudioEffect() == AudioEffectState.AudioEffectValue.AUDIO_EFFECT_ON)
                        micFocusLayout.setVisibility(View.VISIBLE);
                    else
                        micFocusLayout.setVisibility(View.GONE);
                } else {
                    micFocusLayout.setVisibility(View.GONE);
                }
            } else {
                micFocusLayout.setVisibility(View.GONE);
            }
        } else {
            Logger.e(TAG, "Can't found mic_focus_single_selection_option_setting_layout");
        }
    }

    /**
     * Unlike the other three rows, this one ignores the audio effect state: it is VISIBLE whenever
     * the feature is supported and its object is non-null.
     */
    private void updateMicrophone(CameraState cameraState, CameraSettings cameraSettings) {
        if (microphoneLayout != null) {
            if (cameraSettings.isFeatureSupported(CameraFeature.CameraFeatureKey.MICROPHONE_FEATURE)) {
                MicrophoneFeature micFeature = (MicrophoneFeature) cameraSettings.getFeature(CameraFeature.CameraFeatureKey.MICROPHONE_FEATURE);
                if (micFeature != null) {
                    MicrophoneFeature.MicrophoneOption[] options = micFeature.getOptions();
                    MicrophoneFeature.MicrophoneOption currentOption = cameraState.getMicrophoneOption();
                    microphoneLayout.setSingleSelectedOptionListener(microphoneListener);
                    microphoneLayout.selectMicrophone(currentOption, options);
                    microphoneLayout.setEnabled(micFeature.isEnabled());
                    microphoneLayout.setVisibility(View.VISIBLE);
                } else {
                    microphoneLayout.setVisibility(View.GONE);
                }
            } else {
                microphoneLayout.setVisibility(View.GONE);
            }
        } else {
            Logger.e(TAG, "Can't found microphone_single_selection_option_setting_layout");
        }
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden, so show can turn an INVISIBLE
     * panel VISIBLE.
     */
    public boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Must run before the setters, because it is what assigns the row fields they check; until
     * then those setters do nothing. Margins and the pro video flag are re-read on each call, so
     * changing mode takes effect on the next bind. For example, a mode id of PRO_VIDEO_MODE sets
     * isProVideoMode to true, and all three margin getters then return the values loaded here
     * instead of the base ones.
     */
    public void bind(CameraState state, CameraSettings cameraSettings) {
        super.init();

        Resources res = getResources();
        marginBottomPortraitLarge = res.getDimensionPixelSize(R.dimen.select_option_setting_layout_list_margin_bottom_portrait_large);
        marginTopLandscapeSmall = res.getDimensionPixelSize(R.dimen.select_option_setting_layout_list_margin_top_landscape_small);
        marginBottomLandscapeLarge = res.getDimensionPixelSize(R.dimen.select_option_setting_layout_list_margin_bottom_landscape_large);
        isProVideoMode = (cameraSettings.getModeId() == CameraModeHolder.CameraMode.PRO_VIDEO_MODE);

        // Each lookup can return null when the inflated layout lacks that id; the update methods
        // log such a miss and every setter skips it.
        windNoiseReductionLayout = findViewById(R.id.wind_noise_reduction_single_select_option_layout);
        micFocusLayout = findViewById(R.id.mic_focus_single_selection_option_setting_layout);
        microphoneLayout = findViewById(R.id.microphone_single_selection_option_setting_layout);
        audioRecordingDirectionLayout = findViewById(R.id.audio_recording_direction_single_selection_option_setting_layout);

        // Each update reads only its own feature and row, so none depends on another having run
        // first.
        updateWindNoiseReduction(state, cameraSettings);
        updateMicFocus(state, cameraSettings);
        updateAudioRecordingDirection(state, cameraSettings);
        updateMicrophone(state, cameraSettings);
    }

    // Pro video mode uses its own margins; other modes keep the base ones.
    @Override
    protected int getMarginBottomLandscape() {
        if (isProVideoMode) {
            return marginBottomLandscapeLarge;
        }

        return super.getMarginBottomLandscape();
    }

    @Override
    protected int getMarginBottomPortrait() {
        if (isProVideoMode) {
            return marginBottomPortraitLarge;
        }

        return super.getMarginBottomPortrait();
    }

    /**
     * In pro video landscape the top margin takes the small value while the bottom takes the large
     * one, so the panel sits higher than with the base margins.
     */
    @Override
    protected int getMarginTopLandscape() {
        if (isProVideoMode) {
            return marginTopLandscapeSmall;
        }

        return super.getMarginTopLandscape();
    }

    /**
     * Returns true only when it actually hid the panel and notified the listener. With no listener
     * set, a visible panel stays visible and false is returned.
     */
    public boolean hide() {
        if (audioSettingPanelListener != null && isPanelVisible()) {
            setVisibility(GONE);
            audioSettingPanelListener.onPanelHidden();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls setEnabled only when the state really changes; visibility is left as it is, so a
     * disabled row can still be shown.
     */
    public void setAudioRecordingDirectionSingleSelectionSettingLayoutEnabled(boolean isEnabled) {
        if (audioRecordingDirectionLayout != null && audioRecordingDirectionLayout.isEnabled() != isEnabled)
            audioRecordingDirectionLayout.setEnabled(isEnabled);
    }

    /**
     * A null argument clears the listener, after which selections stop being forwarded and show
     * and hide become no-ops.
     */
    public void setAudioSettingPanelListener(AudioSettingPanelListener listener) {
        if (audioSettingPanelListener != listener)
            this.audioSettingPanelListener = listener;
    }

    /**
     * Changes only the highlighted option; it neither re-reads the feature's option list nor calls
     * the panel listener.
     */
    public void setCurrentSelectedAudioRecordingDirectionOption(AudioRecordingDirection.AudioRecordingDirectionOption option) {
        if (audioRecordingDirectionLayout != null)
            audioRecordingDirectionLayout.setSelectedOption(option);
    }

    public void setCurrentSelectedMicFocusOption(MicFocusFeature.MicFocusOption option) {
        if (micFocusLayout != null)
            micFocusLayout.setSelectedOption(option);
    }

    public void setCurrentSelectedMicrophoneOption(MicrophoneFeature.MicrophoneOption option) {
        if (microphoneLayout != null)
            microphoneLayout.setSelectedOption(option);
    }

    public void setCurrentSelectedWindNoiseReductionOption(WindNoiseReductionFeature.WindNoiseReductionOption option) {
        if (windNoiseReductionLayout != null)
            windNoiseReductionLayout.setSelectedOption(option);
    }

    /**
     * Reaches only the rows found by the last bind, so a call made before bind has no effect and
     * has to be repeated afterwards.
     */
    public void setEffectiveButtonClickListener(EffectiveButtonClickListener listener) {
        if (windNoiseReductionLayout != null)
            windNoiseReductionLayout.setEffectiveButtonClickListener(listener);
        if (micFocusLayout != null)
            micFocusLayout.setEffectiveButtonClickListener(listener);
        if (audioRecordingDirectionLayout != null)
            audioRecordingDirectionLayout.setEffectiveButtonClickListener(listener);
        if (microphoneLayout != null)
            microphoneLayout.setEffectiveButtonClickListener(listener);
    }

    public void setMicFocusSingleSelectionSettingLayoutEnabled(boolean isEnabled) {
        if (micFocusLayout != null && micFocusLayout.isEnabled() != isEnabled)
            micFocusLayout.setEnabled(isEnabled);
    }

    public void setWindNoiseReductionSingleSelectionSettingLayoutEnabled(boolean isEnabled) {
        if (windNoiseReductionLayout != null && windNoiseReductionLayout.isEnabled() != isEnabled)
            windNoiseReductionLayout.setEnabled(isEnabled);
    }

    /**
     * Fires onPanelShown only on a real hidden-to-visible change, so calling it twice sends one
     * callback; with no listener the panel stays hidden.
     */
    public void show() {
        if (audioSettingPanelListener != null && !isPanelVisible()) {
            setVisibility(VISIBLE);
            audioSettingPanelListener.onPanelShown();
        }
    }

    /**
     * Overrides the visibility that updateMicrophone chose, but only until the next bind
     * recomputes it from the feature.
     */
    public void setMicrophoneVisible(boolean visible) {
        if (microphoneLayout != null) {
            if (visible) {
                microphoneLayout.setVisibility(View.VISIBLE);
            } else {
                microphoneLayout.setVisibility(View.GONE);
            }
        }
    }
}
