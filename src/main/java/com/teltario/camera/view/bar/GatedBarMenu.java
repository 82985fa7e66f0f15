/*
 * Camera bar that applies touch-enable changes only once the defocus view reports its capture
 * done; earlier calls are dropped.
 */
package com.teltario.camera.view.bar;

import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.DefocusView;

public final class GatedBarMenu extends com.teltario.camera.view.bar.CameraBarView {
	public GatedBarMenu(CameraBaseView cameraView) {
		super(cameraView);
	}

	@Override
	public final void setTouchEnabled(boolean enabled) {
		if (((DefocusView) this.cameraView).isCaptureDone())
			super.setTouchEnabled(enabled);
	}
}
