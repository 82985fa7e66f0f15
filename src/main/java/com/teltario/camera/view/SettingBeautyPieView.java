/*
 * Drives a pie-menu editor for face-beauty settings on the camera screen, where each main slice is
 * one beauty tool and its children are that tool's levels or colours. Construction finds or
 * inflates the setting layout, title, hint and reset views, attaches one PieMenuRenderer and
 * PieTouchHandler to the overlay, and builds the main list. A main-slice click rebuilds that
 * slice's children through a per-type loader, and a child click stores the chosen index in
 * mParam.mBeautyProp through a per-type setter. Loaders and setters are both found by reflection
 * from method-name tables indexed by the BeautyViewType ordinal, so their signatures must match
 * the parameter-type arrays exactly. showControl, closeControl and onOrientationChange keep the
 * caller button, title, reset button and renderer in step.
 */
package com.teltario.camera.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.PictureItemParams;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.component.pie.BeautyStyleTextView;
import com.teltario.camera.component.pie.HighlightPieItem;
import com.teltario.camera.component.pie.PieGroup;
import com.teltario.camera.component.pie.PieItem;
import com.teltario.camera.component.pie.PieMenuListener;
import com.teltario.camera.component.pie.PieMenuRenderer;
import com.teltario.camera.component.pie.PieTouchHandler;
import com.teltario.camera.component.pie.RenderOverlay;
import com.teltario.camera.config.BeautyProp;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Acts as the renderer's PieMenuListener, so pie clicks and touches come back into
 * onMainItemClick, onSubItemClick and onTouchSetting.
 */
