/*
 * Runs a manual camera-settings panel: a main strip with one entry per setting (colour
 * temperature, EV, ISO, shutter, focus, reset) and, for the chosen entry, a sub control holding a
 * single turnable or slider item. Main entries come from loadItem, while each sub control is
 * filled by a private load*List method found by reflection through a name table indexed by
 * ManualViewType ordinal. Sub clicks and slides reach a private set*Value method the same way,
 * then the matching main entry is refilled in place and the listener is told. mMainListControl,
 * mSubListControl and mActiveSubType are shared by all these paths, and mModel and mProConfig hold
 * the values. The constructor needs a non-null parameter set and activity, and after onDispatch
 * clears mActivity no loader or setter may run again.
 */
package com.teltario.camera.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ListItemMenuLayout;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.OptionImageTextButton;
import com.teltario.camera.component.PartyModeListener;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.PictureItemAdapter.Style;
import com.teltario.camera.component.PictureItemParams;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.control.MenuActionListener;
import com.teltario.camera.control.PictureMenuControl2;
import com.teltario.camera.control.SubMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.AnimationUtil;
import com.teltario.camera.util.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SettingManualView extends FrameLayout implements View.OnClickListener , PartyModeListener, ComponentCallback, IMenuControl{
    /**
     * Stored in selectedIndex, and in the one-element out array, to mark the auto or no-value
     * state instead of a list position.
     */
    public static final int INVALID_INDEX   = 0xFFFF;

    static final int MENU_OUTLIEN_WEIGHT = 1;

    /**
     * Exact parameter types of every load*List method (ArrayList, int[], boolean[]);
     * getDeclaredMethod matches them exactly, so a loader with any other signature is not found
     * and loadSubItemControl only logs.
     */
    static final Class<?>[] sMainMenuParamType  = new Class[] { new ArrayList<PictureItemParams>().getClass(), new int[1].getClass(),  new boolean[1].getClass() };
    /**
     * Parameter types of every set*Value method; Integer.TYPE is the primitive int, so the setters
     * must take int, not Integer.
     */
    static final Class<?>[] sSubMenuParamType   = new Class[] { new PictureItemParams().getClass(),  Integer.TYPE };

    // Names of the value setters, looked up by reflection and indexed by ManualViewType ordinal
    private static final String[] sFunctionName_setValue = new String[] {
        "setWBValue",
        "setEVValue",
        "setISOValue",
        "setShutterSpeedValue",
        "setFocusLengthValue",
        "setReset"
    };

    // Names of the sub list loaders, looked up by reflection and indexed by ManualViewType ordinal
    private static final String[] sFunctionName_loadList  = new String[] {
        "loadWBList",
        "loadEVList",
        "loadISOList",
        "loadShutterSpeedList",
        "loadFocusLengthList",
        "loadReset"
    };

    /**
     * Text size change in dp for each ManualViewType ordinal, turned into pixels by
     * convertDpToPixel; only the shutter entry shrinks, by 2 dp, and a zero entry gives 0 px
     * without reading the display density.
     */
    private static final int[] sSetting_Text_EnhanceSize = new int[]{
            0, 0, 0, -2, 0, 0
    };

    /**
     * Icon per ManualViewType ordinal; loadItem stores it in item.gravity, and a positive value
     * there is what makes loadItem fill an entry at all.
     */
    private static final int[] sSettingIcons       = new int[]{
        R.drawable.camera_wb,
        R.drawable.camera_ev,
        R.drawable.camera_iso,
        R.drawable.camera_shutter,
        R.drawable.camera_mf,
        R.drawable.camera_reset
    };

    /**
     * Highlighted icon per ordinal, in the same order as sSettingIcons; reset uses one drawable
     * for both states.
     */
    private static final int[] sSelectedSettingIcons       = new int[]{

        R.drawable.camera_wb_h,
        R.drawable.camera_ev_h,
        R.drawable.camera_iso_h,
        R.drawable.camera_shutter_h,
        R.drawable.camera_mf_h,
        R.drawable.camera_reset
    };

    private CameraModel mModel  = null;
    private MenuType    mMenuType = MenuType.MENU_CAMERA;

    /**
     * Created once by loadStillSettingList and later given new items through setItems, so its
     * listener wiring from getMainListControl is kept.
     */
    private PictureMenuControl2 mMainListControl = null;
    /**
     * Rebuilt by loadSubItemList whenever the shown type changes or a rebuild is forced;
     * onDispatchSubSettingLayout closes it and sets it to null.
     */
    SubMenuControl mSubListControl  = null;

    private CameraParam mParam      = null;
    /**
     * Taken from mParam in the constructor; the setters write colorTemperature, and the loaders
     * read burstCount, shutterSpeeds and the two ranges from it.
     */
    private ProConfig   mProConfig  = null;

    private RelativeLayout mSettingLayout        = null;
    private BarRelativeLayout mSettingBarLayout  = null;
    /**
     * Handed back unchanged by getCallerButton.
     */
    private View           mCaller             = null;
    protected StyleTextView mManualHintText     = null;

    private Activity    mActivity   = null;

    private ViewGroup       mRootView       = null;
    private AnimationUtil   mAnimationUtil  = null;

    /**
     * Told after each value change through onManualViewTypeChange; setHighBackgroundColor also
     * calls it to switch the right zone on or off.
     */
    CameraViewListener mSettingListener       = null;
    /**
     * Told when a sub control opens or closes through onViewVisibilityChanged.
     */
    private ControlCallback mMenuListener = null;
    /**
     * Five pixel text sizes filled by initTextSizeList; the loaders copy them into item.itemIcons,
     * so they must exist before any loader runs. onDispatch sets the field to null.
     */
    protected int[] mTextSizeList = null;

    private ListItemMenuLayout mSettingMainList  = null;

    /**
     * Display order of the main strip; loadStillSettingList walks it to build the entries.
     */
    public final ManualViewType[] mManualViewListOrder = {ManualViewType.View_WB, ManualViewType.View_EV,
                                                          ManualViewType.View_ISO, ManualViewType.View_ShutterSpeed,
    														  ManualViewType.View_FocusLength, ManualViewType.View_Reset};

    /**
     * Type whose sub control onInit prepares; onInit switches it to EV when the parameter set has
     * tempParamFlag on.
     */
    ManualViewType mDefaultSubTypeList = ManualViewType.View_ISO;
    /**
     * Type whose sub control was last opened from the strip; used to close it again on a second
     * tap and to rebuild the strip in closeControl.
     */
    private ManualViewType mActiveSubType =  ManualViewType.View_ISO;

    /**
     * Both listeners are built during field initialisation, before the constructor body runs, and
     * each keeps a reference to this view.
     */
    protected MenuActionListener mMainListener = new SettingManualMainListener(this);
    protected MenuActionListener mSubListener  = new SettingManualSubListener(this);

    /**
     * Order matters here: text sizes come first because the loaders index mTextSizeList, the bar
     * layout and hint view are found or inflated next, and only then is the strip loaded. If
     * mMenuType is neither camera nor video, loadMainList does nothing, mMainListControl stays
     * null and the final check throws.
     */
    private void onInit(ViewGroup parentView) {

        initTextSizeList();

        mRootView = parentView;

        // Reuses a setting bar already under the root view; only when none is there is the layout
        // inflated into the root.
        mSettingLayout = (RelativeLayout) mRootView.findViewById(R.id.setting_bar);
        if ( mSettingLayout == null ) {
            mSettingLayout = (RelativeLayout) Utility.inflateLayoutWithId(
                    mActivity, mRootView, R.layout.setting_picture, R.id.camera_setting_bar_layout);
        }

        mSettingBarLayout =(BarRelativeLayout) mSettingLayout.findViewById(R.id.manual_layout);
        mManualHintText = (StyleTextView) mSettingLayout.findViewById(R.id.manual_hint_text);
        mManualHintText.setHintStyle(true);

        adjustMargin();

        mSettingMainList = (ListItemMenuLayout) mSettingLayout.findViewById(R.id.settings_list_bar);

        updateHintText("");

        if ( mSettingLayout != null )    {
            float parentW   = mSettingBarLayout.getEffectiveWidth();
            // The effective width is in pixels and is divided by density to get dp; for example,
            // 1080 px at density 3 gives 360.
            float density   = mActivity.getResources().getDisplayMetrics().density;

            parentW /= density;

            mAnimationUtil = new AnimationUtil( mActivity, mSettingLayout, (int)parentW, true );

            // visible
            mSettingLayout.setVisibility(View.VISIBLE);
        }

        if( mParam != null && mParam.tempParamFlag ){
        	mDefaultSubTypeList = ManualViewType.View_EV;
        }
        // Called with isPressed false, so the default type's sub control is built but left closed
        // and the hint stays hidden.
        loadMainList(mDefaultSubTypeList);

        if ( mMainListControl == null )	{
            Log.e("CameraApp","SettingView::onInit(), Error, invalid camera mode");
            throw new IllegalArgumentException();
        }
    }

    /**
     * Filled lazily and once; with no activity the array stays null, and any loader that later
     * indexes it would fail.
     */
    protected void initTextSizeList(){
        if(mTextSizeList == null && mActivity != null){
            mTextSizeList = new int[5];
            mTextSizeList[0] = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_menu_textsize_1);
            mTextSizeList[1] = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_menu_textsize_2);
            mTextSizeList[2] = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_menu_textsize_3);
            mTextSizeList[3] = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_menu_textsize_4);
            mTextSizeList[4] = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_menu_textsize_5);
        }
    }

    /**
     * mParam is read through a static getter, and the IllegalArgumentException comes before
     * onInit, so no layout work is done for a missing parameter set or activity. The menu type is
     * read once and kept.
     */
    public SettingManualView(Activity activity, CameraModel model, ViewGroup rootView, View caller)	{
        super(activity);
        mActivity   = activity;
        mModel      = model;
        mCaller     = caller;
        mParam      = CameraModel.getParam();

        if(mParam == null || mActivity == null){
            throw new IllegalArgumentException();
        }

        mProConfig  = mParam.mProConfig;
        mMenuType   = CameraModel.getMenuType();

        onInit(rootView);
    }

    public void setSettingListener( CameraViewListener settingListener )	{
        mSettingListener = settingListener;
    }

    public void setMenuControlListener ( ControlCallback listener )	{
        mMenuListener = listener;
    }

    /**
     * Refreshes the preview and always reports the back press as handled.
     */
    public boolean onBackPressed() {
        mModel.refreshPreview(true);
        return true;
    }

    /**
     * Short form with force and isPressed both false: the sub control is reused when its type
     * matches and is left closed.
     */
    private void loadMainList(ManualViewType viewType) {
        loadMainList(viewType, false, false);
    }

    private void loadMainList(ManualViewType viewType, boolean force) {
        loadMainList(viewType, force, false);
    }

    /**
     * Camera and video menus both use the still-setting list; any other menu type leaves the strip
     * untouched.
     */
    private void loadMainList(ManualViewType viewTyep, boolean force, boolean isPressed)    {
        switch ( mMenuType )    {
            case MENU_CAMERA:
                loadStillSettingList(viewTyep, force, isPressed);
                break;
            case MENU_VIDEO:
                loadStillSettingList(viewTyep, force, isPressed);
                break;
            default:
                break;
        }
    }

    /**
     * Fills a given entry in place, or a new one when item is null, and returns it. When the icon
     * value is not positive, nothing is set and the argument comes back as it was, so a fresh call
     * returns null and loadStillSettingList leaves that type out of the strip.
     */
    private PictureItemParams loadItem(ManualViewType listType, PictureItemParams item )    {
        String[] popupList = null;
        Resources resources = mActivity.getResources();
        int gravity = sSettingIcons[listType.ordinal()];
        int selectedIcon = sSelectedSettingIcons[listType.ordinal()];
        boolean enabled = true;
        String subtitle = null;
        int selectedIndex = 0;

        switch ( listType ) {
            case View_WB:
                // A temperature of 0 means auto and is shown as the auto label; for example, 5000
                // is shown as "5000".
                subtitle = String.valueOf(mModel.getActiveColorTemperature());
                if ( "0".equalsIgnoreCase(subtitle) )  {
                    subtitle = getAutoStringValue();
                }
                break;
            case View_EV:
                popupList = resources.getStringArray(R.array.camera_picture_ev_list);
                selectedIndex = getEVIndex();
                break;
            case View_ISO:
                ISO currentISO = mModel.getIso();
                if (currentISO == null) {
                    // With no current ISO the icon value is set negative, so this type gets no
                    // entry.
                    gravity = -1;
                }
                else {
                    popupList = resources.getStringArray(R.array.camera_picture_iso_list);
                    // The ISO enum ordinal is used directly as the index into the ISO label array.
                    selectedIndex = currentISO.ordinal();
                }
                break;
            case View_ShutterSpeed:
                // Shutter is only editable outside video mode and once the pro config is ready;
                // otherwise the entry is disabled and shows auto.
                if (!CameraModel.isVideoMode(mModel.getMode()) && mModel.isProConfigReady())    {
                    subtitle = mModel.getProColorTemperature();
                    if ( subtitle == null || "0".equalsIgnoreCase(subtitle) )  {
                        subtitle = getAutoStringValue();
                    }
                    else    {
                        // A value without a trailing "s" gets a "1/" prefix; for example, "250"
                        // becomes "1/250" and "2s" stays as it is.
                        subtitle           = getShutterSpeedStringValue(subtitle);
                    }
                }
                else    {
                    enabled = false;
                    subtitle = getAutoStringValue();
                }
                break;
            case View_FocusLength:
                // burstCount is the focus value here; zero or less shows the auto text.
                selectedIndex = mProConfig.burstCount;
                if ( mProConfig.burstCount <= 0 ) {
                    subtitle = resources.getString(R.string.manual_subview_mf_auto);
                }
                else    {
                    subtitle = resources.getString(R.string.manual_subview_mf_manual);
                }
                break;
            case View_Reset:
                subtitle = resources.getString(R.string.manual_subview_reset);
                selectedIndex = 0;
                break;
            default:
                break;
        }

        // focusIndex and focusable are reset on every fill, so a refilled entry drops any earlier
        // focus state.
        if( gravity > 0    ) {
            if ( item == null ) {
                item = new PictureItemParams();
            }

            item.gravity       = gravity;
            item.selectedIcon  = selectedIcon;
            item.subtitle      = subtitle;
            item.items         = popupList;
            // typeIndex holds the ordinal that click handlers later map back to ManualViewType.
            item.typeIndex     = listType.ordinal();
            item.enabled       = enabled;
            item.selectedIndex = selectedIndex;
            item.focusIndex    = -1;
            item.focusable     = false;
        }
        return item;
    }

    /**
     * Rebuilds all strip entries in display order and marks the entry for listType as selected
     * only when isPressed is true. The control is created on the first call and later given the
     * new list, then the sub list for listType is loaded and shown or closed to match isPressed.
     */
    private void loadStillSettingList(ManualViewType listType, boolean force, boolean isPressed)    {

        int length = mManualViewListOrder.length;
        // One-element array used as an out parameter: the pressed entry's index first, then the
        // loader's value if the sub list is rebuilt.
        int[] selectedIndex = new int[] {0};
        ArrayList<PictureItemParams> items   = new ArrayList<PictureItemParams>();
        PictureItemParams    item    = null;

        for ( int i = 0; i < length; ++i ) {
            item = loadItem( mManualViewListOrder[i], null );
            if ( item != null ) {
                if (listType != null && listType == ManualViewType.values()[item.typeIndex]  && isPressed)   {
                    selectedIndex[0]  = item.selectedIndex;
                    item.selected       = true;
                }
                items.add( item );
            }
        }

        if ( mMainListControl == null ) {
            mMainListControl = getMainListControl(mActivity, mSettingLayout, items);
        }
        else    {
            mMainListControl.setItems(items);
        }

        mMainListControl.showControl();

        // A null listType updates the strip alone and leaves the sub control as it is.
        if ( listType != null ) {

            loadSubItemList(listType, selectedIndex, force);

            // Showing the sub control and the hint only when isPressed keeps them in step with the
            // selected mark set above.
            if (isPressed) {
                if (mSubListControl != null)    {
                    mSubListControl.showControl();
                    showManualHintText(View.VISIBLE);
                }
            }
            else {
                if ( mSubListControl != null )   {
                    mSubListControl.closeControl();
                    showManualHintText(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Same as the three-argument form with force false.
     */
    private boolean loadSubItemList(ManualViewType listType, int[] selectedIndex)  {
        return loadSubItemList( listType, selectedIndex, false );
    }

    /**
     * Rebuilds only when forced, when no sub control exists, or when the current one holds another
     * type's adapter; otherwise it keeps the control and reports success. A rebuild that yields no
     * items, for example because the reflected loader failed, returns false and leaves
     * mSubListControl null.
     */
    private boolean loadSubItemList(ManualViewType listType, int[] selectedIndex, boolean force)   {
        boolean processed = true;

        if ( force || mSubListControl == null || !mSubListControl.matchesAdapter(listType.ordinal()) )   {
            ArrayList<PictureItemParams>   items    = new ArrayList<PictureItemParams>();

            // The loader runs before the old control is disposed; besides filling items it updates
            // the option buttons and the hint text.
            loadSubItemControl( listType, items, selectedIndex, null );

            // The old control is closed and released even when the new list turns out empty.
            onDispatchSubSettingLayout();

            if ( items.size() > 0 ) {
                // Only EV and ISO sub controls are built with the bottom-update flag.
                boolean needUpdateBottom = ((ManualViewType.View_EV == listType) ||
                                            (ManualViewType.View_ISO == listType));
                mSubListControl = new SubMenuControl( mActivity, mSettingLayout,
                                                      items, listType.ordinal(),
                                                      selectedIndex[0], needUpdateBottom);
                mSubListControl.setListener(mSubListener);
            }
            else    {
                processed = false;
            }
        }

        return processed;
    }

    /**
     * Closes and releases any current sub control; with none, it only clears the field.
     */
    private void onDispatchSubSettingLayout( ) {
        if ( mSubListControl != null )  {
            mSubListControl.closeControl();
            mSubListControl.onDispatch();
        }
        mSubListControl = null;
    }

    /**
     * Finds id inside the setting layout, sets its visibility, and wires clicks to this view only
     * when highlight is true, removing any click listener otherwise. Returns the view, or null
     * when the layout or view is missing.
     */
    private View setViewVisibility( int id, int visibility, boolean highlight )  {
        View    view    = null;

        if ( mSettingLayout != null )   {
            view = mSettingLayout.findViewById(id);
            if (view != null) {
                view.setVisibility( visibility );
                view.setOnClickListener( highlight ? this : null );
            }
        }

        return view;
    }

    private void requestViewLayout() {
        if ( mSettingLayout != null ) {
            mSettingLayout.requestLayout();
        }
    }

    /**
     * Builds the single turnable colour-temperature item. A null items argument only makes a local
     * list that the caller never sees. selectedIndex[0] gets INVALID_INDEX for auto or the slider
     * offset otherwise.
     */
    private void loadWBList( ArrayList<PictureItemParams> items, int[] selectedIndex, boolean[] isAutoFocus )   {

        // Hides and clears the option buttons this type does not use before the ones it does use
        // are shown below.
        disableItemOnView(ManualViewType.View_WB);

        PictureItemParams   item = null;
        boolean             resetWB = false;

        if ( items == null )    {
            items   = new ArrayList<PictureItemParams>();
        }

        items.clear();

        // Set from Model
        if ( mModel.getActiveColorTemperature() <= 0 )    {
            selectedIndex[0]   = INVALID_INDEX;
            resetWB     = true;
        }

        // Init UI
        item = new PictureItemParams();

        item.gravity        = sSettingIcons[ManualViewType.View_WB.ordinal()];
        item.style          = Style.TURNABLE;

        PictureItemParams.Range valueHolder = new PictureItemParams.Range();

        boolean hasRange = (mProConfig.colorTempRange != null);

        if ( hasRange ) {
            valueHolder.minValue = (float)mProConfig.colorTempRange.min;
            valueHolder.maxValue = (float)mProConfig.colorTempRange.max;
        }
        else    {
            valueHolder.minValue = 2500.0f;
            valueHolder.maxValue = 6500.0f;
        }
        // With no range, 2500..6500 gives stepValue 80, one fiftieth of the span.
        valueHolder.stepValue = (valueHolder.maxValue - valueHolder.minValue)/50;

        if ( resetWB )    {
            item.selectedIndex = INVALID_INDEX;
        }
        else    {
            // stepValue divided by the span is always 1/50, so the offset is the temperature minus
            // min, divided by 50 and truncated; for example, 4500 in the 2500..6500 range gives 80
            // / 4000 × 2000 = 40.
            int offset = (int)(valueHolder.stepValue / (valueHolder.maxValue - valueHolder.minValue)
                    * (mModel.getActiveColorTemperature() - valueHolder.minValue));
            item.selectedIndex = offset;
        }

        valueHolder.unitSuffix = "K";
        item.range = valueHolder;
        item.weights        = null;
        item.typeIndex      = ManualViewType.View_WB.ordinal();
        // Text size offset in pixels; the WB entry is 0, so this is 0.
        item.textSizeOffset = (int)convertDpToPixel(sSetting_Text_EnhanceSize[ManualViewType.View_WB.ordinal()]);

        int length = 9;

        // Color Temperature values;
        item.itemCount      = length;
        // itemIcons holds the five text sizes in pixels, not drawable ids.
        item.itemIcons      = new int[] {
                mTextSizeList[0],
                mTextSizeList[1],
                mTextSizeList[2],
                mTextSizeList[3],
                mTextSizeList[4] } ;
        item.showText       = true;
        item.backgroundRes  = R.drawable.control_picture_slider_bar;
        item.backgroundPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_slider_background_padding);
        item.normalIcon     = R.drawable.settings_control_slider_normal;
        item.pressedIcon    = R.drawable.settings_control_slider_pressed;
        item.iconSize       = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_slider_background_icon_size);
        item.sliderEnabled  = false;
        items.add( item );

        // Return value
        selectedIndex[0] = item.selectedIndex;

        // Update UI
        View view = setViewVisibility(R.id.option_middle_button, View.VISIBLE, true);
        // The middle button, made visible and clickable just above, leads to onAutoButtonClick,
        // and it is shown selected while the value is auto.
        if (view != null) {
            view.setSelected( resetWB );
        }
        if ( resetWB )  {
            // Shows the auto label, or the temperature followed by " K", such as "5000 K".
            updateHintText(getAutoStringValue());
        }
        else    {
            StringBuilder sb = new StringBuilder();
            sb.append(mModel.getActiveColorTemperature());
            sb.append(" K");
            updateHintText(sb.toString());
        }

        requestViewLayout();
    }

    /**
     * Linear search for the sEVList row whose third column equals the model's custom order;
     * returns 0 when no row matches.
     */
    private int getEVIndex() {
        int order   = mModel.getCustomOrder();
        int length  = CameraParam.sEVList.length;
        int index   = 0;
        for ( int i = 0; i < length; ++i )  {
            if ( order == CameraParam.sEVList[i][2] )   {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Builds the single turnable EV item; selectedIndex[0] always gets the mirrored row position
     * and never INVALID_INDEX.
     */
    private void loadEVList( ArrayList<PictureItemParams> items, int[] selectedIndex, boolean[] isAutoFocus )    {

        disableItemOnView(ManualViewType.View_EV);

        PictureItemParams   item = null;

        if ( items == null )    {
            items   = new ArrayList<PictureItemParams>();
        }

        items.clear();

        // Init UI
        item = new PictureItemParams();

        item.gravity        = sSettingIcons[ManualViewType.View_EV.ordinal()];
        item.style          = Style.TURNABLE;

        // UI
        item.items			= mActivity.getResources().getStringArray(R.array.camera_picture_ev_list);
        // Arrays.asList gives a view backed by the array, so reversing it reverses item.items in
        // place; the index is mirrored to match, so with 13 rows index 2 becomes 10. setEVValue
        // undoes the same mirroring.
        Collections.reverse(Arrays.asList(item.items));
        int selectIndex = getEVIndex();
        item.selectedIndex = CameraParam.sEVList.length - selectIndex -1;

        item.weights        = null;
        item.typeIndex      = ManualViewType.View_EV.ordinal();
        item.textSizeOffset = (int)convertDpToPixel(sSetting_Text_EnhanceSize[ManualViewType.View_EV.ordinal()]);

        int length = 13;

        item.itemCount      = length;
        // Seven text sizes, with the second and fourth repeated, for the 13 visible steps.
        item.itemIcons      = new int[] {
                mTextSizeList[0],
                mTextSizeList[1], mTextSizeList[1],
                mTextSizeList[2],
                mTextSizeList[3], mTextSizeList[3],
                mTextSizeList[4]
            } ;

        item.showText       = true;
        item.backgroundRes  = R.drawable.control_picture_menu_bar;
        item.backgroundPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_slider_background_padding);
        item.normalIcon     = R.drawable.settings_control_slider_normal;
        item.pressedIcon    = R.drawable.settings_control_slider_pressed;
        item.iconSize       = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_slider_background_icon_size);

        items.add( item );

        // Return value
        selectedIndex[0] = item.selectedIndex;


        // The hint is the label at the selected position of the reversed array.
        updateHintText(item.items[selectedIndex[0]]);

        requestViewLayout();
    }

    /**
     * Builds the ISO item from the ISO values the current camera supports, keeping only those
     * whose label parses as an integer. Needs a non-null current ISO, because its ordinal is read
     * directly.
     */
    private void loadISOList( ArrayList<PictureItemParams> items, int[] selectedIndex, boolean[] isAutoFocus )   {

        disableItemOnView(ManualViewType.View_ISO);

        PictureItemParams   item    = null;

        if ( items == null )    {
            items   = new ArrayList<PictureItemParams>();
        }

        items.clear();

        // Init UI
        item = new PictureItemParams();

        ISO[] ISOList = CameraCustomizeFeature.getSupportISOList(
                CameraModel.getCameraId() );

        String[] valueStrList = mActivity.getResources().getStringArray(R.array.camera_picture_iso_list);
        float[] valueList = new float[ISOList.length];
        ISO currentISO = mModel.getIso();
        int index = 0;
        int currentISOIndex = currentISO.ordinal();
        // Each label that fails to parse takes back its slot through index--, so valueList stays
        // packed, and the current ISO's ordinal is turned into its packed position. For example,
        // if the first supported entry's label is not a number and the next three are 100, 200 and
        // 400, valueList becomes [100, 200, 400] and a current ISO at ordinal 2 maps to position
        // 1.
        for ( ISO iso : ISOList ) {
            String isoString = valueStrList[iso.ordinal()];
            try {
                Integer isoNum = Integer.valueOf(isoString);
                valueList[index] = isoNum.intValue();
            } catch (Exception e) {
                index--;
            }
            if ( iso.ordinal() ==  currentISOIndex ) {
                currentISOIndex = index;
            }
            index++;
        }
        // Trims the slots left unused by labels that did not parse.
        valueList = Arrays.copyOf(valueList, index);
        boolean isAuto = (currentISO == ISO.ISO_AUTO);

        item.gravity         = sSettingIcons[ManualViewType.View_ISO.ordinal()];
        item.style           = Style.TURNABLE;
        // When ISO is auto the packed position is ignored and INVALID_INDEX is used.
        item.selectedIndex   = isAuto ? INVALID_INDEX : currentISOIndex;
        item.weights         = valueList;
        item.typeIndex       = ManualViewType.View_ISO.ordinal();
        item.textSizeOffset  = (int)convertDpToPixel(sSetting_Text_EnhanceSize[ManualViewType.View_ISO.ordinal()]);

        // More than five values gives seven visible steps, otherwise five; text sizes switch at
        // five or more, so exactly five values gives five steps with four sizes.
        item.itemCount      = item.weights.length > 5 ? 7 : 5;
        if (item.weights.length >= 5) {
            item.itemIcons      = new int[] {
                 mTextSizeList[0],
                 mTextSizeList[1],
                 mTextSizeList[3],
                 mTextSizeList[4] } ;
        }
        else {
            item.itemIcons      = new int[] {
                 mTextSizeList[0],  
                 mTextSizeList[3],
                 mTextSizeList[4] } ;
        }

        item.showText       = true;
        item.backgroundRes  = R.drawable.control_picture_menu_bar;
        item.backgroundPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_slider_background_padding);
        item.normalIcon     = R.drawable.settings_control_slider_normal;
        item.pressedIcon    = R.drawable.settings_control_slider_pressed;
        item.iconSize       = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_slider_background_icon_size);

        items.add( item );

        // Unlike the other loaders, this one checks the out array for null.
        if ( selectedIndex != null )    {
            selectedIndex[0] = item.selectedIndex;
        }

        // Update UI
        updateHintText(valueStrList[currentISO.ordinal()]);

        // The middle button is shown selected exactly when ISO is auto; the hint above shows the
        // label for the current ISO's ordinal.
        View view = setViewVisibility( R.id.option_middle_button, View.VISIBLE, true );
        if(view!=null){
            view.setSelected(isAuto);
        }

        requestViewLayout();
    }

    /**
     * Builds the single turnable shutter item. The current value is read through
     * getProColorTemperature, and the selection is the first config entry that matches it ignoring
     * case, or INVALID_INDEX.
     */
    private void loadShutterSpeedList( ArrayList<PictureItemParams> items, int[] selectedIndex, boolean[] isAutoFocus )  {

        disableItemOnView(ManualViewType.View_ShutterSpeed);

        PictureItemParams   item = null;

        if ( items == null )    {
            items   = new ArrayList<PictureItemParams>();
        }

        items.clear();

        // Set from Model
        String currentShutterSpeed = mModel.getProColorTemperature();

        // Init UI
        item = new PictureItemParams();

        item.gravity        = sSettingIcons[ManualViewType.View_ShutterSpeed.ordinal()];
        item.style          = Style.TURNABLE;

        // UI
        item.items			= mProConfig.shutterSpeeds.clone();
        // Labels are prefixed on a clone, so mProConfig.shutterSpeeds keeps its raw strings; "250"
        // is shown as "1/250", while entries containing "s" stay as they are.
        if ( item.items != null ) {
            for ( int i = 0; i < item.items.length; ++i ) {
                if ( item.items[i] != null && !item.items[i].contains("s") ) {
                    item.items[i] = "1/" + item.items[i];
                }
            }
        }

        int length = 9;

        item.itemCount      = length;
        item.itemIcons      = new int[] {
                mTextSizeList[0],
                mTextSizeList[1],
                mTextSizeList[2],
                mTextSizeList[3],
                mTextSizeList[4] } ;

        item.showText       = true;
        item.backgroundRes  = R.drawable.control_picture_menu_bar;
        item.backgroundPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_slider_background_padding);
        item.normalIcon     = R.drawable.settings_control_slider_normal;
        item.pressedIcon    = R.drawable.settings_control_slider_pressed;
        item.iconSize       = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_slider_background_icon_size);

        int selectIndex = INVALID_INDEX;

        if ( currentShutterSpeed != null ) {
            length = item.items.length;
            for ( int i = 0; i < length; ++i )  {
                // The match is made against the raw config strings, not the prefixed labels,
                // because the model stores raw values.
                if ( mProConfig.shutterSpeeds[i] != null && mProConfig.shutterSpeeds[i].equalsIgnoreCase(currentShutterSpeed) ) {
                    selectIndex = i;
                    break;
                }
            }
        }
        item.selectedIndex = selectIndex;
        item.weights       = null;
        item.typeIndex     = ManualViewType.View_ShutterSpeed.ordinal();
        item.textSizeOffset= (int)convertDpToPixel(sSetting_Text_EnhanceSize[ManualViewType.View_ShutterSpeed.ordinal()]);

        items.add(item);

        // Update
        selectedIndex[0] = item.selectedIndex;

        // No match, including a null current value, counts as auto: the middle button is shown
        // selected and the hint shows the auto label.
        boolean hasCurrent = (selectIndex != INVALID_INDEX);

        View view = setViewVisibility( R.id.option_middle_button, View.VISIBLE, true );
        if(view!=null){
            view.setSelected( !hasCurrent );
        }

        // Update UI
        if ( hasCurrent )   {
            updateHintText(getShutterSpeedStringValue(currentShutterSpeed));
        }
        else    {
            updateHintText(getAutoStringValue());
        }

        requestViewLayout();
    }

    /**
     * Builds the single slider item for the focus value held in mProConfig.burstCount; zero or
     * less counts as auto and gives INVALID_INDEX.
     */
    private void loadFocusLengthList( ArrayList<PictureItemParams> items, int[] selectedIndex, boolean[] isAutoFocus )    {

        disableItemOnView(ManualViewType.View_FocusLength);

        PictureItemParams   item = null;

        if ( items == null )    {
            items   = new ArrayList<PictureItemParams>();
        }

        items.clear();

        // Set from Model
        boolean hasValue = mProConfig.burstCount > 0;

        // Init UI
        item = new PictureItemParams();

        item.gravity            = sSettingIcons[ManualViewType.View_FocusLength.ordinal()];
        item.style              = Style.SLIDER;
        item.backgroundRes      = R.drawable.control_picture_menu_bar;
        item.backgroundPadding  = mActivity.getResources().getDimensionPixelSize(R.dimen.manual_slider_background_padding);

        PictureItemParams.Range valueHolder = new PictureItemParams.Range();

        boolean hasRange = (mProConfig.focusRange != null);

        if ( hasRange ) {
            valueHolder.minValue = (float)mProConfig.focusRange.min;
            valueHolder.maxValue = (float)mProConfig.focusRange.max;
        }
        else    {
            valueHolder.minValue = 5;
            valueHolder.maxValue = 100;
        }
        // stepValue equals the span, so when max > min the position below is just burstCount -
        // min. The default range 5..100 with burstCount 30 gives 25.
        valueHolder.stepValue = Math.abs(valueHolder.maxValue - valueHolder.minValue);

        // INVALID_INDEX tells the slider that no manual position is set.
        if ( ! hasValue )  {
            item.selectedIndex = INVALID_INDEX;
        }
        else    {
            int offset = (int)(valueHolder.stepValue / (valueHolder.maxValue - valueHolder.minValue) * (mProConfig.burstCount - valueHolder.minValue));
            item.selectedIndex = offset;
        }
        // The drawable for the slider thumb.
        valueHolder.drawableId = R.drawable.camera_mf_btn;
        item.range = valueHolder;

        item.weights       = null;
        item.typeIndex     = ManualViewType.View_FocusLength.ordinal();
        item.textSizeOffset= (int)convertDpToPixel(sSetting_Text_EnhanceSize[ManualViewType.View_FocusLength.ordinal()]);

        items.add(item);

        // Return value
        selectedIndex[0] = item.selectedIndex;

        // The middle button is clickable; the two bottom buttons are shown with auto and manual
        // images but get no click listener here.
        View    view        = setViewVisibility( R.id.option_middle_button, View.VISIBLE, true );
        View    leftButton  = setViewVisibility( R.id.option_left_bottom_button, View.VISIBLE, false );
        View    rightButton = setViewVisibility( R.id.option_right_bottom_button, View.VISIBLE, false );

        if(view!=null){
            view.setSelected( ! hasValue );
        }

        if ( leftButton != null && leftButton instanceof OptionImageTextButton ) {
            ((OptionImageTextButton) leftButton).setImageResource( R.drawable.settings_right_control_auto );
        }

        if ( rightButton != null && rightButton instanceof OptionImageTextButton )   {
            ((OptionImageTextButton) rightButton).setImageResource( R.drawable.settings_right_control_manual );
        }

        // In the manual state the hint is cleared rather than showing a number.
        if ( ! hasValue ) {
            updateHintText(getAutoStringValue());
        }
        else    {
            updateHintText("");
        }

        requestViewLayout();
    }

    /**
     * Reached by reflection; stores value as a string in mProConfig.colorTemperature, where 0
     * means auto, and always reports success. Unlike the other setters, it does not check for
     * conflicting manual settings.
     */
    private boolean setWBValue( PictureItemParams item, int value ) {
        Log.d("CameraApp","setWBValue="+value);
        mProConfig.colorTemperature = String.valueOf(value);
        View    view    = setViewVisibility( R.id.option_middle_button, View.VISIBLE, true );

        if(view!=null){
            view.setSelected( value == 0 ? true : false );
        }

        updateHintText(String.valueOf(value) + " K");

        return true;
    }

    /**
     * value is a position in the reversed label list, so it is mirrored back to an sEVList row;
     * with 13 rows, position 10 gives row 2. The row's third column is stored as EV and its second
     * column is the label resource.
     */
    private boolean setEVValue( PictureItemParams item, int value ) {
        int order = CameraParam.sEVList.length - value - 1;
        mModel.setEV(CameraParam.sEVList[order][2]);

        updateHintText(mActivity.getString(CameraParam.sEVList[order][1]));

        // May force ISO back to auto when EV, ISO and shutter would otherwise all be manual.
        updateRelativeManualSetting(item.typeIndex);
        return true;
    }

    /**
     * value is an ISO number. The first label that parses to it gives the index used as the ISO
     * ordinal, and labels that do not parse are skipped. With no match the index stays 0.
     */
    private boolean setISOValue( PictureItemParams item, int value ) {
        String[]    valueStrList   = mActivity.getResources().getStringArray(R.array.camera_picture_iso_list);
        int length = valueStrList.length;
        int result=0;
        for( int i = 0 ; i< length ;i++ ){
            try{
                if(Integer.parseInt(valueStrList[i])==value){
                    result = i;
                    break;
                }
            }catch(Exception e){
                continue;
            }
        }

        mModel.setIso(ISO.values()[result]);

        View    view    = setViewVisibility( R.id.option_middle_button, View.VISIBLE, true );
        if(view!=null){
            view.setSelected( false );
        }

        updateHintText(String.valueOf(value));

        updateRelativeManualSetting(item.typeIndex);
        return true;
    }

    /**
     * value indexes mProConfig.shutterSpeeds. A negative index, a null list or an index past its
     * end returns false and changes nothing.
     */
    private boolean setShutterSpeedValue( PictureItemParams item, int value ) {

        if ( value < 0 ) {
            return false;
        }

        boolean       processed   = false;

        String        valueStr = null;
        String[]    valueList   = mProConfig.shutterSpeeds;

        if ( valueList != null && value < valueList.length )    {
            valueStr = valueList[value];

            // The old value has to be read before setEvCompensation stores the new one, or the
            // change between seconds and fractions would not be seen and the flash icon would not
            // refresh.
            String currentShutterSpeed = mModel.getProColorTemperature();
            boolean redraw = isShutterSpeedSecondChanged(currentShutterSpeed, valueStr);
            CameraModel.setEvCompensation(valueStr);
            if (redraw){
                updateFlashState();
            }

            View view = setViewVisibility( R.id.option_middle_button, View.VISIBLE, true );
            if(view!=null){
                view.setSelected( false );
            }

            updateHintText(getShutterSpeedStringValue(valueStr));

            updateRelativeManualSetting(item.typeIndex);

            processed =true;
        }
        return processed;
    }

    /**
     * Reached by reflection; passes value to the model unchanged, where 0 is the auto state shown
     * by the middle button, and always reports success.
     */
    private boolean setFocusLengthValue( PictureItemParams item, int value ) {

        Log.d("CameraApp","setFocusLengthValue="+value);
        CameraModel.setBurstCount(value);

        View view = setViewVisibility( R.id.option_middle_button, View.VISIBLE, true );
        if(view!=null){
            view.setSelected( value == 0 ? true : false );
        }

        updateHintText("");
        return true;
    }

    /**
     * Refills an entry that the main control already holds, so the strip changes without a
     * rebuild; nothing happens before the main control exists.
     */
    private void reloadMainItem( ManualViewType listType, PictureItemParams item ) {
        if ( mMainListControl != null ) {
            loadItem(listType, item);
            mSettingLayout.requestLayout();
        }
    }

    /**
     * Short form with force false and isPressed true, so the sub control for viewType is shown
     * after the rebuild.
     */
    final void reloadMainList(ManualViewType viewType) {
        reloadMainList(viewType, false, true);
    }

    private void reloadMainList(ManualViewType viewType, boolean force) {
        reloadMainList(viewType, force, true);
    }

    /**
     * Does nothing before onInit has created the main control; afterwards it rebuilds the strip
     * and sub list and shows the strip.
     */
    private void reloadMainList(ManualViewType viewType, boolean force, boolean isPressed) {
        if ( mMainListControl != null ) {
            loadMainList(viewType, force, isPressed);

            mSettingLayout.requestLayout();

            mMainListControl.showControl();
        }
    }

    /**
     * Changes visibility only when both the layout and the animation helper exist and the
     * visibility actually differs; both branches set it directly.
     */
    private void showSettingLayout( int showMode )  {
        if ( mSettingLayout != null && mAnimationUtil != null ) {
            if ( showMode == mSettingLayout.getVisibility() )   {
                // Do nothing, already is set
            }
            else    {
                if ( showMode == View.VISIBLE ) {
                    mSettingLayout.setVisibility(showMode);
                }
                else    {
                    mSettingLayout.setVisibility(showMode);
                }
            }
        }
    }

    /**
     * Calls the private loader named for listType by reflection; setAccessible is needed because
     * the loaders are private. Any failure, including an exception thrown inside the loader and
     * wrapped in InvocationTargetException, is only logged, so items may stay empty.
     */
    private void loadSubItemControl( ManualViewType listType, ArrayList<PictureItemParams> items, int[] selectedIndex, boolean[] isAutoFocus )   {
        String functionName = sFunctionName_loadList[ listType.ordinal() ];
        if ( functionName.length() > 0 ) {
            try {
                Method m = SettingManualView.class.getDeclaredMethod(functionName, sMainMenuParamType);
                if ( m != null ) {
                    m.setAccessible(true);
                    m.invoke( this, items, selectedIndex, isAutoFocus );
                }
            }
            catch (Exception e) {
                Log.e("CameraApp", "loadSubItemControl()", e );
            }
        }
    }

    /**
     * Calls the private setter named for listType by reflection and returns its Boolean result;
     * any failure is logged and reported as false.
     */
    private boolean setSubItemValue( ManualViewType listType, PictureItemAdapter itemAdapter, PictureItemParams item, int value )   {
        String functionName = sFunctionName_setValue[ listType.ordinal() ];
        if ( functionName.length() > 0 ) {
            try {
                Method m = SettingManualView.class.getDeclaredMethod(functionName, sSubMenuParamType);
                if ( m != null ) {
                    m.setAccessible(true);
                    return (Boolean)m.invoke( this, item, value );
                }
            }
            catch (Exception e) {
                Log.e("CameraApp", "setSubItemValue()", e );
            }
        }
        return false;
    }

    /**
     * Maps the adapter id back to a ManualViewType and hands the value to that type's setter. Only
     * when the setter reports success is the hint shown, the matching strip entry refilled and the
     * listener told.
     */
    final void onSubItemClicked(View v, Object adapter, View view, int position, long id) {
        PictureItemAdapter itemAdapter  = (PictureItemAdapter)adapter;
        PictureItemParams   item        = (PictureItemParams)itemAdapter.getItems().get(position);
        ManualViewType listType = ManualViewType.values()[itemAdapter.getAdapterId()];
        // The tapped position is what gets passed as the value to the setter here.
        int             selectedIndex  = position;
        boolean         processed      = setSubItemValue(listType, itemAdapter, item, selectedIndex );

        if ( processed )    {
            showManualHintText(View.VISIBLE);

            ArrayList<PictureItemParams> mainItems = (ArrayList<PictureItemParams>) mMainListControl.getItems();
            // Entries are matched by typeIndex rather than by position, because types with no icon
            // are left out of the strip.
            for ( PictureItemParams mItem : mainItems ) {
                if ( mItem != null && mItem.typeIndex == listType.ordinal() ) {
                    reloadMainItem( listType, mItem );
                    break;
                }
            }

            if ( mSettingListener != null ) {
                mSettingListener.onManualViewTypeChange(listType);
            }
        }
    }

    /**
     * Sub lists hold one item, so item 0 is always used, and the slider's proportion goes to the
     * setter unchanged as its value.
     */
    final void onSubItemSlide(View v, Object adapter, View view, int position, int proportion) {
        PictureItemAdapter itemAdapter  = (PictureItemAdapter)adapter;
        PictureItemParams   item        = (PictureItemParams)itemAdapter.getItems().get(0);
        ManualViewType listType = ManualViewType.values()[itemAdapter.getAdapterId()];

        boolean         processed      = setSubItemValue(listType, itemAdapter, item, proportion);

        if ( processed )    {
            showManualHintText(View.VISIBLE);

            ArrayList<PictureItemParams> mainItems = (ArrayList<PictureItemParams>) mMainListControl.getItems();
            for ( PictureItemParams mItem : mainItems ) {
                if ( mItem != null && mItem.typeIndex == listType.ordinal() ) {
                    reloadMainItem( listType, mItem );
                    break;
                }
            }

            if ( mSettingListener != null ) {
                mSettingListener.onManualViewTypeChange(listType);
            }
        }
    }

    /**
     * A tap on the open type closes its sub control, and a tap on another type opens that one;
     * reset instead sets every type back to auto. The hint is hidden first, and showManualHintText
     * places it again on a later value change.
     */
    final void onMainItemClicked(View v, Object adapter, View view, int position, long id) {
        PictureItemAdapter itemAdapter  = (PictureItemAdapter)adapter;
        PictureItemParams   item        = (PictureItemParams)itemAdapter.getItems().get(position);
        // Keeps -1 unless loadSubItemList rebuilds the sub control and overwrites it.
        int[]               selected    = new int[] { -1 };
        ManualViewType        listType    = ManualViewType.values()[ item.typeIndex ];

        showManualHintText(View.INVISIBLE);

        if (listType == ManualViewType.View_Reset){
            resetAll();
        }else{
            // A second tap on the open type closes it and rebuilds the strip unpressed, so no
            // entry stays marked as selected.
            if ( mActiveSubType == listType && mSubListControl != null && mSubListControl.isControlShown() )   {
                if ( mSubListControl != null ) {
                    mSubListControl.closeControl();
                    setHighBackgroundColor(false);
                    mSettingLayout.requestLayout();
                    reloadMainList(listType, false, false);
                    mMenuListener.onViewVisibilityChanged(false,null);
                }
            }
            else if (  loadSubItemList(listType,selected) && mSubListControl != null ) {
                mSubListControl.showControl();
                mActiveSubType = listType;
                setHighBackgroundColor(true);
                mSettingLayout.requestLayout();
                mMenuListener.onViewVisibilityChanged(true,null);
            }
            else    {
                Log.e("CameraApp", "setting, error, cannot load sub menu list=" + ManualViewType.values()[item.typeIndex] );
            }
        }
    }

    /**
     * Same test as isControlShown.
     */
    public boolean isSettingPopup() {
        return ((mSubListControl != null) && mSubListControl.isControlShown());
    }

    /**
     * The strip is rebuilt unpressed before it is closed, so the next showControl starts with no
     * selected entry and a closed sub control.
     */
    @Override
    public void closeControl() {
        setHighBackgroundColor(false);
        if (mSubListControl != null) {
            mSubListControl.closeControl();
        }

        if (mMainListControl != null) {
            loadMainList(mActiveSubType, false, false); // For update the main menu
            mMainListControl.closeControl();
        }

        if (mSettingLayout != null) {
            showSettingLayout(View.INVISIBLE);
        }
    }

    /**
     * Like closeControl, but the strip and setting layout stay visible and only the sub control
     * and hint are hidden.
     */
    public void closeControlandKeepExtraControl() {
        setHighBackgroundColor(false);
        if (mMainListControl != null) {
            loadMainList(mActiveSubType, false, false); // For update the main menu
        }

        if (mSubListControl != null) {
            mSubListControl.closeControl();
        }

        showManualHintText(View.INVISIBLE);
    }

    public View getCallerButton()      {
        return mCaller;
    }

    public ViewGroup getControl()   {
        return mSettingLayout;
    }

    public ViewGroup getBarControl(){
        return mSettingBarLayout;
    }
    
    /**
     * After the strip is shown, checkValidManualSetting may set ISO to auto if all three manual
     * values are set.
     */
    public void showControl() {
        setHighBackgroundColor(false);
        if (mMainListControl != null) {
            mMainListControl.showControl();
        }
        if (mSettingLayout != null) {
            showSettingLayout(View.VISIBLE);
        }

        checkValidManualSetting();
    }

    public boolean isControlShown() {
        return (( mSubListControl != null ) && mSubListControl.isControlShown() );
    }

    /**
     * Creates the strip control and wires mMainListener to it; it is called only once, from
     * loadStillSettingList.
     */
    private PictureMenuControl2 getMainListControl(Activity activity, RelativeLayout settingView, ArrayList<PictureItemParams> items) {
        PictureMenuControl2 listControl = new PictureMenuControl2( activity, settingView, items );
        listControl.setListener( mMainListener );
        return listControl;
    }

    /**
     * Only buttons wired by setViewVisibility with highlight true send clicks here; both ids lead
     * to the auto reset for the open sub control's type.
     */
    @Override
    public void onClick(View target) {
        switch ( target.getId() ) {
            case R.id.option_left_top_button:
            case R.id.option_middle_button:
                onAutoButtonClick( target );
                break;
            default:
                break;
        }
    }

    /**
     * Null is shown as empty text; postInvalidate asks for a redraw without needing to run on the
     * UI thread.
     */
    private void updateHintText(String updateText) {
        if ( mManualHintText != null ) {
            if ( updateText == null )   {
                updateText = "";
            }
            mManualHintText.setText(updateText);
            mManualHintText.requestLayout();
            mManualHintText.postInvalidate();
        }
    }

    /**
     * Needs an open sub control, whose adapter type is used to rebuild the strip at the end. Each
     * of the first six enum values is set back to auto without a forced rebuild. Shutter is
     * skipped when the model holds no shutter value, and the reset value itself is ignored by
     * onAutoButtonClick.
     */
    private void resetAll()   {
        PictureItemAdapter itemAdapter = mSubListControl.getAdapter();
        ManualViewType listType = ManualViewType.values()[itemAdapter.getAdapterId()];
        for (int i = 0; i < mManualViewListOrder.length; i++) {
            ManualViewType mType = ManualViewType.values()[i];
            if(mType != ManualViewType.View_ShutterSpeed || mModel.getProColorTemperature() != null)
                onAutoButtonClick(null, mType, false);
        }
        reloadMainList(listType, false, false);
        setHighBackgroundColor(false);
        if(mMenuListener != null)
            mMenuListener.onViewVisibilityChanged(false,null);
    }

    /**
     * Sets one type back to auto; it does nothing without a sub control and adapter, and a null
     * listType means the adapter's type. Each case stores the auto value, shows the auto label
     * and, except for EV, rebuilds the strip pressed, with needUpdate forcing a sub list rebuild.
     * Types without a case return before the closing notice.
     */
    private void onAutoButtonClick(View target, ManualViewType listType, boolean needUpdate)    {
        if ( mSubListControl != null ) {
            PictureItemAdapter itemAdapter = mSubListControl.getAdapter();
            if ( itemAdapter != null )  {
                if ( listType == null ) {
                    listType = ManualViewType.values()[(itemAdapter.getAdapterId())];
                }

                switch ( listType ) {
                    case View_WB:
                        mProConfig.colorTemperature = "0";
                        reloadMainList(listType, needUpdate);
                        updateHintText(getAutoStringValue());
                        if ( mSettingListener != null ) {
                            mSettingListener.onManualViewTypeChange(listType);
                        }
                        break;
                    case View_EV:
                        // EV is set to row 6 of sEVList, both for the value and for the label, and
                        // the strip is not rebuilt.
                        mModel.setEV(CameraParam.sEVList[6][2]);
                        updateHintText(mActivity.getString(CameraParam.sEVList[6][1]));
                        if ( mSettingListener != null ) {
                            mSettingListener.onManualViewTypeChange(listType);
                        }
                        break;
                    case View_ISO:
                        String[] currentValues = mActivity.getResources().getStringArray(R.array.camera_picture_iso_list);
                        mModel.setIso(ISO.ISO_AUTO);
                        reloadMainList(listType, needUpdate);
                        updateHintText(currentValues[ISO.ISO_AUTO.ordinal()]);
                        break;
                    case View_ShutterSpeed:

                        String currentShutterSpeed = mModel.getProColorTemperature();
                        // Moving to auto counts as a switch to fractions, so the flash icon is
                        // refreshed only when the current value holds an "s".
                        boolean redraw = isShutterSpeedSecondChanged(currentShutterSpeed, null);

                        CameraModel.setEvCompensation(null);
                        if (redraw){
                            updateFlashState();
                        }

                        updateHintText(getAutoStringValue());
                        reloadMainList(listType, needUpdate);

                        if ( mSettingListener != null ) {
                            mSettingListener.onManualViewTypeChange(listType);
                        }
                        break;
                    case View_FocusLength:
                        mProConfig.burstCount = 0;
                        reloadMainList(listType, needUpdate);
                        updateHintText(getAutoStringValue());
                        if ( mSettingListener != null ) {
                            mSettingListener.onManualViewTypeChange(listType);
                        }
                        break;
                    default:
                        return;
                }

                if ( mSettingListener != null ) {
                    mSettingListener.onManualViewTypeChange(listType);
                }
            }
        }
    }

    /**
     * Button path: the type comes from the open sub control and the sub list is rebuilt.
     */
    private void onAutoButtonClick(View target)    {
        onAutoButtonClick(target, null, true);
    }

    /**
     * Listeners are cleared first so that teardown cannot call back out. The layout is then
     * removed from the root and both controls and the animation helper are released. Because
     * mActivity and mTextSizeList are cleared last, the view cannot be reused afterwards.
     */
    @Override
    public void onDispatch() {
        mSettingListener = null;
        mMenuListener    = null;

        if ( mRootView != null && mSettingLayout != null ) {
            Utility.removeChildViews(mSettingLayout);
            mRootView.removeView(mSettingLayout);
            mSettingLayout = null;
        }

        if (mMainListControl != null) {
            mMainListControl.onDispatch();
        }

        onDispatchSubSettingLayout();

        if ( mAnimationUtil != null )   {
            mAnimationUtil.onDispatch();
            mAnimationUtil = null;
        }

        mModel.refreshPreview(true);
        mTextSizeList = null;
        mActivity = null;
    }

    /**
     * The sub control gets the raw orientation only when the app orientation is aligned with an
     * axis; otherwise it gets the portrait offset.
     */
    @Override
    public void onOrientationChange(int orientation) {
        if ( mMainListControl != null && mMainListControl instanceof ComponentCallback ) {
            ((ComponentCallback)mMainListControl).onOrientationChange(orientation);
        }

        boolean isSingleItem = Utility.isRotationAxisAligned(CameraAppController.getAppOrientation());

        if ( mSubListControl != null && mSubListControl instanceof ComponentCallback)  {
            if (isSingleItem) {
                ((ComponentCallback) mSubListControl).onOrientationChange(orientation);
            }
            else {
                ((ComponentCallback) mSubListControl).onOrientationChange(Utility.getPortraitOffset());
            }
        }

        if( mManualHintText != null && mManualHintText instanceof ComponentCallback)
            ((ComponentCallback)mManualHintText).onOrientationChange(orientation);
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    @Override
    public void onPartyModeEnabled(boolean enabled) {
    }

    private void adjustMargin() {
    }

    /**
     * Runs at the start of each loader: it hides the option buttons that type leaves out and
     * clears the bottom buttons' text and image. setViewVisibility with false also removes their
     * click listeners until a loader shows them again. Reset and End change nothing.
     */
    private void disableItemOnView(ManualViewType viewType)    {
            switch(viewType){
            case View_WB:
                setViewVisibility(R.id.option_left_top_button, View.GONE, false);
                resetView(setViewVisibility(R.id.option_left_bottom_button, View.GONE, false));
                resetView(setViewVisibility(R.id.option_right_bottom_button, View.GONE, false));
                break;
            case View_EV:
                setViewVisibility(R.id.option_middle_button, View.GONE, false);
                resetView(setViewVisibility(R.id.option_left_bottom_button, View.GONE, false));
                resetView(setViewVisibility(R.id.option_right_bottom_button, View.GONE, false));
                setViewVisibility(R.id.option_left_top_button, View.GONE, false);
                break;
            case View_ISO:
                resetView(setViewVisibility(R.id.option_left_bottom_button, View.GONE, false));
                resetView(setViewVisibility(R.id.option_right_bottom_button, View.GONE, false));
                setViewVisibility(R.id.option_left_top_button, View.GONE, false);
                break;
            case View_ShutterSpeed:
                resetView(setViewVisibility(R.id.option_left_bottom_button, View.GONE, false));
                resetView(setViewVisibility(R.id.option_right_bottom_button, View.GONE, false));
                setViewVisibility(R.id.option_middle_button, View.GONE, false);
                break;
            case View_FocusLength:
                setViewVisibility(R.id.option_left_top_button, View.GONE, false);
                resetView(setViewVisibility(R.id.option_left_bottom_button, View.GONE, false));
                resetView(setViewVisibility(R.id.option_right_bottom_button, View.GONE, false));
                break;
            default:
                break;
            }
    }
    
    /**
     * Only OptionImageTextButton views are cleared; any other view is left as it is.
     */
    private void resetView( View view ) {
        if(view != null && view instanceof OptionImageTextButton){
            ((OptionImageTextButton) view).setText(null);
            ((OptionImageTextButton) view).setImageDrawable(null);
        }
    }

    /**
     * The value must not be null. Unlike the contains checks elsewhere, this one tests only for a
     * trailing "s", so "500" becomes "1/500".
     */
    private String getShutterSpeedStringValue(String sValue){
        if (!sValue.endsWith("s")) {
            sValue = "1/"+sValue;
        }
        return sValue;
    }

    private String getAutoStringValue() {
        return mActivity.getResources().getString(R.string.manual_auto);
    }

    /**
     * A zero dp value gives 0 without reading the density; at density 3, -2 dp gives -6 px.
     */
    private float convertDpToPixel(float dp) {
        float px = 0;
        if(dp != 0 ) {
            px = dp*mModel.getDisplayDensity();
        }
        return px;
    }

    /**
     * Outside video mode and with the pro config ready, EV, ISO and shutter may not all be manual
     * at once, so the one just changed wins. An EV or shutter change sets ISO to auto, and an ISO
     * change sets EV to 0. For example, with shutter and EV manual, picking ISO 400 resets EV. The
     * strip is reloaded and true is returned only when something changed.
     */
    private boolean updateRelativeManualSetting(int type) {
        boolean isChanged = false;
        if(!CameraModel.isVideoMode(mModel.getMode()) && mModel.isProConfigReady()){
            boolean shutterSpeedReady = !"0".equals(mModel.getProColorTemperature());
            if(mModel.getCustomOrder() == 0 || mModel.getIso()==ISO.ISO_AUTO || !shutterSpeedReady) {
                return false;
            }
            if(ManualViewType.View_EV.ordinal() == type) {
                mModel.setIso(ISO.ISO_AUTO);
                if ( mSettingListener != null ) {
                    mSettingListener.onManualViewTypeChange(ManualViewType.View_ISO);
                    mSettingListener.onSettingSelected(getToastString(ManualViewType.View_ISO));
                }
                isChanged = true;
                reloadMainList(ManualViewType.View_EV);
            }
            else if(ManualViewType.View_ISO.ordinal() == type) {
                mModel.setEV(0);
                if ( mSettingListener != null ) {
                    mSettingListener.onManualViewTypeChange(ManualViewType.View_EV);
                    mSettingListener.onSettingSelected(getToastString(ManualViewType.View_EV));
                }
                isChanged = true;
                reloadMainList(ManualViewType.View_ISO);
            }
            else if (ManualViewType.View_ShutterSpeed.ordinal() == type) {
                mModel.setIso(ISO.ISO_AUTO);
                if ( mSettingListener != null ) {
                    mSettingListener.onManualViewTypeChange(ManualViewType.View_ISO);
                    mSettingListener.onSettingSelected(getToastString(ManualViewType.View_ISO));
                }
                isChanged = true;
                reloadMainList(ManualViewType.View_ShutterSpeed);
            }
        }
        return isChanged;
    }

    /**
     * Builds the reset notice from one format string with the setting name and its reset value;
     * any type other than EV or ISO gives an empty string.
     */
    private String getToastString(ManualViewType type){
        String strMsg = "";
        if(ManualViewType.View_EV == type){
            strMsg = mActivity.getResources().getString(R.string.asus_toast_reset,"EV","0");
        } else if(ManualViewType.View_ISO == type){
            String autoString = mActivity.getResources().getString(R.string.manual_auto);
            if (autoString == null) {
                autoString = "";
            }
            strMsg = mActivity.getResources().getString(R.string.asus_toast_reset,"ISO",autoString);
        }
        if(strMsg == null) strMsg="";
        return strMsg;
    }

    /**
     * Applies the same three-way rule as updateRelativeManualSetting when the panel is shown,
     * always giving way by setting ISO to auto.
     */
    private void checkValidManualSetting(){
        if(!CameraModel.isVideoMode(mModel.getMode()) && mModel.isProConfigReady()){
            boolean shutterSpeedReady = !"0".equals(mModel.getProColorTemperature());
            if(mModel.getCustomOrder() == 0 || mModel.getIso()==ISO.ISO_AUTO || !shutterSpeedReady) {
            }
            else {
                mModel.setIso(ISO.ISO_AUTO);
                if ( mSettingListener != null ) {
                    mSettingListener.onManualViewTypeChange(ManualViewType.View_ISO);
                    mSettingListener.onSettingSelected(getToastString(ManualViewType.View_ISO));
                }
                reloadMainList(ManualViewType.View_ISO);
            }
        }
    }

    /* check shutter speed changed from second to fraction and fraction to second */
    private boolean isShutterSpeedSecondChanged(String oldShutterSpeed, String newShutterSpeed){
        // Any "s", in either case, marks a value in seconds and null counts as a fraction; "1s" to
        // "250" returns true, while "250" to "500" returns false.
        boolean oldSpeed = oldShutterSpeed != null? oldShutterSpeed.toLowerCase().contains("s") : false;
        boolean newSpeed = newShutterSpeed != null? newShutterSpeed.toLowerCase().contains("s") : false;
        return (oldSpeed != newSpeed);
    }

    /**
     * Reads the flash button from the activity and sets its image from column 3 of the resource
     * row for the current flash mode. With no list, or an ordinal past its end, the flash-off
     * image is used and the enabled state is not touched.
     */
    private void updateFlashState(){
        if(mModel==null || mActivity ==null) return;
        OptionButton flashButton = (OptionButton) mActivity.findViewById(R.id.option_menu_flash);
        if(flashButton != null) {
            CameraParam param = CameraModel.getParam();
            int nFlash = mModel.getFlash().ordinal();
            int[][] flashList = CameraParam.getResourceListByMenuType(param,mModel.getFlash());
            if ( flashButton != null )      {
                if ( flashList == null || nFlash >= flashList.length)   {
                    flashButton.setImageResource(CameraParam.sFlashList[Flash.FLASH_OFF.ordinal()][3]);
                }
                else    {
                    flashButton.setImageResource(flashList[nFlash][3]);
                    flashButton.setEnabled(mModel.isFlashAvailable());
                }
            }
        }
    }

    protected void showManualHintText(int visibility){
        if(mManualHintText == null)
            return;
        // The hint stands beside the open row (the strip's selected one). The rows are of one
        // height, and a list just rebuilt has no row bounds until its next layout.
        ListMenuLayout list = (ListMenuLayout) mSettingLayout.findViewById(R.id.menu_listlayout);
        ArrayList<MenuItem2> rows = list.getComponents();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isSelected()) {
                ((RelativeLayout.LayoutParams) mManualHintText.getLayoutParams()).topMargin = list.getTop()
                        + (2 * i + 1) * list.getHeight() / (2 * rows.size()) - mManualHintText.getHeight() / 2;
                mManualHintText.requestLayout();
            }
        }
        mManualHintText.setVisibility(visibility);
    }

    /**
     * Enables or disables the main strip view.
     */
    public void setEnableMainMenuItem(boolean enable) {
        mSettingMainList.setEnabled(enable);
    }

    /**
     * Switches the listener's right zone and the bar background together; the listener must
     * already be set, since it is called without a null check.
     */
    public void setHighBackgroundColor(boolean enable){
        if(enable){
            mSettingListener.setRightZoneEnabled(enable);
            mSettingBarLayout.setBackgroundResource(R.drawable.control_album_title_bar);
        }
        else {
            mSettingListener.setRightZoneEnabled(enable);
            mSettingBarLayout.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * What a manual setting tells the pro camera views: the manual item changed, the setting was
     * touched, an alert text to show.
     */
    public interface SettingManualViewListener {
        void onImmediateUpdate(ManualViewType type);

        void onTouchSetting(android.view.MotionEvent event);

        void showSettingAlertToast(String text);
    }

    /**
     * Ordinals index every static table and are stored as typeIndex and adapter ids, so the order
     * must stay in step with those tables; View_End has no table entry.
     */
    public enum ManualViewType {
        View_WB,
        View_EV,
        View_ISO,
        View_ShutterSpeed,
        View_FocusLength,
        View_Reset,
        View_End
    }
}
