/*
 * A horizontal tab strip that lists the capture modes supported for the current camera and reports
 * mode changes made by touch to a listener. setSupportedModeItem rebuilds the item list only when
 * the feature group or camera id has changed, and orders it by ModeItemId declaration order. It
 * then selects a target index. A selection that arrives before the tab layout is initialized is
 * only stored; the global layout listener added by init() applies it later. Clicks, swipes and
 * touch scrolls move the selected flag between item views and centre the chosen item. A lock flag
 * numbs and disables the strip and blocks touch interception, clicks and swipes.
 */
package com.teltario.camera2.widget.modetab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import app.core.base.CameraAppController;
import app.core.base.log.DebugLog;
import app.core.base.mode.CameraModes;
import app.core.base.mode.FeatureSet;
import app.core.base.mode.ModeSupportInfo;
import app.core.base.mode.feature.group.FeatureGroup;
import app.core.base.util.ModeUtils;

import com.teltario.camera.R;
import com.teltario.camera2.widget.CaptureState;
import com.teltario.camera2.widget.NumbableHorizontalScrollView;
import com.teltario.camera2.widget.TouchHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class ModeTabView extends NumbableHorizontalScrollView {
    /**
     * Called on every setLocked call with the requested value, even when the lock state does not
     * change.
     */
    public interface LockStateListener {
        void onChange(boolean isLocked);
    }

    /**
     * The camera id and mode passed to the switch callbacks are read from mSelectedModeItemIndex
     * when the notification is sent. If the layout has not yet applied the new selection, they
     * describe the previous selection, or are null when no index is valid.
     */
    public interface ModeTabViewListener {
        void onClickModeSwitch(String cameraId, CameraModes.CaptureMode captureMode);

        void onScrollEnd();

        void onScrollModeSwitch(String cameraId, CameraModes.CaptureMode captureMode);

        void onScrollStart();

        void onSwipeModeSwitch(String cameraId, CameraModes.CaptureMode captureMode);
    }

    /**
     * Declaration order is also tab order. updateModeItems keys a TreeMap by this enum, so
     * VIDEO_MODE always sorts before PHOTO_MODE. NONE_ITEM never becomes a tab.
     */
    enum ModeItemId {
        NONE_ITEM,
        TIME_LAPSE_MODE,
        SLOW_MOTION_MODE,
        MOTION_TRACKING_MODE,
        VIDEO_MODE,
        PHOTO_MODE,
        BOKEH_MODE,
        PORTRAIT_MODE,
        SELFIE_PANORAMA_MODE,
        PANORAMA_MODE,
        AUTO_PANORAMA_MODE,
        NIGHT_MODE,
        PRO_MODE,
        SUPER_RESOLUTION_MODE
    }

    /**
     * One tab entry: the mode it selects, its label resource, and the camera id that the
     * supporting feature set named for that mode.
     */
    class ModeItem {
        private final String mCameraId;
        private final ModeItemId mModeItemId;
        private int mNameResId;

        protected String getCameraId() {
            return this.mCameraId;
        }

        protected ModeItemId getId() {
            return this.mModeItemId;
        }

        protected int getNameResId() {
            return this.mNameResId;
        }

        private ModeItem(ModeItemId id, int nameResId, String cameraId) {
            this.mModeItemId = id;
            this.mNameResId = nameResId;
            this.mCameraId = cameraId;
        }
    }

    public enum SwitchType {
        SWIPE,
        SCROLL,
        CLICK
    }

    /**
     * Together with mSelectedCameraId, this forms the key that updateModeItems compares to skip a
     * rebuild when neither the group nor the camera has changed.
     */
    private FeatureGroup mLastSwitchType = null;
    /**
     * Holds the camera id of the last rebuild, not the camera of the currently selected item.
     */
    private String mSelectedCameraId = "";
    private CameraAppController mCameraAppController;
    private List<ModeItem> mModeItems = new ArrayList();
    private LockStateListener mLockStateListener = null;
    private boolean mLocked = false;
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ModeTabView.this.onModeItemClicked(v);
        }
    };
    /**
     * Applies a pending selection once layout has run, for example when selectModeItemIndex was
     * called before the tab layout was initialized. It does nothing during a touch scroll so that
     * it does not fight the finger. It also reapplies the enabled and numbed state to the layout
     * first.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            if (ModeTabView.this.mScrolling) {
                return;
            }
            if (ModeTabView.this.mTargetModeItemIndex != ModeTabView.this.mSelectedModeItemIndex) {
                ModeTabView.this.mTabLayout.setNumbed(!ModeTabView.this.isEnabled());
                ModeTabView.this.mTabLayout.setEnabled(ModeTabView.this.isEnabled());
                ModeTabView.this.selectModeItemIndex(ModeTabView.this.mTargetModeItemIndex, false);
            }
        }
    };
    /**
     * Posted 250 ms after a touch up or cancel that ended a scroll. cancelScrollSettle removes it
     * when a click or swipe takes over.
     */
    private Runnable mScrollSettleRunnable = new ScrollSettleRunnable(this);
    private ModeTabLinearLayout mTabLayout;
    private ModeTabViewListener mModeTabListener = null;
    private boolean mScrolling = false;
    /**
     * Marks whether the centred item has changed at least once during the current touch scroll.
     * onScrollChanged uses it to tell the first change from later ones.
     */
    boolean mScrollModeChanged = false;
    /**
     * Index of the item view currently marked selected, or -1 for none. It moves only when a view
     * is actually marked.
     */
    int mSelectedModeItemIndex = -1;
    /**
     * The requested selection, which can run ahead of mSelectedModeItemIndex until the layout is
     * ready.
     */
    private int mTargetModeItemIndex = -1;
    /**
     * Remembered so that, after a swipe-triggered switch, setSupportedModeItem can find the same
     * mode again in a rebuilt list whose indices may differ.
     */
    private ModeItemId mTargetModeItemId = ModeItemId.NONE_ITEM;

    public ModeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setEnabled and setNumbed below dereference mTabLayout, so they need inflation to have
        // finished.
        this.mTabLayout = (ModeTabLinearLayout) findViewById(R.id.mode_tab_linear_layout);
    }

    public void setLockStateChangeListener(LockStateListener listener) {
        this.mLockStateListener = listener;
    }

    public boolean isLocked() {
        return this.mLocked;
    }

    /**
     * The strip is numbed and disabled before the listener is told, so the listener sees the view
     * already in its new state.
     */
    public void setLocked(boolean locked) {
        this.mLocked = locked;
        setNumbed(isLocked());
        setEnabled(!isLocked());
        if (this.mLockStateListener != null) {
            this.mLockStateListener.onChange(locked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.mTabLayout.setEnabled(enabled);
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        this.mTabLayout.setNumbed(numbed);
    }

    public void setModeTabViewListener(ModeTabViewListener listener) {
        this.mModeTabListener = listener;
    }

    /**
     * Without this registration, a selection requested before the tab layout is initialized is
     * never shown.
     */
    public void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(this.mGlobalLayoutListener);
    }

    /**
     * Clears both flags so the next touch down starts a fresh gesture that counts its first centre
     * change again.
     */
    final void resetScrollState() {
        this.mScrolling = false;
        this.mScrollModeChanged = false;
    }

    private String getSelectedCameraId() {
        if (isValidModeItemIndex(this.mSelectedModeItemIndex)) {
            return ((ModeItem) this.mModeItems.get(this.mSelectedModeItemIndex)).getCameraId();
        }
        return null;
    }

    /**
     * A null id is logged and reported as NONE_ITEM rather than returned.
     */
    private ModeItemId getModeItemIdAt(int index) {
        ModeItemId id = ((ModeItem) this.mModeItems.get(index)).getId();
        if (id != null) {
            return id;
        }
        DebugLog.w("ModeTabView", "getModeItemId should not be null.");
        return ModeItemId.NONE_ITEM;
    }

    private CameraModes.CaptureMode getSelectedModeId() {
        if (isValidModeItemIndex(this.mSelectedModeItemIndex)) {
            return toCaptureModeId(((ModeItem) this.mModeItems.get(this.mSelectedModeItemIndex)).getId());
        }
        return null;
    }

    private boolean isValidModeItemIndex(int index) {
        return index >= 0 && index < this.mModeItems.size();
    }

    /**
     * Not a strict inverse of toModeItemId, because several capture modes share one item. For
     * example, PRO_VIDEO_MODE becomes PRO_MODE, which comes back as PRO_CAPTURE_MODE. NONE_ITEM
     * and any other unmatched id fall back to AUTO_CAPTURE_MODE.
     */
    private CameraModes.CaptureMode toCaptureModeId(ModeItemId modeItemId) {
        switch (modeItemId) {
            case PHOTO_MODE:
                return CameraModes.CaptureMode.AUTO_CAPTURE_MODE;
            case VIDEO_MODE:
                return CameraModes.CaptureMode.AUTO_VIDEO_MODE;
            case BOKEH_MODE:
                return CameraModes.CaptureMode.BOKEH_CAPTURE_MODE;
            case PORTRAIT_MODE:
                return CameraModes.CaptureMode.PORTRAIT_CAPTURE_MODE;
            case PRO_MODE:
                return CameraModes.CaptureMode.PRO_CAPTURE_MODE;
            case SUPER_RESOLUTION_MODE:
                return CameraModes.CaptureMode.SUPER_RESOLUTION_CAPTURE_MODE;
            case SELFIE_PANORAMA_MODE:
                return CameraModes.CaptureMode.SELFIE_PANORAMA_CAPTURE_MODE;
            case PANORAMA_MODE:
                return CameraModes.CaptureMode.PANORAMA_CAPTURE_MODE;
            case AUTO_PANORAMA_MODE:
                return CameraModes.CaptureMode.AUTO_PANORAMA_CAPTURE_MODE;
            case SLOW_MOTION_MODE:
                return CameraModes.CaptureMode.SLOW_MOTION_VIDEO_MODE;
            case TIME_LAPSE_MODE:
                return CameraModes.CaptureMode.TIME_LAPSE_VIDEO_MODE;
            case MOTION_TRACKING_MODE:
                return CameraModes.CaptureMode.MOTION_TRACKING_VIDEO_MODE;
            case NIGHT_MODE:
                return CameraModes.CaptureMode.NIGHT_CAPTURE_MODE;
            default:
                return CameraModes.CaptureMode.AUTO_CAPTURE_MODE;
        }
    }

    /**
     * Capture modes with no tab map to NONE_ITEM. Such modes are never in mModeItems, so looking
     * them up yields -1.
     */
    private ModeItemId toModeItemId(CameraModes.CaptureMode captureModeId) {
        switch (captureModeId) {
            case AUTO_PANORAMA_CAPTURE_MODE:
                return ModeItemId.AUTO_PANORAMA_MODE;
            case AUTO_VIDEO_MODE:
                return ModeItemId.VIDEO_MODE;
            case EFFECT_CAPTURE_MODE:
            case AUTO_CAPTURE_MODE:
                return ModeItemId.PHOTO_MODE;
            case MOTION_TRACKING_CAPTURE_MODE:
            case MOTION_TRACKING_VIDEO_MODE:
                return ModeItemId.MOTION_TRACKING_MODE;
            case SLOW_MOTION_VIDEO_MODE:
                return ModeItemId.SLOW_MOTION_MODE;
            case TIME_LAPSE_VIDEO_MODE:
                return ModeItemId.TIME_LAPSE_MODE;
            case NIGHT_CAPTURE_MODE:
                return ModeItemId.NIGHT_MODE;
            case PANORAMA_CAPTURE_MODE:
                return ModeItemId.PANORAMA_MODE;
            case PRO_CAPTURE_MODE:
            case PRO_VIDEO_MODE:
                return ModeItemId.PRO_MODE;
            case BOKEH_CAPTURE_MODE:
                return ModeItemId.BOKEH_MODE;
            case PORTRAIT_CAPTURE_MODE:
                return ModeItemId.PORTRAIT_MODE;
            case SELFIE_PANORAMA_CAPTURE_MODE:
                return ModeItemId.SELFIE_PANORAMA_MODE;
            case SUPER_RESOLUTION_CAPTURE_MODE:
                return ModeItemId.SUPER_RESOLUTION_MODE;
            default:
                return ModeItemId.NONE_ITEM;
        }
    }

    private int getWidthWithoutPadding() {
        return (getWidth() - getPaddingStart()) - getPaddingEnd();
    }

    /**
     * Asks the layout which item lies under the content x of the middle of the padded viewport.
     * For example, scrollX 120 with an inner width of 400 probes x = 320.
     */
    final int getCenterModeItemIndex() {
        return this.mTabLayout.getItemIndexAt((getScrollX() + (getWidthWithoutPadding() / 2)));
    }

    // Scrolls so that the item at the given index sits in the middle of the visible area.
    final void scrollToModeItem(int index, boolean smoothScrolling) {
        View v = this.mTabLayout.getItemView(index);
        // Target scroll equals the accumulated width up to the previous item, plus half this
        // item's width, minus half the inner width, minus the current scroll. For example, 300 +
        // 50 - 200 - 50 gives a scroll of 100 to the right. A missing view contributes no half
        // width.
        int toScrollX = (int) (((float) this.mTabLayout.getAccumulatedWidth(index - 1)) + (v != null ? ((float) v.getWidth()) * 0.5f : 0.0f) - ((float) getWidthWithoutPadding()) * 0.5f - getScrollX());
        if (toScrollX != 0) {
            if (smoothScrolling) {
                smoothScrollBy(toScrollX, getScrollY());
            } else {
                scrollBy(toScrollX, getScrollY());
            }
        }
    }

    /**
     * Marks the item before scrolling, so the selected state is already set while a smooth scroll
     * runs.
     */
    private void selectModeItemAt(int index, boolean smoothScrolling) {
        if (isValidModeItemIndex(index)) {
            setModeItemAsSelected(index);
            scrollToModeItem(index, smoothScrolling);
        }
    }

    /**
     * Linear scan that returns the first match or -1. Callers pass the result to
     * isValidModeItemIndex, which rejects -1.
     */
    private int getModeItemIndex(ModeItemId modeItemId) {
        for (int i = 0; i < this.mModeItems.size(); i++) {
            if (((ModeItem) this.mModeItems.get(i)).getId() == modeItemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Acts only during a touch scroll: it drops the pending settle callback and clears the scroll
     * flags before a click or swipe switches modes.
     */
    private void cancelScrollSettle() {
        if (this.mScrolling) {
            removeCallbacks(this.mScrollSettleRunnable);
            resetScrollState();
        }
    }

    /**
     * Records the target even when the layout is not initialized. It returns true in that case,
     * and the global layout listener applies the selection later.
     */
    private boolean selectModeItemIndex(int index, boolean smoothScrolling) {
        if (!isValidModeItemIndex(index)) {
            return false;
        }
        this.mTargetModeItemIndex = index;
        this.mTargetModeItemId = getModeItemIdAt(this.mTargetModeItemIndex);
        if (this.mTabLayout.isInitialized()) {
            selectModeItemAt(this.mTargetModeItemIndex, smoothScrolling);
        }
        return true;
    }

    /**
     * The state is reapplied after populating, so the new item views follow the strip's current
     * enabled state.
     */
    private void updateModeTabItems() {
        this.mTabLayout.populateItems(this.mModeItems, this.mItemClickListener);
        this.mTabLayout.setNumbed(!isEnabled());
        this.mTabLayout.setEnabled(isEnabled());
    }

    /**
     * Only one view carries the selected flag: the old one is cleared before the new one is set.
     * Missing views are skipped, but the index is updated regardless.
     */
    final void setModeItemAsSelected(int index) {
        View previousTabItem = this.mTabLayout.getItemView(this.mSelectedModeItemIndex);
        if (previousTabItem != null) {
            previousTabItem.setSelected(false);
        }
        View tabItem = this.mTabLayout.getItemView(index);
        if (tabItem != null) {
            tabItem.setSelected(true);
        }
        this.mSelectedModeItemIndex = index;
    }

    /**
     * Each item view's tag is expected to be its ModeItemId. The click is ignored when the
     * controller is not ready, nothing is selected, the strip is locked, the item is unknown, or
     * the item is already selected.
     */
    private void onModeItemClicked(View view) {
        if (!CaptureState.isReadyToSwitchMode(this.mCameraAppController)) {
            DebugLog.d("ModeTabView", "Not ready to switch mode, skip mode item view click");
            return;
        }
        if (isValidModeItemIndex(this.mSelectedModeItemIndex) && !isLocked()) {
            int clickedIndex = getModeItemIndex((ModeItemId) view.getTag());
            if (isValidModeItemIndex(clickedIndex) && clickedIndex != this.mSelectedModeItemIndex) {
                cancelScrollSettle();
                switchModeItem(clickedIndex, SwitchType.CLICK);
            }
        }
    }

    /**
     * While a finger scroll is active, whichever item crosses the centre becomes selected. The
     * first change in a gesture calls notifyScrollStarted, and each later change calls
     * notifyScrollEnded.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.mScrolling) {
            int centerModeItemIndex = getCenterModeItemIndex();
            if (this.mSelectedModeItemIndex != centerModeItemIndex) {
                boolean isFirstChange;
                setModeItemAsSelected(centerModeItemIndex);
                if (this.mScrollModeChanged) {
                    isFirstChange = false;
                } else {
                    isFirstChange = true;
                }
                this.mScrollModeChanged = true;
                if (isFirstChange) {
                    notifyScrollStarted();
                    return;
                }
                notifyScrollEnded();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when locked keeps this view from taking over a drag from its children.
        if (isLocked()) {
            return false;
        }
        try {
            // An IllegalArgumentException from the superclass is logged and treated as "do not
            // intercept" instead of propagating.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            DebugLog.d("ModeTabView", "IllegalArgumentException when calling super.onInterceptTouchEvent()");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action values are the MotionEvent constants: 0 is down, 2 is move, 1 is up, and
        // 3 is cancel. Down or move starts a scroll gesture once, and up or cancel schedules the
        // settle callback.
        switch (event.getAction()) {
            case 0:
            case 2:
                if (!this.mScrolling) {
                    DebugLog.d("ModeTabView", "onTouchEvent, NATIVE_SCROLL_STARTED");
                    this.mScrolling = true;
                    this.mScrollModeChanged = false;
                    break;
                }
                break;
            case 1:
                if (this.mScrolling) {
                    postDelayed(this.mScrollSettleRunnable, 250);
                    break;
                }
                break;
            case 3:
                DebugLog.d("ModeTabView", "onTouchEvent, ACTION_CANCEL: touch event is intercepted by parent");
                if (this.mScrolling) {
                    postDelayed(this.mScrollSettleRunnable, 250);
                    break;
                }
                break;
        }
        // The superclass still receives every event, so normal scrolling and flinging continue
        // alongside this bookkeeping.
        return super.onTouchEvent(event);
    }

    /**
     * Moves one tab per swipe. The guards match those for clicks, and a target past either end is
     * logged and ignored.
     */
    public void onSwipeMode(TouchHandler.SwipeDirection swipeDirection) {
        DebugLog.d("ModeTabView", "onSwipeMode swipeDirection=" + swipeDirection);
        if (CaptureState.isReadyToSwitchMode(this.mCameraAppController)) {
            if (isValidModeItemIndex(this.mSelectedModeItemIndex) && !isLocked()) {
                int swipeTarget = getSwipeTargetIndex(swipeDirection);
                if (isValidModeItemIndex(swipeTarget)) {
                    cancelScrollSettle();
                    switchModeItem(swipeTarget, SwitchType.SWIPE);
                    return;
                }
                DebugLog.d("ModeTabView", "onSwipeMode invalid targetModeItemIndex");
                return;
            }
            return;
        }
        DebugLog.d("ModeTabView", "Not ready to switch mode, skip swipe mode");
    }

    /**
     * A left swipe goes to the next index and a right swipe to the previous one. For example, with
     * selection 2, a left swipe gives 3. At the ends the result is -1 or the list size, which the
     * caller rejects.
     */
    private int getSwipeTargetIndex(TouchHandler.SwipeDirection swipeDirection) {
        switch (swipeDirection) {
            case SWIPE_LEFT:
                return this.mSelectedModeItemIndex + 1;
            case SWIPE_RIGHT:
                return this.mSelectedModeItemIndex - 1;
            default:
                return -1;
        }
    }

    /**
     * The listener is notified only when the index was valid. Which callback fires depends only on
     * switchType.
     */
    final void switchModeItem(int index, SwitchType switchType) {
        if (changeModeItemIndex(index)) {
            switch (switchType) {
                case CLICK:
                    notifyClickModeSwitched();
                    return;
                case SCROLL:
                    notifyScrollModeSwitched();
                    return;
                case SWIPE:
                    notifySwipeModeSwitched();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Smooth scrolling is used here because this path is reached from user switches.
     */
    private boolean changeModeItemIndex(int index) {
        if (selectModeItemIndex(index, true)) {
            DebugLog.d("ModeTabView", "onChangeMode: selected mode=" + getSelectedModeId());
            return true;
        }
        return false;
    }

    private void notifyScrollStarted() {
        if (this.mModeTabListener != null) {
            this.mModeTabListener.onScrollStart();
        }
    }

    private void notifyScrollEnded() {
        if (this.mModeTabListener != null) {
            this.mModeTabListener.onScrollEnd();
        }
    }

    private void notifyClickModeSwitched() {
        if (this.mModeTabListener != null) {
            this.mModeTabListener.onClickModeSwitch(getSelectedCameraId(), getSelectedModeId());
        }
    }

    private void notifySwipeModeSwitched() {
        if (this.mModeTabListener != null) {
            this.mModeTabListener.onSwipeModeSwitch(getSelectedCameraId(), getSelectedModeId());
        }
    }

    private void notifyScrollModeSwitched() {
        if (this.mModeTabListener != null) {
            this.mModeTabListener.onScrollModeSwitch(getSelectedCameraId(), getSelectedModeId());
        }
    }

    public void setCameraAppController(CameraAppController cameraAppController) {
        // The controller is consulted by CaptureState before any click or swipe switch is allowed.
        if (cameraAppController != this.mCameraAppController) {
            this.mCameraAppController = cameraAppController;
        }
    }

    /**
     * Ignored during a touch scroll. Otherwise every item view is unselected and both indices are
     * reset before the list is possibly rebuilt, so no stale index survives a rebuild.
     */
    public void setSupportedModeItem(ModeSupportInfo modeSupportInfo) {
        if (this.mScrolling) {
            return;
        }
        LinkedList<FeatureSet> modeFeatures = modeSupportInfo.getSupportedFeatures();
        FeatureGroup switchType = modeSupportInfo.getFeatureGroup();
        String cameraId = modeSupportInfo.getTargetFeature().getCameraId();
        CameraModes.CaptureMode modeId = modeSupportInfo.getTargetFeature().getModeId();
        for (ModeItem item : this.mModeItems) {
            int index = getModeItemIndex(item.getId());
            if (isValidModeItemIndex(index)) {
                View v = this.mTabLayout.getItemView(index);
                if (v != null) {
                    v.setSelected(false);
                }
            }
        }
        this.mSelectedModeItemIndex = -1;
        this.mTargetModeItemIndex = -1;
        // When the group and camera are unchanged, the existing items and views are kept and only
        // the selection is reapplied.
        if (updateModeItems(modeFeatures, switchType, cameraId)) {
            this.mLastSwitchType = switchType;
            this.mSelectedCameraId = cameraId;
            updateModeTabItems();
        }
        int targetModeIndex = getModeItemIndex(toModeItemId(modeId));
        // After a swipe-triggered switch, the mode the user swiped to takes priority over the
        // target feature's mode, unless no swipe target was ever recorded.
        if (modeSupportInfo.getSwitchTrigger() == CameraAppController.ModeSwitchTrigger.MODE_TAB_SWIPE) {
            if (this.mTargetModeItemId == ModeItemId.NONE_ITEM) {
                DebugLog.w("ModeTabView", "mTargetModeItemId should not be NONE_ITEM.");
            } else {
                targetModeIndex = getModeItemIndex(this.mTargetModeItemId);
            }
        }
        selectModeItemIndex(targetModeIndex, false);
    }

    /**
     * Moves the selection back to the given mode with smooth scrolling and notifies no listener.
     * If that mode has no tab, the index is -1 and nothing changes.
     */
    public void onModeSwitchFail(CameraModes.CaptureMode toModeId) {
        CameraModes.CaptureMode currentModeId = getSelectedModeId();
        if (toModeId != currentModeId) {
            DebugLog.d("ModeTabView", "onModeSwitchFail: restore the selected mode to " + toModeId + " from " + currentModeId);
            selectModeItemIndex(getModeItemIndex(toModeItemId(toModeId)), true);
        }
    }

    /**
     * The first feature set naming a mode wins, and later duplicates are dropped along with their
     * camera id. For example, AUTO_CAPTURE on camera 0, then EFFECT_CAPTURE on camera 1, then
     * AUTO_VIDEO gives VIDEO, then PHOTO on camera 0.
     */
    private boolean updateModeItems(LinkedList<FeatureSet> featurePairs, FeatureGroup switchType, String cameraId) {
        if (this.mLastSwitchType == switchType && TextUtils.equals(this.mSelectedCameraId, cameraId)) {
            return false;
        }
        TreeMap<ModeItemId, ModeItem> reorganizedItems = new TreeMap();
        for (int i = 0; i < featurePairs.size(); i++) {
            FeatureSet featurePair = (FeatureSet) featurePairs.get(i);
            CameraModes.CaptureMode modeId = featurePair.getModeId();
            String pairCameraId = featurePair.getCameraId();
            ModeItemId modeItemId = toModeItemId(modeId);
            if (!(modeItemId == ModeItemId.NONE_ITEM || reorganizedItems.get(modeItemId) != null)) {
                reorganizedItems.put(modeItemId, new ModeItem(modeItemId, ModeUtils.getModeNameResId(modeId), pairCameraId));
            }
        }
        // The list is updated in place because the tab layout was populated from this same list
        // object.
        this.mModeItems.clear();
        this.mModeItems.addAll(reorganizedItems.values());
        return true;
    }
}
