/*
 * Extends the camera bar with an effect list menu, a fading hint toast and a menu hide task.
 * Opening goes through openEffectMenu, which closes the other menus, makes the menu control when
 * needed, shows it and registers this bar as its layout listener so onLayoutChanged can widen the
 * setting button's right margin by the menu's width. The closing paths either close the control or
 * also drop the effectMenu reference, and a later open then builds a new one. Touches, control
 * callbacks, visibility changes and dispatch each remove any pending menuHideTask from the
 * handler.
 */
package com.teltario.camera.view.bar;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.component.BarLayoutListener;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionTextButton;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.ListEffectMenuControl;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraEffectView;

import java.util.ArrayList;
import java.util.Iterator;

public final class EffectBarMenu extends CameraBarView implements BarLayoutListener {

	/**
	 * The single effect list control this bar manages; null until first opened, and reset to null
	 * by clearMenus or by closeMenus when its control view is gone.
	 */
	protected ListEffectMenuControl effectMenu = null;

	/**
	 * Closes the effect menu and reports it hidden at the setting button; the callbacks below
	 * remove it from the handler, so user activity cancels any pending run.
	 */
	protected Runnable menuHideTask = new EffectMenuHideTask(this);

	/**
	 * Built by the first showTextWithFade call that finds a hint button, then reused for later
	 * fades and returned by getToastAnimation.
	 */
	private AnimationSet fadeAnimationSet;

	public EffectBarMenu(CameraBaseView cameraBaseView) {
		super(cameraBaseView);
	}

	@Override
	public final void attachController(LeftMenu controller) {
		super.attachController(controller);
		// The hint button is added only once the main layout exists.
		if (mainLayout != null)
			addHintButton(activity);
	}

	@Override
	public final void showToast(String msg) {
		setTextWithAnimation(msg, null, false);
	}

	public final void showTextWithFade(String text, boolean build) {
		final OptionTextButton button = this.hintButton;
		// The set and its listener are attached to the button only the first time; later calls
		// reuse the same set.
		if (button != null && this.fadeAnimationSet == null) {
			Animation a1 = new AlphaAnimation(0.0F, 1.0F);
			a1.setInterpolator(new AccelerateInterpolator());
			a1.setDuration(250L);

			Animation a2 = new AlphaAnimation(1.0F, 0.0F);
			a2.setInterpolator(new AccelerateInterpolator());
			// The fade-out starts 500 ms in and lasts 500 ms, so the text is fully visible from
			// 250 ms to 500 ms and gone at 1000 ms.
			a2.setStartOffset(500L);
			a2.setDuration(500L);

			// false lets each child keep its own accelerate interpolator.
			this.fadeAnimationSet = new AnimationSet(false);
			this.fadeAnimationSet.addAnimation(a1);
			this.fadeAnimationSet.addAnimation(a2);

			this.fadeAnimationSet
					.setAnimationListener(new ButtonVisibilityListener(this,
							button));
			button.setAnimation(this.fadeAnimationSet);
		}
		// Without a hint button the set is still null, so the toast shows with no animation.
		setTextWithAnimation(text, this.fadeAnimationSet, true);
	}

	private void setTextWithAnimation(String msg,
			Animation anim, boolean faded) {
		if (this.hintButton != null) {
			if (faded) {
				// Faded toasts get a transparent background, while plain toasts restore the
				// button's own color; in both cases the button text is cleared before the base
				// class shows the message.
				hintButton.clearBackgroundColor(Color.TRANSPARENT);
			} else {
				hintButton.restoreBackgroundColor();
			}
			hintButton.setText("");
		}
		super.showToastWithAnimation(msg, anim);
	}

	@Override
	public final boolean isMenuShown() {
		// True when the base reports an open menu or the effect control is VISIBLE; the
		// non-short-circuit | evaluates both sides.
		return super.isMenuShown()
				| ((this.effectMenu != null) && (this.effectMenu.getVisibility() == View.VISIBLE));
	}

