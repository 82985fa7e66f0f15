/*
 * Builds and drives the camera settings panel, a tabbed scrolling list whose rows depend on the
 * capture mode, the camera and device features. loadStillSettingList or loadVideoSettingList walks
 * the SettingViewType ordinals in enum order and writes one top-level ItemData for each row it
 * shows. Expandable rows get option sub-items from loaders found by reflection through
 * sFunctionName_loadList. Clicks and touches from the list control reach onMainItemClicked,
 * onMainItemTouched and onSubItemClicked, which run the setter named in sFunctionName_setValue,
 * notify the listener and rebuild the list in place. Tab positions, the expanded index and
 * sTutorialMap are static and outlive each instance.
 */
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
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.control.DialogButtonListener;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.MenuActionListener;
import com.teltario.camera.control.MenuControlPanel;
import com.teltario.camera.control.SettingMenuControl;
import java.util.ArrayList;
import java.util.HashMap;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Message;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.Device;
import com.teltario.camera.component.AdapterData;
import com.teltario.camera.component.BarMenuRelativeLayout;
import com.teltario.camera.component.ClingManager;
import com.teltario.camera.component.ClingSliderItem;
import com.teltario.camera.component.ExpandableItemView;
import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.SliderItem;
import com.teltario.camera.component.ToggleItem;
import com.teltario.camera.component.usb.FlashFwUpdateActivity;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.BeautySettingStyle;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.JpegQuality;
import com.teltario.camera.config.PhysicalButtons;
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SettingItemType;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.VideoPreference;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.recommendation.CameraRecommendApp;
import com.teltario.camera.ArrayUtil;
import com.teltario.camera.util.SettingNotification;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the tab zones and as the tab listener that
 * SettingListMenuLayout calls while it scrolls. It is also the IMenuControl through which callers
 * show, close and dispose the panel. Each instance owns one inflated layout, which is added to the
 * given root view. After onDispatch the layout field is null, and reloadMainList returns without
 * doing anything.
 */
