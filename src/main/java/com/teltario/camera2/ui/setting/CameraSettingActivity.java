/*
 * Builds the camera settings screen: the activity hosts a PreferenceFragment that, when created,
 * picks a mode repository and settings object (intent or normal launch), looks up the current
 * camera and mode, and turns the features it offers into list or switch preferences stored in the
 * "camera_setting" shared preferences. The preferences are grouped into camera, video and other
 * categories, and each category is added only when it has entries. Some preferences depend on
 * others through shared fragment fields. Focus mode gates object tracking, and object tracking
 * then gates auto follow, touch shutter and whether stabilization is shown. The activity marks
 * locale changes for the next fragment build, follows the device light or dark theme, and pauses
 * and resumes the shared camera session around its own stop and start.
 */
package com.teltario.camera2.ui.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import lib.camera.core.capability.DeviceCapabilities;
import lib.camera.core.capability.ModeCapabilities;
import lib.camera.core.feature.AiSceneSetting;
import lib.camera.core.feature.AntiBandingSetting;
import lib.camera.core.feature.AutoFollowSetting;
import lib.camera.core.feature.AuxiliaryLineSetting;
import lib.camera.core.feature.CamcorderProfiles;
import lib.camera.core.feature.CameraSoundSetting;
import lib.camera.core.feature.CountdownHost;
import lib.camera.core.feature.CountdownSetting;
import lib.camera.core.feature.DistortionSetting;
import lib.camera.core.feature.DngCaptureSetting;
import lib.camera.core.feature.EisSetting;
import lib.camera.core.feature.EisSetting.EisMode;
import lib.camera.core.feature.FeatureKeys;
import lib.camera.core.feature.FeatureKeys.FeatureId;
import lib.camera.core.feature.FileSaveSetting;
import lib.camera.core.feature.FocusSetting.AfMode;
import lib.camera.core.feature.GradienterSetting;
import lib.camera.core.feature.HdrSetting.HdrMode;
import lib.camera.core.feature.HistogramSetting;
import lib.camera.core.feature.ImageOptimizationSetting;
import lib.camera.core.feature.InstantCameraSetting;
import lib.camera.core.feature.LocationSetting;
import lib.camera.core.feature.MessageLayout;
import lib.camera.core.feature.MeteringSetting;
import lib.camera.core.feature.ObjectTrackingSetting;
import lib.camera.core.feature.ProCaptureSetting;
import lib.camera.core.feature.ResetSetting;
import lib.camera.core.feature.ResolutionChecker;
import lib.camera.core.feature.SaveAsFlippedSetting;
import lib.camera.core.feature.TimestampSetting;
import lib.camera.core.feature.TouchAutoExposureSetting;
import lib.camera.core.feature.TouchShutterSetting;
import lib.camera.core.feature.VideoEncoderSetting;
import lib.camera.core.feature.VideoStabilizationSetting;
import lib.camera.core.feature.VolumeKeySetting;
import lib.camera.core.mode.FeatureSet;
import lib.camera.core.mode.ModeConfig;
import lib.camera.core.mode.ModeConfig.CaptureMode;
import lib.camera.core.mode.repository.ModeRepository;
import lib.camera.core.mode.repository.ModeRepositoryFactory;
import lib.camera.core.session.CameraSession;
import lib.camera.core.setting.CameraSettings;
import lib.camera.core.setting.CameraSettingsFactory;
import lib.camera.core.setting.PreferenceKeyStore;
import lib.camera.core.util.DebugLog;
import lib.camera.core.util.DebugOptions;
import lib.camera.core.util.DeviceUtils;
import lib.camera.core.util.ResolutionFormatter;
import lib.camera.core.util.ShutterEvents;
import lib.camera.style.ThemeUtils;

import com.teltario.camera.R;
import com.teltario.camera2.app.LayoutHelper;
import com.teltario.camera2.ui.setting.preference.ResolutionPreference;
import com.teltario.camera2.ui.setting.preference.ListSettingPreference;
import com.teltario.camera2.ui.setting.preference.SwitchSettingPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Hosts SettingFragment full screen and handles the window-level concerns: theme, lock-screen
 * display, back navigation with a slide animation, and pausing the camera session while settings
 * are shown.
 */