	@Override
	public final void closeMenus() {
		super.closeMenus();
		if (this.effectMenu != null) {
			// With a live control, close it and report the menu hidden. Otherwise release the menu
			// control and drop it.
			if (this.effectMenu.getControl() != null) {
				this.effectMenu.closeControl();
				onViewVisibilityChanged(false, null);
			} else {
				closeMenuControl(this.effectMenu);
				this.effectMenu = null;
			}
			// Undoes the margin that onLayoutChanged added while the menu was open.
			if (settingButton != null) {
				settingButton.restoreMargins();
				settingButton.requestLayout();
			}
		}
	}

	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (this.settingButton != null)
			this.settingButton.setEnabled(enabled);
	}

	@Override
	protected final void updateSettingButton() {
		super.updateSettingButton();
		if (this.settingButton != null)
			this.settingButton.setImageResource(2130837659);
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		CameraModel model = this.cameraView.getModel();
		switch (id) {
		default:
			super.onClick(view);
			return;
		// Opens the effect list in the right zone, anchored on the clicked view, with the effect
		// items for the current menu type.
		case R.id.preview_setting_button:
			openEffectMenu(true, view,
					model.getEffectForMenu(CameraModel.getMenuType()),
					2131230997, false, null);
			return;
		}
	}

	@Override
	protected final boolean shouldShowSettingButton() {
		return true;
	}

	private void openEffectMenu(boolean rightZone, View anchorView,
			Object item, int title, boolean accurate,
			Object extra) {
		int[] titleIds = new int[1];
		titleIds[0] = 2131230997;
		Object[] menuItems = new Object[1];
		menuItems[0] = item;

		// Putting the current effectMenu in the list marks it as kept, so closeUnusedMenus leaves
		// it open while other menus close.
		ArrayList<ControlLifecycle> controls = new ArrayList<ControlLifecycle>(
				1);
		controls.add(this.effectMenu);

		closeUnusedMenus(controls);

		RelativeLayout parent;
		if (rightZone) {
			parent = this.rightZone;
		} else {
			parent = this.bottomZone;
		}

		// A new control is made when none exists or its view was released; otherwise the existing
		// one is reopened.
		if (effectMenu == null || effectMenu.getControl() == null) {
			effectMenu = new ListEffectMenuControl(cameraView.getController()
					.getActivity());
		}
		boolean opened = effectMenu.openEffectMenu(parent, rightZone, anchorView,
				CameraModel.getParam(), menuItems, null);
		// On success the menu reports actions to subView, takes the app orientation, is shown and
		// reported visible, and registers for layout changes; its control must then be a
		// BarRelativeLayout.
		if (opened) {
			effectMenu.setMenuControlListener(subView);
			effectMenu
					.onOrientationChange(CameraAppController.getAppOrientation());
			effectMenu.showControl();
			onViewVisibilityChanged(true, anchorView);
			((BarRelativeLayout) effectMenu.getControl())
					.setLayoutListener(this);
		} else {
			effectMenu.closeControl();
			onViewVisibilityChanged(false, anchorView);
		}
	}

	public final void showEffectMenu() {
		// Does nothing without a camera view; otherwise anchors the menu on the setting button in
		// the right zone.
		if (this.cameraView != null) {
			CameraModel model = this.cameraView.getModel();
			openEffectMenu(true, this.settingButton,
					model.getEffectForMenu(CameraModel.getMenuType()),
					2131230997, false, null);
		}
	}

	@Override
	protected final void handlePopupClick(View view) {
		super.handlePopupClick(view);
		int id = view.getId();
		CameraModel model = this.cameraView.getModel();
		// The effect_menu popup item opens the list in the bottom zone instead.
		if (id == R.id.effect_menu)
			openEffectMenu(false, view,
					model.getEffectForMenu(CameraModel.getMenuType()),
					2131230997, false, null);
	}

	@Override
	protected final void setVisibilityInternal(int visibility, boolean dismissMenu) {
		super.setVisibilityInternal(visibility, dismissMenu);
		if (this.settingButton != null)
			this.settingButton.setVisibility(visibility);
		// Hiding the bar closes the effect control but keeps the object for reopening.
		if ((visibility != View.VISIBLE) && (this.effectMenu != null))
			this.effectMenu.closeControl();
	}

	@Override
	public final void hideSettingButtonExcept(View view) {

		// The setting button is hidden only while no effect menu object exists.
		if ((this.settingButton != null) && (this.effectMenu == null))
			this.settingButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void closeUnusedMenus(ArrayList<ControlLifecycle> inputList) {
		super.closeUnusedMenus(inputList);
		boolean kept = false;
		// kept becomes true if any non-null entry is the same instance as effectMenu; with a null
		// or empty list it stays false and the effect menu is closed.
		if (inputList != null && inputList.size() > 0) {
			Iterator<ControlLifecycle> iterator = inputList.iterator();

			while (iterator.hasNext()) {
				ControlLifecycle control = iterator.next();

				kept |= ((control != null) && (this.effectMenu == control));
			}
		}
		if (!kept)
			closeMenuControl(this.effectMenu);
	}

	@Override
	protected final void clearMenus() {
		super.clearMenus();
		closeMenuControl(this.effectMenu);
		this.effectMenu = null;
	}

	@Override
	public final void onOrientationChange(int orientation) {
		super.onOrientationChange(orientation);
		if (this.effectMenu != null)
			this.effectMenu.onOrientationChange(orientation);
	}

	@Override
	public final void onLayoutChanged(BarRelativeLayout layout,
			int left, int right) {
		// Reacts only to the current effect control's own layout, and only when a setting button
		// exists.
		if (this.effectMenu == null)
			return;
		if ((this.effectMenu.getControl() == null)
				|| (this.effectMenu.getControl().getId() != layout
						.getId()) || (this.settingButton == null))
			return;
		// The margin is the menu's width plus a dimension resource: left 100 and right 400 with a
		// 16-pixel dimension give 316.
		int rightMargin = right - left + (int) this.activity.getResources()
				.getDimension(2131361923);
		this.settingButton.adjustMargins(0, 0, rightMargin, 0);
		this.settingButton.requestLayout();
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		// cameraView must be a CameraEffectView here; the touch makes it skip the next swipe.
		if (this.cameraView != null)
			((CameraEffectView) this.cameraView).ignoreNextSwipe();
		if (this.handler != null)
			this.handler.removeCallbacks(this.menuHideTask);
	}

	@Override
	public final void onViewVisibilityChanged(boolean visible,
			View view) {
		super.onViewVisibilityChanged(visible, view);
		if (this.handler != null)
			this.handler.removeCallbacks(this.menuHideTask);
	}

	@Override
	public final void onControlAction(ControlLifecycle list,
			MenuItem2 item, int pos, long id,
			Object tag) {
		super.onControlAction(list, item, pos,
				id, tag);
		if (this.handler != null)
			this.handler.removeCallbacks(this.menuHideTask);
	}

	@Override
	public final void onControlUpdated(ControlLifecycle control,
			int viewId, int what, float value) {
		super.onControlUpdated(control, viewId, what,
				value);
		if (this.handler != null)
			this.handler.removeCallbacks(this.menuHideTask);
	}

	@Override
	public final void onControlChanged(ControlLifecycle control,
			int viewId, int what, float value) {
		super.onControlChanged(control, viewId, what,
				value);
		if (this.handler != null)
			this.handler.removeCallbacks(this.menuHideTask);
	}

	@Override
	protected final Animation getToastAnimation() {
		return this.fadeAnimationSet;
	}

	@Override
	public final void onDispatch(boolean keepCam) {
		// Removed before the base teardown, so the hide task does not run after dispatch.
		if (this.handler != null)
			this.handler.removeCallbacks(this.menuHideTask);
		super.onDispatch(keepCam);
	}
}
