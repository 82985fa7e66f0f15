package com.teltario.camera.view.bar;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.teltario.camera.R;

import com.teltario.camera.view.CameraBaseView;

/**
 * Camera bar of the barcode scanner mode. The scanner asks it whether a popup is open or the
 * toast is still animating before it takes a decoded result.
 */
public final class BarcodeCaptureBar extends CameraBarView {

	public BarcodeCaptureBar(CameraBaseView view) {
		super(view);
	}

	/**
	 * The shared bar's scan history button (BarcodeStillView opens the history with it) shows in this mode.
	 */
	@Override
	protected void initRightZone(RelativeLayout zone) {
		super.initRightZone(zone);
		rightZone.findViewById(R.id.n7f110099).setVisibility(View.VISIBLE);
	}

	/**
	 * True while a menu, a dialog or a setting popup is open.
	 */
	public final boolean isPopupShowing() {
		return !canShowStatus();
	}

	/**
	 * True while the toast text runs an animation that has not ended.
	 */
	public final boolean isAnimating() {
		if (hintButton == null)
			return false;
		Animation anim = hintButton.getAnimation();
		return anim != null && anim.hasStarted() && !anim.hasEnded();
	}
}