public class CameraSettingActivity
        extends Activity {
    private static final String TAG = "CameraSettingActivity";

    /**
     * Static so that it outlives the activity instance whose receiver set it. It is read and reset
     * only in SettingFragment.onCreate, so a locale change takes effect the next time the fragment
     * is built, not at once.
     */
    private static boolean localeChanged = false;

    /**
     * Registers itself in its constructor, so every instance is live as soon as it is built. It
     * must be paired with unregister on the same activity, which onDestroy does.
     */
    private class LocaleReceiver
            extends BroadcastReceiver {
        private final IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);

        public LocaleReceiver(CameraSettingActivity context) {
            context.registerReceiver(this, mIntentFilter);
        }

        public void unregister(CameraSettingActivity context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.d(TAG, "Local changed");
            // Only raises the flag. The settings reload happens in SettingFragment.onCreate, which
            // also clears it.
            localeChanged = true;
        }
    }

    /**
     * A public static nested class, because the platform must be able to re-instantiate the
     * fragment by reflection when the activity is recreated.
     */
    public static class SettingFragment extends PreferenceFragment {
        /**
         * Feature set of the paired mode from CaptureMode.getPairedMode, or null when there is
         * none. Video size, codec and stabilization read their features from it in preference to
         * the current mode, and saveFocusMode writes only when it is present.
         */
        private FeatureSet alternateModeInfo;
        /**
         * Capabilities of the current mode, set in onCreate. refreshHdrPreference and
         * refreshEisPreference do nothing while it is null.
         */
        private DeviceCapabilities deviceCapabilities;
        /**
         * Values of the EIS feature, kept by createEisPreference so that refreshEisPreference can
         * resolve the EIS mode again without the feature set. A null or empty array makes
         * refreshEisPreference a no-op.
         */
        private EisMode[] eisModes;
        /**
         * Created in onCreate before any create method runs. Every create and refresh method reads
         * from it, so none of them may run before onCreate has assigned it.
         */
        CameraSettings settings = null;
        PreferenceKeyStore.PrefKeys prefKeys = PreferenceKeyStore.getPrefKeys();
        /**
         * Starts as AF_MODE_OFF. createObjectTrackingPreference then replaces it with the stored
         * focus mode, and the focus-mode listener updates it. Only refreshObjectTrackingState
         * reads it, where AF_MODE_INFINITY disables object tracking.
         */
        private AfMode focusMode = AfMode.AF_MODE_OFF;

        /**
         * Current object tracking state, shared by several dependent preferences.
         * createTouchShutterPreference seeds it from settings, and the object tracking listener
         * and refreshObjectTrackingState update it. Auto follow and touch shutter refreshes and
         * EIS resolution all read it.
         */
        private ObjectTrackingSetting.State objectTrackingState = ObjectTrackingSetting.State.OBJECT_TRACKING_OFF;

        /**
         * Current video profile, assigned only when the video size feature is supported. The
         * listeners refresh the EIS preference only when both this and videoCategory are set.
         */
        CamcorderProfiles.Profile camcorderProfile = null;
        /**
         * The dependent preferences are kept in fields because the refresh methods enable,
         * disable, check or reattach them after creation. The local variables of the same names in
         * onCreate shadow them.
         */
        private Preference hdrPreference;
        private Preference autoFollowPreference;
        private Preference touchShutterPreference;
        private Preference objectTrackingPreference;
        private Preference eisPreference;
        /**
         * Set only when the video category is actually built, so it stays null on screens without
         * video settings.
         */
        private PreferenceGroup videoCategory = null;
        /**
         * Read from the "IS_INTENT" extra, default false. onCreate and createResolutionPreference
         * both use it to choose the same repository.
         */
        private boolean isIntentMode = false;
        // times of the recent taps that may open the debug menu
        Vector tapTimestamps = new Vector<>();

        /**
         * Passes the flag straight to the shared settings object.
         */
        final void updateCameraSetting(boolean z) {
            this.settings.updateCameraSetting(z);
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Loads the base preference screen. The categories built below are appended to its
            // root in camera, video, other order.
            addPreferencesFromResource(R.xml.preference);
            Activity activity = getActivity();
            // A detached fragment returns here before settings is created, so nothing below may be
            // reached without an activity.
            if (activity == null) {
                return;
            }
            Intent intent = activity.getIntent();
            isIntentMode = intent.getBooleanExtra("IS_INTENT", false);
            Context context = activity.getApplicationContext();

            ModeRepository modeRepository;

            // Intent launches use a separate repository and settings object.
            // createResolutionPreference repeats this choice so that it reads the same mode data.
            if (isIntentMode) {
                modeRepository = ModeRepositoryFactory.getIntentRepository(context);
                this.settings = CameraSettingsFactory.createIntentSettings(context, modeRepository);
            } else {
                modeRepository = ModeRepositoryFactory.getRepository(context);
                this.settings = CameraSettingsFactory.createSettings(context, modeRepository);
            }

            // The flag is reset before the reload, so one locale change causes exactly one reload.
            if (localeChanged) {
                localeChanged = false;
                this.settings.reload();
            }

            // Every later getSharedPreferences call and every key set through bindPreferenceKey
            // refers to the "camera_setting" file. The listeners below write their own values into
            // that same file.
            getPreferenceManager().setSharedPreferencesName("camera_setting");
            // Preferences are collected first and attached later, so their order in each list is
            // their order on screen. A list that stays empty produces no category.
            List<Preference> cameraPreferences = new ArrayList<>();
            List<Preference> videoPreferences = new ArrayList<>();
            List<Preference> otherPreferences = new ArrayList<>();

            String cameraId = this.settings.getCameraId();
            CaptureMode modeId = this.settings.getModeId();
            ModeConfig mode = modeRepository.getMode(cameraId, modeId);
            // Without a mode for this camera and mode id, or without its feature set, the activity
            // closes and no preferences are built.
            if (mode == null) {
                activity.finish();
                return;
            }
            FeatureSet modeInfo = mode.getModeInfo();
            if (modeInfo != null) {
                // Looks up the paired mode of the current one. Its feature set, when present,
                // supplies the video features below, and the current mode's features are used
                // otherwise.
                ModeConfig alternateMode = modeRepository.getMode(cameraId, CaptureMode.getPairedMode(modeId));
                this.alternateModeInfo = alternateMode != null ? alternateMode.getModeInfo() : null;
            } else {
                this.alternateModeInfo = null;
                activity.finish();
                return;
            }
            this.deviceCapabilities = mode.getCapabilities();
            //resolution
            FeatureKeys resolutionFeature = modeInfo.getFeature(FeatureId.RESOLUTION_FEATURE);
            // Most blocks follow the same steps. They fetch the feature, require it to be non-null
            // and supported, build the preference and add it only if the builder returned one.
            // Builders return null when the activity is gone or the feature is not handled.
            if (resolutionFeature != null && resolutionFeature.isSupported()) {
                // The current picture size becomes the preference's summary and default value.
                Preference resolutionPreference = createResolutionPreference(resolutionFeature, this.settings.getPictureSize());
                if (resolutionPreference != null) {
                    cameraPreferences.add(resolutionPreference);
                }
            }
            //hdr
            Preference hdrPreference = null;
            FeatureKeys hdrFeature = modeInfo.getFeature(FeatureId.HDR_FEATURE);
            if (hdrFeature != null && hdrFeature.isSupported()) {
                // createHdrPreference also stores the built preference in the field even when HDR
                // is disabled. refreshHdrPreference can then add it later, although the local
                // result here is null and nothing is added now.
                hdrPreference = createHdrPreference(modeInfo);
            }
            if (hdrPreference != null) {
                cameraPreferences.add(hdrPreference);
            }
            //countdown
            FeatureKeys countdownFeature = modeInfo.getFeature(FeatureId.COUNTDOWN_FEATURE);
            if (countdownFeature != null && countdownFeature.isSupported()) {
                Preference countdownPreference = createFeaturePreference(modeInfo, countdownFeature, this.settings.getCountdown());
                if (countdownPreference != null) {
                    cameraPreferences.add(countdownPreference);
                }
            }
            //ai scene detect
            FeatureKeys aiSceneFeature = modeInfo.getFeature(FeatureId.AI_SCENE_DETECT_FEATURE);
            if (aiSceneFeature != null && aiSceneFeature.isSupported()) {
                // Switch states are derived by comparing the stored enum with its ON value, so any
                // other state starts the switch unchecked.
                Preference aiScenePreference = createSwitchPreference(aiSceneFeature.getFeatureId(), this.settings.getAiSceneDetect() == AiSceneSetting.State.AI_SCENE_DETECT_ON);
                if (aiScenePreference != null) {
                    cameraPreferences.add(aiScenePreference);
                }
            }
            //timestamp
            FeatureKeys timestampFeature = modeInfo.getFeature(FeatureId.TIMESTAMP_FEATURE);
            if (timestampFeature != null && timestampFeature.isSupported()) {
                Preference timestampPreference = createSwitchPreference(timestampFeature.getFeatureId(), this.settings.getTimestamp() == TimestampSetting.State.TIMESTAMP_ON);
                if (timestampPreference != null) {
                    cameraPreferences.add(timestampPreference);
                }
            }
            //watermark
            FeatureKeys watermarkFeature = modeInfo.getFeature(FeatureId.WATERMARK_FEATURE);
            if (watermarkFeature != null && watermarkFeature.isSupported()) {
                Preference watermarkPreference = createSwitchPreference(watermarkFeature.getFeatureId(), this.settings.getWatermark() == CountdownHost.State.WATERMARK_ON);
                if (watermarkPreference != null) {
                    cameraPreferences.add(watermarkPreference);
                }
            }
            //distortion correction
            FeatureKeys distortionFeature = modeInfo.getFeature(FeatureId.DISTORTION_CORRECTION_FEATURE);
            if (distortionFeature != null && distortionFeature.isSupported()) {
                boolean isOn = this.settings.getDistortionCorrection().isOn();
                cameraPreferences.add(createSwitchPreference(FeatureId.DISTORTION_CORRECTION_FEATURE, isOn));
            }
            //touch shutter
            Preference touchShutterPreference = createTouchShutterPreference(modeInfo);
            if (touchShutterPreference != null) {
                cameraPreferences.add(touchShutterPreference);
            }
            //focus mode
            FeatureKeys focusModeFeature = modeInfo.getFeature(FeatureId.FOCUS_MODE_FEATURE);
            boolean showFocusMode;
            // Focus mode is hidden only in pro capture mode whose setting is not AUTO, or when
            // there is no mode id. For example, PRO_CAPTURE_MODE with the AUTO setting shows it,
            // and any other mode shows it unconditionally.
            if (modeId != null) {
                CaptureMode proCaptureMode = CaptureMode.PRO_CAPTURE_MODE;
                showFocusMode = modeId != proCaptureMode || modeId == proCaptureMode && this.settings.getProCaptureMode() == ProCaptureSetting.State.AUTO;
            } else {
                showFocusMode = false;
            }
            if (focusModeFeature != null && focusModeFeature.isSupported() && showFocusMode) {
                Preference focusModePreference = createFeaturePreference(modeInfo, focusModeFeature, this.settings.getFocusMode());
                if (focusModePreference != null) {
                    // The value arrives as an enum ordinal string. It is parsed for the summary,
                    // the stored focus mode and the shutter event.
                    focusModePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                        FeatureId featureId = ((ListSettingPreference) preference).getFeatureId();
                        Context preferenceContext = preference.getContext();
                        String value = (String) newValue;
                        preference.setSummary(FeatureLabels.getSummaryForValue(preferenceContext, featureId, Integer.parseInt(value)));
                        this.focusMode = AfMode.fromOrdinal(Integer.parseInt(value));
                        ShutterEvents.getInstance().onFocusModeChanged(Integer.parseInt(value));
                        // The order matters. refreshObjectTrackingState may reset
                        // objectTrackingState, and the touch shutter and EIS refreshes read that
                        // state afterwards. For example, choosing infinity turns tracking off,
                        // which re-enables touch shutter and may bring EIS back.
                        refreshObjectTrackingState();
                        refreshTouchShutterState();
                        if (this.videoCategory != null && this.camcorderProfile != null) {
                            refreshEisPreference(this.videoCategory, this.camcorderProfile);
                        }
                        // Returning true accepts the change, so the framework persists the new
                        // value under the preference's key.
                        return true;
                    });
                    cameraPreferences.add(focusModePreference);
                }
            }
            //object tracking
            Preference objectTrackingPreference = createObjectTrackingPreference(modeInfo);
            if (objectTrackingPreference != null) {
                cameraPreferences.add(objectTrackingPreference);
            }
            //auto follow
            Preference autoFollowPreference = createAutoFollowPreference(modeInfo);
            if (autoFollowPreference != null) {
                cameraPreferences.add(autoFollowPreference);
            }
            //image optimization
            FeatureKeys imageOptimization = modeInfo.getFeature(FeatureId.IMAGE_OPTIMIZATION);
            if (imageOptimization != null && imageOptimization.isSupported()) {
                Preference imageOptimizationPreference = createFeaturePreference(modeInfo, imageOptimization, this.settings.getImageOptimization());
                if (imageOptimizationPreference != null) {
                    cameraPreferences.add(imageOptimizationPreference);
                }
            }
            //metering mode
            FeatureKeys meteringModeFeature = modeInfo.getFeature(FeatureId.METERING_MODE_FEATURE);
            if (meteringModeFeature != null && meteringModeFeature.isSupported()) {
                Preference meteringModePreference = createFeaturePreference(modeInfo, meteringModeFeature, settings.getMeteringMode());
                if (meteringModePreference != null) {
                    cameraPreferences.add(meteringModePreference);
                }
            }
            //touch auto exposure
            FeatureKeys touchAutoExposureFeature = modeInfo.getFeature(FeatureId.TOUCH_AUTO_EXPOSURE_FEATURE);
            if (touchAutoExposureFeature != null && touchAutoExposureFeature.isSupported()) {
                Preference touchAutoExposurePreference = createSwitchPreference(touchAutoExposureFeature.getFeatureId(), this.settings.getTouchAutoExposure() == TouchAutoExposureSetting.State.TOUCH_AUTO_EXPOSURE_ON);
                if (touchAutoExposurePreference != null) {
                    cameraPreferences.add(touchAutoExposurePreference);
                }
            }
            //save as flipped
            FeatureKeys saveFlippedFeature = modeInfo.getFeature(FeatureId.SAVE_AS_FLIPPED_FEATURE);
            if (saveFlippedFeature != null && saveFlippedFeature.isSupported()) {
                Preference saveFlippedPreference = createSwitchPreference(saveFlippedFeature.getFeatureId(), this.settings.getSaveAsFlipped() == SaveAsFlippedSetting.State.SAVE_AS_FLIPPED_ON);
                if (saveFlippedPreference != null) {
                    cameraPreferences.add(saveFlippedPreference);
                }
            }
            //video size
            FeatureSet featureSet = this.alternateModeInfo;
            // Video features come from the paired mode when there is one. The video settings
            // therefore stay reachable from a mode whose own feature set may not describe video.
            FeatureKeys videoSizeFeature = (featureSet != null ? featureSet : modeInfo).getFeature(FeatureId.CAMCORDER_PROFILE_FEATURE);

            if (videoSizeFeature != null && videoSizeFeature.isSupported()) {
                // The profile list is labelled with the current mode's capabilities.
                // camcorderProfile is stored even when no preference is built, and the EIS refresh
                // relies on that.
                Preference videoSizePreference = createModePreference(videoSizeFeature, this.settings.getCamcorderProfile(), modeInfo.getCapabilities());
                this.camcorderProfile = this.settings.getCamcorderProfile();
                if (videoSizePreference != null) {
                    videoPreferences.add(videoSizePreference);
                }
            }
            //codec type
            FeatureSet codecTypeFeature;
            codecTypeFeature = this.alternateModeInfo;
            FeatureKeys codecTypeFeatureKeys = (codecTypeFeature != null ? codecTypeFeature : modeInfo).getFeature(FeatureId.VIDEO_FORMAT_FEATURE);
            // A format with only one value offers no choice, so the codec preference is left out.
            // For example, a feature listing only one encoder produces no entry.
            if (codecTypeFeatureKeys != null && codecTypeFeatureKeys.isSupported() && codecTypeFeatureKeys.getValues().length > 1) {
                Preference codecTypePreference = createFeaturePreference(modeInfo, codecTypeFeatureKeys, this.settings.getVideoEncoder());
                if (codecTypePreference != null) {
                    videoPreferences.add(codecTypePreference);
                }
            }
            //eis
            FeatureSet videoStabilizationFeatureSet;
            videoStabilizationFeatureSet = this.alternateModeInfo;
            FeatureKeys videoStabilizationFeatureKeys = (videoStabilizationFeatureSet != null ? videoStabilizationFeatureSet : modeInfo).getFeature(FeatureId.VIDEO_STABILIZATION);
            if (videoStabilizationFeatureKeys != null && videoStabilizationFeatureKeys.isSupported()) {
                FeatureSet videoStabilizationFeatureSet2 = this.alternateModeInfo;
                videoStabilizationFeatureSet = videoStabilizationFeatureSet2 != null ? videoStabilizationFeatureSet2 : modeInfo;
                // createEisPreference returns null when the resolved EIS mode is EIS_OFF. It still
                // keeps eisPreference and eisModes, so refreshEisPreference can insert the switch
                // later.
                Preference eisPreference = createEisPreference(videoStabilizationFeatureSet);
                if (eisPreference != null) {
                    videoPreferences.add(eisPreference);
                }
            }
            //gradienter
            FeatureKeys gradienterFeature = modeInfo.getFeature(FeatureId.GRADIENTER);
            if (gradienterFeature != null && gradienterFeature.isSupported()) {
                Preference gradienterPreference = createSwitchPreference(gradienterFeature.getFeatureId(), this.settings.getGradienter() == GradienterSetting.State.GRADIENTER_ON);
                if (gradienterPreference != null) {
                    otherPreferences.add(gradienterPreference);
                }
            }
            //histogram
            FeatureKeys histogramFeature = modeInfo.getFeature(FeatureId.HISTOGRAM);
            if (histogramFeature != null && histogramFeature.isSupported()) {
                Preference histogramPreference = createSwitchPreference(histogramFeature.getFeatureId(), this.settings.getHistogram() == HistogramSetting.State.HISTOGRAM_ON);
                if (histogramPreference != null) {
                    otherPreferences.add(histogramPreference);
                }
            }
            //flip camera sound
            if (modeInfo.getModeCapabilities().supportsFlipCamera()) {
                Preference flipCameraSoundPreference = createFlipCameraSoundPreference(activity);
                if (flipCameraSoundPreference != null) {
                    otherPreferences.add(flipCameraSoundPreference);
                }
            }

            //auxiliary line
            FeatureKeys auxiliaryLineFeature = modeInfo.getFeature(FeatureId.AUXILIARY_LINE_FEATURE);
            if (auxiliaryLineFeature != null && auxiliaryLineFeature.isSupported()) {
                Preference auxiliaryLinePreference = createFeaturePreference(modeInfo, auxiliaryLineFeature, this.settings.getAuxiliaryLine());
                if (auxiliaryLinePreference != null) {
                    otherPreferences.add(auxiliaryLinePreference);
                }
            }
            //camera sound
            FeatureKeys cameraSoundFeature = modeInfo.getFeature(FeatureId.CAMERA_SOUND_FEATURE);
            if (cameraSoundFeature != null && cameraSoundFeature.isSupported()) {
                Preference cameraSoundPreference = createSwitchPreference(cameraSoundFeature.getFeatureId(), this.settings.getCameraSound() == CameraSoundSetting.State.CAMERA_SOUND_ON);
                if (cameraSoundPreference != null) {
                    otherPreferences.add(cameraSoundPreference);
                }
            }
            //location
            FeatureKeys locationFeature = modeInfo.getFeature(FeatureId.LOCATION_FEATURE);
            if (locationFeature != null && locationFeature.isSupported()) {
                Preference locationPreference = createSwitchPreference(locationFeature.getFeatureId(), this.settings.getLocation() == LocationSetting.State.LOCATION_ON);
                if (locationPreference != null) {
                    otherPreferences.add(locationPreference);
                }
            }
            //power line frequency
            FeatureKeys antiBandingFeature = modeInfo.getFeature(FeatureId.ANTI_BANDING_FEATURE);
            if (antiBandingFeature != null && antiBandingFeature.isSupported()) {
                Preference powerLineFrequencyPreference = createFeaturePreference(modeInfo, antiBandingFeature, this.settings.getAntiBanding());
                if (powerLineFrequencyPreference != null) {
                    otherPreferences.add(powerLineFrequencyPreference);
                }
            }
            //smart key
            FeatureKeys smartKeyFeature = modeInfo.getFeature(FeatureId.SMART_KEY_FEATURE);
            if (smartKeyFeature != null && smartKeyFeature.isSupported()) {
                boolean isSmartKeyOn = this.settings.getSmartKey() == MessageLayout.State.SMART_KEY_ON;
                Preference smartKeyPreference = createSwitchPreference(smartKeyFeature.getFeatureId(), isSmartKeyOn);
                if (smartKeyPreference != null) {
                    otherPreferences.add(smartKeyPreference);
                }
            }
            //volume key as
            FeatureKeys volumeKeyFeature = modeInfo.getFeature(FeatureId.SET_VOLUME_KEY_AS_FEATURE);
            if (volumeKeyFeature != null && volumeKeyFeature.isSupported()) {
                Preference volumeKeyFeaturePreference = createFeaturePreference(modeInfo, volumeKeyFeature, this.settings.getVolumeKeyAction());
                if (volumeKeyFeaturePreference != null) {
                    otherPreferences.add(volumeKeyFeaturePreference);
                }
            }
            //instant camera
            FeatureKeys instantCameraFeature = modeInfo.getFeature(FeatureId.INSTANT_CAMERA_FEATURE);
            if (instantCameraFeature != null && instantCameraFeature.isSupported()) {
                Preference instantCameraPreference = createSwitchPreference(instantCameraFeature.getFeatureId(), isInstantCameraEnabled());
                if (instantCameraPreference != null) {
                    otherPreferences.add(instantCameraPreference);
                }
            }
            //file save to
            FeatureKeys fileSaveFeature = null;
            // The file-save feature is considered only when saving to external storage is
            // possible. Otherwise fileSaveFeature stays null and the block is skipped.
            if (LayoutHelper.canSaveToExternalStorage(getContext())) {
                fileSaveFeature = modeInfo.getFeature(FeatureId.FILE_SAVE_TO_FEATURE);
            }
            if (fileSaveFeature != null && fileSaveFeature.isSupported()) {
                Preference fileSavePreference = createFeaturePreference(modeInfo, fileSaveFeature, this.settings.getFileSaveTo());
                if (fileSavePreference != null) {
                    otherPreferences.add(fileSavePreference);
                }
            }
            //reset to default
            FeatureKeys resetDefaultFeature = modeInfo.getFeature(FeatureId.RESET_TO_DEFAULT_FEATURE);
            if (resetDefaultFeature != null && resetDefaultFeature.isSupported()) {
                Preference resetDefaultPreference = createResetPreference(resetDefaultFeature);
                if (resetDefaultPreference != null) {
                    otherPreferences.add(resetDefaultPreference);
                }
            }
            //debug state
            if (DebugOptions.isVerboseLoggingEnabled()) {
                Preference verboseLoggingPreference = createVerboseLoggingPreference();
                if (verboseLoggingPreference != null) {
                    otherPreferences.add(verboseLoggingPreference);
                }
            }

            if (DebugOptions.isTestMode()) {
                Preference testModePreference = createTestModePreference();
                if (testModePreference != null) {
                    otherPreferences.add(testModePreference);
                }
            }

            if (cameraPreferences.size() > 0) {
                //create PreferenceCategory for camera
                PreferenceCategory preferenceCategory = new PreferenceCategory(activity);
                preferenceCategory.setTitle(R.string.setting_title_bar_camera);
                // Each category is attached to the screen before children are added. This gives
                // the children the fragment's PreferenceManager and with it the "camera_setting"
                // preferences.
                getPreferenceScreen().addPreference(preferenceCategory);
                for (Preference preference : cameraPreferences) {
                    preferenceCategory.addPreference(preference);
                }
            }

            if (videoPreferences.size() > 0) {
                //create PreferenceCategory for video
                PreferenceCategory preferenceCategory2 = new PreferenceCategory(activity);
                preferenceCategory2.setTitle(R.string.setting_title_bar_video);
                getPreferenceScreen().addPreference(preferenceCategory2);
                for (Preference preference2 : videoPreferences) {
                    preferenceCategory2.addPreference(preference2);
                }
                // Kept so that the object tracking and focus listeners can add or remove the EIS
                // switch in this category.
                this.videoCategory = preferenceCategory2;
            }
            if (otherPreferences.size() > 0) {
                //create PreferenceCategory for others
                PreferenceCategory preferenceCategory3 = new PreferenceCategory(activity);
                preferenceCategory3.setTitle(R.string.setting_title_bar_others);
                getPreferenceScreen().addPreference(preferenceCategory3);
                for (Preference preference3 : otherPreferences) {
                    preferenceCategory3.addPreference(preference3);
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View view = super.onCreateView(layoutInflater, viewGroup, bundle);
            // Applies the list styling to the view the base class inflated before returning it.
            ThemeUtils.applyListStyle(this, view);
            return view;
        }

        /**
         * Stores the ordinal under the paired mode's focus key, scoped by that mode's camera and
         * mode ids. It does nothing when there is no paired mode or no shared preferences, and
         * apply writes asynchronously.
         */
        final void saveFocusMode(AfMode afMode) {
            FeatureSet featureSet = this.alternateModeInfo;
            if (featureSet != null) {
                SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
                if (sharedPreferences != null) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt(this.prefKeys.getFocusModeKey(this.alternateModeInfo.getCameraId(), this.alternateModeInfo.getModeId()), afMode.ordinal());
                    edit.apply();
                }
            }
        }


        /**
         * newValue is an ordinal string; a non-numeric value throws NumberFormatException. Choosing
         * internal storage resets the storage hint flag to false. Other features and destinations
         * are ignored.
         */
        final void handleFileSaveChange(FeatureId featureId, Object newValue) {
            // Because the && short-circuits, only a file-save change ever parses newValue.
            if (featureId == FeatureId.FILE_SAVE_TO_FEATURE && FileSaveSetting.Destination.fromOrdinal(Integer.parseInt((String) newValue)) == FileSaveSetting.Destination.FILE_SAVE_TO_INTERNAL_STORAGE) {
                SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
                if (sharedPreferences != null) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean(this.prefKeys.getStorageHintKey(), false);
                    edit.apply();
                }
            }
        }

        /**
         * The auto follow switch has no bound key, so setChecked here persists nothing. The stored
         * choice under the auto follow key survives a forced uncheck and is restored on re-enable.
         * For example, a user choice of on, then tracking off, then tracking on shows the switch
         * on again. An already-enabled switch is left unchanged.
         */
        public void refreshAutoFollowState() {
            if (this.autoFollowPreference != null) {
                if (this.objectTrackingState == ObjectTrackingSetting.State.OBJECT_TRACKING_OFF) {
                    this.autoFollowPreference.setEnabled(false);
                    ((SwitchPreference) this.autoFollowPreference).setChecked(false);
                } else if (!this.autoFollowPreference.isEnabled()) {
                    this.autoFollowPreference.setEnabled(true);
                    ((SwitchPreference) this.autoFollowPreference).setChecked(getPreferenceManager().getSharedPreferences().getInt(this.prefKeys.getAutoFollowKey(), AutoFollowSetting.State.AUTO_FOLLOW_OFF.ordinal()) == AutoFollowSetting.State.AUTO_FOLLOW_ON.ordinal());
                }
            }
        }

        /**
         * Infinity focus forces tracking off in both the switch and objectTrackingState. The
         * stored value is untouched because this switch has no bound key. Leaving infinity
         * re-reads that value, with OFF as the default. Auto follow is refreshed in every case
         * because it depends on the state just set.
         */
        public void refreshObjectTrackingState() {
            if (this.objectTrackingPreference != null) {
                if (this.focusMode == AfMode.AF_MODE_INFINITY) {
                    this.objectTrackingPreference.setEnabled(false);
                    ((SwitchPreference) this.objectTrackingPreference).setChecked(false);
                    this.objectTrackingState = ObjectTrackingSetting.State.OBJECT_TRACKING_OFF;
                } else if (!this.objectTrackingPreference.isEnabled()) {
                    this.objectTrackingPreference.setEnabled(true);
                    this.objectTrackingState = ObjectTrackingSetting.State.fromOrdinal(getPreferenceManager().getSharedPreferences().getInt(this.prefKeys.getObjectTrackingKey(), ObjectTrackingSetting.State.OBJECT_TRACKING_OFF.ordinal()));
                    ((SwitchPreference) this.objectTrackingPreference).setChecked(this.objectTrackingState == ObjectTrackingSetting.State.OBJECT_TRACKING_ON);
                }
                refreshAutoFollowState();
            }
        }

        /**
         * Touch shutter is blocked while tracking is on. When tracking turns off and the switch
         * was disabled, the stored choice is restored, and it defaults to TOUCH_SHUTTER_ON when
         * nothing has been stored.
         */
        public void refreshTouchShutterState() {
            if (this.touchShutterPreference != null) {
                if (this.objectTrackingState == ObjectTrackingSetting.State.OBJECT_TRACKING_ON) {
                    this.touchShutterPreference.setEnabled(false);
                    ((SwitchPreference) this.touchShutterPreference).setChecked(false);
                } else if (!this.touchShutterPreference.isEnabled()) {
                    this.touchShutterPreference.setEnabled(true);
                    ((SwitchPreference) this.touchShutterPreference).setChecked(TouchShutterSetting.State.fromOrdinal(getPreferenceManager().getSharedPreferences().getInt(this.prefKeys.getTouchShutterKey(), TouchShutterSetting.State.TOUCH_SHUTTER_ON.ordinal())) == TouchShutterSetting.State.TOUCH_SHUTTER_ON);
                }
            }
        }

        /**
         * Always refreshes the hdrPreference field when an activity is present, even when
         * HDR_DISABLED makes the method return null. The preference then stays out of the initial
         * list but remains available to refreshHdrPreference.
         */
        private Preference createHdrPreference(FeatureSet featureSet) {
            Activity activity = getActivity();
            if (activity != null && featureSet != null) {
                HdrMode hdrMode = this.settings.getHdrMode();
                FeatureKeys hdrFeature = featureSet.getFeature(FeatureId.HDR_FEATURE);

                this.hdrPreference = (hdrFeature == null || !hdrFeature.isSupported() ? null : createFeaturePreference(featureSet, hdrFeature, hdrMode));

                return hdrMode == HdrMode.HDR_DISABLED ? null : this.hdrPreference;
            }
            return null;
        }

        private Preference createAutoFollowPreference(FeatureSet featureSet) {
            if (featureSet == null) {
                return null;
            }
            // Fetched once and captured by the listener. When it is null the listener writes
            // nothing but still accepts the change.
            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            FeatureKeys autoFollowFeature = featureSet.getFeature(FeatureId.AUTO_FOLLOW_FEATURE);
            Preference preference;
            // containsFeature is tested first, so the feature object is used only when the set
            // claims to have it.
            if (!featureSet.containsFeature(FeatureId.AUTO_FOLLOW_FEATURE) || !autoFollowFeature.isSupported()) {
                preference = null;
            } else {
                preference = createSwitchPreference(FeatureId.AUTO_FOLLOW_FEATURE, this.settings.getAutoFollow() == AutoFollowSetting.State.AUTO_FOLLOW_ON);
            }
            this.autoFollowPreference = preference;
            Preference preference2 = this.autoFollowPreference;
            if (preference2 != null) {
                if (this.settings.getObjectTracking() == ObjectTrackingSetting.State.OBJECT_TRACKING_OFF) {
                    this.autoFollowPreference.setEnabled(false);
                }
                // Writes the ON or OFF ordinal under the auto follow key. refreshAutoFollowState
                // reads that value when it re-enables the switch.
                preference2.setOnPreferenceChangeListener((preference1, newValue) -> {
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        if (((Boolean) newValue).booleanValue()) {
                            edit.putInt(prefKeys.getAutoFollowKey(), AutoFollowSetting.State.AUTO_FOLLOW_ON.ordinal());
                        } else {
                            edit.putInt(prefKeys.getAutoFollowKey(), AutoFollowSetting.State.AUTO_FOLLOW_OFF.ordinal());
                        }
                        edit.apply();
                    }
                    return true;
                });
            }
            return this.autoFollowPreference;
        }

        private Preference createObjectTrackingPreference(FeatureSet featureSet) {
            if (featureSet == null) {
                return null;
            }
            // Captured by the listener below. When it is null the listener neither saves nor runs
            // the dependent refreshes, but it still accepts the change.
            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            FeatureKeys objectTrackingFeature = featureSet.getFeature(FeatureId.OBJECT_TRACKING_FEATURE);
            Preference preference;
            if (!featureSet.containsFeature(FeatureId.OBJECT_TRACKING_FEATURE) || !objectTrackingFeature.isSupported()) {
                preference = null;
            } else {
                boolean isObjectTracking = this.settings.getObjectTracking() == ObjectTrackingSetting.State.OBJECT_TRACKING_ON;
                preference = createSwitchPreference(FeatureId.OBJECT_TRACKING_FEATURE, isObjectTracking);
            }
            this.objectTrackingPreference = preference;
            this.focusMode = this.settings.getFocusMode();
            if (this.objectTrackingPreference != null) {
                if (this.focusMode == AfMode.AF_MODE_INFINITY) {
                    this.objectTrackingPreference.setEnabled(false);
                }
                // Updates objectTrackingState before the refreshes, because auto follow, touch
                // shutter and EIS all decide from it. Turning tracking on, for example, disables
                // and unchecks touch shutter and may remove the EIS switch.
                this.objectTrackingPreference.setOnPreferenceChangeListener((preference12, newValue) -> {
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        if (((Boolean) newValue).booleanValue()) {
                            edit.putInt(prefKeys.getObjectTrackingKey(), ObjectTrackingSetting.State.OBJECT_TRACKING_ON.ordinal());
                            objectTrackingState = ObjectTrackingSetting.State.OBJECT_TRACKING_ON;
                        } else {
                            edit.putInt(prefKeys.getObjectTrackingKey(), ObjectTrackingSetting.State.OBJECT_TRACKING_OFF.ordinal());
                            objectTrackingState = ObjectTrackingSetting.State.OBJECT_TRACKING_OFF;
                        }
                        edit.apply();
                        refreshAutoFollowState();
                        refreshTouchShutterState();
                        if (videoCategory != null && camcorderProfile != null) {
                            refreshEisPreference(videoCategory, camcorderProfile);
                        }
                    }
                    return true;
                });
            }
            return this.objectTrackingPreference;
        }

        private Preference createTouchShutterPreference(FeatureSet featureSet) {
            if (featureSet == null) {
                return null;
            }
            FeatureKeys touchShutterFeature = featureSet.getFeature(FeatureId.TOUCH_SHUTTER_FEATURE);
            Preference preference;
            if (touchShutterFeature == null || !touchShutterFeature.isSupported()) {
                preference = null;
            } else {
                boolean isTouchShutterOn = this.settings.getTouchShutter() == TouchShutterSetting.State.TOUCH_SHUTTER_ON;
                preference = createSwitchPreference(FeatureId.TOUCH_SHUTTER_FEATURE, isTouchShutterOn);
            }
            this.touchShutterPreference = preference;
            // Seeds the shared tracking state from settings. The touch shutter check just below
            // and the later EIS resolution in onCreate both use it.
            this.objectTrackingState = this.settings.getObjectTracking();
            if (this.touchShutterPreference != null) {
                // touch shutter is unavailable while object tracking is on
                if (this.objectTrackingState == ObjectTrackingSetting.State.OBJECT_TRACKING_ON) {
                    this.touchShutterPreference.setEnabled(false);
                }
                // Unlike the two builders above, this listener fetches the shared preferences on
                // each change. It stores the choice and reports it to ShutterEvents.
                this.touchShutterPreference.setOnPreferenceChangeListener((preference1, newValue) -> {
                    SharedPreferences.Editor edit = getPreferenceManager().getSharedPreferences().edit();
                    if (((Boolean) newValue).booleanValue()) {
                        edit.putInt(prefKeys.getTouchShutterKey(), TouchShutterSetting.State.TOUCH_SHUTTER_ON.ordinal());
                        ShutterEvents.getInstance().onTouchShutterChanged(TouchShutterSetting.State.TOUCH_SHUTTER_ON);
                    } else {
                        edit.putInt(prefKeys.getTouchShutterKey(), TouchShutterSetting.State.TOUCH_SHUTTER_OFF.ordinal());
                        ShutterEvents.getInstance().onTouchShutterChanged(TouchShutterSetting.State.TOUCH_SHUTTER_OFF);
                    }
                    edit.apply();
                    return true;
                });
            }
            return this.touchShutterPreference;
        }

        /**
         * Reloads settings and then syncs the HDR entry with the stored mode. HDR_DISABLED removes
         * an attached entry. Any other mode adds a detached entry back with a fresh summary and
         * default, and setOrder(1) places it near the top. It does nothing without a group,
         * capabilities or a previously built preference.
         */
        final void refreshHdrPreference(PreferenceGroup preferenceGroup) {
            if (preferenceGroup != null && this.deviceCapabilities != null && this.hdrPreference != null) {
                this.settings.reload();
                HdrMode hdrMode = this.settings.getHdrMode();
                if (hdrMode == HdrMode.HDR_DISABLED) {
                    if (this.hdrPreference.getParent() != null) {
                        preferenceGroup.removePreference(this.hdrPreference);
                    }
                } else if (this.hdrPreference.getParent() == null) {
                    this.hdrPreference.setSummary(FeatureLabels.getSummary(preferenceGroup.getContext(), FeatureId.HDR_FEATURE, hdrMode));
                    this.hdrPreference.setDefaultValue(String.valueOf(hdrMode.ordinal()));
                    this.hdrPreference.setOrder(1);
                    preferenceGroup.addPreference(this.hdrPreference);
                }
            }
        }

        private Preference createEisPreference(FeatureSet featureSet) {
            Activity activity = getActivity();
            if (!(activity == null || featureSet == null)) {
                // Starts as EIS_OFF, so an unsupported stabilization feature falls through to
                // return null.
                EisMode eisMode = EisMode.EIS_OFF;
                FeatureKeys stabilizationFeature = (VideoStabilizationSetting) featureSet.getFeature(FeatureId.VIDEO_STABILIZATION);
                EisMode[] eisModeArr;
                Preference stabilizationPreference;
                if (stabilizationFeature != null && stabilizationFeature.isSupported()) {
                    EisSetting eisSetting = (EisSetting) featureSet.getFeature(FeatureId.EIS_FEATURE);
                    if (eisSetting != null) {
                        eisModeArr = eisSetting.getValues();
                    } else {
                        eisModeArr = null;
                    }
                    // EIS also depends on the object tracking state
                    eisMode = EisSetting.resolveEisMode(featureSet.getCapabilities(), eisModeArr, this.settings.getCamcorderProfile(), this.objectTrackingState);
                    boolean stabilizationOn = this.settings.getVideoStabilization() == VideoStabilizationSetting.State.VIDEO_STABILIZATION_ON;
                    stabilizationPreference = createSwitchPreference(FeatureId.VIDEO_STABILIZATION, stabilizationOn);
                } else {
                    eisModeArr = null;
                    stabilizationPreference = null;
                }
                // These fields are set whichever way the resolution went, and refreshEisPreference
                // relies on them.
                this.eisModes = eisModeArr;
                this.eisPreference = stabilizationPreference;
                if (eisMode != EisMode.EIS_OFF) {
                    return this.eisPreference;
                }
            }
            return null;
        }

        /**
         * Resolves the EIS mode again with the current tracking state and the given profile. When
         * it is EIS_OFF an attached switch is removed, and otherwise a detached one is added back.
         * It does nothing without a category, capabilities, a stored switch or EIS values.
         */
        private void refreshEisPreference(PreferenceGroup videoCategory, CamcorderProfiles.Profile camcorderProfile) {
            if (!(videoCategory == null || this.deviceCapabilities == null || this.eisPreference == null)) {
                EisMode[] eisModeArr = this.eisModes;
                if (eisModeArr != null && eisModeArr.length != 0) {
                    if (EisSetting.resolveEisMode(this.deviceCapabilities, eisModeArr, camcorderProfile, this.objectTrackingState) == EisMode.EIS_OFF) {
                        if (this.eisPreference.getParent() != null) {
                            videoCategory.removePreference(this.eisPreference);
                        }
                    } else if (this.eisPreference.getParent() == null) {
                        videoCategory.addPreference(this.eisPreference);
                    }
                }
            }
        }

        private Preference createFlipCameraSoundPreference(Activity activity) {
            Intent intent = new Intent("com.android.settings.action.FLIP_CAMERA");
            // resolveActivity returns null when no installed activity handles the action. The
            // entry is then logged and omitted instead of offering a link that cannot open.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("addJumpToSettingCameraFlipSoundPreference: no activity can handle action ");
                stringBuilder.append(intent.getAction());

                DebugLog.e(TAG, stringBuilder.toString());
                return null;
            }
            Preference preference = new Preference(activity);
            preference.setTitle(R.string.title_flip_camera_sound);
            // Clicking starts the system settings activity and records the event, then returns
            // true to mark the click as handled.
            preference.setOnPreferenceClickListener(preference1 -> {
                activity.startActivity(intent);
                ShutterEvents.getInstance().onFlipCameraSoundOpened();
                return true;
            });

            return preference;
        }

        private Preference createResetPreference(FeatureKeys featureKeys) {
            final Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            Preference preference = new Preference(activity);
            FeatureId featureId = featureKeys.getFeatureId();
            String title = FeatureLabels.getTitle(activity, featureId);
            // The cancel and confirm texts are the labels of the two reset states. They are passed
            // to the click listener along with the title.
            String cancelText = FeatureLabels.getSummary(activity, featureId, ResetSetting.State.RESET_TO_DEFAULT_CANCEL);
            String okText = FeatureLabels.getSummary(activity, featureId, ResetSetting.State.RESET_TO_DEFAULT_OK);
            preference.setTitle(title);
            preference.setOnPreferenceClickListener(new ResetPreferenceClickListener(this, title, cancelText, okText, activity));
            preference.setEnabled(true);
            return preference;
        }

        /**
         * Records each call's time and keeps at most 8 timestamps. The check runs only with 7 or 8
         * recorded, and it needs every gap to be 625 ms or less. For example, seven calls 500 ms
         * apart pass, while one 700 ms gap fails and waits for more calls.
         */
        final void detectDebugGesture() {
            Vector timestamps = tapTimestamps;
            timestamps.add(Long.valueOf(System.currentTimeMillis()));
            if (timestamps.size() > 8) {
                timestamps.remove(0);
            } else if (timestamps.size() < 7) {
                return;
            }

            boolean tapFastTogether = true;
            for (int i = 1; i < timestamps.size(); i++) {
                if ((Long) timestamps.get(i) - (Long) timestamps.get(i - 1) > 625L) {
                    tapFastTogether = false;
                    break;
                }
            }
            if (tapFastTogether) {
                // Cleared on success so that the next trigger needs a fresh run of quick taps.
                timestamps.clear();
                if (DebugOptions.isDebugMenuAllowed()) {
                    showDebugMenu();
                } else {
                    DebugLog.e(TAG, "detectEnableDebug: not allowed");
                    // When the debug menu is not allowed, the attempt is recorded and the settings
                    // screen closes.
                    DebugOptions.setDebugAttempted(getContext(), true);
                    getActivity().finish();
                }
            }
        }

        private Preference createVerboseLoggingPreference() {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            Preference preference = new Preference(activity);
            preference.setTitle("Verbose logging enabled");
            preference.setEnabled(false);
            return preference;
        }

        private Preference createTestModePreference() {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            Preference preference = new Preference(activity);
            preference.setTitle("Test mode");
            preference.setEnabled(false);
            return preference;
        }


        private boolean isInstantCameraEnabled() {
            return this.settings.isInstantCameraEnabled();
        }

        private void showDebugMenu() {
            // The selected index maps to the switch cases below, so reordering these labels
            // changes which action each one runs.
            CharSequence[] items = new CharSequence[]{"Disable verbose logging", "Enable verbose logging", "Dump pref", "Toggle debug dump", "I'm not a DEV"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Debug menu - DEV only");
            builder.setCancelable(true);
            builder.setItems(items, (dialogInterface, i) -> {
                switch (i) {
                    // Toggling verbose logging closes the screen after the toast. The dump actions
                    // leave it open.
                    case 0:
                        DebugOptions.setVerboseLogging(getContext(), false);
                        showToast("Verbose log disabled");
                        getActivity().finish();
                        return;
                    case 1:
                        DebugOptions.setVerboseLogging(getContext(), true);
                        showToast("Verbose log enabled");
                        getActivity().finish();
                        return;
                    case 2:
                        DebugOptions.dumpPrefs();
                        showToast("Prefs dumped");
                        return;
                    case 3:
                        if (DebugOptions.toggleDebugDump()) {
                            showToast("Debug dump enabled");
                        } else {
                            showToast("Debug dump disabled");
                        }
                        return;
                    case 4:
                        showToast(":)");
                        return;
                    default:
                        return;
                }
            });
            builder.show();
        }

        private void showToast(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }


        /**
         * Builds a resolution list from a fresh repository lookup, so it does not depend on the
         * local variables of onCreate. Entries are labels and entry values are Size.toString
         * results in "WxH" form. An extra DNG entry is added when the mode supports DNG capture.
         */
        private Preference createResolutionPreference(FeatureKeys featureKeys, Size size) {
            ModeRepository repository;
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            Context applicationContext = activity.getApplicationContext();

            if (isIntentMode) {
                repository = ModeRepositoryFactory.getIntentRepository(applicationContext);
            } else {
                repository = ModeRepositoryFactory.getRepository(applicationContext);
            }
            String cameraId = this.settings.getCameraId();

            CaptureMode modeId = this.settings.getModeId();
            ModeConfig mode = repository.getMode(cameraId, modeId);
            FeatureSet modeInfo = mode.getModeInfo();
            DeviceCapabilities capabilities = mode.getCapabilities();
            ModeCapabilities modeCapabilities = modeInfo.getModeCapabilities();
            ResolutionPreference resolutionPreference = new ResolutionPreference(activity);

            boolean isSuperResolution;
            String title;
            final String[] entries, entryValues;
            // The super resolution factor is passed to the labels only in the super resolution
            // mode, and 0 is passed otherwise.
            int superRes = modeCapabilities.getSuperResolutionFactor(modeInfo.getCapabilities());
            isSuperResolution = this.settings.getModeId() == CaptureMode.SUPER_RESOLUTION_CAPTURE_MODE;
            title = FeatureLabels.getTitle(activity, featureKeys.getFeatureId());
            resolutionPreference.setTitle(title);
            resolutionPreference.setDialogTitle(title);

            Size[] pictureSizes = (Size[]) featureKeys.getValues();
            boolean dngCaptureEnabled = modeInfo.supportsFeature(FeatureId.DNG_CAPTURE_FEATURE);
            // one extra entry for DNG capture
            if (dngCaptureEnabled) {
                entries = new String[(pictureSizes.length + 1)];
                entryValues = new String[(pictureSizes.length + 1)];
            } else {
                entries = new String[pictureSizes.length];
                entryValues = new String[pictureSizes.length];
            }

            for (int i = 0; i < pictureSizes.length; i++) {
                Size size2 = pictureSizes[i];
                entries[i] = FeatureLabels.getResolutionLabel(activity, size2.getWidth(), size2.getHeight(), isSuperResolution ? superRes : 0);
                entryValues[i] = size2.toString();
            }

            if (dngCaptureEnabled) {
                entries[pictureSizes.length] = FeatureLabels.getDngLabel(activity);
                entryValues[pictureSizes.length] = "999";
            }

            // Takes the first size that ResolutionChecker accepts, shows its formatted label on
            // the preference and sets the dialog layout when one exists. Unsupported sizes are
            // skipped with continue, and the break ends the loop after the first match. If no size
            // matches, neither is set.
            for (Size size2 : pictureSizes) {
                if (ResolutionChecker.isSupported(deviceCapabilities, size2)) {
                    int layout = FeatureLabels.getDialogLayout(FeatureId.RESOLUTION_FEATURE);
                    if (layout > 0) {
                        resolutionPreference.setResolutionLabel(ResolutionFormatter.format(activity, size2.getWidth(), size2.getHeight()));
                        resolutionPreference.setDialogLayoutResource(layout);
                    }
                } else {
                    continue;
                }
                break;
            }

            // With DNG capture on, the DNG entry is selected and summarised. Otherwise the current
            // picture size is, using the same super resolution factor as the entries.
            if (dngCaptureEnabled && settings.getDngCapture() == DngCaptureSetting.State.DNG_CAPTURE_ON) {
                resolutionPreference.setSummary(FeatureLabels.getDngLabel(activity));
                resolutionPreference.setDefaultValue("999");
            } else {
                resolutionPreference.setSummary(FeatureLabels.getResolutionLabel(activity, size.getWidth(), size.getHeight(), isSuperResolution ? superRes : 0));
                resolutionPreference.setDefaultValue(size.toString());
            }
            resolutionPreference.setEntries(entries);
            resolutionPreference.setEntryValues(entryValues);
            resolutionPreference.setOnPreferenceChangeListener(new ResolutionChangeListener(this, activity, isSuperResolution, superRes, cameraId, modeId, capabilities));
            return resolutionPreference;
        }

        /**
         * Builds the video profile list. Entry values are profile ordinals as strings, and the
         * stored key is scoped by camera id and mode id. The summary and entries are labelled with
         * the given capabilities, which ModeChangeListener also receives.
         */
        private Preference createModePreference(FeatureKeys featureKeys, Object cameraConfigProfile, DeviceCapabilities deviceCapabilities) {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            FeatureId featureId = featureKeys.getFeatureId();
            CamcorderProfiles.Profile profile = (CamcorderProfiles.Profile) cameraConfigProfile;
            ListPreference listPreference = new ListSettingPreference(activity, featureId, profile.ordinal());
            listPreference.setSummary(FeatureLabels.getProfileLabel(profile, deviceCapabilities));
            listPreference.setDefaultValue(String.valueOf(profile.ordinal()));
            bindPreferenceKey(featureId, this.prefKeys.getCamcorderProfileKey(this.settings.getCameraId(), this.settings.getModeId()), listPreference);
            String title = FeatureLabels.getTitle(activity, featureId);
            listPreference.setTitle(title);
            listPreference.setDialogTitle(title);
            listPreference.setEntries(FeatureLabels.getProfileEntries(activity, featureKeys, deviceCapabilities));
            listPreference.setEntryValues(toStringArray(FeatureLabels.getEntryValues(activity, featureKeys)));
            listPreference.setOnPreferenceChangeListener(new ModeChangeListener(this, deviceCapabilities));
            return listPreference;
        }

        /**
         * This builds a list preference whose values are enum ordinals as strings. currentValue must
         * be the enum type that matches the feature, or the cast fails.
         */
        private Preference createFeaturePreference(FeatureSet featureSet, FeatureKeys featureKeys, Object currentValue) {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            ListPreference preference;
            FeatureId featureId = featureKeys.getFeatureId();
            // Each case follows the same steps. It builds the list preference, sets the summary
            // and default from the current value, binds a key and attaches a listener. Key scope
            // differs by feature: HDR is per camera id from the feature set, focus mode per camera
            // and mode, image optimization per mode, anti banding per camera, and the rest are
            // global keys.
            switch (featureId) {
                case HDR_FEATURE:
                    preference = new ListSettingPreference(activity, featureId, HdrMode.HDR_AUTO.ordinal());
                    HdrMode hdrMode = (HdrMode) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, hdrMode));
                    preference.setDefaultValue(String.valueOf(hdrMode.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getHdrKey(featureSet.getCapabilities().getId()), preference);
                    preference.setOnPreferenceChangeListener(new HdrChangeListener(this));
                    break;
                case FOCUS_MODE_FEATURE:
                    preference = new ListSettingPreference(activity, featureId, AfMode.AF_MODE_CONTINUOUS.ordinal());
                    AfMode afMode = (AfMode) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, afMode));
                    preference.setDefaultValue(String.valueOf(afMode.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getFocusModeKey(this.settings.getCameraId(), this.settings.getModeId()), preference);
                    int layout = FeatureLabels.getDialogLayout(featureId);
                    if (layout > 0) {
                        preference.setDialogLayoutResource(layout);
                    }
                    preference.setOnPreferenceChangeListener(new FocusModeChangeListener(this));
                    break;
                case IMAGE_OPTIMIZATION:
                    preference = new ListSettingPreference(activity, featureId, ImageOptimizationSetting.State.IMAGE_OPTIMIZATION_AUTO.ordinal());
                    ImageOptimizationSetting.State state = (ImageOptimizationSetting.State) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, state));
                    preference.setDefaultValue(String.valueOf(state.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getImageOptimizationKey(this.settings.getModeId()), preference);
                    preference.setOnPreferenceChangeListener(new ImageOptimizationChangeListener(this));
                    break;
                case METERING_MODE_FEATURE:
                    preference = new ListSettingPreference(activity, featureId, MeteringSetting.State.METERING_MODE_CENTER_WEIGHTED.ordinal());
                    MeteringSetting.State state2 = (MeteringSetting.State) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, state2));
                    preference.setDefaultValue(String.valueOf(state2.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getMeteringModeKey(), preference);
                    preference.setOnPreferenceChangeListener(new MeteringChangeListener(this));
                    break;
                case COUNTDOWN_FEATURE:
                    preference = new ListSettingPreference(activity, featureId, CountdownSetting.State.COUNTDOWN_OFF.ordinal());
                    CountdownSetting.State state3 = (CountdownSetting.State) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, state3));
                    preference.setDefaultValue(String.valueOf(state3.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getCountdownKey(), preference);
                    preference.setOnPreferenceChangeListener(new CountdownChangeListener(this));
                    break;
                case VIDEO_FORMAT_FEATURE:
                    preference = new ListSettingPreference(activity, featureId, VideoEncoderSetting.State.VIDEO_ENCODER_H264.ordinal());
                    VideoEncoderSetting.State state4 = (VideoEncoderSetting.State) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, state4));
                    preference.setDefaultValue(String.valueOf(state4.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getVideoEncoderKey(), preference);
                    int layout2 = FeatureLabels.getDialogLayout(featureId);
                    if (layout2 > 0) {
                        preference.setDialogLayoutResource(layout2);
                    }
                    preference.setOnPreferenceChangeListener(new VideoFormatChangeListener(this, activity, featureId));
                    break;
                case AUXILIARY_LINE_FEATURE:
                    preference = new ListSettingPreference(activity, featureId, AuxiliaryLineSetting.State.AUXILIARY_LINE_OFF.ordinal());
                    AuxiliaryLineSetting.State state5 = (AuxiliaryLineSetting.State) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, state5));
                    preference.setDefaultValue(String.valueOf(state5.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getAuxiliaryLineKey(), preference);
                    preference.setOnPreferenceChangeListener(new AuxiliaryLineChangeListener(this));
                    break;
                case ANTI_BANDING_FEATURE:
                    preference = new ListSettingPreference(activity, featureId, AntiBandingSetting.State.ANTI_BANDING_60HZ.ordinal());
                    AntiBandingSetting.State state6 = (AntiBandingSetting.State) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, state6));
                    preference.setDefaultValue(String.valueOf(state6.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getAntiBandingKey(this.settings.getCameraId()), preference);
                    preference.setOnPreferenceChangeListener(new AntiBandingChangeListener(this));
                    break;
                case SET_VOLUME_KEY_AS_FEATURE:
                    preference = new ListSettingPreference(activity, featureId, VolumeKeySetting.State.SET_VOLUME_KEY_AS_SHUTTER.ordinal());
                    VolumeKeySetting.State state7 = (VolumeKeySetting.State) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, state7));
                    preference.setDefaultValue(String.valueOf(state7.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getVolumeKeyActionKey(), preference);
                    preference.setOnPreferenceChangeListener(new VolumeKeyChangeListener(this));
                    break;
                case FILE_SAVE_TO_FEATURE:
                    preference = new ListSettingPreference(activity, featureId, FileSaveSetting.Destination.FILE_SAVE_TO_INTERNAL_STORAGE.ordinal());
                    FileSaveSetting.Destination destination = (FileSaveSetting.Destination) currentValue;
                    preference.setSummary(FeatureLabels.getSummary(activity, featureId, destination));
                    preference.setDefaultValue(String.valueOf(destination.ordinal()));
                    bindPreferenceKey(featureId, this.prefKeys.getFileSaveToKey(), preference);
                    int layout3 = FeatureLabels.getDialogLayout(featureId);
                    if (layout3 > 0) {
                        preference.setDialogLayoutResource(layout3);
                    }
                    preference.setOnPreferenceChangeListener(new FileSaveChangeListener(this));
                    break;
                default:
                    preference = null;
                    break;
            }
            // Applied after the switch to every built list. Entries come from the feature's labels
            // and entry values from its ordinals.
            String title = FeatureLabels.getTitle(activity, featureId);
            preference.setTitle(title);
            preference.setDialogTitle(title);
            preference.setEntries(FeatureLabels.getEntries(activity, featureKeys));
            preference.setEntryValues(toStringArray(FeatureLabels.getEntryValues(activity, featureKeys)));
            return preference;
        }

        /**
         * Converts ordinals to the string values a ListPreference stores, for example {0, 2}
         * becomes {"0", "2"}.
         */
        private String[] toStringArray(int[] values) {
            String[] strings = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                strings[i] = String.valueOf(values[i]);
            }
            return strings;
        }


        /**
         * Each switch is built with the on and off ordinals of its feature. checked becomes the initial
         * checked state through the default value. Features not listed give null, which callers
         * check.
         */
        private Preference createSwitchPreference(FeatureId featureId, boolean checked) {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            SwitchPreference switchPreference;
            // The touch shutter, object tracking, auto follow and instant camera switches get no
            // key here, so the framework does not persist their checked state. The first three
            // store their values through the listeners set in their own builders.
            switch (featureId) {
                case DISTORTION_CORRECTION_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, DistortionSetting.State.ON.ordinal(), DistortionSetting.State.OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, DistortionSetting.State.OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, DistortionSetting.State.ON));
                    bindPreferenceKey(featureId, this.prefKeys.getDistortionCorrectionKey(), switchPreference);
                    break;
                case TOUCH_SHUTTER_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, TouchShutterSetting.State.TOUCH_SHUTTER_ON.ordinal(), TouchShutterSetting.State.TOUCH_SHUTTER_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, TouchShutterSetting.State.TOUCH_SHUTTER_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, TouchShutterSetting.State.TOUCH_SHUTTER_ON));
                    break;
                case TOUCH_AUTO_EXPOSURE_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, TouchAutoExposureSetting.State.TOUCH_AUTO_EXPOSURE_ON.ordinal(), TouchAutoExposureSetting.State.TOUCH_AUTO_EXPOSURE_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, TouchAutoExposureSetting.State.TOUCH_AUTO_EXPOSURE_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, TouchAutoExposureSetting.State.TOUCH_AUTO_EXPOSURE_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getTouchAutoExposureKey(this.settings.getCameraId(), this.settings.getModeId()), switchPreference);
                    switchPreference.setOnPreferenceChangeListener(new TouchAutoExposureChangeListener(this));
                    break;
                case VIDEO_STABILIZATION:
                    switchPreference = new SwitchSettingPreference(activity, VideoStabilizationSetting.State.VIDEO_STABILIZATION_ON.ordinal(), VideoStabilizationSetting.State.VIDEO_STABILIZATION_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, VideoStabilizationSetting.State.VIDEO_STABILIZATION_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, VideoStabilizationSetting.State.VIDEO_STABILIZATION_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getVideoStabilizationKey(), switchPreference);
                    switchPreference.setOnPreferenceChangeListener(new VideoStabilizationChangeListener(this));
                    break;
                case WATERMARK_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, CountdownHost.State.WATERMARK_ON.ordinal(), CountdownHost.State.WATERMARK_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, CountdownHost.State.WATERMARK_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, CountdownHost.State.WATERMARK_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getWatermarkKey(), switchPreference);
                    break;
                case AI_SCENE_DETECT_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, AiSceneSetting.State.AI_SCENE_DETECT_ON.ordinal(), AiSceneSetting.State.AI_SCENE_DETECT_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, AiSceneSetting.State.AI_SCENE_DETECT_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, AiSceneSetting.State.AI_SCENE_DETECT_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getAiSceneDetectKey(), switchPreference);
                    switchPreference.setOnPreferenceChangeListener(new AiSceneChangeListener(this));
                    break;
                case TIMESTAMP_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, TimestampSetting.State.TIMESTAMP_ON.ordinal(), TimestampSetting.State.TIMESTAMP_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, TimestampSetting.State.TIMESTAMP_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, TimestampSetting.State.TIMESTAMP_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getTimestampKey(), switchPreference);
                    break;
                case OBJECT_TRACKING_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, ObjectTrackingSetting.State.OBJECT_TRACKING_ON.ordinal(), ObjectTrackingSetting.State.OBJECT_TRACKING_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, ObjectTrackingSetting.State.OBJECT_TRACKING_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, ObjectTrackingSetting.State.OBJECT_TRACKING_ON));
                    break;
                case AUTO_FOLLOW_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, AutoFollowSetting.State.AUTO_FOLLOW_ON.ordinal(), AutoFollowSetting.State.AUTO_FOLLOW_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, AutoFollowSetting.State.AUTO_FOLLOW_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, AutoFollowSetting.State.AUTO_FOLLOW_ON));
                    break;
                case SAVE_AS_FLIPPED_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, SaveAsFlippedSetting.State.SAVE_AS_FLIPPED_ON.ordinal(), SaveAsFlippedSetting.State.SAVE_AS_FLIPPED_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, SaveAsFlippedSetting.State.SAVE_AS_FLIPPED_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, SaveAsFlippedSetting.State.SAVE_AS_FLIPPED_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getSaveAsFlippedKey(), switchPreference);
                    switchPreference.setOnPreferenceChangeListener(new SaveAsFlippedChangeListener(this));
                    break;
                case CAMERA_SOUND_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, CameraSoundSetting.State.CAMERA_SOUND_ON.ordinal(), CameraSoundSetting.State.CAMERA_SOUND_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, CameraSoundSetting.State.CAMERA_SOUND_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, CameraSoundSetting.State.CAMERA_SOUND_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getCameraSoundKey(), switchPreference);
                    switchPreference.setOnPreferenceChangeListener(new CameraSoundChangeListener(this));
                    break;
                case LOCATION_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, LocationSetting.State.LOCATION_ON.ordinal(), LocationSetting.State.LOCATION_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, LocationSetting.State.LOCATION_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, LocationSetting.State.LOCATION_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getLocationKey(), switchPreference);
                    switchPreference.setOnPreferenceChangeListener(new LocationChangeListener(this));
                    break;
                case INSTANT_CAMERA_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, InstantCameraSetting.State.INSTANT_CAMERA_ON.ordinal(), InstantCameraSetting.State.INSTANT_CAMERA_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, InstantCameraSetting.State.INSTANT_CAMERA_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, InstantCameraSetting.State.INSTANT_CAMERA_ON));
                    switchPreference.setOnPreferenceChangeListener(new InstantCameraChangeListener(this));
                    break;
                case HISTOGRAM:
                    switchPreference = new SwitchSettingPreference(activity, HistogramSetting.State.HISTOGRAM_ON.ordinal(), HistogramSetting.State.HISTOGRAM_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, HistogramSetting.State.HISTOGRAM_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, HistogramSetting.State.HISTOGRAM_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getHistogramKey(), switchPreference);
                    switchPreference.setOnPreferenceChangeListener(new HistogramChangeListener(this));
                    break;
                case GRADIENTER:
                    switchPreference = new SwitchSettingPreference(activity, GradienterSetting.State.GRADIENTER_ON.ordinal(), GradienterSetting.State.GRADIENTER_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, GradienterSetting.State.GRADIENTER_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, GradienterSetting.State.GRADIENTER_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getGradienterKey(), switchPreference);
                    switchPreference.setOnPreferenceChangeListener(new GradienterChangeListener(this));
                    break;
                case SMART_KEY_FEATURE:
                    switchPreference = new SwitchSettingPreference(activity, MessageLayout.State.SMART_KEY_ON.ordinal(), MessageLayout.State.SMART_KEY_OFF.ordinal());
                    switchPreference.setTitle(FeatureLabels.getTitle(activity, featureId));
                    switchPreference.setDefaultValue(checked);
                    switchPreference.setSummaryOff(FeatureLabels.getSummary(activity, featureId, MessageLayout.State.SMART_KEY_OFF));
                    switchPreference.setSummaryOn(FeatureLabels.getSummary(activity, featureId, MessageLayout.State.SMART_KEY_ON));
                    bindPreferenceKey(featureId, this.prefKeys.getSmartKeyKey(), switchPreference);
                    switchPreference.setOnPreferenceChangeListener(new SmartKeyChangeListener(this));
                    break;
                default:
                    switchPreference = null;
                    break;
            }
            return switchPreference;
        }

        /**
         * An empty key from the key store counts as missing. It is logged and the preference stays
         * unkeyed, so the framework will not persist its value.
         */
        private void bindPreferenceKey(FeatureId featureId, String key, Preference preference) {
            if (key.equals("")) {
                DebugLog.e(TAG, "can not find the preference key for " + featureId.toString());
                return;
            }
            preference.setKey(key);
        }
    }

    /**
     * Starts as true and is compared with the device theme by refreshThemeState. Styles are
     * applied only when the two differ, so a light device at launch makes no setTheme call here.
     */
    private boolean isLightTheme = true;
    /**
     * Set from the "IS_SECURE" extra. It decides whether the window shows over the lock screen
     * between onResume and onStop.
     */
    private boolean isSecure = false;
    private LocaleReceiver localeReceiver = null;

    /**
     * Chooses one of four styles from two conditions: the theme family reported by ThemeUtils and
     * light versus dark.
     */
    private void applyTheme() {
        if (ThemeUtils.isRogTheme(this, this.isLightTheme)) {
            if (this.isLightTheme) {
                setTheme(R.style.Theme_Camera_Setting_Rog_Light);
            } else {
                setTheme(R.style.Theme_Camera_Setting_Rog_Dark);
            }
        } else if (this.isLightTheme) {
            setTheme(R.style.Theme_Camera_Setting_Light);
        } else {
            setTheme(R.style.Theme_Camera_Setting_Dark);
        }
    }

    /**
     * Returns true only when the device theme differs from the last recorded one, and records the
     * new value. For example, a device that turns dark gives true once and false on later calls.
     */
    private boolean refreshThemeState() {
        boolean isLightTheme = DeviceUtils.isLightTheme(getApplicationContext());
        if (this.isLightTheme == isLightTheme) {
            return false;
        }
        this.isLightTheme = isLightTheme;
        return true;
    }

    @Override
    public void onBackPressed() {
        DebugLog.d(TAG, "onBackPressed");
        super.onBackPressed();
        // Called after super.onBackPressed so that the slide animation applies to the transition
        // that closes this activity.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DebugLog.i(TAG, "onCreate");
        // Registered here and unregistered in onDestroy, so locale changes are noticed only while
        // this activity exists.
        this.localeReceiver = new LocaleReceiver(this);
        if (refreshThemeState()) {
            applyTheme();
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.isSecure = getIntent().getBooleanExtra("IS_SECURE", false);
        // Only the first creation adds the fragment. On recreation the fragment manager restores
        // it from saved state, and adding it again would create a duplicate.
        if (bundle == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment(), "SettingFragment").commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocaleReceiver localeReceiver2 = this.localeReceiver;
        if (localeReceiver2 != null) {
            localeReceiver2.unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button behaves like back, including the slide animation.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.isSecure) {
            // Lets the settings show over the lock screen for a secure launch. onStop clears the
            // flag again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // The bar styles follow the theme state that applies before the check below. If the theme
        // changed, recreate applies the new state on the next resume.
        ThemeUtils.applyStatusBarStyle(this, this.isLightTheme);
        ThemeUtils.applyNavigationBarStyle(this, this.isLightTheme);

        // Catches a theme change made while the screen was in the background. The activity is then
        // recreated so the whole view picks up the new style.
        if (refreshThemeState()) {
            applyTheme();
            recreate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the shared camera session when this screen starts, and onStop pauses it. Both
        // skip the call when there is no session instance.
        CameraSession instance = CameraSession.getInstance();
        if (instance != null) {
            instance.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.isSecure) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        CameraSession instance = CameraSession.getInstance();
        if (instance != null) {
            instance.pause();
        }
    }
}
