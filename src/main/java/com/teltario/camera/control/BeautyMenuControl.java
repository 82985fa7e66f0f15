/*
 * Shows a beauty setting's options either as a slider bar or as a selectable list inside a given
 * parent layout. The constructor picks the form once, from whether the first data item carries
 * weights. The chosen view reports back through the ControlCallback methods, which forward
 * touches, list taps and committed slider values to the MenuActionListener set by
 * setActionListener. Those calls are tagged with the PictureItemAdapter built from the same data.
 * showControl, closeControl, refresh and onOrientationChange act on whichever view exists, and
 * onDispatch detaches the list and drops the adapter so later list and slider callbacks stop
 * forwarding.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.PictureItem;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.SlideIntegerBar;
import com.teltario.camera.component.PictureItemParams;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.view.SettingBeautyView.BeautyViewType;

import java.util.ArrayList;

public final class BeautyMenuControl
    implements
    ComponentCallback,
    ControlCallback
{
    /**
     * Both the slider and the list are looked up inside this layout by id rather than created
     * here.
     */
    private RelativeLayout parentLayout = null;
    /**
     * The constructor fills in only one of menuLayout and sliderBar, so the other stays null and
     * the methods below test for null to find the active view.
     */
    private ListMenuLayout menuLayout = null;
    private SlideIntegerBar sliderBar = null;
    private Activity activity = null;
    private PictureItemAdapter itemAdapter = null;
    private MenuActionListener listener = null;

    /**
     * Loads the beauty setting items, either as a slider bar or as a list.
     *
     * @param activity
     *        {@link Activity} context parameter used
     * @param layout
     *        {@link RelativeLayout} the parent layout
     * @param items
     *        data array
     */
    public BeautyMenuControl(Activity activity,
        RelativeLayout layout,
        ArrayList<PictureItemParams> items, int id, int index)
    {
        /* Init private data */
        this.activity = activity;
        // The id passed here is handed to the adapter; getAdapterId reads it back, and refresh
        // compares it with the skin tone view type.
        this.itemAdapter = new PictureItemAdapter(items, id);
        this.parentLayout = layout;

        /*
         * Do a validation for weights data to see if those data has weight,
         * which means it was for a bar type data
         */
        boolean isBarFormat = false;
        PictureItemParams data = null;

        // Only the first item decides the format, so an empty list takes the list path and ends up
        // showing an empty menu.
        if (items.size() > 0)
        {
            data = items.get(0);
            // A non-null weights array with at least one entry marks bar data; a null first item
            // or empty weights fall through to the list.
            if (data != null && data.weights != null && data.weights.length > 0)
                isBarFormat = true;
        }

        if (isBarFormat)
        {
            if (menuLayout != null)
                menuLayout.setVisibility(View.INVISIBLE);
            if (sliderBar == null) {
                sliderBar = (SlideIntegerBar) this.parentLayout.findViewById(R.id.picEftSlider);
            }
            if (sliderBar != null) {
                if (items.size() > 0) {
                    PictureItemParams itemParams = items.get(0);
                    Log.v("CameraApp", "sub beauty setting is a bar");

                    // Registers this control as the slider's callback target; onControlChanged
                    // then filters slider events by the picEftSlider id.
                    sliderBar.setMenuControlListener(this);
                    sliderBar.setSlideLabels(null, 0);

                    // The slider range comes from the first item's weights alone; in bar mode the
                    // remaining items are not read.
                    sliderBar.setSlideRange(itemParams.weights, 0, 0);

                    sliderBar.requestLayout();
                    // The starting position is the first item's defaultIndex, applied after
                    // setSlideRange so that it refers to the new weights.
                    sliderBar.setSlideIndex(itemParams.defaultIndex);
                    sliderBar.setFixedPosition(true);
                }
                sliderBar.setVisibility(View.VISIBLE);
                sliderBar.requestLayout();
            }
        }
        else
        {
            // The index argument picks which list row starts selected; populateSubList explains
            // how rows are numbered.
            populateSubList(items, index);
        }
    }

    /**
     * Rebuilds the list from scratch: it hides the slider, looks the list up once, clears it and
     * adds one PictureItem per data item after the first, selecting the row whose position equals
     * exposuerLockIndex.
     */
    private void populateSubList(ArrayList<?> items, int exposuerLockIndex) {
        if (sliderBar != null)
            sliderBar.setVisibility(View.INVISIBLE);
        if (menuLayout == null)
            menuLayout = (ListMenuLayout) parentLayout.findViewById(2131820644);
        if (menuLayout != null) {
            Log.v("CameraApp", "sub beauty setting is a list");
            menuLayout.setMenuControlListener(this);
            menuLayout.clearComponents();
            boolean firstItem = false; // The first item is skipped.
            for (Object object : items) {
                if (!firstItem) {
                    firstItem = true;
                    continue;
                }
                PictureItem item = null;
                PictureItemParams itemParams = null;
                int idx = 0;

                itemParams = (PictureItemParams) object;
                // Each row takes the count before it is added, so numbering starts at zero with
                // the second data item; with data A, B, C and exposuerLockIndex 1, B becomes row 0
                // and C becomes row 1 and is the one selected.
                idx = menuLayout.getComponentCount();

                item = new PictureItem(menuLayout, itemParams);

                item.enableLabelPadding(true);
                item.setCheckable(false);

                item.setSelected(idx == exposuerLockIndex);

                menuLayout.addComponent(idx, item);
            }
            menuLayout.reloadAttributes();
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.requestLayout();
        }
    }

    /**
     * Re-shows whichever view is active, with the list taking precedence; the skin tone adapter
     * tells the list it is hidden, any other adapter tells it it is not, and then the list is made
     * visible.
     */
    public void refresh()
    {
        if (menuLayout != null) {
            if (getAdapterId() == BeautyViewType.View_SkinTone.ordinal()) {
                menuLayout.onHiddenChanged(true);
            }
            else {
                menuLayout.onHiddenChanged(false);
            }
            menuLayout.reloadAttributes();
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.requestLayout();
        }
        else if (sliderBar != null) {
            sliderBar.setVisibility(View.VISIBLE);
            sliderBar.requestLayout();
        }
    }

    /* public method area start */
    public final void setActionListener(MenuActionListener listener)
    {
        this.listener = listener;
    }

    public final void showControl()
    {
        // Visibility must be set first, because onOrientationChange calls refresh only while the
        // active view is already visible.
        setControlVisibility(View.VISIBLE);
        onOrientationChange(CameraAppController.getAppOrientation());
    }

    public final void setControlVisibility(int visibility)
    {
        if (menuLayout != null)
            menuLayout.setVisibility(visibility);

        if (sliderBar != null)
            sliderBar.setVisibility(visibility);
    }

    public final void closeControl()
    {
        setControlVisibility(View.INVISIBLE);
    }

    public final int getAdapterId()
    {
        // -1 means there is no adapter, which is the state after onDispatch.
        return (itemAdapter != null) ? itemAdapter.getAdapterId() : -1;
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

        if (sliderBar != null)
            sliderBar.onOrientationChange(orientation);

        // refresh() sets the active view VISIBLE, so it runs only while that view is shown.
        boolean shown = (menuLayout != null)
            ? menuLayout.getVisibility() == View.VISIBLE
            : (sliderBar != null && sliderBar.getVisibility() == View.VISIBLE);
        if (shown)
            refresh();
    }

    @Override
    public void onControlAction(ControlLifecycle source,
        MenuItem2 item,
        int action_code,
        long action_type,
        Object obj)
    {
        // Since the first data item is kept out of the list, a tap on list row 0 is reported as
        // position 1, the second data item; the action type goes through as the id.
        if (listener != null && itemAdapter != null)
        {
            // The first item is not in the list, so shift the position back
            listener.onLongAction(menuLayout, itemAdapter, null,
                action_code + 1, action_type);
        }
    }

    @Override
    public void onViewVisibilityChanged(boolean visible, View source)
    {
    }

    @Override
    public void onControlUpdated(ControlLifecycle source,
        int action_code,
        int action_type,
        float value)
    {
        if (action_code == R.id.picEftSlider &&
            listener != null &&
            itemAdapter != null &&
            listener instanceof ExtendedMenuListener)
        {
            // Intermediate slider updates are not forwarded
        }
    }

    @Override
    public void onControlChanged(ControlLifecycle source,
        int action_code,
        int action_type,
        float value)
    {
        // A committed slider value is passed on with the action type as the position and the
        // slider value as the float; events from any other id are ignored.
        if (action_code == R.id.picEftSlider &&
            listener != null &&
            itemAdapter != null)
        {
            listener.onFloatAction(menuLayout, itemAdapter, null, action_type,
                value);
        }
    }

    @Override
    public void onDispatch()
    {
        if (menuLayout != null)
        {
            menuLayout.setMenuControlListener(null);
            menuLayout.clearComponents();
        }

        // Clearing itemAdapter stops onControlAction and onControlChanged from forwarding and
        // makes getAdapterId return -1, while the listener itself is kept.
        activity = null;
        menuLayout = null;
        itemAdapter = null;
    }
    /* public method area end */
}
