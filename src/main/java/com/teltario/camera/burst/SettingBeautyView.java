/*
 * Drives the beauty settings panel for burst images. It reuses or inflates a panel, builds a main
 * list of adjustment items from the shared BeautyParam values array, and opens a sub list control
 * for the selected item. Edits from the sub list go through setters found by reflection in name
 * tables indexed by BeautyViewType ordinal. They write into mParam.values, refresh the main list
 * item and ask the SettingListener to recompute and redraw. The toggle button shows or hides the
 * panel and the face overlay, whose per-page rectangles are kept in allPictureFaces and mapped
 * from image to screen coordinates. onDispatch nulls the activity, layouts and controls, so calls
 * made after it see null fields.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.DismissListener;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.PictureItemParams;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.component.ToastView;
import com.teltario.camera.control.BeautyMenuControl;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.MenuActionListener;
import com.teltario.camera.control.PictureMenuControl;
import com.teltario.camera.util.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Serves three roles: click handler for the toggle and reset buttons, receiver of orientation
 * callbacks that it forwards to child views, and a control lifecycle whose onDispatch releases
 * every view and control it holds.
 */
public class SettingBeautyView implements View.OnClickListener, ComponentCallback, ControlLifecycle {

    /**
     * Milliseconds for the slide of the settings holder, applied to both translate animations in
     * onInit.
     */
    private static final long TRANSLATE_ANIM_DURATION = 700;
    /**
     * Milliseconds for the alpha fade animations built in onInit.
     */
    private static final long FADE_IN_OUT_DURATION = 150;

    /**
     * Created once by loadStillSettingList and then refreshed in place through updateItems; onInit
     * throws if it is still null after the first load.
     */
    private PictureMenuControl mMainListControl = null;
    /**
     * Replaced each time loadSubItemList runs; the previous control is closed and dispatched
     * before a new one is built.
     */
    BeautyMenuControl mSubListControl = null;

    private FaceOverlayView mFaceView = null;
    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    /**
     * Its values array is indexed by BeautyParam.BeautyProp ordinals, and getBeautyProp hands out
     * that same array, so every setter here writes state that callers also read.
     */
    private BeautyParam mParam = null;
    private BarRelativeLayout mSelfieBeautyLayout = null;
    /**
     * Gets the beauty background colour while beauty is enabled and a zero colour otherwise.
     */
    private RelativeLayout mleftZone = null;
    RelativeLayout mSettingsLayout = null;
    /**
     * When this is an OptionButton, closeControl clears its focus.
     */
    private View mCaller = null;
    private OptionButton mSelfieBeautyBtn = null;
    private TextView mBtnResetText = null;

    /**
     * Parameter signature (ArrayList, int[], boolean[]) used to look up the load* methods by
     * reflection; erasure makes the first entry plain ArrayList.class, and a loader whose
     * parameters differ is not found and only logged.
     */
    static final Class<?>[] sMainMenuParamType = {
        new ArrayList<PictureItemParams>().getClass(), new int[1].getClass(),
        new boolean[1].getClass()
    };
    /**
     * Signature (PictureItemParams, int) for the set*Value methods; Integer.TYPE is the primitive
     * int, matching their int parameter rather than Integer.
     */
    static final Class<?>[] sSubMenuParamType = {new PictureItemParams().getClass(),
        Integer.TYPE
    };

    /**
     * When non-null, receives each orientation change.
     */
    protected ToastView mActiveToast = null;
    /**
     * Flipped by the toggle button; calculateFaceRect draws face rectangles only while it is true.
     */
    protected boolean mBeautyEnabled = false;
    /**
     * Set on every successful edit or reset and read-and-cleared by isBeautyFeatureUpdated;
     * starting true makes the first query report a change.
     */
    protected boolean mBeautyChanged = true;

    protected StyleTextView mManualHintText = null;

    private Activity mActivity = null;
    private ViewGroup mRootView = null;
    SettingListener mSettingListener = null;
    private BurstUtils mUtils = null;

    static final int MENU_OUTLIEN_WEIGHT = 1;

    /**
     * Slides the holder from its own position down by its full height; the show animation below
     * runs the same path in reverse.
     */
    TranslateAnimation mHideTranslateAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
    TranslateAnimation mShowTranslateAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    /**
     * Indexed by BeautyViewType ordinal, so the order must follow the enum declaration (SoftSkin,
     * SkinWhiten, Brush, BigEye, SlenderCheek), not the display order. Each string must equal a
     * declared method name exactly, because a mismatch only shows up as a logged exception.
     */
    private static final String[] sFunctionName_setValue = {
            "setSoftSkinValue","setSkinWhitenValue", "setBrushValue",
            "setBigEyeValue", "setSlenderCheckValue"
    };

    /**
     * Loader names, in the same ordinal order as the setter table and subject to the same
     * exact-name rule.
     */
    private static final String[] sFunctionName_loadList = {
            "loadSoftSkinList","loadSkinWhitenList", "loadBrushList",
            "loadBigEyeList", "loadSlenderCheek"
    };

    /**
     * Icon per menu ordinal. It also becomes the item's gravity value, and loadItem treats it as
     * the marker that keeps an item.
     */
    private static final int[] sSettingIcons = {
            R.drawable.asus_ic_beauty_skinsoft, R.drawable.asus_ic_beauty_skinwhiteback, R.drawable.asus_ic_beauty_rouge,
            R.drawable.asus_ic_beauty_eyesize, R.drawable.asus_ic_beauty_facemodify
    };

    /**
     * Display order of the main list. Its first entry becomes the default menu when whitening is
     * unsupported.
     */
    public final BeautyViewType mBeautyViewListOrder[] = {
            BeautyViewType.View_SlenderCheek, BeautyViewType.View_BigEye, BeautyViewType.View_SkinWhiten,
            BeautyViewType.View_SoftSkin,
            BeautyViewType.View_Brush
    };

