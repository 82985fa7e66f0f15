/*
 * Builds and drives a two-level beauty panel: a main list with one entry per beauty feature, and a
 * sub control (a level slider or a row of colors) for the selected feature. Every value lives in
 * the shared CameraParam.mBeautyProp array taken from CameraModel; loadItem reads it for the main
 * list, the load*List methods fill the sub control, and the set*Value methods write it back. Those
 * load and set methods are reached by reflection through name tables indexed by BeautyViewType
 * ordinal, so the enum order, the name tables and sSettingIcons must stay aligned. Sub-control
 * taps and slides write the value, rebuild the main list and notify the BeautySettingCallback,
 * while first-use toasts are shown once per screen class and feature, or deferred while the panel
 * is hidden. onDispatch tears down the layout, both controls, the toast and the animation.
 */
package com.teltario.camera.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.DismissListener;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.PartyModeListener;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.PictureItemParams;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.component.ToastView;
import com.teltario.camera.config.BeautyProp;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.control.BeautyMenuControl;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.control.MenuActionListener;
import com.teltario.camera.control.PictureMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.AnimationUtil;
import com.teltario.camera.util.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The views it shows belong to mSettingLayout, placed in the parent passed to the constructor, not
 * to this FrameLayout's own children; IMenuControl lets a host show, close and dispose it like its
 * other menus.
 */
public class SettingBeautyView extends FrameLayout implements View.OnClickListener, PartyModeListener, ComponentCallback, IMenuControl {
    static final int MENU_OUTLIEN_WEIGHT = 1;
    /**
     * Parameter signature (ArrayList, int[], boolean[]) that getDeclaredMethod must match exactly
     * for every load*List method; if one of those methods changes a parameter type, the lookup
     * throws and loadSubItemControl only logs it.
     */
    static final Class<?>[] sMainMenuParamType = new Class[]{new ArrayList().getClass(), new int[1].getClass(), new boolean[1].getClass()};
    /**
     * Signature for the set*Value methods; Integer.TYPE is primitive int, so those methods must
     * take int rather than Integer or the lookup fails.
     */
    static final Class<?>[] sSubMenuParamType = new Class[]{new PictureItemParams().getClass(), Integer.TYPE};
    // Method names looked up by reflection, indexed by BeautyViewType ordinal
    protected static final String[] sFunctionName_setValue = new String[]{"setSoftSkinValue", "setSkinWhitenValue", "setBrushValue", "setBigEyeValue", "setSlenderCheckValue", "setSkinToneValue"};
    /**
     * Same ordinal indexing as sFunctionName_setValue, six entries covering every type before
     * View_End; each string must equal a declared method name exactly, as "loadSlenderCheek" does
     * at index 4.
     */
    protected static final String[] sFunctionName_loadList = new String[]{"loadSoftSkinList", "loadSkinWhitenList", "loadBrushList", "loadBigEyeList", "loadSlenderCheek", "loadSkinToneList"};
    /**
     * Icon resource per BeautyViewType ordinal, carried in PictureItemParams.gravity; loadItem
     * treats a gravity of zero or less as "omit this entry".
     */
    private static final int[] sSettingIcons = new int[]{2130837771, 2130837770, 2130837760, 2130837766, 2130837761, 2130837769};
    protected Activity mActivity = null;
    protected PictureMenuControl mMainListControl = null;
    protected MenuActionListener mMainListener;
    protected ToastView mActiveToast = null;
    protected View mCaller = null;
    /**
     * Display order of the main list. View_SlenderCheek is first and is never feature-gated in
     * loadItem, which is what lets the fallback in loadStillSettingList pick list entry 0 and name
     * View_SlenderCheek as the same item.
     */
    public final BeautyViewType[] mBeautyViewListOrder = new BeautyViewType[]{BeautyViewType.View_SlenderCheek, BeautyViewType.View_BigEye, BeautyViewType.View_SkinWhiten, BeautyViewType.View_SoftSkin, BeautyViewType.View_Brush, BeautyViewType.View_SkinTone};
    protected BeautySettingCallback mSettingListener = null;
    protected OptionButton mBtnReset = null;
    protected TextView mBtnResetText = null;
    /**
     * Type whose sub control opens first and that the reset button reloads; loadStillSettingList
     * replaces it with View_SlenderCheek when this type is not in the list on the device.
     */
    protected BeautyViewType mDefaultSubTypeList = BeautyViewType.View_SkinWhiten;
    protected AnimationUtil mAnimationUtil = null;
    /**
     * Gate for beauty toasts; when a toast cannot be shown, mLastShowToastType keeps its type so
     * checkLastShowToastType can replay it later.
     */
    protected boolean mShowToast = true;
    protected BeautyViewType mLastShowToastType = null;
    protected DismissListener mToastCallback = new ToastCallbackImpl(this);
    protected CameraParam mParam = null;
    protected RelativeLayout mSettingLayout = null;
    protected BarRelativeLayout mSettingBarLayout = null;
    protected StyleTextView mManualHintText = null;
    protected CameraModel mModel = null;
    /**
     * Only MENU_CAMERA builds a list; any other value leaves mMainListControl null and makes
     * onInit throw.
     */
    protected MenuType mMenuType = MenuType.MENU_CAMERA;
    /**
     * Rebuilt by loadSubItemList each time a different sub type is opened; the previous instance
     * is closed and dispatched first.
     */
    protected BeautyMenuControl mSubListControl = null;
    protected MenuActionListener mSubListener;
    protected ViewGroup mRootView = null;
    protected OptionButton mBtnYellow = null;

