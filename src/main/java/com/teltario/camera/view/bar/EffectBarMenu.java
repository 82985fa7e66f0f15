package com.teltario.camera.view.bar;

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

/**
 * Camera bar with an effect list menu; listens to that menu's layout so the setting button can
 * move beside it.
 */
public final class EffectBarMenu extends CameraBarView implements BarLayoutListener {

	protected ListEffectMenuControl effectMenu = null;

	/**
	 * Every touch, control event, visibility change and dispatch removes this task, so the menu
	 * stays open while in use.
	 */
	protected Runnable hideTask2 = new EffectMenuHideTask(this);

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
	public final void showToast(String paramString) {
		setTextWithAnimation(paramString, null, false);
	}

	public final void showTextWithFade(String text, boolean build) {
		final OptionTextButton button = this.hintButton;
		// The fade set is built once and reused. It stays null without a hint button, and the text
		// is then shown without animation.
		if (button != null && this.fadeAnimationSet == null) {
			// Timeline: fade in over 0 to 250 ms, then fade out from 500 to 1000 ms.
			// AnimationSet(false) lets each keep its own interpolator.
			Animation a1 = new AlphaAnimation(0.0F, 1.0F);
			a1.setInterpolator(new AccelerateInterpolator());
			a1.setDuration(250L);

			Animation a2 = new AlphaAnimation(1.0F, 0.0F);
			a2.setInterpolator(new AccelerateInterpolator());
			a2.setStartOffset(500L);
			a2.setDuration(500L);

			this.fadeAnimationSet = new AnimationSet(false);
			this.fadeAnimationSet.addAnimation(a1);
			this.fadeAnimationSet.addAnimation(a2);

			// Shows the button when the fade starts and sets it GONE when it ends.
			this.fadeAnimationSet
					.setAnimationListener(new ButtonVisibilityListener(this,
							button));
			button.setAnimation(this.fadeAnimationSet);
		}
		setTextWithAnimation(text, this.fadeAnimationSet, true);
	}

	private void setTextWithAnimation(String paramString,
			Animation paramAnimation, boolean paramBoolean) {
		if (this.hintButton != null) {
			// Faded text clears the background, while plain toasts restore it. The button text is
			// emptied before the superclass shows the message.
			if (paramBoolean) {
				hintButton.clearBackgroundColor(0);
			} else {
				hintButton.restoreBackgroundColor();
			}
			hintButton.setText("");
		}
		super.showToastWithAnimation(paramString, paramAnimation);
	}

