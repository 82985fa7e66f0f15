/*
 * Builds and maintains a settings list in the picEftList view of a given parent layout, choosing
 * each row's widget class from its ItemData and grouping sub rows under a parent row. The
 * constructor keeps the data in an ItemList and fills the list through populateItems. showControl
 * either rebuilds an empty list or copies each ItemData's current defaultIndex and enabled state
 * onto the matching row by position. Row events come back through the ControlCallback methods and
 * are forwarded to the MenuActionListener as int or long actions carrying the list and the
 * ItemList, until onDispatch tears the list down.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.component.LabeledIconButton;
import com.teltario.camera.component.SelectorItem;
import com.teltario.camera.component.SliderItem;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.ScrollSlider;
import com.teltario.camera.component.SettingEntryItem;
import com.teltario.camera.component.SettingItemView;
import com.teltario.camera.component.IndicatorBar;
import com.teltario.camera.component.SegmentedBar;
import com.teltario.camera.component.ToggleItem;
import com.teltario.camera.component.CheckableMenuItem;
import com.teltario.camera.component.StyledMenuItem;
import com.teltario.camera.component.ItemList;
import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.ClingSliderItem;
import com.teltario.camera.component.ExpandableItemView;
import com.teltario.camera.component.ClingBorderItem;
import com.teltario.camera.feature.CameraCustomizeFeature;

import java.util.ArrayList;

public final class SettingMenuControl
    implements ControlCallback
{
    private SettingListMenuLayout settingMenuLayout = null;
    private RelativeLayout        parentLayout      = null;
    private Activity              activity          = null;
    private ItemList              adapter           = null;
    private MenuActionListener    listener          = null;

    public SettingMenuControl(Activity activity,
            RelativeLayout layout,
            ArrayList<ItemData> data)
    {
        this.activity = activity;
        // The ItemList wraps the same data that populateItems reads, so showControl can later
        // rebuild or refresh the rows from it.
        this.adapter = new ItemList(data);
        this.parentLayout = layout;

        populateItems(data);
    }

    /**
     * Rows are appended in data order; a row whose paddingX is not -1 becomes a child in a group,
     * and the group's parent is fixed when paddingX first differs from the value seen before.
     */
    private void populateItems(ArrayList<?> data)
    {
        int idx = 0;
        // parentIdx and nextItemId carry the current group from one iteration to the next; -1
        // means no group has been opened yet.
        int parentIdx = -1;
        int nextItemId = -1;

        if (settingMenuLayout == null)
            settingMenuLayout = (SettingListMenuLayout) parentLayout.findViewById(R.id.picEftList);

        if (settingMenuLayout != null)
        {
            settingMenuLayout.setMenuControlListener(this);
            settingMenuLayout.clearComponents();

            for (Object object : data)
            {
                MenuItem2 item = null;
                ItemData itemParams = null;

                itemParams = (ItemData) object;

                // paddingY selects the row class by its value, from 0 to 12; any value outside 1
                // to 12 builds a LabeledIconButton.
                switch (itemParams.paddingY)
                {
                case 1:
                    item = new ClingSliderItem(settingMenuLayout, itemParams,
                            itemParams.defaultIndex, itemParams.widthHint);
                    break;
                case 2:
                    // The ISO slider gets its resource from CameraParam for the ISO list that the
                    // current camera id supports, read from the camera model when the row is
                    // built.
                    CameraParam cParam = CameraModel.getParam();
                    item = new SliderItem(settingMenuLayout, itemParams,
                            itemParams.defaultIndex, CameraParam.getISOListResource(
                                    CameraCustomizeFeature.getSupportISOList(
                                            cParam.mCameraId)));
                    break;
                case 3:
                    item = new IndicatorBar(settingMenuLayout, itemParams,
                            itemParams.defaultIndex);
                    break;
                case 4:
                    item = new ScrollSlider(settingMenuLayout, itemParams,
                            itemParams.defaultIndex, itemParams.widthHint);
                    break;
                case 5:
                    // For checkable and toggle rows, a defaultIndex of 1 means on and any other
                    // value means off; paddingX is passed along as well.
                    item = new CheckableMenuItem(settingMenuLayout, itemParams,
                            itemParams.defaultIndex == 1, itemParams.paddingX);
                    break;
                case 6:
                    item = new ToggleItem(settingMenuLayout, itemParams,
                            itemParams.defaultIndex == 1, itemParams.paddingX);
                    break;
                case 7:
                    item = new ExpandableItemView(settingMenuLayout, itemParams,
                            itemParams.defaultIndex);
                    break;
                case 8:
                    item = new SettingItemView(settingMenuLayout, itemParams);
                    break;
                case 9:
                    item = new SettingEntryItem(settingMenuLayout, itemParams);
                    break;
                case 10:
                    item = new SegmentedBar(settingMenuLayout, itemParams,
                            itemParams.defaultIndex);
                    break;
                case 11:
                    item = new ClingBorderItem(settingMenuLayout, itemParams);
                    break;
                case 12:
                    item = new SettingEntryItem(settingMenuLayout, itemParams, true);
                    break;
                case 0:
                default:
                    item = new LabeledIconButton(settingMenuLayout, itemParams,
                            itemParams.paddingX);
                    break;
                }

                idx = settingMenuLayout.getComponentCount();

                item.setEnabled(itemParams.enabled);
                settingMenuLayout.addComponent(idx, item);

                // The row at SettingListMenuLayout.expandedIndex is cast to StyledMenuItem, so
                // whatever class is built at that position must be one.
                if (idx == SettingListMenuLayout.expandedIndex)
                    ((StyledMenuItem) item).setExpanded(true);

                if (itemParams.paddingX != -1)
                {
                    // With a parent row at index 3 and its first child appended at index 4, the
                    // count is 5 and parentIdx becomes 3; later children with the same paddingX,
                    // at 5, 6 and on, skip this block and keep parent 3.
                    if (nextItemId != itemParams.paddingX)
                    {
                        /*
                         * Sub item will add at last position on its parent item
                         * internal
                         */
                        parentIdx = settingMenuLayout.getComponentCount() - 2;
                        nextItemId = itemParams.paddingX;
                    }
                    // Children start out shown only under the expanded parent; under any other
                    // parent they are added hidden.
                    if (parentIdx == SettingListMenuLayout.expandedIndex)
                        item.setVisibility(View.VISIBLE);
                    else
                        item.setVisibility(View.INVISIBLE);
                    settingMenuLayout.addChildToGroup(idx, parentIdx);
                }
            }
            settingMenuLayout.reloadAttributes();
            settingMenuLayout.requestLayout();
        }
    }

    /* public method area start */
    public final void setActionListener(MenuActionListener listener)
    {
        this.listener = listener;
    }

    public final void showControl()
    {
        // An empty list is rebuilt from the ItemList, while a filled one keeps its rows and only
        // has their states refreshed.
        if (settingMenuLayout != null && settingMenuLayout.getComponentCount() == 0)
        {
            if(adapter != null) {
                populateItems(adapter.getItems());
            }
        }
        else if (settingMenuLayout != null && settingMenuLayout.getComponentCount() > 0)
        {
            // Data and rows are paired by position, so the refresh runs only when both lists have
            // the same size; otherwise nothing changes and an error is logged.
            ArrayList base_list = adapter.getItems();
            ArrayList<MenuItem2> target_list = settingMenuLayout.getComponents();
            if (base_list != null && target_list != null && base_list.size() == target_list.size())
            {
                int menuSize = base_list.size();
                for (int i = 0; i < menuSize; i++)
                {
                    MenuItem2 item = null;
                    item = target_list.get(i);
                    ItemData itemParams = (ItemData) base_list.get(i);
                    // How defaultIndex is read depends on the row class: 1 turns checkable and
                    // toggle rows on, indicator and expandable rows take it as the selected
                    // position, and selector rows are left as they are.
                    if (item instanceof CheckableMenuItem)
                    {
                        ((CheckableMenuItem) item).setSelected(itemParams.defaultIndex == 1);
                    }
                    else if (item instanceof IndicatorBar)
                    {
                        ((IndicatorBar) item).setSelectedSegment(itemParams.defaultIndex);
                    }
                    else if (item instanceof SelectorItem)
                    {
                        // Nothing to update for selector items
                    }
                    else if (item instanceof ExpandableItemView)
                    {
                        ((ExpandableItemView) item).setSelectedIndex(itemParams.defaultIndex);
                    }
                    else if (item instanceof ToggleItem)
                    {
                        ToggleItem checkItem = (ToggleItem) item;
                        checkItem.setHighlighted(itemParams.defaultIndex == 1);
                    }

                    // The enabled state is copied to every row, whatever its class.
                    item.setEnabled(itemParams.enabled);
                }
            }
            else
            {
                Log.e("CameraApp", "SettingList main, update List failed, no matching list");
            }
        }
        setControlVisibility(View.VISIBLE);
    }

    public final void setControlVisibility(int visibility)
    {
        if (settingMenuLayout != null)
        {
            settingMenuLayout.setVisibility(visibility);
        }
    }

    public final void closeControl()
    {
        setControlVisibility(View.INVISIBLE);
    }

    public void onDispatch()
    {
        if (settingMenuLayout != null)
        {
            settingMenuLayout.onDispatch();
            settingMenuLayout.setMenuControlListener(null);
            settingMenuLayout.clearComponents();
        }

        // Once these are null, showControl and setControlVisibility do nothing, and getItems and
        // getSettingItems return null.
        settingMenuLayout = null;
        adapter = null;
    }

    public final void setControlEnabled(boolean enabled)
    {
        if (settingMenuLayout != null)
        {
            settingMenuLayout.setEnabled(enabled);
        }
    }

    public final ArrayList<?> getItems()
    {
        if (adapter != null)
        {
            return adapter.getItems();
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the layout's own component list in row order, not the ItemData list that getItems
     * returns.
     */
    public final ArrayList<MenuItem2> getSettingItems()
    {
        if (settingMenuLayout != null)
            return settingMenuLayout.getComponents();
        else
            return null;
    }

    @Override
    public void onLayoutChanged(int w, int h)
    {
        // The pair is forwarded as onIntAction with w as the position and h as the value; nothing
        // is sent after onDispatch has dropped the ItemList.
        if (listener != null && adapter != null)
        {
            // A slider row reports its index (w) and its new value (h).
            listener.onIntAction(settingMenuLayout, adapter, null, w, h);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event)
    {
        if (listener != null)
        {
            listener.onTouch(event);
        }
    }

    private void dispatchAction(View v, int what, long obj)
    {
        if (listener != null && adapter != null)
        {
            listener.onLongAction(settingMenuLayout, adapter, null, what, obj);
        }
    }

    @Override
    public void onControlAction(ControlLifecycle source,
            MenuItem2 item,
            int action_code,
            long action_type,
            Object obj)
    {
        // As in the picture menu, a SelectorItem sends its index as the value and other rows pass
        // the action type, with the action code serving as the position.
        if (item instanceof SelectorItem)
        {
            dispatchAction(null, action_code, ((SelectorItem) item).getIndex());
        }
        else
        {
            dispatchAction(null, action_code, action_type);
        }
    }

    @Override
    public void onViewVisibilityChanged(boolean visible, View source)
    {
    }

    @Override
    public void onControlUpdated(ControlLifecycle source, int idx, int type, float value)
    {
    }

    @Override
    public void onControlChanged(ControlLifecycle source, int idx, int type, float value)
    {
    }
    /* public method area end */
}
