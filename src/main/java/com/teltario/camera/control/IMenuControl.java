package com.teltario.camera.control;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.component.Item;
import com.teltario.camera.component.MenuItem2;

/**
 * The older name of ControlLifecycle. Listener callbacks take the control as their first argument,
 * so one listener can tell several controls apart.
 */
public interface IMenuControl extends ControlLifecycle {
	
	/**
	 * The older name of ControlCallback: its implementors answer these callbacks, and the newer
	 * ones that carry the same data come to them.
	 */
	public interface MenuControlListener extends ControlCallback {
		void onMenuItemClicked(IMenuControl control, Item item, int arg2, long arg3, Object extra);
		void onMenuSlider(IMenuControl control, int itemId, int position, float percent);
		void onMenuSliding(IMenuControl control, int itemId, int position, float percent);
		void onMenuItemTouched(IMenuControl control, Item item, int itemId, int touchEvent, Object extra);
		void onTouch(MotionEvent event);

		default void onControlAction(ControlLifecycle control, MenuItem2 view, int flag, long data, Object param) {
		}

		default void onControlUpdated(ControlLifecycle control, int id1, int id2, float max) {
			onMenuSlider(control instanceof IMenuControl ? (IMenuControl) control : null, id1, id2, max);
		}

		default void onControlChanged(ControlLifecycle control, int id1, int id2, float max) {
			onMenuSliding(control instanceof IMenuControl ? (IMenuControl) control : null, id1, id2, max);
		}

		default void onViewVisibilityChanged(boolean bNeedRotate, View exclude) {
		}

		default void onLayoutChanged(int orientation, int rotation) {
		}

		default void onTouchEvent(MotionEvent event) {
			onTouch(event);
		}
	}
	
	public void closeControl();
	public void onDispatch();
}
