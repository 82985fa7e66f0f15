/*
 * Extends the platform sliding drawer to hold the camera setting buttons, listening to its own
 * open and close events to resize and restyle the handle. Child buttons are looked up once after
 * inflation and exposed as plain views. The setters forward mode, countdown, zoom and flash state
 * to the matching button. Changing a button's visibility also re-evaluates the bottom setting row,
 * which is hidden whenever none of its children remain visible.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.teltario.camera.R;
import com.teltario.camera.wear.DeviceStats;

public class WearSlidingDrawer extends SlidingDrawer implements SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {

    private LinearLayout mLayoutSettingBottom = null;
    
    private SettingModeButton mModeButton;
    private SettingCountDownButton mCountDownButton;
    private SettingZoomControlButton mZoomControlButton;
    private SettingFlashButton mFlashButton;
    
    public WearSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDrawerCloseListener(this);
        setOnDrawerOpenListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups must wait until inflation has added the children; the casts throw
        // ClassCastException if the layout places a different view type under these ids, and a
        // missing id leaves the field null.
        mModeButton = (SettingModeButton) findViewById(R.id.button_switch_mode);
        mCountDownButton = (SettingCountDownButton) findViewById(R.id.button_count_down);
        mZoomControlButton = (SettingZoomControlButton) findViewById(R.id.button_zoom_control);
        mFlashButton = (SettingFlashButton) findViewById(R.id.button_flash);
        mLayoutSettingBottom = (LinearLayout)findViewById(R.id.layout_setting_bottom);
    }

    @Override
    public void onDrawerOpened() {
        View handle = getHandle();
        // When opened, the handle spans the full width with a down arrow; when closed, it shrinks
        // back to a fixed dimension width with an up arrow. The params are passed back through
        // setLayoutParams so the new width takes effect on the next layout.
        ViewGroup.LayoutParams params = handle.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        handle.setLayoutParams(params);
        handle.setBackgroundResource(R.drawable.asus_arrow_down);
    }

    @Override
    public void onDrawerClosed() {
        View handle = getHandle();
        ViewGroup.LayoutParams params = handle.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.wear_sliding_drawer_handle_width);
        handle.setLayoutParams(params);
        handle.setBackgroundResource(R.drawable.asus_arrow_up);
    }

    public View getModeButton() {
        return mModeButton;
    }

    public View getCountDownButton() {
        return mCountDownButton;
    }

    public View getZoomControlButton() {
        return mZoomControlButton;
    }

    public View getFlashButton() {
        return mFlashButton;
    }

    public void setMode(DeviceStats.Mode mode) {
        // These setters dereference fields assigned in onFinishInflate, so they must not be called
        // before inflation completes.
        mModeButton.setMode(mode);
    }

    public void setCountDown(DeviceStats.CountDown countDown) {
        mCountDownButton.setCountDown(countDown);
    }

    public void setZoomControlVisibility(int visibility) {
        mZoomControlButton.setZoomControlVisibility(visibility);
    }

    public void setFlashState(DeviceStats.FlashState state) {
        mFlashButton.setFlashState(state);
    }
    
    public void setButtonEnabled(boolean isEnable, SettingButton button) {
        button.setEnabled(isEnable);
    }
    /**
     * This function include : 
     * 1. setVisibility to button 
     * 2. call updateViewGroup to check whether the group needs setVisibility GONE
     * @param visibility
     * @param button
     */
    public void setButtonVisibility(int visibility , SettingButton button) {
        button.setVisibility(visibility);
        // Only the bottom row is re-evaluated, whether or not the given button belongs to it.
        updateViewGroup(mLayoutSettingBottom);
    }
    /**
     * This function sets the group GONE when all of its children are GONE
     * @param viewGroup
     */
    private void updateViewGroup(ViewGroup viewGroup) {

        if(viewGroup == null)
            return;

        // Hides the group when no child is left visible, including when it has no children. A
        // GONE group is made VISIBLE again once any of its children is no longer GONE.
        int nrOfChildren = viewGroup.getChildCount();
        boolean groupVisible = false;
        for (int i = 0; i < nrOfChildren; i++) {
            View view = viewGroup.getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                groupVisible = true;
                break;
            }
        }

        // An INVISIBLE group with visible children is left unchanged; only GONE is switched back
        // to VISIBLE.
        if (!groupVisible)
            viewGroup.setVisibility(View.GONE);
        else if (viewGroup.getVisibility() == View.GONE)
            viewGroup.setVisibility(View.VISIBLE);
    }
    

}