    /**
     * What a beauty setting tells the beauty camera views: the beauty item changed, the setting
     * was touched, a button was clicked.
     */
    public interface SettingBeautyViewListener {
        void onImmediateUpdate(BeautyViewType type);

        void onTouchSetting(android.view.MotionEvent event);

        void onButtonClick(View view);
    }

    /**
     * Ordinals index sFunctionName_setValue, sFunctionName_loadList and sSettingIcons, and are
     * stored as PictureItemParams.type and as the sub control's adapter id; View_End has no entry
     * in those tables.
     */
    public enum BeautyViewType {
        View_SoftSkin,
        View_SkinWhiten,
        View_Brush,
        View_BigEye,
        View_SlenderCheek,
        View_SkinTone,
        View_End
    }

    public SettingBeautyView(Activity activity, CameraModel model, ViewGroup parent, View caller) {
        super(activity);
        // Both listeners must exist before onInit, because building the main list attaches
        // mMainListener and building the sub control attaches mSubListener.
        this.mMainListener = new BeautyMainListener(this);
        this.mSubListener = new SubListListener(this);
        this.mActivity = activity;
        this.mModel = model;
        this.mCaller = caller;
        this.mParam = CameraModel.getParam();
        // A missing CameraParam or activity is rejected here, since loadItem and every setter read
        // mParam.
        if (this.mParam == null || this.mActivity == null) {
            throw new IllegalArgumentException();
        }
        // The menu type is read before onInit because loadMainList switches on it.
        MenuType menuType = CameraModel.getMenuType();
        this.mMenuType = menuType;
        onInit(parent);
    }

    public SettingBeautyView(Activity activity, CameraModel model, ViewGroup parent, View caller, OptionButton yellowBtn) {
        this(activity, model, parent, caller);
        // Assigned only after this(...) has already run onInit, so onInit's yellow-button margin
        // step sees null for this constructor; the margin is applied later by showControl.
        this.mBtnYellow = yellowBtn;
    }

    /**
     * Finds or inflates the panel layout, wires the reset button, positions the caller and yellow
     * buttons beside the bar, and builds the main list for mDefaultSubTypeList.
     */
    protected void onInit(ViewGroup parent) {
        this.mRootView = parent;
        this.mSettingLayout = (RelativeLayout) this.mRootView.findViewById(R.id.asus_setting_layout_beauty);
        // Reuses a beauty layout already present in the parent, so a second instance does not
        // inflate a duplicate.
        if (this.mSettingLayout == null) {
            this.mSettingLayout = (RelativeLayout) Utility.inflateLayoutWithId(this.mActivity, this.mRootView, 2130968603, 2131820828);
        }
        this.mSettingBarLayout = (BarRelativeLayout) this.mSettingLayout.findViewById(R.id.menu_bar_layout);
        this.mManualHintText = (StyleTextView) this.mSettingLayout.findViewById(R.id.menu_manual_hint_text);
        this.mManualHintText.setStyleEnabled(true);
        RelativeLayout buttonReset = (RelativeLayout) this.mSettingLayout.findViewById(R.id.asus_setting_item_reset);
        // The reset row is optional; without it no click reaches onClick.
        if (buttonReset != null) {
            buttonReset.setOnClickListener(this);
        }
        this.mBtnReset = (OptionButton) this.mSettingLayout.findViewById(R.id.asus_setting_item_reset_icon);
        this.mBtnResetText = (TextView) this.mSettingLayout.findViewById(R.id.asus_setting_item_reset_text);
        // Empty here; a subclass can override it to set margins before the caller button is
        // positioned.
        adjustMargin();
        // Pushes the caller button left by the bar's effective width plus a dimension resource so
        // it sits beside the bar instead of under it.
        if (this.mCaller != null && this.mCaller instanceof OptionButton) {
            this.mSettingBarLayout.requestLayout();
            int barWidth = this.mSettingBarLayout.getEffectiveWidth();
            int rightMargin = (int) this.mActivity.getResources().getDimension(2131361923) + barWidth;
            ((OptionButton) this.mCaller).adjustMargins(0, 0, rightMargin, 0);
        }
        if (this.mBtnYellow != null) {
            int rightMargin = this.mSettingBarLayout.getEffectiveWidth() + (int) this.mActivity.getResources().getDimension(2131361923);
            this.mBtnYellow.adjustMargins(0, 0, rightMargin, 0);
        }
        updateHintText("");
        float density = this.mActivity.getResources().getDisplayMetrics().density;
        // AnimationUtil gets the bar width in dp: for example, 240 px at density 3.0 gives 80.
        this.mAnimationUtil = new AnimationUtil(this.mActivity, this.mSettingLayout, (int) (((float) this.mSettingBarLayout.getEffectiveWidth()) / density), true);
        // Starting invisible means the first showSettingLayout(VISIBLE) sees a change and runs the
        // show animation.
        this.mSettingLayout.setVisibility(View.INVISIBLE);
        // This call is what creates mMainListControl; it stays null only when mMenuType is not
        // MENU_CAMERA.
        loadMainList(this.mDefaultSubTypeList);
        if (this.mMainListControl == null) {
            Log.e("CameraApp", "SettingView::onInit(), Error, invalid camera mode");
            throw new IllegalArgumentException();
        }
    }