public class SettingView implements View.OnClickListener,
        ComponentCallback,
        TabIndexListener,
        IMenuControl {

    private static final String PERMISSION_PREFS = "PermissionPrefs";

    /**
     * Tab indices used by switchTab and changeTabIndex, and matching the numbers passed to
     * scrollToTabIndex in onClick. INDEX_TAB_SETTING has no zone of its own. switchTab treats it
     * like INDEX_TAB_CAMERA, and onInit starts with it.
     */
    public static final int INDEX_TAB_X_FLASH = 0;
    public static final int INDEX_TAB_CAMERA = 1;
    public static final int INDEX_TAB_VIDEO = 2;
    public static final int INDEX_TAB_OTHER = 3;
    public static final int INDEX_TAB_SETTING = 4;
    public static final int INDEX_TAB_INFO = 5;


    /**
     * Row types stored in ItemData.paddingY. The builders and loaders often write the raw number
     * instead of the name: 5 is a checkbox row, 6 a radio sub-item, 7 an expandable row, 8 a
     * title, 9 a title bar and 12 a bordered title bar. 0 is a plain row and has no constant.
     */
    public static final int TYPE_ITEM_EV = 1;
    public static final int TYPE_ITEM_ISO = 2;
    public static final int TYPE_ITEM_WB = 3;
    /**
     * Has the same value, 4, as TYPE_ITEM_SLIDER, so a row with paddingY 4 matches both names. The
     * pro-setting slider loaders write 4.
     */
    @Deprecated public static final int TYPE_ITEM_BRIGHTNESS = 4;
    public static final int TYPE_ITEM_SLIDER = 4;
    public static final int TYPE_ITEM_SETTINGCHECKBOX = 5;
    public static final int TYPE_ITEM_RADIO = 6;
    public static final int TYPE_ITEM_EXPAND = 7;
    public static final int TYPE_ITEM_TITLE = 8;
    public static final int TYPE_ITEM_TITLE_BAR = 9;
    public static final int TYPE_ITEM_RADIOBUTTON = 10;
    public static final int TYPE_ITEM_DIVIDER = 11;
    public static final int TYPE_ITEM_TITLE_BAR_BORDER = 12;

    /**
     * Maps a tutorial sub-item id to a ClingPage ordinal. The map is static and an entry is added
     * only when its key is missing, so the first page recorded for an id stays for the life of the
     * process, across SettingView instances. onMainItemClicked reads it to turn a tapped tutorial
     * id into the page it reports.
     */
    private static final HashMap<Integer, Integer> sTutorialMap = new HashMap<Integer, Integer>();

    //using for reload when mode changed
    private static Mode sCameraMode = null;
    /**
     * These hold the still mode, video mode and camera id seen by the last SettingView, and being
     * static they survive between instances. onInit compares them with the model and calls
     * SettingListMenuLayout.resetScrollState when any of them differs. Scroll and expansion state
     * are therefore kept only while the mode and camera stay the same.
     */
    private static Mode sVideoMode = null;
    private static int sCameraId = 0;

    /**
     * Parameter list for the three-argument loaders, looked up in loadSubItemControl: an entry
     * list, a one-slot int array for the selected index, and a boolean array. Generic types are
     * erased, so ArrayList.class matches an ArrayList of any element type. Overloads with the same
     * name are therefore told apart only by how many parameters they take.
     */
    static final Class<?>[] sMainMenuParamType = new Class[] {
            new ArrayList<ItemEntry>().getClass(),
            new int[1].getClass(),
            new boolean[1].getClass()};
    /**
     * Parameter list for the two-argument loaders that fill ItemData sub-items, looked up in
     * loadSubItemListControl. Names such as loadISOList and loadShutterModeList exist in both
     * shapes, and this list selects the two-argument overload.
     */
    static final Class<?>[] sExapndParamType = new Class[] {
            new ArrayList<ItemEntry>().getClass(),
            new int[1].getClass()};
    /**
     * Parameter list shared by every setter named in sFunctionName_setValue: the chosen ItemEntry,
     * which most callers pass as null, and an int value. An ItemEntry is constructed here only to
     * obtain its class.
     */
    static final Class<?>[] sSubMenuParamType = new Class[] {
            new ItemEntry(null, 0).getClass(),
            int.class};
    static final int MENU_OUTLIEN_WEIGHT = 1;


    /**
     * Setter names indexed by SettingViewType ordinal. An empty string means the type has no
     * setter, and setSubItemValue then does nothing. Position is the only link to the enum. Adding
     * or moving a SettingViewType constant therefore needs an entry at the same position here and
     * in sFunctionName_loadList; otherwise later lookups reach the wrong method or run past the
     * end of the array.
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
     * Loader names indexed by SettingViewType ordinal, read through reflection by
     * loadSubItemControl and loadSubItemListControl. One name may cover both a three-argument
     * ItemEntry loader and a two-argument ItemData loader; which one runs depends on the parameter
     * list used for the lookup. An empty entry means the row has no option list.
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
    /**
     * Receives controller messages, setting logs and the save-to notice. isUsingXFlash treats a
     * null controller as no XFlash in use.
     */
    CameraAppController mController = null;
    CameraModel mModel = null;
    /**
     * Decides whether loadMainList and reloadMainList use loadStillSettingList or
     * loadVideoSettingList. The constructor replaces this default with CameraModel.getMenuType().
     * Any value other than camera or video leaves no main list control, and onInit then throws.
     */
    MenuType mMenuType = MenuType.MENU_CAMERA;  //default menu type
    /**
     * Renders the main list. It is created on the first build and kept afterwards.
     * setImageOptimizerValue and reloadResolutionList dispose it and set it to null, so the next
     * build creates a new control over the same item data. reloadMainList rebuilds its getItems()
     * list in place.
     */
    private SettingMenuControl  mMainListControl = null;
    MenuControlPanel  mSubListControl = null;
    /**
     * The shared parameter store returned by CameraModel.getParam(). Most loaders read it and most
     * setters write to it directly, so a change made here is seen by every later build.
     */
    CameraParam mParam = null;

    /**
     * The inflated panel. onInit adds it to mRootView, and onDispatch removes it and sets the
     * field to null, which is why the visibility queries and reloadMainList check it for null.
     */
    private BarRelativeLayout mSettingLayout = null;
    private SettingListMenuLayout mSettingListLayout = null;
    private BarRelativeLayout mSubSettingLayout = null;

    /**
     * Calling view
     */
    private View mCaller = null;

    /**
     * Dialog helper obtained for the hosting Activity in the constructor, so the Context passed in
     * must be an Activity. closeDialog and onDispatch dismiss and dispose it, and onDispatch also
     * sets the field to null.
     */
    DialogControl mDialog = null;

    /**
     * Background and border flags saved by setListVisibility when the list is hidden, so they can
     * be restored when it is shown again.
     */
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
    /**
     * Separator lines kept in the same order as mSettingZoneList. setSeperatorLine reads both
     * lists with one index, so they must be filled in the same order and share the same optional
     * last entry.
     */
    private ArrayList<View> mSettingSeperatorLineList;
    private ArrayList<RelativeLayout> mSettingZoneList;

    /**
     * Current Mode
     */
    private int mCurrentMode = INDEX_TAB_CAMERA;

    Context mContext = null;
    private ViewGroup mRootView = null;
    SettingViewListener2 mSettingListener = null;

    /**
     * Set just before a forced rebuild that follows disposal of the main control.
     * loadStillSettingList reads it to reapply orientation only to the list layout, and clears it
     * at the end of every build.
     */
    private boolean mReload = false;

    /**
     * Holds the FeedbackLauncher created by the last tap on the user-feedback row.
     */
    public FeedbackLauncher mUserfeedback = null;

    /**
     * Listener objects created with the instance, before the constructor body runs. One handles
     * dialog buttons, one handles main list actions (getMainListControl gives it to the control)
     * and one handles sub lists.
     */
    protected DialogButtonListener mDialogCallback = new SettingViewDialogCallback(this);
    protected MenuActionListener mMainListener = new SettingViewMainListener(this);

    protected MenuActionListener mSubListener = new SettingViewSubListener(this);

    /**
     * Needs a non-null Context that is an Activity, because it is cast both for
     * DialogControl.obtain and for the main list control. CameraModel.getParam() must already
     * return the parameter store. settingIcon becomes both the caller button and the option button
     * whose selected state follows the panel.
     */
    public SettingView(Context context, CameraAppController controller,
            CameraModel model, ViewGroup rootView, View settingIcon, boolean sound) {

        mContext = context;
        mController = controller;
        mModel = model;
        mCaller = settingIcon;
        mParam = CameraModel.getParam();
        // Rejects a missing parameter store or context before anything is inflated, so a failed
        // construction leaves nothing attached to the root view.
        if (mParam == null || mContext == null) {
            throw new IllegalArgumentException();
        }

        mMenuType = CameraModel.getMenuType();
        mSettingOptionButton = mCaller;
        mDialog = DialogControl.obtain((Activity) mContext, true);

        onInit(rootView);
    }

    /**
     * Builds the panel in a fixed order. It inflates the layout and wires the tab zones, hides
     * tabs the mode cannot use, and highlights the starting tab. It then resets the shared scroll
     * state if the mode or camera changed, attaches the layout and builds the main list. The main
     * list control must exist when it finishes; otherwise it throws.
     */
    private void onInit(ViewGroup rootView) {
        mRootView = rootView;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so rootView generates the layout params without the
        // view being added yet. The later cast to RelativeLayout.LayoutParams depends on rootView
        // producing that type.
        mSettingLayout = (BarRelativeLayout) inflater.inflate(
                R.layout.camera_setting_layout, mRootView, false);

//==================================================================================
// Setting List
//==================================================================================

        mSettingListLayout = (SettingListMenuLayout) mSettingLayout.findViewById(R.id.picEftList);
        // Lets the list report which tab its scroll position has reached; changeTabIndex then
        // moves the tab highlight.
        mSettingListLayout.setTabListener((TabIndexListener) this);
        mSettingXFlashZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_xflash_zone);
        mSettingCameraZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_camera_zone);
        mSettingVideoZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_video_zone);
        mSettingOthersZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_others_zone);
        mSettingInfoZone = (RelativeLayout) mSettingLayout.findViewById(R.id.setting_info_zone);
        // The info zone is made visible before anything else. showSettingTab later hides only the
        // video, camera or XFlash zones.
        mSettingInfoZone.setVisibility(View.VISIBLE);
        // Zones are added in the fixed left-to-right order XFlash, camera, video, others, info.
        // setSeperatorLine pairs each zone with the separator at the same index.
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
        mSettingXFlashSeperatorLine = mSettingLayout.findViewById(R.id.setting_xflash_seperator_line);
        mSettingCameraSeperatorLine = mSettingLayout.findViewById(R.id.setting_camera_seperator_line);
        mSettingVideoSeperatorLine = mSettingLayout.findViewById(R.id.setting_video_seperator_line);
        mSettingOthersSeperatorLine = mSettingLayout.findViewById(R.id.setting_others_seperator_line);
        mSettingInfoSeperatorLine = mSettingLayout.findViewById(R.id.setting_info_seperator_line);
        mSettingSeperatorLineList = new ArrayList<>();
        mSettingSeperatorLineList.add(mSettingXFlashSeperatorLine);
        mSettingSeperatorLineList.add(mSettingCameraSeperatorLine);
        mSettingSeperatorLineList.add(mSettingVideoSeperatorLine);
        mSettingSeperatorLineList.add(mSettingOthersSeperatorLine);
        if (mSettingInfoSeperatorLine != null) {
            mSettingSeperatorLineList.add(mSettingInfoSeperatorLine);
        }


        // Every zone click goes to onClick, which maps the view id to a tab index to scroll to.
        mSettingCameraZone.setOnClickListener(this);
        mSettingVideoZone.setOnClickListener(this);
        mSettingOthersZone.setOnClickListener(this);
        mSettingXFlashZone.setOnClickListener(this);
        if (mSettingInfoZone != null) {
            mSettingInfoZone.setOnClickListener(this);
        }

        // Tab visibility has to be settled before switchTab, which repeats the same hide checks to
        // choose the leftmost zone's background. It also has to be settled before the list is
        // built, because the builder skips the rows of hidden tabs.
        showSettingTab();
        changeSettingIcon(true);

        switchTab(INDEX_TAB_SETTING);

        // The static last-seen modes and camera id decide whether the list keeps its earlier
        // scroll and expansion state. Any difference resets that state, so positions recorded for
        // another mode's rows are not applied to this one.
        if (mModel.getModeFor(CameraMode.CAM_STILL) != SettingView.sCameraMode) {
            SettingView.sCameraMode = mModel.getModeFor(CameraMode.CAM_STILL);
            SettingListMenuLayout.resetScrollState();
        }

        if (mModel.getModeFor(CameraMode.CAM_VIDEO) != SettingView.sVideoMode) {
            SettingView.sVideoMode = mModel.getModeFor(CameraMode.CAM_VIDEO);
            SettingListMenuLayout.resetScrollState();
        }

        if (CameraModel.getCameraId() != SettingView.sCameraId) {
            SettingView.sCameraId = CameraModel.getCameraId();
            SettingListMenuLayout.resetScrollState();
        }

        // While picture zoom is active, no row starts expanded.
        if (mModel.isPicZoomActive()) {
            SettingListMenuLayout.expandedIndex = -1;
        }

        // Anchors the panel to the parent's left edge. Passing 0 removes the right-alignment rule,
        // the left rule is set, and the right margin is cleared.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mSettingLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.rightMargin = 0;

        // The layout is attached before the list is built. The build itself only looks up child
        // views inside mSettingLayout and then shows the list control.
        mRootView.addView(mSettingLayout);
        loadMainList();

        // loadMainList builds nothing when mMenuType is neither camera nor video, which leaves no
        // control; that case is rejected here as an invalid mode.
        if (mMainListControl == null) {
            Log.e("CameraApp", "SettingView::onInit(), Error, invalid camera mode");
            throw new IllegalArgumentException();
        }

        // A one-pixel stroke paint in the configured border color.
        mBorderPaint.setColor(mContext.getResources().getColor(R.color.setting_border_color));
        mBorderPaint.setStrokeWidth(1.0f);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        initialStaticValuable(mContext);
    }

    /**
     * The hide checks form one chain. An extended mode, or a mode that needs the video tab hidden,
     * hides the video zone; only when neither applies may the camera zone be hidden, so this
     * method never hides both. The XFlash zone is hidden when no XFlash is in use, and the
     * separator margins are then recomputed for the zones that remain.
     */
    private void showSettingTab() {
        if (mModel != null) {
            if (CameraModel.isExtendedMode(mModel.getMode())) {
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
     * The separator under the first visible zone gets the seperator_line_edge_margin dimension as
     * its left margin, and the one under the last visible zone gets it as its right margin; every
     * other separator gets zero. When only one zone is visible, its separator gets both margins.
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
     * still-capture intent, the pad's front camera or a still-only mode, and it stays only when the
     * mode is a video-only mode or a mode with a still/video twin.
     */
    private boolean isNeedToHideVideoSettingTab() {
        boolean needToDelete = false;
        if (mModel != null) {
            Mode mode = mModel.getMode();
            if (!(mModel.isMmsVideo())) {
                if (mModel.isStillCaptureIntent()
                        || mModel.isFrontCameraSpecial()
                        || (CameraModel.isStillMode(mode) && CameraModel.toggleModeType(mode) == null)
                        || !(isVideoSettingOnly() || CameraModel.isKnownMode(mode))) {
                    needToDelete = true;
                }
            }
        }
        return needToDelete;
    }

    /**
     * Video-only modes. In these modes isNeedToHideCameraSettingTab hides the camera tab, and the
     * video check keeps the video tab.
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
     * The camera tab is hidden for a video capture intent, a video-only mode or NORMAL_PANORAMA.
     * The method returns false when there is no model.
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


    /**
     * The listener receives onSettingViewChanged after each applied change; onDispatch clears it.
     */
    public void setSettingListener(SettingViewListener2 listener) {
        mSettingListener = listener;
    }

    /**
     * Returns true when back closed an open sub-setting popup and rebuilt the main list. Otherwise
     * it asks the model to refresh its preview and returns false, leaving the caller to handle
     * back.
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
        // Uses the builder for the menu type fixed at construction; any other menu type builds
        // nothing.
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

    /**
     * Entry point for a first build. The null list makes the builder create a new item list and
     * apply the full orientation.
     */
    final void loadStillSettingList() {
        loadStillSettingList(null);
    }


    // Builds (or refreshes) the items of the main setting list.
    private void loadStillSettingList(final ArrayList<ItemData> settingItemArray) {
        // Clears the static tab positions, which resetTabIndex fills in again at the end of this
        // build.
        SettingListMenuLayout.resetTabPositions();
        // Each SettingViewType ordinal below View_End is visited once, and the enum order is the
        // order in which rows appear in the list.
        final int amountOfView = SettingViewType.View_End.ordinal();
        final Resources res = this.mContext.getResources();
        // A null argument means a first build into a new list. A non-null argument is the
        // control's own item list, rebuilt in place so that existing rows keep their positions.
        final ArrayList<ItemData> itemList = settingItemArray == null ? new ArrayList<ItemData>()
                : settingItemArray;

        final Mode modeForViewOrder = this.mModel.getMode();
        this.mModel.getMenuMode(MenuType.MENU_VIDEO);
        // Pro modes hide the basic EV, white-balance, ISO and optimizer rows and show the
        // histogram and gradienter rows instead. The pro detail rows appear either in a pro mode
        // or while the optimizer is on.
        boolean isSpecialMode = CameraModel.isProMode(modeForViewOrder);
        this.mModel.toCameraMode(modeForViewOrder);
        // The menu type whose model values the EV and white-balance rows read. It starts as camera
        // and switches to video at View_Title_Video, so those rows read camera values before that
        // title and video values after it in enum order.
        MenuType menuType = MenuType.MENU_CAMERA;

        for (int index = 0; index < amountOfView; index++) {
            // Per-row results filled in by the switch. shouldAdd becomes the enabled flag,
            // itemPosition the selected index (-1 for none), secondTitle the subtitle,
            // subItemArray the option labels, textType the row type and icon a notification
            // drawable. A row whose firstTitle is still null at the end is not written.
            boolean shouldAdd = true;
            int itemPosition = -1;
            String secondTitle = null;

            String[] subItemArray = null;
            final SettingViewType viewType = SettingViewType.values()[index];

            // Skips every row from the video title up to, but not including, the others title when
            // the video tab is hidden. It also skips every row from the camera title up to the
            // video title when the camera tab is hidden. A hidden tab therefore contributes no
            // rows.
            if (!(this.isNeedToHideVideoSettingTab()
                    && viewType.ordinal() >= SettingViewType.View_Title_Video.ordinal()
                    && viewType.ordinal() < SettingViewType.View_Title_Others.ordinal())
                    && !(this.isNeedToHideCameraSettingTab()
                            && viewType.ordinal() >= SettingViewType.View_Title_Camera.ordinal()
                            && viewType.ordinal() < SettingViewType.View_Title_Video.ordinal())) {
                int icon = 0;
                int textType = 0;
                String firstTitle = null;
                switch (viewType) {

                    case View_Title_Image:
                        firstTitle = res.getString(R.string.setting_category_image);
                        textType = TYPE_ITEM_TITLE;
                        break;

                    // This builder leaves the title null, so it writes no recommendation row;
                    // onMainItemClicked still has a case for one.
                    case View_Recommendation:
                        firstTitle = null;
                        break;

                    // XFlash rows are built only while an XFlash is in use. Otherwise shouldAdd is
                    // false and the title null, so no row is written.
                    case View_Title_X_Flash:
                        if (isUsingXFlash()) {
                            firstTitle = res.getString(R.string.setting_category_xflash);
                            textType = TYPE_ITEM_TITLE_BAR;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // The checkbox shows setting_option_item[1] when the floating shutter is on
                    // and [0] when it is off. Every build also sends the controller message 88 or
                    // 89, depending on the current flag.
                    case View_X_Flash_Floating_Shutter:
                        if (isUsingXFlash()) {
                            itemPosition = this.mParam.mXFlashFloatingShutterEnable ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_xflash_floating_shutter);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            if (this.mParam.mXFlashFloatingShutterEnable) {
                                ControllerMessages.sendEmptyMessage(this.mController, 88);
                            } else {
                                ControllerMessages.sendEmptyMessage(this.mController, 89);
                            }
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_X_Flash_Framework_Update:
                        shouldAdd = true;
                        firstTitle = null;
                        break;

                    case View_Title_Camera:
                        menuType = MenuType.MENU_CAMERA;
                        firstTitle = res.getString(R.string.setting_category_camera);
                        textType = TYPE_ITEM_TITLE_BAR;
                        break;

                    // Left out when the model disables the menu for this menu type, or in a pro
                    // mode. The selected index is the position in CameraParam.sEVRange of the
                    // model's current value for the menu type, or -1 when nothing matches; a value
                    // found at position 6 selects label 6 of setting_ev_list.
                    case View_EV:
                    case View_V_EV: {
                        shouldAdd = this.mModel.isMenuEnabledForMode(
                                menuType);

                        if (!shouldAdd || isSpecialMode) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            firstTitle = res.getString(
                                    R.string.setting_name_ev);
                            final int amountOfEV = CameraParam.sEVRange.length;
                            subItemArray = res.getStringArray(R.array.setting_ev_list);
                            for (int i = 0; i < amountOfEV; i++) {
                                if (this.mModel.getMenuOrder(menuType) == CameraParam.sEVRange[i]) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        }
                    }
                        break;

                    // Each pro detail row needs detail and optimization support, an allowed
                    // optimizer, and either a pro mode or the optimizer switched on. The selected
                    // index is the position of the stored string in ProConfig.evSteps, compared
                    // with equals, or -1. Labels come from one shared detail-level array, which
                    // must therefore line up with evSteps.
                    case View_PRO_Saturation:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_saturation_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.saturation.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PRO_Contrast:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_contrast_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.contrast.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PRO_Sharpness:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_sharpness_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.sharpness.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PRO_Denoise:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_denoise_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.denoise.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Works like the other detail rows, except that wdrLevel is an int and is
                    // turned into a string with String.valueOf before it is compared with the step
                    // strings.
                    case View_PRO_WDR:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_wdr_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (String.valueOf(this.mParam.mProConfig.wdrLevel).equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PRO_DetailEnhance:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_detailenhance_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.detailEnhance.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // The divider appears only outside a pro mode and only while the optimizer is
                    // on.
                    case View_PRO_DIVIDER2:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed() && !isSpecialMode
                                && this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON) {
                            firstTitle = "divider";
                            textType = TYPE_ITEM_DIVIDER;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Left out when normal effects are not allowed for this menu type, or in a pro
                    // mode. Labels come from column 1 of CameraParam.sWBList in table order and
                    // the subtitle from getActiveWBString. The selected index is the white-balance
                    // ordinal, so the table rows are expected in ordinal order.
                    case View_WB:
                    case View_V_WB: {
                        shouldAdd = this.mModel.isEffectNormalAllowed(
                                menuType);

                        if (!shouldAdd || isSpecialMode) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_wb);
                            secondTitle = getActiveWBString(res, menuType);
                            final int amountOfWB = CameraParam.sWBList.length;
                            subItemArray = new String[amountOfWB];
                            for (int i = 0; i < amountOfWB; i++) {
                                subItemArray[i] = res.getString(CameraParam.sWBList[i][1]);
                            }
                            itemPosition = this.mModel.getWhiteBalance(
                                    menuType).ordinal();
                            textType = TYPE_ITEM_EXPAND;
                        }
                    }
                        break;

                    // The ISO row needs a current ISO value, the zoom-or-AF-only condition, a
                    // non-pro mode and ISO support for this camera id. Its options are only the
                    // ISO values the camera supports, not the whole ISO table.
                    case View_ISO:
                        shouldAdd = this.mModel.getIso() != null && this.mModel.isZoomOrAfOnly();

                        if (!shouldAdd || isSpecialMode
                                || !CameraCustomizeFeature.isSupportISO(this.mParam.mCameraId)) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_iso);
                            if (shouldAdd) {
                                final ISO type = this.mModel.getIso();
                                final ISO[] exposureRange = CameraCustomizeFeature.getSupportISOList(this.mParam.mCameraId);
                                subItemArray = new String[exposureRange.length];
                                itemPosition = -1;
                                // The selected index is the position of the current ISO in the
                                // supported list, and stays -1 when it is not there. Each label is
                                // the table text for that ISO with the letters ISO removed and
                                // trimmed, so a label reading ISO 400 would show as 400.
                                for (int i = 0; i < exposureRange.length; i++) {
                                    if (type == exposureRange[i]) {
                                        itemPosition = i;
                                        break;
                                    }
                                }
                                for (int i = 0; i <= exposureRange.length - 1; i++) {
                                    final int isoIndex = exposureRange[i].ordinal();
                                    subItemArray[i] = res
                                            .getString(CameraParam.sISOList[isoIndex][1]).replace(
                                                    "ISO", "").trim();
                                }
                            } else {
                                // auto ISO
                                subItemArray = new String[1];
                                subItemArray[0] = res.getString(
                                        R.string.setting_iso_auto).replace("ISO", "").trim();
                                itemPosition = 0;
                            }
                            textType = TYPE_ITEM_EXPAND;
                        }
                        break;

                    // When anti-banding is supported but no active value is set, the title stays
                    // null and no row is written.
                    case View_AntiBanding:
                        if (CameraCustomizeFeature.isSupportAntiBanding()) {
                            if (this.mParam.mActiveAntiBanding != null) {
                                itemPosition = this.mParam.mAntiBanding.ordinal();
                                firstTitle = res.getString(R.string.setting_name_antibanding);
                                subItemArray = res.getStringArray(R.array.setting_antibanding);
                                textType = TYPE_ITEM_EXPAND;
                            } else {
                                firstTitle = null;
                                itemPosition = -1;
                            }
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Shown only outside a pro mode, with optimization support, an allowed
                    // optimizer and auto support. View_Simple_ImageOptimizer covers the case
                    // without auto support, so at most one of the two rows appears. With detail
                    // support the labels come from the detail table and the row is a radio-button
                    // row; otherwise it is an expandable row. The selection is the table row whose
                    // column 2 equals the optimizer ordinal.
                    case View_ImageOptimizer:
                        if (!isSpecialMode && CameraCustomizeFeature.isSupportOptimization()) {
                            shouldAdd = this.mModel.isOptimizerAllowed();

                            if (!shouldAdd || !this.mModel.isOptimizerAutoSupported()) {
                                shouldAdd = false;
                                firstTitle = null;
                            } else {
                                firstTitle = res.getString(R.string.setting_name_optimizer);
                                subItemArray = new String[CameraParam.sImageOptimizerList.length];
                                final ImageOptimizer enum_type = this.mModel.getImageOptimizer();
                                if (CameraCustomizeFeature.isSupportOptimizerDetail()) {
                                    for (int i = 0; i < CameraParam.sImageOptimizerList_Detail.length; i++) {
                                        subItemArray[i] = res
                                                .getString(CameraParam.sImageOptimizerList_Detail[i][1]);
                                        if (enum_type.ordinal() == CameraParam.sImageOptimizerList_Detail[i][2]) {
                                            itemPosition = i;
                                        }
                                    }
                                    textType = TYPE_ITEM_RADIOBUTTON;
                                } else {
                                    for (int i = 0; i < CameraParam.sImageOptimizerList.length; i++) {
                                        subItemArray[i] = res.getString(CameraParam.sImageOptimizerList[i][1]);
                                        if (enum_type.ordinal() == CameraParam.sImageOptimizerList[i][2]) {
                                            itemPosition = i;
                                        }
                                    }
                                    textType = TYPE_ITEM_EXPAND;
                                }

                            }
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    // The on/off form of the optimizer row, used only when auto optimization is
                    // not supported. Position 1 means the optimizer is on, which
                    // setImageOptimizerValue maps back to Optimizer_ON.
                    case View_Simple_ImageOptimizer: {
                        if (!isSpecialMode
                                && CameraCustomizeFeature.isSupportOptimization()) {
                            shouldAdd = this.mModel.isOptimizerAllowed();

                            if (!shouldAdd || this.mModel.isOptimizerAutoSupported()) {
                                shouldAdd = false;
                                firstTitle = null;
                            } else {
                                firstTitle = res.getString(R.string.setting_name_optimizer);
                                itemPosition = this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON ? 1
                                        : 0;
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = TYPE_ITEM_SETTINGCHECKBOX;
                            }
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;
                    }

                    // The focus title is left out in self-shot, panorama and miniature modes. It
                    // uses the focus title when more than one focus mode exists and AF is
                    // supported, the focus-and-exposure title when only metering areas are
                    // supported, and is dropped otherwise.
                    case View_Title_Focus:
                        if (modeForViewOrder != Mode.SELF_SHOTS
                                && !CameraModel.isPanorama(this.mModel.getMode())
                                && modeForViewOrder != Mode.MINIATURE) {
                            final int[][] focusMode = CameraParam.getResourceListByMenuType(this.mParam,
                                    MenuType.MENU_CAMERA, this.mModel.getFocusMode());
                            if (focusMode != null && focusMode.length > 1
                                    && CameraParam.sISPsupport_AF) {
                                firstTitle = res.getString(R.string.setting_category_focus);
                                textType = TYPE_ITEM_TITLE;
                            } else {
                                if (CameraParam.sISPsupport_MeteringArea) {
                                    firstTitle = res.getString(R.string.setting_category_focus_exposure);
                                    textType = TYPE_ITEM_TITLE;
                                } else {
                                    firstTitle = null;
                                }
                            }

                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Needs a normal shutter and an adjustable EV; setShutterModeValue toggles
                    // this row's enabled state on the live list. Only table rows with a non-zero
                    // string id get a label. When no row's column 2 equals the current focus
                    // ordinal, the first option is selected.
                    case View_FocusMode:
                        shouldAdd = this.mModel.isShutterNormal() && this.mModel.isEvAdjustable();
                        if (!shouldAdd) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            final FocusMode focusModeValue = this.mModel.getFocusMode();
                            if (focusModeValue != null) {
                                final int[][] focusRange = CameraParam.getResourceListByMenuType(this.mParam,
                                        MenuType.MENU_CAMERA, focusModeValue);
                                if (focusRange != null && focusRange.length > 1
                                        && CameraParam.sISPsupport_AF) {
                                    firstTitle = res.getString(R.string.setting_name_focusmode);
                                    final int focusOrdinal = focusModeValue.ordinal();
                                    subItemArray = new String[focusRange.length];
                                    for (int i = 0; i < subItemArray.length; i++) {
                                        if (focusRange[i][1] != 0) {
                                            subItemArray[i] = res
                                                    .getString(focusRange[i][1]);
                                            if (focusOrdinal == focusRange[i][2]) {
                                                itemPosition = i;
                                            }
                                        }
                                    }
                                    if (itemPosition == -1) {
                                        itemPosition = 0;
                                    }
                                    textType = TYPE_ITEM_EXPAND;
                                } else {
                                    firstTitle = null;
                                }
                            } else {
                                firstTitle = null;
                            }
                        }
                        break;

                    // The selected index is the row of CameraParam.sDelayTimeList whose column 2
                    // equals the stored delay ordinal; if none matches it stays -1.
                    case View_DelayTime:
                        shouldAdd = this.mModel.isSelfTimerAllowed();
                        if (!shouldAdd) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            final DelayTime delay_type = this.mParam.mDelayTime;
                            firstTitle = res.getString(R.string.setting_name_delay_time);
                            subItemArray = new String[CameraParam.sDelayTimeList.length];
                            for (int i = 0; i < CameraParam.sDelayTimeList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sDelayTimeList[i][1]);
                                if (delay_type.ordinal() == CameraParam.sDelayTimeList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        }
                        break;

                    case View_EIS:
                        if (this.mModel.isSettingAvailable(viewType)
                                && CameraCustomizeFeature.isSupportEIS()) {
                            firstTitle = res.getString(R.string.setting_name_eis);
                            final int amountOfEIS = CameraParam.sEISList.length;
                            subItemArray = new String[amountOfEIS];
                            for (int i = 0; i < amountOfEIS; i++) {
                                subItemArray[i] = res.getString(CameraParam.sEISList[i][1]);
                                // The selected row is the one whose column 2 equals 1 when
                                // the stored EIS setting (isEisAvailable()) is on, otherwise 0.
                                if ((CameraModel.isEisAvailable() ? 1 : 0) == CameraParam.sEISList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            shouldAdd = true;
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Metering mode is left out without metering-mode or metering-area support,
                    // and in miniature or burst-panorama mode. It needs more than one option, and
                    // the first option is selected when none matches the current mode.
                    case View_MeteringMode:
                        if (!(CameraCustomizeFeature.isSupportMeteringMode()
                                && CameraParam.sISPsupport_MeteringArea)
                                || this.mModel.isMiniatureMode()
                                || modeForViewOrder == Mode.BURST_PANORAMA) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            final ProConfig.MeteringMode meteringMode = this.mParam.mProConfig.meteringMode;
                            final int[][] meteringRange = CameraParam.getResourceListByMenuType(this.mParam,
                                    MenuType.MENU_CAMERA, meteringMode);
                            if (meteringRange != null && meteringRange.length > 1) {
                                firstTitle = res.getString(R.string.setting_name_metering_mode);
                                final int meteringOrdinal = meteringMode.ordinal();
                                subItemArray = new String[meteringRange.length];
                                for (int i = 0; i < subItemArray.length; i++) {
                                    if (meteringRange[i][1] != 0) {
                                        subItemArray[i] = res
                                                .getString(meteringRange[i][1]);
                                        if (meteringOrdinal == meteringRange[i][2]) {
                                            itemPosition = i;
                                        }
                                    }
                                }
                                if (itemPosition == -1) {
                                    itemPosition = 0;
                                }
                                shouldAdd = true;
                                textType = TYPE_ITEM_EXPAND;

                            } else {
                                firstTitle = null;
                            }
                        }
                        break;

                    // When AF is supported, touch exposure also needs a focus mode other than
                    // infinity. Without AF, support comes from metering areas alone. The checkbox
                    // shows on when the model allows the camera menu.
                    case View_TouchAE: {
                        boolean touchAreaSupported = CameraParam.sISPsupport_AF;
                        boolean touchAllowed = true;
                        if (touchAreaSupported) {
                            touchAllowed = !this.mModel.isInfinityFocus();
                        } else {
                            touchAreaSupported = CameraParam.sISPsupport_MeteringArea;
                        }
                        shouldAdd = this.mModel.isTouchExposureAllowed() && touchAllowed;
                        if (shouldAdd && touchAreaSupported) {
                            itemPosition = this.mModel.isMenuAllowed(MenuType.MENU_CAMERA) && shouldAdd ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_category_touch_ae);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            firstTitle = null;
                        }
                        break;
                    }

                    // Resolution is left out in miniature, panorama and sphere modes. Row 0 of the
                    // size table is skipped, so the option at position i reads table row i+1. When
                    // ArrayUtil.isEmpty reports no options, the row is written disabled with no
                    // labels and no selection.
                    case View_Resolution:
                        shouldAdd = !this.mModel
                                .isMiniatureMode()
                                && !CameraModel.isPanorama(this.mModel.getMode())
                                && !this.mModel.isSphereMode();
                        if (!shouldAdd) {
                            firstTitle      = null;
                            itemPosition    = -1;
                            shouldAdd       = false;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_resolution);
                            itemPosition = 0;
                            int[][] PictureSizeRange = CameraParam.getCameraSizeList(this.mParam, modeForViewOrder);
                            if(ArrayUtil.isEmpty(PictureSizeRange))
                                subItemArray = null;
                            else
                                subItemArray = new String[PictureSizeRange.length - 1];

                            if(ArrayUtil.isEmpty(subItemArray)) {
                                shouldAdd       = false;
                                itemPosition    = -1;
                                subItemArray    = null;
                            } else {
                                Size pictureSize = this.mModel.getSize(MenuType.MENU_CAMERA);
                                for (int i = 0; i < subItemArray.length; i++) {
                                    if (PictureSizeRange[i + 1][1] > 0) {
                                        String sizeString;
                                        if(isDisplay4XPictureSizeString())
                                            sizeString = get4XPictureSizeString(PictureSizeRange[i+1][2]);
                                        else
                                            sizeString = res.getString(PictureSizeRange[i+1][1]);

                                        // Every W character is removed from the label, which is
                                        // then split on spaces. The first word is kept, and the
                                        // last word too when there are more than two. The 4x
                                        // string 28M 6000 x 4500 (4:3) becomes 28M (4:3); a
                                        // two-word label keeps only its first word and a trailing
                                        // space.
                                        String[] set = sizeString.replace("W","").split(" ");
                                        if(set.length>2){
                                            subItemArray[i] = set[0] + " " + set[set.length-1];
                                        }else
                                            subItemArray[i] = set[0] + " ";

                                        // The selection is the option whose table column 2 equals
                                        // the current picture size position; it stays 0 when
                                        // nothing matches.
                                        if (pictureSize.enumPos == PictureSizeRange[i+1][2]) {
                                            itemPosition = i;
                                        }
                                    }
                                }
                                textType = TYPE_ITEM_EXPAND;
                            }
                        }
                        break;

                    case View_GPS:
                        if (CameraParam.sISPsupport_GPS) {
                            if (this.mParam.mGPSEnable) {
                                itemPosition = 1;
                            } else {
                                itemPosition = 0;
                            }
                            firstTitle = res.getString(R.string.setting_name_gps);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Built only in preview mode, with the checkbox reading
                    // isVideoSnapshotAllowed(). The notification icon is shown while
                    // SettingNotification reports a pending notice for this row; the checkbox path
                    // in onMainItemClicked clears it.
                    case View_TimeStamp:
                        if (this.mModel.isPreviewMode()) {
                            itemPosition = this.mModel.isVideoSnapshotAllowed() ? 1
                                    : 0;
                            firstTitle = res.getString(R.string.setting_name_timestamp);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);

                            if (SettingNotification.shouldShowNotification(SettingViewType.View_TimeStamp.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            shouldAdd = true;
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Burst rows need the setting to be available, no still capture intent, and
                    // burst support. While picture zoom is active, the choice shown is forced to
                    // off regardless of the stored mode. View_ZX_BurstOption builds the same row
                    // content but maps to a loader with different option filtering.
                    case View_BurstOption:
                        shouldAdd = this.mModel.isSettingAvailable(viewType);
                        if (!shouldAdd || this.mModel.isStillCaptureIntent()
                                || !CameraCustomizeFeature.isSupportBurstCapture()) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_burst);
                            subItemArray = new String[CameraParam.sBurstList.length];
                            final Burst burst_option_check;
                            if (this.mModel.isPicZoomActive()) {
                                burst_option_check = Burst.BURST_OFF;
                            } else {
                                burst_option_check = this.mModel.getBurstMode(true);
                            }
                            for (int i = 0; i < CameraParam.sBurstList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sBurstList[i][1]);
                                if (burst_option_check != null
                                        && burst_option_check.ordinal() == CameraParam.sBurstList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        }
                        break;

                    case View_ZX_BurstOption:
                        shouldAdd = this.mModel.isSettingAvailable(viewType);
                        if (!shouldAdd || this.mModel.isStillCaptureIntent()
                                || !CameraCustomizeFeature.isSupportBurstCapture()) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_burst);
                            subItemArray = new String[CameraParam.sBurstList.length];
                            final Burst burst_option_check;
                            if (this.mModel.isPicZoomActive()) {
                                burst_option_check = Burst.BURST_OFF;
                            } else {
                                burst_option_check = this.mModel.getBurstMode(true);
                            }
                            for (int i = 0; i < CameraParam.sBurstList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sBurstList[i][1]);
                                if (burst_option_check != null
                                        && burst_option_check.ordinal() == CameraParam.sBurstList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        }
                        break;

                    // Save-to is left out without micro card support and for capture intents.
                    // Otherwise it is listed, but enabled only when a DCIM directory exists on the
                    // micro card and the model reports the SD card ready.
                    case View_SaveTo:
                        if (!CameraCustomizeFeature.isSupportMicroCard() || this.mModel.isStillCaptureIntent()
                                || this.mModel.isVideoCaptureIntent()) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            itemPosition = this.mParam.mSaveTo.ordinal();
                            firstTitle = res.getString(R.string.setting_name_save_to);
                            subItemArray = res.getStringArray(R.array.setting_save_to);
                            shouldAdd = CameraParam.getDirectoryDCIM(SaveTo.SAVETO_MICRO_CARD) != null
                                    && this.mModel.isSdCardReady(this.mContext);
                            textType = TYPE_ITEM_EXPAND;
                        }
                        break;

                    // Needs the JPEG quality option feature and model permission. A null quality
                    // leaves the selection at -1.
                    case View_JpegQuality:
                        if (CameraCustomizeFeature.isSupportJPEGQualityOption()) {
                            shouldAdd = this.mModel.isJpegQualityAllowed();
                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                firstTitle = res.getString(R.string.setting_dialog_name_jpeg_quality);
                                subItemArray = new String[CameraParam.sJpegQualityList.length];
                                JpegQuality quality_type = this.mModel.getJpegQuality();
                                for (int i = 0; i < CameraParam.sJpegQualityList.length; i++) {
                                    subItemArray[i] = res.getString(CameraParam.sJpegQualityList[i][1]);
                                    if (quality_type != null
                                            && quality_type.ordinal() == CameraParam.sJpegQualityList[i][2]) {
                                        itemPosition = i;
                                    }
                                }
                                textType = TYPE_ITEM_EXPAND;
                            }
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Offered only when rotation is allowed and single-photo rotation is not
                    // supported. The row is written disabled while video snapshots are allowed,
                    // and its checkbox is on when rotation is not disabled.
                    case View_RotateImage:
                        if (this.mModel.isRotateImageAllowed()
                                && !CameraCustomizeFeature.isSupportSinglePhotoRotation()) {
                            shouldAdd = !this.mModel.isVideoSnapshotAllowed();
                            itemPosition = !this.mModel.isRotationDisabled() ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_name_rotate_image);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PreviewTime:
                        // Preview time follows isPreviewTimeAllowed() and is hidden for still
                        // capture intents.
                        shouldAdd = this.mModel.isPreviewTimeAllowed();
                        if (!shouldAdd || this.mModel.isStillCaptureIntent()) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_preview_time);
                            subItemArray = new String[CameraParam.sPreviewTimeList.length];
                            for (int i = 0; i < CameraParam.sPreviewTimeList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sPreviewTimeList[i][1]);
                                if (this.mParam.mPreviewTime.ordinal() == CameraParam.sPreviewTimeList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            if (!shouldAdd) {
                                itemPosition = CameraParam.sPreviewTimeList.length - 1;
                            }
                            textType = TYPE_ITEM_EXPAND;
                        }
                        break;

                    // Uses the same exclusions as the focus title: no shoot title in self-shot,
                    // panorama or miniature mode.
                    case View_Title_Shoot:
                        if (modeForViewOrder != Mode.SELF_SHOTS
                                && !CameraModel.isPanorama(this.mModel.getMode())
                                && modeForViewOrder != Mode.MINIATURE) {
                            firstTitle = res.getString(R.string.setting_category_shoot);
                            textType = TYPE_ITEM_TITLE;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    case View_SmartBrightness:
                        if (CameraCustomizeFeature.isSupportLightSensor()) {
                            if (this.mParam.mSmartBrightnessOn) {
                                itemPosition = 1;
                            } else {
                                itemPosition = 0;
                            }
                            firstTitle = res.getString(R.string.setting_name_smart_brightness);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Shutter mode needs AF or metering-area support. Position 1 is the touch
                    // shutter, matching the loaders and setShutterModeValue.
                    case View_ShutterMode:
                        if (!CameraParam.sISPsupport_AF && !CameraParam.sISPsupport_MeteringArea) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            shouldAdd = this.mModel.isSettingAvailable(viewType);
                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = this.mModel.isShutterTouch() ? 1
                                        : 0;
                                firstTitle = res.getString(R.string.setting_name_shutter_mode);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = TYPE_ITEM_SETTINGCHECKBOX;
                            }
                        }
                        break;

                    case View_BurstReview:
                        if (this.mModel.isStillCaptureIntent()
                                || !CameraCustomizeFeature.isSupportBurstCapture()) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            shouldAdd = this.mModel.isSettingAvailable(viewType);

                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = this.mModel.isBurstReviewOn() ? 1
                                        : 0;
                                firstTitle = res.getString(R.string.setting_name_burst_review);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = TYPE_ITEM_SETTINGCHECKBOX;
                            }
                        }
                        break;

                    // The checkbox position is computed before the availability check, but it is
                    // only written to a row when the row is shown.
                    case View_ShutterAnimation:
                        itemPosition = this.mModel.isShutterAnimationOn() ? 1
                                : 0;
                        shouldAdd = this.mModel.isSettingAvailable(viewType);

                        if (!shouldAdd) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_shutter_animation);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        }
                        break;

                    // Needs the circle manager instance and its support flag. When the model does
                    // not allow the prompt, the row is written disabled and shows off regardless
                    // of the stored flag.
                    case View_PromptZenCircle:
                        if (ZenCircleManager.getInstance() != null && ZenCircleManager.getInstance().isSupported()) {
                            shouldAdd = this.mModel.isZenCirclePromptAllowed();
                            itemPosition = shouldAdd && this.mModel.isPromptZenCircleOn() ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_name_prompt_zen_circle);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            if (SettingNotification.shouldShowNotification(SettingViewType.View_PromptZenCircle.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    // In beautification mode, face detection always shows as on, whatever the
                    // model reports.
                    case View_FaceDetection:
                        shouldAdd = this.mModel.isSettingAvailable(viewType);
                        if (shouldAdd && CameraParam.sIsFaceDetectionEnabled) {
                            itemPosition = this.mModel.isFaceDetectionAllowed() ? 1
                                    : 0;

                            if (modeForViewOrder == Mode.BEAUTIFICATION) {
                                itemPosition = 1; // Always on
                            }
                            firstTitle = res.getString(R.string.setting_name_face_detection);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            firstTitle = null;
                        }
                        break;

                    // The row is shown when isPreviewDisabledForFront() is true, and its checkbox
                    // reads isDelayAllowed().
                    case View_Flipped:
                        if (this.mModel.isPreviewDisabledForFront()) {
                            itemPosition = this.mModel.isDelayAllowed() ? 1
                                    : 0;
                            firstTitle = res.getString(R.string.setting_name_flipped);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    // The send-report and encourage-us rows are left out on the device that
                    // Utility checks for and for the CNSKU build. Both carry a notification icon
                    // until onMainItemClicked clears it.
                    case View_SendReport:
                        if(Utility.isZt581klDevice() || CameraParam.isCNSKU()){
                            firstTitle = null;
                            shouldAdd = false;
                        }else{
                            firstTitle = res.getString(R.string.setting_name_send_report);
                            if (SettingNotification.shouldShowNotification(SettingViewType.View_SendReport.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            shouldAdd = true;
                        }
                        break;

                    // When enforced shutter sound is supported, this row is hidden completely.
                    case View_ShutterSound:
                        if (CameraCustomizeFeature.isSupportEnforceShutterSound()) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            shouldAdd = this.mModel.isSettingAvailable(viewType);
                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = this.mModel.isEnforceShutterSound() ? 1
                                        : 0;
                                firstTitle = res.getString(R.string.setting_name_shutter_sound);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = TYPE_ITEM_SETTINGCHECKBOX;
                            }
                        }
                        break;

                    case View_VideoRecordSound:
                        if (Utility.isZt581klDevice()) {
                            shouldAdd = this.mModel.isSettingAvailable(viewType);
                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = CameraModel.isPlayShutterSound() ? 1 : 0;
                                firstTitle = res.getString(R.string.setting_name_video_record_sound);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = TYPE_ITEM_SETTINGCHECKBOX;
                            }
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    // The photo and video digital zoom rows both read mParam.mDigitalZoomEnabled.
                    case View_DigitalZoom:
                    case View_V_DigitalZoom:
                        shouldAdd = this.mModel.isSettingAvailable(viewType);
                        if (!shouldAdd) {
                            firstTitle = null;
                        } else {
                            itemPosition = this.mParam.mDigitalZoomEnabled ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_name_digital_zoom);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        }
                        break;

                    case View_EncourageUs:
                        if (CameraParam.isCNSKU() || Utility.isZt581klDevice()) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_encourage_us);
                            if (SettingNotification.shouldShowNotification(SettingViewType.View_EncourageUs.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            secondTitle = null;
                            itemPosition = -1;
                            shouldAdd = true;
                        }
                        break;

                    // The histogram and gradienter rows exist only in pro modes.
                    case View_Histogram:
                        if (isSpecialMode) {
                            itemPosition = this.mModel.isProSceneShutterOn() ? 1
                                    : 0;
                            firstTitle = res.getString(R.string.setting_name_histogram);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_Gradienter:
                        if (isSpecialMode) {
                            itemPosition = this.mModel.isProSceneTouch() ? 1
                                    : 0;
                            firstTitle = res.getString(R.string.setting_name_gradienter);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = TYPE_ITEM_SETTINGCHECKBOX;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_Title_Sound:
                        firstTitle = res.getString(R.string.setting_category_sound);
                        textType = TYPE_ITEM_TITLE;
                        break;

                    case View_Title_Information:
                        firstTitle = res.getString(R.string.setting_category_information);
                        textType = TYPE_ITEM_TITLE_BAR_BORDER;
                        break;

                    case View_Title_Display:
                        firstTitle = res.getString(R.string.setting_category_display);
                        textType = TYPE_ITEM_TITLE;
                        break;

                    // The guidelines and info rows are left out on extra-large layouts of one
                    // device type. Guidelines show on for DISPLAY_GRID or DISPLAY_ALL, and info
                    // shows on for DISPLAY_INFO or DISPLAY_ALL, matching the two parts that
                    // setDisplayTypeGridValue and setDisplayTypeInfoValue toggle.
                    case View_DisplayType_Guidelines:
                        if (CameraAppController.isXLargeLayout() && Utility.getDeviceType() == Device.DEVICE.D_A68) {
                            shouldAdd = false;
                            firstTitle = null;
                            break;
                        }
                        shouldAdd = true;
                        firstTitle = res.getString(R.string.setting_name_guidelines);
                        if(CameraModel.getDisplayType() == DisplayType.DISPLAY_GRID
                                || CameraModel.getDisplayType() == DisplayType.DISPLAY_ALL){
                            itemPosition = 1;
                        } else {
                            itemPosition = 0;
                        }
                        secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                        subItemArray = res.getStringArray(R.array.setting_option_item);
                        textType = TYPE_ITEM_SETTINGCHECKBOX;
                        break;

                    case View_DisplayType_Info:
                        if (CameraAppController.isXLargeLayout() && Utility.getDeviceType() == Device.DEVICE.D_A68) {
                            shouldAdd = false;
                            firstTitle = null;
                            break;
                        }
                        shouldAdd = true;
                        firstTitle = res.getString(R.string.setting_name_display_info);
                        if(CameraModel.getDisplayType() == DisplayType.DISPLAY_INFO
                                || CameraModel.getDisplayType() == DisplayType.DISPLAY_ALL){
                            itemPosition = 1;
                        } else {
                            itemPosition = 0;
                        }
                        secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                        subItemArray = res.getStringArray(R.array.setting_option_item);
                        textType = TYPE_ITEM_SETTINGCHECKBOX;
                        break;

                    // From this title on, the EV and white-balance rows read the video menu
                    // values.
                    case View_Title_Video:
                        menuType = MenuType.MENU_VIDEO;
                        firstTitle = res.getString(R.string.setting_category_video);
                        textType = TYPE_ITEM_TITLE_BAR;
                        break;

                    case View_V_Title_Image:
                        firstTitle = res.getString(R.string.setting_category_image);
                        textType = TYPE_ITEM_TITLE;
                        break;

                    case View_V_Title_Focus:
                        if (!this.mModel.isMiniatureMode()) {
                            final int[][] focusMode = CameraParam.getResourceListByMenuType(this.mParam,
                                    MenuType.MENU_CAMERA, this.mModel.getFocusMode());
                            if (focusMode != null && focusMode.length > 1
                                    && CameraParam.sISPsupport_AF) {
                                firstTitle = res.getString(R.string.setting_category_focus);
                                textType = TYPE_ITEM_TITLE;
                            } else {
                                if (CameraParam.sISPsupport_MeteringArea) {
                                    firstTitle = res.getString(R.string.setting_category_focus_exposure);
                                    textType = TYPE_ITEM_TITLE;
                                } else {
                                    firstTitle = null;
                                }
                            }

                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // Video touch exposure needs a focus mode other than infinity, model
                    // permission, and AF or metering-area support. The checkbox is on when the
                    // video menu is allowed.
                    case View_V_TouchAE:
                        shouldAdd = !this.mModel.isInfinityFocus()
                                && this.mModel.isVideoTouchAeAllowed();
                        if (!shouldAdd) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            boolean focusAndExposureMetering = CameraParam.sISPsupport_AF || CameraParam.sISPsupport_MeteringArea;
                            if (!focusAndExposureMetering || !shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = this.mModel.isMenuAllowed(
                                        MenuType.MENU_VIDEO) && shouldAdd ? 1
                                        : 0;
                                firstTitle = res.getString(R.string.setting_category_touch_ae);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = TYPE_ITEM_SETTINGCHECKBOX;
                            }
                        }
                        break;

                    // Uses the MMS quality list in MMS video mode and the video resolution table
                    // otherwise. Each label keeps its first word, plus its second word when it has
                    // five or more words, so A B C D E shows as A B. The selection is the row
                    // whose column 2 equals the current video size position, otherwise 0.
                    case View_V_Quality:
                        shouldAdd = this.mModel.isVideoQualityAllowed();
                        if (!shouldAdd) {
                            itemPosition = -1;
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_quality);
                            itemPosition = 0;
                            int[][] videoSizeRange = null;
                            if (modeForViewOrder != Mode.MMS_VIDEO){
                                videoSizeRange = CameraParam.getResourceListByMenuType(this.mParam,MenuType.MENU_VIDEO, this.mModel.getSize(CameraModel.getMenuType()));
                            } else{
                                videoSizeRange = this.mParam.getMmsVideoQualityList();
                            }
                            subItemArray = new String[videoSizeRange.length];
                            final Size c_vs = this.mModel.getSize(MenuType.MENU_VIDEO);
                            for (int i = 0; i < subItemArray.length; i++) {
                                if(videoSizeRange[i][1] != 0){
                                    String qualityString = res.getString(videoSizeRange[i][1]);
                                    String[] set = qualityString.split(" ");
                                    subItemArray[i] = set[0] + " " + (set.length>=5 ? set[1] : "");
                                    if (c_vs.enumPos == videoSizeRange[i][2]) {
                                        itemPosition = i;
                                    }
                                }
                            }
                            textType = TYPE_ITEM_EXPAND;
                        }

                        break;

                    // The stabilizer row is shown only when stabilization is supported and the
                    // video menu mode is VIDEO_NORMAL.
                    case View_V_VideoStabilizer:
                        if (CameraCustomizeFeature.isSupportVideoStable()) {
                            shouldAdd = this.mModel.getMenuMode(MenuType.MENU_VIDEO) == Mode.VIDEO_NORMAL;
                            if (shouldAdd) {
                                itemPosition = this.mModel.isVideoStabilization() ? 1 : 0;
                                firstTitle = res.getString(R.string.setting_name_video_stabilizer);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = TYPE_ITEM_SETTINGCHECKBOX;
                            } else {
                                firstTitle = null;
                            }
                        } else {
                            firstTitle = null;
                        }
                        break;

                    // Video optimization is left out in low-light video mode and in miniature
                    // mode.
                    case View_V_VideoOptimization:
                        if (CameraCustomizeFeature.isSupportVideoOptimization()
                                && this.mModel.getMenuMode(MenuType.MENU_VIDEO) != Mode.VIDEO_LOW_LIGHT
                                && !this.mModel.isMiniatureMode()) {
                            firstTitle = res.getString(R.string.setting_name_video_optimization);
                            subItemArray = new String[CameraParam.sVideoPreferenceList.length];
                            final VideoPreference preference = this.mModel.getVideoPreference();
                            for (int i = 0; i < CameraParam.sVideoPreferenceList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sVideoPreferenceList[i][1]);
                                if (preference != null
                                        && preference.ordinal() == CameraParam.sVideoPreferenceList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            shouldAdd = true;
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            firstTitle = null;
                        }
                        break;

                    // Physical buttons are listed only when the feature is supported and the
                    // camera was launched from the lock screen. The subtitle is the option label
                    // at the stored ordinal.
                    case View_PhysicalButtons:
                        if (CameraCustomizeFeature.isSupportPhysicalButtons()
                                && this.mModel.isLockScreenCamera()) {
                            itemPosition = this.mParam.physicalButtons.ordinal();
                            firstTitle = res.getString(R.string.setting_name_physical_buttons);
                            secondTitle = res.getStringArray(R.array.setting_physical_buttons)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_physical_buttons);
                            shouldAdd = true;
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // The volume-key row needs zoom support in both the model and the parameters,
                    // a model value equal to the stored one, and no sphere mode.
                    case View_VolumeKey:
                        shouldAdd = this.mModel.isZoomSupported();
                        if (!shouldAdd || CameraParam.sIsSupportZoom == false
                                || this.mModel.getVolumeKey() != this.mParam.mVolumeKey
                                || this.mModel.isSphereMode()) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_volume_key);
                            subItemArray = res.getStringArray(R.array.setting_volume_key);
                            itemPosition = shouldAdd ? this.mParam.mVolumeKey.ordinal()
                                    : VolumeKey.VOLUMEKEY_SHUTTER.ordinal();
                            textType = TYPE_ITEM_EXPAND;
                        }
                        break;

                    // Auto upload needs no capture intent and at least one available cloud
                    // service. Its options come from loadAutoUploadList.
                    case View_AutoUpload:
                        if (this.mModel.isStillCaptureIntent() || this.mModel.isVideoCaptureIntent()
                                || Utility.getAvailableClouds(this.mContext).isEmpty()) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_auto_upload);
                            shouldAdd = true;
                            textType = TYPE_ITEM_EXPAND;
                        }
                        break;

                    case View_Title_Others:
                        firstTitle = res.getString(R.string.setting_category_others);
                        textType = TYPE_ITEM_TITLE_BAR;
                        break;

                    // Power saving is always listed and enabled. On one device type, the label
                    // helper rewrites one option text.
                    case View_PowerSaving:
                        itemPosition = this.mParam.mPowerSaving.ordinal();
                        firstTitle = res.getString(R.string.setting_name_power_saving);
                        subItemArray = res.getStringArray(R.array.setting_power_saving);
                        if (Utility.isZt581klDevice()) {
                            subItemArray = getVerizonPowerSavingString(subItemArray);
                        }
                        shouldAdd = true;
                        textType = TYPE_ITEM_EXPAND;
                        break;

                    case View_Tutorial:
                        if(ClingManager.isClingSupported()) {
                            firstTitle = res.getString(R.string.setting_name_tutorial);
                            shouldAdd = true;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    case View_UserFeedback :
                        if (!CameraCustomizeFeature.isSupportUserFeedback() || Utility.isZt581klDevice()) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.user_feedback);
                            shouldAdd = true;
                        }
                        break;

                    // The subtitle is the app's version name. If the package lookup throws,
                    // shouldAdd keeps its initial true, so the row is still written, enabled and
                    // without a subtitle.
                    case View_About:
                        firstTitle = res.getString(R.string.setting_name_about);
                        try {
                            secondTitle = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionName;
                            shouldAdd = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case VIew_RestoreDefault:
                        firstTitle = res.getString(R.string.setting_name_restore_default);
                        shouldAdd = true;
                        break;

                    // Listed only with the beauty UI enabled in beautification mode. Tapping it
                    // clears its notification and rebuilds the list.
                    case View_BeautySettingStyle: {
                        if (FeatureEnabler.BEAUTY_UI_ENABLED && Mode.BEAUTIFICATION == modeForViewOrder) {
                            itemPosition = CameraModel.getBeautyStyle().ordinal();
                            firstTitle = res.getString(R.string.beauty_style_item_title);
                            subItemArray = res.getStringArray(R.array.beauty_style_items);
                            if (SettingNotification.shouldShowNotification(SettingViewType.View_BeautySettingStyle.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            shouldAdd = true;
                            textType = TYPE_ITEM_EXPAND;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;
                    }

                    default:
                        firstTitle = null;
                        shouldAdd = false;
                        break;
                }

                if (firstTitle != null) {
                    boolean isExist = false;
                    ItemData item = null;
                    // Top-level entries are keyed by their SettingViewType ordinal with
                    // paddingX -1. Sub-items carry another paddingX and are skipped, so a
                    // reload updates the matching entry in place instead of adding a duplicate.
                    for (final ItemData itemdata : itemList) {
                        if (itemdata != null && itemdata.paddingX == -1
                                && itemdata.iconResId == index) {
                            item = itemdata;
                            isExist = true;
                            break;
                        }
                    }

                    if (item == null) {
                        item = new ItemData();
                    }
                    // The ItemData fields are reused as the row record. text and subtitle hold the
                    // titles, iconResId the view ordinal, enabled the shouldAdd result,
                    // defaultIndex the selection, paddingX -1 for a top-level row, paddingY the
                    // row type, labels the option texts and textResId the notification drawable.
                    item.text = firstTitle;
                    item.subtitle = secondTitle;
                    item.iconResId = index;
                    item.enabled = shouldAdd;
                    item.defaultIndex = itemPosition;
                    item.paddingX = -1;
                    item.paddingY = textType;
                    item.labels = subItemArray;
                    item.textResId = icon;
                    // hidden is cleared on every build, including reloads.
                    item.hidden = false;

                    if (!isExist) {
                        itemList.add(item);
                    }
                    // Only TYPE_ITEM_EXPAND entries get a sub-item list built. The path passed is
                    // just this entry's view index.
                    if (item.paddingY == TYPE_ITEM_EXPAND) {
                        this.loadSubItemListControl(viewType, itemList, new int[] {
                                index
                        });
                    }
                }
            }
        }

        // Tab positions are list indices, so they are computed only after every row and sub-item
        // is in the list.
        this.resetTabIndex(itemList);

        // The control is created once, around the list from the first build. Later builds pass in
        // the control's own item list.
        if (this.mMainListControl == null) {
            final RelativeLayout mainListView = (RelativeLayout) this.mSettingLayout
                    .findViewById(R.id.setting_mainlist_layout);
            this.mMainListControl = this.getMainListControl((Activity) this.mContext,
                    mainListView, itemList);
        }

        this.mMainListControl.showControl();

        // Apply the current orientation on first load; on reload only the list layout is updated.
        if (settingItemArray == null && !this.mReload) {
            this.onOrientationChange(CameraAppController.getAppOrientation());
            this.mSettingListLayout.applyOrientation(CameraAppController.getAppOrientation());
        } else if (this.mReload) {
            this.mSettingListLayout.applyOrientation(CameraAppController.getAppOrientation());
        }

        // clear flag
        this.mReload = false;
    }

	/**
	 * Video counterpart of loadStillSettingList(); the null list starts a new build.
	 */
	final void loadVideoSettingList() {
		loadVideoSettingList(null);
	}

	/**
	 * Builds the video menu rows with fewer conditions than the still builder. Row types are raw
	 * numbers that match the TYPE_ITEM constants: 8 title, 9 title bar, 12 bordered title bar, 5
	 * checkbox, 7 expandable and 0 plain. View types that reach the default case are left out.
	 */
	private void loadVideoSettingList(ArrayList<ItemData> aListData)
	{
		SettingListMenuLayout.resetTabPositions();
		int viewTypeEndNum = SettingViewType.View_End.ordinal();
		Resources res = mContext.getResources();
		boolean createNewList = false;
		if (null == aListData) {
			createNewList = true;
		}
		if (createNewList)
			aListData = new ArrayList<ItemData>();

		Mode mode = mModel.getMode();
		boolean isSpecialMode = CameraModel.isProMode(mode);

		// As in the still builder, rows after the video title read video menu values.
		MenuType menuType = MenuType.MENU_CAMERA;
		for (int id = 0; id < viewTypeEndNum; ++id)
		{
			String title = null;
			String state = null;
			String[] subList = null;
			// The enabled flag starts false and each case sets it. Save-to, for example, can end
			// with a title and a false flag, and is then written disabled.
			boolean isEnable = false;
			int value   = 0;
			SettingViewType settingType = SettingViewType.values()[id];
			int viewType = 0;
			switch (settingType)
			{
			case View_V_Title_Image:
				title = res.getString(R.string.setting_image_title);
				viewType = 8;
				isEnable = true;
				break;

			case View_Title_Video:
				menuType = MenuType.MENU_VIDEO;
				title = res.getString(R.string.setting_video_title);
				viewType = 9;
				isEnable = true;
				break;

			case View_Title_Others:
				title = res.getString(R.string.setting_other_title);
				viewType = 9;
				isEnable = true;
				break;

			case View_Title_Display:
				title = res.getString(R.string.setting_display_title);
				viewType = 8;
				isEnable = true;
				break;

			case View_Title_Information:
				title = res.getString(R.string.setting_information_title);
				viewType = 12;
				isEnable = true;
				break;

			case View_Title_Sound:
				title = res.getString(R.string.setting_sound_title);
				viewType = 8;
				isEnable = true;
				break;

			// Touch AF needs a focus mode other than infinity and AF or metering-area support.
			// Position 1 when the video menu is allowed.
			case View_V_TouchAE:
				if ( (!mModel.isInfinityFocus()) && ((CameraParam.sISPsupport_AF) || (CameraParam.sISPsupport_MeteringArea)) ) {
					boolean isOn = mModel.isMenuAllowed(MenuType.MENU_VIDEO);
					value = isOn ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_af);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable =  (!mModel.isInfinityFocus());
				}
				else {
					title = null;
				}
				break;

			// Dropped in a pro mode even when the menu is enabled; otherwise the selection is the
			// position of the current value in sEVRange, or 0.
			case View_V_EV:
				isEnable = mModel.isMenuEnabledForMode(menuType);
				if (isEnable && !isSpecialMode) {
					int iEVRangeLen = CameraParam.sEVRange.length;
					value = 0;
					viewType = 7;
					title = res.getString(R.string.setting_ev);
					subList = res.getStringArray(R.array.settings_ev);
					for (int k = 0; k < iEVRangeLen; ++k) {
						if (mModel.getMenuOrder(menuType) == CameraParam.sEVRange[k]) {
							value = k;
							break;
						}
					}
				} else {
					title = null;
				}
				break;

			case View_V_WB:
				isEnable = mModel.isEffectNormalAllowed(menuType);
				if (isEnable) {
					viewType = 7;
					title = res.getString(R.string.setting_wb);
					state = getActiveWBString(res, menuType);

					int sWBListLen = CameraParam.sWBList.length;
					subList = new String[sWBListLen];
					for (int i = 0; i < sWBListLen; ++i ) {
						subList[i] = res.getString(CameraParam.sWBList[i][1]);
					}

					value = mModel.getWhiteBalance(menuType).ordinal();
				} else {
					title = null;
				}
				break;

			// The focus title reads the focus-mode table through CameraParam.getSizeTable. The
			// title text depends on AF or metering-area support, as in the still builder.
			case View_V_Title_Focus:
				int focusModeList[][] = CameraParam.getSizeTable(mParam, MenuType.MENU_CAMERA, mModel.getFocusMode());
				if ((null != focusModeList) && (1 < focusModeList.length) && (CameraParam.sISPsupport_AF)) {
					title = res.getString(R.string.setting_image_focus_title);
					viewType = 8;
					isEnable = true;
				} else if (CameraParam.sISPsupport_MeteringArea) {
					title = res.getString(R.string.setting_image_meterarea_title);
					viewType = 8;
					isEnable = true;
				} else {
					title = null;
				}
				break;

			// Quality is left out in MMS video mode. Labels keep the first word, plus the second
			// word for labels with five or more words.
			case View_V_Quality:
				isEnable = (mode != Mode.MMS_VIDEO);
				if( isEnable ) {
					title = res.getString(R.string.setting_quality);
					viewType = 7;
					int sizeTableQuality[][] = CameraParam.getSizeTable(mParam, MenuType.MENU_VIDEO, mModel.getSize( CameraModel.getMenuType() ));
					subList = new String[sizeTableQuality.length];
					Size size = mModel.getSize(MenuType.MENU_VIDEO);
					for (int i = 0; i < subList.length; ++i) {
						if(sizeTableQuality[i][1] != 0) {
							String sizeStr = res.getString(sizeTableQuality[i][1]);
							String vResolution[] = sizeStr.split(" ");
							subList[i] = vResolution[0] + " " + ((vResolution.length >= 5) ? vResolution[1] : "");

							if (size.enumPos == sizeTableQuality[i][2])
								value = i;
						}
					}
				} else {title = null;}
				break;

			case View_SmartBrightness:
				if (CameraCustomizeFeature.isSupportLightSensor()) {
					value = mParam.mSmartBrightnessOn ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_smart_brightness);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			case View_DisplayType_Guidelines:
				if (!(CameraAppController.isXLargeLayout() && Utility.getDevice() == Device.DEVICE.D_A68)) {
					title = res.getString(R.string.setting_guidelines);
					value = (CameraModel.getDisplayType() == DisplayType.DISPLAY_GRID
							|| CameraModel.getDisplayType() == DisplayType.DISPLAY_ALL) ? 1 : 0;
					viewType = 5;
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			case View_DisplayType_Info:
				if (!(CameraAppController.isXLargeLayout() && Utility.getDevice() == Device.DEVICE.D_A68)) {
					title = res.getString(R.string.setting_display_info);
					value = (CameraModel.getDisplayType() == DisplayType.DISPLAY_INFO
							|| CameraModel.getDisplayType() == DisplayType.DISPLAY_ALL) ? 1 : 0;
					viewType = 5;
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			case View_Histogram:
				if (isSpecialMode) {
					value = mParam.mProConfig.isHistogramOn() ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_histogram);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			case View_Gradienter:
				if (isSpecialMode) {
					value = mParam.mProConfig.isGradienterOn() ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_gradienter);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
					isEnable = true;
				} else {title = null;}
				break;

			// The assignment inside the condition stores availability as the enabled flag. When
			// enforced shutter sound is supported, the assignment does not run and the row is left
			// out.
			case View_ShutterSound:
				if (!CameraCustomizeFeature.isSupportEnforceShutterSound()
						&& (isEnable = mModel.isSettingAvailable(settingType))) {
					value = mModel.isPlayShutterSound() ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_shutter_sound);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
				} else {title = null;}
				break;

			case View_VideoRecordSound:
				if (Utility.isZt581klDevice() && (isEnable = mModel.isSettingAvailable(settingType))) {
					value = mParam.mVideoRecordSoundOn ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_video_record_sound);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
				} else {title = null;}
				break;

			case View_DigitalZoom:
			case View_V_DigitalZoom:
				if( isEnable = mModel.isSettingAvailable(settingType) ) {
					value = mParam.mDigitalZoomEnabled ? 1 : 0;
					viewType = 5;
					title = res.getString(R.string.setting_digital_zoom);
					state = res.getStringArray(R.array.settings_onoff)[value];
					subList = res.getStringArray(R.array.settings_onoff);
				} else {title = null;}
				break;

			case View_AntiBanding:
				if (CameraCustomizeFeature.isSupportAntiBanding() && mParam.mActiveAntiBanding != null) {
					value = mParam.mAntiBanding.ordinal();
					viewType = 7;
					title = res.getString(R.string.setting_anti_banding);
					subList = res.getStringArray(R.array.settings_anti_banding);
					isEnable = true;
				} else {title = null;}
				break;

			case View_PowerSaving: // always show
				value = mParam.mPowerSaving.ordinal();
				viewType = 7;
				title = res.getString(R.string.setting_powersaving_title);
				subList = res.getStringArray(R.array.settings_power_saving_video);

				if (Utility.isZt581klDevice()) {
					subList = getVerizonPowerSavingString(subList);
				}
				isEnable = true;
				break;

			// The volume-key row needs zoom support and zoom during recording.
			case View_VolumeKey:
				if (CameraParam.sIsSupportZoom && CameraCustomizeFeature.isSupportZoomInRecord()) {
					value = mParam.mVolumeKey.ordinal();
					viewType = 7;
					title = res.getString(R.string.setting_volume_key);
					subList = res.getStringArray(R.array.settings_volume_key);
					isEnable = true;
				} else {title = null;}
				break;

			case View_Tutorial:
				if (ClingManager.isClingSupported()) {
					title = res.getString(R.string.setting_tutorial);
					viewType = 0;
					isEnable = true;
				} else {title = null;}
				break;

			case View_SaveTo:
				if (CameraCustomizeFeature.isSupportMicroCard() && !mModel.isStillCaptureIntent() && !mModel.isVideoCaptureIntent()) {
					value = mParam.mSaveTo.ordinal();
					viewType = 7;
					title = res.getString(R.string.setting_save_to);
					subList = res.getStringArray(R.array.settings_save_to);
					isEnable = CameraParam.getDirectoryDCIM(SaveTo.SAVETO_MICRO_CARD) != null && mModel.isSdCardReady(mContext);
				} else {title = null;}
				break;

			case View_UserFeedback:
				if (CameraCustomizeFeature.isSupportUserFeedback() && !Utility.isZt581klDevice()) {
					title = res.getString(R.string.setting_user_feedback);
					viewType = 0;
					isEnable = true;
				} else {title = null;}
				break;

			case VIew_RestoreDefault:
				title = res.getString(R.string.setting_restore_default);
				viewType = 0;
				isEnable = true;
				break;

			case View_EncourageUs:
				if (!CameraParam.isCNSKU() && !Utility.isZt581klDevice()) {
					title = res.getString(R.string.setting_encourage_us);
					viewType = 0;
					isEnable = true;
				} else {title = null;}
				break;

			case View_SendReport:
				if (!Utility.isZt581klDevice() && !CameraParam.isCNSKU()) {
					title = res.getString(R.string.setting_send_report);
					viewType = 0;
					isEnable = true;
				} else {title = null;}
				break;

			case View_About:
				title = res.getString(R.string.setting_about);
				try {
					state = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
				} catch (Exception e) {
					e.printStackTrace();
					state = null;
				}
				viewType = 0;
				isEnable = true;
				break;

			default:
				title = null;
				break;
			}

			if( title != null ) { // isEnable == enable, if false: disable it
				ItemData item = null;
				boolean reuse = false;
				for( ItemData data : aListData ) {
					// Top-level rows are matched by enum ordinal with paddingX -1.
					// Rebuilding into an existing list updates those rows in place, so list
					// positions stay stable.
					reuse = (data!=null && data.paddingX == -1 && data.iconResId==id);
					if( reuse ) {
						item = data;
						break;
					}
				}

				if( item==null ) item = new ItemData();

				item.text = title;
				item.subtitle = state;
				item.iconResId = id;
				item.enabled = isEnable;
				item.defaultIndex = value;
				item.paddingX = -1;
				item.paddingY = viewType;
				item.labels = subList;

				if( !reuse )
					aListData.add( item );

				if( item.paddingY == TYPE_ITEM_EXPAND ) { // items with a sub list
					int[] pos = { id };
					loadSubItemListControl( settingType, aListData, pos );
				}
			}
		}

		resetTabIndex(aListData);

		// The control is created once, inside the setPopupLayout view of the panel.
		if (null == mMainListControl) {
			RelativeLayout pl = (RelativeLayout) mSettingLayout.findViewById(R.id.setPopupLayout);
			mMainListControl = getMainListControl( (Activity)mContext, pl, aListData );
		}

		mMainListControl.showControl();

		// Orientation is applied only when the build started with a new list.
		if( createNewList ) onOrientationChange( CameraAppController.getAppOrientation() );
	}

	/**
	 * Records where each tab's title bar sits in the list, so the tab zones can scroll to it. Only
	 * title-bar rows (types 9 and 12) are checked, and their text is compared with the tab title
	 * strings. i counts every row before them, sub-items included. The scan stops at the
	 * information title; a tab with no matching title keeps the position resetTabPositions gave
	 * it.
	 */
	private void resetTabIndex(ArrayList<ItemData> aListData)
	{
		Resources res = mContext.getResources();
		String strTab0 = res.getString(R.string.setting_tab0_title);
		String strTab1 = res.getString(R.string.setting_tab1_title);
		String strVideo = res.getString(R.string.setting_video_title);
		String strOthers = res.getString(R.string.setting_other_title);
		String strInfo = res.getString(R.string.setting_information_title);
		String strTab5 = res.getString(R.string.setting_tab5_title);

		int i = 0;
		for( ItemData item : aListData ) {
			if (item != null && (item.paddingY == TYPE_ITEM_TITLE_BAR || item.paddingY == TYPE_ITEM_TITLE_BAR_BORDER)) {
				String title = item.text;
				if (title.equals(strTab0)) {
					SettingListMenuLayout.tabPosition0 = i;
				} else if (title.equals(strTab1)) {
					SettingListMenuLayout.tabPosition1 = i;
				} else if (title.equals(strVideo)) {
					SettingListMenuLayout.tabPosition2 = i;
				} else if (title.equals(strTab5)) {
					SettingListMenuLayout.tabPosition5 = i;
				} else if (title.equals(strOthers)) {
					SettingListMenuLayout.tabPosition3 = i;
				} else if (title.equals(strInfo)) {
					SettingListMenuLayout.tabPosition4 = i;
					break;
				}
			}
			++i;
		}
	}

	/**
	 * Adds or updates one radio sub-item for each picture size row from row 1 on, keyed by the
	 * parent ordinal in paddingX and the table row number in iconResId. A first pass finds the
	 * longest first word and the longest run of words 1 to 3 among labels with five or more words.
	 * That two-entry array becomes the labels of every row.
	 */
	private void loadResolutionList( ArrayList<ItemData> aListData, int[] positionInParent )
	{
		int sizeTable[][] = CameraParam.getCameraSizeList(mParam, mModel.getMode());
		int length = sizeTable.length;
		Resources res = mContext.getResources();

		//find the longest parts of the resolution strings
		String[] maxLenVResolution = {"", ""};
		for(int i=1; i<length; i++) {
			String sizeStr;
			if(sizeTable[i][1] > 0) {
				if (isDisplay4XPictureSizeString()) {
					sizeStr = get4XPictureSizeString( sizeTable[i][2] );
				} else {
					sizeStr = res.getString(sizeTable[i][1]);
				}
				String vResolution[] = sizeStr.split(" ");
	            // Only labels with five or more space-separated words take part. For 28M 6000 x
	            // 4500 (4:3) the candidates are 28M followed by a space, and 6000 x 4500 followed
	            // by a space.
	            if(vResolution.length >= 5) {
	            	if ((vResolution[0] + " ").length() > maxLenVResolution[0].length()) {
	            		maxLenVResolution[0] = (vResolution[0] + " ");
	            	}
	            	if (((vResolution[1] + " " + vResolution[2] + " " + vResolution[3] + " ").length()) > maxLenVResolution[1].length()) {
	            		maxLenVResolution[1] = (vResolution[1] + " " + vResolution[2] + " " + vResolution[3] + " ");
	            	}
	            }
			}

		}

		Size size = mModel.getSize( MenuType.MENU_CAMERA );

		for(int i=1; i<length; i++) {
            boolean reuse = false;
            ItemData item = null;

            for( ItemData data: aListData ) {
                reuse = ( data!=null && data.paddingX == positionInParent[0] && data.iconResId==i );
                if( reuse ) {
                    item = data;
                    break;
                }
            }

            if( item==null ) item = new ItemData();

			String sizeStr;
			if(sizeTable[i][1] > 0) {
				if (isDisplay4XPictureSizeString()) {
					sizeStr = get4XPictureSizeString( sizeTable[i][2] );
				} else {
					sizeStr = res.getString(sizeTable[i][1]);
				}
                item.text = sizeStr;
                // A negative size position marks a row that cannot be selected. It is shown with
                // paddingY 8 and disabled.
                if (sizeTable[i][2] < 0) {
                    item.paddingY = 8;
                    item.enabled = false;
                } else {
                    item.paddingY = 6;
                    item.enabled = true;
                }

                item.iconResId = i;
                // defaultIndex is 1 for the row whose column 2 equals the current picture size
                // position and 0 for every other row. Rows with a zero string id are skipped and
                // get no item.
                item.defaultIndex = (size.enumPos == sizeTable[i][2]) ? 1 : 0;
                item.paddingX = positionInParent[0];
                item.labels = maxLenVResolution;
                if( !reuse ) aListData.add( item );
		    }

		}
	}

	/**
	 * Returns the option index that flips an on/off row. The three-argument loader fills a
	 * throwaway list and writes the current position into positionInParent[0]. When that position
	 * is 0, the last entry's index is returned; otherwise 0. With two entries, off (0) gives 1 and
	 * on (1) gives 0. Without a loader the list stays empty, and a caller's initial -1 gives 0.
	 */
	private int loadSubItemToggledValue(SettingViewType parentType, int[] positionInParent)
	{
		ArrayList<ItemEntry> data = new ArrayList<ItemEntry>();
		loadSubItemControl(parentType, data, positionInParent, null);
		int pos = (positionInParent[0]==0) ? data.size()-1 : 0;

		return pos;
	}

	/**
	 * Closes and disposes the sub list control and hides its layout; it does nothing when there is
	 * no sub control. The references themselves are dropped only by onDispatchSubSettingLayout.
	 */
	final void onDismissSubControl() {
		if ( null != mSubListControl ) {
			mSubListControl.closeControl();
			mSubListControl.onDispatch();

			if ( null != mSubSettingLayout ) {
				mSubSettingLayout.setVisibility(View.GONE);
			}
		}
    }

    /**
     * Full teardown of the sub popup. It dismisses the control, disposes the layout, removes the
     * layout and its children from the root, then drops both references so isSubSettingPopup
     * reports false.
     */
    private void onDispatchSubSettingLayout() {
		onDismissSubControl();
		if ( null != mSubSettingLayout ) {
			mSubSettingLayout.onDispatch();
			mRootView.removeView( mSubSettingLayout );
			Utility.removeChildViews( mSubSettingLayout );
		}

		mSubListControl = null;
		mSubSettingLayout = null;
    }

    /**
     * Builds on/off entries from a string array resource, each tagged with its position.
     * showIndex[0] gets the selected position: 1 when enabled, 0 otherwise. The array therefore
     * needs at least two entries for "on" to select a row.
     */
    private void loadFaceDetectionList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        // Position 1 of the on/off list means on, matching setFaceDetectionValue, which stores
        // value 1 as true.
        showIndex[0] = mParam.mFaceDetection ? 1 : 0;
    }

    private void loadVideoTouchAEList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        // Reads the video slot of mTAE, the slot setVideoTouchAEValue writes.
        showIndex[0] = mParam.mTAE[MenuType.MENU_VIDEO.ordinal()] ? 1 : 0;
    }

    private void loadTouchAEList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        // Reads the camera slot of mTAE, the slot setTouchAEValue writes.
        showIndex[0] = mParam.mTAE[MenuType.MENU_CAMERA.ordinal()] ? 1 : 0;
    }

    /**
     * The ItemData loaders below share one pattern. Each table row is read as [1] = string
     * resource id and [2] = option value. The item for a row is found by menu key (paddingX ==
     * showIndex[0]) and option value (iconResId), updated in place, and added only if missing.
     * Calling a loader twice therefore leaves one item per row. defaultIndex 1 marks the current
     * selection.
     */
    private void loadMeteringModeList(ArrayList<ItemData> resultList, int showIndex[]) {
        // Returns without adding rows when no metering mode is stored. iconResId holds each row's
        // metering value, which the tap path passes to setMeteringModeValue as an ordinal.
        ProConfig.MeteringMode meteringmode = mParam.mProConfig.meteringMode;
        if(meteringmode == null)
            return;
        int rows[][] = CameraParam.getResourceListByMenuType(mParam, MenuType.MENU_CAMERA, meteringmode);
        int j = 0;
        for(int k = rows.length; j < k; j++) {
            ItemData existing = null;
            ItemData item;
            for(Iterator iterator = resultList.iterator(); iterator.hasNext();) {
                ItemData candidate = (ItemData)iterator.next();
                if(candidate != null && candidate.paddingX == showIndex[0] && candidate.iconResId == rows[j][2]) {
                    existing = candidate;
                    break;
                }
            }

            item = existing;
            if(item == null)
                item = new ItemData();
            int rowValue = rows[j][2];
            String title = mContext.getResources().getString(rows[j][1]);
            item.text = title;
            item.iconResId = rowValue;
            item.enabled = true;
            item.defaultIndex = meteringmode.ordinal() != rowValue ? 0 : 1;
            item.paddingX = showIndex[0];
            item.paddingY = 6;
            if(existing == null)
                resultList.add(item);
        }

    }

    private void loadFocusModeList(ArrayList<ItemData> resultList, int showIndex[]) {
        // Does nothing without a current focus mode. iconResId holds each row's focus value, which
        // onMainItemClicked passes to setFocusModeValue as an index into FocusMode.values().
        FocusMode focusmode = mModel.getFocusMode();
        if(focusmode == null) {
            return;
        } else {
            int rows[][] = CameraParam.getResourceListByMenuType(mParam, MenuType.MENU_CAMERA, focusmode);
            int j = 0;
            for(int k = rows.length; j < k; j++) {
                ItemData existing = null;
                ItemData item;
                for(Iterator iterator = resultList.iterator(); iterator.hasNext();) {
                    ItemData candidate = (ItemData)iterator.next();
                    if(candidate != null && candidate.paddingX == showIndex[0] && candidate.iconResId == rows[j][2]) {
                        existing = candidate;
                        break;
                    }
                }

                // In defocus mode only smart AF is offered
                if(mModel.getMode() != Mode.DEFOCUS || FocusMode.FOCUS_SMART_AF.ordinal() == j) {
                    // This compares the row index j, not the row value rows[j][2], with the smart-AF
                    // ordinal. It relies on the table rows following FocusMode ordinal order.
                    // Skipped rows are neither added nor removed, so an item left from an earlier
                    // call stays as it was.
                    item = existing;
                    if(item == null)
                        item = new ItemData();
                    int rowValue = rows[j][2];
                    String title = mContext.getResources().getString(rows[j][1]);
                    item.text = title;
                    item.iconResId = rowValue;
                    item.enabled = true;
                    int selected;
                    if(focusmode.ordinal() == rowValue)
                        selected = 1;
                    else
                        selected = 0;
                    item.defaultIndex = selected;
                    item.paddingX = showIndex[0];
                    item.paddingY = 6;
                    if(existing == null)
                        resultList.add(item);
                }
            }

        }
    }

    private void loadGPSEnabledList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mGPSEnable ? 1 : 0;
    }

    private void loadSmartBrightnessList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mSmartBrightnessOn ? 1 : 0;
    }

    private void loadFlippedList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mFlippedOn ? 1 : 0;
    }

    private void loadTimeStampList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mTimeStampOn ? 1 : 0;
    }

    private void loadPromptZenCircleList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mPromptZenCircleOn ? 1 : 0;
    }

    private void loadRotateImageList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mRotateImageOn ? 1 : 0;
    }

    private void loadGradienterList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        // Reads isProSceneTouch(), the same value the main gradienter row shows.
        int selected;
        if(mModel.isProSceneTouch())
            selected = 1;
        else
            selected = 0;
        showIndex[0] = selected;
    }

    private void loadHistogramList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        // Reads isProSceneShutterOn(), the same value the main histogram row shows.
        int selected;
        if(mModel.isProSceneShutterOn())
            selected = 1;
        else
            selected = 0;
        showIndex[0] = selected;
    }

    private void loadShutterAnimationList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mShutterAnimationOn ? 1 : 0;
    }

    private void loadBurstReviewList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mBurstReviewOn ? 1 : 0;
    }

    private void loadVideoDigitalZoomList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        // Video and photo digital zoom both read the same mDigitalZoomEnabled flag, so both menus
        // always show the same state.
        showIndex[0] = mParam.mDigitalZoomEnabled ? 1 : 0;
    }

    private void loadDigitalZoomList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        // Shares mDigitalZoomEnabled with the video digital zoom loader.
        showIndex[0] = mParam.mDigitalZoomEnabled ? 1 : 0;
    }

    private void loadVideoRecordSoundList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mVideoRecordSoundOn ? 1 : 0;
    }

    private void loadShutterSoundList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        // Reads mShuttterSoundOn, the flag setShutterSoundValue writes.
        showIndex[0] = mParam.mShuttterSoundOn ? 1 : 0;
    }

    /**
     * Radio sub-items for the delay table, keyed by each row's delay value; the stored delay
     * ordinal selects its row.
     */
    private void loadDelayTimeList(ArrayList<ItemData> resultList, int showIndex[]) {
        int count = CameraParam.sDelayTimeList.length;
        Resources resources = mContext.getResources();
        for(int j = 0; j < count; j++) {
            ItemData existing = null;
            ItemData item;
            for(Iterator iterator = resultList.iterator(); iterator.hasNext();) {
                ItemData candidate = (ItemData)iterator.next();
                if(candidate != null && candidate.paddingX == showIndex[0] && candidate.iconResId == CameraParam.sDelayTimeList[j][2]) {
                    existing = candidate;
                    break;
                }
            }

            item = existing;
            if(item == null)
                item = new ItemData();
            item.text = resources.getString(CameraParam.sDelayTimeList[j][1]);
            item.iconResId = CameraParam.sDelayTimeList[j][2];
            item.enabled = true;
            item.defaultIndex = mParam.mDelayTime.ordinal() != CameraParam.sDelayTimeList[j][2] ? 0 : 1;
            item.paddingX = showIndex[0];
            item.paddingY = 6;
            if(existing == null)
                resultList.add(item);
        }

    }

    private void loadJpegQualityList(ArrayList<ItemData> resultList, int showIndex[]) {
        int count = CameraParam.sJpegQualityList.length;
        Resources resources = mContext.getResources();
        for(int j = 0; j < count; j++) {
            ItemData existing = null;
            ItemData item;
            for(Iterator iterator = resultList.iterator(); iterator.hasNext();) {
                ItemData candidate = (ItemData)iterator.next();
                if(candidate != null && candidate.paddingX == showIndex[0] && candidate.iconResId == CameraParam.sJpegQualityList[j][2]) {
                    existing = candidate;
                    break;
                }
            }

            item = existing;
            if(item == null)
                item = new ItemData();
            item.text = resources.getString(CameraParam.sJpegQualityList[j][1]);
            item.iconResId = CameraParam.sJpegQualityList[j][2];
            item.enabled = true;
            item.defaultIndex = mModel.getJpegQuality().ordinal() != CameraParam.sJpegQualityList[j][2] ? 0 : 1;
            item.paddingX = showIndex[0];
            item.paddingY = 6;
            if(existing == null)
                resultList.add(item);
        }

    }

    /**
     * Labels come from a different string array than the on/off loaders use. The selected position
     * is the interval ordinal, so the array order must follow TimeLapseInterval.
     */
    private void loadTimeLapseIntervaleList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0008);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mTimeLapseInterval.ordinal();
    }

    private void loadVideoStabilizerEnabledList(ArrayList<ItemEntry> list, int showIndex[], boolean showVisible[]) {
        String showNameList[] = mContext.getResources().getStringArray(0x7f0e0015);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        list.clear();
        for(int j = 0; j < count; j++)
            list.add(new ItemEntry(showNameList[j], j));

        showIndex[0] = mParam.mVideoStabilizerEnable ? 1 : 0;
    }

    private void loadEISList(ArrayList<ItemData> resultList, int showIndex[]) {
        int count = CameraParam.sEISList.length;
        Resources resources = mContext.getResources();
        for(int j = 0; j < count; j++) {
            ItemData existing = null;
            ItemData item;
            for(Iterator iterator = resultList.iterator(); iterator.hasNext();) {
                ItemData candidate = (ItemData)iterator.next();
                if(candidate != null && candidate.paddingX == showIndex[0] && candidate.iconResId == CameraParam.sEISList[j][2]) {
                    existing = candidate;
                    break;
                }
            }

            item = existing;
            if(item == null)
                item = new ItemData();
            item.text = resources.getString(CameraParam.sEISList[j][1]);
            item.iconResId = CameraParam.sEISList[j][2];
            item.enabled = true;
            // The selected row is the one whose value is 1 when the EIS setting is on and 0
            // otherwise. Rows with any other value are never selected.
            item.defaultIndex = (CameraModel.isEisAvailable() ? 1 : 0) == CameraParam.sEISList[j][2] ? 1 : 0;
            item.paddingX = showIndex[0];
            item.paddingY = 6;
            if(existing == null)
                resultList.add(item);
        }

    }

    /**
     * Builds checkbox sub-items from rows 1 to length-2 of the display type table, keyed by row
     * number. With DISPLAY_ALL every row is checked. Otherwise only the row whose number equals
     * the display type ordinal is checked, and none for DISPLAY_NONE; ordinal 2 checks row 2
     * alone.
     */
    private void loadDisplayTypeList(ArrayList<ItemData> resultList, int showIndex[]) {
        Resources resources = mContext.getResources();
        int rows[][] = CameraParam.sDisplayTypeList;
        int rowCount = rows.length;
        for(int k = 1; k < rowCount - 1; k++) {
            ItemData existing = null;
            ItemData item;
            for(Iterator iterator = resultList.iterator(); iterator.hasNext();) {
                ItemData candidate = (ItemData)iterator.next();
                if(candidate != null && candidate.paddingX == showIndex[0] && candidate.iconResId == k) {
                    existing = candidate;
                    break;
                }
            }

            item = existing;
            if(item == null)
                item = new ItemData();
            item.text = resources.getString(rows[k][1]);
            item.iconResId = k;
            item.enabled = true;
            int selected;
            if(mParam.mDisplayType == DisplayType.DISPLAY_ALL)
                selected = 1;
            else
            if(mParam.mDisplayType != DisplayType.DISPLAY_NONE && mParam.mDisplayType.ordinal() == k)
                selected = 1;
            else
                selected = 0;
            item.defaultIndex = selected;
            item.paddingX = showIndex[0];
            item.paddingY = 5;
            if(existing == null)
                resultList.add(item);
        }

    }

    private void loadVideoOptimizationList(ArrayList<ItemData> resultList, int showIndex[]) {
        int count = CameraParam.sVideoPreferenceList.length;
        Resources resources = mContext.getResources();
        for(int j = 0; j < count; j++) {
            ItemData existing = null;
            ItemData item;
            for(Iterator iterator = resultList.iterator(); iterator.hasNext();) {
                ItemData candidate = (ItemData)iterator.next();
                if(candidate != null && candidate.paddingX == showIndex[0] && candidate.iconResId == CameraParam.sVideoPreferenceList[j][2]) {
                    existing = candidate;
                    break;
                }
            }

            item = existing;
            if(item == null)
                item = new ItemData();
            item.text = resources.getString(CameraParam.sVideoPreferenceList[j][1]);
            item.iconResId = CameraParam.sVideoPreferenceList[j][2];
            item.enabled = true;
            item.defaultIndex = mModel.getVideoPreference().ordinal() != CameraParam.sVideoPreferenceList[j][2] ? 0 : 1;
            item.paddingX = showIndex[0];
            item.paddingY = 6;
            if(existing == null)
                resultList.add(item);
        }

    }

    /**
     * Builds radio sub-items for video quality, using the MMS list in MMS video mode. Rows are
     * keyed by row number, and rows with a zero string id get no item. A shared one-entry prefix
     * array holds the longest leading text: two words for labels of five or more words, one word
     * for labels of exactly four.
     */
    private void loadVideoResolutionList(ArrayList<ItemData> resultList, int showIndex[]) {
        int rows[][] = null;
        if(mModel.getMode() != Mode.MMS_VIDEO)
            rows = CameraParam.getResourceListByMenuType(mParam, MenuType.MENU_VIDEO, mModel.getSize(CameraModel.getMenuType()));
        else
            rows = mParam.getMmsVideoQualityList();
        int rowCount = rows.length;
        Resources resources = mContext.getResources();
        String labelPrefix[] = {
            ""
        };
        // Longest one- or two-word leading prefix among the resolution labels
        for(int k = 0; k < rowCount; k++)
            if(rows[k][1] > 0) {
                String words[] = resources.getString(rows[k][1]).split(" ");
                if(words.length >= 4)
                    if(words.length >= 5) {
                        if((words[0] + " " + words[1] + " ").length() > labelPrefix[0].length())
                            labelPrefix[0] = words[0] + " " + words[1] + " ";
                    } else
                    if((words[0] + " ").length() > labelPrefix[0].length())
                        labelPrefix[0] = words[0] + " ";
            }

        Size size = mModel.getSize(MenuType.MENU_VIDEO);
        for(int l = 0; l < rowCount; l++) {
            ItemData existing = null;
            ItemData item;
            for(Iterator iterator = resultList.iterator(); iterator.hasNext();) {
                ItemData candidate = (ItemData)iterator.next();
                if(candidate != null && candidate.paddingX == showIndex[0] && candidate.iconResId == l) {
                    existing = candidate;
                    break;
                }
            }

            item = existing;
            if(item == null)
                item = new ItemData();
            if(rows[l][1] > 0) {
                item.text = resources.getString(rows[l][1]);
                int rowValue = rows[l][2];
                // A negative size position marks a heading row, which gets type 8 and is disabled.
                if(rowValue < 0) {
                    item.paddingY = 8;
                    item.enabled = false;
                } else {
                    item.paddingY = 6;
                    item.enabled = true;
                }
                item.iconResId = l;
                int selected;
                if(size.enumPos == rowValue)
                    selected = 1;
                else
                    selected = 0;
                item.defaultIndex = selected;
                item.paddingX = showIndex[0];
                item.labels = labelPrefix;
                if(existing == null)
                    resultList.add(item);
            }
        }

    }

    /**
     * Three-argument form used when toggling. Entries come from shutter_mode_titles, and position
     * 1 is set when the touch shutter is active.
     */
    private void loadShutterModeList(ArrayList<ItemEntry> list,int[] showIndex,boolean[] showVisible) {
        String[] showNameList = mContext.getResources().getStringArray(R.array.shutter_mode_titles);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        else
            list.clear();

        for(int i=0;i<count;i++) {
            list.add(new ItemEntry(showNameList[i],i));
        }
        showIndex[0] = mModel.isShutterTouch()?1:0;

    }


	/**
	 * Two-argument form that fills radio sub-items from the on-tab titles, keyed by index. Without
	 * AF support, the row whose index equals the touch-shutter ordinal is skipped and only logged.
	 */
	private void loadShutterModeList(ArrayList<ItemData> resultList,int[] showIndex) {
        String[] showNameList = mContext.getResources().getStringArray(R.array.shutter_mode_titles_on_tab);
        int count = showNameList.length;
        for(int i=0;i<count;i++) {

            boolean isSave = false;
            ItemData item = null;
            if (CameraParam.sISPsupport_AF || (ShutterMode.SHUTTER_TOUCH.ordinal() != i))
            {
                // reuse the item already in the list for this tab and id, if any
                Iterator<ItemData> iter = resultList.iterator();
                while (iter.hasNext()) {
                    item = iter.next();
                    if (item != null && item.paddingX == showIndex[0] && item.iconResId == i) {
                        isSave = true;
                        break;
                    }
                }
                // After a full scan with no match, item still points at the last element of the
                // list. It must be cleared before a new item is created, or that unrelated item
                // would be overwritten.
                if (!isSave) {
                    item = null;
                }

                if (item == null) {
                    item = new ItemData();
                }
                item.text = showNameList[i];
                item.iconResId = i;
                item.enabled = true;
                item.defaultIndex = (mModel.getShutterMode().ordinal() == i) ? 1 : 0;
                item.paddingX = showIndex[0];
                item.paddingY = 6;
                if (!isSave) {
                    resultList.add(item);
                }
            }
            else
            {
                Log.d("CameraApp", "setting, tablet don't support touch shutter");
            }
        }
	}

	private void loadPreviewTimeList(ArrayList<ItemData> resultList,int[] showIndex) {
        int count = CameraParam.sPreviewTimeList.length;
        Resources res = mContext.getResources();
        for(int i=0;i<count;i++) {
            boolean isSave = false;
            ItemData item = null;
            Iterator<ItemData> iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == CameraParam.sPreviewTimeList[i][2]) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }

            if (item == null) {
                item = new ItemData();
            }

		   item.text = res.getString(CameraParam.sPreviewTimeList[i][1]);
		   item.iconResId = CameraParam.sPreviewTimeList[i][2];
		   item.enabled = true;
		   item.defaultIndex = (mParam.mPreviewTime.ordinal() == CameraParam.sPreviewTimeList[i][2]) ? 1 : 0;
		   item.paddingX = showIndex[0];
		   item.paddingY = 6;
		   if (!isSave) {
		      resultList.add(item);
		   }
        }
	}

    /**
     * Filters the burst options. While isEffectActive() is true, the fast and turbo rows are left
     * out, and turbo also needs turbo shutter support. Rows that are left out are neither added
     * nor removed, so an item from an earlier build stays in the list.
     */
    private void loadBurstOptionList(ArrayList<ItemData> resultList,int[] showIndex) {
        int count = CameraParam.sBurstList.length;
        Resources res = mContext.getResources();
        boolean isTouchShutter = mModel.isEffectActive();
        for(int i=0;i<count;i++) {
            boolean isSave = false;
            ItemData item = null;
            Iterator<ItemData> iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == CameraParam.sBurstList[i][2]) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }


            if ( ((!isTouchShutter || (CameraParam.sBurstList[i][2] != Burst.BURST_FAST.ordinal() && CameraParam.sBurstList[i][2] != Burst.BURST_TURBO.ordinal()))
                  && (CameraParam.sISPsupport_TurboShutter || (CameraParam.sBurstList[i][2] != Burst.BURST_TURBO.ordinal()))))
            {

                if (item == null) {
                    item = new ItemData();
                }

                item.text = res.getString(CameraParam.sBurstList[i][1]);
                item.iconResId = CameraParam.sBurstList[i][2];
                item.enabled = true;
                item.defaultIndex = (mModel.getBurstMode(true).ordinal() == CameraParam.sBurstList[i][2]) ? 1 : 0;
                item.paddingX = showIndex[0];
                item.paddingY = 6;
                if (!isSave) {
                    resultList.add(item);
                }
            }  

        }
    }

    /**
     * Variant with different filtering. While isEffectActive() is true, fast and turbo are left
     * out; otherwise slow is left out. In both cases turbo also needs turbo shutter support, so
     * with effects off and no turbo support every row except slow and turbo is shown.
     */
    private void loadZXBurstOptionList(ArrayList<ItemData> resultList,int[] showIndex) {
        int count = CameraParam.sBurstList.length;
        Resources res =mContext.getResources();
        boolean isTouchShutter = mModel.isEffectActive();
        for(int i=0;i<count;i++) {
            boolean isSave = false;
            ItemData item = null;
            Iterator<ItemData> iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == CameraParam.sBurstList[i][2]) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }

            if ( ((isTouchShutter && (CameraParam.sBurstList[i][2] != Burst.BURST_FAST.ordinal() && CameraParam.sBurstList[i][2] != Burst.BURST_TURBO.ordinal()))
                  || (!isTouchShutter && CameraParam.sBurstList[i][2] != Burst.BURST_SLOW.ordinal()))
                  && (CameraParam.sISPsupport_TurboShutter || (CameraParam.sBurstList[i][2] != Burst.BURST_TURBO.ordinal())))
            {

                if (item == null) {
                    item = new ItemData();
                }

                item.text = res.getString(CameraParam.sBurstList[i][1]);
                item.iconResId = CameraParam.sBurstList[i][2];
                item.enabled = true;
                item.defaultIndex = (mModel.getBurstMode(true).ordinal() == CameraParam.sBurstList[i][2]) ? 1 : 0;
                item.paddingX = showIndex[0];
                item.paddingY = 6;
                if (!isSave) {
                    resultList.add(item);
                }
            }  

        }
    }

    /**
     * Builds the tutorial sub-items with fixed ids: 0, 2 for voice command when supported, 3 for
     * the touch shutter, and 4 for the self shutter when the screen is not extra large. Each id's
     * cling page is recorded once in sTutorialMap; id 0 keeps whatever page CameraModel reported
     * on the first call.
     */
    private void loadTutorialList(ArrayList<ItemData> resultList,int[] showIndex) {
        Resources res = mContext.getResources();
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = res.getString(R.string.contents_tutorial_for_zsl_cam);
        // Type 0 makes these plain rows rather than radio options.
        item.paddingY = 0;
        item.enabled = true;
        item.iconResId = 0;

        // remember which cling page each tutorial entry opens
        if (!sTutorialMap.containsKey(item.iconResId)) {
            sTutorialMap.put(item.iconResId, CameraModel.getClingPage().ordinal());
        }

        item.paddingX = showIndex[0];

        if (!isSave) {
            resultList.add(item);
        }

        if (CameraCustomizeFeature.isSupportVoiceCommand()) {
            isSave = false;
            item = null;
            iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == 2) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }


            if (item == null) {
                item = new ItemData();
            }

            item.text = res.getString(R.string.contents_tutorial_for_voice_command);
            item.paddingY = 0;
            item.enabled = true;
            item.iconResId = 2;

            if (!sTutorialMap.containsKey(item.iconResId)) {
                sTutorialMap.put(item.iconResId, ClingPage.CLING_TUTORIAL_VOICE_COMMAND.ordinal());
            }

            item.paddingX = showIndex[0];

            if (!isSave) {
                resultList.add(item);
            }
        }

        isSave = false;
        item = null;
        iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == (3)) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.subtitle = res.getString(R.string.tutorial_dialog_title);
        item.text = res.getString(R.string.contents_tutorial_for_touch_shutter_zsl_cam);
        item.paddingY = 0;
        item.enabled = true;
        item.iconResId = 3;

        if (!sTutorialMap.containsKey(item.iconResId)) {
            sTutorialMap.put(item.iconResId, ClingPage.CLING_TUTORIAL_TOUCH_SHUTTER.ordinal());
        }

        item.paddingX = showIndex[0];

        if (!isSave) {
            resultList.add(item);
        }


        if (!CameraAppController.isScreenXLargeFlag()) {
            isSave = false;
            item = null;
            iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == (4)) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }


            if (item == null) {
                item = new ItemData();
            }

            item.subtitle = res.getString(R.string.tutorial_dialog_title);
            item.text = res.getString(R.string.contents_tutorial_for_self_cam_shutter);
            item.paddingY = 0;
            item.enabled = true;
            item.iconResId = 4;

            if (!sTutorialMap.containsKey(item.iconResId)) {
                sTutorialMap.put(item.iconResId, ClingPage.CLING_TUTORIAL_SELF_SHUTTER.ordinal());
            }

            item.paddingX = showIndex[0];

            if (!isSave) {
                resultList.add(item);
            }
        }
    }

    /**
     * One white-balance control item (type 3) with id 0 under the parent. It is enabled when
     * normal effects are allowed for the camera menu, and its defaultIndex is the camera
     * white-balance ordinal. setWBValue later updates every enabled type-3 item.
     */
    private void loadWBCameraList(ArrayList<ItemData> resultList,int[] showIndex) {
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.camera_wb_title);
        item.iconResId = 0;
        item.enabled = mModel.isEffectNormalAllowed(MenuType.MENU_CAMERA);
        item.defaultIndex = mModel.getWhiteBalance(MenuType.MENU_CAMERA).ordinal();
        item.paddingX = showIndex[0];
        item.paddingY = 3;
        if (!isSave) {
            resultList.add(item);
        }
    }

    /**
     * Same as the camera form, but reads the video menu values.
     */
    private void loadWBVideoList(ArrayList<ItemData> resultList,int[] showIndex) {
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.camera_wb_title);
        item.iconResId = 0;
        item.enabled = mModel.isEffectNormalAllowed(MenuType.MENU_VIDEO);
        item.defaultIndex = mModel.getWhiteBalance(MenuType.MENU_VIDEO).ordinal();
        item.paddingX = showIndex[0];
        item.paddingY = 3;
        if (!isSave) {
            resultList.add(item);
        }
    }


    /**
     * Three-argument ISO form: one entry for each ISO table row, valued by column 2, with the
     * current ISO ordinal as the selected index.
     */
    private void loadISOList(ArrayList<ItemEntry> list,int[] showIndex,boolean[] showVisible){
        Resources res =mContext.getResources();
        final int[][] sISOList = CameraParam.sISOList;
        final int count = sISOList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        else
            list.clear();
        for(int i=0;i<count;i++){
            list.add(new ItemEntry(res.getString((sISOList[i][1])),sISOList[i][2]));
        }
        showIndex[0] = mModel.getIso().ordinal();

    }




    /**
     * Two-argument ISO form: a single ISO control item (type 2). defaultIndex is the current ISO's
     * position among the ISO values the camera supports, which is the index setISOValue expects.
     * It is 0 when the item is disabled or the ISO is not found.
     */
    private void loadISOList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.camera_iso_title);
        item.iconResId = 0;
        item.enabled = (mModel.getIso() != null && mModel.isZoomOrAfOnly()) ;
        item.defaultIndex = 0;
        // the index is the position within the ISO values the camera supports
        if(item.enabled) {
            ISO iso = mModel.getIso();
            ISO[] supportISOList = CameraCustomizeFeature.getSupportISOList(mParam.mCameraId);
            for (int i=0;i<supportISOList.length;i++) {
                if(iso == supportISOList[i]) {
                    item.defaultIndex = i;
                    break;
                }
            }
        }

        item.paddingX = showIndex[0];
        item.paddingY = 2;
        if (!isSave) {
            resultList.add(item);
        }
    }

    /**
     * One EV control item (type 1) on a reversed scale. An EV found at position i gets
     * defaultIndex length - i, and widthHint is length - 1. With 13 range entries and the EV at
     * position 6, defaultIndex is 7, and setEVValue turns 7 back into sEVRange[13 - 7], the same
     * entry. With no match, defaultIndex keeps its earlier or zero value.
     */
    private void loadEVList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.camera_ev_title);
        item.iconResId = 0;
        item.enabled = true;
	 for(int i=0;i<CameraParam.sEVRange.length;i++){
            if (mModel.getEV() == CameraParam.sEVRange[i]){
                item.defaultIndex = CameraParam.sEVRange.length - i;
            }
        }
        item.widthHint = CameraParam.sEVRange.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 1;
        if (!isSave) {
            resultList.add(item);
        }

    }

    /**
     * Pro slider item (type 4) with a one-based position. The step found at index i gives
     * defaultIndex i + 1, and setProSaturationValue reads evSteps[position - 1]. widthHint is the
     * last step index.
     */
    private void loadProSaturationList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.pro_mode_iso_title);
        item.iconResId = 0;
        item.enabled = true;
	 for(int i=0;i<ProConfig.evSteps.length;i++){
	 	   if (mParam.mProConfig.saturation.equals(ProConfig.evSteps[i])){
                item.defaultIndex = i+1;
                break;
	 	   }
	 }
        item.widthHint = ProConfig.evSteps.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 4;
        if (!isSave) {
            resultList.add(item);
        }

    }

    /**
     * Same one-based slider mapping as saturation, for contrast.
     */
    private void loadProContrastList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.pro_mode_contrast_title);
        item.iconResId = 0;
        item.enabled = true;
	 for(int i=0;i<ProConfig.evSteps.length;i++){
	 	   if (mParam.mProConfig.contrast.equals(ProConfig.evSteps[i])){
                item.defaultIndex = i+1;
                break;
	 	   }
	 }
        item.widthHint = ProConfig.evSteps.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 4;
        if (!isSave) {
            resultList.add(item);
        }

    }

    /**
     * Same one-based slider mapping, for sharpness.
     */
    private void loadProSharpnessList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.pro_mode_sharpness_title);
        item.iconResId = 0;
        item.enabled = true;
	 for(int i=0;i<ProConfig.evSteps.length;i++){
	 	   if (mParam.mProConfig.sharpness.equals(ProConfig.evSteps[i])){
                item.defaultIndex = i+1;
                break;
	 	   }
	 }
        item.widthHint = ProConfig.evSteps.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 4;
        if (!isSave) {
            resultList.add(item);
        }

    }

    /**
     * Same one-based slider mapping, for denoise.
     */
    private void loadProDenoiseList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.pro_mode_denoise_title);
        item.iconResId = 0;
        item.enabled = true;
	 for(int i=0;i<ProConfig.evSteps.length;i++){
	 	   if (mParam.mProConfig.denoise.equals(ProConfig.evSteps[i])){
                item.defaultIndex = i+1;
                break;
	 	   }
	 }
        item.widthHint = ProConfig.evSteps.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 4;
        if (!isSave) {
            resultList.add(item);
        }

    }


    /**
     * Maps the chosen index to an ImageOptimizer. Without auto support, 1 means on and anything
     * else off. With detail support, column 2 of that detail table row is the ordinal. Otherwise
     * the index itself is the ordinal. When detail rows exist and the change turns the on state on
     * or off, the list is rebuilt with a new control.
     */
    private boolean setImageOptimizerValue(ItemEntry ie, int defaultIndex) {
        int tabRange = SettingListMenuLayout.tabPosition5;
        ImageOptimizer oldSetting = mModel.getImageOptimizer();
        ImageOptimizer newSetting;
        if (!mModel.isOptimizerAutoSupported()) {
            if (defaultIndex == 1) {
                newSetting = ImageOptimizer.Optimizer_ON;
            } else {
                newSetting = ImageOptimizer.Optimizer_OFF;
            }
        } else {
            if (CameraCustomizeFeature.isSupportOptimizerDetail()) {
                newSetting = ImageOptimizer.values()[CameraParam.sImageOptimizerList_Detail[defaultIndex][2]];
            } else {
                newSetting = ImageOptimizer.values()[defaultIndex];
            }
        }
        CameraModel.setImageOptimizer(newSetting);

        // the optimizer detail items show or hide with the ON setting, so the
        // expanded index of the SettingListMenuLayout is moved accordingly
        if (CameraCustomizeFeature.isSupportOptimizerDetail() == true
                && oldSetting != newSetting
                && (oldSetting == ImageOptimizer.Optimizer_ON || newSetting == ImageOptimizer.Optimizer_ON)) {
            // Switching off removes rows after the position in tabPosition5: an expanded row
            // within the next 12 positions collapses, and one further down moves up by 12.
            // Switching on moves an expanded row below that position down by 12. With tabPosition5
            // at 20, expanded 40 becomes 28 when switching off and 52 when switching on, while 25
            // becomes -1 when switching off.
            if (oldSetting == ImageOptimizer.Optimizer_ON) {
                if (SettingListMenuLayout.expandedIndex > tabRange
                        && SettingListMenuLayout.expandedIndex <= tabRange + 12) {
                    SettingListMenuLayout.expandedIndex = -1;
                } else if (SettingListMenuLayout.expandedIndex > tabRange + 12) {
                    SettingListMenuLayout.expandedIndex -= 12;
                }
            } else if (newSetting == ImageOptimizer.Optimizer_ON) {
                if (SettingListMenuLayout.expandedIndex > tabRange) {
                    SettingListMenuLayout.expandedIndex += 12;
                }
            }

            // The old control is disposed and mReload is set, so loadMainList creates a new
            // control and reapplies orientation only to the list layout.
            if (mMainListControl != null) {
                mMainListControl.onDispatch();
                mMainListControl = null;
            }

            mReload = true;
            loadMainList();
        }

        return true;
    }

    /**
     * Toggles the grid part of the display type and keeps the info part: INFO and ALL swap, and
     * NONE and GRID swap. The result depends only on the current type, and the method always
     * reports a change.
     */
    private boolean setDisplayTypeGridValue(ItemEntry ie, int defaultIndex) {
        DisplayType type = CameraModel.getDisplayType();
        switch (type) {
            case DISPLAY_INFO:
                mParam.mDisplayType = DisplayType.DISPLAY_ALL;
                break;

            case DISPLAY_NONE:
                mParam.mDisplayType = DisplayType.DISPLAY_GRID;
                break;

            case DISPLAY_ALL:
                mParam.mDisplayType = DisplayType.DISPLAY_INFO;
                break;

            case DISPLAY_GRID:
                mParam.mDisplayType = DisplayType.DISPLAY_NONE;
                break;
        }

        return true;
    }

    /**
     * Toggles the info part of the display type, keeping the grid part.
     *
     * @param ie           picked item entry
     * @param defaultIndex index from caller
     */
    private boolean setDisplayTypeInfoValue(ItemEntry ie, int defaultIndex) {
        DisplayType type = CameraModel.getDisplayType();
        switch (type) {
            case DISPLAY_INFO:
                mParam.mDisplayType = DisplayType.DISPLAY_NONE;
                break;

            case DISPLAY_NONE:
                mParam.mDisplayType = DisplayType.DISPLAY_INFO;
                break;

            case DISPLAY_ALL:
                mParam.mDisplayType = DisplayType.DISPLAY_GRID;
                break;

            case DISPLAY_GRID:
                mParam.mDisplayType = DisplayType.DISPLAY_ALL;
                break;

        }

        return true;
    }

    /**
     * WDR slider item. The int wdrLevel is turned into a string and compared with each step, and a
     * match at index i gives defaultIndex i + 1.
     */
    private void loadProWDRList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        ItemData tdata = null;
        boolean match = false;
        for (ItemData data : list) {
            if (data != null && data.paddingX == parentID[0] && data.iconResId == 0) {
                tdata = data;
                match = true;
                break;
            }
        }
        if (tdata == null) {
            tdata = new ItemData();
        }

        tdata.text = res.getString(2131231046);
        tdata.iconResId = 0;
        tdata.enabled = true;

        for (int i = 0; i < ProConfig.evSteps.length; i++) {
            if (String.valueOf(mParam.mProConfig.wdrLevel).equals(ProConfig.evSteps[i])) {
                tdata.defaultIndex = i + 1;
                break;
            }
        }
        tdata.widthHint = ProConfig.evSteps.length - 1;

        tdata.paddingX = parentID[0];
        tdata.paddingY = 4;
        if (match == false) {
            list.add(tdata);
        }
    }

    /**
     * Same one-based slider mapping, for detail enhance.
     */
    private void loadProDetailEnhance(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        ItemData tdata = null;
        boolean match = false;
        for (ItemData data : list) {
            if (data != null && data.paddingX == parentID[0] && data.iconResId == 0) {
                tdata = data;
                match = true;
                break;
            }
        }
        if (tdata == null) {
            tdata = new ItemData();
        }

        tdata.text = res.getString(2131231079);
        tdata.iconResId = 0;
        tdata.enabled = true;

        for (int i = 0; i < ProConfig.evSteps.length; i++) {
            if (mParam.mProConfig.detailEnhance.equals(ProConfig.evSteps[i])) {
                tdata.defaultIndex = i + 1;
                break;
            }
        }
        tdata.widthHint = ProConfig.evSteps.length - 1;

        tdata.paddingX = parentID[0];
        tdata.paddingY = 4;
        if (match == false) {
            list.add(tdata);
        }
    }

    /**
     * Radio sub-items from a string array, keyed and valued by array index. The stored ordinal
     * picks the checked row, so the array must follow PhysicalButtons order.
     */
    private void loadPhysicalButtons(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] physicalbuttons = res.getStringArray(2131623950);
        int count = physicalbuttons.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = physicalbuttons[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            tdata.defaultIndex = (mParam.physicalButtons.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    /**
     * Same index-keyed pattern for anti-banding; the array order must follow AntiBanding.
     */
    private void loadAntiBandingList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] antibandingtypes = res.getStringArray(2131623949);
        int count = antibandingtypes.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = antibandingtypes[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            tdata.defaultIndex = (mParam.mAntiBanding.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    /**
     * Same index-keyed pattern for the volume key; the array order must follow VolumeKey.
     */
    private void loadVolumeKeyList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] physicalbuttons = res.getStringArray(2131623951);
        int count = physicalbuttons.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = physicalbuttons[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            tdata.defaultIndex = (mParam.mVolumeKey.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    /**
     * On one device type, the power-saving labels go through the label helper before the rows are
     * built.
     */
    private void loadPowerSavingList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] powersavings = res.getStringArray(2131623947);
        if (Utility.isZt581klDevice()) {
            powersavings = getVerizonPowerSavingString(powersavings);
        }
        int count = powersavings.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = powersavings[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            tdata.defaultIndex = (mParam.mPowerSaving.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    /**
     * Same index-keyed pattern, with the checked row taken from CameraModel.getBeautyStyle().
     */
    private void loadBeautySettingStyleList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] beautySettingStyle = res.getStringArray(2131623956);
        int count = beautySettingStyle.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = beautySettingStyle[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            tdata.defaultIndex = (CameraModel.getBeautyStyle().ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    /**
     * Each save-to option, the first included, is enabled only when a micro card DCIM directory
     * exists.
     */
    private void loadSaveToList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] stringarray = res.getStringArray(2131623948);
        int count = stringarray.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = stringarray[i];
            tdata.iconResId = i;
            tdata.enabled = (CameraParam.getDirectoryDCIM(SaveTo.SAVETO_MICRO_CARD) != null);
            tdata.defaultIndex = (mParam.mSaveTo.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    /**
     * Builds one sub-item for each cloud that Utility reports available. A cloud table row is
     * enabled when its column 0 name is in that list, and the string array is read with the same
     * index, so the array must not be longer than the table. Rows whose column 4 equals the
     * ITEM_SETTINGCHECKBOX name become checkboxes reflecting mAutoUploadSetting; the others are
     * plain rows.
     */
    private void loadAutoUploadList(final ArrayList<ItemData> list, int[] parentID) {
        Log.e("CameraApp", "loadAutoUploadList");
        Resources res = mContext.getResources();
        String[] stringarray = res.getStringArray(2131623952);
        List<String> availableClouds = Utility.getAvailableClouds(mContext);
        boolean[] enableitems = new boolean[CameraParam.sAsusCloudList.length];
        for (int j = 0; j < CameraParam.sAsusCloudList.length; j++) {
            if (availableClouds.contains(CameraParam.sAsusCloudList[j][0])) {
                enableitems[j] = true;
            }
        }
        int count = stringarray.length;
        for (int i = 0; i < count; i++) {
            if (enableitems[i] == false) {
                continue;
            }

            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = stringarray[i];
            tdata.iconResId = i;
            tdata.enabled = true;

            tdata.paddingX = parentID[0];
            if (CameraParam.sAsusCloudList[i][4].equalsIgnoreCase(SettingItemType.ITEM_SETTINGCHECKBOX.toString())) {
                tdata.paddingY = 5;
                tdata.defaultIndex = mParam.mAutoUploadSetting[i] ? 1 : 0;
            } else {
                tdata.paddingY = 0;
            }
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    /**
     * Fills options only when auto optimization is supported; rows are keyed by the optimizer
     * value in column 2.
     */
    private void loadImageOptimizerList(final ArrayList<ItemData> list, int[] parentID) {
        if (mModel.isOptimizerAutoSupported()) {
            int count = CameraParam.sImageOptimizerList.length;
            final Resources res = mContext.getResources();
            for (int i = 0; i < count; i++) {
                ItemData tdata = null;
                boolean match = false;
                for (ItemData data : list) {
                    if (data != null && data.paddingX == parentID[0] && data.iconResId == CameraParam.sImageOptimizerList[i][2]) {
                        tdata = data;
                        match = true;
                        break;
                    }
                }
                if (tdata == null) {
                    tdata = new ItemData();
                }
                tdata.text = res.getString(CameraParam.sImageOptimizerList[i][1]);
                tdata.iconResId = CameraParam.sImageOptimizerList[i][2];
                tdata.enabled = true;
                tdata.defaultIndex = (mModel.getImageOptimizer().ordinal() == CameraParam.sImageOptimizerList[i][2]) ? 1 : 0;
                tdata.paddingX = parentID[0];
                tdata.paddingY = 6;
                if (match == false) {
                    list.add(tdata);
                }
            }
        }
    }

    /**
     * Returns without filling anything when auto optimization is supported, the same test that
     * chooses between the two optimizer rows. Otherwise it fills on/off entries and writes 1 into
     * parentID[0] when the optimizer is on.
     */
    private void loadSimpleImageOptimizerList(
            final ArrayList<ItemEntry> list, int[] parentID, boolean[] defaultValues) {
        // Only used when the model has no ISO support.
        if (mModel.isOptimizerAutoSupported()) {
            return;
        }

        Resources res = mContext.getResources();
        String[] values = res.getStringArray(2131623957);
        int count = values.length;

        // Create item entry list.
        ArrayList<ItemEntry> itemList = list;
        if (list == null) {
            itemList = new ArrayList<ItemEntry>();
        }

        itemList.clear();

        for (int i = 0; i < count; i++) {
            itemList.add(new ItemEntry(values[i], i));
        }

        // set the default value
        ImageOptimizer value = mModel.getImageOptimizer();
        parentID[0] = (value == ImageOptimizer.Optimizer_ON) ? 1 : 0;
    }

    /**
     * On/off entries for the floating shutter; parentID[0] gets 1 when it is enabled.
     */
    private void loadXFlashFloatingShutterList(
            final ArrayList<ItemEntry> list, int[] parentID, boolean[] defaultValues) {

        Resources res = mContext.getResources();
        String[] values = res.getStringArray(2131623957);
        int count = values.length;

        // Create item entry list.
        ArrayList<ItemEntry> itemList = list;
        if (list == null) {
            itemList = new ArrayList<ItemEntry>();
        }

        itemList.clear();

        for (int i = 0; i < count; i++) {
            itemList.add(new ItemEntry(values[i], i));
        }

        // set the default value
        parentID[0] = mParam.mXFlashFloatingShutterEnable ? 1 : 0;
    }

    /**
     * Finds the sWBList row whose column 2 equals the white-balance ordinal for the menu type and
     * returns its column-1 label, or null without a model. The current value must appear in the
     * table, because after an unsuccessful scan the index equals the table length.
     */
    private String getActiveWBString(Resources res, MenuType menuType) {
        String result = null;

        if (mModel != null) {
            int wbValue = mModel.getWhiteBalance(menuType).ordinal();
            int index = 0;
            int size = CameraParam.sWBList.length;
            while (index < size) {
                if (wbValue == CameraParam.sWBList[index][2]) {
                    break;
                }

                index++;
            }

            result = res.getString(CameraParam.sWBList[index][1]);
        }

        return result;
    }

    /**
     * Stores the white balance whose ordinal is defaultIndex when the index is not negative and
     * differs from the stored value. It then sets defaultIndex on every enabled type-3 item in the
     * main list and redraws. It returns whether the value changed.
     */
    private boolean setWBValue(ItemEntry ie, int defaultIndex) {
        boolean changed = false;

        if (mParam != null
                && mParam.mWB.ordinal() != defaultIndex
                && defaultIndex >= 0) {
            mParam.mWB = WhiteBalance.values()[defaultIndex];
            changed = true;
        }

        if (changed && mMainListControl != null) {
            ArrayList<?> items = mMainListControl.getItems();
            int num = items.size();
            for (int i = 0; i < num; i++) {
                ItemData itemData = (ItemData) items.get(i);
                if (itemData != null && itemData.paddingY == 3 && itemData.enabled) {
                    itemData.defaultIndex = defaultIndex;
                    mMainListControl.showControl();
                }
            }
        }
        return changed;
    }

    /**
     * Set time-lapse interval value
     *
     * @return true if value changed
     */
    private boolean setTimeLapseIntervalValue(ItemEntry ie, int defaultIndex) {
        boolean changed = false;
        if (mParam != null && mParam.mTimeLapseInterval.ordinal() != defaultIndex) {
            mParam.mTimeLapseInterval = TimeLapseInterval.values()[defaultIndex];
            changed = true;
        }
        return changed;
    }

    /**
     * defaultIndex is a position in the camera's supported ISO list, as loadISOList writes it.
     * Where ISO and EV cannot be combined, setting an ISO also resets EV to the middle range
     * entry, (length - 1) / 2, and moves the EV slider to length - middle. With 13 entries, middle
     * is 6 and the slider goes to 7, the position loadEVList gives that entry.
     */
    private boolean setISOValue(ItemEntry ie, int defaultIndex) {
        boolean changed = false;
        ISO isoValue = CameraCustomizeFeature.getSupportISOList(mParam.mCameraId)[defaultIndex];
        if (mParam != null && mModel.getIso() != isoValue) {
            mModel.setIso(isoValue);
            changed = true;

            if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                int middle = (CameraParam.sEVRange.length - 1) / 2;
                mModel.setEV((int) CameraParam.sEVRange[middle]);

                Resources res = mContext.getResources();
                String evFilter = res.getString(2131230995);
                ExpandableItemView itemView = null;
                // Finds the EV row by its title text, then the first cling slider after it, and
                // updates both the slider and the row's stored index.
                for (MenuItem2 item : mMainListControl.getSettingItems()) {
                    if (itemView == null && evFilter.equals(item.getText())) {
                        itemView = (ExpandableItemView) item;
                        continue;
                    }

                    if (itemView != null && item instanceof ClingSliderItem) {
                        int index = CameraParam.sEVRange.length - middle;
                        ClingSliderItem.setProgress(index);
                        ((ItemData) itemView.getItemData()).defaultIndex = index;
                        break;
                    }
                }
            }
        }
        return changed;
    }


    /**
     * The position is one-based, as loadProSaturationList writes it, so it must be at least 1.
     */
    private boolean setProSaturationValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.saturation = evStepStr;
        return true;
    }

    private boolean setProContrastValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.contrast = evStepStr;
        return true;
    }

    private boolean setProSharpnessValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.sharpness = evStepStr;
        return true;
    }

    private boolean setProDenoiseValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.denoise = evStepStr;
        return true;
    }

    /**
     * Writes the value that loadProWDRList reads back into its slider. wdrLevel is an int, so a
     * step keeps its whole part.
     */
    private boolean setProWDRValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.wdrLevel = (int) Float.parseFloat(evStepStr);
        return true;
    }

    private boolean setProDetailEnhance(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.detailEnhance = evStepStr;
        return true;
    }


    /**
     * value is the reversed slider position from loadEVList: position p selects sEVRange[length -
     * p], so p runs from 1 to length. Returns true when the converted value differs from
     * getCustomOrder(). Where ISO and EV cannot be combined, it first sets the ISO slider and the
     * stored ISO to auto.
     */
    private boolean setEVValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;
        value = (int) CameraParam.sEVRange[CameraParam.sEVRange.length - value];
        if (mModel.getCustomOrder() != value) {
            if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                resetIso_auto_and_ev = true;
            }
            // ISO and EV are incompatible here: fall back to auto ISO
            if (resetIso_auto_and_ev) {
                String isoString = mContext.getResources().getString(R.string.setting_list_iso_title);
                ExpandableItemView isoListItem = null;
                // Finds the ISO row by its title, then sets the first slider after it to the
                // ISO_AUTO ordinal.
                for (MenuItem2 menuItem : mMainListControl.getSettingItems()) {
                    if (isoListItem == null && isoString.equals(menuItem.getText())) {
                        isoListItem = (ExpandableItemView) menuItem;
                    } else if (isoListItem != null && menuItem instanceof SliderItem) {
                        int index = ISO.ISO_AUTO.ordinal();
                        ((SliderItem) menuItem).setIndex(index);
                        ((ItemData) isoListItem.getItemData()).defaultIndex = index;
                        break;
                    }
                }
                if (mParam != null) {
                    for (int i = 0; i < CameraParam.sCameraMINNum; i++) {
                        if (mParam.mISO != null) {
                            mParam.mISO = ISO.values()[ISO.ISO_AUTO.ordinal()];
                        }
                    }
                }
            }
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Reports whether value differs from the stored screen brightness, without storing it.
     */
    private boolean setScreenBrightnessValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam.mScreenBrightness != value) {
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Stores the delay whose ordinal is value; returns false when it is unchanged.
     */
    private boolean setDelayTimeValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.mDelayTime.ordinal() != value) {
            mParam.mDelayTime = DelayTime.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * The on/off setters share one rule: value 1 means on, and the result is true only when the
     * stored flag actually changed, so picking the current choice again causes no listener call.
     */
    private boolean setShutterSoundValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasShutterSound = value == 1; // index 1: enable shutter sound
        if (mParam != null && mParam.mShuttterSoundOn != hasShutterSound) {
            mParam.mShuttterSoundOn = hasShutterSound;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setVideoRecordSoundValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasRecordSound = value == 1; // index 1: enable record sound
        if (mParam != null && mParam.mVideoRecordSoundOn != hasRecordSound) {
            mParam.mVideoRecordSoundOn = hasRecordSound;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setDigitalZoomValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasDigitalZoom = value == 1; // index 1: enable digital zoom
        if (mParam != null && mParam.mDigitalZoomEnabled != hasDigitalZoom) {
            mParam.mDigitalZoomEnabled = hasDigitalZoom;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Shares mParam.mDigitalZoomEnabled with the photo setting, so toggling either one changes both.
     */
    private boolean setVideoDigitalZoomValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasDigitalZoom = value == 1; // index 1: enable digital zoom
        if (mParam != null && mParam.mDigitalZoomEnabled != hasDigitalZoom) {
            mParam.mDigitalZoomEnabled = hasDigitalZoom;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setSmartBrightnessValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasSmartBrightness = value == 1; // index 1: enable smart brightness
        if (mParam != null && mParam.mSmartBrightnessOn != hasSmartBrightness) {
            mParam.mSmartBrightnessOn = hasSmartBrightness;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setShutterAnimationValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasShutterAnimation = value == 1; // index 1: enable shutter animation
        if (mParam != null && mParam.mShutterAnimationOn != hasShutterAnimation) {
            mParam.mShutterAnimationOn = hasShutterAnimation;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setHistogramValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasHistogram = value == 1; // index 1: enable histogram
        if (mParam != null && mParam.mProConfig.histogram != hasHistogram) {
            mParam.mProConfig.histogram = hasHistogram;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setGradienterValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasGradienter = value == 1; // index 1: enable gradienter
        if (mParam != null && mParam.mProConfig.gradienter != hasGradienter) {
            mParam.mProConfig.gradienter = hasGradienter;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Unlike the other on/off setters, this one stores the flag without comparing, so it reports a
     * change whenever the parameters exist.
     */
    private boolean setFlippedValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasFlipped = value == 1; // index 1: flipped
        if (mParam != null) {
            mParam.mFlippedOn = hasFlipped;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setBurstReviewValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean isBurstReviewValue = value == 1; // index 1: enable burst review
        if (mParam != null && mParam.mBurstReviewOn != isBurstReviewValue) {
            mParam.mBurstReviewOn = isBurstReviewValue;
        } else {
            resetIso_auto_and_ev = false;
        }

        return resetIso_auto_and_ev;
    }

    private boolean setGPSEnableValue(ItemEntry entry, int value) {
        boolean gpsEnable = value == 1; // index 1: enable GPS
        boolean resetGps = true;
        if (mParam != null && mParam.mGPSEnable != gpsEnable) {
            mParam.mGPSEnable = gpsEnable;
        } else {
            resetGps = false;
        }

        return resetGps;
    }

    /**
     * value is a FocusMode ordinal, the iconResId the focus loader gave the tapped row.
     */
    private boolean setFocusModeValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null) {
            mParam.mFocusMode = FocusMode.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * value is a metering-mode ordinal, the iconResId the metering loader gave the tapped row.
     */
    private boolean setMeteringModeValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null) {
            mParam.mProConfig.meteringMode = ProConfig.MeteringMode.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * value indexes the video resolution options: the landscape quality list in pad landscape
     * mode, or the regular video options otherwise. Column 2 gives the size position. A negative
     * position, or no table, leaves the size unchanged and returns false; otherwise the result is
     * whatever setVideoSize returns.
     */
    private boolean setVideoResolutionValue(ItemEntry entry, int value) {
        boolean ret = false;
        if (mParam != null) {
            int res = -1;
            int[][] sizesOpt;

            if (CameraParam.sIsPadMode_LandscapeViewEanbled && mParam.mPadmodeLandscape) {
                sizesOpt = mParam.getVideoLandscapeQualityList();
            } else {
                sizesOpt = CameraParam.getResolutionOptions(mParam, MenuType.MENU_VIDEO,
                        mModel.getMenuSize(CameraModel.getMenuType()));
            }

            if (sizesOpt != null) {
                res = sizesOpt[value][2];
            }
            if (res >= 0) {
                ret = mModel.setVideoSize(res);
                mModel.getMenuSize(MenuType.MENU_VIDEO);
            }
        }
        return ret;
    }

    /**
     * Turning stabilization on while the video size position is below
     * sMaxVideoStabilizationResolutionEnumPos raises the size to that minimum. It also sends the
     * controller a message and highlights the matching option under the video-size row. For every
     * real change, the flag is stored and the list rebuilt.
     */
    private boolean setVideoStabilizerEnableValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;
        boolean newValue = value == 1;

        if (mParam != null && mParam.mVideoStabilizerEnable != newValue) {

            int videoResolution = mModel.getMenuSize(MenuType.MENU_VIDEO).enumPos;
            int videoStabilizationEnumPos = CameraParam.sMaxVideoStabilizationResolutionEnumPos;
            // stabilization needs at least this resolution: raise it and update the list
            if (newValue && videoResolution < videoStabilizationEnumPos) {
                Message message = Utility.obtainMessage(null, 2131231567, 0, 60);
                ControllerMessages.sendMessage(mController, message);
                mModel.setVideoSize(videoStabilizationEnumPos);
                ArrayList<MenuItem2> menuList = mMainListControl.getSettingItems();

                int[][] sizesOpt = (mModel.getMode() != Mode.MMS_VIDEO) ? CameraParam.getResolutionOptions(
                        mParam, MenuType.MENU_VIDEO, mModel.getMenuSize(CameraModel.getMenuType()))
                        : mParam.getMmsVideoQualityList();
                String videoResString = mContext.getResources().getString(R.string.setting_list_video_size_title);
                MenuItem2 mExpVideoListItem = null;
                // The video-size row is found by its title, and its options are the items whose
                // paddingX equals that row's id. Option i is compared with table row i, so those
                // items must be in table order.
                for (MenuItem2 item : menuList) {
                    if (item.getText().equals(videoResString)) {
                        mExpVideoListItem = item;
                        break;
                    }
                }
                ArrayList<MenuItem2> videoResItems = new ArrayList<MenuItem2>();
                for (MenuItem2 item : menuList) {
                    if (((ItemData) item.getItemData()).paddingX == mExpVideoListItem.getItemId()) {
                        videoResItems.add(item);
                    }
                }
                for (int i = 0; i < videoResItems.size(); ++i) {
                    ToggleItem videoResItem = (ToggleItem) videoResItems.get(i);
                    ItemData videoResItemData = (ItemData) videoResItem.getItemData();
                    videoResItemData.defaultIndex = (videoStabilizationEnumPos == sizesOpt[i][2]) ? 1 : 0;
                    videoResItem.setHighlighted(videoResItemData.defaultIndex == 1);
                }
            }
            mParam.mVideoStabilizerEnable = newValue;
            reloadMainList();
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setTouchAEValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean newValue = value == 1;

        if (mParam != null) {
            mParam.mTAE[MenuType.MENU_CAMERA.ordinal()] = newValue;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setVideoOptimizationValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean newValue = value == 1; // index 1: enable

        if (mParam != null) {
            mParam.mVideoOptimizationEnable = newValue;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setVideoTouchAEValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean newValue = value == 1; // index 1: enable

        if (mParam != null) {
            mParam.mTAE[MenuType.MENU_VIDEO.ordinal()] = newValue;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setFaceDetectionValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean newValue = value == 1; // index 1: enable

        if (mParam != null) {
            mParam.mFaceDetection = newValue;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Stores the shutter mode, then updates the live focus-mode row: enabled only with a normal
     * shutter, and set to the current focus ordinal. If the row becomes disabled while expanded,
     * it is collapsed, the shared expanded index is cleared and its option rows are hidden.
     */
    private boolean setShutterModeValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null) {
            mParam.mShutterMode = ShutterMode.values()[value];
            FocusMode mode = mModel.getFocusMode();
            Resources resources = mContext.getResources();
            boolean enability = mModel.isShutterNormal();
            String focusString = resources.getString(R.string.setting_list_focus_mode_title);
            ArrayList<MenuItem2> menuList = mMainListControl.getSettingItems();
            for (MenuItem2 item : menuList) {
                if (focusString.equals(item.getText())) {
                    item.setEnabled(enability);
                    ((ExpandableItemView) item).setSelectedIndex2(mode.ordinal());
                    if (!item.isEnabled() && ((ExpandableItemView) item).isExpanded()) {
                        ((ExpandableItemView) item).setExpanded(false);
                        SettingListMenuLayout.expandedIndex = -1;
                        for (MenuItem2 childItem : menuList) {
                            if (((ItemData) childItem.getItemData()).paddingX == item.getItemId()) {
                                childItem.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setEISValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean isEIS = value == 1;

        if (mParam != null) {
            mParam.mEIS = isEIS;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * value indexes the picture resolution options for the current mode. Column 2 gives the size
     * position, and a negative one leaves the size unchanged.
     */
    private boolean setResolutionValue(ItemEntry entry, int value) {
        boolean reload = false;

        if (mParam != null) {

            int res = -1;
            int[][] sizesOpt = CameraParam.getResolutionOptions(mParam, mModel.getMode());
            if (sizesOpt != null) {
                res = sizesOpt[value][2];
            }
            if (res >= 0) {
                reload = mModel.setPictureSize(res);
            }
        }

        return reload;
    }

    private boolean setJpegQualityValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.mJpegQuality.ordinal() != value) {
            mParam.mJpegQuality = JpegQuality.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setRotateImageValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean rotateImage = value == 1; // index 1: enable rotate image
        if (mParam != null && mParam.mRotateImageOn != rotateImage) {
            mParam.mRotateImageOn = rotateImage;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setPromptZenCircleValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasZensCircle = value == 1; // index 1: prompt zen circle
        if (mParam != null && mParam.mPromptZenCircleOn != hasZensCircle) {
            mParam.mPromptZenCircleOn = hasZensCircle;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setTimeStampValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean hasTimeStamp = value == 1; // index 1: enable time stamp
        if (mParam != null && mParam.mTimeStampOn != hasTimeStamp) {
            mParam.mTimeStampOn = hasTimeStamp;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setPreviewTimeListValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.mPreviewTime.ordinal() != value) {
            mParam.mPreviewTime = PreviewTime.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Sets the burst mode and turns the turbo shutter on only for BURST_TURBO. It then rebuilds
     * the list, because the resolution options can change; the option count from before the change
     * lets reloadResolutionList shift the expanded row. Returns true whenever the parameters
     * exist.
     */
    private boolean setBurstOptionValue(ItemEntry entry, int value) {
        boolean reload = false;

        if (mParam != null) {
            int length = CameraParam.getResolutionOptions(mParam, mModel.getMode()).length;
            CameraModel.setBurstMode(Burst.values()[value]);
            reload = (Burst.values()[value] == Burst.BURST_TURBO);
            CameraModel.setTurboShutterOn(reload);
            reloadResolutionList(length);
            reload = true;
        }

        return reload;
    }

    private boolean setZXBurstOptionValue(ItemEntry entry, int value) {
        boolean reload = false;

        if (mParam != null) {
            int length = CameraParam.getResolutionOptions(mParam, mModel.getMode()).length;
            CameraModel.setBurstMode(Burst.values()[value]);
            reload = (Burst.values()[value] == Burst.BURST_TURBO);
            CameraModel.setTurboShutterOn(reload);
            reloadResolutionList(length);
            reload = true;
        }

        return reload;
    }

    /**
     * Moves the shared expanded index by the change in the number of resolution options, then
     * rebuilds with a new control. With 8 options before, 6 after and an expanded index of 30, the
     * index becomes 28.
     */
    private void reloadResolutionList(int length) {
        // shift the expanded index by the change in the number of resolution options
        SettingListMenuLayout.expandedIndex = (CameraParam.getResolutionOptions(mParam, mModel.getMode()).length - length)
                + SettingListMenuLayout.expandedIndex;
        if (mMainListControl != null) {
            mMainListControl.onDispatch();
            mMainListControl = null;
        }
        mReload = true;
        loadMainList();
    }

    private boolean setAntiBandingValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.mAntiBanding.ordinal() != value) {
            mParam.mAntiBanding = AntiBanding.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setPhysicalButtons(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.physicalButtons.ordinal() != value) {
            mParam.physicalButtons = PhysicalButtons.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setVolumeKeyValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.mVolumeKey.ordinal() != value) {
            mParam.mVolumeKey = VolumeKey.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setBeautySettingStyleValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        // Set Beautify style
        if (CameraModel.getBeautyStyle().ordinal() != value) {
            CameraModel.setBeautyStyle(BeautySettingStyle.values()[value]);
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setPowerSavingValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.mPowerSaving.ordinal() != value) {
            mParam.mPowerSaving = PowerSaving.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Also tells the controller that the save location changed.
     */
    private boolean setSaveToValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.mSaveTo.ordinal() != value) {
            mParam.mSaveTo = SaveTo.values()[value];
            mController.notifySaveToChanged();
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * value is the cloud index from loadAutoUploadList, and each call flips that cloud's flag.
     */
    private boolean setAutoUploadValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        if (mParam != null) {
            mParam.mAutoUploadSetting[value] = !mParam.mAutoUploadSetting[value];
        } else {
            resetIso_auto_and_ev = false;
        }

        return resetIso_auto_and_ev;
    }

    /**
     * Returns true so that a tutorial tap goes on to report its page to the listener.
     */
    private boolean setTutorialValue(ItemEntry entry, int value) {
        return true;
    }

    private boolean setXFlashFloatingShutter(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean hasMenuFloatingShutter = value == 1;
        if (mParam != null) {
            mParam.mXFlashFloatingShutterEnable = hasMenuFloatingShutter;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Shows a dialog keyed by a string resource id, passing the resolved string and this view's
     * dialog callback. Returns false when there is no dialog helper.
     */
    private boolean showDialog(int id, String message, DialogControl.DialogStyle style) {
        boolean success = false;
        if (mDialog != null) {
            String idString = mContext.getString(id);
            mDialog.show(id, message, idString, style, mDialogCallback);
            success = true;
        }
        return success;
    }

    private boolean showDialog(int id, DialogControl.DialogStyle style) {
        return showDialog(id, null, style);
    }

    private void setAllFunctionDisable(boolean disable) {
        if (mMainListControl != null) {
            mMainListControl.setControlEnabled(!disable);
        }
    }

    /**
     * Hiding saves the border flags and the background and removes them from the panel. Showing
     * restores the borders, and restores the background only if the panel has none.
     */
    private void setListVisibility(int visibility) {
        if (mMainListControl != null) {
            mMainListControl.setControlVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            if (mSettingLayout instanceof BarMenuRelativeLayout) {
                BarMenuRelativeLayout bl = (BarMenuRelativeLayout) mSettingLayout;
                bl.setBorderTop(mBorderTop);
                bl.setBorderBottom(mBorderBottom);
            }
            if (mSettingLayout.getBackground() == null && mSettingBackground != null) {
                mSettingLayout.setBackgroundDrawable(mSettingBackground);
            }
        } else { // View.INVISIBLE or View.GONE
            if (mSettingLayout instanceof BarMenuRelativeLayout) {
                BarMenuRelativeLayout bl = (BarMenuRelativeLayout) mSettingLayout;
                mBorderTop = bl.isBorderTop();
                mBorderBottom = bl.isBorderBottom();
                bl.setBorderTop(false);
                bl.setBorderBottom(false);
            }
            mSettingBackground = mSettingLayout.getBackground();
            mSettingLayout.setBackgroundDrawable(null);
        }
    }

    /**
     * Dismisses and disposes the dialog, then re-enables and shows the list.
     */
    final void closeDialog() {
        if (mDialog != null) {
            mDialog.dismissDialog();
            mDialog.onDispatch();
        }
        setAllFunctionDisable(false);
        setListVisibility(View.VISIBLE);
    }

    /**
     * Calls the three-argument loader for the view type through reflection. Any failure, including
     * a missing method of that shape, is logged and not rethrown.
     */
    private void loadSubItemControl(SettingViewType viewType, ArrayList<ItemEntry> oList, int[] toggleValueResult, boolean[] isToggled)
	{
		if (sFunctionName_loadList[viewType.ordinal()].length() > 0)
		{
			try {
				Class<? extends SettingView> cls = SettingView.class;
				Method m = cls.getDeclaredMethod(sFunctionName_loadList[viewType.ordinal()], sMainMenuParamType);
				m.setAccessible(true);
				m.invoke(this, oList, toggleValueResult, isToggled);
			} catch (Exception e) {
				Log.e("CameraApp", "loadSubItemControl()", e);
			}
		}
	}

	/**
	 * Calls the two-argument ItemData loader, which appends or updates its option rows in the same
	 * list. A type whose loader has only the three-argument form fails the lookup; the error is
	 * logged and the row gets no options.
	 */
	private void loadSubItemListControl(SettingViewType viewType, ArrayList<ItemData> oList, int[] toggleValueResult)
	{
		if (sFunctionName_loadList[viewType.ordinal()].length() > 0)
		{
			try {
				Class<? extends SettingView> cls = SettingView.class;
				Method m = cls.getDeclaredMethod(sFunctionName_loadList[viewType.ordinal()], sExapndParamType);
				m.setAccessible(true);
				m.invoke(this, oList, toggleValueResult);
			} catch (Exception e) {
				Log.e("CameraApp", "loadSubItemControl()", e);
			}
		}
	}

	/**
	 * Restore default opens a confirmation dialog instead of calling a setter, and returns false.
	 * Otherwise the named setter runs through reflection, the change is logged through the
	 * controller, and the setter's Boolean result is returned. An empty name or any exception
	 * gives false.
	 */
	private boolean setSubItemValue(SettingViewType viewType, ItemEntry entry, int itemValue)
	{
		boolean isDone = false;
		if (viewType == SettingViewType.VIew_RestoreDefault)
		{
			showDialog(2131231222, DialogControl.DialogStyle.ID_OKCANCEL);
		}
		else if (sFunctionName_setValue[viewType.ordinal()].length() > 0)
		{
			try {
				Class<? extends SettingView> cls = SettingView.class;
				Method m = cls.getDeclaredMethod(sFunctionName_setValue[viewType.ordinal()], sSubMenuParamType);
				m.setAccessible(true);
				isDone = (Boolean) m.invoke(this, entry, itemValue);
				CameraAppController.sendSettingLog(mController, viewType, itemValue);
			} catch (Exception e) {
				Log.e("CameraApp", "setSubItemValue()", e);
			}
		}
		return isDone;
	}
	/**
	 * Handles a pick from a sub list adapter; the adapter id is the view ordinal.
	 */
	final void onSubItemClicked(View v, Object parent, View clickedView, int position, long id)
	{
		AdapterData adapter = (AdapterData) parent;

		ItemEntry entry = (ItemEntry) adapter.getItems().get(position);
		SettingViewType viewType = SettingViewType.values()[adapter.getAdapterId()];
		int resId = entry.iconResId;
		// An enabled entry gives 1 when its index is 0 and 0 otherwise, and a disabled entry
		// passes its iconResId; an enabled entry at index 0 therefore applies 1.
		int value = entry.enabled ? (entry.index == 0 ? 1 : 0) : resId;
		if (setSubItemValue(viewType, entry, value))
		{
			if (mSettingListener != null) {
				mSettingListener.onSettingViewChanged(viewType, entry.iconResId);
			}

			// On success, the listener hears about the change and the popup closes with a rebuild,
			// except for tutorial entries, where the popup stays open. On failure, the popup is
			// closed and the list rebuilt anyway.
			if (viewType != SettingViewType.View_Tutorial)
			{
				onDismissSubControl();
				reloadMainList();
			}
		}
		else
		{
			onDismissSubControl();
			reloadMainList();
		}
	}

	/**
	 * Handles touch input such as slider moves. For a sub-item, the parent ordinal in paddingX
	 * picks the setter and res is its value, and the list is rebuilt only when the setter reports
	 * a change. For a main row, only the optimizer applies res directly, and the list is always
	 * rebuilt.
	 */
	final void onMainItemTouched(View v, Object parent, View clickedView, int position, int res)
	{
		com.teltario.camera.component.ItemList adapter = (com.teltario.camera.component.ItemList) parent;
		com.teltario.camera.component.ItemData itemData = (com.teltario.camera.component.ItemData) adapter.getItems().get(position);

		// Sub-items keep their parent ordinal in paddingX and top-level rows keep their own
		// ordinal in iconResId, so in both cases itemId names the view type.
		int itemId = itemData.paddingX == -1 ? itemData.iconResId : itemData.paddingX;
		SettingViewType viewType = SettingViewType.values()[itemId];

		if (itemData.paddingX != -1)
		{	// Process sub-item value
			if (setSubItemValue(viewType, null, res))
			{
				if (mSettingListener != null) {
					mSettingListener.onSettingViewChanged(viewType, res);
				}
				reloadMainList();
			}
		}
		else
		{	// Process main-item value
			switch(viewType)
			{
				case View_ImageOptimizer:
					setImageOptimizerValue(null, res);
					if (mSettingListener != null) {
						mSettingListener.onSettingViewChanged(viewType, res);
					}
					CameraAppController.sendSettingLog(mController, viewType, res);
					break;
			}
			reloadMainList();
		}
	}

	/**
	 * Handles taps. Sub-item taps skip separators and the slider-type parents, and apply the
	 * tapped row's iconResId as the value. Main-row taps run row-specific actions or, for checkbox
	 * rows, flip the current state.
	 */
	final void onMainItemClicked(View v, Object parent, View clickedView, int position, long res)
	{
		com.teltario.camera.component.ItemList adapter = (com.teltario.camera.component.ItemList) parent;
		com.teltario.camera.component.ItemData itemData = (com.teltario.camera.component.ItemData) adapter.getItems().get(position);
		if (itemData.paddingX != -1)
		{	// Process sub-item value
			int itemId = itemData.iconResId;
			SettingViewType viewType = SettingViewType.values()[itemData.paddingX];
			if (v instanceof SettingListMenuLayout) {
				MenuItem2 item = ((SettingListMenuLayout)v).getComponents().get(position);
				if (item.isSeparator()) {
					return;
				}
			}

			if (isItemReceiveClickListener(viewType))
			{
				if (setSubItemValue(viewType, null, itemId))
				{
					// Tutorial items report the page mapped from the item id.
					if (viewType == SettingViewType.View_Tutorial) {
						itemId = sTutorialMap.get(itemId).intValue();
					}

					if (mSettingListener != null) {
						mSettingListener.onSettingViewChanged(viewType, itemId);
					}
					reloadMainList();
				}
			}
		}
		else
		{	// Process main-item value
			int itemId = itemData.iconResId;
			int[] oList = new int[1];
			oList[0] = -1;
			SettingViewType viewType = SettingViewType.values()[itemId];
			switch(viewType)
			{
				case VIew_RestoreDefault:
					showDialog(2131231222, DialogControl.DialogStyle.ID_OKCANCEL);
					break;
				case View_BeautySettingStyle: {
					SettingNotification.clearNotification(mContext, SettingViewType.View_BeautySettingStyle.toString());
					reloadMainList();
					break;
				}
				case View_X_Flash_Framework_Update:
				{
					Intent i = new Intent(mContext, FlashFwUpdateActivity.class);
					mContext.startActivity(i);
					break;
				}
				case View_Recommendation:{
					Intent i = new Intent(mContext, CameraRecommendApp.class);
					mContext.startActivity(i);
					SettingNotification.clearNotification(mContext, SettingViewType.View_Recommendation.toString());
					break;
				}
				case View_EncourageUs: {
					CameraAppController.sendSettingLog(mController, viewType, 0);
					showDialog(2131231249, mContext.getString(2131231263), DialogControl.DialogStyle.ID_RATECANCEL);
					SettingNotification.clearNotification(mContext, SettingViewType.View_EncourageUs.toString());
					break;
				}
				// When Utility.isCtaSecurityEnabled() is true and no permission has been saved, a
				// yes/no dialog is shown instead of the feedback launcher.
				case View_UserFeedback: {
					if (Utility.isCtaSecurityEnabled()){
						if (!getPermissionPref())
							showDialog(2131231553, mContext.getString(2131231552), DialogControl.DialogStyle.ID_YESNOCTA);
						else
							mUserfeedback = new com.teltario.camera.component.FeedbackLauncher(mContext);
					}
					else
						mUserfeedback = new com.teltario.camera.component.FeedbackLauncher(mContext);

					CameraAppController.sendSettingLog(mController, viewType, 0);
					break;
				}
				case View_SendReport:
					SettingNotification.clearNotification(mContext, SettingViewType.View_SendReport.toString());
					mSettingListener.onSettingViewChanged(viewType, 0L);
					break;
				case View_Tutorial:
					mSettingListener.onSettingViewChanged(viewType, CameraModel.getClingPage().ordinal());
					break;
				default:{
					// A checkbox item applies the value from loadSubItemToggledValue at once; an
					// expand item only redraws the list; any other type does nothing.
					if (itemData.paddingY == TYPE_ITEM_SETTINGCHECKBOX) {
						itemId = loadSubItemToggledValue(viewType, oList);
						SettingNotification.clearNotification(mContext, viewType.toString());
						if (setSubItemValue(viewType, null, itemId))
						{
							if (mSettingListener != null) {
								mSettingListener.onSettingViewChanged(viewType, itemId);
							}
							reloadMainList();
						}
					}
					else if (itemData.paddingY == TYPE_ITEM_EXPAND) {
						reloadMainList();
					}
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the current menu's rows into the control's own item list, then shows the panel
	 * again. It returns early before the control exists and after onDispatch.
	 */
	final void reloadMainList()
	{
		if ((mMainListControl == null)||(mSettingLayout == null))
			return;
		switch(this.mMenuType)
		{
			case MENU_CAMERA:
				loadStillSettingList((ArrayList) mMainListControl.getItems());
				break;
			case MENU_VIDEO:
				loadVideoSettingList((ArrayList) mMainListControl.getItems());
				break;
		}
		mSettingLayout.setVisibility(View.VISIBLE);
		mSettingLayout.requestLayout();
		SettingMenuControl control = mMainListControl;
		control.showControl();
    }

	/**
	 * Rows whose sub-items are changed by touch rather than tap; onMainItemClicked ignores taps on
	 * their sub-items.
	 */
	@Deprecated
	private boolean isItemReceiveClickListener(SettingViewType type) {
		boolean retVal = true;
		switch (type) {
			case View_ISO:
			case View_EV:
			case View_WB:
			case View_V_EV:
			case View_V_WB:
				retVal = false;
				break;
		}

		return retVal;
	}

	// Public functions
	public boolean isSettingDialogPopup(){
		return mDialog != null && mDialog.isVisible();
	}
	public boolean isSettingPopup()
	{
		// True while either the main panel or the sub popup is visible.
		return (mSettingLayout != null && mSettingLayout.getVisibility() == View.VISIBLE) || isSubSettingPopup();
	}
	public boolean isSubSettingPopup()
	{
		return (mSubSettingLayout != null && mSubSettingLayout.getVisibility() == View.VISIBLE);
	}

	@Override
	public void closeControl()
	{
		// Closing tears down any sub popup, clears the caller's focus, closes the dialog, closes
		// the list control and hides the panel. The panel stays attached to the root, so
		// showControl can bring it back.
		onDispatchSubSettingLayout();
		
		if (mCaller != null && mCaller instanceof OptionButton) {
			OptionButton setting = (OptionButton) mCaller;
			setting.setFocused(false);
		}

		if(mDialog != null){
			closeDialog();
		}

		if (mMainListControl != null) {
			mMainListControl.closeControl();
		}
		if (mSettingLayout != null) {
			mSettingLayout.setVisibility(View.GONE);
		}
		changeSettingIcon(false);
	}
	public View getCallerButton()
	{
		return mCaller;
	}
	public ViewGroup getControl() 
	{
		return (this.mSubSettingLayout != null) ? this.mSubSettingLayout : this.mSettingLayout;
	}
	/**
	 * Makes the panel visible again and marks the caller button focused; the list content is not
	 * rebuilt here.
	 */
	public void showControl()
	{
		if (mSettingLayout != null) {
			if (mCaller != null && mCaller instanceof OptionButton) {
				OptionButton setting = (OptionButton) mCaller;
				setting.setFocused(true);
				setting.invalidate();
			}

			mSettingLayout.setVisibility(View.VISIBLE);
		}
	}
	public boolean isControlShown()
	{
		return (mSettingLayout != null && mSettingLayout.getVisibility() == View.VISIBLE);
	}

	/**
	 * Creates the list control over the given layout and items, with the main listener receiving
	 * its actions.
	 */
	private SettingMenuControl getMainListControl(Activity activity, RelativeLayout settingLayout, ArrayList<ItemData> so)
    {
		SettingMenuControl control = new SettingMenuControl(activity, settingLayout, so);
		control.setActionListener(mMainListener);
		return control;
    }

	
	// [View.OnClickListener]
	@Override
	public void onClick(View v) {
			// Zone ids map to tab indices equal to the INDEX_TAB constants: XFlash 0, camera 1,
			// video 2, others 3, info 5.
			switch (v.getId()) {
			case R.id.setting_xflash_zone:
				mSettingListLayout.scrollToTabIndex(0);
				break;

			case R.id.setting_camera_zone:
				mSettingListLayout.scrollToTabIndex(1);
				break;

			case R.id.setting_video_zone:
				mSettingListLayout.scrollToTabIndex(2);
				break;

			case R.id.setting_others_zone:
				mSettingListLayout.scrollToTabIndex(3);
				break;

			case R.id.setting_info_zone:
				mSettingListLayout.scrollToTabIndex(5);
				break;
		}
	}
	// [View.OnClickListener]

	@Override
	public void onDispatch()
    {
		// The listener is cleared first, so nothing is reported while the views are torn down.
		// Afterwards the panel field is null, so reloadMainList and showControl do nothing.
		mSettingListener = null;

		if ((this.mRootView != null) && (this.mSettingLayout != null))
		{
			mSettingLayout.clearTouchInterceptor();
			Utility.removeChildViews(mSettingLayout);
			this.mRootView.removeView(this.mSettingLayout);
			this.mSettingLayout = null;	// Remove current 'top' layer from display stack
		}
		if (this.mMainListControl != null) {
			this.mMainListControl.onDispatch();
		}
		this.onDispatchSubSettingLayout();

		mModel.refreshPreview(true);

		if(mDialog != null){
			mDialog.dismissDialog();
			mDialog.onDispatch();
		}

		mDialog = null;
    }
	@Override
	public void onOrientationChange(int orientation) 
	{
		// Passes the orientation to the panel, the list, the sub popup and the dialog, each when
		// present and able to accept it.
		if (this.mSettingLayout != null) {
			if (this.mSettingLayout instanceof ComponentCallback) {
				mSettingLayout.onOrientationChange(orientation);
			}
			if (this.mSettingListLayout instanceof ComponentCallback) {
				mSettingListLayout.onOrientationChange(orientation);
			}
		}
		if ((this.mSubSettingLayout != null) && (this.mSubSettingLayout instanceof ComponentCallback)) {
			this.mSubSettingLayout.onOrientationChange(orientation);
		}
		if (this.mDialog != null) {
			mDialog.onOrientationChange(orientation);
		}
	}
	@Override
	public void onScreenSizeChange(int screenWidth, int screenHeight) {}

	public void closeSettingLeftBar(){
	}

	public void showSettingLeftBar(){
	}

	// Class private functions 
	private void changeSettingIcon(boolean selected)
	{
		// The option button's selected state follows whether the panel is open.
		if(mSettingOptionButton != null) {
			mSettingOptionButton.setSelected(selected);
		}
	}

	/**
	 * Clears every tab highlight, then colors the separator and tints and focuses the button of
	 * the chosen tab, and stores that tab as the current mode. The info zone, or the others zone
	 * without it, and the leftmost visible zone get their own backgrounds. INDEX_TAB_SETTING
	 * counts as camera; when the camera tab is hidden, only the video separator is colored and the
	 * mode is still stored as camera.
	 */
	private void switchTab(int tab) {
		if (mSettingInfoZone != null){
			mSettingInfoZone.setBackground(mContext.getResources().getDrawable(2130838121));
		}else{
			mSettingOthersZone.setBackground(mContext.getResources().getDrawable(2130838121));
		}

		resetSettingTabState();
		int seperatorLineColor = mContext.getResources().getColor(2131558491);
		
		if (isUsingXFlash())
			mSettingXFlashZone.setBackground(mContext.getResources().getDrawable(2130838119));
		else if (isNeedToHideCameraSettingTab())
			mSettingVideoZone.setBackground(mContext.getResources().getDrawable(2130838119));
		else
			mSettingCameraZone.setBackground(mContext.getResources().getDrawable(2130838119));
		switch (tab) {
			case INDEX_TAB_X_FLASH:
				mSettingXFlashSeperatorLine.setBackgroundColor(seperatorLineColor);
				mSettingXFlashButton.setTintColor(seperatorLineColor);
				mSettingXFlashButton.setFocused(true);
				mCurrentMode = INDEX_TAB_X_FLASH;
			break;

			case INDEX_TAB_CAMERA:
			case INDEX_TAB_SETTING:
				if (isNeedToHideCameraSettingTab()) {
					mSettingVideoSeperatorLine.setBackgroundColor(seperatorLineColor);
				} else {
					mSettingCameraSeperatorLine.setBackgroundColor(seperatorLineColor);
					mSettingCameraButton.setTintColor(seperatorLineColor);
					mSettingCameraButton.setFocused(true);
				}
				mCurrentMode = INDEX_TAB_CAMERA;
			break;

			case INDEX_TAB_VIDEO:
				mSettingVideoSeperatorLine.setBackgroundColor(seperatorLineColor);
				mSettingVideoButton.setTintColor(seperatorLineColor);
				mSettingVideoButton.setFocused(true);
				mCurrentMode = INDEX_TAB_VIDEO;
			    break;

			case INDEX_TAB_OTHER:
				mSettingOthersSeperatorLine.setBackgroundColor(seperatorLineColor);
				mSettingOthersButton.setTintColor(seperatorLineColor);
				mSettingOthersButton.setFocused(true);
				mCurrentMode = INDEX_TAB_OTHER;
		                break;

			case INDEX_TAB_INFO:
				mSettingInfoSeperatorLine.setBackgroundColor(seperatorLineColor);
				mSettingInfoButton.setTintColor(seperatorLineColor);
				mSettingInfoButton.setFocused(true);
				mCurrentMode = INDEX_TAB_INFO;
				break;
		}
	}

	/**
	 * Resets every separator to the default color and unfocuses every tab button.
	 */
	private void resetSettingTabState() {
		if (mSettingSeperatorLineList != null) {
			for (View v : mSettingSeperatorLineList) {
				v.setBackgroundColor(mContext.getResources().getColor(2131558493));
			}
		}

		mSettingXFlashButton.setFocused(false);

		mSettingCameraButton.setFocused(false);

		mSettingVideoButton.setFocused(false);

		mSettingOthersButton.setFocused(false);

		if (mSettingInfoButton != null){
			mSettingInfoButton.setFocused(false);
		}
	}

    /**
     * Applies the given visibility to the chosen tab's separator and hides the separators of the
     * other tabs.
     */
    private void changeSeperatorLineVisibility(int visible, int tab) {
		switch (tab) {
		     case INDEX_TAB_CAMERA:
		     case INDEX_TAB_SETTING:
		    	 mSettingCameraSeperatorLine.setVisibility(visible);
			     mSettingVideoSeperatorLine.setVisibility(View.GONE);
			     mSettingOthersSeperatorLine.setVisibility(View.GONE);
			    if (mSettingInfoSeperatorLine != null){
				     mSettingInfoSeperatorLine.setVisibility(View.GONE);
			    }
			    break;
		
		      case INDEX_TAB_VIDEO:
			     mSettingCameraSeperatorLine.setVisibility(View.GONE);
			     mSettingVideoSeperatorLine.setVisibility(visible);
			     mSettingOthersSeperatorLine.setVisibility(View.GONE);
			    if (mSettingInfoSeperatorLine != null){
				     mSettingInfoSeperatorLine.setVisibility(View.GONE);
			    }
			    break;
		
		      case INDEX_TAB_OTHER:
			     mSettingCameraSeperatorLine.setVisibility(View.GONE);
			     mSettingVideoSeperatorLine.setVisibility(View.GONE);
			     mSettingOthersSeperatorLine.setVisibility(visible);
			    if (mSettingInfoSeperatorLine != null){
				     mSettingInfoSeperatorLine.setVisibility(View.GONE);
			    }
				break;

		      case INDEX_TAB_INFO:
			     mSettingCameraSeperatorLine.setVisibility(View.GONE);
			     mSettingVideoSeperatorLine.setVisibility(View.GONE);
			     mSettingOthersSeperatorLine.setVisibility(View.GONE);
			     mSettingInfoSeperatorLine.setVisibility(visible);
			break;

		     default:
			     break;
		}
    }

    /**
     * Called by the list while it scrolls. A call for the tab that is already current is ignored,
     * so the highlight is redrawn only when the tab changes.
     */
    @Override
    public void changeTabIndex(int index) {
        if(index != mCurrentMode)
        {
        	switchTab(index);
        }
    }

	/**
	 * Returns false when no controller was supplied; otherwise asks CameraAppController.
	 */
	private boolean isUsingXFlash()
	{
		if(mController == null)
			return false;
		else
			return CameraAppController.isUsingXFlash();
	}

	/**
	 * Stores isPermit under the key permission. When isPermit equals the old value the old value
	 * is written back, otherwise isPermit is written, so the same value is stored either way.
	 * commit writes synchronously.
	 */
	final void setPermissionPref(boolean isPermit)
	{
		SharedPreferences permissionPref = mContext.getSharedPreferences("PermissionPrefs", Context.MODE_PRIVATE);
		boolean last_pref = permissionPref.getBoolean("permission", false);
		boolean new_pref = (last_pref == isPermit) ? last_pref : isPermit;

		SharedPreferences.Editor prefEditor = permissionPref.edit();
		prefEditor.putBoolean("permission", new_pref);
		prefEditor.commit();
	}

	/**
	 * Returns false when nothing has been stored yet.
	 */
	private boolean getPermissionPref()
	{
		SharedPreferences permissionPref = mContext.getSharedPreferences("PermissionPrefs", Context.MODE_PRIVATE);
		boolean pref = permissionPref.getBoolean("permission", false);

		return pref;
	}

	/**
	 * The 4x size strings are used in super-resolution mode, and in hi-light mode when hi-light
	 * with super resolution is supported.
	 */
	private boolean isDisplay4XPictureSizeString ()
	{
		boolean result = false;

		if (mModel != null) {
			Mode curMode = mModel.getMode();
			if ((Mode.HI_LIGHT == curMode && CameraCustomizeFeature.isSupportHiLightWithSR())
					|| Mode.SUPER_RESOLUTION == curMode)
				result = true;
		}

		return result;
	}

	/**
	 * Builds the label for a size twice as wide and twice as high as table entry index. The
	 * megapixel figure is width times height times 4, divided by 1,000,000, plus 1, so 3000 by
	 * 2250 gives 28M 6000 x 4500 (4:3). A column 3 of 0 gives (4:3); any other value gives (16:9).
	 */
	private String get4XPictureSizeString(int index) {
		int pictureWidth = CameraParam.sCameraSize[index][0];
		int pictureHeight = CameraParam.sCameraSize[index][1];
		
		int fourXPictureWidth = pictureWidth * pictureHeight * 4 ;
		int fourXPictureMegaPixel = fourXPictureWidth / 1000000 + 1;

		String formatSize = fourXPictureMegaPixel + "M " + pictureWidth * 2 + " x " + pictureHeight * 2 + " ";

		String resolution = CameraParam.sCameraSize[index][3] == 0 ? "(4:3)" : "(16:9)";
		formatSize += resolution;
	
		return formatSize;
	}
	
	/**
	 * Changes the label at the POWERSAVING_3MIN position in place, replacing every character 3
	 * with 2, and returns the same array; a null input returns null.
	 */
	private String[] getVerizonPowerSavingString (String[] val){
		if (val == null)
			return null;	
		
		val[PowerSaving.POWERSAVING_3MIN.ordinal()] 
				= val[PowerSaving.POWERSAVING_3MIN.ordinal()].replace('3', '2');
		
		return val;
	}
}
