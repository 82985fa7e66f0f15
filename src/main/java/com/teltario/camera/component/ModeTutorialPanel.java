/*
 * Shows a tutorial overlay that describes camera modes one at a time, with a title, an icon and a
 * description, plus buttons to try the mode or see samples and a scrolling mode list. Callers
 * build it, then call init, loadModeList and setModel, and then showMode. The prev and next
 * buttons and list selections move currentIndex through modeList, skipping rows whose enabled flag
 * is 0. currentIndex, modeList, mModel and appController are package-visible because the small
 * listener classes read them when clicked.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.ListModeScrollControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;

import java.lang.reflect.Array;
import java.util.Queue;

public final class ModeTutorialPanel implements ControlView, ControlCallback {
    // Description string ids, indexed by mode ordinal.
    public static final int[] MODE_IDS = {2131231595, 2131231596, 2131231597, 2131231598, 2131231599, 2131231599, 2131231600,
            2131231601, 2131231602, 2131231603, 2131231604, 2131231605, 2131231606, 2131231607, 2131231608, 2131231609,
            2131231610, 2131231611, 2131231612, 2131231602, 2131231613, 2131231595, 0, 2131231614, 2131231595, 0,
            2131231596, 2131231608, 2131231618, 2131231619, 2131231619, 2131231620, 2131231602, 2131231610};
    private BarRelativeLayout rootLayout = null;
    private RelativeLayout contentLayout = null;
    private Activity activity;
    private Context mContext;
    private ViewGroup container;
    private Button samplesButton;
    private Button tryButton;
    private TextView modeTitle;
    private ImageView modeIcon;
    private TextView modeDescription;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ListModeScrollControl listModeScroll;
    private ListModeMenuLayout listModeMenu;
    /**
     * Stays -1 until showMode finds the mode's row, and keeps its old value when no row matches;
     * showModeInfo turns an out-of-range value into 0.
     */
    int currentIndex = -1;
    // Rows: enabled flag, title id, mode ordinal, icon id, ...
    int modeList[][];
    /**
     * Set through setModel; showMode dereferences it, so it must be set before showMode.
     */
    CameraModel mModel = null;
    CameraAppController appController = null;
    private OptionButton optionButton;
    private ViewGroup.LayoutParams contentLayoutParams = null;
    private ViewGroup.LayoutParams savedLayoutParams = null;
    private LinearLayout bottomBar = null;
    private Animation fadeAnimation = null;
    /**
     * Clicks on the overlay outside the content hide it; the content's touch listener consumes its
     * own touches so they never reach this.
     */
    private View.OnClickListener rootClickListener = new TutorialHideListener(this);
    private View.OnTouchListener contentTouchListener = new ConsumeTouchListener(this);
    private View.OnClickListener prevClickListener = new PrevClickListener(this);
    private View.OnClickListener nextClickListener = new NextClickListener(this);
    private View.OnClickListener tryClickListener = new TryModeClickListener(this);
    private View.OnClickListener samplesClickListener = new SamplesClickListener(this);

    public ModeTutorialPanel(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.mContext = this.activity.getBaseContext();
        this.container = container;
    }

    /**
     * Must run before any other method. It creates rootLayout and every child view reference,
     * wires the button listeners and builds the mode list control, which reports selections back
     * to onControlAction.
     */
    public final void init() {
        // Inflated with the activity (its views need an activity context) against the container so
        // it gets that container's layout params, but attached by hand just below.
        this.rootLayout = (BarRelativeLayout) ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130968689, this.container, false);
        this.rootLayout.setVisibility(View.INVISIBLE);
        // -2 is WRAP_CONTENT; it is set before attaching so the overlay wraps its content
        // horizontally.
        this.rootLayout.getLayoutParams().width = -2;
        this.container.addView(this.rootLayout);
        this.rootLayout.requestLayout();
        this.optionButton = (OptionButton) this.rootLayout.findViewById(2131820905);
        this.contentLayout = (RelativeLayout) this.rootLayout.findViewById(2131820895);
        this.modeIcon = (ImageView) this.rootLayout.findViewById(2131820897);
        this.modeTitle = (TextView) this.rootLayout.findViewById(2131820898);
        this.modeDescription = (TextView) this.rootLayout.findViewById(2131820901);
        this.tryButton = (Button) this.rootLayout.findViewById(2131820903);
        this.samplesButton = (Button) this.rootLayout.findViewById(2131820904);
        this.prevButton = (ImageButton) this.rootLayout.findViewById(2131820899);
        this.nextButton = (ImageButton) this.rootLayout.findViewById(2131820900);
        this.listModeMenu = (ListModeMenuLayout) this.rootLayout.findViewById(2131820906);
        // The option button inside the overlay is for display only.
        this.optionButton.setClickable(false);
        this.rootLayout.setClickable(true);
        this.rootLayout.setOnClickListener(this.rootClickListener);
        this.contentLayout.setOnTouchListener(this.contentTouchListener);
        this.tryButton.setOnClickListener(this.tryClickListener);
        this.samplesButton.setOnClickListener(this.samplesClickListener);
        this.prevButton.setOnClickListener(this.prevClickListener);
        this.nextButton.setOnClickListener(this.nextClickListener);
        this.contentLayoutParams = this.contentLayout.getLayoutParams();
        this.savedLayoutParams = this.contentLayout.getLayoutParams();
        // The list control is built against the activity's main layout rather than rootLayout.
        this.listModeScroll = new ListModeScrollControl(this.activity, Utility.findMainLayoutSafe(this.activity));
        this.listModeScroll.initViews();
        this.listModeScroll.setMenuControlListener(this);
        // One 150 ms fade-in object is shared by the content, the list and orientation changes.
        this.fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.fadeAnimation.setDuration(150);
    }

    public final void setModel(CameraModel model) {
        this.mModel = model;
    }

    /**
     * The listeners send controller messages and event logs through this, so null is rejected at
     * once.
     */
    public final void setAppController(CameraAppController controller) {
        if (controller == null) {
            throw new IllegalArgumentException("App controller is null!");
        }
        this.appController = controller;
    }

    public final void setVisible(boolean visible) {
        if (visible) {
            this.rootLayout.setVisibility(View.VISIBLE);
        } else {
            this.rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    public final void showMode(Mode mode) {
        setVisible(true);
        // Modes that CameraParam reports as unsupported fall back to NORMAL.
        if (!CameraParam.isModeSupported(CameraModel.getParam(), mode.ordinal())) {
            mode = Mode.NORMAL;
        }
        this.mModel.isFrontCameraSpecial();
        // Rebuilds the scrolling list from the current modeList, with mode as the selected item,
        // and shows it; modeList must already be loaded.
        updateScrollControl(false, new Object[]{mode}, new int[]{2131230991}, false, mode);
        int orderIndex = mode.ordinal();
        // VIDEO_PRO_NORMAL shares the PRO_NORMAL row, so the panel shows that row's description.
        if (orderIndex == Mode.VIDEO_PRO_NORMAL.ordinal()) {
            orderIndex = Mode.PRO_NORMAL.ordinal();
        }
        // Column 2 holds the mode ordinal, and the first matching row becomes current.
        for (int i = 0; i < this.modeList.length; i++) {
            if (this.modeList[i][2] == orderIndex) {
                this.currentIndex = i;
                break;
            }
        }
        showModeInfo(this.currentIndex);
        this.contentLayout.startAnimation(this.fadeAnimation);
        this.listModeMenu.startAnimation(this.fadeAnimation);
    }

    /**
     * Wraps from the last row to 0 and skips disabled rows, so at least one row must be enabled or
     * the loop never ends. Example: length 4, currentIndex 3, row 0 disabled and row 1 enabled
     * give 1; from -1 the step goes to 0.
     */
    public final void showNext() {
        do {
            if (this.currentIndex + 1 >= this.modeList.length) {
                this.currentIndex = 0;
            } else {
                this.currentIndex++;
            }
        } while (!isModeEnabled(this.currentIndex));
        showModeInfo(this.currentIndex);
        // Keeps the list's highlighted item in step, since its items are built from the same
        // modeList rows.
        this.listModeScroll.selectItem(this.currentIndex, true);
    }

    /**
     * Mirror of showNext: steps back and wraps from 0 to the last row, with the same need for an
     * enabled row.
     */
    public final void showPrevious() {
        do {
            if (this.currentIndex - 1 < 0) {
                this.currentIndex = this.modeList.length - 1;
            } else {
                this.currentIndex--;
            }
        } while (!isModeEnabled(this.currentIndex));
        showModeInfo(this.currentIndex);
        this.listModeScroll.selectItem(this.currentIndex, true);
    }

    /**
     * Zero-filled rows left by loadModeList count as disabled here.
     */
    private boolean isModeEnabled(int index) {
        return this.modeList[index][0] != 0;
    }

    /**
     * Builds modeList in queue order by matching each queued ordinal against column 2 of
     * CameraParam's active list; poll drains the caller's queue. Matched rows are the same arrays
     * as in the source list, not copies. A negative ordinal, or one with no match, leaves its slot
     * as a zero-filled row that keeps its position but is disabled. Example: queue [3, 7] with no
     * source row for 7 gives row 0 = the source row for 3 and row 1 = six zeros.
     */
    public final void loadModeList(Queue<?> modeQueue) {
        CameraParam param = CameraModel.getParam();
        // The landscape pad list is chosen only when both the static flag and the current
        // parameter's field are true.
        int[][] modeSource = CameraParam.getActiveModeList(param, CameraParam.sIsPadMode_LandscapeViewEanbled && param.mPadmodeLandscape);
        this.modeList = (int[][]) Array.newInstance(Integer.TYPE, new int[]{modeQueue.size(), 6});
        int idx = 0;
        while (!modeQueue.isEmpty()) {
            int orderIndex = (Integer)modeQueue.poll();

            if (orderIndex >= 0) {
                for(int i = 0; i < modeSource.length; ++i) {
                    if (orderIndex == modeSource[i][2]) {
                        modeList[idx] = modeSource[i];
                        break;
                    }
                }
            } else {
                Log.v("CameraApp", "generateTutorialModeList error, modeOrdinal is null.");
            }

            // Advances for every queued item, matched or not, so row positions follow the queue.
            ++idx;
        }

    }

    /**
     * Fills in the title, icon and description from a row and decides whether the samples button
     * shows. An out-of-range index, including -1, is logged and replaced by 0, which needs a
     * non-empty modeList; the method returns true on every path.
     */
    private boolean showModeInfo(int index) {
        int descriptionId;
        if (index < 0 || index >= this.modeList.length) {
            Log.v("CameraApp", "tutorial show mode: modeIndex out of bounds =" + index);
            index = 0;
            this.currentIndex = 0;
        }
        Log.v("CameraApp", "tutorial show mode=" + index);
        // The description comes from MODE_IDS indexed by the row's mode ordinal; the title and
        // icon come from row columns 1 and 3.
        descriptionId = MODE_IDS[this.modeList[index][2]];
        String title = mContext.getResources().getString(this.modeList[index][1]);
        Drawable icon_draw = mContext.getResources().getDrawable(this.modeList[index][3]);
        String description = mContext.getResources().getString(descriptionId);
        // For HI_LIGHT the title is cut at the first '(' unless it is the first character; for
        // example, 'Abc (x)' becomes 'Abc ' with the trailing space kept.
        if (this.modeList[index][2] == Mode.HI_LIGHT.ordinal()) {
            int pos = title.indexOf("(");
            if (pos > 0) {
                title = title.substring(0, pos);
            }
        }
        this.modeTitle.setText(title);
        this.modeIcon.setImageDrawable(icon_draw);
        this.modeDescription.setText(description);
        if (!(this.modeList == null || this.mModel == null || index < 0 || index > this.modeList.length)) {
            boolean isSampleEnable = false;
            int modeOrderIndex = this.modeList[index][2];
            // Samples are offered only for non-video modes, and only when a ZenCircleManager
            // instance exists, is logged in and reports support.
            if (!CameraModel.isVideoMode(Mode.values()[modeOrderIndex])) {
                ZenCircleManager mZenCircleManager = ZenCircleManager.getInstance();
                if (mZenCircleManager != null) {
                    isSampleEnable = ZenCircleManager.isLoggedIn() && mZenCircleManager.isSupported();
                }
            }
            // Looked up once and cached; onDispatch clears the cache, so the next call looks it up
            // again.
            if (this.bottomBar == null) {
                this.bottomBar = (LinearLayout) this.rootLayout.findViewById(2131820902);
            }
            if (this.bottomBar != null) {
                if (isSampleEnable) {
                    // VISIBLE versus GONE, so a hidden button takes no space in the bar.
                    this.samplesButton.setVisibility(View.VISIBLE);
                    this.bottomBar.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    this.samplesButton.setVisibility(View.GONE);
                    this.bottomBar.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        }
        return true;
    }

    /**
     * Turns the device orientation into a panel rotation, then sizes, aligns and rotates the
     * content and the mode list for it. Only rotations whose remainder mod 360 is 0, 90, 180 or
     * 270 change the layout params; any other value leaves them as they are and sets rotation 0.
     */
    @Override
    public final void onOrientationChange(int orientation) {
        Resources res = this.mContext.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        int screenHeight;
        int screenWidth;
        int rotation;
        // Cases 0 and 8 take the display height and width as they are, and the others swap them;
        // cases 8 and 9 add half a turn, so orientation 90 becomes 270 and 270 becomes 90.
        switch (CameraAppController.getActivityOrientation()) {
            case 0:
                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;
                rotation = orientation;
                break;
            case 1:
                screenHeight = displayMetrics.widthPixels;
                screenWidth = displayMetrics.heightPixels;
                rotation = orientation;
                break;
            case 8:
                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;
                rotation = (orientation + 180) % 360;
                break;
            case 9:
                screenHeight = displayMetrics.widthPixels;
                screenWidth = displayMetrics.heightPixels;
                rotation = (orientation + 180) % 360;
                break;
            default:
                screenHeight = displayMetrics.widthPixels;
                screenWidth = displayMetrics.heightPixels;
                rotation = orientation;
                break;
        }
        if (Utility.getLayoutType() == 2) {
            // Adds three quarters of a turn without reducing mod 360. The switch below reduces it,
            // so 90 becomes 360 and is laid out as case 0, while rootLayout gets the unreduced
            // value.
            rotation += 270;
        }
        if (!(this.rootLayout == null || !(this.rootLayout instanceof ControlView))) {
            this.rootLayout.onOrientationChange(rotation);
        }
        this.rootLayout.invalidate();
        int contentH1 = (int) res.getDimension(2131362176);
        int contentH2 = (int) res.getDimension(2131362177);
        int contentW1 = (int) res.getDimension(2131362174);
        int contentW2 = (int) res.getDimension(2131362175);
        int descrip_h1_default = (int) res.getDimension(2131362182);
        int descript_h2_default = (int) res.getDimension(2131362181);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
        RelativeLayout.LayoutParams descriptionParam = (RelativeLayout.LayoutParams) this.modeDescription.getLayoutParams();
        RelativeLayout.LayoutParams selectorParam = (RelativeLayout.LayoutParams) this.listModeMenu.getLayoutParams();
        Rect margin_h = loadRect(2131231696);
        Rect margin_v = loadRect(2131231695);
        // Half the height left after the content and list heights; the 90 and 270 layouts use it
        // as the content's bottom or top margin.
        int contentMargin = (screenHeight - contentW2 - selectorParam.height) / 2;
        int contentButtonMargin = (int) res.getDimension(2131362179);
        // Side margin for the list in the 0 and 180 layouts. Example: screenWidth 2400, content
        // height 600, list height 100, screenHeight 1000 and button margin 50 give 900 - 550 - 50
        // = 300.
        int hi = (screenWidth - contentH2) / 2 - (selectorParam.height + screenHeight) / 2 - contentButtonMargin;
        int button_size_h = (int) res.getDimension(2131362180);
        int panelRotation;
        switch (rotation % 360) {
            // Content is centred both ways; the list is aligned to the parent's right edge with
            // margin hi and centred vertically. Rules set by other cases are removed, because the
            // same params objects are reused across calls.
            case 0:
                params.width = contentH1;
                params.height = contentH2;
                params.addRule(15);
                params.addRule(14);
                params.removeRule(10);
                params.removeRule(12);
                selectorParam.width = screenHeight;
                selectorParam.rightMargin = hi;
                selectorParam.leftMargin = 0;
                selectorParam.bottomMargin = 0;
                selectorParam.topMargin = 0;
                selectorParam.addRule(11);
                selectorParam.removeRule(10);
                selectorParam.removeRule(12);
                selectorParam.removeRule(9);
                selectorParam.addRule(15);
                descriptionParam.height = descrip_h1_default;
                descriptionParam.setMargins(margin_h.left, margin_h.top, margin_h.right, margin_h.bottom);
                // Java's remainder keeps the sign, so rotation 0 gives -90, which setRotation
                // renders the same as 270.
                panelRotation = (rotation - 90) % 360;
                break;
            // Content is centred horizontally and aligned to the parent bottom with contentMargin;
            // the list spans screenWidth at the top, below a button-sized margin.
            case 90:
                params.width = contentW1;
                params.height = contentW2;
                params.addRule(14);
                params.removeRule(15);
                params.bottomMargin = contentMargin;
                params.addRule(12);
                params.removeRule(10);
                selectorParam.width = screenWidth;
                selectorParam.topMargin = button_size_h;
                selectorParam.leftMargin = 0;
                selectorParam.rightMargin = 0;
                selectorParam.bottomMargin = 0;
                selectorParam.addRule(10);
                selectorParam.removeRule(12);
                selectorParam.removeRule(9);
                selectorParam.removeRule(11);
                selectorParam.removeRule(15);
                descriptionParam.height = descript_h2_default;
                descriptionParam.setMargins(margin_v.left, margin_v.top, margin_v.right, margin_v.bottom);
                panelRotation = (rotation + 90) % 360;
                break;
            // Same as case 0, except the list aligns to the left edge, so hi becomes its left
            // margin.
            case 180:
                params.width = contentH1;
                params.height = contentH2;
                params.addRule(15);
                params.addRule(14);
                params.removeRule(10);
                params.removeRule(12);
                selectorParam.width = screenHeight;
                selectorParam.leftMargin = hi;
                selectorParam.rightMargin = 0;
                selectorParam.bottomMargin = 0;
                selectorParam.topMargin = 0;
                selectorParam.addRule(9);
                selectorParam.addRule(15);
                selectorParam.removeRule(10);
                selectorParam.removeRule(12);
                selectorParam.removeRule(11);
                descriptionParam.height = descrip_h1_default;
                descriptionParam.setMargins(margin_h.left, margin_h.top, margin_h.right, margin_h.bottom);
                panelRotation = (rotation - 90) % 360;
                break;
            // Mirror of case 90: the content aligns to the top and the list to the bottom.
            case 270:
                params.width = contentW1;
                params.height = contentW2;
                params.addRule(14);
                params.removeRule(15);
                params.topMargin = contentMargin;
                params.addRule(10);
                params.removeRule(12);
                selectorParam.width = screenWidth;
                selectorParam.bottomMargin = button_size_h;
                selectorParam.leftMargin = 0;
                selectorParam.rightMargin = 0;
                selectorParam.topMargin = 0;
                selectorParam.addRule(12);
                selectorParam.removeRule(10);
                selectorParam.removeRule(9);
                selectorParam.removeRule(11);
                selectorParam.removeRule(15);
                descriptionParam.height = descript_h2_default;
                descriptionParam.setMargins(margin_v.left, margin_v.top, margin_v.right, margin_v.bottom);
                panelRotation = (rotation + 90) % 360;
                break;
            default:
                panelRotation = 0;
                break;
        }
        // The params were edited in place; setting them again makes the views lay out with the new
        // values.
        this.contentLayout.setRotation((float) panelRotation);
        this.contentLayout.setLayoutParams(params);
        this.contentLayout.startAnimation(this.fadeAnimation);
        // The option button receives the raw orientation, not the computed rotation.
        this.optionButton.onOrientationChange(orientation);
        this.modeDescription.setLayoutParams(descriptionParam);
        this.listModeMenu.setRotation((float) panelRotation);
        this.listModeMenu.setLayoutParams(selectorParam);
        this.listModeMenu.requestLayout();
        this.listModeMenu.startAnimation(this.fadeAnimation);
    }

    /**
     * Reads a string resource and passes it to Utility.parseRect to get margins.
     */
    private Rect loadRect(int id) {
        return Utility.parseRect(this.mContext.getResources().getString(id), this.mContext);
    }

    @Override
    public final void onViewVisibilityChanged(boolean show, View layoutView) {
    }

    /**
     * INVISIBLE counts as hidden; init must have run first.
     */
    public final boolean isVisible() {
        return this.rootLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void onDispatch() {
        // Only the cached bottom bar is dropped; showModeInfo looks it up again when needed.
        this.bottomBar = null;
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
    }

    @Override
    public final void onLayoutChanged(int layoutType, int orientation) {
    }

    @Override
    public final void onScreenSizeChange(int width, int height) {
    }

    /**
     * Feeds the current modeList and selection to the list control, orients it to the app
     * orientation and shows it; does nothing before init creates the control.
     */
    private void updateScrollControl(boolean secondRow, Object[] items, int[] names, boolean dynamic, Object currentFunction) {
        if (this.listModeScroll != null) {
            ListModeScrollControl scrollControl = this.listModeScroll;
            int[][] modes = this.modeList;
            CameraModel.getParam();
            scrollControl.setupFeatures(modes, secondRow, items, currentFunction);
            this.listModeScroll.onOrientationChange(CameraAppController.getAppOrientation());
            this.listModeScroll.showControl();
        }
    }

    /**
     * Called by the list control when a row is chosen; modeIndex is a modeList row index. Disabled
     * rows are ignored and the shown mode stays. The list is not re-selected here, because the
     * list made the choice.
     */
    @Override
    public final void onControlAction(ControlLifecycle listScroll, MenuItem2 scrollView, int modeIndex, long action, Object extData) {
        if (isModeEnabled(modeIndex)) {
            this.currentIndex = modeIndex;
            showModeInfo(this.currentIndex);
        }
    }

    @Override
    public final void onControlUpdated(ControlLifecycle listScroll, int action, int state, float value) {
    }

    @Override
    public final void onControlChanged(ControlLifecycle listModeScroll, int state, int orientationAngle, float offsetRatio) {
    }
}
