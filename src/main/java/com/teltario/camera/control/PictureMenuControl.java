/*
 * Shows a list of PictureItems as buttons inside the picEftList view of a given parent layout and
 * reports taps to a MenuActionListener. The constructor and updateItems build a PictureItemAdapter
 * from the data and fill the list through populateItems. showControl refills an empty list from
 * that adapter before making it visible and applying the current app orientation. Taps arrive
 * through onControlAction and leave as onLongAction calls tagged with the list and the adapter,
 * until onDispatch detaches the list and drops the adapter.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.PictureItem;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.PictureItemParams;
import com.teltario.camera.component.SelectorItem;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.ComponentCallback;

import java.util.ArrayList;

public final class PictureMenuControl
    implements
        ComponentCallback,
        ControlCallback
{
    private ListMenuLayout          menuLayout   = null;
    private TextView                titleView    = null;
    private RelativeLayout          parentLayout = null;
    private Activity                activity     = null;
    private PictureItemAdapter      adapter      = null;
    private MenuActionListener      listener     = null;

    public PictureMenuControl(Activity activity,
            RelativeLayout layout,
            ArrayList<PictureItemParams> data)
    {
        this.activity = activity;
        // The adapter id is fixed at -1 here and in updateItems, whereas the beauty control takes
        // its id from the caller.
        this.adapter = new PictureItemAdapter(data, -1);
        this.parentLayout = layout;

        /* Set items first */
        populateItems(data);
    }

    /**
     * Looks the list up once, empties it and appends one PictureItem per data item in order, so
     * row positions match data positions starting at zero.
     */
    private void populateItems(ArrayList<?> data)
    {
        int idx = 0;

        if (menuLayout == null)
            menuLayout = (ListMenuLayout) parentLayout.findViewById(R.id.picEftList);

        if (menuLayout != null)
        {
            menuLayout.setMenuControlListener(this);
            menuLayout.clearComponents();

            for (Object object : data)
            {
                PictureItem item = null;
                PictureItemParams itemParams = null;

                itemParams = (PictureItemParams)object;

                // constructor with label padding on
                if (itemParams.labelPadding)
                    item = new PictureItem(menuLayout, itemParams, true);
                else
                    item = new PictureItem(menuLayout, itemParams);

                // The index is the current count, so each item goes to the end of the list.
                idx = menuLayout.getComponentCount();

                // Each item's enabled state comes from its params, and every item is made a
                // BUTTON.
                item.setEnabled(itemParams.enabled);
                item.setType(PictureItem.TYPE.BUTTON);
                menuLayout.addComponent(idx, item);
            }

            menuLayout.reloadAttributes();
            menuLayout.requestLayout();
        }
    }

    /* public method area start */
    public final void setActionListener(MenuActionListener listener)
    {
        this.listener = listener;
    }

    public final void showControl()
    {
        // Only an empty list is rebuilt from the adapter's items, so a filled list keeps its
        // current rows and their states.
        if (menuLayout != null
                && menuLayout.getComponentCount() == 0
                && adapter != null)
            populateItems(adapter.getItems());

        setControlVisibility(View.VISIBLE);
        // The current app orientation is applied again each time the control is shown.
        onOrientationChange(CameraAppController.getAppOrientation());
    }

    public final boolean isControlShown()
    {
        boolean shown = false;

        // Only the list's visibility counts here; the title view is not checked.
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE)
            shown = true;

        return shown;
    }

    public final void setControlVisibility(int visibility)
    {
        if (titleView != null)
            titleView.setVisibility(visibility);

        if (menuLayout != null)
            menuLayout.setVisibility(visibility);
    }

    public final void closeControl()
    {
        setControlVisibility(View.INVISIBLE);
    }

    public final void setControlEnabled(boolean enabled)
    {
        if (menuLayout != null)
            menuLayout.setEnabled(enabled);
    }

    public final void updateItems(ArrayList<PictureItemParams> data)
    {
        // The adapter is replaced even when the list is missing, so getItems returns the new data
        // in either case.
        this.adapter = new PictureItemAdapter(data, -1);

        if (menuLayout != null)
        {
            menuLayout.clearComponents();
            populateItems(data);
        }
    }

    public final ArrayList<?> getItems()
    {
        if (adapter != null)
            return adapter.getItems();
        else
            return null;
    }

    @Override
    public void onScreenSizeChange(int w, int h)
    {
    }

    @Override
    public void onLayoutChanged(int w, int h)
    {
    }

    @Override
    public void onTouchEvent(MotionEvent event)
    {
        if (listener != null)
            listener.onTouch(event);
    }

    @Override
    public void onOrientationChange(int orientation)
    {
        if (menuLayout != null)
            menuLayout.onOrientationChange(orientation);
    }

    /* private method area start */
    private void dispatchAction(View v, int what, long obj)
    {
        // Nothing is sent once the listener is unset or after onDispatch has dropped the adapter.
        if (listener != null && adapter != null)
            listener.onLongAction(menuLayout, adapter, null, what, obj);
    }

    @Override
    public void onControlAction(ControlLifecycle source,
            MenuItem2 item,
            int action_code,
            long action_type,
            Object obj)
    {
        // A SelectorItem reports its current index as the value, while any other item passes the
        // action type through unchanged; the action code is the position in both cases.
        if (item instanceof SelectorItem)
            dispatchAction(null, action_code,
                    ((SelectorItem) item).getIndex());
        else
            dispatchAction(null, action_code, action_type);
    }

    @Override
    public void onViewVisibilityChanged(boolean visible, View source)
    {
    }

    @Override
    public void onControlUpdated(ControlLifecycle source,
            int idx,
            int type,
            float value)
    {
    }

    @Override
    public void onControlChanged(ControlLifecycle source,
            int idx,
            int type,
            float value)
    {
    }

    @Override
    public void onDispatch()
    {
        if (menuLayout != null)
        {
            menuLayout.setMenuControlListener(null);
            menuLayout.clearComponents();
        }

        // After this, showControl can no longer rebuild or show the list, and getItems returns
        // null.
        menuLayout = null;
        adapter = null;
    }
    /* public method area end */
}