    /**
     * Menu whose main item is marked selected and whose sub list opens on load; reloadMainItem
     * replaces it with the last edited menu, so a reset reopens that one.
     */
    BeautyViewType mDefaultSubTypeList = BeautyViewType.View_SkinWhiten;


    protected MenuActionListener mMainListener = new BeautyMainListListener(this);
    protected MenuActionListener mSubListener = new BeautySubListListener(this);
    protected DismissListener mToastCallback = new BeautyToastDismissListener(this);
    protected Animation.AnimationListener mSettingLayoutAnimationListener = new SettingLayoutAnimationListener(
            this);
    protected BurstMainPage mPhotoPage;
    protected BurstView mBurstView;

    /**
     * mPhotoPage.mUtils is read before the activity check, so a null PhotoPage fails with
     * NullPointerException before the IllegalArgumentException can be thrown.
     */
    public SettingBeautyView(Activity activity, ViewGroup root, View caller, BurstMainPage PhotoPage, BeautyParam param,BurstView BurstView) {
        mActivity = activity;
        mCaller = caller;

        mPhotoPage = PhotoPage;
        mUtils = mPhotoPage.mUtils;
        mBurstView = BurstView;

        mParam = param;

        if (mActivity == null) {
            throw (new IllegalArgumentException());
        }

        onInit(root);
    }

    private void onInit(ViewGroup root) {
        mRootView = root;

        // A holder already in the root means the panel was inflated earlier and is reused rather
        // than inflated again.
        mSettingsLayout = (RelativeLayout) mRootView.findViewById(R.id.beauty_settings_holder);

        if (mSettingsLayout == null) {

            // The holder is found again after inflation because it lives inside the newly inflated
            // panel.
            mSelfieBeautyLayout = (BarRelativeLayout) Utility.inflateLayout(mActivity, mRootView,
                    R.layout.beauty_seettings);

            // Anchor the beauty panel to the parent's left edge, offset by the bar inset
            int marginOfBarLayout = 95;
            if (mSelfieBeautyLayout instanceof BarRelativeLayout) {
                marginOfBarLayout = mSelfieBeautyLayout.getInsetStart();
            }

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mSelfieBeautyLayout
                    .getLayoutParams();
            // addRule with anchor 0 clears the right alignment so it cannot compete with the left
            // alignment set next.
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            param.rightMargin = 0;
            param.leftMargin = marginOfBarLayout;
            mSelfieBeautyLayout.requestLayout();

            mleftZone = (RelativeLayout) mRootView.findViewById(R.id.left_zone);
            mSettingsLayout = (RelativeLayout) mRootView.findViewById(R.id.beauty_settings_holder);
        } else {
            // The holder sits in the panel that beauty_seettings inflates.
            mSelfieBeautyLayout = (BarRelativeLayout) mSettingsLayout.getParent();
            mleftZone = (RelativeLayout) mRootView.findViewById(R.id.left_zone);
        }

        mManualHintText = (StyleTextView) mSettingsLayout.findViewById(R.id.manual_hint_text);

        // Starts with an empty hint; the sub list loaders fill it with the numeric weight of the
        // selected level.
        updateHintText("");

        mSelfieBeautyBtn = (OptionButton) mSelfieBeautyLayout.findViewById(R.id.button_selfie_beauty);
        if (mSelfieBeautyBtn != null) {
            mSelfieBeautyBtn.setOnClickListener(this);
        }

        View reset = mSelfieBeautyLayout.findViewById(R.id.beauty_reset_button);
        if (reset != null) {
            reset.setOnClickListener(this);
            mBtnResetText = (TextView)reset.findViewById(R.id.beauty_reset_text);
        }

        // Both translate animations report to the same listener.
        mHideTranslateAnimation.setDuration(TRANSLATE_ANIM_DURATION);
        mHideTranslateAnimation.setAnimationListener(mSettingLayoutAnimationListener);
        mShowTranslateAnimation.setDuration(TRANSLATE_ANIM_DURATION);
        mShowTranslateAnimation.setAnimationListener(mSettingLayoutAnimationListener);

        // loadItem drops the whitening item when whitening is unsupported, so the default falls
        // back to the first menu in display order, View_SlenderCheek.
        if (!mUtils.isSelfieBeautyWhitening()
                && mDefaultSubTypeList == BeautyViewType.View_SkinWhiten) {
            mDefaultSubTypeList = mBeautyViewListOrder[0];
        }

        loadMainList(mDefaultSubTypeList);
        if (mMainListControl == null) {
            Log.e("BurstViewer", "SettingView::onInit(), Error, invalid camera mode");
            throw (new IllegalArgumentException());
        }

        // Animation
        mFadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        mFadeOutAnim = new AlphaAnimation(1.0f, 0.0f);

        mFadeInAnim.setDuration(FADE_IN_OUT_DURATION);
        mFadeOutAnim.setDuration(FADE_IN_OUT_DURATION);

        // One slot per burst image, indexed by mPhotoPage.pageIndex. Entries stay null until
        // setBeautyFaceInfo fills them.
        allPictureFaces = new Camera.Face[mUtils.getImageCount()][];

        // mBeautyEnabled is still false here, so the panel starts with the slide-out animation, an
        // unchecked button and an unhighlighted zone.
        prepareSelfieBeautyButtonState();
    }

