/*
 * Builds the main beauty-setting menu by filling a ListMenuLayout, found in the parent layout,
 * with one PictureItem per holder. Clicks on those rows are passed to a client
 * ListItemClickListener along with a PictureItemAdapter built over the same holder list. The
 * adapter is where the holders are read back from: showControl rebuilds an emptied list from it,
 * and setMainListAdapter replaces both the adapter and the rows. After onDispatch, mList and
 * mMainAdapter are null, so the null checks in each method turn later calls into no-ops on the
 * list.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.component.HScrollItem;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.PictureItem;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.RotationView;
import com.teltario.commonui.R;

import java.util.ArrayList;

public class SettingBeautyListMainMenuControl implements RotationView,
IMenuControl.MenuControlListener
{
    private ListMenuLayout mList = null;
    private TextView mTitle = null;
    private RelativeLayout mParentLayout = null;
    private Activity mApp = null;
    private PictureItemAdapter mMainAdapter = null;
    private SettingListMainMenuControl.ListItemClickListener mClientListener = null;

    public SettingBeautyListMainMenuControl(Activity app,
                                            RelativeLayout parent,
                                            ArrayList<PictureItemAdapter.Holder> list)
    {
        mApp = app;
        // The adapter keeps the holder list so that showControl and getList can read it back after
        // construction.
        mMainAdapter = new PictureItemAdapter(app, list, -1);
        mParentLayout = parent;
        onInit(list);
    }

    @SuppressWarnings("unchecked")
    private void onInit(ArrayList<?> list) {
        // The view lookup runs only once; later calls reuse the found list. If the id is not
        // found, mList stays null and no rows are built.
        if(mList == null) {
            mList = (ListMenuLayout) mParentLayout.findViewById(R.id.setting_mainlistview);
        }

        if(mList != null) {
            mList.setMenuControlListener(this);
            // Content is released before rows are added because onInit runs again from showControl
            // and setMainListAdapter.
            mList.releaseContent();

            PictureItem item = null;
            // The unchecked cast means any element that is not a Holder throws ClassCastException
            // during iteration.
            for(PictureItemAdapter.Holder holder : (ArrayList<PictureItemAdapter.Holder>)list) {
                // Divider holders use the three-argument constructor with true. All other holders
                // use the plain one.
                if(holder.isDivider) {
                    item = new PictureItem(mList, holder, true);
                } else {
                    item = new PictureItem(mList, holder);
                }

                // The current count is used as the insert index, so each row is appended and
                // holder order is kept; the third holder, for example, goes in at index 2.
                int index = mList.getComponentCount();
                item.setEnabled(holder.subEnabled);
                item.setType(PictureItem.TYPE.BUTTON);
                mList.addComponent(index, item);
            }

            // Styles are reset once, after every row is in place, so that they see the full row
            // set.
            mList.resetStyles();
            mList.requestLayout();
        }
    }

    public void setListItemClickListener(SettingListMainMenuControl.ListItemClickListener listener) {
        mClientListener = listener;
    }

    public void showControl() {
        // The list is rebuilt only when the view exists but has no rows and an adapter is still
        // held. After onDispatch, mList is null and no rebuild happens.
        if(mList != null
                && mList.getComponentCount() == 0
                && mMainAdapter != null)
        {
            onInit(mMainAdapter.getList());
        }

        setVisible(View.VISIBLE);

        // The current device orientation is applied on each show, so a list shown after a rotation
        // matches the device.
        onOrientationChange(CameraAppController.getDeviceOrientation());
    }

    public boolean isControlShown() {
        // Only the list's visibility decides the result; the title is not consulted.
        return mList != null && mList.getVisibility() == View.VISIBLE;
    }

    public void setVisible(int visibility) {
        if(mTitle != null) {
            mTitle.setVisibility(visibility);
        }

        if(mList != null) {
            mList.setVisibility(visibility);
        }
    }

    public void closeControl() {
        // INVISIBLE hides the views but, unlike GONE, keeps their layout space.
        setVisible(View.INVISIBLE);
    }

    @Override
    public void onDispatch() {
        if(mList != null) {
            mList.setMenuControlListener(null);
            mList.releaseContent();
        }
        mList = null;
        mMainAdapter = null;
    }

    public void setListEnable(boolean enable) {
        if(mList != null) {
            mList.setEnabled(enable);
        }
    }

    public void setMainListAdapter(ArrayList<PictureItemAdapter.Holder> list) {
        // The adapter is replaced even when no list view exists. In that case only the adapter and
        // getList change.
        mMainAdapter = new PictureItemAdapter(mApp, list, -1);

        if(mList != null) {
            mList.releaseContent();
            onInit(list);
        }
    }

    public ArrayList<?> getList() {
        return mMainAdapter != null ? mMainAdapter.getList() : null;
    }

    public void onItemClick(AdapterView<?> parent, View v,
                                                       int position, long id) {
        if(mClientListener != null && mMainAdapter != null) {
            // true marks the event as coming from the main list. Position and id are passed
            // unchanged.
            mClientListener.onListItemClick(mList, mMainAdapter, true, v, position, id);
        }
    }

    public void onMenuItemClicked(IMenuControl control, Item item, int eventIndex, long listIndex, Object featureType) {
        // For a horizontal-scroll item, its active index is sent as the id instead of listIndex.
        if(item instanceof HScrollItem) {
            onItemClick(null, null, eventIndex, ((HScrollItem)item).getActiveIndex());
        } else {
            onItemClick(null, null, eventIndex, listIndex);
        }
    }

    public void onMenuItemTouched(IMenuControl control, Item item, int eventIndex, int eventState, Object featureType) {
    }

    public void onMenuSliding(IMenuControl control, int id, int eventIndex, float value) {
    }

    public void onMenuSlider(IMenuControl control, int id, int eventIndex, float value) {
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
    }

    @Override
    public void onScreenSizeChange(int w, int h) {
    }
}
