/*
 * Manages a draggable floating shutter button. The first showButton call creates the button,
 * places it at the position saved in CameraParam or at an orientation-based default, and wires its
 * click to the controller. onDispatch writes the button's current position back to CameraParam and
 * releases it, so the next showButton rebuilds it at that spot. The visible flag, set by
 * showButton, decides whether setVisibility passes its argument through or forces the button
 * INVISIBLE.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.DraggableOptionButton;
import com.teltario.camera.config.Mode;
import com.teltario.camera.view.CameraBaseView;

public final class FloatingButtonController implements ComponentCallback {
	CameraBaseView cameraView;
	private Activity activity;
	private BaseBarView barView;
	private DraggableOptionButton floatingButton;
	/**
	 * Last value given to showButton; while false, setVisibility keeps the button INVISIBLE
	 * whatever it is asked.
	 */
	private boolean visible;

	@Override
	public final void onOrientationChange(int newOrientation) {
		if (this.floatingButton != null) {
			this.floatingButton.onOrientationChange(newOrientation);
		}
	}

	@Override
	public final void onDispatch() {
		if (this.floatingButton != null) {
			CameraParam cp = CameraModel.getParam();
			if (cp != null) {
				// X and Y are truncated to int and saved, so the next showButton can restore them
				// through setPendingPosition.
				cp.mXFlashFloatingShutterPosition[0] = (int) this.floatingButton.getX();
				cp.mXFlashFloatingShutterPosition[1] = (int) this.floatingButton.getY();
			}
			this.floatingButton.onDispatch();
			// Cleared so the next showButton builds a fresh button.
			this.floatingButton = null;
		}
	}

	@Override
	public final void onScreenSizeChange(int x, int y) {

	}

	public final void setVisibility(int visibility) {
		if (this.floatingButton != null) {
			if (this.visible) {
				this.floatingButton.setVisibility(visibility);
			} else {
				this.floatingButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	public final void updateBackground() {
		if (this.barView.backButton != null) {
			Mode mode = cameraView.getModel().getMode();
			// NORMAL and other modes each get their own background; BEAUTIFICATION leaves the
			// current one unchanged.
			switch (mode) {
			case NORMAL:
				barView.backButton.setBackgroundResource(2130837658);
				return;
				
			case BEAUTIFICATION:
				return;
	
			default:
	            barView.backButton.setBackgroundResource(2130837699);
	            return;
			}
		}
	}

	public final int getButtonIconResource() {
		// -1 means no icon: returned without a camera view or in BEAUTIFICATION mode.
		int noIcon = -1;
		if (this.cameraView != null) {
			Mode mode = cameraView.getModel().getMode();
			switch (mode) {
			case NORMAL:
				return 2130837657;

			case BEAUTIFICATION:
				return noIcon;

			default:
				return 2130837672;
			}
		}
		return noIcon;
	}

	public final void updateVisibility() {
		CameraParam param = CameraModel.getParam();
		CameraAppController localt = cameraView.getController();
		// Shown only with a param, the floating shutter enabled, a controller and no cling
		// showing; anything else hides it.
		if ((param != null) && (param.mXFlashFloatingShutterEnable) && (localt != null)
				&& (!localt.isClingShowing())) {
			showButton(true);
		} else {
			showButton(false);
		}
	}

	public final void showButton(boolean visible) {
		if (this.floatingButton == null) {
			// The 1920 by 1080 defaults apply only without a camera view; otherwise width is the
			// larger display side and height the smaller.
			int screenHeight = 1080;
			int leftMargin = ((BaseBarView) this.barView).bottomZone.getWidth();
			int rightMargin = this.barView.rightZone.getWidth();
			int screenWidth = 1920;
			if (this.cameraView != null) {
				screenWidth = this.cameraView.getModel().getDisplayLarger();
				screenHeight = this.cameraView.getModel().getDisplaySmaller();
			}
			this.floatingButton = new DraggableOptionButton(this.activity,
					null, this.activity);
			Drawable normalIcon = this.activity.getResources().getDrawable(
					2130837657);
			
			this.floatingButton.setImageDrawable(normalIcon);
			this.floatingButton
					.setBackgroundResource(2130837658);
			RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			btnParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			this.floatingButton.setLayoutParams(btnParam);
			// With width 1920, a 200-wide bottom zone and a 300-wide right zone, the horizontal
			// bounds are 200 and 1620.
			this.floatingButton.setBounds(leftMargin, screenHeight, screenWidth
					- rightMargin, 0);

			float x = -1;
			float y = 0;
			CameraParam param = CameraModel.getParam();
			if (param != null) {
				x = param.mXFlashFloatingShutterPosition[0];
				y = param.mXFlashFloatingShutterPosition[1];
			}

			// A negative coordinate means no saved position; x starts at -1 when there is no
			// param. At orientation 0 or 180 the default is y = -0.25 × height (-270 for 1080),
			// otherwise x = 0.2 × width (384 for 1920).
			if ((x < 0) || (y < 0)) {
				switch (CameraAppController.getAppOrientation()) {
				case 0:
				case 180:
					this.floatingButton.setPosition(0,
							(float) (screenHeight * -0.25));
					break;

				default:
					this.floatingButton.setPosition(
							(float) (screenWidth * 0.2), 0);
				}
			} else {
				this.floatingButton.setPendingPosition(x, y);
			}
			this.floatingButton.setOnClickListener(new FloatingButtonClickListener(this));
		}

		if (this.floatingButton != null) {
			
			this.floatingButton.setVisibility((visible) ? View.VISIBLE
					: View.INVISIBLE);
		}
		// Recorded after the button is shown or hidden, so later setVisibility calls follow it.
		this.visible = visible;
	}

	public final void setButtonSelected(boolean selected) {
		if (this.floatingButton != null) {
			this.floatingButton.setChecked(selected);
			this.floatingButton.invalidate();
		}
	}
}