    /**
     * Enabling rebuilds the main list first, so each time the panel opens it shows the default
     * menu with current values. The button state and zone highlight then follow mBeautyEnabled.
     * Nothing happens when the toggle button is absent from the layout.
     */
    private void prepareSelfieBeautyButtonState() {
        if (mSelfieBeautyBtn != null) {
            if (mBeautyEnabled) {
                loadMainList(mDefaultSubTypeList);
            }
            showBeautyBarAnimation(mBeautyEnabled);

            mSelfieBeautyBtn.setChecked(mBeautyEnabled);

            highlightZone(mleftZone, mBeautyEnabled);
        }
    }

    /**
     * A failure reading the highlight colour is swallowed and leaves the background unchanged;
     * unhighlighting sets colour 0, which is fully transparent.
     */
    private void highlightZone(View view, boolean highlight) {
        if (view != null) {
            if (highlight) {
                try {
                    view.setBackgroundColor(mActivity.getResources().getColor(
                            R.color.beauty_zone_background));
                } catch (Exception e) {
                }
            } else {
                view.setBackgroundColor(0);
            }
        }
    }

    public void setSettingListener(SettingListener listener) {
        mSettingListener = listener;
    }

    public void setMenuControlListener(ControlCallback callback) {
    }

    private void loadMainList(BeautyViewType menuId) {
        loadStillSettingList(menuId);
    }

    /**
     * Builds a main list item for one menu, or refreshes existingItem in place when one is passed,
     * and returns null for a dropped item. Example: View_Brush with BlushColor1 = 2 gives level 2,
     * color = sBrushColorList[2][0] and no sub_items.
     */
    private PictureItemParams loadItem(BeautyViewType id, PictureItemParams existingItem) {
        String[] sub_items = null;
        int color = -1;
        int level = 0;

        // The group > 0 test below treats this icon id as present.
        int group = sSettingIcons[id.ordinal()];

        switch (id) {

        case View_SlenderCheek:
            level = mParam.values[BeautyParam.BeautyProp.SlenderLevel.ordinal()];
            sub_items = CameraParam.sBeautyLevelRangeString;
            break;
        case View_BigEye:
            level = mParam.values[BeautyParam.BeautyProp.EyeLevel.ordinal()];
            sub_items = CameraParam.sBeautyLevelRangeString;
            break;
        case View_SoftSkin:
            level = mParam.values[BeautyParam.BeautyProp.SkinLevel.ordinal()];
            sub_items = CameraParam.sBeautyLevelRangeString;
            break;
        case View_Brush:
            // For the brush menu the stored colour index serves as the level, and the swatch
            // colour comes from the first column of that colour row.
            level = mParam.values[BeautyParam.BeautyProp.BlushColor1.ordinal()];
            color = BeautyParam.sBrushColorList[level][0];
            break;
        case View_SkinWhiten:
            if (mUtils.isSelfieBeautyWhitening()) {
                level = mParam.values[BeautyParam.BeautyProp.SkinWhitenLevel.ordinal()];
                sub_items = BeautyParam.sBeautyLevelRangeString;
            } else {
                // A group of -1 makes the code below return null, so the whitening item is left
                // out of the list.
                group = -1;
            }
            break;
        case View_End:
        default:
            break;
        }
        PictureItemParams item = existingItem;
        if (group > 0) {
            if (item == null) {
                item = new PictureItemParams();
            }
            item.gravity = group;
            // typeId holds the enum ordinal, which onMainItemClicked turns back into a
            // BeautyViewType through values()[typeId].
            item.index = -1;
            item.items = sub_items;
            item.typeId = id.ordinal();
            item.enabled = true;
            item.level = level;
            item.color = color;
        } else {
            item = null;
        }
        return item;
    }

    /**
     * Builds the main items in display order, marks the default menu selected, creates or updates
     * the main control, then opens the default sub list. The level copied into currentSelection is
     * overwritten by the reflected loader, which reports the stored value from mParam.
     */
    private void loadStillSettingList(BeautyViewType defaultMenuId) {
        int listsize = mBeautyViewListOrder.length;
        ArrayList<PictureItemParams> list = new ArrayList<PictureItemParams>();

        // A one-element array serves as an out parameter that the reflected loaders can write
        // into.
        int[] currentSelection = {
            0
        };
        for (int i = 0; i < listsize; ++i) {
            PictureItemParams item = loadItem(mBeautyViewListOrder[i], null);
            if (item != null) {
                if (item.typeId == defaultMenuId.ordinal()) {
                    item.selected = true;
                    currentSelection[0] = item.level;
                }
                list.add(item);
            }
        }
        if (mMainListControl == null) {
            mMainListControl = getMainListControl(mActivity, mSettingsLayout, list);
        } else {
            mMainListControl.updateItems(list);
        }
        loadSubItemList(defaultMenuId, currentSelection);
        mMainListControl.showControl();
        if (mPhotoPage != null) {
            onOrientationChange();
        }
    }

    /**
     * Loads the menu's sub items and returns the opposite end of the list. Example: a brush list
     * of one header plus four colours with selection 0 returns 4; any nonzero selection returns 0.
     */
    private int loadSubItemToggledValue(BeautyViewType menuId,int[] currentSelection) {
        ArrayList<PictureItemParams> list = new ArrayList<PictureItemParams>();
        loadSubItemControl(menuId, list, currentSelection, null);
        int value = (currentSelection[0] == 0) ? (list.size() - 1) : 0;
        return value;
    }
    /**
     * The old sub control is dispatched even when the new one cannot be built. A control is
     * created only when the loader left a selection of zero or more and a non-empty list.
     * onMainItemClicked seeds -1, so a failed reflective load returns false.
     */
    private boolean loadSubItemList(BeautyViewType menuId, int[] currentSelection) {
        boolean Status = false;
        ArrayList<PictureItemParams> list = new ArrayList<PictureItemParams>();

        loadSubItemControl(menuId, list, currentSelection, null);

        onDispatchSubSettingLayout();

        if ((currentSelection[0] >= 0) && (list.size() > 0)) {
            mSubListControl = new BeautyMenuControl(mActivity, mSettingsLayout, list,
                    menuId.ordinal(), currentSelection[0]);
            mSubListControl.setActionListener(mSubListener);
            Status = true;
        }
        return Status;
    }