	@Override
	public final boolean isMenuShown() {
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
			if (settingButton != null) {
				settingButton.restoreMargins();
				settingButton.requestLayout();
			}
		}
	}

	@Override
	public final void setEnabled(boolean paramBoolean) {
		super.setEnabled(paramBoolean);
		if (this.settingButton != null)
			this.settingButton.setEnabled(paramBoolean);
	}

	@Override
	protected final void updateSettingButton() {
		super.updateSettingButton();
		if (this.settingButton != null)
			this.settingButton.setImageResource(2130837659);
	}

	@Override
	public final void onClick(View paramView) {
		int i = paramView.getId();
		CameraModel localCameraModel = this.cameraView.getModel();
		switch (i) {
		default:
			super.onClick(paramView);
			return;
		case R.id.preview_setting_button:
			openEffectMenu(true, paramView,
					localCameraModel.getEffectForMenu(CameraModel.getMenuType()),
					2131230997, false, null);
			return;
		}
	}

	@Override
	protected final boolean shouldShowSettingButton() {
		return true;
	}

	private void openEffectMenu(boolean paramBoolean1, View paramView,
			Object paramObject, int paramInt, boolean paramBoolean2,
			Object paramObject1) {
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 2131230997;
		Object[] arrayOfObject = new Object[1];
		arrayOfObject[0] = paramObject;

		// Every menu except the effect menu is closed before opening.
		ArrayList<ControlLifecycle> controls = new ArrayList<ControlLifecycle>(
				1);
		controls.add(this.effectMenu);

		closeUnusedMenus(controls);

		RelativeLayout parent;
		// True opens in the right zone; the popup path passes false for the bottom zone.
		if (paramBoolean1) {
			parent = this.rightZone;
		} else {
			parent = this.bottomZone;
		}

		// The menu is reused only while it still holds a control.
		if (effectMenu == null || effectMenu.getControl() == null) {
			effectMenu = new ListEffectMenuControl(cameraView.getController()
					.getActivity());
		}
		boolean b = effectMenu.openEffectMenu(parent, paramBoolean1, paramView,
				CameraModel.getParam(), arrayOfObject, null);
		// On success, register as layout listener so onLayoutChanged can move the setting button.
		// On failure, close and report hidden.
		if (b) {
			effectMenu.setMenuControlListener(subView);
			effectMenu
					.onOrientationChange(CameraAppController.getAppOrientation());
			effectMenu.showControl();
			onViewVisibilityChanged(true, paramView);
			((BarRelativeLayout) effectMenu.getControl())
					.setLayoutListener(this);
		} else {
			effectMenu.closeControl();
			onViewVisibilityChanged(false, paramView);
		}
	}

	public final void showEffectMenu() {
		if (this.cameraView != null) {
			CameraModel localCameraModel = this.cameraView.getModel();
			openEffectMenu(true, this.settingButton,
					localCameraModel.getEffectForMenu(CameraModel.getMenuType()),
					2131230997, false, null);
		}
	}

	@Override
	protected final void handlePopupClick(View paramView) {
		super.handlePopupClick(paramView);
		int i = paramView.getId();
		CameraModel localCameraModel = this.cameraView.getModel();
		if (i == R.id.effect_menu)
			openEffectMenu(false, paramView,
					localCameraModel.getEffectForMenu(CameraModel.getMenuType()),
					2131230997, false, null);
	}

	@Override
	protected final void setVisibilityInternal(int paramInt, boolean paramBoolean) {
		super.setVisibilityInternal(paramInt, paramBoolean);
		if (this.settingButton != null)
			this.settingButton.setVisibility(paramInt);
		// Any non-visible state also closes the effect menu.
		if ((paramInt != View.VISIBLE) && (this.effectMenu != null))
			this.effectMenu.closeControl();
	}

	@Override
	public final void hideSettingButtonExcept(View paramView) {

		// Once an effect menu object exists, the setting button stays visible.
		if ((this.settingButton != null) && (this.effectMenu == null))
			this.settingButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void closeUnusedMenus(ArrayList<ControlLifecycle> paramArrayList) {
		super.closeUnusedMenus(paramArrayList);
		boolean bool = false;
		// The effect menu is closed unless it is in the kept list; null entries never match.
		if (paramArrayList != null && paramArrayList.size() > 0) {
			Iterator<ControlLifecycle> i = paramArrayList.iterator();

			while (i.hasNext()) {
				ControlLifecycle control = i.next();

				bool |= ((control != null) && (this.effectMenu == control));
			}
		}
		if (!bool)
			closeMenuControl(this.effectMenu);
	}

	@Override
	protected final void clearMenus() {
		super.clearMenus();
		closeMenuControl(this.effectMenu);
		// Cleared after closing so the next open builds a new control.
		this.effectMenu = null;
	}

	@Override
	public final void onOrientationChange(int orientation) {
		super.onOrientationChange(orientation);
		if (this.effectMenu != null)
			this.effectMenu.onOrientationChange(orientation);
	}

	@Override
	public final void onLayoutChanged(BarRelativeLayout paramBarRelativeLayout,
			int paramInt1, int paramInt2) {
		if (this.effectMenu == null)
			return;
		// Only layout changes of the effect menu's own control move the button.
		if ((this.effectMenu.getControl() == null)
				|| (this.effectMenu.getControl().getId() != paramBarRelativeLayout
						.getId()) || (this.settingButton == null))
			return;
		// Margin is the span plus a dimension, e.g. 100 to 400 with a 12 px dimension gives 312.
		int i = paramInt2 - paramInt1 + (int) this.activity.getResources()
				.getDimension(2131361923);
		this.settingButton.adjustMargins(0, 0, i, 0);
		this.settingButton.requestLayout();
	}

	@Override
	public final void onTouchEvent(MotionEvent paramMotionEvent) {
		// A touch on the bar suppresses the next swipe; cameraView must be a CameraEffectView.
		if (this.cameraView != null)
			((CameraEffectView) this.cameraView).ignoreNextSwipe();
		if (this.handler != null)
			this.handler.removeCallbacks(this.hideTask2);
	}

	@Override
	public final void onViewVisibilityChanged(boolean paramBoolean,
			View paramView) {
		super.onViewVisibilityChanged(paramBoolean, paramView);
		if (this.handler != null)
			this.handler.removeCallbacks(this.hideTask2);
	}

	@Override
	public final void onControlAction(ControlLifecycle paramControlLifecycle,
			MenuItem2 paramMenuItem2, int paramInt, long paramLong,
			Object paramObject) {
		super.onControlAction(paramControlLifecycle, paramMenuItem2, paramInt,
				paramLong, paramObject);
		if (this.handler != null)
			this.handler.removeCallbacks(this.hideTask2);
	}

	@Override
	public final void onControlUpdated(ControlLifecycle paramControlLifecycle,
			int paramInt1, int paramInt2, float paramFloat) {
		super.onControlUpdated(paramControlLifecycle, paramInt1, paramInt2,
				paramFloat);
		if (this.handler != null)
			this.handler.removeCallbacks(this.hideTask2);
	}

	@Override
	public final void onControlChanged(ControlLifecycle paramControlLifecycle,
			int paramInt1, int paramInt2, float paramFloat) {
		super.onControlChanged(paramControlLifecycle, paramInt1, paramInt2,
				paramFloat);
		if (this.handler != null)
			this.handler.removeCallbacks(this.hideTask2);
	}

	@Override
	protected final Animation getToastAnimation() {
		return this.fadeAnimationSet;
	}

	@Override
	public final void onDispatch(boolean paramBoolean) {
		// Cancelled before the superclass dispatch so the hide task cannot run after teardown.
		if (this.handler != null)
			this.handler.removeCallbacks(this.hideTask2);
		super.onDispatch(paramBoolean);
	}
}
