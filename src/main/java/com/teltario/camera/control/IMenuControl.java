package com.teltario.camera.control;

import android.view.MotionEvent;

import com.teltario.camera.component.Item;

/**
 * Listener callbacks take the control as their first argument, so one listener can tell several
 * controls apart.
 */
public interface IMenuControl {
	
	public interface MenuControlListener {
		void onMenuItemClicked(IMenuControl control, Item item, int arg2, long arg3, Object extra);
		void onMenuSlider(IMenuControl control, int itemId, int position, float percent);
		void onMenuSliding(IMenuControl control, int itemId, int position, float percent);
		void onMenuItemTouched(IMenuControl control, Item item, int itemId, int touchEvent, Object extra);
		void onTouch(MotionEvent event);
	}
	
	public void closeControl();
	public void onDispatch();
}
