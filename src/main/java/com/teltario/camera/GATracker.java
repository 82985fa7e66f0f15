/*
 * Collects analytics events as category, action, label and optional value records in a pending
 * list, then hands them to the Google Analytics EasyTracker in batches. The three addDatail
 * overloads build records from the current camera model state, from a changed setting, or from
 * caller-supplied text. send snapshots and empties the pending list, then delivers the snapshot on
 * a new background thread, so recording can continue while a batch is in flight. Setting labels
 * are read from US English resources whatever the device language, so reports from all locales use
 * the same text. start and stop report the activity lifecycle to the tracker, and enableSend
 * switches the app-level opt-out.
 */
package com.teltario.camera;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltario.camera.view.SettingView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GATracker {

    private static final Locale DEFAULT_LOCALE = Locale.US;
    private CameraAppController mController = null;
    private CameraModel mModel = null;
    private CameraApp mApp = null;
    /**
     * Pending events, appended by every addDatail overload and drained by send.
     */
    private List<GADetail> sendList = new ArrayList<GADetail>();
    /**
     * Per-action alternating skip flag, consulted only by the model-state overload of addDatail.
     */
    private Map<String,Boolean> skipMap = new HashMap<String,Boolean>();

    public GATracker(CameraAppController controller, CameraModel model) {
        mController = controller;
        mModel = model;
        mApp = mController.getApp();
        // Starts as false, so the first "Defocus" event is recorded, the second skipped, the third
        // recorded, and so on.
        skipMap.put("Defocus",false);
    }

    public void start() {
        EasyTracker.getInstance(mApp).activityStart(mApp);
        Log.v("CameraApp", "GATracker::start()");
    }

    public void stop() {
        EasyTracker.getInstance(mApp).activityStop(mApp);
        Log.v("CameraApp", "GATracker::stop()");
    }

    public void enableSend(boolean on) {
        GoogleAnalytics ga = GoogleAnalytics.getInstance(mApp);
        // The opt-out flag is the inverse of on: enableSend(false) sets opt-out to true and stops
        // delivery.
        ga.setAppOptOut(!on);
        Log.v("CameraApp", String.format("GATracker::enableSend(%s)", on));
    }

    // Toggles the skip flag of the given action, so that it is skipped every other time
    private boolean needToSkip(String action) {
        // An action with no entry in skipMap is never skipped and is not added to the map.
        Boolean doSkip = false;
        if (skipMap.containsKey(action)) {
            doSkip = skipMap.get(action);
            skipMap.put(action, !doSkip);
        }
        return doSkip;
    }

    /**
     * Builds one event from the model: category from the camera type, action from the shooting
     * mode, label from the capture size, for example "Back_Camera", "Auto", "1920x1080".
     */
    public void addDatail() {
        GADetail detail = new GADetail();
        detail.category = getCameraTypeText();
        detail.action = getModeText();
        detail.label = getCameraSizeText();
        if (needToSkip(detail.action))
            Log.v("CameraApp", String.format("GATracker %s skip once", detail.action));
        else {
            Log.v("CameraApp", String.format("GATracker::addDatail(): %s - %s - %s", detail.category, detail.action, detail.label));
            sendList.add(detail);
        }
    }

    /**
     * The meaning of value depends on type: a row index into a CamParam table or string array, 1
     * for On and anything else for Off, or the raw exposure number; some cases ignore value and
     * read the model instead.
     */
    public void addDatail(SettingView.SettingViewType type, int value) {
        String action = "";
        String label = "";

        switch (type) {
        case View_WB:
        case View_V_WB:
            action = "White balance";
            // Column 1 of the selected row holds a string resource id, resolved in English; a
            // value outside the table throws ArrayIndexOutOfBoundsException.
            label = getEngString(CamParam.sWBList[value][1]);
            break;
        case View_ISO:
            action = "ISO";
            label = getEngString(CamParam.sISOList[value][1]);
            break;
        case View_EV:
        case View_V_EV:
            action = "Exposure value";
            // The exposure label is the raw number, so value -2 gives "-2".
            label = String.valueOf(value);
            break;
        case View_ImageOptimizer:
        case View_Simple_ImageOptimizer:
            action = "Optimization";
            label = String.valueOf(mModel.getImageOptimizer());
            break;
        case View_Resolution:
            action = "Camera resolution";
            CamParam.Size size = mModel.getCameraSize(CamParam.MenuType.MENU_CAMERA);
            label = String.format("%dx%d", size.width, size.height);
            break;
        case View_ShutterMode:
            action = "Shutter";
            label = String.valueOf(mModel.getShutterMode());
            break;
        case View_VoiceCommand:
            action = "Voice command";
            // Only exactly 1 counts as On; 0, 2 or -1 all give "Off".
            label = (value == 1) ? "On" : "Off";
            break;
        case View_DelayTime:
            action = "Self timer";
            label = String.valueOf(mModel.getDelayTime());
            break;
        case View_BurstOption:
            action = "Burst";
            label = String.valueOf(mModel.getBurst());
            break;
        case View_ZSL:
            action = "ZSL";
            label = (value == 1) ? "On" : "Off";
            break;
        case View_FocusMode:
            action = "Focus mode";
            label = getEngString(CamParam.sFocusModeList[value][1]);
            break;
        case View_TouchAE:
        case View_V_TouchAE:
            action = "Touch auto-exposure";
            label = (value == 1) ? "On" : "Off";
            break;
        case View_FaceDetection:
            action = "Face detection";
            label = (value == 1) ? "On" : "Off";
            break;
        case View_V_Quality:
            action = "Video quality";
            CamParam.Size vSize = mModel.getCameraSize(CamParam.MenuType.MENU_VIDEO);
            label = String.format("%dx%d", vSize.width, vSize.height);
            break;
        case View_V_VideoStabilizer:
            action = "Video stabilization";
            label = (value == 1) ? "On" : "Off";
            break;
        case View_SmartBrightness:
            action = "Smart brightness";
            label = (value == 1) ? "On" : "Off";
            break;
        case View_DisplayType_Guidelines:
        case View_DisplayType_Info:
            action = "Guidelines / Info";
            label = String.valueOf(mModel.getDisplayType());
            break;
        case View_PreviewTime:
            action = "Review duration";
            // The value selects an entry of the English string array, so it must be a valid index
            // into that array.
            label = getEngStringArray(R.array.sPreviewTimeText)[value];
            break;
        case View_BurstReview:
            action = "Burst review";
            label = (value == 1) ? "On" : "Off";
            break;
        case View_ShutterAnimation:
            action = "Shutter animation";
            label = (value == 1) ? "On" : "Off";
            break;
        case View_ShutterSound:
            action = "Camera sound";
            label = (value == 1) ? "On" : "Off";
            break;
        case View_GPS:
            action = "Location services";
            label = (value == 1) ? "On" : "Off";
            break;
        case View_AntiBanding:
            action = "Anti-flicker";
            label = getEngStringArray(R.array.sSettingAntiBandingText)[value];
            break;
        case View_PowerSaving:
            action = "Power saving mode";
            label = getEngStringArray(R.array.sPowerSavingText)[value];
            break;
        case View_VolumeKey:
            action = "Set volume key as";
            label = getEngStringArray(R.array.sVolumeKeyText)[value];
            break;
        case View_SaveTo:
            action = "Save to";
            label = getEngStringArray(R.array.sSettingSaveToText)[value];
            break;
        case View_AutoUpload:
            // Index 0 gets a fixed action name, any other index an empty action; the label comes
            // from the stored upload flag at that index, not from value itself.
            action = (value == 0) ? "ASUS WebStorage" : "";
            label  = (CameraModel.getParam().mAutoUploadSetting[value]) ? "On" : "Off";
            break;
        case View_Tutorial:
            action = "Tutorial";
            label = "";
            break;
        case VIew_RestoreDefault:
            action = "Restore default settings";
            label = "";
            break;
        // Unhandled setting types are still recorded, with "Unknown" as both action and label.
        default:
            action = "Unknown";
            label = "Unknown";
            break;
        }

        GADetail detail = new GADetail();
        // Every setting event shares the "Setting" category and never goes through the skip check.
        detail.category = "Setting";
        detail.action = action;
        detail.label = label;

        Log.v("CameraApp", String.format("GATracker::addDatail(): %s - %s - %s", detail.category, detail.action, detail.label));
        sendList.add(detail);
    }

    /**
     * Free-form event; value may be null, in which case the event carries no value.
     */
    public void addDatail(String category, String action, String label, Long value) {
        GADetail detail = new GADetail();
        detail.category = category;
        detail.action = action;
        detail.label = label;
        detail.value = value;

        Log.v("CameraApp", String.format("GATracker::addDatail(): %s - %s - %s", detail.category, detail.action, detail.label));
        sendList.add(detail);
    }

    public void send() {
        // Copying before clearing lets the worker read its own list while new events collect in
        // sendList for the next batch.
        final List<GADetail> details = new ArrayList<GADetail>(sendList);
        sendList.clear();
        // A new thread is started on every call, even when the batch is empty; it then logs a
        // count of 0.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                EasyTracker easytracker = EasyTracker.getInstance(mApp);
                int n = 0;
                for (n = 0; n < details.size(); n++) {
                    // Each record becomes one event, sent in the order it was added.
                    easytracker.send(MapBuilder.createEvent(details.get(n).category,
                                                            details.get(n).action,
                                                            details.get(n).label,
                                                            details.get(n).value).build());
                }

                Log.v("CameraApp", String.format("GATracker::send() %d details", details.size()));
            }

        }, "thread-GATracker-send");

        thread.start();
    }

    /**
     * The prefix is set by the lens and the suffix by the menu: a front camera in the video menu
     * during a snapshot gives "Front_Snapshot". A menu type that is neither camera nor video
     * leaves just "Front_" or "Back_".
     */
    private String getCameraTypeText() {
        String cameraTypeText = "";
        if (mModel.isFrontCamera())
            cameraTypeText = "Front_";
        else
            cameraTypeText = "Back_";

        CamParam.MenuType type = mModel.getMenuType();
        if (type == CamParam.MenuType.MENU_CAMERA) {
            cameraTypeText += "Camera";
        } else if (type == CamParam.MenuType.MENU_VIDEO) {
            if (mModel.getSnapshotState())
                cameraTypeText += "Snapshot";
            else
                cameraTypeText += "Video";
        }

        // Burst state overrides the whole text, dropping the lens prefix.
        if (mModel.getBurstState())
            cameraTypeText = "Burst";

        return cameraTypeText;
    }

    private String getModeText() {
        String mode = "";
        CamParam.Mode modetype = mModel.getMode();
        // Normal photo and video modes report the current effect name, with "none" in any letter
        // case shown as "Auto"; other modes use the resource id in column 1 of the mode's row.
        if (modetype == CamParam.Mode.NORMAL || modetype == CamParam.Mode.VIDEO_NORMAL) {
            mode = CameraModel.getParam().sEffectStringList[mModel.getEffect().ordinal()];
            if (mode.equalsIgnoreCase("none"))
                mode = "Auto";
        } else {
            int modeResId = CamParam.sModeResList[modetype.ordinal()][1];
            // A resource id of zero or below, or no app, leaves the mode as the empty string.
            if (modeResId > 0 && mApp != null)
                mode = getEngString(modeResId);
        }
        return mode;
    }

    private String getCameraSizeText() {
        // Uses the size for the model's current menu, unlike the settings overload, which asks for
        // a fixed menu type.
        CamParam.Size size = mModel.getCameraSize();
        return String.format("%dx%d", size.width, size.height);
    }

    /**
     * Resolves a string in US English by building a second Resources over the same assets and
     * metrics with a locale-replaced configuration.
     */
    private String getEngString(int nRID) {
        Resources resources = mApp.getResources();
        AssetManager assets = resources.getAssets();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Working on a copy leaves the app's own configuration and displayed language untouched.
        Configuration defaultconfig = new Configuration(resources.getConfiguration());
        defaultconfig.locale = DEFAULT_LOCALE;
        Resources defaultResources = new Resources(assets, metrics, defaultconfig);
        String rString = defaultResources.getString(nRID);

        new Resources(assets, metrics, resources.getConfiguration());

        return rString;
    }

    /**
     * Same English lookup as getEngString, for a string array.
     */
    private String[] getEngStringArray(int nRID) {
        Resources resources = mApp.getResources();
        AssetManager assets = resources.getAssets();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        Configuration defaultconfig = new Configuration(resources.getConfiguration());
        defaultconfig.locale = DEFAULT_LOCALE;
        Resources defaultResources = new Resources(assets, metrics, defaultconfig);
        String rString[] = defaultResources.getStringArray(nRID);

        new Resources(assets, metrics, resources.getConfiguration());

        return rString;
    }

    /**
     * Plain holder for one pending event; value stays null unless the four-argument overload sets
     * it.
     */
    class GADetail {
        public String category;
        public String action;
        public String label;
        public Long value = null;

        public GADetail() {
        }
    }
}
