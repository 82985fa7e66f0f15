/*
 * Shows a settings screen for photo watermarks (date, time, device image and custom text) above a
 * preview image drawn from the current settings. On creation the fragment picks a settings manager
 * and mode repository based on the launching intent, and closes the activity if watermarks are
 * unsupported or no mode holder exists. It adds a switch only for each feature the mode reports as
 * supported, and records it in a map that onResume uses to sync the checked states back from
 * settings. Every toggle writes its state into the settings manager and then redraws the preview.
 * The custom-text dialog shares its state through customText and several flags;
 * onSaveInstanceState saves them and onCreate restores them so the dialog can be reopened after
 * recreation.
 */
package com.teltario.camera2.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.camera.common.PreferenceViewHelper;
import app.camera.core.feature.CameraFeature;
import app.camera.core.feature.CameraFeature.CameraFeatureKey;
import app.camera.core.feature.CustomWatermarkFeature;
import app.camera.core.feature.DateWatermarkFeature;
import app.camera.core.feature.DeviceWatermarkFeature;
import app.camera.core.feature.TimeWatermarkFeature;
import app.camera.core.mode.CameraModeHolder;
import app.camera.core.mode.CameraModeHolder.CameraMode;
import app.camera.core.mode.CameraSettings;
import app.camera.core.mode.repository.ModeRepositories;
import app.camera.core.mode.repository.ModeRepository;
import app.camera.core.settings.SettingKeys;
import app.camera.core.settings.SettingsManager;
import app.camera.core.settings.SettingsManagerFactory;
import app.camera.core.watermark.WatermarkRenderer;
import app.camera.core.watermark.WatermarkResources;

import com.teltario.camera.R;
import com.teltario.camera2.ui.setting.preference.CustomWatermarkPreference;
import com.teltario.camera2.ui.setting.preference.FeatureSwitchPreference;
import com.teltario.miniviewer.util.DisplayUtils;

import java.util.HashMap;

/**
 * Hosts the watermark preference fragment in a layout that also holds the preview image; the
 * fragment draws the preview into that image.
 */
