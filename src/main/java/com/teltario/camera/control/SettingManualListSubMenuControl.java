/*
 * Builds and drives one settings submenu inside a parent layout, shown either as a slider or as a
 * list of picture items depending on the first holder it receives. The constructor finds the
 * slider and list containers, wraps the holders in an adapter and calls onInit, which sets up one
 * of the two views and records which one is active in mActiveType. setVisible, showControl and
 * closeControl then toggle only that active container, and orientation changes are pushed down to
 * the RotationView children of both containers. Clicks and slider moves come back through the
 * MenuControlListener callbacks and are relayed to the client ListItemClickListener together with
 * the adapter. After onDispatch the visibility, orientation, click and slider calls do nothing.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.PictureItem;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.component.SlideIntegerBar;
import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

import java.util.ArrayList;

public class SettingManualListSubMenuControl implements RotationView, IMenuControl.MenuControlListener {

    private RelativeLayout mParentLayout = null;
    private RelativeLayout mSliderLayout = null;
    private RelativeLayout mListLayout = null;
    private ListMenuLayout mList = null;
    private SlideIntegerBar mSlider = null;
    private Activity mApp = null;
    private PictureItemAdapter mSubAdapter = null;
    private SettingListMainMenuControl.ListItemClickListener mClientListener = null;
    // 1: item list, 2: slider
    private int mActiveType = 1;
    /**
     * Passed to the slider in initSlider; it has no effect in list mode.
     */
    private boolean mIsSlidePosAlignWithBottomOfEachItem = false;

    /**
     * Both containers are looked up inside parent_layout, so that layout must already hold them.
     * focus_position is used only when the list is built, and the same holders back both the
     * adapter and the visible items.
     */
    public SettingManualListSubMenuControl(Activity app,
                                           RelativeLayout parent_layout, ArrayList<PictureItemAdapter.Holder> subPictures,
                                           int adapter_id, int focus_position, boolean isSlidePosAlignWithBottomOfEachItem) {
        mApp = app;
        mSubAdapter = new PictureItemAdapter(app, subPictures, adapter_id);
        mParentLayout = parent_layout;
        mSliderLayout = (RelativeLayout) mParentLayout.findViewById(R.id.setting_sub_slider_layout);
        mListLayout = (RelativeLayout) mParentLayout.findViewById(R.id.setting_sub_item_layout);
        mIsSlidePosAlignWithBottomOfEachItem = isSlidePosAlignWithBottomOfEachItem;
        onInit(subPictures, focus_position);
    }

    /**
     * Returns false after onDispatch, because the adapter reference is cleared there.
     */
    public boolean isMatchAdapaterId(int adapterId) {
        return mSubAdapter != null && mSubAdapter.getAdapterId() == adapterId;
    }

    /**
     * Only the first holder decides the mode. For example, a first holder that is not SLIDER
     * style, has a null or empty subRange and has subRange2.max of 0 gives a list. An empty list
     * also falls through to a list with no items.
     */
    private void onInit(ArrayList<?> items, int focus_position) {
        boolean isSlide = false;
        if (items.size() > 0) {
            PictureItemAdapter.Holder tmpHolder = (PictureItemAdapter.Holder) items.get(0);
            if (tmpHolder != null) {
                if (tmpHolder.subStyle == PictureItemAdapter.Style.SLIDER) {
                    isSlide = true;
                } else if (tmpHolder.subRange != null && tmpHolder.subRange.length > 0) {
                    isSlide = true;
                } else if (tmpHolder.subRange2 != null) {
                    isSlide = tmpHolder.subRange2.max > 0;
                }
            }
        }

        if (isSlide) {
            // init as beauty slider
            initSlider(items, focus_position);
        } else {
            // init as item list
            initItemList(items, focus_position);
        }
    }

    /**
     * The list container is hidden first so that only one mode shows. If the slider view cannot be
     * found, mActiveType keeps its previous value.
     */
    private void initSlider(ArrayList<?> items, int focus_position) {
        if (mListLayout != null) {
            mListLayout.setVisibility(View.GONE);
        }

        if (mSliderLayout == null) {
            Log.e("CameraApp", "menu can't find slider layout");
        } else {
            if (mSlider == null) {
                mSlider = (SlideIntegerBar) mSliderLayout.findViewById(R.id.setting_subsliderbar);
            }
            if (mSlider != null) {
                // get each beauty setting range
                if (items.size() > 0) {
                    PictureItemAdapter.Holder holder = (PictureItemAdapter.Holder) items.get(0);
                    Log.v("CameraApp", "sub beauty setting is a bar");

                    mSlider.setSlideEnabled(holder.subEnabled);
                    mSlider.setMenuControlListener(this);
                    mSlider.setMenuParent(null);
                    // subRange2, when present, is applied after these two range calls.
                    mSlider.setSlideRange(holder.subRange, 0, 0);
                    mSlider.setSlideRange(holder.subTextList, 0);

                    if (holder.subRange2 != null) {
                        mSlider.setSlideRange(0,
                                (int) holder.subRange2.min, (int) holder.subRange2.max, (int) holder.subRange2.range_size, holder.subRange2.valueSuffix);
                        mSlider.setSlideBackground(holder.subRange2.range_resId, 0);
                    } else {
                        mSlider.setSlideBackground(0, 0);
                    }

                    mSlider.requestLayout();
                    // The index is set after the range and background calls, once the slider knows
                    // its range.
                    mSlider.setSlideIndex(holder.subIndex);
                    mSlider.setSlidePosAlignWithBottom(isSlidePosAlignWithBottomOfEachItem());

                    // The size is changed relative to the slider's current size, so each call adds
                    // textSizeDifferent again; a difference of 2 turns 20 into 22, then 24.
                    int textSize = mSlider.getTextSize();
                    textSize += holder.textSizeDifferent;
                    mSlider.setTextSize(textSize);
                }
                mSliderLayout.setVisibility(View.VISIBLE);
                mSliderLayout.requestLayout();
                // This is set even when items is empty, in which case the slider is shown
                // unconfigured.
                mActiveType = 2;
            }
        }
    }

    /**
     * The slider container is hidden first, and existing list content is released before the new
     * items are added.
     */
    private void initItemList(ArrayList<?> items, int focus_position) {
        if (mSliderLayout != null) {
            mSliderLayout.setVisibility(View.GONE);
        }

        if (mListLayout == null) {
            Log.e("CameraApp", "menu can't find item layout");
        } else {
            if (mList == null) {
                mList = (ListMenuLayout) mListLayout.findViewById(R.id.setting_sublistview);
            }
            if (mList != null) {
                Log.v("CameraApp", "sub beauty setting is a list");

                mList.setMenuControlListener(this);
                mList.releaseContent();

                for (Object item : items) {
                    PictureItemAdapter.Holder holder = (PictureItemAdapter.Holder) item;
                    // Taking the component count before each add gives items the indexes 0, 1, 2
                    // and so on, which are then compared with focus_position. A focus_position of
                    // -1 or one past the end selects nothing.
                    int position = mList.getComponentCount();
                    PictureItem sub_item = new PictureItem(mList, holder);
                    sub_item.setCheckable(false);
                    sub_item.setSelected(position == focus_position);
                    mList.addComponent(position, sub_item);
                }
                mList.resetStyles();
                mList.requestLayout();
            }
            // Unlike the slider path, the list container is shown and marked active even when the
            // list view was not found.
            mListLayout.setVisibility(View.VISIBLE);
            mListLayout.requestLayout();
            mActiveType = 1;
        }
    }

    public void setListItemClickListener(SettingListMainMenuControl.ListItemClickListener listener) {
        mClientListener = listener;
    }

    /**
     * In portrait, Utility.getPortraitOffset() is passed to the children instead of the raw device
     * orientation.
     */
    public void showControl() {
        setVisible(View.VISIBLE);
        int screenOrientation = CameraAppController.getDeviceOrientation();
        boolean isLandScape = Utility.isLandscapeDegree(screenOrientation);

        if (!isLandScape) {
            screenOrientation = Utility.getPortraitOffset();
        }
        onOrientationChange(screenOrientation);
    }

    /**
     * Any value other than VISIBLE hides both containers; passing View.INVISIBLE, for instance,
     * sets them to GONE.
     */
    public void setVisible(int visible) {
        final boolean isVisible = visible == View.VISIBLE;
        if (mListLayout != null) {
            mListLayout.setVisibility((isVisible && mActiveType == 1) ? visible : View.GONE);
        }

        if (mSliderLayout != null) {
            mSliderLayout.setVisibility((isVisible && mActiveType == 2) ? visible : View.GONE);
        }
    }

    public void closeControl() {
        setVisible(View.GONE);
    }

    /**
     * After this the layouts and adapter are null, so setVisible, onOrientationChange and the
     * click and slider callbacks do nothing. mSlider, mParentLayout and mClientListener keep their
     * references.
     */
    @Override
    public void onDispatch() {
        if (mList != null) {
            mList.setMenuControlListener(null);
            mList.releaseContent();
        }
        mApp = null;
        mList = null;
        mSliderLayout = null;
        mListLayout = null;
        mSubAdapter = null;
    }

    public PictureItemAdapter getAdapter() {
        return this.mSubAdapter;
    }

    public boolean isSlidePosAlignWithBottomOfEachItem() {
        return mIsSlidePosAlignWithBottomOfEachItem;
    }

    /**
     * parent is ignored. mList is null in slider mode, and false is always passed as the
     * listener's third argument.
     */
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (mClientListener != null && mSubAdapter != null) {
            mClientListener.onListItemClick(mList, mSubAdapter, false, view, position, id);
        }
    }

    @Override
    public void onMenuItemClicked(IMenuControl source, Item item,
                                  int itemIndex, long itemId, Object featureType) {
        // The clicked Item is dropped; the client receives only the index and id, with a null
        // view.
        onItemClick(null, null, itemIndex, itemId);
    }

    @Override
    public void onMenuItemTouched(IMenuControl source, Item item, int itemIndex, int action, Object featureType) {
    }

    @Override
    public void onMenuSlider(IMenuControl source, int sourceId,
                             int position, float offset) {
        // Only a ListItemClickListener2 receives the slide-up event, while onMenuSliding below
        // goes to any ListItemClickListener. Events from views other than the sub slider bar are
        // ignored.
        if (sourceId == R.id.setting_subsliderbar && mClientListener != null && mSubAdapter != null
                && mClientListener instanceof SettingListMainMenuControl.ListItemClickListener2) {
            ((SettingListMainMenuControl.ListItemClickListener2) mClientListener)
                    .onListItemSlideUp(mList, mSubAdapter, false, null, position, offset);
        }
    }

    @Override
    public void onMenuSliding(IMenuControl source, int sourceId,
                              int position, float offset) {
        if (sourceId == R.id.setting_subsliderbar && mClientListener != null && mSubAdapter != null) {
            mClientListener.onListItemSliding(mList, mSubAdapter, false, null, position, offset);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (mClientListener != null) {
            mClientListener.onTouch(event);
        }
    }

    @Override
    public void onScreenSizeChange(int newWidth, int newHeight) {
    }

    /**
     * A RotationView child gets the degree but is not searched further, so it handles its own
     * subtree; other ViewGroups are walked recursively.
     */
    private void onViewGroupOrientationChange(ViewGroup view, int degree) {
        if (view != null) {
            final int count = view.getChildCount();
            for (int i = 0; i < count; i++) {
                final View item = view.getChildAt(i);
                if (item != null && item instanceof RotationView) {
                    ((RotationView) item).onOrientationChange(degree);
                } else if (item instanceof ViewGroup) {
                    onViewGroupOrientationChange((ViewGroup) item, degree);
                }
            }
        }
    }

    @Override
    public void onOrientationChange(int degree) {
        onViewGroupOrientationChange(mSliderLayout, degree);
        onViewGroupOrientationChange(mListLayout, degree);
    }
}
