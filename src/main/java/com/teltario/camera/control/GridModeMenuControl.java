/*
 * Builds and drives a mode-picker menu. The constructor inflates a hidden three-column toolbar
 * holding a grid view into the main layout, and wires the grid's adapter and listeners.
 * showFeatureMenu looks up resource rows for the given feature types and resolves which mode to
 * highlight. Through buildModeList it then orders and filters those rows into mVisibleModes, which
 * the adapter indexes by position. showControl makes the menu visible, and onOrientationChange
 * rotates the grid and picks two or four columns and padding to center it. setBaseView must come
 * first, since the app controller it supplies is needed by both later steps.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BarMenuRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.ModeTutorialPanel;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.ReservedPlaceholder;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.modeeditor.ModeDynamicGridView;
import com.teltario.camera.component.modeeditor.ModeGridAdapter;
import com.teltario.camera.component.modeeditor.UpdateListener;
import com.teltario.camera.component.modeeditor.VisibilityListener;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.SettingNotification;
import com.teltario.camera.util.UserAccount;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.bar.BaseBarView;
import com.teltario.camera.view.bar.LeftMenu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GridModeMenuControl implements ComponentCallback, IMenuControl {
    /**
     * Static, so every instance shares it; when it is 1 and CameraModel.getParam() is non-null,
     * showFeatureMenu highlights the model's video menu mode instead of the mode derived from the
     * feature types.
     */
    public static int sSelectionMode = 0;

    Activity mActivity = null;
    BaseBarView mBaseView = null;

    LeftMenu mCameraBar = null;
    private MainLayout mMainLayout = null;
    private BarMenuRelativeLayout mMenuLayout = null;
    ModeDynamicGridView mGridView = null;
    ModeGridAdapter mGridAdapter = null;

    private View mAnchorView = null;
    private TextView mTitleView = null;
    private int[] mLabelResIds;
    private Object[] mFeatureTypes = null;
    private CameraParam mFeatureParam;
    private Object mFeatureFilter;
    private int mOffsetX = 0;
    private int mLeftMarginValue = 0;
    private int mRightMarginValue = 0;
    private View mSelectedButton = null;
    private boolean mAlignRight = false;

    protected RelativeLayout mTopContainer = null;
    protected RelativeLayout mBottomContainer = null;

    private MenuItem2 mTouchHandler = null;

    CameraModel mModel = null;
    private ReservedPlaceholder mMenuState = null;

    CameraAppController mAppController;
    /**
     * Mode rows in display order: column 0 must be positive for a row to stay, and column 2 holds
     * a Mode ordinal. The adapter is given this same list and its items are positions in it, so
     * the list and the adapter must be refilled together, as buildModeList does.
     */
    ArrayList<int[]> mVisibleModes = new ArrayList();
    /**
     * Holds a Mode ordinal, or -1 for none; refreshGridAdapter compares it with column 2 of each
     * visible row to pick the selected grid position.
     */
    private int mCurrentModeIndex = -1;
    ControlCallback mMenuListener = null;
    boolean mInitialized = false;
    ModeTutorialPanel mGridPanel;
    private Animation mShowAnimation = null;
    /**
     * Set by the first showControl call that gets past its null checks, so the mode-editor
     * tutorial message goes out once per instance.
     */
    private boolean mClingShown = false;

    protected OptionButton mActionButton = null;
    RelativeLayout mLeftContainer = null;
    RelativeLayout mCenterContainer = null;
    private OptionButton mMiddleButton;

    public GridModeMenuControl(Activity activity, CameraModel model) {
        mActivity = activity;
        mModel = model;

        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMainLayout = Utility.findMainLayoutSafe(mActivity);
        // Inflated with attachToRoot false so its layout params come from mMainLayout and it can
        // be added explicitly below; the layout methods cast those params to
        // RelativeLayout.LayoutParams.
        mMenuLayout = (BarMenuRelativeLayout)inflater.inflate(R.layout.option_menu_toolbar_3col, mMainLayout, false);
        mMenuLayout.setVisibility(View.GONE);

        OptionButton optionButton = (OptionButton) mMenuLayout.findViewById(R.id.camera_misc);
        mMiddleButton = (OptionButton) mMenuLayout.findViewById(R.id.camera_tutorial);
        mActionButton = (OptionButton) mMenuLayout.findViewById(R.id.camera_done);
        if (optionButton != null) {
            // Text style with the flag true when Utility.isAttSku() holds, image style with false
            // otherwise; the done button below follows the same rule.
            if (Utility.isAttSku()){
                optionButton.setStyle(OptionButton.ButtonStyle.TEXT, true);
          }else{
                optionButton.setStyle(OptionButton.ButtonStyle.IMAGE, false);
            }
        }

        if(mActionButton != null){
            if (Utility.isAttSku()) {
                mActionButton.setStyle(OptionButton.ButtonStyle.TEXT, true);
            } else {
                mActionButton.setStyle(OptionButton.ButtonStyle.IMAGE, false);
            }
        }

        mActionButton.setClickable(true);
        mActionButton.setOnClickListener(this.mButtonClickListener);

        mMainLayout.addView(mMenuLayout);
        mMainLayout.requestLayout();

        this.mGridView = ((ModeDynamicGridView)this.mMenuLayout.findViewById(R.id.grid));
        // The adapter receives mVisibleModes itself, so what the grid draws follows that list; 4
        // is the starting column count, which onOrientationChange may change to 2.
        this.mGridAdapter = new ModeGridAdapter(this.mActivity, this.mModel, 4, this.mVisibleModes);
        this.mGridAdapter.setSizeListener(this.mGridLayoutListener);
        this.mGridView.setAdapter(this.mGridAdapter);
        this.mGridView.setActivity(this.mActivity);
        this.mGridView.setEditListener(this.mGridItemListener);
        this.mGridView.setChangeListener(this.mGridChangeListener);
        this.mGridView.setOnItemClickListener(this.mOnItemClickListener);
        this.mGridView.setOnItemLongClickListener(this.mOnItemLongClickListener);
        if (this.mGridView != null){
            this.mGridView.setVisibility(View.INVISIBLE);
        }

        mInitialized = false;
        mMenuState = new ReservedPlaceholder();
        mGridPanel = new ModeTutorialPanel(mActivity, mMenuLayout);
        mGridPanel.init();
        mGridPanel.setModel(mModel);

        mShowAnimation = new AlphaAnimation(0.0F, 1.0F);
        mShowAnimation.setDuration(150L);
    }

    /**
     * Rebuilds the menu for one anchor and button and returns true once the mode list is built; it
     * returns false only when the menu layout is gone after onDispatch. It hides the menu and
     * leaves showing it to showControl.
     */
    public final boolean showFeatureMenu(View settingBtn, boolean isAlignRight, View button, CameraParam paras, Object[] featureTypes, int[] labelResIds, Object filter) {
        boolean successful = false;

        boolean removed = false;
        if (mMenuLayout == null)
            return successful;

        // Unfocuses the previously anchored button before the new one replaces it, so the old one
        // does not stay focused.
        if (mSelectedButton != null && mSelectedButton instanceof OptionButton) {
            ((OptionButton)mSelectedButton).setFocused(false);
            mSelectedButton = null;
        }

        mMenuLayout.setVisibility(View.GONE);
        removed = true;

        if (!removed)
            return successful;

        if (mMenuState != null) {
            CameraModel model = mModel;
            OptionButton photoAlbumButton = (OptionButton) this.mMenuLayout.findViewById(R.id.camera_tutorial);
            if (photoAlbumButton != null) {
                boolean hidden = true;

                // The tutorial button is hidden for video or still capture intents and when
                // isNotBarcode is false; otherwise it is shown and its selected state mirrors
                // isPhotoAlbumMode.
                if (model.isVideoCaptureIntent()
                        || model.isStillCaptureIntent()){
                    hidden = true;
                } else if(!model.isNotBarcode()){
                    hidden = true;
                } else{
                    hidden = false;
                }

                if (hidden) {
                    photoAlbumButton.setVisibility(View.GONE);
                } else {
                    photoAlbumButton.setVisibility(View.VISIBLE);
                    if(model != null && model.isPhotoAlbumMode()){
                        photoAlbumButton.setSelected(true);
                    } else{
                        photoAlbumButton.setSelected(false);
                    }
                }
            }
        }

        mAlignRight = isAlignRight;
        mSelectedButton = button;
        mAnchorView = settingBtn;

        // These defaults are always replaced below by the bar's own values, because mMenuLayout is
        // non-null here and is declared as BarMenuRelativeLayout.
        mOffsetX = 0;
        mLeftMarginValue = 95;
        mRightMarginValue = 105;

        if (mMenuLayout instanceof BarMenuRelativeLayout) {
            BarMenuRelativeLayout menu = (BarMenuRelativeLayout)mMenuLayout;
            mOffsetX = menu.getBarStyle();
            mLeftMarginValue = menu.getInsetStart();
            mRightMarginValue = menu.getInsetEnd();
            menu.setBorderLeft(!mAlignRight);
        }
        if (CameraAppController.isXLargeLayout()) {
            layoutMenuLandscape();
        } else {
            layoutMenuPortrait();
        }

        mFeatureTypes = featureTypes;
        int count = featureTypes.length;
        // Each pass overwrites mCurrentModeIndex and rebuilds mVisibleModes from scratch, so the
        // last feature type whose resource list is found decides what the grid holds; types
        // without a list are logged and skipped.
        for (int i = 0; i < count; ++i) {
            int[][] l = CameraParam.getResourceListByMenuType(paras, featureTypes[i]);
            if (l == null) {
                Log.e("CameraApp", "list feature type not found=" + featureTypes[i]);
                continue;
            }
            if(labelResIds!=null && labelResIds.length>i && labelResIds[i]>0){
                // Only the first label sets the title, and only when its resource id is positive.
                if(i == 0 && mTitleView != null){
                    mTitleView.setText(mActivity.getResources().getString(labelResIds[i]));
                }
            }
            int selected = -1;
            // With a filter, the feature's ordinal is used only if its class string equals the
            // filter's class string, ignoring case; with a null filter any enum feature is used,
            // and a non-enum feature leaves -1.
            if (featureTypes[i] instanceof Enum && filter != null) {
                if (featureTypes[i].getClass().toString().equalsIgnoreCase(filter.getClass().toString()))
                    selected = ((Enum)featureTypes[i]).ordinal();
            } else if (featureTypes[i] instanceof Enum) {
                selected = ((Enum)featureTypes[i]).ordinal();
            }

            // Outside a video capture intent, video modes map to their still counterparts, e.g.
            // VIDEO_MINIATURE to MINIATURE and VIDEO_SIMPLE to NORMAL; VIDEO_EFFECT, VIDEO_NORMAL
            // and all other modes keep their ordinal.
            if(!this.mModel.isVideoCaptureIntent() && selected >= 0){
                Mode mode = Mode.values()[selected];
                switch(mode) {
                case VIDEO_PRO_NORMAL:
                    selected = Mode.PRO_NORMAL.ordinal();
                    break;

                case VIDEO_EFFECT:
                    break;

                case VIDEO_MINIATURE:
                    selected = Mode.MINIATURE.ordinal();
                    break;

                case VIDEO_LOW_LIGHT:
                    selected = Mode.HI_LIGHT.ordinal();
                    break;

                case VIDEO_NORMAL:
                    break;

                case VIDEO_SIMPLE:
                    selected = Mode.NORMAL.ordinal();
                    break;
                }
            }

            // Auto low light forces NORMAL, and a selection mode of 1 then overrides both with the
            // video menu mode, or ordinal 0 when the model is null.
            if(this.mModel.isAutoLowLightMode()){
                selected = Mode.NORMAL.ordinal();
            }

            if(sSelectionMode == 1 && CameraModel.getParam() != null){
                int m = 0;
                if(mModel != null){
                    Mode mode = mModel.getMenuMode(MenuType.MENU_VIDEO);
                    m = mode.ordinal();
                }
                selected = m;
            }

            mCurrentModeIndex = selected;

            buildModeList(l);
        }

        mFeatureParam = paras;
        mLabelResIds = labelResIds;
        mFeatureFilter = filter;
        // the grid shows at its next layout, now that it holds the mode list
        mInitialized = true;
        successful = true;

        return successful;
    }

    /**
     * Right alignment sets RelativeLayout rule 11 (ALIGN_PARENT_RIGHT) to TRUE (-1) and clears
     * rule 9 (ALIGN_PARENT_LEFT) with 0, using only the right inset as margin; left alignment
     * mirrors this. The params are edited in place and apply at the next layout pass.
     */
    private void layoutMenuPortrait() {
        if (mMenuLayout == null)
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMenuLayout.getLayoutParams();
        if (mAlignRight) {
            params.addRule(11, -1);
            params.addRule(9, 0);
            params.rightMargin = (mRightMarginValue);
            params.leftMargin = 0;
        } else {
            params.addRule(11, 0);
            params.addRule(9, -1);
            params.rightMargin = 0;
            params.leftMargin = (mLeftMarginValue);
        }
    }

    /**
     * Applies the same rules and margins as layoutMenuPortrait; it is picked when
     * CameraAppController.isXLargeLayout() is true.
     */
    private void layoutMenuLandscape() {
        if (mMenuLayout == null)
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMenuLayout.getLayoutParams();
        if (mAlignRight) {
            params.addRule(11, -1);
            params.addRule(9, 0);
            params.rightMargin = (mRightMarginValue);
            params.leftMargin = 0;
        } else {
            params.addRule(11, 0);
            params.addRule(9, -1);
            params.rightMargin = 0;
            params.leftMargin = (mLeftMarginValue);
        }
    }

    public final ViewGroup getControl() {
        return mMenuLayout;
    }

    /**
     * Needs the app controller from setBaseView, or it only logs. The first call that gets through
     * also registers the base view as menu listener and sends the mode-editor tutorial message.
     */
    public final void showControl() {

        if (mMenuLayout == null
                || mAppController == null) {
            Log.e("CameraApp",  "MainLayout or AppController is null!");
            return;
        }

        if (!mClingShown) {
            if (mBaseView != null)
                mAppController.setMenuListener(mBaseView);
            mClingShown = true;
            Message message = com.teltario.camera.util.Utility.obtainMessage(
                    ClingPage.CLING_TUTORIAL_MODE_EDITOR,
                    0, 0, 106);
            ControllerMessages.sendMessage(mAppController, message);
        }
        if (mSelectedButton != null && mSelectedButton instanceof OptionButton) {
            ((OptionButton)mSelectedButton).setFocused(true);
        }

        if(mMiddleButton != null){
            if(mActionButton != null){
                UserAccount.getInstance();
                UserAccount.isLoggedIn();
                mMiddleButton.getLayoutParams();

                // The done button shows a notification badge while the tutorial notification is
                // due, and the badge is cleared otherwise.
                if(SettingNotification.shouldShowNotification("Mode.Tutorial")){
                    Drawable d = mActivity.getResources().getDrawable(R.drawable.wizard_notification);
                    mActionButton.setBadgeDrawable(d);
                } else{
                    mActionButton.setBadgeDrawable((Drawable) null);
                }
            }
        }

        mMenuLayout.setVisibility(View.VISIBLE);

        // A pending tutorial reloads the panel's mode queue from the current grid, opens it at the
        // last mode, then clears the flag so it shows once.
        if (mModel != null && mModel.isModeTutorialPending()) {
            Mode mode = mModel.getLastMode();
            if (this.mGridAdapter != null && this.mGridPanel != null){
                refreshPanelModes();
            }

            /**** Show Tutorial ****/
            mGridPanel.showMode(mode);
            mModel.setModeTutorialPending(false);
        }

    }

    public final boolean isControlShown() {
        return mMenuLayout != null && mMenuLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void closeControl() {
        if (this.mSelectedButton != null && (this.mSelectedButton instanceof OptionButton)) {
            ((OptionButton)this.mSelectedButton).setFocused(false);
        }

        if (this.mMenuLayout != null) {
            this.mMenuLayout.setVisibility(View.GONE);
        }

        this.mSelectedButton = null;
        this.hideGridPanel();
    }

    public final void hideGridPanel() {
        if (this.mGridPanel != null && this.mGridPanel.isVisible())
            this.mGridPanel.setVisible(false);
    }

    public final void setMenuControlListener(ControlCallback listener) {
        mMenuListener = listener;
    }

    public final void setLayoutClickListener(View.OnClickListener listener) {
        if (mMenuLayout != null) {
            RelativeLayout menuLayout = (RelativeLayout) mMenuLayout.findViewById(R.id.menu_layout);
            if (menuLayout != null) {
                menuLayout.setOnClickListener(listener);
            }
        }
    }

    public final int getVisibility() {
        if (mMenuLayout != null)
            return mMenuLayout.getVisibility();
        else
            return View.GONE;
    }

    /**
     * Orders the rows by the saved mode order, appends the rest, then drops modes that do not fit
     * the current capture context; the survivors go into mVisibleModes and the adapter is
     * refilled.
     */
    private void buildModeList(int[][] list) {
        int deleted = 0;
        this.mVisibleModes.clear();

        if (list != null) {
            boolean[] added = new boolean[list.length];
            int[] modeOrder = this.mModel.loadModeOrder(false);
            LinkedList orderList = new LinkedList();
            // For each saved mode, the first row whose column 2 matches is copied into orderList.
            // In a secure camera every SPHERE row is marked added and skipped, so it never
            // appears; rows are cloned, so the source list is not shared.
            for (int i = 0; i < modeOrder.length; ++i) {
                int count = list.length; int j = 0;
                for (j = 0; j < count; ++j) {
                    if (this.mAppController.isSecureCamera() && list[j][2] == Mode.SPHERE.ordinal()) {
                        added[j] = true;
                        continue;
                    }

                    if (list[j][2] == modeOrder[i]) {
                        orderList.add(list[j].clone());
                        added[j] = true;
                        break;
                    }
                }
            }
            // Rows that no saved entry matched are appended in source order, except ZEN_FLASH,
            // which is inserted at position 1.
            for (int i = 0; i < list.length; ++i) {
                if (!added[i] && (!this.mAppController.isSecureCamera() || list[i][2] != Mode.SPHERE.ordinal())) {
                    if (list[i][2] == Mode.ZEN_FLASH.ordinal())
                        orderList.add(1, list[i].clone());
                    else
                        orderList.add(list[i].clone());
                }
            }
            list = (int[][])orderList.toArray(new int[orderList.size()][]);
            // deleted is still 0 here, so size equals the row count; from here on deleted serves
            // as the read index into list.
            int size = list.length + deleted;

            deleted = 0;
            // On a removal both i and size step back, so every row is read once through deleted.
            // E.g. three rows with the middle one removed: i=0 keeps row 0; i=1 drops row 1 (i
            // back to 0, size 2); i=1 keeps row 2; i=2 ends the loop.
            for (int i = 0; i < size; ++i) {
                // Works out to (still capture intent or photo album mode) and ordinal above
                // MMS_VIDEO, so those contexts drop every mode ordered after MMS_VIDEO.
                boolean autoRemove = !(!this.mModel.isStillCaptureIntent() &&
                        !this.mModel.isPhotoAlbumMode() ||
                        list[deleted][2] <= Mode.MMS_VIDEO.ordinal());
                // A video capture intent drops the modes ordered before MMS_VIDEO; MMS_VIDEO
                // itself passes both of these tests.
                autoRemove |= this.mModel.isVideoCaptureIntent() && list[deleted][2] < Mode.MMS_VIDEO.ordinal();
                autoRemove |= list[deleted][0] <= 0;
                // ZEN_FLASH stays only with a controller, the hardware flag and the installed app.
                autoRemove |= (list[deleted][2] == Mode.ZEN_FLASH.ordinal()) && (mAppController == null ||
                        !mAppController.hasZenFlash() ||
                        !mAppController.isZenFlashAppInstalled());

                // Outside a video capture intent, the listed video modes above MMS_VIDEO are
                // dropped; VIDEO_SIMPLE is not in the list, so this test never removes it.
                if (!autoRemove && !this.mModel.isVideoCaptureIntent()) {
                    if (list[deleted][2] > Mode.MMS_VIDEO.ordinal()) {
                        Mode mode = Mode.values()[list[deleted][2]];
                        switch(mode) {
                            case VIDEO_PRO_NORMAL:
                            case VIDEO_MINIATURE:
                            case VIDEO_LOW_LIGHT:
                            case VIDEO_NORMAL:
                            case VIDEO_EFFECT:
                                autoRemove |= true;
                                break;
                        }
                    }
                }

                if (autoRemove) {
                    --i;
                    --size;
                } else {
                    this.mVisibleModes.add(list[deleted]);
                }
                ++deleted;
            }
        }

        refreshGridAdapter();
    }

    /**
     * Hides the menu, empties it and detaches it without a layout request, then nulls the layout
     * and state. Afterwards showFeatureMenu returns false, showControl only logs, and
     * getVisibility reports GONE.
     */
    @Override
    public void onDispatch() {
        if (mMenuLayout != null) {
            mMenuListener = null;
            mMenuLayout.setVisibility(View.GONE);
            Utility.removeChildViews(mMenuLayout);
            mMainLayout.removeViewInLayout(mMenuLayout);
        }

        mTouchHandler = null;
        mMenuLayout = null;
        mMenuState = null;
    }

    @Override
    public void onOrientationChange(int orientation) {
        if (CameraAppController.isXLargeLayout()){
            layoutMenuLandscape();
        }else{
            layoutMenuPortrait();
        }

        if (mMenuLayout != null && mMenuLayout instanceof ComponentCallback) {
            mMenuLayout.onOrientationChange(orientation);
            mMenuLayout.invalidate();
        }

        if (mMenuLayout != null) {
            OptionButton miscButton = (OptionButton) mMenuLayout.findViewById(R.id.camera_misc);
            if (miscButton != null) {
                miscButton.onOrientationChange(orientation);
                miscButton.setSelected(true);
            }

            OptionButton doneButton = (OptionButton) mMenuLayout.findViewById(R.id.camera_done);
            if (doneButton != null) {
                doneButton.onOrientationChange(orientation);
                doneButton.setSelected(true);
            }

            if (mMenuState != null) {
                CameraModel model = mModel;
                OptionButton menuItemButton = (OptionButton) this.mMenuLayout.findViewById(R.id.camera_tutorial);
                if (menuItemButton != null) {
                    // The tutorial button gets the new orientation only outside video and still
                    // capture intents, two of the cases in which showFeatureMenu hides it.
                    if (model.isVideoCaptureIntent() || model.isStillCaptureIntent()){
                    }else{
                        menuItemButton.onOrientationChange(orientation);
                    }
                }
            }
        }

        if (mGridPanel != null){
            mGridPanel.onOrientationChange(orientation);
        }

        if (mGridView != null && !mGridView.isEditMode()) {
            // Rotation is 270 minus the device orientation, plus 90 for layout type 2, plus 180
            // (mod 360) for the reverse activity orientations. E.g. orientation 0 gives 270, a
            // quarter turn, so two columns; orientation 90 gives 180, so four columns.
            int degree = 270 - orientation;

            if (Utility.getLayoutType() == 2) {
                degree += 90;
            }

            switch(CameraAppController.getActivityOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE: // 0x00000008
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: // 0x00000009
                    degree += 180;
                    degree %= 360;
                    break;
                default:
            }

            int left;
            int top;
            int right;
            int bottom;

            if (degree % 180 == 90) {
                // At 90 the top dimension goes on top; at 270 the two dimensions swap places.
                if (degree == 90) {
                    top = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_top);
                    bottom = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_left_bottom);
                }
                else {
                    top = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_left_bottom);
                    bottom = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_top);
                }

                right = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_right_land);
                int minLeft = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_bottom_land);

                int e = this.mGridView.getWidth() < this.mGridView.getHeight() ? this.mGridView.getWidth() : this.mGridView.getHeight();
                int spacing = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_horizontal_spacing);
                int width = this.mGridAdapter.getItemWidth();
                // Centers two columns in the shorter grid side, e.g. e=1000, width=300 and
                // spacing=40 give left=(1000-600-40)/2=180. If the default right padding is below
                // 180 and items have a width, both sides become 180; otherwise left falls back to
                // minLeft.
                left = (e - (2 * width) - spacing) / 2;

                // center the two columns when there is room, else use the default padding
                if (right < left && width > 0)
                    right = left;
                else
                    left = minLeft;

                this.mGridView.setNumColumns(2);
                this.mGridAdapter.setColumnCount(2);
            }
            else {
                right = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_right_port);
                left = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_bottom_port);

                int minTop = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_left_bottom_port);
                bottom = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_padding_top_port);

                // Rows of four, rounded up: 10 items give 3 rows.
                int rowCount = (int)Math.ceil(this.mGridAdapter.getCount() / 4.0);

                if (rowCount <= 4) {
                    int v = this.mGridView.getHeight() < this.mGridView.getWidth() ? this.mGridView.getHeight() : this.mGridView.getWidth();
                    int spacing = (int)this.mActivity.getResources().getDimension(R.dimen.mode_panel_horizontal_spacing);
                    int height = this.mGridAdapter.getItemHeight();
                    // Centers up to four rows, e.g. v=1200, height=250, spacing=40 and 3 rows give
                    // (1200-750-80)/2=185. If that exceeds minTop, top and bottom are both 185;
                    // otherwise top is minTop, which is also used for more than four rows.
                    top = (v - (rowCount * height) - ((rowCount - 1) * spacing)) / 2;

                    if (minTop < top)
                        bottom = top;
                    else
                        top = minTop;
                } else {
                    top = minTop;
                }

                this.mGridView.setNumColumns(4);
                this.mGridAdapter.setColumnCount(4);
            }

            // Padding applies in the grid's own unrotated coordinates; after a layout request,
            // mMenuLayoutListener is registered for the coming global layout pass.
            this.mGridView.setPadding(left, top, right, bottom);
            this.mGridView.setRotation(degree);
            this.mGridView.requestLayout();
            this.mGridView.getViewTreeObserver().addOnGlobalLayoutListener(this.mMenuLayoutListener);
        }
    }

    @Override
    public void onScreenSizeChange(int width, int height) { }

    /**
     * Rejects null. showControl checks the controller taken from the camera view, and
     * buildModeList calls it with no null check, so call this before showFeatureMenu.
     */
    public final void setBaseView(BaseBarView view) {
        if (view == null){
            throw new IllegalArgumentException("BaseView is null!");
        }

        mBaseView = view;

        CameraBaseView v = view.getCameraView();
        if (v != null) {
            mAppController = v.getController();
            mGridPanel.setAppController(mAppController);
        }
    }

    private View.OnClickListener mButtonClickListener = new GridModeTutorialClickListener(this);

    /**
     * Turns adapter items, which are positions in mVisibleModes, into mode ordinals in grid order.
     * It keeps those that CameraParam reports supported and hands the queue to the tutorial panel.
     */
    public final void refreshPanelModes() {
        List<Object> selectedModeIdxList = mGridAdapter.getItems();
        int size = selectedModeIdxList.size();
        Queue<Integer> modeQueue = new LinkedList<Integer> ();

        for (int i = 0; i < size; ++i) {
            Integer modeIdx = (Integer) selectedModeIdxList.get(i);
            int mode = mVisibleModes.get(modeIdx.intValue())[2];

            if (CameraParam.isModeSupported(CameraModel.getParam(), mode)) {
                modeQueue.offer(Integer.valueOf(mode));
            }
        }

        mGridPanel.loadModeList(modeQueue);
    }

    public final boolean isGridPanelVisible() {
        if (mGridPanel != null)
            return mGridPanel.isVisible();
        else
            return false;
    }

    /**
     * Static helper that takes the control as an argument: it optionally refills the adapter from
     * mVisibleModes, then requests a layout, and does nothing until the grid and adapter exist.
     */
    static void refreshGridLayout(GridModeMenuControl control, boolean refreshAdapter) {
        if (control.mGridView == null || control.mGridAdapter == null)
            return;
        if (refreshAdapter)
            control.refreshGridAdapter();
        control.mGridView.requestLayout();
    }

    /**
     * Adapter items are positions 0 to n-1 of mVisibleModes, not the rows. The selection goes to
     * the last row whose mode equals mCurrentModeIndex; when none matches, e.g. at -1,
     * setSelectedPosition is not called.
     */
    private void refreshGridAdapter() {
        mGridAdapter.clear();
        for (int i = 0; i < mVisibleModes.size(); i++) {
            if (mCurrentModeIndex == mVisibleModes.get(i)[2]) {
                mGridAdapter.setSelectedPosition(i);
            }
            mGridAdapter.add(i);
        }
    }

    // listener begin here
    private ViewTreeObserver.OnGlobalLayoutListener mMenuLayoutListener = new GridModeLayoutListener(this);

    private ViewTreeObserver.OnGlobalLayoutListener mGridLayoutListener = new GridModeLayoutListener2(this);

    private UpdateListener mGridItemListener = new GridModeEditorCallback(this);

    /*
     * Grid view item click handler
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new GridModeItemClickListener(this);

    /*
     * Grid view change listener
     */
    private VisibilityListener mGridChangeListener = new GridModeChangeListener(this);

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new GridModeItemLongClickListener(this);
    // end

}
