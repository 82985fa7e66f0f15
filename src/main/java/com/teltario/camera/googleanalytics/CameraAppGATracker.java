/*
 * Turns camera state and user choices into analytics events, each one sent to a tracker picked by
 * kind. trackMode, trackSetting, trackEvent and trackDau each fill a TrackerEvent from the model,
 * resolving any display strings in US English. Each one then sends it through getTracker, which
 * creates and sets up a tracker once for each kind and caches it. getModeCategory and
 * getCameraLabel build the shared category and label text. For trackMode, skipOnce holds
 * per-category state across calls, and onDispatch clears the model and activity that every method
 * reads.
 */
package com.teltario.camera.googleanalytics;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.assistant.AssistantHelper;
import com.teltario.camera.assistant.AssistantModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.util.Utility;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CameraAppGATracker extends com.teltario.camera.googleanalytics.BaseGATracker {
    /**
     * Strings sent in events are looked up in this locale, so reported values are the same
     * whatever language the device uses.
     */
    private static final Locale sLocale = Locale.US;

    private CameraModel mModel = null;
    /**
     * Maps a mode category to whether its next trackMode event is skipped; only categories put
     * here take part in that alternation.
     */
    private Map<String, Boolean> skipOnce = new HashMap<String, Boolean>();
    /**
     * One tracker per tracker kind, filled lazily by getTracker.
     */
    private final HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    public CameraAppGATracker(CameraAppController controller, CameraModel model) {
        super(controller.getActivity());

        mModel = model;

        // Column 1 of the mode table holds a string resource id. Resolving the DEFOCUS row here
        // gives the same text that getModeCategory returns for that mode, so trackMode finds that
        // key. If resId is not positive or there is no activity, the key is the empty string.
        final int resId = CameraParam.sModeResList[Mode.DEFOCUS.ordinal()][1];
        String category = "";
        if ((resId > 0) && mActivity != null) {
            category = getString2(resId);
        }
        // Starting at false means the first DEFOCUS event is sent and the second one is skipped.
        skipOnce.put(category, false);
    }

    /**
     * Synchronized so that two threads asking for the same kind at once cannot create two
     * trackers. The first call for a kind creates it, runs setupTracker and caches it, and later
     * calls return the cached instance.
     */
    private synchronized Tracker getTracker(TrackerType trackerID) {
        if (!trackers.containsKey(trackerID)) {
            Tracker t = null;

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mActivity);
            // The default rate is 0.1 percent. Some branches below override it, for example to 5
            // percent for DAU_DATE_TRACKER and 10 percent for HIGH_SAMPLE_RATE.
            double sampleRate = 0.1d;

            if (trackerID == CameraTrackerType.BEHAVIOR_TRACKER) {
                t = analytics.newTracker("UA-00000000-1");
            } else if (trackerID == CameraTrackerType.MODE_TRACKER) {
                t = analytics.newTracker("UA-00000000-4");
                sampleRate = 0.05d;
            } else if (trackerID == CameraTrackerType.NEW_FEATURE_TRACKER) {
                t = analytics.newTracker("UA-00000000-5");
            } else if (trackerID == CameraTrackerType.SETTING_TRACKER) {
                t = analytics.newTracker("UA-00000000-6");
            } else if (trackerID == CameraTrackerType.DAU_DATE_TRACKER) {
                t = analytics.newTracker("UA-00000000-2");
                sampleRate = 5d;
            } else if (trackerID == CameraTrackerType.DAU_DAYTIME_TRACKER) {
                t = analytics.newTracker("UA-00000000-3");
                sampleRate = 0.05d;
            } else if (trackerID == BaseTrackerType.HIGH_SAMPLE_RATE) {
                t = analytics.newTracker("UA-00000000-8");
                sampleRate = 10d;
            } else {
                t = analytics.newTracker("UA-00000000-7");
            }
            // Setup happens before caching, so every tracker that is handed out already carries
            // dimensions 1 to 4 and its sample rate.
            setupTracker(t, sampleRate);

            trackers.put(trackerID, t);
        }

        return trackers.get(trackerID);
    }

    /**
     * Builds the current mode event. The category is the mode name. For effects, the action is the
     * effect name and the label is the camera label; otherwise the action is the camera label and
     * the label is the current size. For example, a 4160 by 3120 size in the back camera menu
     * gives action "Back_Camera" and label "4160x3120".
     */
    public final void trackMode() {
        TrackerEvent event = new TrackerEvent(this);

        event.category = getModeCategory();

        // getModeCategory returns "Effect" for both photo and video effect modes, so one check
        // covers both.
        if (event.category.equalsIgnoreCase("Effect")) {
            event.action = (mModel.getEffect() == null) ? ""
                    : getString2(CameraParam.sEffectResourceList[mModel.getEffect().ordinal()][1]);
            event.label = getCameraLabel();
        } else {
            event.action = getCameraLabel();

            final Size size = mModel.getCurrentSize();
            event.label = (size != null) ? String.format("%dx%d", size.width, size.height) : "";
        }

        // The stored flag decides this call and is then flipped. For a category starting at false,
        // calls go send, skip, send, skip, and so on. Categories with no entry are always sent.
        boolean skip = false;
        if (skipOnce.containsKey(event.category)) {
            skip = skipOnce.get(event.category);
            skipOnce.put(event.category, !skip);
        }
        if (skip) {
            String.format("CameraAppGATracker %s skip once", event.category);
            return;
        }
        else if (event.category.equalsIgnoreCase("Manual")) {
            final int wbCT = mModel.getActiveColorTemperature();
            final int wbTF = mModel.getCustomOrder();
            final ISO  iso = mModel.getIso();
            final String s4a = mModel.getProColorTemperature();
            final int burst = CameraModel.getProBurstValue();

            // For example, color temperature 0, custom order 3, ISO_AUTO, pro color temperature
            // "0" and burst 0 give "0, 1, 0, 1, 0". The fourth flag is "1" only when that string
            // equals "0" ignoring case.
            event.label = String.format("%s, %s, %s, %s, %s" ,
                                        (wbCT == 0) ? "0" : "1",
                                        (wbTF == 0) ? "0" : "1",
                                        (iso == ISO.ISO_AUTO) ? "0" : "1",
                                        (s4a != null && s4a.equalsIgnoreCase("0")) ? "1" : "0",
                                        (burst == 0) ? "0" : "1");
        }

        String.format("CameraAppGATracker::addDatail(): %s - %s - %s",
                                            event.category, event.action, event.label);

        HashMap<Integer, String> dimensions = new HashMap<Integer, String>();

        // Dimensions 5, 6 and 7 carry the optimizer, white balance and ISO.
        int index = 5;
        dimensions.put(index++, String.valueOf(mModel.getImageOptimizer()));

        final WhiteBalance wbVal = mModel.getWhiteBalance();
        dimensions.put(index++, String.valueOf(wbVal));

        final ISO isoVal = mModel.getIso();
        dimensions.put(index++, String.valueOf(isoVal));

        // After three increments index is already 8, so custom order goes to 8 and flash to 9,
        // which makes the keys 5 to 9.
        index = 8;
        dimensions.put(index++, String.valueOf(mModel.getCustomOrder()));

        final Flash flashVal  = mModel.getFlash();
        dimensions.put(index++, String.valueOf(flashVal));

        // These values stay on the mode tracker after this hit.
        sendEventWithDimensions(getTracker(CameraTrackerType.MODE_TRACKER), event, dimensions);
    }

    /**
     * Sends one event to the setting tracker for a changed setting. A negative index sends
     * nothing.
     */
    public final void trackSetting(SettingViewType type, int index) {
        if (index >= 0) {
            TrackerEvent event = new TrackerEvent(this);

            // What index means depends on the view type. For list settings it is a row in a
            // CameraParam table, whose column 1 holds a string resource id. For switches, 1 means
            // "On" and any other value means "Off". For numeric sliders the index itself is sent.
            // Some cases ignore it and read the current value from the model instead. Table and
            // array lookups need index within their bounds.
            switch (type) {
                case View_WB:
                case View_V_WB:
                    event.category = "White balance";
                    event.action = getString2(CameraParam.sWBList[index][1]);
                    break;
                case View_ISO:
                    event.category = "ISO";
                    event.action = getString2(CameraParam.sISOList[index][1]);
                    break;
                case View_EV:
                case View_V_EV:
                    event.category = "Exposure value";
                    event.action = String.valueOf(index);
                    break;
                case View_PRO_Saturation:
                    event.category = "Saturation";
                    event.action = String.valueOf(index);
                    break;
                case View_PRO_Contrast:
                    event.category = "Contrast";
                    event.action = String.valueOf(index);
                    break;
                case View_PRO_Sharpness:
                    event.category = "Sharpness";
                    event.action = String.valueOf(index);
                    break;
                case View_PRO_Denoise:
                    event.category = "Denoise";
                    event.action = String.valueOf(index);
                    break;
                case View_PRO_WDR:
                    event.category = "Backlight";
                    event.action = String.valueOf(index);
                    break;
                case View_PRO_DetailEnhance:
                    event.category = "Detail enhancement";
                    event.action = String.valueOf(index);
                    break;

                case View_ImageOptimizer:
                case View_Simple_ImageOptimizer:
                    event.category = "Optimization";
                    event.action = String.valueOf(mModel.getImageOptimizer());
                    break;
                case View_Resolution:
                    {
                        event.category = "Camera resolution";

                        // The camera menu size is reported as width by height, for example
                        // "1920x1080".
                        final Size siz = mModel.getSize(MenuType.MENU_CAMERA);
                        event.action = String.format("%dx%d", siz.width, siz.height);
                    }
                    break;
                case View_EIS:
                    event.category = "Anti-shake enhancement";
                    event.action = String.valueOf(CameraModel.isEisAvailable());
                    break;
                case View_JpegQuality:
                    {   
                        event.category = "Image quality";
                        event.action = String.valueOf(mModel.getJpegQuality());
                        break;
                    }   
                case View_Flipped:
                    event.category = "Save as flipped";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_TimeStamp:
                    event.category = "Time stamp";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_ShutterMode:
                    event.category = "Shutter";
                    event.action = String.valueOf(mModel.getShutterMode());
                    break;
                case View_DelayTime:
                    event.category = "Self timer";
                    event.action = String.valueOf(mModel.getDelayTime());
                    break;
                case View_BurstOption:
                    event.category = "Burst";
                    event.action = String.valueOf(mModel.getBurst());
                    break;
                case View_FocusMode:
                    event.category = "Focus mode";
                    event.action = getString2(CameraParam.sFocusModeList[index][1]);
                    break;
                case View_MeteringMode:
                    event.category = "Metering mode";
                    event.action = getString2(CameraParam.sMeteringModeList[index][1]);
                    break;
                case View_TouchAE:
                case View_V_TouchAE:
                    event.category = "Touch auto-exposure";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_FaceDetection:
                    event.category = "Face detection";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_V_Quality:
                    event.category = "Video quality";
                    {
                        final Size siz = mModel.getSize(MenuType.MENU_VIDEO);
                        event.action = String.format("%dx%d", siz.width, siz.height);
                    }
                    break;
                case View_V_VideoStabilizer:
                    event.category = "Video stabilization";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_V_VideoOptimization:
                    event.category = "Video preference";
                    event.action = getString2(CameraParam.sVideoPreferenceList[index][1]);
                    break;
                case View_SmartBrightness:
                    event.category = "Smart brightness";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_DisplayType_Guidelines:
                case View_DisplayType_Info:
                    event.category = "Guidelines / Info";
                    event.action = String.valueOf(CameraModel.getDisplayType());
                    break;
                case View_Histogram:
                    event.category = "Histogram";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_Gradienter:
                    event.category = "Gradienter";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_PreviewTime:
                    event.category = "Review duration";
                    // The array is read in US English and index picks the entry for the chosen
                    // option.
                    event.action = getStringArray2(R.array.setting_preview_item_Reuslt)[index];
                    break;
                case View_BurstReview:
                    event.category = "Burst review";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_ShutterAnimation:
                    event.category = "Shutter animation";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_PromptZenCircle:
                    event.category = "Share to ZenCicle";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_ShutterSound:
                    event.category = "Camera sound";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_GPS:
                    event.category = "Location services";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_RotateImage:
                    event.category = "Correct photo orientation";
                    event.action = (index == 1 ? "On" : "Off");
                    break;
                case View_AntiBanding:
                    event.category = "Anti-flicker";
                    event.action = getStringArray2(R.array.setting_antiBanding_item_Result)[index];
                    break;
                case View_PowerSaving:
                    event.category = "Power saving mode";
                    event.action = getStringArray2(R.array.setting_factory_item_savingMode_label)[index];
                    break;
                case View_VolumeKey:
                    event.category = "Set volume key as";
                    event.action = getStringArray2(R.array.setting_volume_key_label)[index];
                    break;
                case View_BeautySettingStyle:
                    event.category = "Beautification mode style";
                    event.action = String.valueOf(CameraModel.getBeautyStyle());
                    break;
                case View_SaveTo:
                    event.category = "Save to";
                    event.action = getStringArray2(R.array.setting_save_to_label)[index];
                    break;
                // Only index 0 gets a category; other indexes send an empty one. index must be
                // within mAutoUploadSetting.
                case View_AutoUpload:
                    event.category = (index == 0) ? "ASUS WebStorage" : "";
                    event.action = (CameraModel.getParam().mAutoUploadSetting[index] ?
                                        "On" : "Off");
                    break;
                case View_Tutorial:
                    event.category = "Tutorial";
                    event.action = "";
                    break;
                case VIew_RestoreDefault:
                    event.category = "Restore default settings";
                    event.action = "";
                    break;
                case View_UserFeedback:
                    event.category = "Feedback & Help";
                    event.action = "";
                    break;
                case View_EncourageUs:
                    event.category = "Encourage us";
                    event.action = "";
                    break;
                default:
                    event.category = "Unknown";
                    event.action = "Unknown";
                    break;
            }
            // Setting events always carry an empty label.
            event.label = "";

            String.format("CameraAppGATracker::addDatail(): %s - %s - %s",
                                                event.category, event.action, event.label);

            sendEvent(getTracker(CameraTrackerType.SETTING_TRACKER), event);
        }
    }

	/**
	 * Sends a free-form event to the given tracker. A null category falls back to the current mode
	 * category, and a null label falls back to the camera label.
	 */
	public final void trackEvent(CameraAppController controller,
                                 CameraTrackerType trackerID,
                                 String category,
                                 String action,
                                 String label) {
        TrackerEvent event = new TrackerEvent(this);
        event.label = label;

        // For the "Flash" category, any action passed in is replaced with the flash state read
        // from the controller's model.
        if (category != null && category.equalsIgnoreCase("Flash")) {
            // In video mode FLASH_ON means the torch stays lit, so it is reported as
            // "FLASH_TORCH". Every other case sends the enum name of the flash setting.
            if (controller.getModel().getCameraMode() == CameraMode.CAM_VIDEO &&
                controller.getModel().getFlash() == Flash.FLASH_ON) {
                action = "FLASH_TORCH";
            } else {
                action = String.valueOf(controller.getModel().getFlash());
            }
        }

        // This fallback runs after the Flash check, so a null category never gets the flash
        // action.
        category = (category == null) ? getModeCategory() : category;
        event.category = category;

        event.label = (event.label == null) ? getCameraLabel() : event.label;
        event.action = action;

        String.format("CameraAppGATracker::addDatail(): %s - %s - %s",
                                            event.category, event.action, event.label);

        sendEvent(getTracker(trackerID), event);
    }

    /**
     * Sends a daily-usage event of the given type to the given tracker. Any type with no case here
     * is sent with an empty category, action and label.
     */
    public final void trackDau(CameraAppController controller,
                               CameraTrackerType trackerID,
                               AssistantModel.DAU_TYPE type) {
        TrackerEvent event = new TrackerEvent(this);
        event.category = "";
        event.action = "";
        event.label = "";

        switch (type) {
            case DAYTIME_MODE:
                // The category is the time-of-day value. The action joins camera label and mode,
                // for example "Back_Camera_" followed by the mode name.
                event.category = String.valueOf(Utility.getDaytime());
                event.action = getCameraLabel() + "_" + getModeCategory();
                // A user counts as "not_frequent" once the model reports seven or more days, and
                // as "frequent" below that.
                event.label = ((CameraModel.getDaysSinceCalendar() >= 7) ?
                                "not_frequent" : "frequent");
                break;
            case DATE_CAMERA_COUNT:
                event.category = Utility.formatDate(CameraModel.getParam().mCameraLaunchDate);
                {
                    // The category is the formatted launch date. A zero count for the day returns
                    // early, so no event is sent for a day with no use.
                    final int count = AssistantHelper.getCount(controller, "DAU.CAMERA.ONE.DAY");
                    if (count != 0) {
                        event.action = Build.MODEL;
                        event.label = ("Camera_" + String.valueOf(count));
                    } else {
                        return;
                    }
                }
                break;

            case DATE_VIDEO_COUNT:
                event.category = Utility.formatDate(CameraModel.getParam().mCameraLaunchDate);
                {
                    final int count = AssistantHelper.getCount(controller, "DAU.VIDEO.ONE.DAY");
                    if (count != 0) {
                        event.action = Build.MODEL;
                        event.label = ("Video_" + String.valueOf(count));
                    } else {
                        return;
                    }
                }
                break;
            default:
                break;
        }

        String.format("CameraAppGATracker::addDatail(): %s - %s - %s",
                                            event.category, event.action, event.label);

        // Only time-of-day events carry dimensions 5 to 9; the two count types are sent without
        // them.
        if (type == AssistantModel.DAU_TYPE.DAYTIME_MODE) {
            HashMap<Integer, String> dimensions = new HashMap<Integer, String>();

            int index = 5;
            dimensions.put(index++, String.valueOf(mModel.getImageOptimizer()));

            final WhiteBalance wbVal = mModel.getWhiteBalance();
            dimensions.put(index++, String.valueOf(wbVal));

            final ISO isoVal = mModel.getIso();
            dimensions.put(index++, String.valueOf(isoVal));

            index = 8;
            dimensions.put(index++, String.valueOf(mModel.getCustomOrder()));

            final Flash flashVal  = mModel.getFlash();
            dimensions.put(index++, String.valueOf(flashVal));

            sendEventWithDimensions(getTracker(trackerID), event, dimensions);
        } else {
            sendEvent(getTracker(trackerID), event);
        }
    }

    /**
     * Returns "Front_" or "Back_" followed by "Camera", "Snapshot" or "Video" based on the menu
     * type; other menu types keep just the prefix, such as "Back_". During a burst capture in any
     * mode not listed below, the whole label becomes "Burst".
     */
    private String getCameraLabel() {
        String label = CameraModel.isFrontCamera() ? "Front_" : "Back_";
        MenuType menuType = CameraModel.getMenuType();
        
        if (MenuType.MENU_CAMERA == menuType) {
            label += "Camera";
        } else if (MenuType.MENU_VIDEO == menuType) {
            // In the video menu, "Snapshot" is used when video snapshots are allowed.
            label += (mModel.isVideoSnapshotAllowed() ? "Snapshot" : "Video");
        }

        if (mModel.isBurstCapturing()) {
            final Mode mode = mModel.getMode();
            switch (mode) {
                case SELF_SHOTS:
                case GIF:
                case TIME_SHIFT:
                case PIC_CLEAR:
                case BEST_PIC:
                    break;
                default:
                    label = "Burst";
                    break;
            }
        }

        return label;
    }

    /**
     * Effect modes map to "Effect". Other modes use the string resource in column 1 of their mode
     * table row, read in US English. The result is the empty string when that id is not positive
     * or there is no activity.
     */
    private String getModeCategory() {
        String modeCategary = "";

        final Mode mode = mModel.getMode();
        if (mode == Mode.EFFECT || mode == Mode.VIDEO_EFFECT) {
            modeCategary = "Effect";
        } else {
            final int resId = CameraParam.sModeResList[mode.ordinal()][1];

            if ((resId > 0) && mActivity != null) {
                modeCategary = getString2(resId);
            }
        }

        return modeCategary;
    }

	/**
	 * Drops the model reference after the superclass drops the activity. Every tracking method
	 * reads one or both, so they depend on this not having run.
	 */
	@Override
	public final void onDispatch() {
        super.onDispatch();
        mModel = null;

        String.format("CameraAppGATracker::onDispatch()");
	}

	/**
	 * Reads a string through a second Resources built on the same assets and metrics but with the
	 * US locale. Because the configuration is copied first, the activity's own Resources keep the
	 * device locale.
	 */
	private String getString2(int resId) {
        final Resources resources = mActivity.getResources();
        final AssetManager am = resources.getAssets();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        final Configuration config = new Configuration(resources.getConfiguration());
        config.locale = sLocale;

        Resources usResources = new Resources(am, metrics, config);

        final String result = usResources.getString(resId);

        Resources deviceResources = new Resources(am, metrics, resources.getConfiguration());
        return result;
    }

    /**
     * Same US locale lookup as getString2, but for a string array; callers index the result by
     * option position.
     */
    private String[] getStringArray2(int resId) {
        final Resources resources = mActivity.getResources();
        final AssetManager am = resources.getAssets();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        final Configuration config = new Configuration(resources.getConfiguration());
        config.locale = sLocale;

        Resources usResources = new Resources(am, metrics, config);

        final String[] result = usResources.getStringArray(resId);

        Resources deviceResources = new Resources(am, metrics, resources.getConfiguration());
        return result;
    }

    /**
     * getTracker maps each kind to its own property and sample rate; OTHER_TRACKER uses the shared
     * fallback.
     */
    public enum CameraTrackerType implements TrackerType {
        BEHAVIOR_TRACKER,
        DAU_DATE_TRACKER,
        DAU_DAYTIME_TRACKER,
        MODE_TRACKER,
        NEW_FEATURE_TRACKER,
        SETTING_TRACKER,
        OTHER_TRACKER
    };
}