    public void setSettingListener(BeautySettingCallback callback) {
        this.mSettingListener = callback;
    }

    public void setMenuControlListener(ControlCallback callback) {
    }

    /**
     * Only refreshes the preview; it always reports the press as handled and does not close the
     * panel.
     */
    public boolean onBackPressed() {
        this.mModel.refreshPreview(true);
        return true;
    }

    private void loadMainList(BeautyViewType forceTypeShow) {
        loadMainList(forceTypeShow, false);
    }

    private void loadMainList(BeautyViewType forceTypeShow, boolean updateSubItem) {
        switch (this.mMenuType) {
            case MENU_CAMERA:
                loadStillSettingList(forceTypeShow, updateSubItem);
                return;
            default:
                return;
        }
    }

    /**
     * Builds a main-list entry for a type from the current mParam values, or refills ret in place
     * when one is passed. Level types carry the range strings and their stored level. Brush and
     * skin tone carry the stored row index as value and that row's first column as color.
     * Unsupported optional features get gravity -1, so the method returns null and the caller
     * drops them.
     */
    private PictureItemParams loadItem(BeautyViewType type, PictureItemParams ret) {
        String[] items = null;
        int gravity = sSettingIcons[type.ordinal()];
        int value = 0;
        int color = -1;
        switch (type) {
            case View_SoftSkin:
                items = CameraParam.sBeautyLevelRangeString;
                value = this.mParam.mBeautyProp[BeautyProp.SkinLevel.ordinal()];
                break;
            case View_BigEye:
                items = CameraParam.sBeautyLevelRangeString;
                value = this.mParam.mBeautyProp[BeautyProp.EyeLevel.ordinal()];
                break;
            case View_SlenderCheek:
                items = CameraParam.sBeautyLevelRangeString;
                value = this.mParam.mBeautyProp[BeautyProp.SlenderLevel.ordinal()];
                break;
            case View_Brush:
                value = this.mParam.mBeautyProp[BeautyProp.BlushColor1.ordinal()];
                // value is a row index into sBrushColorList, so a stored value outside that
                // table's rows would throw here.
                color = CameraParam.sBrushColorList[value][0];
                break;
            case View_SkinTone:
                if (CameraCustomizeFeature.isSupportSkinTone()) {
                    value = this.mParam.mBeautyProp[BeautyProp.SkinToneBrightLevel.ordinal()];
                    color = CameraParam.sSkinToneColorList[value][0];
                    break;
                } else {
                    gravity = -1;
                    break;
                }
            case View_SkinWhiten:
                if (CameraCustomizeFeature.isSupportSkinWhiten()) {
                    items = CameraParam.sBeautyLevelRangeString;
                    value = this.mParam.mBeautyProp[BeautyProp.SkinWhitenLevel.ordinal()];
                    break;
                } else {
                    gravity = -1;
                    break;
                }
            default:
                break;
        }
        // Also reached by View_End, whose icon lookup above happens first.
        if (gravity <= 0) {
            return null;
        }
        if (ret == null) {
            ret = new PictureItemParams();
        }
        ret.gravity = gravity;
        // index -1 and enabled true are reset on every call, so an item refilled in place loses
        // whatever the list control had set there.
        ret.index = -1;
        ret.items = items;
        ret.type = type.ordinal();
        ret.enabled = true;
        ret.value = value;
        ret.color = color;
        return ret;
    }

    /**
     * Rebuilds every main-list entry in mBeautyViewListOrder, marks the entry whose type equals
     * forceTypeShow as selected, and takes its value to seed the sub control. Example:
     * forceTypeShow View_SkinWhiten on a device where isSupportSkinWhiten is false gets null from
     * loadItem, so defIdx stays -1 and the fallback selects View_SlenderCheek.
     */
    private void loadStillSettingList(BeautyViewType forceTypeShow, boolean updateSubItem) {
        int count = this.mBeautyViewListOrder.length;
        ArrayList<PictureItemParams> stillSettingItems = new ArrayList();
        int[] outputValue = new int[]{0};
        int defIdx = -1;
        for (int i = 0; i < count; i++) {
            PictureItemParams pictureItem = loadItem(this.mBeautyViewListOrder[i], null);
            if (pictureItem != null) {
                // type holds the ordinal, not the enum, hence the comparison with ordinal().
                if (pictureItem.type == forceTypeShow.ordinal()) {
                    // defIdx is the index in the order array, not the list position; it only
                    // serves as a found flag.
                    defIdx = i;
                    pictureItem.selected = true;
                    outputValue[0] = pictureItem.value;
                }
                stillSettingItems.add(pictureItem);
            }
        }
        if (defIdx < 0) {
            Log.v("CameraApp", "beauty tool, can't find default subType=" + forceTypeShow);
            // Entry 0 is always View_SlenderCheek, because it leads the order and loadItem never
            // drops it, which keeps this item and the forced type below in agreement.
            PictureItemParams item = stillSettingItems.get(0);
            item.selected = true;
            outputValue[0] = item.value;
            forceTypeShow = BeautyViewType.View_SlenderCheek;
            this.mDefaultSubTypeList = forceTypeShow;
        }
        // The first call creates the control; later calls push new items into the existing one so
        // it is not recreated.
        if (this.mMainListControl == null) {
            this.mMainListControl = getMainListControl(this.mActivity, this.mSettingLayout, stillSettingItems);
        } else {
            this.mMainListControl.updateItems(stillSettingItems);
        }
        // The sub control is loaded before both controls are shown, so the selected feature's
        // slider or color row appears with the main list.
        loadSubItemList(forceTypeShow, outputValue, updateSubItem);
        this.mMainListControl.showControl();
        showBeautyToast(forceTypeShow);
    }

