package com.teltario.camera.view.bar;

import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.DefocusView;

public final class GatedBarMenu extends com.teltario.camera.view.bar.CameraBarView {
	public GatedBarMenu(CameraBaseView paramCameraBaseView) {
		super(paramCameraBaseView);
	}

	/**
	 * Touch changes are ignored until the DefocusView reports its capture done; cameraView must be
	 * a DefocusView.
	 */
	@Override
	public final void setTouchEnabled(boolean paramBoolean) {
		if (((DefocusView) this.cameraView).isCaptureDone())
			super.setTouchEnabled(paramBoolean);
	}
}
