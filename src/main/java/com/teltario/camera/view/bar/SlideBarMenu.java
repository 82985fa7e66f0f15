/*
 * Share bar with a slide layout holding a slider. onViewReady finds the slide layout or inflates
 * it, pinned right and vertically centered with a right margin clearing the bar's parent, and
 * shows it. refreshSlideBar rotates its option buttons and sets up the slider when the build
 * number is positive. Orientation changes rotate the same buttons, and onDispatch detaches the
 * layout so the next onViewReady looks it up again.
 */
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

public final class SlideBarMenu extends ShareBarView {
	private SliderBar sliderBar = null;
	protected SlideRelativeLayout slideLayout = null;

	public SlideBarMenu(CameraBaseView cameraBaseView) {
		super(cameraBaseView);
		// Runs the capture-start step as part of construction.
		onCaptureStart();
	}

	@Override
	public final void onDispatch() {
		if (slideLayout != null) {
			detachGroup(slideLayout);
		}
		// Cleared even when it was already null, so the next onViewReady looks it up or inflates
		// it again.
		slideLayout = null;
		super.onDispatch();
	}

	@Override
	protected final int getLayoutResId() {
		return super.getLayoutResId();
	}

	@Override
	protected final void onViewReady(Activity activity) {
		// Does nothing once slideLayout is set, so visibility is not reapplied on later calls.
		if (slideLayout == null) {
			slideLayout = (SlideRelativeLayout) activity
					.findViewById(R.id.slide_layout);
			if (slideLayout == null) {
				slideLayout = (SlideRelativeLayout) Utility
						.inflateLayoutNoLayout(activity, mainLayout,
								2130968667, 2131820992, false);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slideLayout
						.getLayoutParams();
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				if (this.barLayout != null) {
					// Right margin equals the effective width of the bar's parent, keeping the
					// slide layout clear of it.
					layoutParams.rightMargin = ((BarRelativeLayout)this.barLayout.getParent())
							.getEffectiveWidth();
				}
				this.mainLayout.requestLayout();
			}
			this.slideLayout.setVisibility(View.VISIBLE);
			return;
		}

	}

	public final void refreshSlideBar(float progress, int max) {
		if (this.slideLayout == null) {
			// Falls back to a lookup in mainLayout; with no slide layout the loop runs zero times
			// and nothing else happens.
			slideLayout = (SlideRelativeLayout) this.mainLayout
					.findViewById(R.id.slide_layout);
		}
		int childCount = this.slideLayout != null ? this.slideLayout.getChildCount() : 0;
		int buildNumber;

		for (int i = 0; i < childCount; i++) {
			View child = this.slideLayout.getChildAt(i);
			if (child != null && (child instanceof OptionButton)) {
				((OptionButton) child).onOrientationChange(CameraAppController.getAppOrientation());
			}
		}
		if (slideLayout != null) {
			slideLayout.setVisibility(View.VISIBLE);
			// The slider is looked up once and cached.
			if (sliderBar == null)
				sliderBar = (SliderBar) mainLayout.findViewById(R.id.slide_bar);
			CameraParam param = CameraModel.getParam();
			if (param != null) {
				buildNumber = param.mBuildNumber;
			} else {
				// With no param the build number is 0, which skips the slider setup.
				buildNumber = 0;
			}
			// The slider is configured only when the build number (mBuildNumber) is above zero: range 0 to 100,
			// progress 75, this menu as listener.
			if (sliderBar != null && buildNumber > 0) {
				sliderBar.setRange(null, 0, 100);
				sliderBar.setProgress(75.0f);
				sliderBar.setMenuControlListener(this);
				sliderBar.postInvalidate();
			}

		}
	}
	
	@Override
	public final void hideSettingButtonExcept(View view)
	{
		// Hides only the status bar.
		if (this.statusBar != null)
			this.statusBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onClick(View view) {
		// Share and attach clicks each pass their own string resource; any other id goes to the
		// base class.
		switch (view.getId()) {
		default:
			super.onClick(view);
			return;
		case R.id.btn_share:
			onShareClick(view, 2131231143);
			return;
		case R.id.btn_attach:
			onAttachClick(view, 2131231002);
			return;
		}
	}

	@Override
	public final void onOrientationChange(int orientation) {
		super.onOrientationChange(orientation);

		// slideLayout must already be set by onViewReady or refreshSlideBar before an orientation
		// change arrives.
		int childCount = slideLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.slideLayout.getChildAt(i);
			if (child != null && (child instanceof OptionButton))
				((OptionButton) child).onOrientationChange(orientation);
		}
	}

}
