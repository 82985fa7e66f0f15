/*
 * Builds the sub-menu for one beauty setting, shown either as a SlideIntegerBar or as a
 * ListMenuLayout of PictureItems, and forwards user actions to the client listener along with the
 * sub adapter. The first holder decides which form is used. A non-empty subRange makes it a
 * slider; otherwise the remaining holders become rows, and the first holder itself is never
 * listed. Because of that skipped holder, onItemClick adds one to the row position, so the
 * listener receives indices into the full holder list. Slider moves go to onListItemSlide, while
 * onMenuSlider events reach only listeners that implement ListItemClickListener2.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.PictureItem;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.component.SlideIntegerBar;
import com.teltario.commonui.R;

import java.util.ArrayList;

public class SettingBeautyListSubMenuControl implements RotationView,
IMenuControl.MenuControlListener
{
    private RelativeLayout mParentLayout = null;
    private ListMenuLayout mList = null;
    private SlideIntegerBar mSlider = null;
    private Activity mApp = null;
    private PictureItemAdapter mSubAdapter = null;
    private SettingListMainMenuControl.ListItemClickListener mClientListener = null;

    public SettingBeautyListSubMenuControl(Activity app,
                                          RelativeLayout parent,
                                          ArrayList<PictureItemAdapter.Holder> list,
                                          int adapterId,
                                          int focused)
    {
        mApp = app;
        // adapterId is kept in the adapter and read back by getAdapterId.
        mSubAdapter = new PictureItemAdapter(app, list, adapterId);
        mParentLayout = parent;
        onInit(list, focused);
    }

    @SuppressWarnings("unchecked")
    private void onInit(ArrayList<?> list, int focused) {
        boolean isSlider = false;
        // An empty list, a null first holder, a null subRange or a zero-length subRange all lead
        // to the item list. For example, a first holder with a three-entry subRange gives a
        // slider.
        if(list.size() > 0) {
            PictureItemAdapter.Holder holder = ((ArrayList<PictureItemAdapter.Holder>)list).get(0);
            if(holder != null && holder.subRange != null) {
                if(holder.subRange.length > 0) {
                    isSlider = true;
                } else {
                   isSlider = false;
                }
            }
        }

        if(isSlider) {
            initSlider(list, focused);
        } else {
            initItemList(list, focused);
        }
    }

    @SuppressWarnings("unchecked")
    private void initSlider(ArrayList<?> list, int focused) {
        if(mList != null) {
            // The list is hidden before the slider is shown so that only one of the two is
            // visible.
            mList.setVisibility(View.INVISIBLE);
        }

        if(mSlider == null) {
            mSlider = (SlideIntegerBar)mParentLayout.findViewById(
                    R.id.setting_subsliderbar);
        }
        if(mSlider != null) {
            if(list.size() > 0) {
                PictureItemAdapter.Holder holder = ((ArrayList<PictureItemAdapter.Holder>)list).get(0);

                Log.v("CameraApp", "sub beauty setting is a bar");
                mSlider.setMenuControlListener(this);
                mSlider.setMenuParent(null);
                // The slider range and the starting index both come from the first holder. Any
                // later holders are ignored in slider mode.
                mSlider.setSlideRange(holder.subRange, 0, 0);
                mSlider.requestLayout();

                mSlider.setSlideIndex(holder.subIndex);
                mSlider.setSlidePosAlignWithBottom(true);
            }

            // The slider is made visible even when the list is empty, keeping whatever
            // configuration it already had.
            mSlider.setVisibility(View.VISIBLE);
            mSlider.requestLayout();
        }
    }

    @SuppressWarnings("unchecked")
    private void initItemList(ArrayList<?> list, int focused) {
        // This mirrors initSlider: the slider is hidden so that only the list shows.
        if(mSlider != null) {
            mSlider.setVisibility(View.INVISIBLE);
        }

        if(mList == null) {
            mList = (ListMenuLayout) mParentLayout.findViewById(
                    R.id.setting_sublistview);
        }
        if(mList != null) {
            Log.v("CameraApp", "sub beauty setting is a list");
            PictureItem item = null;
            mList.setMenuControlListener(this);
            mList.releaseContent();

            int count = 0;
            for(PictureItemAdapter.Holder holder : (ArrayList<PictureItemAdapter.Holder>)list) {
                // The first holder only describes the setting itself and gets no row.
                if(count == 0) {
                    count++;
                    // the first holder is not listed
                } else {
                    // The index counts only rows already added, so the holder at list position k
                    // gets row k-1. focused is compared with that row index, so focused 0 selects
                    // the second holder.
                    int index = mList.getComponentCount();
                    item = new PictureItem(mList, holder);
                    item.setItemPaddingEnabled(true);
                    // Rows are not checkable; the focused row is marked through setSelected
                    // instead.
                    item.setCheckable(false);
                    item.setSelected(index == focused);
                    mList.addComponent(index, item);
                }
            }

            mList.resetStyles();
            mList.setVisibility(View.VISIBLE);
            mList.requestLayout();
        }
    }

    public void refresh() {
        // Once the list view has been looked up, the list branch always wins. The slider is
        // refreshed only when no list view was ever found.
        if(mList != null) {
            mList.resetStyles();
            mList.setVisibility(View.VISIBLE);
            mList.requestLayout();
        } else if(mSlider != null) {
            mSlider.setVisibility(View.VISIBLE);
            mSlider.requestLayout();
        }
    }

    public void setListItemClickListener(SettingListMainMenuControl.ListItemClickListener listener) {
        mClientListener = listener;
    }

    public void showControl() {
        setVisible(View.VISIBLE);

        onOrientationChange(CameraAppController.getDeviceOrientation());
    }

    public void setVisible(int visibility) {
        if(mList != null) {
            mList.setVisibility(visibility);
        }

        if(mSlider != null) {
            mSlider.setVisibility(visibility);
        }
    }

    public void closeControl() {
        setVisible(View.INVISIBLE);
    }

    @Override
    public void onDispatch() {
        if(mList != null) {
            mList.setMenuControlListener(null);
            mList.releaseContent();
        }
        mApp = null;
        mList = null;
        mSubAdapter = null;
    }

    public int getAdapterId() {
        // Returns -1 once onDispatch has cleared the adapter.
        return mSubAdapter != null ? mSubAdapter.getAdapterId() : -1;
    }

    public void onItemClick(AdapterView<?> parent, View v,
                                                       int position, long id) {
        if(mClientListener != null && mSubAdapter != null) {
            // One is added to undo the skipped first holder: tapping row 0 reports position 1,
            // which is that row's index in the full holder list.
            mClientListener.onListItemClick(mList, mSubAdapter, false, v, position+1, id);
        }
    }

    public void onMenuItemClicked(IMenuControl control, Item item, int eventIndex, long listIndex, Object featureType) {
        // The item is ignored; only eventIndex and listIndex are passed on.
        onItemClick(null, null, eventIndex, listIndex);
    }

    public void onMenuItemTouched(IMenuControl control, Item item, int eventIndex, int eventState, Object featureType) {
    }

    public void onMenuSliding(IMenuControl control, int id, int eventIndex, float value) {
        // The id check limits slide events to the sub slider bar. eventIndex and the slider value
        // are passed through unchanged.
        if(id == R.id.setting_subsliderbar &&
           mClientListener != null &&
           mSubAdapter != null)
        {
            mClientListener.onListItemSlide(mList, mSubAdapter, false, null, eventIndex, value);
        }
    }

    public void onMenuSlider(IMenuControl control, int id, int eventIndex, float value) {
        // Only listeners that also implement ListItemClickListener2 receive this event; plain
        // listeners get nothing.
        if(id == R.id.setting_subsliderbar &&
           mClientListener != null &&
           mSubAdapter != null &&
           mClientListener instanceof SettingListMainMenuControl.ListItemClickListener2)
        {
            ((SettingListMainMenuControl.ListItemClickListener2)mClientListener).onListItemSlideUp(mList, mSubAdapter, false, null, eventIndex, value);
        }
    }

    public void onTouch(MotionEvent event) {
        if(mClientListener != null) {
            mClientListener.onTouch(event);
        }
    }

    @Override
    public void onOrientationChange(int degree) {
        if(mList != null) {
            mList.onOrientationChange(degree);
        }

        // Both views are rotated, whichever of them is currently in use.
        if(mSlider != null) {
            mSlider.onOrientationChange(degree);
        }

        // refresh() sets VISIBLE, so it runs only while the control is shown and a control
        // hidden by closeControl stays hidden.
        View shown = mList != null ? mList : mSlider;
        if(shown != null && shown.getVisibility() == View.VISIBLE) {
            refresh();
        }
    }

    @Override
    public void onScreenSizeChange(int w, int h) {
    }
}
