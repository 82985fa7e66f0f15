/*
 * Reads the app orientation and, only when Utility.isRotationAxisAligned returns false for it and
 * the bar still holds an activity, posts HideBarRunnable to the UI thread.
 */
package com.teltario.camera.view.bar;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

final class HideBarTask implements Runnable {
	final VideoBar owner;
	  
	HideBarTask(VideoBar videoBar) {
		this.owner = videoBar;
	}
	
	@Override
	public void run() {
		int orientation = CameraAppController.getAppOrientation();

		boolean orientationChanged = !Utility.isRotationAxisAligned(orientation);
		if (orientationChanged && owner.activity != null) {
			owner.activity.runOnUiThread(new HideBarRunnable(this));
		}
	}

}
