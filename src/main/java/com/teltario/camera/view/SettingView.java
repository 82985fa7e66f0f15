package com.teltario.camera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.FeedbackLauncher;
import com.teltario.camera.component.ItemEntry;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.component.TabIndexListener;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogButtonListener;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.MenuActionListener;
import com.teltario.camera.control.MenuControlPanel;
import com.teltario.camera.control.SettingMenuControl;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings panel with tab zones along the top and a main list, plus sub-lists and dialogs opened
 * from it; it builds its layout and attaches it to the root view while being constructed.
 */
public class SettingView implements View.OnClickListener,
        ComponentCallback,
        TabIndexListener,
        ControlLifecycle {

    private static final String PERMISSION_PREFS = "PermissionPrefs";

    public static final int INDEX_TAB_X_FLASH = 0;
    public static final int INDEX_TAB_CAMERA = 1;
    public static final int INDEX_TAB_VIDEO = 2;
    public static final int INDEX_TAB_OTHER = 3;
    public static final int INDEX_TAB_SETTING = 4;
    public static final int INDEX_TAB_INFO = 5;


    public static final int TYPE_ITEM_EV = 1;
    public static final int TYPE_ITEM_ISO = 2;
    public static final int TYPE_ITEM_WB = 3;
    @Deprecated public static final int TYPE_ITEM_BRIGHTNESS = 4;
    /**
     * Shares the value 4 with the deprecated TYPE_ITEM_BRIGHTNESS, so a switch cannot list both as
     * separate cases.
     */
    public static final int TYPE_ITEM_SLIDER = 4;
    public static final int TYPE_ITEM_SETTINGCHECKBOX = 5;
    public static final int TYPE_ITEM_RADIO = 6;
    public static final int TYPE_ITEM_EXPAND = 7;
    public static final int TYPE_ITEM_TITLE = 8;
    public static final int TYPE_ITEM_TITLE_BAR = 9;
    public static final int TYPE_ITEM_RADIOBUTTON = 10;
    public static final int TYPE_ITEM_DIVIDER = 11;
    public static final int TYPE_ITEM_TITLE_BAR_BORDER = 12;

    private static final HashMap<Integer, Integer> sTutorialMap = new HashMap<Integer, Integer>();

    //using for reload when mode changed
    private static Mode sCameraMode = null;
    /**
     * Kept static so they outlive each SettingView; onInit compares them with the current still
     * mode, video mode and camera id and resets the list scroll state when any of them changed.
     */
    private static Mode sVideoMode = null;
    private static int sCameraId = 0;

    /**
     * Parameter type lists. Because of erasure the first element is plain ArrayList.class, so the
     * element type plays no part in matching.
     */
    static final Class<?>[] sMainMenuParamType = new Class[] {
            new ArrayList<ItemEntry>().getClass(),
            new int[1].getClass(),
            new boolean[1].getClass()};
    static final Class<?>[] sExapndParamType = new Class[] {
            new ArrayList<ItemEntry>().getClass(),
            new int[1].getClass()};
    /**
     * An ItemEntry is built here only to read its class, so ItemEntry's constructor runs when this
     * class is initialized.
     */
    static final Class<?>[] sSubMenuParamType = new Class[] {
            new ItemEntry(null, 0).getClass(),
            int.class};
    static final int MENU_OUTLIEN_WEIGHT = 1;


    /**
     * Each position in this table pairs with the same position in sFunctionName_loadList, so an
     * entry added, removed or moved here needs the matching change there; empty entries hold their
     * slot so later names keep their index.
     */
    private static final String[] sFunctionName_setValue = {
            "",
            "setXFlashFloatingShutter",
            "",
            "",
            "",

            "setWBValue",
            "setISOValue",
            "setEVValue",


            /* CAMERA */
            "setImageOptimizerValue",
            "setImageOptimizerValue",
            "",
            "setProSaturationValue",
            "setProContrastValue",
            "setProSharpnessValue",
            "setProDenoiseValue",
            "setProWDRValue",
            "setProDetailEnhance",
            "",
            "setResolutionValue",
            "setEISValue",
            "setDigitalZoomValue",
            "setJpegQualityValue",
            "setFlippedValue",
            "setTimeStampValue",
            "",
            "setShutterModeValue",
            "",
            "",
            "setDelayTimeValue",
            "setBurstOptionValue",
            "setZXBurstOptionValue",
            "",
            "setFocusModeValue",
            "setMeteringModeValue",
            "setTouchAEValue",
            "setFaceDetectionValue",
            "",
            "",

            /* VIDEO */
            "setWBValue",
            "setEVValue",
            "setVideoResolutionValue",
            "setVideoRecordSoundValue",
            "setVideoStabilizerEnableValue",
            "setVideoDigitalZoomValue",
            "setVideoOptimizationValue",
            "",
            "setVideoTouchAEValue",
            "",
            "",
            "",
            "setSmartBrightnessValue",

            /* Other */
            "setDisplayTypeGridValue",
            "setDisplayTypeInfoValue",
            "setHistogramValue",
            "setGradienterValue",
            "setPreviewTimeListValue",
            "setBurstReviewValue",
            "setShutterAnimationValue",
            "setPromptZenCircleValue",
            "",
            "setPhysicalButtons",
            "setShutterSoundValue",
            "setGPSEnableValue",
            "setRotateImageValue",
            "setAntiBandingValue",
            "setPowerSavingValue",
            "setVolumeKeyValue",
            "setBeautySettingStyleValue",
            "setSaveToValue",
            "",
            "setTimeLapseIntervalValue",
            "",
            "setAutoUploadValue",
            "setTutorialValue",
            "",
            "", "", "", ""};

    /**
     * Parallel to sFunctionName_setValue: both tables must keep the same length and order.
     */
    private static final String[] sFunctionName_loadList = {
            "",
            "loadXFlashFloatingShutterList",
            "",
            "",
            "",

            "loadWBCameraList",
            "loadISOList",
            "loadEVList",


            /* CAMERA */
            "loadImageOptimizerList",
            "loadSimpleImageOptimizerList",
            "",
            "loadProSaturationList",
            "loadProContrastList",
            "loadProSharpnessList",
            "loadProDenoiseList",
            "loadProWDRList",
            "loadProDetailEnhance",
            "",
            "loadResolutionList",
            "loadEISList",
            "loadDigitalZoomList",
            "loadJpegQualityList",
            "loadFlippedList",
            "loadTimeStampList",
            "",
            "loadShutterModeList",
            "",
            "",
            "loadDelayTimeList",
            "loadBurstOptionList",
            "loadZXBurstOptionList",
            "",
            "loadFocusModeList",
            "loadMeteringModeList",
            "loadTouchAEList",
            "loadFaceDetectionList",
            "",
            "",

            /* VIDEO */
            "loadWBVideoList",
            "loadEVList",
            "loadVideoResolutionList",
            "loadVideoRecordSoundList",
            "loadVideoStabilizerEnabledList",
            "loadVideoDigitalZoomList",
            "loadVideoOptimizationList",
            "",
            "loadVideoTouchAEList",
            "",
            "",
            "",
            "loadSmartBrightnessList",

            /* Other */
            "",
            "",
            "loadHistogramList",
            "loadGradienterList",
            "loadPreviewTimeList",
            "loadBurstReviewList",
            "loadShutterAnimationList",
            "loadPromptZenCircleList",
            "",
            "loadPhysicalButtons",
            "loadShutterSoundList",
            "loadGPSEnabledList",
            "loadRotateImageList",
            "loadAntiBandingList",
            "loadPowerSavingList",
            "loadVolumeKeyList",
            "loadBeautySettingStyleList",
            "loadSaveToList",
            "",
            "loadTimeLapseIntervaleList",
            "",
            "loadAutoUploadList",
            "loadTutorialList",
            "",
            "", "", "", ""};
    CameraAppController mController = null;
    CameraModel mModel = null;
    MenuType mMenuType = MenuType.MENU_CAMERA;  //default menu type
    private SettingMenuControl  mMainListControl = null;
    MenuControlPanel  mSubListControl = null;
    CameraParam mParam = null;

    private BarRelativeLayout mSettingLayout = null;
    private SettingListMenuLayout mSettingListLayout = null;
    private BarRelativeLayout mSubSettingLayout = null;

    /**
     * Calling view
     */
    private View mCaller = null;

    DialogControl mDialog = null;

    private Drawable mSettingBackground = null;

    private Paint mBorderPaint = new Paint();
    private boolean mBorderTop = false;
    private boolean mBorderBottom = false;

    /**
     * Option button Container
     */
    private RelativeLayout mSettingXFlashZone = null;
    private RelativeLayout mSettingCameraZone = null;
    private RelativeLayout mSettingVideoZone = null;
    private RelativeLayout mSettingOthersZone = null;
    private RelativeLayout mSettingInfoZone = null;

    /**
     * Option Button Icon
     */
    private OptionButton mSettingXFlashButton = null;
    private OptionButton mSettingCameraButton = null;
    private OptionButton mSettingVideoButton = null;
    private OptionButton mSettingOthersButton = null;
    private OptionButton mSettingInfoButton = null;
    private View mSettingOptionButton = null;

    /**
     * Seperator Line
     */
    private View mSettingXFlashSeperatorLine = null;
    private View mSettingCameraSeperatorLine = null;
    private View mSettingVideoSeperatorLine = null;
    private View mSettingOthersSeperatorLine = null;
    private View mSettingInfoSeperatorLine = null;
    private ArrayList<View> mSettingSeperatorLineList;
    private ArrayList<RelativeLayout> mSettingZoneList;

    /**
     * Current Mode
     */
    private int mCurrentMode = INDEX_TAB_CAMERA;

    Context mContext = null;
    private ViewGroup mRootView = null;
    SettingListener2 mSettingListener = null;

    private boolean mReload = false;

    public FeedbackLauncher mUserfeedback = null;

    protected DialogButtonListener mDialogCallback = new SettingViewDialogCallback(this);
    protected MenuActionListener mMainListener = new SettingViewMainListener(this);

    protected MenuActionListener mSubListener = new SettingViewSubListener(this);

    public SettingView(Context context, CameraAppController controller,
            CameraModel model, ViewGroup rootView, View settingIcon, boolean sound) {

        mContext = context;
        mController = controller;
        mModel = model;
        mCaller = settingIcon;
        mParam = CameraModel.getParam();
        // mController, mModel and mCaller are already assigned when this throws.
        if (mParam == null || mContext == null) {
            throw new IllegalArgumentException();
        }

        mMenuType = CameraModel.getMenuType();
        mSettingOptionButton = mCaller;
        // The context must be an Activity, or this cast throws ClassCastException.
        mDialog = DialogControl.obtain((Activity) mContext, true);

        onInit(rootView);
    }

    private void onInit(ViewGroup rootView) {
        mRootView = rootView;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingLayout = (BarRelativeLayout) inflater.inflate(
                R.layout.camera_setting_layout, mRootView, false);

//==================================================================================
// Setting List
//==================================================================================

        mSettingListLayout = (SettingListMenuLayout) mSettingLayout.findViewById(R.id.setting_list_menu_layout);
        mSettingListLayout.setTabListener((TabIndexListener) this);
        mSettingXFlashZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_xflash_zone);
        mSettingCameraZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_camera_zone);
        mSettingVideoZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_video_zone);
        mSettingOthersZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_others_zone);
        mSettingInfoZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_info_zone);
        mSettingInfoZone.setVisibility(View.VISIBLE);
        // Zones and separator lines are added in the same order because setSeperatorLine reads
        // both lists with one index; the two lists must stay the same length.
        mSettingZoneList = new ArrayList<>();
        mSettingZoneList.add(mSettingXFlashZone);
        mSettingZoneList.add(mSettingCameraZone);
        mSettingZoneList.add(mSettingVideoZone);
        mSettingZoneList.add(mSettingOthersZone);
        if (mSettingInfoZone != null) {
            mSettingZoneList.add(mSettingInfoZone);
        }

        mSettingXFlashButton = (OptionButton) mSettingLayout.findViewById(R.id.setting_xflash_button);
        mSettingCameraButton = (OptionButton) mSettingLayout.findViewById(R.id.setting_camera_button);
        mSettingVideoButton = (OptionButton) mSettingLayout.findViewById(R.id.setting_video_button);
        mSettingOthersButton = (OptionButton) mSettingLayout.findViewById(R.id.setting_others_button);
        mSettingInfoButton = (OptionButton) mSettingLayout.findViewById(R.id.setting_info_button);
        mSettingXFlashSeperatorLine = (View) mSettingLayout.findViewById(R.id.setting_xflash_seperator_line);
        mSettingCameraSeperatorLine = (View) mSettingLayout.findViewById(R.id.setting_camera_seperator_line);
        mSettingVideoSeperatorLine = (View) mSettingLayout.findViewById(R.id.setting_video_seperator_line);
        mSettingOthersSeperatorLine = (View) mSettingLayout.findViewById(R.id.setting_others_seperator_line);
        mSettingInfoSeperatorLine = (View) mSettingLayout.findViewById(R.id.setting_info_seperator_line);
        mSettingSeperatorLineList = new ArrayList<>();
        mSettingSeperatorLineList.add(mSettingXFlashSeperatorLine);
        mSettingSeperatorLineList.add(mSettingCameraSeperatorLine);
        mSettingSeperatorLineList.add(mSettingVideoSeperatorLine);
        mSettingSeperatorLineList.add(mSettingOthersSeperatorLine);
        if (mSettingInfoSeperatorLine != null) {
            mSettingSeperatorLineList.add(mSettingInfoSeperatorLine);
        }


        mSettingCameraZone.setOnClickListener(this);
        mSettingVideoZone.setOnClickListener(this);
        mSettingOthersZone.setOnClickListener(this);
        mSettingXFlashZone.setOnClickListener(this);
        if (mSettingInfoZone != null) {
            mSettingInfoZone.setOnClickListener(this);
        }

        // Runs only after both lists are filled, since the separator margins depend on which zones
        // remain visible.
        showSettingTab();
        changeSettingIcon(true);

        switchTab(INDEX_TAB_SETTING);

        // Any one of these three changes resets the shared scroll state, so a reopened panel only
        // keeps its position when mode and camera are unchanged.
        if (mModel.getMode(CameraMode.CAM_STILL) != SettingView.sCameraMode) {
            SettingView.sCameraMode = mModel.getMode(CameraMode.CAM_STILL);
            SettingListMenuLayout.resetScrollState();
        }

        if (mModel.getMode(CameraMode.CAM_VIDEO) != SettingView.sVideoMode) {
            SettingView.sVideoMode = mModel.getMode(CameraMode.CAM_VIDEO);
            SettingListMenuLayout.resetScrollState();
        }

        if (CameraModel.getCameraId() != SettingView.sCameraId) {
            SettingView.sCameraId = CameraModel.getCameraId();
            SettingListMenuLayout.resetScrollState();
        }

        if (mModel.isPicZoomActive()) {
            // Overrides the remembered expanded entry whenever picture zoom is active, even if
            // nothing above reset the scroll state.
            SettingListMenuLayout.expandedIndex = -1;
        }

        // inflate() with a root but attachToRoot false gives the view layout params made by
        // mRootView, so this cast needs mRootView to produce RelativeLayout.LayoutParams. Setting
        // the params before addView means the left alignment takes effect when the view is
        // attached.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mSettingLayout.getLayoutParams();
        // A value of 0 removes the right-alignment rule, so it cannot conflict with
        // ALIGN_PARENT_LEFT.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.rightMargin = 0;

        mRootView.addView(mSettingLayout);
        loadMainList();

        // Menu types other than MENU_CAMERA and MENU_VIDEO load nothing in loadMainList, so for
        // them construction ends with this exception.
        if (mMainListControl == null) {
            Log.e("CameraApp", "SettingView::onInit(), Error, invalid camera mode");
            throw new IllegalArgumentException();
        }

        mBorderPaint.setColor(mContext.getResources().getColor(R.color.setting_border_color));
        mBorderPaint.setStrokeWidth(1.0f);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        initialStaticValuable(mContext);
    }

    private void showSettingTab() {
        if (mModel != null) {
            // Only one branch of this chain runs: a restricted mode hides the video tab and never
            // reaches the camera-tab check. The X-Flash check below is independent of it.
            if (CameraModel.isRestrictedMode(mModel.getMode())) {
                mSettingVideoZone.setVisibility(View.GONE);
            } else if (isNeedToHideVideoSettingTab()) {
                mSettingVideoZone.setVisibility(View.GONE);
            } else if (isNeedToHideCameraSettingTab()) {
                mSettingCameraZone.setVisibility(View.GONE);
            }

            if (!isUsingXFlash()) {
                mSettingXFlashZone.setVisibility(View.GONE);
            }
            setSeperatorLine();
        }
    }
    /**
     * Gives the edge margin only to the separator lines of the first and last visible zones; every
     * other line, including those of hidden zones, gets zero. For example, with X-Flash hidden the
     * camera zone's line gets the left margin and the last visible zone's line gets the right. If
     * no zone is visible, all margins are zero.
     */
    private void setSeperatorLine() {
        int seperatorLineMargin = (int) mContext.getResources().getDimension(R.dimen.seperator_line_edge_margin);
        RelativeLayout firstVisibleZone = null;
        RelativeLayout lastVisibleZone = null;
        for (int i = 0; i < mSettingZoneList.size(); i++) {
            RelativeLayout zone = mSettingZoneList.get(i);
            if (zone.getVisibility() == View.VISIBLE) {
                if (firstVisibleZone == null) {
                    firstVisibleZone = zone;
                }
                lastVisibleZone = zone;
            }
        }

        ViewGroup.MarginLayoutParams params;
        for (int i = 0; i < mSettingZoneList.size(); i++) {
            RelativeLayout zone = mSettingZoneList.get(i);
            View line = mSettingSeperatorLineList.get(i);
            int leftMargin = 0;
            int rightMargin = 0;

            if (zone == firstVisibleZone) {
                leftMargin = seperatorLineMargin;
            }
            if (zone == lastVisibleZone) {
                rightMargin = seperatorLineMargin;
            }

            params = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
            params.setMargins(leftMargin, 0, rightMargin, 0);
            line.setLayoutParams(params);
        }
    }

    /**
     * An MMS video session never hides the video tab. Otherwise the tab is hidden for a
     * still-capture intent, disabled video or a still-only mode, and it stays only when the mode
     * is a video-only mode or a no-video-setting mode.
     */
    private boolean isNeedToHideVideoSettingTab() {
        boolean needToDelete = false;
        if (mModel != null) {
            Mode mode = mModel.getMode();
            if (!(mModel.isMmsVideo())) {
                if (mModel.isStillCaptureIntent()
                        || mModel.isVideoDisabled()
                        || CameraModel.isStillOnlyMode(mode)
                        || !(isVideoSettingOnly() || CameraModel.isNoVideoSettingMode(mode))) {
                    needToDelete = true;
                }
            }
        }
        return needToDelete;
    }

    /**
     * Reads mModel without a null check, so callers must already have a model.
     */
    private boolean isVideoSettingOnly() {
        switch (mModel.getMode()) {
        case VIDEO_HIGH_SPEED:
        case VIDEO_SLOW_MOTION:
        case VIDEO_TIME_LAPSE_INTERVAL:
        case VIDEO_SLOW_MOTION_AP:
        case VIDEO_PRO_NORMAL:
        case VIDEO_SIMPLE:
            return true;
        default:
            return false;
        }
    }

    /**
     * Hidden for a video-capture intent, for any video-only mode and for normal panorama.
     */
    private boolean isNeedToHideCameraSettingTab() {
        if (mModel != null) {
            Mode mode = mModel.getMode();
            if (mModel.isVideoCaptureIntent()
                    || isVideoSettingOnly()
                    || mode == Mode.NORMAL_PANORAMA) {
             return true;
            }
        }
     return false;
    }

    private void initialStaticValuable(Context context) {
    }


    public void setSettingListener(SettingListener2 listener) {
        mSettingListener = listener;
    }

    /**
     * Returns true when it closed an open sub-setting list and reloaded the main list. Otherwise
     * it refreshes the preview and returns false, leaving the back key to the caller.
     */
    public boolean onBackPressed() {
        boolean isConsumed = true;

        if (isSubSettingPopup()) {
            onDismissSubControl();
            reloadMainList();
        } else {
            isConsumed = false;
            mModel.refreshPreview(true);
        }
        return isConsumed;
    }

//=============================================================================================
// Main List Menu
//=============================================================================================

    private void loadMainList() {
        // The value comes from CameraModel.getMenuType() in the constructor, not from the field's
        // initial value.
        switch (mMenuType) {
        case MENU_CAMERA:
           loadStillSettingList();
            break;
        case MENU_VIDEO:
           loadVideoSettingList();
            break;
        default:
            break;
        }
    }

    final void loadStillSettingList() {
        loadStillSettingList(null);
    }
}
