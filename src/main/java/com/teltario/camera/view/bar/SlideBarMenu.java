package com.teltario.camera.view.bar;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.SlideRelativeLayout;
import com.teltario.camera.component.SliderBar;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;

/**
 * Share bar that also hosts a slide layout of option buttons plus a slider bar.
 */
public final class SlideBarMenu extends ShareBarView {
	private SliderBar sliderBar = null;
	protected SlideRelativeLayout slideLayout = null;

	public SlideBarMenu(CameraBaseView cameraBaseView) {
		super(cameraBaseView);
		// Capture-start setup runs during construction, before any slide layout is looked up or
		// inflated here.
		onCaptureStart();
	}

	@Override
	public final void onDispatch() {
		// Detach before dropping the reference so the layout leaves the tree; the null makes the
		// next onViewReady find or inflate it again.
		if (slideLayout != null) {
			detachGroup(slideLayout);
		}
		slideLayout = null;
		super.onDispatch();
	}

	@Override
	protected final int getLayoutResId() {
		return super.getLayoutResId();
	}

	@Override
	protected final void onViewReady(Activity activity) {
		// A layout already in the activity is reused; inflation happens only when none exists.
		if (slideLayout == null) {
			slideLayout = (SlideRelativeLayout) activity
					.findViewById(R.id.slide_layout);
			if (slideLayout == null) {
				slideLayout = (SlideRelativeLayout) Utility
						.inflateLayoutNoLayout(activity, mainLayout,
								2130968667, 2131820992, false);
				RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) slideLayout
						.getLayoutParams();
				// Pinned vertically centred at the right edge; the right margin keeps it clear of
				// the bar parent's effective width when a bar layout exists.
				localLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				if (this.barLayout != null) {
					localLayoutParams.rightMargin = ((BarRelativeLayout)this.barLayout.getParent())
							.getEffectiveWidth();
				}
				this.mainLayout.requestLayout();
			}
			// Only reached on first setup; an already-held layout keeps its current visibility.
			this.slideLayout.setVisibility(0);
			return;
		}

	}

	public final void refreshSlideBar(float paramFloat, int paramInt) {
		if (this.slideLayout == null) {
			slideLayout = (SlideRelativeLayout) this.mainLayout
					.findViewById(R.id.slide_layout);
		}
		int k = this.slideLayout != null ? this.slideLayout.getChildCount() : 0;
		int j;

		// Option buttons are re-oriented to the current app orientation.
		for (int i = 0; i < k; i++) {
			View localView = this.slideLayout.getChildAt(i);
			if (localView != null && (localView instanceof OptionButton)) {
				j = CameraAppController.getAppOrientation();
				((OptionButton) localView).onOrientationChange(j);
			}
		}
		if (slideLayout != null) {
			slideLayout.setVisibility(View.VISIBLE);
			if (sliderBar == null)
				sliderBar = (SliderBar) mainLayout.findViewById(R.id.slide_bar);
			CameraParam param = CameraModel.getParam();
			if (param != null) {
				j = param.mBuildNumber;
			} else {
				j = 0;
			}
			// The slider is configured only when the build number (mBuildNumber) is above zero: range 0 to 100,
			// progress 75, this menu as listener.
			if (sliderBar != null && j > 0) {
				sliderBar.setRange(null, 0, 100);
				sliderBar.setProgress(75.0f);
				sliderBar.setMenuControlListener(this);
				sliderBar.postInvalidate();
			}

		}
	}
	
	@Override
	public final void hideSettingButtonExcept(View paramView)
	{
		if (this.statusBar != null)
			this.statusBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onClick(View paramView) {
		// Share and attach pass their own string ids; every other click goes to the superclass.
		switch (paramView.getId()) {
		default:
			super.onClick(paramView);
			return;
		case R.id.btn_share:
			onShareClick(paramView, 2131231143);
			return;
		case R.id.btn_attach:
			onAttachClick(paramView, 2131231002);
			return;
		}
	}

	@Override
	public final void onOrientationChange(int orientation) {
		super.onOrientationChange(orientation);

		// Expects slideLayout to be set; onDispatch clears it.
		int j = slideLayout.getChildCount();
		for (int i = 0; i < j; i++) {
			View localView = this.slideLayout.getChildAt(i);
			if (localView != null && (localView instanceof OptionButton))
				((OptionButton) localView).onOrientationChange(orientation);
		}
	}

}