    /**
     * Returns true when a sub control for subType is ready. If that type is already showing and
     * forceUpdateSubItem is set, the existing control is only refreshed; this keeps a slider alive
     * while it is being dragged. Otherwise the old control is always disposed, even when the new
     * one cannot be built.
     */
    private boolean loadSubItemList(BeautyViewType subType, int[] value, boolean forceUpdateSubItem) {
        if (this.mSubListControl != null && this.mSubListControl.getAdapterId() == subType.ordinal() && forceUpdateSubItem) {
            this.mSubListControl.refresh();
            return true;
        }
        ArrayList<PictureItemParams> settingItems = new ArrayList();
        loadSubItemControl(subType, settingItems, value, null);
        onDispatchSubSettingLayout();
        // value[0] stays negative when the reflective load did not run; onMainItemClicked seeds it
        // with -1 for this reason.
        if (value[0] < 0 || settingItems.size() <= 0) {
            return false;
        }
        // The adapter id stores the type ordinal, which onSubItemClicked and onSubItemSlide map
        // back to a BeautyViewType.
        this.mSubListControl = new BeautyMenuControl(this.mActivity, this.mSettingLayout, settingItems, subType.ordinal(), value[0]);
        this.mSubListControl.setActionListener(this.mSubListener);
        return true;
    }

    /**
     * Closes and dispatches the current sub control, then clears the field so the identity check
     * in loadSubItemList cannot match a disposed control.
     */
    private void onDispatchSubSettingLayout() {
        if (this.mSubListControl != null) {
            this.mSubListControl.closeControl();
            this.mSubListControl.onDispatch();
        }
        this.mSubListControl = null;
    }