    /**
     * The reference is cleared after dispatch so later calls never touch a dispatched control.
     */
    private void onDispatchSubSettingLayout() {
        if (mSubListControl != null) {
            mSubListControl.closeControl();
            mSubListControl.onDispatch();
        }
        mSubListControl = null;
    }

    /**
     * The slider loaders each produce one item whose level indexes BeautyParam.sBeautyLevelRange.
     * Example: stored level 2 puts level 2 in currentSelection and shows (int)
     * sBeautyLevelRange[2] as the hint. enableLastItem is not read.
     */
    private void loadBigEyeList(ArrayList<PictureItemParams> list, int[] currentSelection,
            boolean[] enableLastItem) {

        if (list == null) {
            list = new ArrayList<PictureItemParams>();
        }
        list.clear();
        int level = mParam.values[BeautyParam.BeautyProp.EyeLevel.ordinal()];

        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_BigEye.ordinal()];
        item.level = level;
        item.weights = BeautyParam.sBeautyLevelRange;
        item.typeId = BeautyViewType.View_BigEye.ordinal();
        list.add(item);

        currentSelection[0] = item.level;
        updateHintText("" + (int) (item.weights[item.level]));

    }

    private void loadSlenderCheek(ArrayList<PictureItemParams> list, int[] currentSelection,
            boolean[] enableLastItem) {

        if (list == null) {
            list = new ArrayList<PictureItemParams>();
        }
        list.clear();
        int level = mParam.values[BeautyParam.BeautyProp.SlenderLevel.ordinal()];

        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_SlenderCheek.ordinal()];
        item.level = level;
        item.weights = BeautyParam.sBeautyLevelRange;
        item.typeId = BeautyViewType.View_SlenderCheek.ordinal();
        list.add(item);

        currentSelection[0] = item.level;
        updateHintText("" + (int) (item.weights[item.level]));
    }

    private void loadSoftSkinList(ArrayList<PictureItemParams> list, int[] currentSelection,
            boolean[] enableLastItem) {

        if (list == null) {
            list = new ArrayList<PictureItemParams>();
        }
        list.clear();
        int level = mParam.values[BeautyParam.BeautyProp.SkinLevel.ordinal()];

        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_SoftSkin.ordinal()];
        item.level = level;
        item.weights = BeautyParam.sBeautyLevelRange;
        item.typeId = BeautyViewType.View_SoftSkin.ordinal();
        list.add(item);

        currentSelection[0] = item.level;
        updateHintText("" + (int) (item.weights[item.level]));
    }

    /**
     * Index 0 is a header item and each colour follows with typeId equal to its colour index, so
     * list position p carries colour p - 1. The selection is the stored colour index, and the hint
     * is cleared because colours have no numeric weight.
     */
    private void loadBrushList(ArrayList<PictureItemParams> list, int[] currentSelection,
            boolean[] enableLastItem) {

        int color_size = BeautyParam.sBrushColorList.length;
        if (list == null) {
            list = new ArrayList<PictureItemParams>();
        }

        list.clear();
        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_Brush.ordinal()];
        item.typeId = BeautyViewType.View_Brush.ordinal();
        list.add(item);

        for (int i = 0; i < color_size; ++i) {
            PictureItemParams subitem = new PictureItemParams();
            subitem.gravity = BeautyParam.sBrushColorList[i][0];
            subitem.typeId = i;
            list.add(subitem);
        }

        currentSelection[0] = mParam.values[BeautyParam.BeautyProp.BlushColor1.ordinal()];
        updateHintText("");
    }

    private void loadSkinWhitenList(ArrayList<PictureItemParams> list, int[] currentSelection,
            boolean[] enableLastItem) {
        if (list == null) {
            list = new ArrayList<PictureItemParams>();
        }
        list.clear();

        int level = mParam.values[BeautyParam.BeautyProp.SkinWhitenLevel.ordinal()];
        PictureItemParams item = new PictureItemParams();
        item.gravity = sSettingIcons[BeautyViewType.View_SkinWhiten.ordinal()];
        item.level = level;
        item.weights = BeautyParam.sBeautyLevelRange;

        item.typeId = BeautyViewType.View_SkinWhiten.ordinal();

        list.add(item);

        currentSelection[0] = item.level;
        updateHintText("" + (int) (item.weights[item.level]));
    }

    /**
     * The slider setters update the item level, store the value in mParam.values and show the
     * matching weight. They return true when mParam exists. The hint step reads item.weights, so
     * item must be non-null and value a valid index into the weights.
     */
    private boolean setBigEyeValue(PictureItemParams item, int value) {
        boolean Status = false;
        if (item != null) {
            item.level = value;
        }
        if (mParam != null) {
            mParam.values[BeautyParam.BeautyProp.EyeLevel.ordinal()] = value;
            updateHintText("" + (int) (item.weights[value]));
            Status = true;
        }
        return Status;
    }

    private boolean setSlenderCheckValue(PictureItemParams item, int value) {
        boolean Status = false;
        if (item != null) {
            item.level = value;
        }
        if (mParam != null) {
            mParam.values[BeautyParam.BeautyProp.SlenderLevel.ordinal()] = value;
            updateHintText("" + (int) (item.weights[value]));
            Status = true;
        }
        return Status;
    }

    private boolean setSoftSkinValue(PictureItemParams item, int value) {
        boolean Status = false;
        if (item != null) {
            item.level = value;
        }
        if (mParam != null) {
            mParam.values[BeautyParam.BeautyProp.SkinLevel.ordinal()] = value;
            updateHintText("" + (int) (item.weights[value]));
            Status = true;
        }
        return Status;
    }

    /**
     * Stores the colour index and ties the blush strength to it. Example: colour 0 sets BlushLevel
     * to (int) sBeautyLevelRange[0]; colour 3 sets BlushColor1 = 3 and BlushLevel to (int)
     * sBeautyLevelRange[5].
     */
    private boolean setBrushValue(PictureItemParams item, int color) {
        boolean Status = false;

        if (mParam != null) {
            mParam.values[BeautyParam.BeautyProp.BlushColor1.ordinal()] = color;

            item.color = BeautyParam.sBrushColorList[color][0];

            if (color == 0) {
                mParam.values[BeautyParam.BeautyProp.BlushLevel.ordinal()] = (int)BeautyParam.sBeautyLevelRange[0];
            } else {
                mParam.values[BeautyParam.BeautyProp.BlushLevel.ordinal()] = (int)BeautyParam.sBeautyLevelRange[5];
            }

            updateHintText("");
            Status = true;
        }
        return Status;
    }

    private boolean setSkinWhitenValue(PictureItemParams item, int value) {
        boolean Status = false;
        if (item != null) {
            item.level = value;
        }
        if (mParam != null) {
            mParam.values[BeautyParam.BeautyProp.SkinWhitenLevel.ordinal()] = value;
            updateHintText("" + (int) (item.weights[value]));
            Status = true;
        }
        return Status;
    }

    /**
     * Remembers the edited menu as the default and refreshes the given main item in place through
     * loadItem, whose return value is not needed because the item is updated directly.
     */
    private void reloadMainItem(BeautyViewType menuId, PictureItemParams item) {
        if (mMainListControl != null) {
            mDefaultSubTypeList = menuId;
            loadItem(menuId, item);
            mSettingsLayout.requestLayout();
        }
    }

    private void setAllFunctionDisable(boolean disabled) {
        if (mMainListControl != null) {
            mMainListControl.setControlEnabled(!disabled);
        }
    }

    /**
     * Applies one visibility value to the holder and to both list controls, skipping any that are
     * null.
     */
    private void setListVisibility(int visibility) {
        if (mSettingsLayout != null) {
            mSettingsLayout.setVisibility(visibility);
        }
        if (mMainListControl != null) {
            mMainListControl.setControlVisibility(visibility);
        }

        if (mSubListControl != null) {
            mSubListControl.setControlVisibility(visibility);
        }
    }

    /**
     * Does nothing before the main control exists. The reset button calls it to rebuild every item
     * from the freshly reset values.
     */
    final void reloadMainList(BeautyViewType defaultMenuId) {
        if (mMainListControl != null) {

            loadMainList(defaultMenuId);
            mSelfieBeautyLayout.requestLayout();
            mMainListControl.showControl();
            if (mPhotoPage != null) {
                onOrientationChange();
            }
        }
    }

    // Invokes the list loader named in sFunctionName_loadList for this menu type
    private void loadSubItemControl(BeautyViewType menuId, ArrayList<PictureItemParams> items,
            int[] currentSelection, boolean[] enableLastItem) {

        // Indexing the five-entry table means menuId must not be View_End. A missing method or a
        // loader exception is only logged, leaving items and currentSelection as they were.
        if (sFunctionName_loadList[menuId.ordinal()].length() > 0) {
            try {
                Method method = SettingBeautyView.class.getDeclaredMethod(
                        sFunctionName_loadList[menuId.ordinal()], sMainMenuParamType);
                method.setAccessible(true);
                // enableLastItem is forwarded as given, null from every call shown here.
                method.invoke(this, items, currentSelection, enableLastItem);
            } catch (Exception ex) {
                Log.e("BurstViewer", "loadSubItemControl()", ex);
            }
        }

    }

    // Invokes the value setter named in sFunctionName_setValue for this menu type
    private boolean setSubItemValue(BeautyViewType menuId, PictureItemParams item, int value) {

        if (sFunctionName_setValue[menuId.ordinal()].length() > 0) {
            try {
                Method method = SettingBeautyView.class.getDeclaredMethod(
                        sFunctionName_setValue[menuId.ordinal()], sSubMenuParamType);
                method.setAccessible(true);
                // Unboxes the setter's result. An exception inside the setter arrives wrapped, is
                // logged, and yields false.
                return (Boolean) method.invoke(this, item, value);
            } catch (Exception ex) {
                Log.e("BurstViewer", "setSubItemValue()", ex);
            }
        }
        return false;
    }

    /**
     * Handles list-style sub menus, where the tapped item's typeId is the value. Example: brush
     * position 3 carries typeId 2, so BlushColor1 becomes 2. On success the main list and sub
     * control are rebuilt, then values are recomputed and the UI refreshed.
     */
    final void onSubItemClicked(View parent, Object adapter, View view, int position, long id) {

        PictureItemAdapter theAdapter = (PictureItemAdapter) adapter;

        PictureItemParams item = (PictureItemParams) theAdapter.getItems().get(position);

        // The adapter id is read as the menu ordinal.
        BeautyViewType menuId = BeautyViewType.values()[theAdapter.getAdapterId()];

        if (setSubItemValue(menuId, item, item.typeId)) {
            mBeautyChanged = true;
            ArrayList<PictureItemParams> list = (ArrayList<PictureItemParams>) mMainListControl.getItems();
            for (PictureItemParams tmpitem : list) {
                if ((tmpitem != null) && (tmpitem.typeId == menuId.ordinal())) {
                    loadMainList(menuId);
                    reloadMainItem(menuId, tmpitem);
                    break;
                }
            }
            if (mSettingListener != null) {
                mParam.computeValues();
                mSettingListener.refreshBeautyUi();
            }
        }
    }

    /**
     * Handles slider menus: item 0 is the single slider item and id is the new level. Unlike a
     * tap, it refreshes only the matching main item and does not rebuild the sub control under the
     * moving slider.
     */
    final void onSubItemSlide(View parent, Object adapter, View view, int position, int id) {
        PictureItemAdapter theAdapter = (PictureItemAdapter) adapter;
        PictureItemParams item = (PictureItemParams) theAdapter.getItems().get(0);

        BeautyViewType menuId = BeautyViewType.values()[theAdapter.getAdapterId()];
        if (setSubItemValue(menuId, item, id)) {
            mBeautyChanged = true;
            ArrayList<PictureItemParams> list = (ArrayList<PictureItemParams>) mMainListControl.getItems();
            for (PictureItemParams tmpitem : list) {
                if ((tmpitem != null) && (tmpitem.typeId == menuId.ordinal())) {
                    reloadMainItem(menuId, tmpitem);
                    break;
                }
            }
            if (mSettingListener != null) {
                mParam.computeValues();
                mSettingListener.refreshBeautyUi();
            }
        }
    }

    /**
     * Stores the released slider level and refreshes the preview without touching either list.
     */
    private void onSubItemSlideUp(View parent, Object adapter, View view, int position, int id) {
        PictureItemAdapter theAdapter = (PictureItemAdapter) adapter;
        PictureItemParams item = (PictureItemParams) theAdapter.getItems().get(0);
        BeautyViewType menuId = BeautyViewType.values()[theAdapter.getAdapterId()];
        if (setSubItemValue(menuId, item, id)) {
            mBeautyChanged = true;
            if (mSettingListener != null) {
                mParam.computeValues();
                mSettingListener.refreshBeautyUi();
            }
        }
    }

    /**
     * Opens the sub list for the tapped main item; currentSelection starts at -1 so a failed load
     * is detected. On success it reapplies the orientation to the new control.
     */
    final void onMainItemClicked(View parent, Object adapter, View view, int position, long id) {

        PictureItemAdapter theAdapter = (PictureItemAdapter) adapter;

        PictureItemParams item = (PictureItemParams) theAdapter.getItems().get(position);

        BeautyViewType menuId = BeautyViewType.values()[item.typeId];

        boolean success = false;
        int[] currentSelection = {
            -1
        };

        success = loadSubItemList(menuId, currentSelection);
        if (success && (mSubListControl != null)) {
            mSubListControl.showControl();
            mSettingsLayout.requestLayout();
            if (mPhotoPage != null) {
                onOrientationChange();
            }

        } else {
            Log.e("BurstViewer",
                    "setting, error, cannot load sub menu list=" + BeautyViewType.values()[item.typeId]);
        }
    }

    /**
     * mMainListControl is dereferenced directly, so calling this after onDispatch throws
     * NullPointerException.
     */
    public boolean isSettingPopup() {
        boolean Status = false;
        Status = mMainListControl.isControlShown();
        return Status;
    }

    /**
     * Releases the sub control, unfocuses the caller button, closes the main list and hides the
     * holder immediately with GONE, with no slide animation.
     */
    @Override
    public void closeControl() {
        onDispatchSubSettingLayout();
        if (mCaller != null && mCaller instanceof OptionButton) {
            ((OptionButton) mCaller).setFocused(false);
        }

        if (mSubListControl != null) {
            mSubListControl.closeControl();
        }

        if (mMainListControl != null) {
            mMainListControl.closeControl();
        }
        if (mSettingsLayout != null) {
            mSettingsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live values array; writes through it change mParam directly.
     */
    public int[] getBeautyProp() {
        return mParam.values;
    }

    public int[] getBeautyArray() {
        return mParam.computeValues();
    }

    public View getCallerButton() {
        return mCaller;
    }

    public ViewGroup getControl() {
        return null;
    }

    public ViewGroup getBarControl() {
        return mSettingsLayout;
    }

    /**
     * Shows the main list and any open sub list, then reapplies the current orientation to them.
     */
    public void showControl() {
        if (mMainListControl != null) {
            mMainListControl.showControl();
        }

        if (mSubListControl != null) {
            mSubListControl.showControl();
        }

        if (mPhotoPage != null) {
            onOrientationChange();
        }
    }

    public boolean isControlShown() {
        return isSettingPopup();
    }

    public boolean isBeautyFeatureEnabled() {
        return mBeautyEnabled;
    }

    /**
     * Example: after an edit, a call with true returns true and clears the flag, and the next call
     * returns false until another edit or reset.
     */
    public boolean isBeautyFeatureUpdated(boolean updateClear) {
        boolean updated = mBeautyChanged;
        if (updateClear) {
            mBeautyChanged = false;
        }
        return updated;
    }

    private PictureMenuControl getMainListControl(Activity activity, RelativeLayout settinglayout,
            ArrayList<PictureItemParams> list) {
        PictureMenuControl control = new PictureMenuControl(activity, settinglayout, list);
        control.setActionListener(mMainListener);
        return control;
    }

    private void updateHintText(String text) {
        if (mManualHintText != null) {
            mManualHintText.setText(text != null ? text : "");
            mManualHintText.requestLayout();
            mManualHintText.postInvalidate();
        }
    }

    /**
     * One face array per burst page, sized in onInit; mFaces is the current page's entry and is
     * reloaded from here in calculateFaceRect.
     */
    private Camera.Face[][] allPictureFaces;
    private Camera.Face[] mFaces;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.beauty_reset_button:
            if (mParam != null) {
                // count stays 1 only when every value is already at its default
                int count = 0;
                // Each term is 1 when that value equals its default, and the ANDs keep 1 only if
                // all seven match. Example: if values[1] differs from (int) sBeautyLevelRange[5],
                // count drops to 0 and defaults are restored. When everything is already default,
                // nothing happens and mBeautyChanged is not set.
                count = (mParam.values[0] == 0 ? 1 : 0) & 1;
                count &= (mParam.values[1] == (int)BeautyParam.sBeautyLevelRange[5] ? 1 : 0);
                count &= (mParam.values[2] == (int)BeautyParam.sBeautyLevelRange[0] ? 1 : 0);
                count &= (mParam.values[3] == (int)BeautyParam.sBeautyLevelRange[0] ? 1 : 0);
                count &= (mParam.values[4] == (int)BeautyParam.sBeautyLevelRange[0] ? 1 : 0);
                count &= (mParam.values[5] == 0 ? 1 : 0);
                count &= (mParam.values[8] == (int)BeautyParam.sBeautyLevelRange[5] ? 1 : 0);

                boolean reset = false;
                if (count == 0) {
                    mParam.resetDefaults();
                    reset = true;
                }
                if (reset) {
                    mBeautyChanged = true;
                    // Rebuilds with the last edited menu, which reloadMainItem stored as the
                    // default.
                    reloadMainList(mDefaultSubTypeList);
                    if (mSettingListener != null) {
                        mParam.computeValues();
                        mSettingListener.refreshBeautyUi();
                    }
                }
            }
            break;
        case R.id.button_selfie_beauty:
            if (mSettingsLayout != null) {
                // The new state comes from the holder's visibility, not from the old flag: a
                // visible holder turns beauty off and any other visibility turns it on.
                mBeautyEnabled = !(mSettingsLayout.getVisibility() == View.VISIBLE);
                prepareSelfieBeautyButtonState();
                clearFace();
            }

            if (mSettingListener != null) {
                mSettingListener.setAllSelected(mBeautyEnabled);
                // Redraws the overlay for the new state without flipping; with beauty off,
                // calculateFaceRect clears it.
                updateFaceRect(false);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Stores the faces for the current page and adds the overlay view to the root the first time.
     * mPhotoPage.pageIndex must be below the image count used to size allPictureFaces.
     */
    public void setBeautyFaceInfo(Camera.Face[] face) {
        Log.v("BurstViewer", "setBeautyFaceInfo");

        // The array is stored as given, so the later flip edits these same Face objects, once for
        // each call made with bflip true.
        allPictureFaces[mPhotoPage.pageIndex] = face;

        mFaces = face;
        if (mFaceView == null) {

            mFaceView = new FaceOverlayView(mActivity.getApplicationContext());
            mRootView.addView(mFaceView);
        }
        updateFaceRect(true);
    }

    /**
     * Draws nothing while the burst page layout refuses face rectangles; without a BurstView the
     * rectangles are always computed.
     */
    public void updateFaceRect(boolean bflip) {
        if (mBurstView != null && !mBurstView.mPageLayout.canShowFaceRect()) {
            clearFace();
        } else {
            calculateFaceRect(bflip);
        }
    }

    /**
     * Mirrors the page's rectangles for 180 or 270 degree images when bflip is set, then scales
     * them to the screen and hands them to the overlay. Example flip on a 4000x3000 image: left
     * 100, right 600, top 200, bottom 700 become left 3400, right 3900, top 2300, bottom 2800.
     */
    public void calculateFaceRect(boolean bflip) {

        mFaces = allPictureFaces[mPhotoPage.pageIndex];
        if (mFaces != null && bflip) {
            for (int i = 0; i < mFaces.length; i++) {
                if(mUtils.getImageOrientation() == 180 || mUtils.getImageOrientation() ==270) {
                    int preleft = mFaces[i].rect.left;
                    int pretop = mFaces[i].rect.top;
                    mFaces[i].rect.left = mUtils.getWidth() - mFaces[i].rect.right;
                    mFaces[i].rect.right = mUtils.getWidth() - preleft;
                    mFaces[i].rect.top = mUtils.getHeight() - mFaces[i].rect.bottom;
                    mFaces[i].rect.bottom = mUtils.getHeight() - pretop;
                }
            }
        }
        // Every non-null mFaces came from setBeautyFaceInfo, which created mFaceView; the overlay
        // is drawn only while beauty is enabled.
        if (mFaces != null && isBeautyFeatureEnabled()) {
            // Four rows with one column per face: rows 0 and 1 hold start and end on one axis,
            // rows 2 and 3 on the other, and which screen axis each pair uses depends on the
            // branch below.
            int[][] faceRect = new int[4][mFaces.length];
            Log.v("BurstViewer", "calculateFaceRect");
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            int screen_width = display.getWidth();
            int screen_height = display.getHeight();
            int image_width = mUtils.getWidth();
            int image_height = mUtils.getHeight();
            if(isPortraitImage()) {
                image_width = mUtils.getHeight();
                image_height = mUtils.getWidth();
            }
            // Fit-to-screen scale. Example: a 1080x1920 screen and a 4000x3000 image give
            // min(0.27, 0.64) = 0.27, a 1080x810 picture, left_pixels 0 and top_pixels 555.
            float scale = Math.min((float) screen_width / image_width,
                            (float) screen_height / image_height);
            for(int i=0; i < mFaces.length; i++) {
                int face_width = (int) ((mFaces[i].rect.right - mFaces[i].rect.left) * scale);
                int face_height = (int) ((mFaces[i].rect.bottom - mFaces[i].rect.top) * scale);
                int left_pixels = Math.abs((screen_width - (int) (image_width * scale)) / 2);
                int top_pixels = Math.abs((screen_height - (int) (image_height * scale)) / 2);
                Log.v("BurstViewer", "mFaces left_pixels:" + left_pixels + ",  mFaces top_pixels:" + top_pixels);
                // Portrait UI with a landscape image: the horizontal position is mirrored from the
                // right edge. Continuing the example, right 600 gives 1080 - 0 - 162 = 918 with
                // end 1053, and top 200 gives 555 + 54 = 609 with end 744.
                if ((!mPhotoPage.isLandscape()) && (!isPortraitImage())) {
                    faceRect[0][i] = screen_width - left_pixels - (int) (mFaces[i].rect.right * scale);
                    faceRect[1][i] = faceRect[0][i] + face_width;
                    faceRect[2][i] = top_pixels + (int) (mFaces[i].rect.top * scale);
                    faceRect[3][i] = faceRect[2][i] + face_height;
                } else if(mPhotoPage.isLandscape() && isPortraitImage()) {
                    faceRect[0][i] = top_pixels + (int) (mFaces[i].rect.left * scale);
                    faceRect[1][i] = faceRect[0][i] + face_width;
                    faceRect[2][i] = screen_width - left_pixels - (int) (mFaces[i].rect.bottom * scale);
                    faceRect[3][i] = faceRect[2][i] + face_height;
                }
                else {
                    faceRect[0][i] = (mPhotoPage.isLandscape() ? top_pixels : left_pixels) + (int) (mFaces[i].rect.top * scale);
                    faceRect[1][i] = face_height + faceRect[0][i];
                    faceRect[2][i] = (mPhotoPage.isLandscape() ? left_pixels : top_pixels) + (int) (mFaces[i].rect.left * scale);
                    faceRect[3][i] = faceRect[2][i] + face_width;
                }
            }
            mFaceView.setFaceRects(faceRect);
            mFaceView.invalidate();
        } else {
            clearFace();
        }
    }

    /**
     * Null rectangles empty the overlay; before setBeautyFaceInfo has created the overlay this
     * does nothing.
     */
    public void clearFace() {
        if(mFaceView != null && mRootView != null) {
            mFaceView.setFaceRects(null);
            mFaceView.invalidate();
        }
    }

    /**
     * Treats 90 and 270 degree images as portrait, which swaps width and height in
     * calculateFaceRect; it is false when mUtils is null.
     */
    private boolean isPortraitImage() {
        if (mUtils != null && (mUtils.getImageOrientation() == 90 || mUtils.getImageOrientation() == 270))
            return true;

        return false;
    }

    /**
     * Hiding only starts the slide-out and does not change visibility here. Showing sets VISIBLE
     * first so the slide-in is drawn.
     */
    private void showBeautyBarAnimation(boolean show) {
        if (mSettingsLayout != null) {
            if (!show) {
                mSettingsLayout.startAnimation(mHideTranslateAnimation);
            } else {
                mSettingsLayout.setVisibility(View.VISIBLE);
                mSettingsLayout.startAnimation(mShowTranslateAnimation);
            }
        }
    }

    /**
     * Clears the listener first so no refresh callback runs during teardown. It then removes the
     * overlay and panel from the root and dispatches both controls before nulling them.
     */
    @Override
    public void onDispatch() {
        mSettingListener = null;
        if (mRootView != null) {
            if (mFaceView != null) {
                mFaceView.setFaceRects(null);
                mRootView.removeView(mFaceView);
            }
            if (mSelfieBeautyLayout != null) {
                mSelfieBeautyLayout.clearTouchInterceptor();
                Utility.removeChildViews(mSelfieBeautyLayout);
                mRootView.removeView(mSelfieBeautyLayout);
            }
        }
        mFaceView = null;
        mSelfieBeautyLayout = null;

        if (mSubListControl != null) {
            mSubListControl.onDispatch();
        }
        if (mMainListControl != null) {
            mMainListControl.onDispatch();
        }
        mSubListControl = null;
        mMainListControl = null;
        mSelfieBeautyBtn = null;

        mSettingsLayout = null;
        mleftZone = null;
        mSelfieBeautyLayout = null;
        mActivity = null;
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    /**
     * Forwards the degree to the list controls, toast, button, hint and reset text, and recomputes
     * face rectangles without flipping. The reset label is visible only when the page is
     * landscape.
     */
    @Override
    public void onOrientationChange(int degree) {
        if (mMainListControl != null && mMainListControl instanceof ComponentCallback) {
            ((ComponentCallback) (mMainListControl)).onOrientationChange(degree);
        }
        if (mSubListControl != null && mSubListControl instanceof ComponentCallback) {
            ((ComponentCallback) (mSubListControl)).onOrientationChange(degree);
        }

        if(mActiveToast != null) {
            mActiveToast.onOrientationChange(degree);
        }
        if (mSelfieBeautyBtn != null) {
            mSelfieBeautyBtn.onOrientationChange(degree);
        }
        if (mFaces != null) {
            updateFaceRect(false);
        }
        if (mManualHintText != null) {
            mManualHintText.onOrientationChange(degree);
        }
        if (mBtnResetText!= null) {
            if (mBtnResetText instanceof ComponentCallback){
                ((ComponentCallback)(mBtnResetText)).onOrientationChange(degree);
            }
            mBtnResetText.setVisibility(mPhotoPage.isLandscape()? View.VISIBLE:View.GONE);
        }

    }

    public void onOrientationChange() {
        if (mPhotoPage != null) {
            // Landscape pages use the rotation base and others the rotation delta; a
            // BeautyBurstViewer page adjusts the result before it is forwarded.
            int degree = (mPhotoPage.isLandscape() ? mPhotoPage.getRotationBase() : mPhotoPage
                    .getRotationDelta());
            onOrientationChange((mPhotoPage != null && mPhotoPage instanceof BeautyBurstViewer) ? ((BeautyBurstViewer) (mPhotoPage))
                    .adjustOrientation(degree) : degree);
        }
    }
}
