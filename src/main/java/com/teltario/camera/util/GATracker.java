/*
 * Collects camera usage analytics events into an in-memory queue and uploads them to Google
 * Analytics. Callers build the tracker and call start() to create the Analytics tracker and report
 * an app view. They then queue events through the addDatail overloads, each of which turns the
 * current CameraModel state or a settings change into a category, action and label triple stored
 * as a GADetail in sendList. send() hands a snapshot of that queue to a background thread that
 * emits one event hit per entry, and stop() reports the activity end. Labels are resolved from
 * resources under a fixed US English locale, so reports read the same whatever the device
 * language.
 */
package com.teltario.camera.util;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.assistant.AssistantController;
import com.teltario.camera.assistant.AssistantModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.Size;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GATracker {
    /**
     * Null until start() runs; send() checks it before each hit, so events flushed before start()
     * are dropped rather than kept.
     */
    public Tracker mTracker;
    private CameraAppController mController = null;
    private CameraModel mModel = null;
    private CameraApp mApp = null;
    private static final Locale DEFAULT_LOCALE = Locale.US; // use English (US)
    
    /**
     * Events waiting for the next send(); every addDatail overload appends here and send() empties
     * it.
     */
    private List<GADetail> sendList = new ArrayList<GADetail>();
    
    /**
     * One queued analytics event; value stays null unless the generic addDatail overload supplies
     * one, and send() sets an event value only when it is non-null.
     */
    class GADetail {
        public String category;
        public String action;
        public String label;
        public Long value = null;
    }
    
    /**
     * Maps an English mode name to whether its next report is skipped; names absent from the map
     * are always reported.
     */
    private Map<String, Boolean> skipMap = new HashMap<String, Boolean>();
    
    /**
     * Registers the Defocus mode's English name with false so that its first report goes through.
     * It reads strings through mApp, so the constructor calls it only after mApp is set; if the
     * resource id is not positive or mApp is null, the empty string is registered instead.
     */
    private void addSkipMap() {
        String engScene = "";
        int resId = CamParam.sModeResList[Mode.DEFOCUS.ordinal()][1];
        if(resId > 0 && mApp != null) {
            engScene = getEngString(resId);
        }        
        skipMap.put(engScene, false);
    }
    
    /**
     * Must run before send() can deliver anything: creates the tracker from the R.xml.tracker
     * configuration, sets the screen name, sends one app-view hit, then tells Analytics the
     * activity has started; pair it with stop().
     */
    public void start() {
        mTracker = GoogleAnalytics.getInstance(mApp).newTracker(R.xml.tracker);

        if (mTracker != null) {
            mTracker.setScreenName("ZenCamera");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
        
        GoogleAnalytics.getInstance(mApp).reportActivityStart(mApp);
        GALog("CameraApp", "GATracker::start()");
    }

    public void stop() {
        // Counterpart of start(); it reports the activity stop but leaves mTracker in place, so
        // later send() calls still deliver.
        GoogleAnalytics.getInstance(mApp).reportActivityStop(mApp);
        GALog("CameraApp", "GATracker::stop()");
    }
    
    // setAppOptOut means the app is opted out of sending data
    public void enableSend(boolean bEnable) {
        // Passing true clears the app-wide opt-out flag and passing false sets it; the flag
        // belongs to the GoogleAnalytics instance, not to this tracker.
        GoogleAnalytics ga = GoogleAnalytics.getInstance(mApp);
        ga.setAppOptOut(!bEnable);

        GALog("CameraApp", String.format("GATracker::enableSend(%s)", bEnable));
    }

    // Modes in the skip map are reported only every other time
    private boolean needToSkip(String engScene) {
        // Returns the stored flag and flips it, so a registered mode alternates: starting from
        // false, the first call returns false (reported) and stores true, the second returns true
        // (skipped) and stores false, and so on. Unregistered names return false and leave the map
        // unchanged.
        boolean bSkip = false;        
        
        if (skipMap.containsKey(engScene) == true) {
            bSkip = skipMap.get(engScene).booleanValue();
            skipMap.put(engScene, !bSkip);
        }

        return bSkip;
    }
    
    public GATracker(CameraAppController cont, CameraModel m) {
        mController = cont;
        mModel = m;
        // mApp has to be set before addSkipMap(), which looks up English strings through it.
        mApp = mController.getApp();
        addSkipMap();
    }
    
    /**
     * Queues a capture event for the current state: category from camera facing and type, action
     * from the English mode name, label from the capture size. For the registered skip mode every
     * second call is dropped, and the skip check runs before the Manual label swap.
     */
    public void addDatail() {
        GADetail det = new GADetail();

        det.category = getCameraTypeText();
        det.action = getModeText();
        det.label = getCameraSizeText();
        
        if (needToSkip(det.action)) {
            GALog("CameraApp", String.format("GATracker %s skip once", det.action));            
        } else {
            // Manual mode reports which manual settings are in use instead of the size
            if (det.action.equalsIgnoreCase("Manual") == true) {
                det.label = getManualModeSettings();
            }
            
            GALog("CameraApp", String.format("GATracker::addDatail(): %s - %s - %s", det.category, det.action, det.label));
            sendList.add(det);
        }
    }
    
    /**
     * Queues a Setting event for a changed option, mapping the view type to an English action
     * name. Depending on the type, value is read as an index into a CamParam table or string array
     * (so it must lie inside it), as a raw number, or as a toggle where 1 means On and anything
     * else Off. Several types ignore value and read the current setting from mModel. Negative
     * values are dropped before any lookup.
     */
    public void addDatail(SettingViewType type, int value) {
        if (value < 0) {
            return;
        }
        
        String detailAction;
        String detailLabel;
        
        switch (type) {
        case View_WB:
        case View_V_WB:
            detailAction = "White balance";
            // Column 1 of each CamParam row holds a string resource id, which is resolved in
            // English.
            detailLabel = getEngString(CamParam.sWBList[value][1]);
            break;
        case View_ISO:
            detailAction = "ISO";
            detailLabel = getEngString(CamParam.sISOList[value][1]);
            break;
        case View_EV:
        case View_V_EV:
            detailAction = "Exposure value";
            detailLabel = String.valueOf(value);
            break;
        case View_PRO_Saturation:
            detailAction = "Saturation";
            detailLabel = String.valueOf(value);
            break;
        case View_PRO_Contrast:
            detailAction = "Contrast";
            detailLabel = String.valueOf(value);
            break;
        case View_PRO_Sharpness:
            detailAction = "Sharpness";
            detailLabel = String.valueOf(value);
            break;
        case View_PRO_Denoise:
            detailAction = "Denoise";
            detailLabel = String.valueOf(value);
            break;
        case View_PRO_WDR:
            detailAction = "Backlight";
            detailLabel = String.valueOf(value);
            break;
        case View_PRO_DetailEnhance:
            detailAction = "Detail enhancement";
            detailLabel = String.valueOf(value);
            break;
        case View_ImageOptimizer:
        case View_Simple_ImageOptimizer:                
            // This case and the Resolution, EIS, JpegQuality, ShutterMode, DelayTime, Burst and
            // DisplayType cases report the model's current value, so for them value only needs to
            // be non-negative.
            detailAction = "Optimization";
            detailLabel = String.valueOf(mModel.getImageOptimizer());
            break;
            
        case View_Resolution:
            detailAction = "Camera resolution";
            Size camSize = mModel.getCameraSize(MenuType.MENU_CAMERA);
            // Reported as width x height, e.g. 4096x3072.
            detailLabel = String.format("%dx%d", camSize.width, camSize.height);
            break;
        case View_EIS:
            detailAction = "Anti-shake enhancement";
            detailLabel = String.valueOf(mModel.getEISMode());
            break;          
        case View_JpegQuality:                
            detailAction = "Image quality";
            detailLabel = String.valueOf(mModel.getJpegQuality());
            break;
        case View_Flipped:
            detailAction = "Save as flipped";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_TimeStamp:
            detailAction = "Time stamp";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_ShutterMode:
            detailAction = "Shutter";
            detailLabel = String.valueOf(mModel.getShutterMode());
            break;
        case View_DelayTime:
            detailAction = "Self timer";
            detailLabel = String.valueOf(mModel.getDelayTime());
            break;
        case View_BurstOption:
            detailAction = "Burst";
            detailLabel = String.valueOf(mModel.getBurst());
            break;
        case View_FocusMode:
            detailAction = "Focus mode";
            detailLabel = getEngString(CamParam.sFocusModeList[value][1]);
            break;
        case View_MeteringMode:
            detailAction = "Metering mode";
            detailLabel = getEngString(CamParam.sMeteringModeList[value][1]);
            break;
        case View_TouchAE:
        case View_V_TouchAE:
            detailAction = "Touch auto-exposure";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_FaceDetection:
            detailAction = "Face detection";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_V_Quality:
            detailAction = "Video quality";
            Size vdoSize = mModel.getCameraSize(MenuType.MENU_VIDEO);
            detailLabel = String.format("%dx%d", vdoSize.width, vdoSize.height);
            break;
        case View_V_VideoStabilizer:
            detailAction = "Video stabilization";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_V_VideoOptimization:
            detailAction = "Video preference";
            detailLabel = getEngString(CamParam.sVideoPreferenceList[value][1]);
            break;
        case View_SmartBrightness:
            detailAction = "Smart brightness";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_DisplayType_Guidelines:
        case View_DisplayType_Info:
            detailAction = "Guidelines / Info";
            detailLabel = String.valueOf(mModel.getDisplayType());
            break;
        case View_Histogram:
            detailAction = "Histogram";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_Gradienter:
            detailAction = "Gradienter";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_PreviewTime:
            detailAction = "Review duration";
            detailLabel = getEngStringArray(R.array.review_duration_items)[value];
            break;
        case View_BurstReview:
            detailAction = "Burst review";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_ShutterAnimation:
            detailAction = "Shutter animation";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_PromptZenCircle:
            detailAction = "Share to ZenCicle";
            detailLabel = value == 1? "On" : "Off";
            break;            
        case View_ShutterSound:         // Sound setting
            detailAction = "Camera sound";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_GPS:
            detailAction = "Location services";
            detailLabel = value == 1? "On" : "Off";
            break;
        case View_AntiBanding:
            detailAction = "Anti-flicker";
            detailLabel = getEngStringArray(R.array.anti_banding_items)[value];
            break;
        case View_PowerSaving:
            detailAction = "Power saving mode";
            detailLabel = getEngStringArray(R.array.power_saving_items)[value];
            break;                
        case View_VolumeKey:
            detailAction = "Set volume key as";
            detailLabel = getEngStringArray(R.array.volume_key_items)[value];
            break;
        case View_SaveTo:
            detailAction = "Save to";
            detailLabel = getEngStringArray(R.array.save_to_items)[value];
            break;
        case View_AutoUpload:
            // Only index 0 has a named action; any other index is queued with an empty action.
            // value also indexes mAutoUploadSetting, whose entry decides On or Off.
            detailAction = "";
            if ( (value == 0) ) {
                detailAction = "ASUS WebStorage";
            }
            
            detailLabel = CameraModel.getParam().mAutoUploadSetting[value]? "On" : "Off";
            break;
        case View_Tutorial:
            detailAction = "Tutorial";
            detailLabel = "";
            break;
        case VIew_RestoreDefault:
            detailAction = "Restore default settings";
            detailLabel = "";
            break;
        case View_UserFeedback:
            detailAction = "Feedback & Help";
            detailLabel = "";
            break;
        case View_EncourageUs:
            detailAction = "Encourage us";
            detailLabel = "";
            break;
        // Types without a mapping are still queued, as Unknown/Unknown.
        default:
            detailAction = "Unknown";
            detailLabel = "Unknown";
            break;
        }
    
        GADetail det = new GADetail();
        
        det.category = "Setting";
        det.action = detailAction;
        det.label = detailLabel;
        
        GALog("CameraApp", String.format("GATracker::addDatail(): %s - %s - %s", det.category, det.action, det.label));
        sendList.add(det);
    }
    
    /**
     * Queues an event with caller-supplied fields; a null category falls back to the current
     * camera type text, and a non-null value becomes the event value in send().
     */
    public void addDatail (CameraAppController controller, String category, String action, String label, Long value) {
        GADetail det = new GADetail();
        
        // For the Flash_2 action, an empty label is filled from the model: flash ON while in video
        // mode is reported as FLASH_TORCH, otherwise the Flash enum value as text. A null label is
        // left as it is.
        if (action != null && action.equalsIgnoreCase("Flash_2") == true) {
            if (label != null && label.equalsIgnoreCase("")) {
                if (controller.getModel().getCamMode() == CameraMode.CAM_VIDEO && controller.getModel().getFlash() == Flash.FLASH_ON) {
                    label = "FLASH_TORCH";
                } else {
                    label = String.valueOf(controller.getModel().getFlash());
                }
            }
        }
        
        if (category == null) {
            det.category = getCameraTypeText();
        } else {
            det.category = category;
        }
        det.action = action;
        det.label = label;
        det.value = value;
        
        GALog("CameraApp", String.format("GATracker::addDatail(): %s - %s - %s", det.category, det.action, det.label));
        sendList.add(det);          
    }
        
    /**
     * Queues an event under the DAU category, with action and label chosen by type.
     */
    public void addDatail (CameraAppController controller, AssistantModel.DAU_TYPE type) {
        GADetail det = new GADetail();
            
        String category = "DAU";
        String action = "";
        String label = "";

        switch (type) {
        case DAYTIME_MODE:
            action = String.valueOf(Utility.getDaytime());
            // For example, a back camera in the camera menu with a recent launch gives
            // Back_Camera_<mode>_frequent.
            label = getCameraTypeText() + "_" + getModeText() + isFrequentLaunch();
            break;
        case DATE_CAMERA_COUNT:
            action = Utility.formatDate(CameraModel.getParam().mCameraLaunchDate);
            // A zero count returns without queuing, so a day with no launches of this kind sends
            // no event.
            int cCount = AssistantController.Assistant.getValue(controller, "DAU.CAMERA.ONE.DAY");
            if (cCount != 0) {
                label = "Camera_" + String.valueOf(cCount);                
            } else {
                return;
            }
            break;
        case DATE_VIDEO_COUNT:
            action = Utility.formatDate(CameraModel.getParam().mCameraLaunchDate);
            int vCount = AssistantController.Assistant.getValue(controller, "DAU.VIDEO.ONE.DAY");
            if (vCount != 0) {
                label = "Video_" + String.valueOf(vCount);
            } else {
                return;
            }
            break;
        // Other types are queued with an empty action and label.
        default:
            break;
        }

        det.category = category;
        det.action = action;
        det.label = label;

        GALog("CameraApp", String.format("GATracker::addDatail(): %s - %s - %s", det.category, det.action, det.label));
        sendList.add(det);
    }
    
    /**
     * Suffix for the DAU label, taken from mModel.launchDateDiff(); a difference of 3 gives
     * _frequent.
     */
    public String isFrequentLaunch() {
        String frequent = "";
        
        long diff = mModel.launchDateDiff();
        
        // a launch date difference of 7 days or more counts as not frequent
        if (diff >= 7) {
            frequent = "_not_frequent";
        } else {
            frequent = "_frequent";
        }
        
        return frequent;
    }
    
    /**
     * Sends every queued detail as an event hit with its category, action, label and any value. If start()
     * has not run, mTracker is null and nothing is sent.
     */
    public void send() {
        // The queue is copied and cleared on the calling thread, so events added while the worker
        // runs wait for the next send() instead of going out twice.
        final List<GADetail> details = new ArrayList<GADetail>(sendList);
        sendList.clear();
        Thread th = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < details.size(); i++) {
                    if (mTracker != null) {
                        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                        .setCategory(details.get(i).category)
                        .setAction(details.get(i).action)
                        .setLabel(details.get(i).label);
                        if (details.get(i).value != null) {
                            builder.setValue(details.get(i).value.longValue());
                        }
                        mTracker.send(builder.build());
                    }
                }
                GALog("CameraApp", String.format("GATracker::send() %d details", details.size()));

                if (mTracker != null) {
                    // Clears the screen name set in start() once the batch is out, so later hits
                    // carry none until start() sets it again.
                    mTracker.setScreenName(null);            
                }
            }
        }, "thread-GATracker-send");
        
        th.start();
    }

    /**
     * Builds the category as facing plus type; for example, a back camera in the video menu during
     * a snapshot gives Back_Snapshot. A menu type other than camera or video leaves just Front_ or
     * Back_. While a burst is active the whole string becomes Burst, except in the five modes
     * listed, which keep the normal text.
     */
    private String getCameraTypeText() {
        String category = "";

        // camera facing (front/back) followed by the capture type
        if (mModel.isFrontCamera()) {
            category += "Front_";
        } else {
            category += "Back_";
        }

        MenuType menuType = mModel.getMenuType();
        if (menuType == MenuType.MENU_CAMERA) {
            category += "Camera";
        } else if (menuType == MenuType.MENU_VIDEO) {
            if (mModel.getSnapshotState()){
                category += "Snapshot";
            }else {
                category += "Video";
            }
        }

        if (mModel.getBurstState()) {
            Mode mode = mModel.getMode();
            switch (mode) {
            case SELF_SHOTS: case GIF: case TIME_SHIFT: case PIC_CLEAR:case BEST_PIC:
                break;
            default:
                category = "Burst";
                break;
            }
        }
        
        return category;
    }
    
    /**
     * Returns the English mode name used as the event action. Effect modes report the selected
     * effect instead, with none reported as Auto and no effect as an empty string. Other modes use
     * column 1 of sModeResList and give an empty string when that id is not positive or mApp is
     * null.
     */
    private String getModeText() {
        String action = "";
        
        Mode mode = mModel.getMode();
        if(mode == Mode.EFFECT || mode == Mode.VIDEO_EFFECT) {
            if (mModel.getEffect() == null) {
                action = "";
            } else {
                action = getEngString(CamParam.sEffectResourceList[mModel.getEffect().ordinal()][1]);                
                if (action.equalsIgnoreCase("none")) {
                    action = "Auto";
                }
            }
        }else {
            int iResId = CamParam.sModeResList[mode.ordinal()][1];
            if(iResId > 0 && mApp != null) {
                action = getEngString(iResId);
            }
        }
        
        return action;
    }
    
    /**
     * Uses the model's default camera size; a null size yields an empty label.
     */
    private String getCameraSizeText() {
        String label = "";
        Size cameraSize = mModel.getCameraSize();
        if (cameraSize != null) {
            label = String.format("%dx%d",
                    cameraSize.width, cameraSize.height);            
        }
        return label;
    }
    
    /**
     * Encodes which manual controls are set as five comma-separated 0/1 flags in the order WB, EV,
     * ISO, shutter, focus length. White balance, EV and focus length flag 1 when nonzero, and ISO
     * when not ISO_AUTO. For example, a set colour temperature and EV, auto ISO, zero focus length
     * and a shutter speed other than "0" give "1, 1, 0, 0, 0".
     */
    private String getManualModeSettings() {
        String WB = "0";
        String EV = "0";
        String ISO = "0";
        String Shutter = "0";
        String FocusLen = "0";

        int iWaitAWB = mModel.getActiveColorTemperature();
        int iEV = mModel.getEV();
        com.teltario.camera.config.ISO iISO = mModel.getISO();
        String shutterSpeed = mModel.getShutterSpeed();        
        int fLen = mModel.getFocusLen();
        
        if (iWaitAWB != 0) {
            WB = "1";
        }
        
        if (iEV != 0) {
            EV = "1"; 
        }
        
        if (iISO != com.teltario.camera.config.ISO.ISO_AUTO) {
            ISO = "1";
        }
        
        if ( (shutterSpeed!=null) && (shutterSpeed.equalsIgnoreCase("0")) ) {
            Shutter = "1";
        }
        
        if (fLen != 0) {
            FocusLen = "1";
        }
        
        return String.format("%s, %s, %s, %s, %s", WB, EV, ISO, Shutter, FocusLen);
    }
    
    /**
     * Looks up a string through a separate Resources object built on a copy of the current
     * configuration with its locale forced to US English, so labels stay English whatever the
     * device language; the app's own configuration is not modified.
     */
    private String getEngString(int iResId) {        
        Resources currentRS = mApp.getResources();
        AssetManager am = currentRS.getAssets();
        DisplayMetrics dm = currentRS.getDisplayMetrics();        
        Configuration conf = new Configuration(currentRS.getConfiguration());
        conf.locale = DEFAULT_LOCALE;
        
        Resources engRS = new Resources(am, dm, conf);        
        String engStr = engRS.getString(iResId);        
        currentRS = new Resources(am, dm, currentRS.getConfiguration());

        return engStr;
    }
    
    /**
     * Same lookup as getEngString() but for a string array; callers index the result directly, so
     * an out-of-range value throws ArrayIndexOutOfBoundsException.
     */
    private String[] getEngStringArray(int iResId) {        
        Resources currentRS = mApp.getResources();
        AssetManager am = currentRS.getAssets();
        DisplayMetrics dm = currentRS.getDisplayMetrics();        
        Configuration conf = new Configuration(currentRS.getConfiguration());
        conf.locale = DEFAULT_LOCALE;
        
        Resources engRS = new Resources(am, dm, conf);        
        String[] engStrArray = engRS.getStringArray(iResId);        
        currentRS = new Resources(am, dm, currentRS.getConfiguration());

        return engStrArray;
    }
    
    private void GALog(String tag, String msg) {
        boolean DBG = false;
        if (DBG) {
            Log.v(tag, msg);
        }
    }
}