    /**
     * Slider content for big eye: a single item whose value is an index into sBeautyLevelRange;
     * the hint shows the weight at that index, e.g. a stored level of 3 shows (int)
     * sBeautyLevelRange[3].
     */
    private void loadBigEyeList(ArrayList<PictureItemParams> output, int[] value, boolean[] configs) {
        if (output == null) {
            output = new ArrayList();
        }
        output.clear();
        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_BigEye.ordinal()];
        item.value = this.mParam.mBeautyProp[BeautyProp.EyeLevel.ordinal()];
        item.weights = CameraParam.sBeautyLevelRange;
        item.type = BeautyViewType.View_BigEye.ordinal();
        output.add(item);
        // Passed back through value so loadSubItemList can hand the current level to
        // BeautyMenuControl.
        value[0] = item.value;
        updateHintText(String.valueOf((int) item.weights[item.value]));
    }

    /**
     * Same slider layout as loadBigEyeList, reading and showing the slender level.
     */
    private void loadSlenderCheek(ArrayList<PictureItemParams> output, int[] value, boolean[] configs) {
        if (output == null) {
            output = new ArrayList();
        }
        output.clear();
        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_SlenderCheek.ordinal()];
        item.value = this.mParam.mBeautyProp[BeautyProp.SlenderLevel.ordinal()];
        item.weights = CameraParam.sBeautyLevelRange;
        item.type = BeautyViewType.View_SlenderCheek.ordinal();
        output.add(item);
        value[0] = item.value;
        updateHintText(String.valueOf((int) item.weights[item.value]));
    }

    /**
     * Same slider layout, reading and showing the soft-skin level.
     */
    private void loadSoftSkinList(ArrayList<PictureItemParams> output, int[] value, boolean[] configs) {
        if (output == null) {
            output = new ArrayList();
        }
        output.clear();
        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_SoftSkin.ordinal()];
        item.value = this.mParam.mBeautyProp[BeautyProp.SkinLevel.ordinal()];
        item.weights = CameraParam.sBeautyLevelRange;
        item.type = BeautyViewType.View_SoftSkin.ordinal();
        output.add(item);
        value[0] = item.value;
        updateHintText(String.valueOf((int) item.weights[item.value]));
    }

    /**
     * Color content for blush: one leading icon item, then one item per sBrushColorList row, with
     * type set to the row index. onSubItemClicked passes that index to setBrushValue.
     */
    private void loadBrushList(ArrayList<PictureItemParams> output, int[] value, boolean[] configs) {
        int listCount = CameraParam.sBrushColorList.length;
        if (output == null) {
            output = new ArrayList();
        }
        output.clear();
        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_Brush.ordinal()];
        item.type = BeautyViewType.View_Brush.ordinal();
        output.add(item);
        for (int i = 0; i < listCount; i++) {
            PictureItemParams colorItem = new PictureItemParams();
            colorItem.gravity = CameraParam.sBrushColorList[i][0];
            colorItem.type = i;
            output.add(colorItem);
        }
        value[0] = this.mParam.mBeautyProp[BeautyProp.BlushColor1.ordinal()];
        // Colors have no numeric level, so the hint is cleared.
        updateHintText("");
    }

    /**
     * Same slider layout, reading and showing the skin-whiten level; reached only when loadItem
     * listed the type, which needs isSupportSkinWhiten.
     */
    private void loadSkinWhitenList(ArrayList<PictureItemParams> output, int[] value, boolean[] configs) {
        if (output == null) {
            output = new ArrayList();
        }
        output.clear();
        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_SkinWhiten.ordinal()];
        item.value = this.mParam.mBeautyProp[BeautyProp.SkinWhitenLevel.ordinal()];
        item.weights = CameraParam.sBeautyLevelRange;
        item.type = BeautyViewType.View_SkinWhiten.ordinal();
        output.add(item);
        value[0] = item.value;
        updateHintText(String.valueOf((int) item.weights[item.value]));
    }

    /**
     * Color row layout like loadBrushList, driven by sSkinToneColorList and the stored skin-tone
     * index.
     */
    private void loadSkinToneList(ArrayList<PictureItemParams> output, int[] value, boolean[] configs) {
        int listCount = CameraParam.sSkinToneColorList.length;
        if (output == null) {
            output = new ArrayList();
        }
        output.clear();
        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_SkinTone.ordinal()];
        item.type = BeautyViewType.View_SkinTone.ordinal();
        output.add(item);
        for (int i = 0; i < listCount; i++) {
            PictureItemParams colorItem = new PictureItemParams();
            colorItem.gravity = CameraParam.sSkinToneColorList[i][0];
            colorItem.type = i;
            output.add(colorItem);
        }
        value[0] = this.mParam.mBeautyProp[BeautyProp.SkinToneBrightLevel.ordinal()];
        updateHintText("");
    }

    /**
     * Stores the slider index in the item and in EyeLevel, then shows the weight at that index; it
     * returns false only when mParam is null, and setSubItemValue passes that result on.
     */
    private boolean setBigEyeValue(PictureItemParams item, int value) {
        if (item != null) {
            item.value = value;
        }
        if (this.mParam == null) {
            return false;
        }
        this.mParam.mBeautyProp[BeautyProp.EyeLevel.ordinal()] = value;
        updateHintText(String.valueOf((int) item.weights[value]));
        return true;
    }

    /**
     * Same rule for SlenderLevel.
     */
    private boolean setSlenderCheckValue(PictureItemParams item, int value) {
        if (item != null) {
            item.value = value;
        }
        if (this.mParam == null) {
            return false;
        }
        this.mParam.mBeautyProp[BeautyProp.SlenderLevel.ordinal()] = value;
        updateHintText(String.valueOf((int) item.weights[value]));
        return true;
    }

    /**
     * Same rule for SkinLevel.
     */
    private boolean setSoftSkinValue(PictureItemParams item, int value) {
        if (item != null) {
            item.value = value;
        }
        if (this.mParam == null) {
            return false;
        }
        this.mParam.mBeautyProp[BeautyProp.SkinLevel.ordinal()] = value;
        updateHintText(String.valueOf((int) item.weights[value]));
        return true;
    }

    /**
     * color is a row index into sBrushColorList. Row 0 sets BlushLevel to sBeautyLevelRange[0],
     * and any other row sets it to sBeautyLevelRange[5]; for example, picking row 2 stores 2 in
     * BlushColor1 along with the level at index 5, so the range must have at least six entries.
     */
    private boolean setBrushValue(PictureItemParams item, int color) {
        if (this.mParam == null) {
            return false;
        }
        this.mParam.mBeautyProp[BeautyProp.BlushColor1.ordinal()] = color;
        item.color = CameraParam.sBrushColorList[color][0];
        if (color == 0) {
            this.mParam.mBeautyProp[BeautyProp.BlushLevel.ordinal()] = (int) CameraParam.sBeautyLevelRange[0];
        } else {
            this.mParam.mBeautyProp[BeautyProp.BlushLevel.ordinal()] = (int) CameraParam.sBeautyLevelRange[5];
        }
        updateHintText("");
        return true;
    }

    /**
     * Same slider rule for SkinWhitenLevel.
     */
    private boolean setSkinWhitenValue(PictureItemParams item, int value) {
        if (item != null) {
            item.value = value;
        }
        if (this.mParam == null) {
            return false;
        }
        this.mParam.mBeautyProp[BeautyProp.SkinWhitenLevel.ordinal()] = value;
        updateHintText(String.valueOf((int) item.weights[value]));
        return true;
    }

    /**
     * Stores the chosen row in SkinToneBrightLevel and puts that row's first column in the item's
     * color; no separate level is written.
     */
    private boolean setSkinToneValue(PictureItemParams item, int color) {
        if (this.mParam == null) {
            return false;
        }
        this.mParam.mBeautyProp[BeautyProp.SkinToneBrightLevel.ordinal()] = color;
        item.color = CameraParam.sSkinToneColorList[color][0];
        updateHintText("");
        return true;
    }

    /**
     * Refills an existing main-list entry from current values and requests layout so the change is
     * redrawn.
     */
    private void reloadMainItem(BeautyViewType subType, PictureItemParams srcItem) {
        if (this.mMainListControl != null) {
            loadItem(subType, srcItem);
            this.mSettingLayout.requestLayout();
        }
    }

    /**
     * Used by reset. It rebuilds the main list around subType from the values currently stored,
     * makes the panel visible and shows the list; no beauty value is changed here.
     */
    void reloadMainList(BeautyViewType subType) {
        if (this.mMainListControl != null) {
            loadMainList(subType);
            showSettingLayout(0);
            this.mSettingLayout.requestLayout();
            this.mMainListControl.showControl();
        }
    }

    /**
     * Does nothing when visibility would not change, so repeated calls do not restart the
     * animation. It also does nothing once onDispatch has cleared mAnimationUtil. Any value other
     * than VISIBLE hides the layout.
     */
    private void showSettingLayout(int visible) {
        if (this.mSettingLayout != null && this.mAnimationUtil != null && visible != this.mSettingLayout.getVisibility()) {
            this.mSettingLayout.setVisibility(visible);
            if (visible == View.VISIBLE) {
                // The caller button's selected state follows the panel's visibility in both
                // directions.
                if (!(this.mCaller == null || !(this.mCaller instanceof OptionButton))) {
                    ((OptionButton) this.mCaller).setSelected(true);
                }
                this.mAnimationUtil.startShowAnimation();
                return;
            }
            if (!(this.mCaller == null || !(this.mCaller instanceof OptionButton))) {
                ((OptionButton) this.mCaller).setSelected(false);
            }
            this.mAnimationUtil.startHideAnimation();
        }
    }

    /**
     * Calls the load*List method named for subType by reflection. Any failure, including an
     * exception thrown inside the invoked method (wrapped in InvocationTargetException), is only
     * logged, leaving output and value as they were.
     */
    private void loadSubItemControl(BeautyViewType subType, ArrayList<PictureItemParams> output, int[] value, boolean[] configs) {
        if (sFunctionName_loadList[subType.ordinal()].length() > 0) {
            try {
                Method loadListMethod = SettingBeautyView.class.getDeclaredMethod(sFunctionName_loadList[subType.ordinal()], sMainMenuParamType);
                loadListMethod.setAccessible(true);
                loadListMethod.invoke(this, new Object[]{output, value, configs});
            } catch (Exception e) {
                Log.e("CameraApp", "loadSubItemControl()", e);
            }
        }
    }

    /**
     * Calls the set*Value method named for subType and returns its result; a failed lookup or a
     * failure inside the setter is logged and reported as false, so callers skip the list rebuild
     * and the listener.
     */
    private boolean setSubItemValue(BeautyViewType subType, PictureItemParams item, int value) {
        String staticString = sFunctionName_setValue[subType.ordinal()];
        if (staticString.length() > 0) {
            try {
                Method setValueMethod = SettingBeautyView.class.getDeclaredMethod(staticString, sSubMenuParamType);
                setValueMethod.setAccessible(true);
                // The setter's primitive boolean comes back boxed and is unboxed here.
                return ((Boolean) setValueMethod.invoke(this, new Object[]{item, Integer.valueOf(value)})).booleanValue();
            } catch (Exception e) {
                Log.e("CameraApp", "setSubItemValue()", e);
            }
        }
        return false;
    }

    /**
     * In color rows, each item's type is its row index, so that index becomes the stored value;
     * e.g. tapping the row built with type 2 calls setBrushValue(item, 2).
     */
    final void onSubItemClicked(View v, Object menuControl, View iconView, int position, long id) {
        PictureItemAdapter controller = (PictureItemAdapter) menuControl;
        PictureItemParams menuItem = (PictureItemParams) controller.getItems().get(position);
        BeautyViewType subType = BeautyViewType.values()[controller.getAdapterId()];
        int value = menuItem.type;
        if (setSubItemValue(subType, menuItem, value)) {
            // Rebuilds only when the main list holds an entry of this type; passing true makes
            // loadSubItemList refresh the open sub control instead of replacing it.
            Iterator iterator = this.mMainListControl.getItems().iterator();
            while (iterator.hasNext()) {
                PictureItemParams stillItem = (PictureItemParams) iterator.next();
                if (stillItem != null && stillItem.type == subType.ordinal()) {
                    loadMainList(subType, true);
                    reloadMainItem(subType, stillItem);
                    break;
                }
            }
            if (this.mSettingListener != null) {
                // The listener is told only after a successful write.
                this.mSettingListener.onBeautyViewAction(subType);
            }
        }
    }

    /**
     * A slider control holds a single item, taken at index 0. The reported value is stored as the
     * level and used as an index into item.weights, so it must lie within that array.
     */
    final void onSubItemSlide(View v, Object menuControl, View item, int index, int percentage) {
        PictureItemAdapter controller = (PictureItemAdapter) menuControl;
        PictureItemParams menuItem = (PictureItemParams) controller.getItems().get(0);
        BeautyViewType subType = BeautyViewType.values()[controller.getAdapterId()];
        int value = percentage;
        if (setSubItemValue(subType, menuItem, value)) {
            Iterator iterator = this.mMainListControl.getItems().iterator();
            while (iterator.hasNext()) {
                PictureItemParams stillItem = (PictureItemParams) iterator.next();
                if (stillItem != null && stillItem.type == subType.ordinal()) {
                    loadMainList(subType, true);
                    reloadMainItem(subType, stillItem);
                    break;
                }
            }
            if (this.mSettingListener != null) {
                this.mSettingListener.onBeautyViewAction(subType);
            }
        }
    }

    final void onMainItemClicked(View v, Object menuControl, View iconView, int position, long id) {
        PictureItemAdapter controller = (PictureItemAdapter) menuControl;
        PictureItemParams menuItem = (PictureItemParams) controller.getItems().get(position);
        // Starts at -1 so loadSubItemList returns false when the reflective load leaves it
        // untouched.
        int[] value = new int[]{-1};
        BeautyViewType forceTypeShow = BeautyViewType.values()[menuItem.type];
        // Tapping the feature already shown only refreshes its control.
        if (!loadSubItemList(forceTypeShow, value, true) || this.mSubListControl == null) {
            Log.e("CameraApp", "setting, error, cannot load sub menu list=" + BeautyViewType.values()[menuItem.type]);
            return;
        }
        this.mSubListControl.showControl();
        this.mSettingLayout.requestLayout();
        showBeautyToast(forceTypeShow);
    }

    /**
     * Re-enabling can immediately replay a toast deferred while toasts were off.
     */
    public void setShowToastEnable(boolean show) {
        this.mShowToast = show;
        checkLastShowToastType();
    }

    /**
     * Replays the deferred toast only once the panel is visible and toasts are enabled.
     */
    protected void checkLastShowToastType() {
        if (this.mShowToast && this.mLastShowToastType != null && isControlShown()) {
            showBeautyToast(this.mLastShowToastType);
        }
    }

    /**
     * Shows a feature's hint toast the first time it is opened for each screen class. When toasts
     * are off or the panel is hidden, it records the type instead. Row 0 of mBeautyToastDismiss is
     * used when isScreenXLargeFlag is set, row 1 otherwise. Example: opening big eye on a screen
     * without the flag reads [1][EyeLevel]; if false, the toast shows and the flag becomes true,
     * so later openings only close any active toast.
     */
    protected void showBeautyToast(BeautyViewType subType) {
        int res = -1;
        if (this.mShowToast && isControlShown()) {
            // The pending type is cleared before showing, so checkLastShowToastType does not
            // replay it again.
            this.mLastShowToastType = null;
            int orientation = CameraAppController.isScreenXLargeFlag() ? 0 : 1;
            int toastFirstUsage = -1;
            switch (subType) {
                case View_SoftSkin:
                    toastFirstUsage = BeautyProp.SkinLevel.ordinal();
                    res = 2131231213;
                    break;
                case View_BigEye:
                    toastFirstUsage = BeautyProp.EyeLevel.ordinal();
                    res = 2131231212;
                    break;
                case View_SlenderCheek:
                    toastFirstUsage = BeautyProp.SlenderLevel.ordinal();
                    res = 2131231211;
                    break;
                case View_Brush:
                    // Brush uses the BlushLevel slot, not BlushColor1, for its first-use flag.
                    toastFirstUsage = BeautyProp.BlushLevel.ordinal();
                    res = 2131231214;
                    break;
                case View_SkinTone:
                    toastFirstUsage = BeautyProp.SkinToneBrightLevel.ordinal();
                    res = 2131231216;
                    break;
                case View_SkinWhiten:
                    toastFirstUsage = BeautyProp.SkinWhitenLevel.ordinal();
                    res = 2131231215;
                    break;
                default:
                    break;
            }
            if (toastFirstUsage >= 0 && res > 0) {
                if (!this.mParam.mBeautyToastDismiss[orientation][toastFirstUsage]) {
                    this.mActiveToast = ToastView.makeResToast(this.mActivity, res, 1, 17, this.mToastCallback);
                } else if (this.mActiveToast != null) {
                    this.mActiveToast.close();
                    this.mActiveToast = null;
                }
                // Set whether or not a toast was shown, which makes each toast a one-time event
                // for its slot.
                this.mParam.mBeautyToastDismiss[orientation][toastFirstUsage] = true;
                return;
            }
            return;
        }
        this.mLastShowToastType = subType;
    }

    public boolean isSettingPopup() {
        return this.mSettingLayout != null && this.mSettingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides both controls and the panel. The toast's pending dismissal is cancelled rather than
     * the toast being closed.
     */
    @Override
    public void closeControl() {
        if (this.mSubListControl != null) {
            this.mSubListControl.closeControl();
        }
        if (this.mMainListControl != null) {
            this.mMainListControl.closeControl();
        }
        if (this.mActiveToast != null) {
            this.mActiveToast.cancelDismiss();
        }
        // 8 is View.GONE; showSettingLayout runs the hide animation.
        showSettingLayout(8);
    }

    public View getCallerButton() {
        return this.mCaller;
    }

    public ViewGroup getControl() {
        return this.mSettingLayout;
    }

    public ViewGroup getBarControl() {
        return this.mSettingBarLayout;
    }

    /**
     * Re-applies the caller and yellow-button margins on every show, since the bar width may
     * differ from what onInit measured; the yellow button gets its margin only here when the
     * second constructor was used.
     */
    public void showControl() {
        if (this.mSettingLayout != null) {
            if (this.mCaller != null && this.mCaller instanceof OptionButton) {
                ((OptionButton) this.mCaller).setFocused(true);
                this.mSettingBarLayout.requestLayout();
                int barWidth = this.mSettingBarLayout.getEffectiveWidth();
                int rightMargin = (int) this.mActivity.getResources().getDimension(2131361923) + barWidth;
                ((OptionButton) this.mCaller).adjustMargins(0, 0, rightMargin, 0);
                this.mCaller.invalidate();
            }
            if (this.mBtnYellow != null) {
                int rightMargin = this.mSettingBarLayout.getEffectiveWidth() + (int) this.mActivity.getResources().getDimension(2131361923);
                this.mBtnYellow.adjustMargins(0, 0, rightMargin, 0);
                this.mBtnYellow.invalidate();
            }
            // 0 is View.VISIBLE.
            showSettingLayout(0);
        }
        if (this.mMainListControl != null) {
            this.mMainListControl.showControl();
        }
        if (this.mSubListControl != null) {
            this.mSubListControl.showControl();
        }
        // Runs after the panel is visible, so a toast deferred while it was hidden can now appear.
        checkLastShowToastType();
    }

    public boolean isControlShown() {
        return this.mSettingLayout != null && this.mSettingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Creates the main control and attaches mMainListener, which routes taps back to
     * onMainItemClicked.
     */
    private PictureMenuControl getMainListControl(Activity activity, RelativeLayout controlLayout, ArrayList<PictureItemParams> options) {
        PictureMenuControl menuControl = new PictureMenuControl(activity, controlLayout, options);
        menuControl.setActionListener(this.mMainListener);
        return menuControl;
    }

    /**
     * null becomes an empty string; requestLayout lets the text view resize for longer or shorter
     * text.
     */
    protected void updateHintText(String textContent) {
        if (this.mManualHintText != null) {
            this.mManualHintText.setText(textContent == null ? "" : textContent);
            this.mManualHintText.requestLayout();
            this.mManualHintText.postInvalidate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is notified before the list is rebuilt around mDefaultSubTypeList.
            case R.id.asus_setting_item_reset:
                if (this.mSettingListener != null) {
                    this.mSettingListener.onButtonClick(v);
                }
                reloadMainList(this.mDefaultSubTypeList);
                return;
            default:
                return;
        }
    }

    /**
     * Tears down in a fixed order. The listener is cleared first so teardown triggers no
     * callbacks; the layout is emptied and removed from the parent; both controls and the toast
     * are disposed. Clearing mAnimationUtil makes any later showSettingLayout call do nothing. The
     * preview is then refreshed, and the activity reference is released last.
     */
    @Override
    public void onDispatch() {
        this.mSettingListener = null;
        if (!(this.mRootView == null || this.mSettingLayout == null)) {
            Utility.removeChildViews(this.mSettingLayout);
            this.mRootView.removeView(this.mSettingLayout);
            this.mSettingLayout = null;
        }
        if (this.mSubListControl != null) {
            this.mSubListControl.onDispatch();
        }
        if (this.mMainListControl != null) {
            this.mMainListControl.onDispatch();
        }
        if (this.mActiveToast != null) {
            this.mActiveToast.close();
            this.mActiveToast = null;
        }
        if (this.mAnimationUtil != null) {
            this.mAnimationUtil.onDispatch();
            this.mAnimationUtil = null;
        }
        this.mModel.refreshPreview(true);
        this.mActivity = null;
    }

    @Override
    public void onOrientationChange(int orientation) {
        // Each child gets the rotation only if it implements ComponentCallback.
        if (!(this.mMainListControl == null || !(this.mMainListControl instanceof ComponentCallback) || this.mMainListControl == null || ((ComponentCallback) this.mMainListControl) == null)) {
            ((ComponentCallback) this.mMainListControl).onOrientationChange(orientation);
        }
        if (!(this.mSubListControl == null || !(this.mSubListControl instanceof ComponentCallback) || this.mSubListControl == null || ((ComponentCallback) this.mSubListControl) == null)) {
            ((ComponentCallback) this.mSubListControl).onOrientationChange(orientation);
        }
        if (this.mActiveToast != null) {
            this.mActiveToast.onOrientationChange(orientation);
        }
        if (!(this.mBtnReset == null || !(this.mBtnReset instanceof ComponentCallback) || this.mBtnReset == null || ((ComponentCallback) this.mBtnReset) == null)) {
            ((ComponentCallback) this.mBtnReset).onOrientationChange(orientation);
        }
        if (this.mBtnResetText != null) {
            if (!(this.mBtnResetText == null || !(this.mBtnResetText instanceof ComponentCallback) || this.mBtnResetText == null || ((ComponentCallback) this.mBtnResetText) == null)) {
                ((ComponentCallback) this.mBtnResetText).onOrientationChange(orientation);
            }
            // The reset label is VISIBLE only when Utility.isRotationAxisAligned(orientation)
            // holds, and GONE otherwise.
            this.mBtnResetText.setVisibility(Utility.isRotationAxisAligned(orientation) ? 0 : 8);
        }
        if (!(this.mManualHintText == null || !(this.mManualHintText instanceof ComponentCallback) || this.mManualHintText == null || ((ComponentCallback) this.mManualHintText) == null)) {
            ((ComponentCallback) this.mManualHintText).onOrientationChange(orientation);
        }
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    /**
     * Hook called from onInit before the caller button's margins are set; empty in this class.
     */
    protected void adjustMargin() {
    }

    @Override
    public void onPartyModeEnabled(boolean enabled) {
    }
}