public class WatermarkSettingActivity extends BaseSettingActivity {
    private final static String TAG = "WatermarkSettingActivity";
    /**
     * Static so the nested static fragment can reach the preview view; the fragment looks it up
     * again from its activity if it is still null.
     */
    private static ImageView watermarkPreview;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_title_hybrid_watermark);
        setContentView(R.layout.watermark_settings_layout);
        // Set on every creation, so after recreation the preview refers to the view in the newly
        // inflated layout.
        watermarkPreview = (ImageView) findViewById(R.id.watermark_preview);
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would create a second instance.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.watermark_settings, new WatermarkSettingFragment(), "Watermark_SettingFragment").commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds and syncs the watermark switches, renders the preview bitmap and runs the custom-text
     * dialog; it reads and writes all watermark state through the settings manager.
     */
    public static class WatermarkSettingFragment extends PreferenceFragment {
        SettingsManager settings = null;
        private CameraSettings modeInfo;
        private Switch customSwitch;
        private AlertDialog.Builder dialogBuilder;
        /**
         * Recreated from dialogBuilder on each showCustomTextDialog call; stays null until the
         * dialog is first opened, and onSaveInstanceState and onDestroy check for that.
         */
        AlertDialog customTextDialog;
        private CustomWatermarkPreference customPreference;
        /**
         * Pixel width taken from a dimension resource; it caps the width of the dialog's text box.
         */
        int maxTextWidth;
        /**
         * Pixel text size passed to the renderer for both the date/time bitmap and the custom-text
         * bitmap.
         */
        int mTextSize;
        /**
         * Pixel gap between the preview's edges and each overlaid watermark.
         */
        private int watermarkMargin;
        private TextWatcher textWatcher;
        private WatermarkRenderer.DeviceWatermarkStyle deviceWatermarkStyle;
        private SettingKeys.KeyBuilder prefKeyBuilder = SettingKeys.getKeyBuilder();
        /**
         * True when the activity was started with the IS_INTENT extra; it selects the intent
         * repository and skips settings.resume in onResume.
         */
        private boolean launchedFromIntent = false;
        /**
         * Set when saved state says the dialog was showing; onResume then reopens it, and the
         * dismiss listener clears it.
         */
        private boolean customTextDialogShown = false;
        private boolean customTextTriggeredFromIntent = false;
        /**
         * True when the dialog was opened by turning the switch on, false when it was opened by
         * tapping the row; it controls whether an empty text disables OK.
         */
        private boolean customTextSwitchTriggered = false;
        /**
         * Text being edited in the dialog; it is written to settings only when OK is pressed and
         * is restored across recreation.
         */
        String customText = "";
        TextView textLimitationHint;
        /**
         * Holds one preference per supported feature; onResume looks entries up here and skips any
         * feature that has no entry.
         */
        protected HashMap featurePreferences = new HashMap<CameraFeatureKey, Preference>();

        /**
         * Combines the current camera id and mode into the key used to look up the mode holder in
         * onCreate.
         */
        private String getPrefKey() {
            return prefKeyBuilder.build(settings.getCameraId(), getModeId());
        }

        private CameraMode getModeId() {
            return settings.getModeId();
        }

        /**
         * Runs on every dismissal, whether by OK, Cancel or back. It decides on the stored text,
         * not the edited one: if nothing has been saved, for example when the switch was turned on
         * and then Cancel pressed, the custom watermark is switched off. Otherwise the edit buffer
         * is reset to the saved text, which drops unsaved edits.
         */
        DialogInterface.OnDismissListener dismissListener = dialog -> {
            String customText = settings.getCustomWatermarkText();
            if (customText.isEmpty()) {
                WatermarkSettingFragment.this.customText = "";
                // customSwitch is only assigned by the switch listener, so it is touched only when
                // the dialog came from the switch.
                if (customTextSwitchTriggered) {
                    customSwitch.setChecked(false);
                }
                customPreference.setSwitchChecked(false);
                settings.setCustomWatermarkState(CustomWatermarkFeature.State.CUSTOM_WATERMARK_OFF);
            } else {
                WatermarkSettingFragment.this.customText = customText;
            }
            // Cleared so that onResume does not reopen a dialog that the user has already closed.
            customTextDialogShown = false;
        };

        /**
         * OK commits the edit buffer as the summary and the stored text. The text is stored before
         * dismissing because the dismiss listener uses the stored text to decide whether to keep
         * the watermark on.
         */
        DialogInterface.OnClickListener mPositiveButtonListener = (dialog, which) -> {
            customPreference.setSummary(customText);
            settings.setCustomWatermarkText(customText);
            dialog.dismiss();
            updatePreview(getContext());
        };

        /**
         * Built once in onCreate and reused for each new dialog. The Cancel button has no
         * listener, so it only dismisses, and the dismiss listener then does the cleanup.
         */
        private AlertDialog.Builder createCustomTextDialogBuilder(Activity activity) {
            final String title = activity.getString(R.string.custom_watermark_text);
            final String negativeButtonString = activity.getString(R.string.cancel);
            final String positiveButtonString = activity.getString(R.string.ok);
            return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(R.layout.custom_watermark_text_input_layout)
                .setNegativeButton(negativeButtonString, null)
                .setPositiveButton(positiveButtonString, mPositiveButtonListener)
                .setOnDismissListener(dismissListener);
        }

        /**
         * The dialog's views are looked up only after show(), because the layout given to setView
         * is not inflated until then. Example: turning the switch on with no stored text opens an
         * empty box with OK disabled, so OK cannot save empty text.
         */
        private void showCustomTextDialog() {
            customTextDialog = dialogBuilder.create();
            if (customTextDialog.getWindow() != null) {
                // Requests the soft keyboard as soon as the dialog appears.
                customTextDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            customTextDialog.show();
            textLimitationHint = customTextDialog.findViewById(R.id.textLimitationHint);
            EditText customInputTextBox = customTextDialog.findViewById(R.id.customEditText);
            customInputTextBox.setText(customText);
            customInputTextBox.setMaxWidth(maxTextWidth);
            customInputTextBox.addTextChangedListener(textWatcher);
            // Applies only when opened from the switch; opening by a row tap leaves OK enabled
            // even when the text is empty.
            if (customTextSwitchTriggered) {
                customTextDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!customText.equals(""));
            }

            //Reset dialog positive button state to previous one
            if (customTextDialogShown) {
                // Example: after rotation with the watermark ON and an empty buffer, OK starts
                // disabled; with any text it starts enabled.
                boolean shouldDisable = settings.getCustomWatermarkState() == CustomWatermarkFeature.State.CUSTOM_WATERMARK_ON && customText.isEmpty();
                customTextDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!shouldDisable);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        /**
         * Renders the watermark that sits bottom-right: the custom text stacked above the date
         * and/or time. It returns null when none of the three is on, and updatePreview then skips
         * the overlay.
         */
        private Bitmap createDateTimeWatermark(Context context) {
            boolean addDateWatermark = settings.getDateWatermarkState() == DateWatermarkFeature.State.DATE_WATERMARK_ON;
            boolean addTimeWatermark = settings.getTimeWatermarkState() == TimeWatermarkFeature.State.TIME_WATERMARK_ON;
            boolean addCustomWatermark = settings.getCustomWatermarkState() == CustomWatermarkFeature.State.CUSTOM_WATERMARK_ON;
            Bitmap dateTimeBitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;

            // Date and time both on gives one combined bitmap; only one on gives that part alone;
            // neither on leaves the bitmap null.
            if (addDateWatermark && addTimeWatermark) {
                dateTimeBitmap = WatermarkRenderer.createDateTimeBitmap(context, mTextSize, System.currentTimeMillis(), WatermarkRenderer.DateTimeType.DATE_AND_TIME);
            } else if (addDateWatermark) {
                dateTimeBitmap = WatermarkRenderer.createDateTimeBitmap(context, mTextSize, System.currentTimeMillis(), WatermarkRenderer.DateTimeType.DATE);
            } else if (addTimeWatermark) {
                dateTimeBitmap = WatermarkRenderer.createDateTimeBitmap(context, mTextSize, System.currentTimeMillis(), WatermarkRenderer.DateTimeType.TIME);
            }

            // Uses the stored text rather than the dialog's edit buffer, so unsaved edits do not
            // appear in the preview.
            Bitmap custom_watermark_bitmap = null;
            if (addCustomWatermark) {
                custom_watermark_bitmap = WatermarkRenderer.createTextBitmap(settings.getCustomWatermarkText(), mTextSize);
            }

            // The custom text goes first, so it is drawn above the date/time line.
            return stackBitmapsVertically(custom_watermark_bitmap, dateTimeBitmap);
        }

        /**
         * Restores the dialog flags, then builds the screen. If the activity is missing, or the
         * settings or mode holder cannot support watermarks, it returns early and fields such as
         * settings or modeInfo stay unset.
         */
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The triggered-from-switch flag is saved by onSaveInstanceState under this key and
            // read back into customTextTriggeredFromIntent.
            if (savedInstanceState != null) {
                customTextDialogShown = savedInstanceState.getBoolean("custom_text_dialog_shown", false);
                if (customTextDialogShown) {
                    customText = savedInstanceState.getString("custom_text_editing", "");
                    customTextTriggeredFromIntent = savedInstanceState.getBoolean("custom_text_dialog_triggered_from_switch", false);
                }
            }
            addPreferencesFromResource(R.xml.preference_watermark);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The extra decides which repository and settings manager back this screen; onResume
            // also uses it to decide whether to call settings.resume.
            launchedFromIntent = activity.getIntent().getBooleanExtra("IS_INTENT", false);
            final Context context = activity.getApplicationContext();
            final ModeRepository modeRepository;
            if (launchedFromIntent) {
                modeRepository = ModeRepositories.getIntentRepository(context);
                settings = SettingsManagerFactory.createForIntent(context, modeRepository);
            } else {
                modeRepository = ModeRepositories.getRepository(context);
                settings = SettingsManagerFactory.create(context, modeRepository);
            }
            // Closing the activity here stops the rest of setup, since the screen has nothing to
            // show without watermark support.
            if (!settings.isWatermarkSupported()) {
                activity.finish();
                return;
            }
            // The mode holder supplies both the feature list and the device watermark style;
            // without it the preferences cannot be built.
            final CameraModeHolder cameraModeHolder = modeRepository.getModeHolder(getPrefKey(), getModeId());
            if (cameraModeHolder == null) {
                activity.finish();
                return;
            }
            modeInfo = cameraModeHolder.getModeInfo();
            deviceWatermarkStyle = cameraModeHolder.getCapability().getDeviceWatermarkStyle();

            // Dimensions are read as pixel sizes, so the preview text scales with screen density.
            maxTextWidth = context.getResources().getDimensionPixelSize(R.dimen.custom_watermark_length_limitation);
            mTextSize = context.getResources().getDimensionPixelSize(R.dimen.watermark_text_size);
            watermarkMargin = context.getResources().getDimensionPixelSize(R.dimen.watermark_margin);
            // Initialised before any rendering; the first updatePreview call happens in onResume.
            WatermarkResources.init(context);
            // Covers the case where this fragment is created before the activity has set its
            // static preview field.
            if (watermarkPreview == null) {
                watermarkPreview = (ImageView) activity.findViewById(R.id.watermark_preview);
            }

            CameraFeatureKey dateFeatureKey = CameraFeatureKey.DATE_WATERMARK_FEATURE;
            CameraFeature dateFeature = modeInfo.getFeature(dateFeatureKey);
            // Only add the preference when the feature is supported
            if (dateFeature != null && dateFeature.isSupported()) {
                // Preferences are added in the order date, time, device, custom, which sets their
                // order on screen.
                SwitchPreference datePreference = createFeaturePreference(dateFeature.getFeatureId(), context);
                if (datePreference != null) {
                    getPreferenceScreen().addPreference(datePreference);
                    registerFeaturePreference(dateFeatureKey, datePreference);
                }
            }

            CameraFeatureKey timeFeatureKey = CameraFeatureKey.TIME_WATERMARK_FEATURE;
            CameraFeature timeFeature = modeInfo.getFeature(timeFeatureKey);
            if (timeFeature != null && timeFeature.isSupported()) {
                SwitchPreference timePreference = createFeaturePreference(timeFeature.getFeatureId(), context);
                if (timePreference != null) {
                    getPreferenceScreen().addPreference(timePreference);
                    registerFeaturePreference(timeFeatureKey, timePreference);
                }
            }

            CameraFeatureKey deviceFeatureKey = CameraFeatureKey.DEVICE_WATERMARK_FEATURE;
            CameraFeature deviceFeature = modeInfo.getFeature(deviceFeatureKey);
            if (deviceFeature != null && deviceFeature.isSupported()) {
                SwitchPreference ft = createFeaturePreference(deviceFeature.getFeatureId(), context);
                if (ft != null) {
                    getPreferenceScreen().addPreference(ft);
                    registerFeaturePreference(deviceFeatureKey, ft);
                }
            }

            CameraFeatureKey customFeatureKey = CameraFeatureKey.CUSTOM_WATERMARK_FEATURE;
            CameraFeature customFeature = modeInfo.getFeature(customFeatureKey);
            // The watcher gets this fragment so it can work with the dialog fields, such as
            // customText and textLimitationHint, which are package-visible.
            textWatcher = new CustomTextWatcher(this);
            // Needs mPositiveButtonListener and dismissListener, which are initialised with the
            // fragment's fields before onCreate runs.
            dialogBuilder = createCustomTextDialogBuilder(activity);

            // Handles the switch inside the custom-watermark row. Turning it on with no stored
            // text opens the dialog while the state is already ON; if the user then cancels, the
            // dismiss listener sets it back to OFF.
            CompoundButton.OnCheckedChangeListener switchListener = (buttonView, on) -> {
                // Ignores changes not caused by a touch, such as setSwitchChecked from onResume or
                // setChecked from the dismiss listener, so only user taps change settings.
                if (!buttonView.isPressed()) {
                    return;
                }

                CustomWatermarkFeature.State custom_watermark_feature_stat = on ? CustomWatermarkFeature.State.CUSTOM_WATERMARK_ON : CustomWatermarkFeature.State.CUSTOM_WATERMARK_OFF;
                customSwitch = (Switch) buttonView;
                customTextSwitchTriggered = true;

                settings.setCustomWatermarkState(custom_watermark_feature_stat);
                customPreference.setSwitchChecked(on);
                customSwitch.setChecked(on);
                if (on) {
                    if (settings.getCustomWatermarkText().isEmpty()) {
                        showCustomTextDialog();
                    }
                    settings.setCustomWatermarkState(CustomWatermarkFeature.State.CUSTOM_WATERMARK_ON);
                } else {
                    settings.setCustomWatermarkState(CustomWatermarkFeature.State.CUSTOM_WATERMARK_OFF);
                }
                updatePreview(context);
            };

            // Created even when unsupported, so customPreference is never null for the dialog
            // listeners.
            CustomWatermarkPreference customWatermarkPreference = new CustomWatermarkPreference(activity, false);
            // The custom preference is added and registered only when the custom watermark feature
            // is supported. When it is not registered, onResume finds no preference and skips
            // syncing it.
            if (customFeature != null && customFeature.isSupported()) {
                getPreferenceScreen().addPreference(customWatermarkPreference);
                registerFeaturePreference(customFeatureKey, customWatermarkPreference);
            }

            // Kept whether or not it was added to the screen; the listeners below and the dialog
            // callbacks call it.
            customPreference = customWatermarkPreference;
            customPreference.setOnSwitchCheckedChangeListener(switchListener);
            customWatermarkPreference.setTitle(FeatureStrings.getTitle(activity, customFeatureKey));
            // Tapping the row, rather than its switch, edits the text starting from the stored
            // value; clearing the switch flag keeps OK enabled even for empty text.
            customWatermarkPreference.setOnPreferenceClickListener(preference -> {
                customTextSwitchTriggered = false;
                customText = settings.getCustomWatermarkText();
                showCustomTextDialog();
                return true;
            });
        }

        /**
         * Lets the shared helper adjust the list view that the preference fragment creates.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = super.onCreateView(inflater, container, savedInstanceState);
            PreferenceViewHelper.apply(this, view);
            return view;
        }

        /**
         * Brings each registered switch in line with the stored settings, which may have changed
         * while the screen was paused. It reopens the custom-text dialog after recreation and then
         * redraws the preview.
         */
        @Override
        public void onResume() {
            super.onResume();
            // For the intent case the settings manager is never resumed here, although onPause
            // still pauses it.
            if (!launchedFromIntent) {
                settings.resume();
            }
            CameraFeatureKey dateFeatureKey = CameraFeatureKey.DATE_WATERMARK_FEATURE;
            CameraFeature dateFeature = modeInfo.getFeature(dateFeatureKey);
            Preference dateFeaturePref = findFeaturePreference(dateFeatureKey);
            // The cast is valid because the map entry for this key is always created by
            // createFeaturePreference as a SwitchPreference.
            if (dateFeature != null && dateFeature.isSupported() && dateFeaturePref != null) {
                SwitchPreference datePreference = (SwitchPreference) dateFeaturePref;
                datePreference.setChecked(settings.getDateWatermarkState() == DateWatermarkFeature.State.DATE_WATERMARK_ON);
            }

            CameraFeatureKey timeFeatureKey = CameraFeatureKey.TIME_WATERMARK_FEATURE;
            CameraFeature timeFeature = modeInfo.getFeature(timeFeatureKey);
            Preference timeFeaturePref = findFeaturePreference(timeFeatureKey);
            if (timeFeature != null && timeFeature.isSupported() && timeFeaturePref != null) {
                SwitchPreference timePreference = (SwitchPreference) timeFeaturePref;
                timePreference.setChecked(settings.getTimeWatermarkState() == TimeWatermarkFeature.State.TIME_WATERMARK_ON);
            }

            CameraFeatureKey deviceFeatureKey = CameraFeatureKey.DEVICE_WATERMARK_FEATURE;
            CameraFeature deviceFeature = modeInfo.getFeature(deviceFeatureKey);
            Preference deviceFeaturePref = findFeaturePreference(deviceFeatureKey);
            if (deviceFeature != null && deviceFeature.isSupported() && deviceFeaturePref != null) {
                SwitchPreference devicePreference = (SwitchPreference) deviceFeaturePref;
                devicePreference.setChecked(settings.getDeviceWatermarkState() == DeviceWatermarkFeature.State.DEVICE_WATERMARK_ON);
            }

            CameraFeatureKey customFeatureKey = CameraFeatureKey.CUSTOM_WATERMARK_FEATURE;
            CameraFeature customFeature = modeInfo.getFeature(customFeatureKey);
            Preference customFeaturePref = findFeaturePreference(customFeatureKey);
            // Skipped when the custom feature is unsupported, because onCreate never registered
            // its preference.
            if (customFeature != null && customFeature.isSupported() && customFeaturePref != null) {
                CustomWatermarkPreference cfeatPref = (CustomWatermarkPreference) customFeaturePref;
                String customTextSummary = settings.getCustomWatermarkText();
                boolean customTextSwitchIsOn = settings.getCustomWatermarkState() == CustomWatermarkFeature.State.CUSTOM_WATERMARK_ON;
                cfeatPref.setSwitchChecked(customTextSwitchIsOn);
                cfeatPref.setSummary(customTextSummary);
                // Reopen the custom texts dialog
                if (customTextDialogShown && (customTextDialog == null || !customTextDialog.isShowing())) {
                    // Reopens using the restored edit buffer, so text typed before rotation is
                    // kept.
                    showCustomTextDialog();
                    if (customTextTriggeredFromIntent) {
                        customPreference.setSwitchChecked(true);
                    }
                }
            }
            // Uses the application context so the bitmaps do not depend on the activity's
            // lifetime.
            updatePreview(getActivity().getApplicationContext());
        }

        /**
         * Pauses the settings manager on every pause, whichever repository was chosen.
         */
        @Override
        public void onPause() {
            super.onPause();
            settings.pause();
        }

        /**
         * The dismiss listener is removed first so that tearing down, for example on rotation,
         * does not run it; otherwise an empty stored text would switch the custom watermark off
         * and reset the edit buffer before it could be saved.
         */
        @Override
        public void onDestroy() {
            if (customTextDialog != null) {
                customTextDialog.setOnDismissListener(null);
                customTextDialog.dismiss();
            }
            super.onDestroy();
        }

        /**
         * Saves dialog state only if the dialog was ever created; otherwise nothing is written and
         * onCreate falls back to its defaults.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (customTextDialog != null) {
                outState.putBoolean("custom_text_dialog_shown", customTextDialog.isShowing());
                outState.putString("custom_text_editing", customText);
                if (customPreference != null) {
                    outState.putBoolean("custom_text_dialog_triggered_from_switch", customTextSwitchTriggered);
                }
            }
        }

        /**
         * Builds a new mutable background bitmap at a fixed 1.284375:1 width-to-height ratio.
         * Example: in portrait with a first screen size of 1080, the bitmap is 1080×840 (1080 /
         * 1.284375 ≈ 840.9, truncated); in landscape with a second size of 1080, it is 1387×1080.
         */
        private Bitmap createPreviewBackground(Context context) {
            Drawable backgroundDrawable = context.getDrawable(R.drawable.watermark_preview_bg);
            Bitmap background;
            int screenOrientation = context.getResources().getConfiguration().orientation;

            int[] sizes = DisplayUtils.getScreenSize(context);
            int w;
            int h;
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                w = sizes[0];
                h = (int) (((float) w) / 1.284375F);
            } else {
                h = sizes[1];
                w = (int) (((float) h) * 1.284375F);
            }
            // createBitmap with a size and config returns a mutable bitmap, so overlayWatermark
            // can draw on it.
            background = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(background);
            // Stretches the drawable to fill the whole bitmap.
            backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            backgroundDrawable.draw(canvas);
            return background;
        }

        /**
         * Rasterises the device watermark drawable at its intrinsic size. It returns null when the
         * feature is off or the drawable cannot be loaded, and the overlay then adds nothing.
         */
        private Bitmap createDeviceWatermark(Context context) {
            boolean deviceWatermarkIsOn = settings.getDeviceWatermarkState() == DeviceWatermarkFeature.State.DEVICE_WATERMARK_ON;
            if (deviceWatermarkIsOn) {
                int drawableId = WatermarkRenderer.getDeviceWatermarkResId(deviceWatermarkStyle);
                Drawable d = context.getDrawable(drawableId);
                if (d != null) {
                    Bitmap watermarkImageBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(watermarkImageBitmap);
                    d.setBounds(0, 0, c.getWidth(), c.getHeight());
                    d.draw(c);
                    return watermarkImageBitmap;
                }
            }
            return null;
        }

        /**
         * Rebuilds the preview from scratch on each call with a new background, so any watermark
         * that has been turned off disappears. The date/time/custom stack goes bottom-right and
         * the device image bottom-left.
         */
        private void updatePreview(Context context) {
            Bitmap dateTime = createDateTimeWatermark(context);
            Bitmap device = createDeviceWatermark(context);
            Bitmap bg = createPreviewBackground(context);
            ImageView preview = watermarkPreview;
            // overlayWatermark draws into bg in place, so its return value is not needed.
            overlayWatermark(dateTime, bg, watermarkMargin, 1);
            overlayWatermark(device, bg, watermarkMargin, 0);
            preview.setImageBitmap(bg);
        }

        /**
         * Returns the non-null argument when only one is given, and null when both are null.
         * Otherwise both are stacked and aligned right. Example: a 200×40 and a 300×40 bitmap give
         * a 300×80 result, with the first drawn at x=100 and the second at (0, 40).
         */
        private Bitmap stackBitmapsVertically(Bitmap bmp1, Bitmap bmp2) {
            if (bmp2 == null) {
                return bmp1;
            }
            if (bmp1 == null) {
                return bmp2;
            }

            int w = Math.max(bmp1.getWidth(), bmp2.getWidth());
            int h = bmp1.getHeight() + bmp2.getHeight();
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            // The x offset of w minus the bitmap width keeps the narrower line against the right
            // edge.
            canvas.drawBitmap(bmp1, w - bmp1.getWidth(), 0f, null);
            canvas.drawBitmap(bmp2, w - bmp2.getWidth(), (float)bmp1.getHeight(), null);
            return result;
        }

        /**
         * Draws onto destBitmap itself and returns it. A null watermark or an immutable
         * destination leaves it unchanged. Example: on a 1080×840 destination with margin 24, a
         * 300×80 watermark at alignment 1 lands at x = 1080−24−300 = 756, y = 840−24−80 = 736.
         */
        private Bitmap overlayWatermark(Bitmap watermarkBitmap, Bitmap destBitmap, int margin, int aligning) {
            if (watermarkBitmap == null) {
                return destBitmap;
            }
            // A Canvas cannot be created on an immutable bitmap, so such a destination is returned
            // untouched.
            if (!destBitmap.isMutable()) {
                return destBitmap;
            }
            int w = destBitmap.getWidth();
            int h = destBitmap.getHeight();
            int x;
            int y = 0;
            // 0: bottom left, 1: bottom right, otherwise top left without margin
            if (aligning == 0) {
                x = margin;
                y = h - margin - watermarkBitmap.getHeight();
            } else if (aligning == 1) {
                x = w - margin - watermarkBitmap.getWidth();
                y = h - margin - watermarkBitmap.getHeight();
            } else {
                x = 0;
            }
            Canvas canvas = new Canvas(destBitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(watermarkBitmap, x, y, paint);
            return destBitmap;
        }

        /**
         * Keeps the first preference registered for a key; a second registration for the same key
         * and any null key are ignored.
         */
        private void registerFeaturePreference(CameraFeatureKey featureKey, Preference preference) {
            if (featureKey != null) {
                featurePreferences.putIfAbsent(featureKey, preference);
            }
        }

        /**
         * Returns null for a feature that was never registered, which onResume treats as
         * unsupported.
         */
        private Preference findFeaturePreference(CameraFeatureKey featureKey) {
            return (Preference) featurePreferences.get(featureKey);
        }

        final int getGlyphLength(int cp, String charSequence) {
            int codePoint = Character.codePointAt(charSequence, cp);
            int cpLength = 1;
            //Is variation selector ?
            if (codePoint >= 0xFE00 && codePoint <= 0xFE0F) {
                cpLength += 1;
            }
            //Is surrogate pair ?
            if(Character.isSupplementaryCodePoint(Character.codePointAt(charSequence, cp - cpLength))) {
                cpLength += 1;
            }
            return cpLength;
        }
        /**
         * Builds the switch for the date, time or device watermark. Each change listener writes
         * the new state to settings, redraws the preview and returns true so the switch accepts
         * its new checked value. It returns null if the activity is gone.
         */
        private SwitchPreference createFeaturePreference(CameraFeatureKey featureKey, Context context) {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            FeatureSwitchPreference dateTimePref;
            SwitchPreference preference = null;
            switch (featureKey) {
                case DATE_WATERMARK_FEATURE:
                    CameraFeatureKey dateFeature = CameraFeatureKey.DATE_WATERMARK_FEATURE;
                    // The ON and OFF state ordinals are passed as the preference's two values.
                    dateTimePref = new FeatureSwitchPreference(activity, DateWatermarkFeature.State.DATE_WATERMARK_ON.ordinal(), DateWatermarkFeature.State.DATE_WATERMARK_OFF.ordinal());
                    dateTimePref.setTitle(FeatureStrings.getTitle(activity, dateFeature));
                    dateTimePref.setSummaryOff(FeatureStrings.getSummary(activity, dateFeature, DateWatermarkFeature.State.DATE_WATERMARK_OFF));
                    dateTimePref.setSummaryOn(FeatureStrings.getSummary(activity, dateFeature, DateWatermarkFeature.State.DATE_WATERMARK_ON));
                    dateTimePref.setOnPreferenceChangeListener((preference2, newValue) -> {
                        boolean isDatTimeWatermarkOn = (boolean) newValue;
                        settings.setDateWatermarkState(isDatTimeWatermarkOn ? DateWatermarkFeature.State.DATE_WATERMARK_ON : DateWatermarkFeature.State.DATE_WATERMARK_OFF);
                        updatePreview(context);
                        return true;
                    });
                    preference = dateTimePref;
                    break;

                case TIME_WATERMARK_FEATURE:
                    CameraFeatureKey timeFeature = CameraFeatureKey.TIME_WATERMARK_FEATURE;
                    dateTimePref = new FeatureSwitchPreference(activity, TimeWatermarkFeature.State.TIME_WATERMARK_ON.ordinal(), TimeWatermarkFeature.State.TIME_WATERMARK_OFF.ordinal());
                    dateTimePref.setTitle(FeatureStrings.getTitle(activity, timeFeature));
                    dateTimePref.setSummaryOff(FeatureStrings.getSummary(activity, timeFeature, TimeWatermarkFeature.State.TIME_WATERMARK_OFF));
                    dateTimePref.setSummaryOn(FeatureStrings.getSummary(activity, timeFeature, TimeWatermarkFeature.State.TIME_WATERMARK_ON));
                    dateTimePref.setOnPreferenceChangeListener((preference2, newValue) -> {
                        boolean isDatTimeWatermarkOn = (boolean) newValue;
                        settings.setTimeWatermarkState(isDatTimeWatermarkOn ? TimeWatermarkFeature.State.TIME_WATERMARK_ON : TimeWatermarkFeature.State.TIME_WATERMARK_OFF);
                        updatePreview(context);
                        return true;
                    });
                    preference = dateTimePref;
                    break;

                case DEVICE_WATERMARK_FEATURE:
                    FeatureSwitchPreference devicePref =
                            new FeatureSwitchPreference(activity, DeviceWatermarkFeature.State.DEVICE_WATERMARK_ON.ordinal(), DeviceWatermarkFeature.State.DEVICE_WATERMARK_OFF.ordinal());
                    devicePref.setTitle(FeatureStrings.getTitle(activity, featureKey));
                    devicePref.setSummaryOff(FeatureStrings.getSummary(activity, featureKey, DeviceWatermarkFeature.State.DEVICE_WATERMARK_OFF));
                    devicePref.setSummaryOn(FeatureStrings.getSummary(activity, featureKey, DeviceWatermarkFeature.State.DEVICE_WATERMARK_ON));
                    devicePref.setOnPreferenceChangeListener((preference2, newValue) -> {
                        boolean isDeviceWatermarkOn = (boolean) newValue;
                        settings.setDeviceWatermarkState(isDeviceWatermarkOn ? DeviceWatermarkFeature.State.DEVICE_WATERMARK_ON : DeviceWatermarkFeature.State.DEVICE_WATERMARK_OFF);
                        updatePreview(context);
                        return true;
                    });
                    preference = devicePref;
                    break;
                // Includes the custom watermark key, whose row is a CustomWatermarkPreference
                // built in onCreate.
                default:
                    return null;
            }
            return preference;
        }
    }
}