public class SettingBeautyPieView extends SettingBeautyView
                                  implements PieMenuListener {

    /**
     * Parameter types for the reflective getDeclaredMethod lookup of the list loaders: (ArrayList,
     * int[], boolean[]), matching every load...List signature below. Changing a loader's
     * parameters makes the lookup throw, which loadSubItemControl only logs.
     */
    static final Class<?>[] sPieMainMenuParamType = new Class[] {
        new ArrayList<PictureItemParams>().getClass(),
        new int[1].getClass(),
        new boolean[1].getClass()
    };

    /**
     * Parameter types for the reflective lookup of the value setters: (PieGroup,
     * PictureItemParams, primitive int), matching every set...Value signature. Integer.TYPE is the
     * primitive int class, not Integer.
     */
    static final Class<?>[] sPieSubMenuParamType = new Class[] {
        new PieGroup().getClass(),
        new PictureItemParams().getClass(),
        Integer.TYPE
    };

    /**
     * Display order of the main slices; loadStillSettingList adds them to the renderer in this
     * order, skipping any type loadItem rejects.
     */
    private static final BeautyViewType[] mBeautyPieViewListOrder = new BeautyViewType[] {
        BeautyViewType.View_SlenderCheek,
        BeautyViewType.View_SoftSkin,
        BeautyViewType.View_SkinWhiten,
        BeautyViewType.View_BigEye,
        BeautyViewType.View_Brush,
        BeautyViewType.View_SkinTone
    };

    //[0] = main-icon; [1] = secondary-icon; [2] = center icon; [3] = center icon pressed
    private static final int[][] sBeautyPieSettingIcons = new int[][] {
        { R.drawable.pie_main_slendercheek,     R.drawable.pie_secondary_slendercheek,      // slender slider
          2130837621,                                2130837620 },
        { R.drawable.pie_main_softskin,         R.drawable.pie_secondary_softskin,          // soft-skin slider
          2130837625,                                2130837624 },
        { R.drawable.pie_main_skinwhiten,       R.drawable.pie_secondary_skinwhiten,        // skin-whiten slider, no center icon
          0,                                         0 },
        { R.drawable.pie_main_bigeye,           R.drawable.pie_secondary_bigeye,            // eye-enlarge slider
          R.drawable.pie_center_off_eyeenlarge,      R.drawable.pie_center_on_eyeenlarge },
        { R.drawable.pie_main_brush,            R.drawable.pie_secondary_brush,             // brush list
          R.drawable.pie_center_off_brush,           R.drawable.pie_center_on_brush },
        { R.drawable.pie_main_skintone,         R.drawable.pie_secondary_skintone,          // skin-tone list, no center icon
          0,                                         0 },
    };

    /**
     * Overlay taken from the activity layout; it hosts the renderer as an overlay item and
     * receives the gesture handler.
     */
    protected RenderOverlay mPieRenderOverlay = null;
    protected PieMenuRenderer mPieRenderer = null;
    protected PieTouchHandler mGestures = null;

    protected BeautyStyleTextView mBeautyTitleText = null;

    protected OptionButton mBeautyReset = null;

    /**
     * Set once the title's right margin has been shifted for the pie, so the shift is not applied
     * twice; onInitPieView clears it.
     */
    protected boolean mBeautyMarginDone = false;

    /**
     * Type whose children are currently shown. The initializer runs after the superclass
     * constructor, so it copies mDefaultSubTypeList as it stands at that moment.
     */
    protected BeautyViewType mActiveSubTypeList = mDefaultSubTypeList;

    /**
     * Pie setup runs here, after super returns, rather than in onInit.
     */
    public SettingBeautyPieView(Activity activity,
                                CameraModel param,
                                ViewGroup RootView,
                                View AnimationRoot) {
        super (activity, param, RootView, AnimationRoot);
        onInitPieView(RootView);
    }

    /**
     * mBtnYellow is assigned only after the chained constructor has finished onInitPieView, so its
     * margin is adjusted on the next showControl, not during init.
     */
    public SettingBeautyPieView(Activity activity,
                                CameraModel param,
                                ViewGroup RootView,
                                View AnimationRoot,
                                OptionButton yellowImg) {
        this (activity, param, RootView, AnimationRoot);
        mBtnYellow = yellowImg;
    }

    /**
     * Left empty; the pie-specific setup is done by onInitPieView from the constructor.
     */
    @Override
    protected void onInit(ViewGroup RootView) {

    }

    /**
     * Order matters: the renderer must exist before the gesture handler wraps it, and the title,
     * hint and reset views must be found before margins are shifted and the main list is loaded.
     */
    protected void onInitPieView(ViewGroup RootView) {
        
        mRootView = RootView;
        
        // Init pie menu
        mSettingLayout = (RelativeLayout) mRootView.findViewById(R.id.ll_setting);
        
        // When the root view has no setting layout yet, the pie layout is inflated into it at the
        // below-buttons zone.
        if ( mSettingLayout == null ) {
            
            
            mSettingLayout = (RelativeLayout) Utility.inflateLayoutWithId(mActivity, mRootView, R.layout.control_setting_beauty_pie, R.id.id_below_buttons_zone);
        }
        
        mPieRenderOverlay = (RenderOverlay) mActivity.findViewById(R.id.pie_menu_overlay);
        
        // The renderer and gesture handler are created and attached to the overlay only once, so
        // calling this again reuses them instead of stacking more overlay items.
        if ( mPieRenderer == null ) {
            
            mPieRenderer = new PieMenuRenderer(mActivity,CameraAppController.isFlippedLandscape());
            mPieRenderer.setListener(this);
            
            mPieRenderOverlay.addOverlayItem(mPieRenderer);

        }

        if ( mGestures == null ) {
            mGestures = new PieTouchHandler(mActivity,null,mPieRenderer);
            mPieRenderOverlay.setGestureHandler(mGestures);
        }

        // Scale lock is cleared and the overlay re-bound on every init, even when the handler
        // already existed.
        mGestures.resetScaleLock(false);
        mGestures.setOverlay(mPieRenderOverlay);

        mPieRenderOverlay.requestLayout();

        // The reset button is found, or inflated from its own layout if absent, then wired to this
        // view's onClick.
        mBeautyReset = (OptionButton) mRootView.findViewById(R.id.beauty_optionbtn_reset);

        if ( mBeautyReset == null ) {
            if ( Utility.inflateLayoutWithId(mActivity, mRootView, R.layout.control_setting_beauty_pie_reset, R.id.id_below_buttons_zone) != null )
                mBeautyReset = (OptionButton) mRootView.findViewById(R.id.beauty_optionbtn_reset);
        }

        mBeautyReset.setOnClickListener(this);

        // Init hint text bar
        mManualHintText = (StyleTextView) mSettingLayout.findViewById(R.id.setting_hint_text);
        mManualHintText.setStyleEnabled(true);

        // Init title text bar
        mBeautyTitleText = (BeautyStyleTextView) mSettingLayout.findViewById(R.id.setting_title_text);
        mBeautyTitleText.setText("");
        mBeautyTitleText.setStyleEnabled(true);

        // Cleared before shiftCallerMarginForPieView so the title margin is applied for this
        // layout.
        mBeautyMarginDone = false;

        if ( mCaller != null && mCaller instanceof OptionButton )
            shiftCallerMarginForPieView();

        updateHintText("");

        // Built hidden; showControl makes it visible.
        mSettingLayout.setVisibility(View.INVISIBLE);

        // Builds the pie with the default tool's children already expanded.
        loadMainList(mDefaultSubTypeList);
    }
    
    /**
     * Only the camera menu type builds slices; any other mMenuType leaves the renderer's items as
     * they were.
     */
    private void loadMainList(BeautyViewType subType) {

        switch(mMenuType) {
            
        case MENU_CAMERA:
            
            loadStillSettingList(subType);
            
            break;
            
        default:
            
            break;
            
        }
    }
    
    /**
     * Builds one main-slice descriptor from the icon table row at the type's ordinal and the
     * stored beauty property, or returns null when the type has no main icon. Rows of
     * sBeautyPieSettingIcons are matched to types by ordinal, so their order must follow
     * BeautyViewType. A non-null menu argument is filled in place instead of allocating a new one.
     */
    private PictureItemParams loadItem(BeautyViewType type, PictureItemParams menu) {

        String[] strList = null;

        int value = 0;

        // Named gravity but holds the main-icon drawable id; makeItem loads the icon from it.
        int gravity = sBeautyPieSettingIcons[type.ordinal()][0];

        int secondIcon = sBeautyPieSettingIcons[type.ordinal()][1];

        // Stays -1 for level-slider types; makeItem only builds colour children when color is
        // positive.
        int brushColor = -1;

        switch(type) {

        case View_SoftSkin:

            strList = CameraParam.sBeautyLevelRangeString;

            value = mParam.mBeautyProp[BeautyProp.SkinLevel.ordinal()];

            break;

        case View_SlenderCheek:

            strList = CameraParam.sBeautyLevelRangeString;

            value = mParam.mBeautyProp[BeautyProp.SlenderLevel.ordinal()];

            break;

        case View_BigEye:

            strList = CameraParam.sBeautyLevelRangeString;

            value = mParam.mBeautyProp[BeautyProp.EyeLevel.ordinal()];

            break;

        case View_Brush:

            value = mParam.mBeautyProp[BeautyProp.BlushColor1.ordinal()];

            // The stored blush index picks the row of sBrushColorList, whose first column is the
            // swatch shown on the slice.
            brushColor = CameraParam.sBrushColorList[value][0];

            break;

        // When the feature is unsupported, gravity becomes -1 and the slice is dropped from the
        // pie.
        case View_SkinWhiten:

            if ( CameraCustomizeFeature.isSupportSkinWhiten() ) {

                strList = CameraParam.sBeautyLevelRangeString;

                value = mParam.mBeautyProp[BeautyProp.SkinWhitenLevel.ordinal()];

            } else {
                gravity = -1;
            }

            break;

        case View_SkinTone:

            if ( CameraCustomizeFeature.isSupportSkinTone() ) {

                value = mParam.mBeautyProp[BeautyProp.SkinToneBrightLevel.ordinal()];

                brushColor = CameraParam.sSkinToneColorList[value][0];

            } else {
                gravity = -1;
            }

            break;
        }

        // Example: SkinWhiten without feature support has gravity -1, so this returns null and
        // loadStillSettingList skips it.
        if ( gravity > 0 ) {

            if ( menu == null ) // only if NULL
                menu = new PictureItemParams();

            menu.gravity = gravity;
            menu.secondaryIcon = secondIcon;
            menu.items = strList;
            menu.typeOrdinal = type.ordinal();
            menu.enabled = true;
            menu.value = value;
            menu.color = brushColor;

        } else {

            menu = null;
        }

        return menu;
    }

    /**
     * Clears and refills the renderer with one PieGroup per supported tool, marks the slice
     * matching subType as checked and selected, then expands its children. The one-element array
     * carries the selected child index into loadSubItemList, which the loader overwrites with the
     * stored value.
     */
    private void loadStillSettingList(BeautyViewType subType) {

        int viewCount = mBeautyPieViewListOrder.length;

        ArrayList<PictureItemParams> pieMenus = new ArrayList<PictureItemParams>();

        PictureItemParams param = null;

        PieGroup groupItem = null;

        PieGroup defaultItem = null;

        int[] defItemIndex = new int[]{0};

        boolean foundSubType = false;

        mPieRenderer.clearItems();

        for ( int i = 0; i < viewCount; ++i ) {

            // A fresh descriptor is loaded for each slice; null means the tool is unsupported and
            // is skipped.
            param = loadItem(mBeautyPieViewListOrder[i], null);

            if ( param == null ) continue;

            groupItem = makeItem(param);

            // Matching is by BeautyViewType ordinal, stored in typeOrdinal by loadItem.
            if ( param.typeOrdinal == subType.ordinal() ) {

                foundSubType = true;

                defaultItem = groupItem;

                param.checked = true;

                defItemIndex[0] = param.value;

            }

            mPieRenderer.addItem(groupItem);

            pieMenus.add(param);
        }

        // If subType was skipped or absent, the first added slice becomes the default and
        // mDefaultSubTypeList is rewritten to its type, so later reloads start from it.
        if ( !foundSubType ) {

            // switch to first
            Log.v("CameraApp","beauty tool, can't find default subType="+subType);

            param = pieMenus.get(0);

            param.checked = true;

            defItemIndex[0] = param.value;

            mDefaultSubTypeList = subType = BeautyViewType.values()[param.typeOrdinal];

            mActiveSubTypeList = subType;

            // Renderer item 0 is the first slice added in the loop above, the same one as
            // pieMenus.get(0).
            defaultItem = (PieGroup) mPieRenderer.getItem(0);
        }

        if ( defaultItem != null ) {

            mPieRenderer.setSelectedItem(defaultItem);
        }

        // Expands the chosen slice's children and then shows its title.
        loadSubItemList(defaultItem, subType, defItemIndex);

        showBeautyToast(subType);

        return;
    }    

    /**
     * Rebuilds the children state of one main slice for subType and selects the child at the index
     * the loader returns. Returns false when the loader produced no items or left the index
     * negative. Example: onMainItemClick passes {-1}; if the loader lookup fails, the index stays
     * -1 and this returns false.
     */
    private boolean loadSubItemList(PieGroup defaultItem,
                                    BeautyViewType subType,
                                    int[] defIndex) {
        
        boolean res = true;

        // Set before loading so the icon lookup below and later clicks see the new type.
        mActiveSubTypeList = subType;

        ArrayList<PictureItemParams> pieMenus = new ArrayList<PictureItemParams>();

        // The loader clears pieMenus, adds a header item for the type, plus one item per colour
        // for colour lists, and writes the stored value into defIndex[0].
        loadSubItemControl(subType,pieMenus,defIndex,null);
        
        if ( defIndex[0] >= 0 && pieMenus.size() > 0 ) {
            
            // The child index must be inside the slice's children; an out-of-range stored value
            // leaves the slice unchanged but still returns true.
            if ( defaultItem != null && defaultItem.getChildCount() > defIndex[0] ) {

                // The header item and the center icon pair from columns 2 and 3 of the icon table
                // are handed to the slice; types with no center icon pass 0 for both.
                defaultItem.setSubItemStates(mActivity,pieMenus.get(0),sBeautyPieSettingIcons[mActiveSubTypeList.ordinal()][2],sBeautyPieSettingIcons[mActiveSubTypeList.ordinal()][3]);

                // Previous child selection is cleared first so only the stored value ends up
                // selected.
                defaultItem.clearSelection(); // clear selection

                PieGroup subDefaultItem = (PieGroup) defaultItem.getChild(defIndex[0]);

                if ( subDefaultItem != null ) {

                    subDefaultItem.setSelected(true);
                }
                
                // Reapplies the current app orientation to the rebuilt slice so its icons match
                // the screen.
                defaultItem.onOrientationChange(CameraAppController.getAppOrientation());
                
                if ( mPieRenderer != null )
                    mPieRenderer.invalidate(true);
            }
                
        } else {
            
            res = false;
        }
        
        return res;
    }

    /**
     * Turns a main-slice descriptor into a PieGroup with its children: one text child per level
     * string, or one picture child per colour row for brush and skin tone. Returns null for a null
     * descriptor.
     */
    protected PieGroup makeItem(PictureItemParams itemParam) {
        
        PieGroup groupItem = null;

        if ( itemParam != null ) {

            // gravity holds the main-icon drawable id from sBeautyPieSettingIcons.
            Drawable iconDrawable = mActivity.getResources().getDrawable(itemParam.gravity);

            groupItem = new PieGroup(iconDrawable, 0, itemParam.subtitle, -1);

            groupItem.setStateWithDrawable(mActivity, itemParam);

            int pos = 0;

            // common string list type of type
            if ( itemParam.items != null ) {
            
                // Level-slider slices are drawn highlighted; colour slices below turn highlighting
                // off.
                groupItem.setHighlighted(true);

                for ( String item : itemParam.items ) {
            
                    if ( makeSubItem(groupItem, itemParam, item, pos) ) {
                    
                        pos++;
                    }
                }

            // special picture list type of type: brush
            } else if ( itemParam.color > 0 && itemParam.typeOrdinal == BeautyViewType.View_Brush.ordinal() ) {

                groupItem.setHighlighted(false); // no highlighted color

                int icons = CameraParam.sBrushColorList.length;

                for (int i=0;i<icons;++i) {

                    // Child ids are the colour-row indices, so a child click reports the index
                    // stored in BlushColor1.
                    makeSubPictureItem(groupItem, itemParam, CameraParam.sBrushColorList[i][0], i);
                }

            // special picture list type of type: skin-tone
            } else if ( itemParam.color > 0 && itemParam.typeOrdinal == BeautyViewType.View_SkinTone.ordinal() ) {

                // Skin-tone children use the same layout as brush, with ids equal to
                // sSkinToneColorList row indices.
                groupItem.setHighlighted(false); // no highlighted color

                int icons = CameraParam.sSkinToneColorList.length;

                for (int i=0;i<icons;++i) {

                    makeSubPictureItem(groupItem, itemParam, CameraParam.sSkinToneColorList[i][0], i);
                }
            }
        }
        
        return groupItem;
    }

    /**
     * Adds one text child at level 1 with the given id; returns false without adding when parent
     * or descriptor is null.
     */
    protected boolean makeSubItem(PieGroup parent, PictureItemParams defaultItem, String item, int id) {

        boolean res = true;

        if ( defaultItem != null && parent != null ) {

            Drawable iconDrawable = mActivity.getResources().getDrawable(R.drawable.pie_always_on_normal);

            // The id is the child's position, which comes back as the value index in
            // onSubItemClick.
            PieGroup groupItem = new PieGroup(iconDrawable, 1, item, id);

            groupItem.setParent(parent);

            parent.addItem(groupItem);

        } else {

            res = false;
        }

        return res;
    }

    /**
     * Adds one colour-swatch child whose highlight ring uses the pie highlight colour and stroke
     * width from resources; returns false without adding on null input.
     */
    protected boolean makeSubPictureItem(PieGroup parent, PictureItemParams defaultItem, int picResId, int id) {

        boolean res = true;

        if ( defaultItem != null && parent != null ) {

            Drawable iconDrawable = mActivity.getResources().getDrawable(picResId);

            HighlightPieItem groupItem = new HighlightPieItem(iconDrawable, 1, id);

            int highlightColor = mActivity.getResources().getColor(R.color.pie_color_highlight);
            
            groupItem.setHighlightColor(highlightColor);

            int strkWidth =  mActivity.getResources().getDimensionPixelSize(R.dimen.pie_render_highlight_stroke_width);
            
            groupItem.setHighlightStrokeWidth(strkWidth);

            
            groupItem.setParent(parent);

            parent.addItem(groupItem);

        } else {

            res = false;
        }

        return res;
    }

    /**
     * Loader for the big-eye slider, chosen by reflection. Fills itemList with a single header
     * carrying the stored eye level and the level weights, writes that level to defaultValue[0],
     * and shows the weight as hint text.
     */
    private void loadBigEyeList(ArrayList<PictureItemParams> itemList,
                                int[] defaultValue,
                                boolean[] enabled) {

        // A null list is replaced by a local one that the caller never sees, so callers pass a
        // real list.
        if ( itemList == null )
            itemList = new ArrayList<PictureItemParams>();

        itemList.clear();

        PictureItemParams menuItem = new PictureItemParams();

        menuItem.gravity = sBeautyPieSettingIcons[BeautyViewType.View_BigEye.ordinal()][0];
        menuItem.value = mParam.mBeautyProp[BeautyProp.EyeLevel.ordinal()];
        menuItem.weights = CameraParam.sBeautyLevelRange;
        menuItem.typeOrdinal = BeautyViewType.View_BigEye.ordinal();

        itemList.add(menuItem);

        // Becomes the child index selected by loadSubItemList.
        defaultValue[0] = menuItem.value;

        // hint text while showing slider
        updateHintText(String.valueOf((int)menuItem.weights[menuItem.value]));
    }

    private void loadSlenderCheek(ArrayList<PictureItemParams> itemList,
                                  int[] defaultValue,
                                  boolean[] enabled) {
        
        if ( itemList == null )
            itemList = new ArrayList<PictureItemParams>();

        itemList.clear();

        PictureItemParams menuItem = new PictureItemParams();

        menuItem.gravity = sBeautyPieSettingIcons[BeautyViewType.View_SlenderCheek.ordinal()][0];
        menuItem.value = mParam.mBeautyProp[BeautyProp.SlenderLevel.ordinal()];
        menuItem.weights = CameraParam.sBeautyLevelRange;
        menuItem.typeOrdinal = BeautyViewType.View_SlenderCheek.ordinal();

        itemList.add(menuItem);

        defaultValue[0] = menuItem.value;

        // hint text while showing slider
        updateHintText(String.valueOf((int)menuItem.weights[menuItem.value]));
    }

    private void loadSoftSkinList(ArrayList<PictureItemParams> itemList,
                                  int[] defaultValue,
                                  boolean[] enabled) {
        
        if ( itemList == null )
            itemList = new ArrayList<PictureItemParams>();

        itemList.clear();

        PictureItemParams menuItem = new PictureItemParams();

        menuItem.gravity = sBeautyPieSettingIcons[BeautyViewType.View_SoftSkin.ordinal()][0];
        menuItem.value = mParam.mBeautyProp[BeautyProp.SkinLevel.ordinal()];
        menuItem.weights = CameraParam.sBeautyLevelRange;
        menuItem.typeOrdinal = BeautyViewType.View_SoftSkin.ordinal();

        itemList.add(menuItem);

        defaultValue[0] = menuItem.value;

        // hint text while showing slider
        updateHintText(String.valueOf((int)menuItem.weights[menuItem.value]));
    }

    /**
     * Loader for the blush colour list. The header comes first, then one item per colour row whose
     * typeOrdinal holds the row index; the selected index comes from BlushColor1 and no hint text
     * is shown.
     */
    private void loadBrushList(ArrayList<PictureItemParams> itemList,
                               int[] defaultValue,
                               boolean[] enabled) {

        int icons = CameraParam.sBrushColorList.length;

        if ( itemList == null )
            itemList = new ArrayList<PictureItemParams>();

        itemList.clear();

        PictureItemParams menuItem = new PictureItemParams();

        menuItem.gravity = sBeautyPieSettingIcons[BeautyViewType.View_Brush.ordinal()][0];
        menuItem.typeOrdinal = BeautyViewType.View_Brush.ordinal();

        itemList.add(menuItem);

        // Example: with four colour rows, itemList ends with five entries, the header at index 0.
        for (int i=0;i<icons;++i) {

            menuItem = new PictureItemParams();

            menuItem.gravity = CameraParam.sBrushColorList[i][0];
            menuItem.typeOrdinal = i;

            itemList.add(menuItem);
        }

        defaultValue[0] = mParam.mBeautyProp[BeautyProp.BlushColor1.ordinal()];

        // no hint text for the color list
        updateHintText("");
    }

    private void loadSkinWhitenList(ArrayList<PictureItemParams> itemList,
                                    int[] defaultValue,
                                    boolean[] enabled) {

        if ( itemList == null )
            itemList = new ArrayList<PictureItemParams>();

        itemList.clear();

        PictureItemParams menuItem = new PictureItemParams();

        menuItem.gravity = sBeautyPieSettingIcons[BeautyViewType.View_SkinWhiten.ordinal()][0];
        menuItem.value = mParam.mBeautyProp[BeautyProp.SkinWhitenLevel.ordinal()];
        menuItem.weights = CameraParam.sBeautyLevelRange;
        menuItem.typeOrdinal = BeautyViewType.View_SkinWhiten.ordinal();

        itemList.add(menuItem);

        defaultValue[0] = menuItem.value;

        // hint text while showing slider
        updateHintText(String.valueOf((int)menuItem.weights[menuItem.value]));
    }

    /**
     * Loader for the skin-tone colour list, built like the brush list from sSkinToneColorList; the
     * selected index comes from SkinToneBrightLevel.
     */
    private void loadSkinToneList(ArrayList<PictureItemParams> itemList,
                                  int[] defaultValue,
                                  boolean[] enabled) {

        int icons = CameraParam.sSkinToneColorList.length;

        if ( itemList == null )
            itemList = new ArrayList<PictureItemParams>();

        itemList.clear();

        PictureItemParams menuItem = new PictureItemParams();

        menuItem.gravity = sBeautyPieSettingIcons[BeautyViewType.View_SkinTone.ordinal()][0];
        menuItem.typeOrdinal = BeautyViewType.View_SkinTone.ordinal();

        itemList.add(menuItem);

        for (int i=0;i<icons;++i) {

            menuItem = new PictureItemParams();

            menuItem.gravity = CameraParam.sSkinToneColorList[i][0];
            menuItem.typeOrdinal = i;

            itemList.add(menuItem);
        }

        defaultValue[0] = mParam.mBeautyProp[BeautyProp.SkinToneBrightLevel.ordinal()];

        // no hint text for the color list
        updateHintText("");

    }

    /**
     * Setter for the big-eye slider, chosen by reflection. Stores the picked index as EyeLevel and
     * shows the weight at that index, read from the parent slice's secondary state, as hint text.
     * Returns false only when mParam is null.
     */
    private boolean setBigEyeValue(PieGroup subItem, PictureItemParams menuItem, int value) {

        if ( menuItem != null )
            menuItem.value = value;

        boolean res = true;

        if ( mParam != null ) {

            mParam.mBeautyProp[BeautyProp.EyeLevel.ordinal()] = value;

            // Example: picking index 2 shows (int) weights[2] from the parent slice's secondary
            // state.
            updateHintText(String.valueOf((int)subItem.getParent().getSecondaryState().weights[value]));

        } else {

            res = false;
        }

        return res;
    }

    private boolean setSlenderCheckValue(PieGroup subItem, PictureItemParams menuItem, int value) {

        if ( menuItem != null )
            menuItem.value = value;

        boolean res = true;

        if ( mParam != null ) {

            mParam.mBeautyProp[BeautyProp.SlenderLevel.ordinal()] = value;

            updateHintText(String.valueOf((int)subItem.getParent().getSecondaryState().weights[value]));
        } else {

            res = false;
        }

        return res;
    }

    private boolean setSoftSkinValue(PieGroup subItem, PictureItemParams menuItem, int value) {

        if ( menuItem != null )
            menuItem.value = value;

        boolean res = true;

        if ( mParam != null ) {

            mParam.mBeautyProp[BeautyProp.SkinLevel.ordinal()] = value;

            updateHintText(String.valueOf((int)subItem.getParent().getSecondaryState().weights[value]));

        } else {

            res = false;
        }

        return res;
    }

    /**
     * Setter for blush colour. It stores the colour index, updates the slice's swatch, and sets
     * BlushLevel from the level range: index 0 maps to the first level, any other index to the
     * level at position 5.
     */
    private boolean setBrushValue(PieGroup subItem, PictureItemParams menuItem, int value) {

        boolean res = false;

        if ( mParam != null ) {

            mParam.mBeautyProp[BeautyProp.BlushColor1.ordinal()] = value;

            menuItem.color = CameraParam.sBrushColorList[value][0];
            
            if ( value == 0 ) {

                mParam.mBeautyProp[BeautyProp.BlushLevel.ordinal()] = (int)CameraParam.sBeautyLevelRange[0];

            } else {

                // Example: choosing colour 3 stores 3 in BlushColor1, shows swatch
                // sBrushColorList[3][0], and sets BlushLevel to (int) sBeautyLevelRange[5].
                mParam.mBeautyProp[BeautyProp.BlushLevel.ordinal()] = (int)CameraParam.sBeautyLevelRange[5];
            }
            
            updateHintText("");

            res = true;

        }

        return res;
    }

    /**
     * Setter for the skin-whiten slider; same pattern as the other level setters, writing
     * SkinWhitenLevel.
     */
    private boolean setSkinWhitenValue(PieGroup subItem, PictureItemParams menuItem, int value) {

        if ( menuItem != null )
            menuItem.value = value;

        boolean res = true;

        if ( mParam != null ) {

            mParam.mBeautyProp[BeautyProp.SkinWhitenLevel.ordinal()] = value;

            updateHintText(String.valueOf((int)subItem.getParent().getSecondaryState().weights[value]));

        } else {

            res = false;
        }

        return res;
    }

    /**
     * Setter for skin tone: stores the index as SkinToneBrightLevel and updates the slice swatch
     * from sSkinToneColorList.
     */
    private boolean setSkinToneValue(PieGroup subItem, PictureItemParams menuItem, int value) {

        boolean res = false;

        if ( menuItem != null )
            menuItem.value = value;

        if ( mParam != null ) {

            mParam.mBeautyProp[BeautyProp.SkinToneBrightLevel.ordinal()] = value;
            
            menuItem.color = CameraParam.sSkinToneColorList[value][0];
            
            updateHintText("");

            res = true;

        }

        return res;
    }

    /**
     * Rebuilds the pie from mainType and forces the setting layout visible.
     */
    void reloadMainList(BeautyViewType mainType) {

        loadMainList(mainType);

        showSettingLayout(View.VISIBLE);

        mSettingLayout.requestLayout();
    }

    /**
     * Acts only when the visibility actually changes, keeping the caller button's selected state
     * and the reset button's visibility in step with the layout.
     */
    private void showSettingLayout(int visibility) {
        
        if ( mSettingLayout != null && visibility != mSettingLayout.getVisibility() ) {
            
            mSettingLayout.setVisibility(visibility);
            
            if ( visibility == View.VISIBLE ) {
                
                if ( mCaller != null && mCaller instanceof OptionButton ) {
                    
                    ( (OptionButton) mCaller ).setSelected(true);
                }
                
            } else {
                
                if ( mCaller != null && mCaller instanceof OptionButton ) {
                    
                    ( (OptionButton) mCaller ).setSelected(false);
                }
            }
            
            if ( mBeautyReset != null )
                mBeautyReset.setVisibility(visibility);
        }

        return;
    }
    
    // looks up the list loader of the given type by its method name
    private void loadSubItemControl(BeautyViewType itemType,
                                    ArrayList<PictureItemParams> itemList,
                                    int[] defaultValue,
                                    boolean[] enabled) {

        // The method name at the type's ordinal in sFunctionName_loadList selects the loader; an
        // empty name skips loading, and any lookup or invoke failure is logged, leaving itemList
        // as it was.
        if ( sFunctionName_loadList[itemType.ordinal()].length() > 0 ) {

            try {

                Method m = SettingBeautyPieView.class.getDeclaredMethod(sFunctionName_loadList[itemType.ordinal()],sPieMainMenuParamType);

                m.setAccessible(true);

                // Arguments must line up with sPieMainMenuParamType: list, int[1] index holder,
                // enabled array.
                m.invoke(this, itemList,defaultValue,enabled);

            } catch ( Exception e ) {

                Log.e("CameraApp","loadSubItemControl()", e);
            }
        }
    }

    // looks up the value setter of the given type by its method name
    private boolean setSubItemValue(BeautyViewType itemType,
                                   PieGroup subItem,
                                   PictureItemParams menuItem,
                                   int value) {

        // The method name at the type's ordinal in sFunctionName_setValue selects the setter. This
        // returns the setter's result, or false when the name is empty or reflection throws.
        if ( sFunctionName_setValue[itemType.ordinal()].length() > 0 ) {

            try {

                Method m = SettingBeautyPieView.class.getDeclaredMethod(sFunctionName_setValue[itemType.ordinal()], sPieSubMenuParamType);

                m.setAccessible(true);

                // The int value autoboxes to Integer, which invoke unboxes for the primitive int
                // parameter.
                return ((Boolean)m.invoke(this,subItem,menuItem,value)).booleanValue();

            } catch ( Exception e ) {

                Log.e("CameraApp","setSubItemValue()", e);
            }
        }

        return false;
    }

    /**
     * Shows the tool's title with animation in the title bar; resId stays -1 for an unmatched
     * type, so nothing is shown then.
     */
    @Override
    protected void showBeautyToast(BeautyViewType type) {

        int resId = -1;

        if ( mBeautyTitleText != null ) {

            switch (type) {

            case View_SlenderCheek:

                resId = R.string.aws_beauty_title_slendercheek_text;

                break;

            case View_SoftSkin:

                resId = R.string.aws_beauty_title_softskin_text;

                break;

            case View_BigEye:

                resId = R.string.aws_beauty_title_bigeye_text;

                break;

            case View_Brush:

                resId = R.string.aws_beauty_title_brush_text;

                break;

            case View_SkinWhiten:

                resId = R.string.aws_beauty_title_skinwhiten_text;

                break;

            case View_SkinTone:

                resId = R.string.aws_beauty_title_skintone_text;

                break;
            }

            if ( resId > 0 ) {

                String showText = mActivity.getResources().getString(resId);
                mBeautyTitleText.setTextAnimated(showText);

                mBeautyTitleText.onOrientationChange(CameraAppController.getAppOrientation());
                mBeautyTitleText.requestLayout();
            }
        }
    }


    //////////////////////////////
    //
    // overwrite
    //
    //////////////////////////////
    @Override
    public void closeControl() {

        // Hides the renderer, dismisses any toast and sets the layout GONE, which also deselects
        // the caller and hides reset.
        super.closeControl();

        if ( mPieRenderer != null )
            mPieRenderer.hide();

        if ( mActiveToast != null ) mActiveToast.dismiss();

        showSettingLayout(View.GONE);
    }

    /**
     * Makes room for the pie beside the caller button: its right margin argument is the pie width
     * minus the caller's current right margin, plus a 10 px buffer. Example: pie width 300 and
     * right margin 40 pass 270 to adjustMargins, and the renderer's right inset becomes 40.
     */
    protected void shiftCallerMarginForPieView() {
        
        int marginGap = 0;
        int rightMargin = 0;
        
        // Adjust setting option button
        if ( mCaller != null && mCaller instanceof OptionButton ) {

            if ( mPieRenderer != null ) {
                
                Rect margins = ( (OptionButton) mCaller ).getMargins();

                rightMargin = ( margins != null ) ? margins.right : 0;

                marginGap = mPieRenderer.getPieWidth() - rightMargin;

                int bufferGap = 10; // px

                // adjust right margin
                ( (OptionButton) mCaller ).adjustMargins(0,0,marginGap+bufferGap,0);

                // set inset
                mPieRenderer.setRightInset(rightMargin);
            }

            ( (OptionButton) mCaller).setFocused(true);

            mCaller.invalidate();
        }

        // The yellow button gets the same right-margin value as the caller.
        if ( mBtnYellow != null ) {
            int bufferGap = 10;
            mBtnYellow.adjustMargins(0,0,mPieRenderer.getPieWidth() - rightMargin+bufferGap,0);
        }

        // shift title and hint margin
        if ( rightMargin > 0 && mBeautyMarginDone == false ) {

            // Title and hint are shifted only when the caller had a positive right margin and the
            // title has not yet been shifted.
            shiftTitleMarginForPieView(rightMargin);

            shiftHintMarginForPieView(mCaller);
        }
    }

    /**
     * One-shot shift of the title's right margin, guarded by mBeautyMarginDone; a non-positive gap
     * leaves the flag clear so a later call can still apply it.
     */
    protected void shiftTitleMarginForPieView(int marginGap) {

        if ( mBeautyMarginDone == false && mBeautyTitleText != null ) {

            if ( marginGap > 0 ) {

                mBeautyTitleText.adjustRightMargin(marginGap);

                mBeautyMarginDone = true;
            }
        }
    }

    /**
     * Places the hint text clear of the button: its right margin is the button's height plus the
     * button's right margin. Example: height 120 and margin 30 give 150.
     */
    protected void shiftHintMarginForPieView(View button) {

        if ( button != null ) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();

            int right = params.rightMargin;

            int buttonWidth = button.getHeight() + right;

            if ( mManualHintText != null && buttonWidth > 0 ) {

                ((RelativeLayout.LayoutParams) mManualHintText.getLayoutParams()).rightMargin = buttonWidth;
            }

            // Align reset with the button's margins
            if ( mBeautyReset != null ) {

                // Reset takes the button's right margin and uses the button's top margin for both
                // its top and bottom.
                ViewGroup.MarginLayoutParams rstParam = (ViewGroup.MarginLayoutParams) mBeautyReset.getLayoutParams();

                rstParam.rightMargin = params.rightMargin;
                rstParam.bottomMargin = params.topMargin;
                rstParam.topMargin = params.topMargin;

            }
        }
    }

    /**
     * Margins are shifted before the layout becomes visible, and the renderer is turned to the
     * current orientation before it is shown.
     */
    @Override
    public void showControl() {

        if ( mSettingLayout != null ) {

            shiftCallerMarginForPieView();

            showSettingLayout(View.VISIBLE);
        }
        
        if ( mPieRenderer != null ) {
            
            // rotation degree
            mPieRenderer.onOrientationChange(CameraAppController.getAppOrientation());

            mPieRenderer.show(true);
        }

        if ( mBeautyTitleText != null )
            mBeautyTitleText.onOrientationChange(CameraAppController.getAppOrientation());

        if ( mBeautyReset != null )
            mBeautyReset.onOrientationChange(CameraAppController.getAppOrientation());

        checkLastShowToastType();
    }

    /**
     * True only when the layout is visible and the renderer reports visible; both operands are
     * evaluated, each checking its own null.
     */
    @Override
    public boolean isControlShown() {

        return (mSettingLayout != null && mSettingLayout.getVisibility() == View.VISIBLE) &
               (mPieRenderer != null && mPieRenderer.isVisible());
    }

    /**
     * The still button and the reset button both notify the listener first, then rebuild the pie
     * from the default tool so it shows the current stored values.
     */
    @Override
    public void onClick(View v) {
        
        switch(v.getId()) {
        
        case R.id.control_still_button:
            
            if ( mSettingListener != null ) mSettingListener.onButtonClick(v);

            reloadMainList(mDefaultSubTypeList);
            
            break;

        case R.id.beauty_optionbtn_reset:
            
            if ( mSettingListener != null ) mSettingListener.onButtonClick(v);

            reloadMainList(mDefaultSubTypeList);

            break;

        default:
            
            break;
        }

        return;
    }

    /**
     * Releases the renderer and drops the reference before the superclass dispatch, so later null
     * checks skip it.
     */
    @Override
    public void onDispatch() {
        
        if ( mPieRenderer != null )
            
            mPieRenderer.onDispatch();
        
        mPieRenderer = null;
        
        super.onDispatch();
    }

    @Override
    public void onOrientationChange(int orientation) {
        
        super.onOrientationChange(orientation);

        if ( mBeautyTitleText != null )
            mBeautyTitleText.onOrientationChange(orientation);

        if ( mPieRenderer != null )
            mPieRenderer.onOrientationChange(orientation); // set icon orientation

        if ( mBeautyReset != null )
            mBeautyReset.onOrientationChange(orientation);
    }

    //////////////////////////////
    //
    // implement of PieMenuListener
    //
    //////////////////////////////

    @Override
    public void onMainItemClick(PieItem item, int type) {
        
        // type is read as a BeautyViewType ordinal; a failed children load keeps the previous
        // state and only logs.
        if ( item instanceof PieGroup ) {

            PieGroup group = (PieGroup) item;

            // Starts at -1 so a loader that never runs leaves it negative and loadSubItemList
            // reports failure.
            int[] defIndex = new int[]{-1};

            BeautyViewType subTypeList = BeautyViewType.values()[type];

            if ( loadSubItemList(group,subTypeList,defIndex) ) {

                mSettingLayout.requestLayout();

                showBeautyToast(subTypeList);
                
            } else {
                
                Log.e("CameraApp", "setting, error, cannot load sub menu list=" + BeautyViewType.values()[type]);
            }
        }
    }

    /**
     * type is read as the chosen child index; the tool comes from the typeOrdinal of the parent
     * slice's state, set by loadItem. The listener is told of the change only when the setter
     * returns true.
     */
    @Override
    public void onSubItemClick(PieItem subItem, int type) {
        
        if ( subItem instanceof PieGroup ) {
            
            PieGroup group = (PieGroup) subItem;

            PictureItemParams menuItem = group.getParent().getState();

            BeautyViewType subTypeList = BeautyViewType.values()[menuItem.typeOrdinal];

            if ( setSubItemValue(subTypeList, group, menuItem, type) ) {

                if ( mSettingListener != null ) {

                    mSettingListener.onBeautyViewAction(subTypeList);
                }
            }
        }

        return;
    }

    /**
     * Forwards raw pie touches to the setting listener, if one is set.
     */
    @Override
    public void onTouchSetting(MotionEvent ev) {

        if ( mSettingListener != null )
            
            mSettingListener.onTouchSetting(ev);

        return;
    }
}
