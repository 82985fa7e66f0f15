package com.teltario.camera.control;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.component.Item;
import com.teltario.camera.component.MenuItem2;

/**
 * Listener of the menu controls. IMenuControl.MenuControlListener is its older name: its
 * callbacks (onMenuItemClicked, onMenuSlider, ...) are declared here too, and those that carry
 * the same data reach the newer ones (onMenuSlider gives onControlUpdated, onMenuSliding gives
 * onControlChanged, onTouch and onMenuTouch give onTouchEvent).
 */
public interface ControlCallback {

    public void onControlAction(ControlLifecycle control, MenuItem2 view,
            int flag, long data, Object param);

    public void onControlUpdated(ControlLifecycle control, int id1, int id2,
            float max);

    public void onControlChanged(ControlLifecycle control, int id1, int id2,
            float max);

    public void onViewVisibilityChanged(boolean bNeedRotate, View exclude);

    public void onLayoutChanged(int orientation, int rotation);
    
    public void onTouchEvent(MotionEvent event);

    public default void onMenuItemClicked(IMenuControl control, Item item, int arg2, long arg3, Object extra) {
    }

    public default void onMenuSlider(IMenuControl control, int itemId, int position, float percent) {
        onControlUpdated(control, itemId, position, percent);
    }

    public default void onMenuSliding(IMenuControl control, int itemId, int position, float percent) {
        onControlChanged(control, itemId, position, percent);
    }

    public default void onMenuItemTouched(IMenuControl control, Item item, int itemId, int touchEvent, Object extra) {
    }

    public default void onTouch(MotionEvent event) {
        onTouchEvent(event);
    }

    public default void onMenuTouch(MotionEvent event) {
        onTouchEvent(event);
    }
}
